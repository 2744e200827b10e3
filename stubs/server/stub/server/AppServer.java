/*
 * Stand-in for the app's server (http://app.api.dining.example/...), which cannot be had.
 *
 * A small working replacement written from what DataManagerImpl sends and DataParser reads: the JDK's
 * com.sun.net.httpserver plus org.json, listening on 127.0.0.1:80 (stubs/hosts maps the app's hosts
 * there), one instance per JVM. It keeps its state in memory, seeded from stubs/server-data.json, and
 * answers every URL of DataManagerImpl with {"code":200,"data":...}, or {"code":13xxx,"msg":...} for
 * wrong input (HTTP status 200 in both cases; an unknown URL gets HTTP 404). The sig parameter is not
 * checked: it is keyed with a public key the sources only hold as a placeholder.
 * It also serves the placeholder PNGs of stubs/server-img/ under /img/, the about page
 * (http://m.dining.example/about.html) and the crash collector (POST http://localhost/cpi/crash).
 *
 * Lists keyed by a member (addresses, orders, coupons, history) are empty, not an error, for an
 * unknown member: the screens handle only 200 and 404 there.
 * The "SMS" codes are written to the log (standard output) and kept for latestCode(mobile).
 * Page numbers count from 0 (page 0 is also what an absent page means), rows default to page_row.
 * Distances are metres. Times sent back are unix seconds as strings (Asia/Shanghai for dates).
 * The menus parameter of order/submit and order/create is a JSON array of {"menu_id":id,"number":n}.
 * Delivery days are "yyyy-MM-dd", delivery times "HH:mm"; order/create turns date + time into
 * delivertime.
 *
 * Under Robolectric every sandbox loads its own copy of this class; the copies hand each call to the
 * one the system class loader holds, so a single server and state serve the whole JVM.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppServer {

	private static final File STUBS = new File(System.getProperty("user.dir"), "stubs");
	private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

	/** The copy of this class that the system class loader holds, when this is another one. */
	private static final Class<?> HOME = home();

	private static HttpServer server;
	private static ExecutorService executor;
	private static final Object STATE = new Object();
	private static final Random RANDOM = new Random();

	private static JSONObject seed;
	private static List<JSONObject> members;
	private static List<JSONObject> addresses;
	private static Map<Integer, JSONObject> brands;
	private static List<JSONObject> stores;
	private static Map<Integer, JSONObject> dishes;
	private static List<JSONObject> coupons;
	private static List<JSONObject> orders;
	private static Map<String, String> codes;
	private static List<String> crashes;
	private static Map<String, Integer> refusals;
	private static int nextMemberId;
	private static int nextAddressId;
	private static int nextOrderId;

	// ---------------------------------------------------------------- public API for tests and runners

	/** Loads the seed data (first time only) and listens on 127.0.0.1:80; does nothing if running. */
	public static synchronized void start() {
		if (HOME != null) {
			call("start");
			return;
		}
		if (server != null) {
			return;
		}
		synchronized (STATE) {
			if (seed == null) {
				load();
			}
		}
		try {
			final HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
			s.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					serve(exchange);
				}
			});
			executor = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "AppServer");
					t.setDaemon(true);
					return t;
				}
			});
			s.setExecutor(executor);
			// The dispatcher thread takes the daemon flag of the thread that starts it, so the
			// server never keeps the JVM alive.
			Thread starter = new Thread() {
				@Override
				public void run() {
					s.start();
				}
			};
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
		} catch (Exception e) {
			throw new IllegalStateException("AppServer cannot listen on 127.0.0.1:80", e);
		}
		log("listening on 127.0.0.1:80");
	}

	/** Closes the port; the state is kept, and start() listens again. */
	public static synchronized void stop() {
		if (HOME != null) {
			call("stop");
			return;
		}
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
			log("stopped");
		}
	}

	/** Puts the state back to the seed data. */
	public static synchronized void reset() {
		if (HOME != null) {
			call("reset");
			return;
		}
		synchronized (STATE) {
			load();
		}
	}

	/** The last SMS code sent to this mobile, or null. */
	public static String latestCode(String mobile) {
		if (HOME != null) {
			return (String) call("latestCode", mobile);
		}
		synchronized (STATE) {
			return codes.get(mobile);
		}
	}

	/** Member (by username or mobile) as JSON: member fields plus password_md5 (lower-case hex), or null. */
	public static String member(String usernameOrMobile) {
		if (HOME != null) {
			return (String) call("member", usernameOrMobile);
		}
		synchronized (STATE) {
			JSONObject m = memberByName(usernameOrMobile);
			return m == null ? null : m.toString();
		}
	}

	/** The member's addresses as a JSON array: the address/list fields plus member_id. */
	public static String addresses(int memberId) {
		if (HOME != null) {
			return (String) call("addresses", memberId);
		}
		synchronized (STATE) {
			JSONArray list = new JSONArray();
			for (JSONObject a : addresses) {
				if (a.optInt("member_id") == memberId) {
					list.put(a);
				}
			}
			return list.toString();
		}
	}

	/** The member's orders as a JSON array, newest first, each as order/detail sends it plus store_id and coupon_no. */
	public static String orders(int memberId) {
		if (HOME != null) {
			return (String) call("orders", memberId);
		}
		synchronized (STATE) {
			JSONArray list = new JSONArray();
			for (int i = orders.size() - 1; i >= 0; i--) {
				if (orders.get(i).optInt("member_id") == memberId) {
					list.put(orders.get(i));
				}
			}
			return list.toString();
		}
	}

	/** Moves an order on, as the store does (10 ordered, 50 delivering, 60 arrived, 80 cancelled). */
	public static void setStatus(int orderId, int status) throws Exception {
		if (HOME != null) {
			call("setStatus", orderId, status);
			return;
		}
		synchronized (STATE) {
			for (JSONObject o : orders) {
				if (o.optInt("order_id") == orderId) {
					o.put("status", status);
				}
			}
		}
	}

	/** Crash reports received at /cpi/crash, oldest first, each as JSON {"action":...,"data":...}. */
	@SuppressWarnings("unchecked")
	public static List<String> crashReports() {
		if (HOME != null) {
			return (List<String>) call("crashReports");
		}
		synchronized (STATE) {
			return new ArrayList<String>(crashes);
		}
	}

	/** Makes a URL path (e.g. "/store/around") answer {"code":code,"msg":...} until reset(), as a failing server does. */
	public static void refuse(String path, int code) {
		if (HOME != null) {
			call("refuse", path, code);
			return;
		}
		synchronized (STATE) {
			refusals.put(path, code);
		}
	}

	// ---------------------------------------------------------------- one instance per JVM

	private static Class<?> home() {
		ClassLoader system = ClassLoader.getSystemClassLoader();
		if (AppServer.class.getClassLoader() == system) {
			return null;
		}
		try {
			return Class.forName(AppServer.class.getName(), false, system);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private static Object call(String name, Object... args) {
		try {
			for (Method m : HOME.getMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					return m.invoke(null, args);
				}
			}
			throw new NoSuchMethodException(name);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- seed data

	private static void load() {
		try {
			seed = new JSONObject(new String(Files.readAllBytes(new File(STUBS, "server-data.json").toPath()),
					StandardCharsets.UTF_8));
			members = new ArrayList<JSONObject>();
			addresses = new ArrayList<JSONObject>();
			brands = new HashMap<Integer, JSONObject>();
			stores = new ArrayList<JSONObject>();
			dishes = new HashMap<Integer, JSONObject>();
			coupons = new ArrayList<JSONObject>();
			orders = new ArrayList<JSONObject>();
			codes = new HashMap<String, String>();
			crashes = new ArrayList<String>();
			refusals = new HashMap<String, Integer>();
			nextMemberId = 1;
			nextAddressId = 1;
			nextOrderId = 1;
			for (JSONObject m : list(seed, "members")) {
				m.put("password_md5", md5(m.optString("password")));
				m.remove("password");
				m.put("isset_password", 1);
				members.add(m);
				nextMemberId = Math.max(nextMemberId, m.getInt("member_id") + 1);
			}
			for (JSONObject a : list(seed, "addresses")) {
				locate(a);
				addresses.add(a);
				nextAddressId = Math.max(nextAddressId, a.getInt("address_id") + 1);
			}
			for (JSONObject b : list(seed, "brands")) {
				brands.put(b.getInt("brand_id"), b);
				for (JSONObject type : list(b, "menu")) {
					for (JSONObject dish : list(type, "menus")) {
						dish.put("brand_id", b.getInt("brand_id"));
						dishes.put(dish.getInt("menu_id"), dish);
					}
				}
			}
			String[] defaults = { "is_open", "is_makeorder", "is_cash", "is_online", "box_price" };
			for (JSONObject s : list(seed, "stores")) {
				for (String key : defaults) {
					s.put(key, s.optInt(key, 1));
				}
				s.put("is_pos", s.optInt("is_pos", 0));
				s.put("discount", s.optInt("discount", 0));
				stores.add(s);
			}
			for (JSONObject c : list(seed, "coupons")) {
				c.put("get_time", secs(c.getString("get_time")));
				c.put("start_time", secs(c.getString("start_time")));
				c.put("end_time", secs(c.getString("end_time")) + 59);
				coupons.add(c);
			}
			for (JSONObject o : list(seed, "orders")) {
				Map<String, String> p = new HashMap<String, String>();
				Iterator<String> keys = o.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					p.put(key, o.get(key).toString());
				}
				JSONObject reply = createOrder(p, secs(o.getString("ordertime")));
				if (reply.getInt("code") != 200) {
					throw new IllegalStateException("seed order: " + reply);
				}
				orders.get(orders.size() - 1).put("status", o.getInt("status"));
			}
		} catch (Exception e) {
			throw new IllegalStateException("AppServer cannot load stubs/server-data.json", e);
		}
	}

	private static List<JSONObject> list(JSONObject o, String key) throws Exception {
		List<JSONObject> items = new ArrayList<JSONObject>();
		JSONArray array = o.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(array.getJSONObject(i));
		}
		return items;
	}

	/** Gives an address the coordinates of the first seeded street its text names, else the city's. */
	private static void locate(JSONObject a) throws Exception {
		JSONObject city = seed.getJSONObject("city");
		JSONObject place = city;
		for (JSONObject street : list(seed, "streets")) {
			if (a.optString("address").contains(street.getString("name"))) {
				place = street;
				break;
			}
		}
		a.put("city_id", city.getInt("city_id"));
		a.put("district_id", place.optInt("district_id", 0));
		a.put("longitude", place.getDouble("longitude"));
		a.put("latitude", place.getDouble("latitude"));
		a.put("type", a.optInt("type", 0));
	}

	// ---------------------------------------------------------------- HTTP

	private static void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath();
			byte[] body;
			String type;
			int status = 200;
			if (path.startsWith("/img/")) {
				File file = new File(new File(STUBS, "server-img"), path.substring(5));
				if (path.indexOf("..") < 0 && file.isFile()) {
					body = Files.readAllBytes(file.toPath());
				} else {
					status = 404;
					body = new byte[0];
				}
				type = "image/png";
			} else if (path.equals("/about.html")) {
				synchronized (STATE) {
					body = seed.getString("about_html").getBytes(StandardCharsets.UTF_8);
				}
				type = "text/html; charset=utf-8";
			} else {
				Map<String, String> p = params(exchange);
				JSONObject reply;
				synchronized (STATE) {
					reply = answer(path, p);
				}
				if (reply == null) {
					status = 404;
					reply = fail(404, "no such url");
				}
				body = reply.toString().getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			log("error on " + exchange.getRequestURI() + ": " + e);
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/** Query and form parameters; any other body is kept under "_body". */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		pairs(p, exchange.getRequestURI().getRawQuery());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			pairs(p, body);
		} else if (body.length() > 0) {
			p.put("_body", body);
		}
		return p;
	}

	private static void pairs(Map<String, String> p, String raw) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(decode(key), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static JSONObject answer(String path, Map<String, String> p) throws Exception {
		if (refusals.containsKey(path)) {
			return fail(refusals.get(path), "服务器错误");
		}
		switch (path) {
		case "/member/register": return register(p);
		case "/member/verify": return verifyMobile(p);
		case "/member/login": return login(p);
		case "/member/mobileLogin": return mobileLogin(p);
		case "/member/password": return setPassword(p);
		case "/member/code": return sendCode(p);
		case "/member/updatePassword": return changePassword(p);
		case "/address/list": return addressList(p);
		case "/address/create": return saveAddress(p, false);
		case "/address/update": return saveAddress(p, true);
		case "/address/delete": return deleteAddress(p);
		case "/order/submit": return submitMenu(p);
		case "/order/create": return createOrder(p, now());
		case "/order/list": return orderList(p);
		case "/order/detail": return orderDetail(p);
		case "/order/urge": return urgeOrder(p);
		case "/brand/search": return findBrand(p);
		case "/brand/store": return brandStore(p);
		case "/store/around": return aroundCount(p);
		case "/store/list": return storeList(p);
		case "/store/menu": return storeMenu(p);
		case "/store/sendTime": return sendTime(p);
		case "/store/sendMoney": return sendMoney(p);
		case "/store/menutype": return ok(seed.getJSONArray("menu_types"));
		case "/store/history": return historyStores(p);
		case "/store/discount": return ok(seed.getJSONArray("discounts"));
		case "/store/sort": return ok(seed.getJSONArray("sorts"));
		case "/store/hot": return hotBrands(p);
		case "/coupon/list": return couponList(p);
		case "/coupon/verify": return verifyCoupon(p);
		case "/cpi/crash": return crash(p);
		default: return null;
		}
	}

	private static JSONObject ok(Object data) throws Exception {
		return new JSONObject().put("code", 200).put("data", data);
	}

	private static JSONObject fail(int code, String msg) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	private static String str(Map<String, String> p, String key) {
		String value = p.get(key);
		return value == null ? "" : value.trim();
	}

	private static int num(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(str(p, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double real(Map<String, String> p, String key) {
		try {
			return Double.parseDouble(str(p, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- members

	private static JSONObject memberJson(JSONObject m) throws Exception {
		return new JSONObject().put("member_id", m.getInt("member_id")).put("username", m.optString("username"))
				.put("realname", m.optString("realname")).put("mobile", m.optString("mobile"))
				.put("email", m.optString("email")).put("isset_password", m.optInt("isset_password"))
				.put("is_vip", m.optInt("is_vip"));
	}

	private static JSONObject memberById(int id) {
		for (JSONObject m : members) {
			if (id != 0 && m.optInt("member_id") == id) {
				return m;
			}
		}
		return null;
	}

	private static JSONObject memberByName(String name) {
		for (JSONObject m : members) {
			if (name != null && !name.isEmpty()
					&& (name.equals(m.optString("username")) || name.equals(m.optString("mobile")))) {
				return m;
			}
		}
		return null;
	}

	private static JSONObject newMember(String username, String mobile) throws Exception {
		JSONObject m = new JSONObject().put("member_id", nextMemberId++).put("username", username)
				.put("mobile", mobile).put("realname", "").put("email", "").put("is_vip", 0)
				.put("isset_password", 0).put("password_md5", "");
		members.add(m);
		return m;
	}

	private static JSONObject register(Map<String, String> p) throws Exception {
		String username = str(p, "username");
		String password = str(p, "password");
		if (username.isEmpty() || password.isEmpty()) {
			return fail(13000, "用户名和密码不能为空");
		}
		if (memberByName(username) != null) {
			return fail(13001, "该账号已注册");
		}
		JSONObject m = newMember(username, username.matches("1\\d{10}") ? username : "");
		m.put("password_md5", md5(password)).put("isset_password", 1);
		return ok(memberJson(m));
	}

	private static JSONObject verifyMobile(Map<String, String> p) throws Exception {
		return ok(new JSONObject().put("isset_username", memberByName(str(p, "username")) != null ? "1" : "0"));
	}

	private static JSONObject login(Map<String, String> p) throws Exception {
		JSONObject m = memberByName(str(p, "username"));
		if (m == null || m.optInt("isset_password") == 0
				|| !m.optString("password_md5").equals(md5(str(p, "password")))) {
			return fail(13003, "用户名或密码错误");
		}
		return ok(memberJson(m));
	}

	private static JSONObject sendCode(Map<String, String> p) throws Exception {
		String mobile = str(p, "mobile");
		if (!mobile.matches("1\\d{10}")) {
			return fail(13007, "手机号码错误");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		codes.put(mobile, code);
		log("SMS to " + mobile + ": 您的验证码是" + code);
		return ok(new JSONObject());
	}

	/** A right code logs the number in, and registers it first when no member has it. */
	private static JSONObject mobileLogin(Map<String, String> p) throws Exception {
		String mobile = str(p, "mobile");
		String code = codes.get(mobile);
		if (code == null || !code.equals(str(p, "code"))) {
			return fail(13004, "验证码错误");
		}
		codes.remove(mobile);
		JSONObject m = memberByName(mobile);
		if (m == null) {
			m = newMember(mobile, mobile);
		}
		return ok(memberJson(m));
	}

	private static JSONObject setPassword(Map<String, String> p) throws Exception {
		int id = num(p, "member_id");
		JSONObject m = id != 0 ? memberById(id) : memberByName(str(p, "mobile"));
		if (m == null) {
			return fail(13005, "用户不存在");
		}
		if (str(p, "password").isEmpty()) {
			return fail(13000, "密码不能为空");
		}
		m.put("password_md5", md5(str(p, "password"))).put("isset_password", 1);
		return ok(new JSONObject());
	}

	private static JSONObject changePassword(Map<String, String> p) throws Exception {
		JSONObject m = memberById(num(p, "member_id"));
		if (m == null) {
			return fail(13005, "用户不存在");
		}
		if (!m.optString("password_md5").equals(md5(str(p, "old_pwd")))) {
			return fail(13006, "原密码错误");
		}
		if (str(p, "new_pwd").isEmpty()) {
			return fail(13000, "密码不能为空");
		}
		m.put("password_md5", md5(str(p, "new_pwd"))).put("isset_password", 1);
		return ok(new JSONObject());
	}

	// ---------------------------------------------------------------- addresses

	private static JSONObject addressJson(JSONObject a) throws Exception {
		return new JSONObject().put("address_id", a.getInt("address_id")).put("type", a.optInt("type"))
				.put("nickname", a.optString("nickname")).put("mobile", a.optString("mobile"))
				.put("city_id", a.optInt("city_id")).put("district_id", a.optInt("district_id"))
				.put("address", a.optString("address")).put("longitude", a.getDouble("longitude"))
				.put("latitude", a.getDouble("latitude"));
	}

	private static JSONObject addressList(Map<String, String> p) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject a : addresses) {
			if (a.optInt("member_id") == num(p, "member_id")) {
				list.put(addressJson(a));
			}
		}
		return ok(list);
	}

	private static JSONObject findAddress(Map<String, String> p) {
		for (JSONObject a : addresses) {
			if (a.optInt("address_id") == num(p, "address_id") && a.optInt("member_id") == num(p, "member_id")) {
				return a;
			}
		}
		return null;
	}

	private static JSONObject saveAddress(Map<String, String> p, boolean update) throws Exception {
		if (memberById(num(p, "member_id")) == null) {
			return fail(13005, "用户不存在");
		}
		JSONObject a = update ? findAddress(p) : new JSONObject();
		if (a == null) {
			return fail(13008, "地址不存在");
		}
		if (str(p, "nickname").isEmpty() || str(p, "mobile").isEmpty() || str(p, "address").isEmpty()) {
			return fail(13000, "联系人、电话和地址不能为空");
		}
		a.put("member_id", num(p, "member_id")).put("nickname", str(p, "nickname")).put("mobile", str(p, "mobile"))
				.put("address", str(p, "address")).put("city_name", str(p, "city_name"));
		locate(a);
		if (!update) {
			a.put("address_id", nextAddressId++);
			addresses.add(a);
		}
		return ok(new JSONObject().put("address_id", a.getInt("address_id")));
	}

	private static JSONObject deleteAddress(Map<String, String> p) throws Exception {
		JSONObject a = findAddress(p);
		if (a == null) {
			return fail(13008, "地址不存在");
		}
		addresses.remove(a);
		return ok(new JSONObject());
	}

	// ---------------------------------------------------------------- stores

	private static int distance(JSONObject s, double longitude, double latitude) {
		double lat1 = Math.toRadians(latitude);
		double lat2 = Math.toRadians(s.optDouble("latitude"));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(s.optDouble("longitude") - longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	/** Delivery fee at this distance, or -1 beyond the last fee step. */
	private static double sendFee(int distance) throws Exception {
		for (JSONObject step : list(seed, "send_fees")) {
			if (distance <= step.getInt("within")) {
				return step.getDouble("money");
			}
		}
		return -1;
	}

	private static List<JSONObject> storesAround(Map<String, String> p) throws Exception {
		List<JSONObject> near = new ArrayList<JSONObject>();
		for (JSONObject s : stores) {
			if (sendFee(distance(s, real(p, "longitude"), real(p, "latitude"))) >= 0) {
				near.add(s);
			}
		}
		return near;
	}

	private static JSONObject storeById(int id) {
		for (JSONObject s : stores) {
			if (s.optInt("store_id") == id) {
				return s;
			}
		}
		return null;
	}

	private static String typeName(int typeId) throws Exception {
		for (JSONObject t : list(seed, "menu_types")) {
			if (t.getString("typeid").equals(String.valueOf(typeId))) {
				return t.getString("typename");
			}
		}
		return "";
	}

	private static String logo(JSONObject brand) throws Exception {
		return seed.getString("img_base") + brand.getString("logo");
	}

	private static JSONObject storeJson(JSONObject s) throws Exception {
		JSONObject b = brands.get(s.getInt("brand_id"));
		return new JSONObject().put("store_id", s.getInt("store_id")).put("store_name", s.getString("store_name"))
				.put("brand_id", b.getInt("brand_id")).put("brand_name", b.getString("brand_name"))
				.put("logo", logo(b)).put("type_id", b.getInt("type_id")).put("type_name", typeName(b.getInt("type_id")))
				.put("discount", s.getInt("discount")).put("eat_amount", s.optInt("eat_amount"))
				.put("person_price", s.optInt("person_price")).put("is_open", s.getInt("is_open"))
				.put("is_makeorder", s.getInt("is_makeorder"));
	}

	private static JSONObject aroundCount(Map<String, String> p) throws Exception {
		return ok(new JSONObject().put("store_number", storesAround(p).size()));
	}

	private static JSONObject storeList(Map<String, String> p) throws Exception {
		final double longitude = real(p, "longitude");
		final double latitude = real(p, "latitude");
		String typeId = str(p, "type_id");
		int discount = num(p, "discount");
		String keyword = str(p, "keyword");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject s : storesAround(p)) {
			JSONObject b = brands.get(s.getInt("brand_id"));
			if (!typeId.isEmpty() && !typeId.equals(String.valueOf(b.getInt("type_id")))) {
				continue;
			}
			if (discount != 0 && s.getInt("discount") != discount) {
				continue;
			}
			if (!keyword.isEmpty() && !b.getString("brand_name").contains(keyword)
					&& !s.getString("store_name").contains(keyword) && !typeName(b.getInt("type_id")).contains(keyword)) {
				continue;
			}
			found.add(s);
		}
		if (found.isEmpty()) {
			return fail(13002, "附近没有找到餐厅");
		}
		final int sort = num(p, "sort");
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int byDistance = distance(a, longitude, latitude) - distance(b, longitude, latitude);
				switch (sort) {
				case 1:
					return byDistance;
				case 2:
					return b.optInt("eat_amount") - a.optInt("eat_amount");
				case 3:
					int byPrice = a.optInt("person_price") - b.optInt("person_price");
					return byPrice != 0 ? byPrice : byDistance;
				default:
					int open = (b.optInt("is_open") & b.optInt("is_makeorder")) - (a.optInt("is_open") & a.optInt("is_makeorder"));
					return open != 0 ? open : byDistance;
				}
			}
		});
		int row = num(p, "row") > 0 ? num(p, "row") : seed.getInt("page_row");
		int from = Math.max(0, num(p, "page")) * row;
		JSONArray page = new JSONArray();
		for (int i = from; i < found.size() && i < from + row; i++) {
			page.put(storeJson(found.get(i)));
		}
		return ok(new JSONObject().put("store_number", found.size()).put("stores", page));
	}

	private static JSONObject historyStores(Map<String, String> p) throws Exception {
		int memberId = num(p, "member_id");
		List<JSONObject> near = storesAround(p);
		List<Integer> seen = new ArrayList<Integer>();
		JSONArray list = new JSONArray();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JSONObject o = orders.get(i);
			JSONObject s = storeById(o.getInt("store_id"));
			if (o.getInt("member_id") == memberId && near.contains(s) && !seen.contains(s.getInt("store_id"))) {
				seen.add(s.getInt("store_id"));
				JSONObject b = brands.get(s.getInt("brand_id"));
				list.put(new JSONObject().put("store_id", s.getInt("store_id")).put("store_name", s.getString("store_name"))
						.put("brand_id", b.getInt("brand_id")).put("brand_name", b.getString("brand_name"))
						.put("logo", logo(b)));
			}
		}
		return ok(list);
	}

	/** Brands with a store in reach, most eaten first. */
	private static List<JSONObject> brandsAround(Map<String, String> p) throws Exception {
		final Map<JSONObject, Integer> eaten = new LinkedHashMap<JSONObject, Integer>();
		for (JSONObject s : storesAround(p)) {
			JSONObject b = brands.get(s.getInt("brand_id"));
			Integer sum = eaten.get(b);
			eaten.put(b, (sum == null ? 0 : sum) + s.optInt("eat_amount"));
		}
		List<JSONObject> list = new ArrayList<JSONObject>(eaten.keySet());
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return eaten.get(b) - eaten.get(a);
			}
		});
		return list;
	}

	private static JSONObject hotBrands(Map<String, String> p) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject b : brandsAround(p)) {
			list.put(new JSONObject().put("brand_id", b.getInt("brand_id")).put("brand_name", b.getString("brand_name")));
		}
		return ok(list);
	}

	private static JSONObject findBrand(Map<String, String> p) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject b : brandsAround(p)) {
			if (b.getString("brand_name").contains(str(p, "brand_name"))) {
				list.put(new JSONObject().put("brand_id", b.getInt("brand_id")).put("brand_name", b.getString("brand_name")));
			}
		}
		return ok(list);
	}

	/** The brand's nearest store in reach. */
	private static JSONObject brandStore(Map<String, String> p) throws Exception {
		JSONObject best = null;
		for (JSONObject s : storesAround(p)) {
			if (s.getInt("brand_id") == num(p, "brand_id") && (best == null
					|| distance(s, real(p, "longitude"), real(p, "latitude")) < distance(best, real(p, "longitude"), real(p, "latitude")))) {
				best = s;
			}
		}
		if (best == null) {
			return fail(13014, "附近没有该品牌的餐厅");
		}
		return ok(new JSONObject().put("store_id", best.getInt("store_id")));
	}

	// ---------------------------------------------------------------- menu and delivery

	private static JSONObject storeMenu(Map<String, String> p) throws Exception {
		JSONObject s = storeById(num(p, "store_id"));
		if (s == null) {
			return fail(13009, "餐厅不存在");
		}
		ZonedDateTime now = ZonedDateTime.now(ZONE);
		String hm = now.format(HM);
		JSONArray all = new JSONArray();
		for (JSONObject type : list(brands.get(s.getInt("brand_id")), "menu")) {
			JSONArray limits = type.optJSONArray("limit_time");
			int selling = 1;
			if (limits != null && limits.length() > 0) {
				selling = 0;
				for (JSONObject limit : list(type, "limit_time")) {
					if (limit.getInt("week") == now.getDayOfWeek().getValue()
							&& hm.compareTo(limit.getString("starttime")) >= 0 && hm.compareTo(limit.getString("endtime")) < 0) {
						selling = 1;
					}
				}
			}
			JSONArray menus = new JSONArray();
			for (JSONObject dish : list(type, "menus")) {
				JSONArray packages = dish.optJSONArray("packages");
				menus.put(new JSONObject().put("menu_id", dish.getInt("menu_id")).put("menu_name", dish.getString("menu_name"))
						.put("menu_money", dish.getDouble("menu_money"))
						.put("menu_img", seed.getString("img_base") + dish.optString("img", "dish.png"))
						.put("menu_box", dish.optInt("menu_box")).put("is_package", packages != null ? 1 : 0)
						.put("is_clear", dish.optInt("is_clear")).put("packages", packages != null ? packages : new JSONArray()));
			}
			all.put(new JSONObject().put("menutype_id", type.getInt("menutype_id"))
					.put("menutype_name", type.getString("menutype_name"))
					.put("is_limit", limits != null && limits.length() > 0 ? 1 : 0).put("is_selling", selling)
					.put("limit_alert", type.optString("limit_alert")).put("limit_time", limits != null ? limits : new JSONArray())
					.put("menus", menus));
		}
		return ok(new JSONObject().put("is_open", s.getInt("is_open")).put("is_cash", s.getInt("is_cash"))
				.put("is_pos", s.getInt("is_pos")).put("is_online", s.getInt("is_online"))
				.put("min_price", s.optInt("min_price")).put("explain", seed.optString("store_explain"))
				.put("all_menu", all));
	}

	/**
	 * Delivery days with their times: per day one array of the time groups (send_hours, every half
	 * hour). Today keeps only the times at least half an hour away, and is left out when none is.
	 */
	private static JSONObject deliveryDays() throws Exception {
		JSONArray days = new JSONArray();
		JSONArray times = new JSONArray();
		LocalDateTime earliest = LocalDateTime.now(ZONE).plusMinutes(30);
		for (int d = 0; d < seed.getInt("send_days"); d++) {
			LocalDate day = earliest.toLocalDate().plusDays(d);
			JSONArray groups = new JSONArray();
			boolean any = false;
			JSONArray hours = seed.getJSONArray("send_hours");
			for (int h = 0; h < hours.length(); h++) {
				JSONArray group = new JSONArray();
				LocalTime end = LocalTime.parse(hours.getJSONArray(h).getString(1));
				for (LocalTime t = LocalTime.parse(hours.getJSONArray(h).getString(0)); !t.isAfter(end); t = t.plusMinutes(30)) {
					if (!day.atTime(t).isBefore(earliest)) {
						group.put(t.format(HM));
						any = true;
					}
					if (t.equals(LocalTime.of(23, 30))) {
						break;
					}
				}
				groups.put(group);
			}
			if (any) {
				days.put(day.format(DAY));
				times.put(groups);
			}
		}
		return new JSONObject().put("sendDay", days).put("sendTime", times);
	}

	private static JSONObject sendTime(Map<String, String> p) throws Exception {
		JSONObject s = storeById(num(p, "store_id"));
		if (s == null) {
			return fail(13009, "餐厅不存在");
		}
		if (sendFee(distance(s, real(p, "longitude"), real(p, "latitude"))) < 0) {
			return fail(13013, "超出配送范围");
		}
		return ok(deliveryDays());
	}

	private static JSONObject sendMoney(Map<String, String> p) throws Exception {
		JSONObject s = storeById(num(p, "store_id"));
		if (s == null) {
			return fail(13009, "餐厅不存在");
		}
		int distance = distance(s, real(p, "longitude"), real(p, "latitude"));
		if (sendFee(distance) < 0) {
			return fail(13013, "超出配送范围");
		}
		return ok(new JSONObject().put("sendmoney", sendFee(distance)).put("distance", distance));
	}

	// ---------------------------------------------------------------- orders

	private static double money(double value) {
		return Math.round(value * 100) / 100.0;
	}

	/**
	 * Prices the dishes sent for a store: totals as order/submit sends them plus the "ordermenu"
	 * lines; null when a dish is unknown to the store or a number is not positive.
	 */
	private static JSONObject price(JSONObject s, Map<String, String> p) throws Exception {
		JSONArray menus;
		try {
			menus = new JSONArray(str(p, "menus"));
		} catch (Exception e) {
			return null;
		}
		int amount = 0;
		int boxes = 0;
		double menuMoney = 0;
		JSONArray lines = new JSONArray();
		for (int i = 0; i < menus.length(); i++) {
			JSONObject item = menus.optJSONObject(i);
			JSONObject dish = item == null ? null : dishes.get(item.optInt("menu_id"));
			int number = item == null ? 0 : item.optInt("number");
			if (dish == null || dish.getInt("brand_id") != s.getInt("brand_id") || number <= 0) {
				return null;
			}
			amount += number;
			boxes += dish.optInt("menu_box") * number;
			menuMoney += dish.getDouble("menu_money") * number;
			lines.put(new JSONObject().put("menuname", dish.getString("menu_name")).put("price", dish.getDouble("menu_money"))
					.put("number", number).put("amount", money(dish.getDouble("menu_money") * number)));
		}
		if (amount == 0) {
			return null;
		}
		double disMoney = 0;
		if (s.getInt("discount") == 1) {
			disMoney = money(menuMoney * (1 - s.optDouble("dis_rate", 1)));
		} else if (s.getInt("discount") == 2 && menuMoney >= s.optDouble("dis_full")) {
			disMoney = s.optDouble("dis_minus");
		}
		// An order without coordinates (an address typed in) is placed where its text says.
		double longitude = real(p, "longitude");
		double latitude = real(p, "latitude");
		if ((longitude == 0 || latitude == 0) && !str(p, "address").isEmpty()) {
			JSONObject spot = new JSONObject().put("address", str(p, "address"));
			locate(spot);
			longitude = spot.getDouble("longitude");
			latitude = spot.getDouble("latitude");
		}
		int distance = 0;
		double sendMoney = 0;
		if (longitude != 0 && latitude != 0) {
			distance = distance(s, longitude, latitude);
			sendMoney = sendFee(distance);
		}
		double boxMoney = boxes * s.getDouble("box_price");
		return new JSONObject().put("menuamount", amount).put("menumoney", money(menuMoney)).put("boxamount", boxes)
				.put("boxmoney", money(boxMoney)).put("dismoney", disMoney).put("sendmoney", sendMoney)
				.put("distance", distance).put("summoney", money(menuMoney + boxMoney + Math.max(sendMoney, 0) - disMoney))
				.put("ordermenu", lines);
	}

	private static JSONObject submitMenu(Map<String, String> p) throws Exception {
		JSONObject s = storeById(num(p, "store_id"));
		if (s == null) {
			return fail(13009, "餐厅不存在");
		}
		JSONObject total = price(s, p);
		if (total == null) {
			return fail(13010, "菜品有误");
		}
		if (total.getDouble("sendmoney") < 0) {
			return fail(13013, "超出配送范围");
		}
		total.remove("ordermenu");
		JSONObject days = deliveryDays();
		JSONArray flat = new JSONArray();
		JSONArray groups = days.getJSONArray("sendTime").optJSONArray(0);
		for (int g = 0; groups != null && g < groups.length(); g++) {
			for (int i = 0; i < groups.getJSONArray(g).length(); i++) {
				flat.put(groups.getJSONArray(g).getString(i));
			}
		}
		return ok(total.put("sendTime", flat));
	}

	/** Checks a coupon for an order price; the reply's inner code is 200 when it may be used. */
	private static JSONObject couponCheck(JSONObject c, JSONObject owner, double price) throws Exception {
		int code = 200;
		String error = "";
		if (owner == null || c.getInt("member_id") != owner.getInt("member_id")) {
			code = 13021;
			error = "该优惠券不属于当前用户";
		} else if (c.getInt("status") == 2) {
			code = 13022;
			error = "该优惠券已使用";
		} else if (now() < c.getLong("start_time") || now() > c.getLong("end_time")) {
			code = 13023;
			error = "该优惠券不在有效期内";
		} else if (price < c.getDouble("min_price")) {
			code = 13024;
			error = "订单满" + c.get("min_price") + "元可用";
		}
		return new JSONObject().put("coupon_no", c.getString("coupon_no")).put("code", code).put("error", error)
				.put("money", c.getDouble("money"));
	}

	private static JSONObject couponByNo(String no) {
		for (JSONObject c : coupons) {
			if (c.optString("coupon_no").equals(no)) {
				return c;
			}
		}
		return null;
	}

	/** Creates an order (status 10 for cash and POS, 5 "not paid" for online payment). */
	private static JSONObject createOrder(Map<String, String> p, long orderTime) throws Exception {
		JSONObject member = memberById(num(p, "member_id"));
		if (member == null) {
			return fail(13005, "用户不存在");
		}
		JSONObject s = storeById(num(p, "store_id"));
		if (s == null || s.getInt("is_open") == 0 || s.getInt("is_makeorder") == 0) {
			return fail(13009, "餐厅暂停营业");
		}
		int payType = num(p, "paytype");
		if (str(p, "name").isEmpty() || str(p, "mobile").isEmpty() || str(p, "address").isEmpty()
				|| !(payType == 10 || payType == 11 || payType == 20 || payType == 21 || payType == 22)) {
			return fail(13000, "订单信息不完整");
		}
		JSONObject o = price(s, p);
		if (o == null) {
			return fail(13010, "菜品有误");
		}
		if (o.getDouble("sendmoney") < 0) {
			return fail(13013, "超出配送范围");
		}
		double couponMoney = 0;
		JSONObject coupon = null;
		if (!str(p, "coupon_no").isEmpty()) {
			coupon = couponByNo(str(p, "coupon_no"));
			if (coupon == null) {
				return fail(13012, "优惠券不存在");
			}
			JSONObject check = couponCheck(coupon, member, o.getDouble("summoney"));
			if (check.getInt("code") != 200) {
				return fail(check.getInt("code"), check.getString("error"));
			}
			couponMoney = coupon.getDouble("money");
		}
		long deliverTime;
		try {
			deliverTime = secs(str(p, "date") + " " + str(p, "time"));
		} catch (Exception e) {
			deliverTime = orderTime + 1800;
		}
		int id = nextOrderId++;
		JSONObject b = brands.get(s.getInt("brand_id"));
		o.put("order_id", id)
				.put("ordernumber", Instant.ofEpochSecond(orderTime).atZone(ZONE).format(DateTimeFormatter.ofPattern("yyyyMMdd"))
						+ String.format("%06d", id))
				.put("brand_name", b.getString("brand_name")).put("store_name", s.getString("store_name"))
				.put("username", str(p, "name")).put("mobile", str(p, "mobile")).put("address", str(p, "address"))
				.put("paytype", payType).put("ordertime", String.valueOf(orderTime)).put("invoice", num(p, "invoice"))
				.put("invoice_title", str(p, "invoice_title")).put("remark", str(p, "remark"))
				.put("delivertime", String.valueOf(deliverTime)).put("couponmoney", couponMoney)
				.put("summoney", money(Math.max(0, o.getDouble("summoney") - couponMoney)))
				.put("distype", s.getInt("discount")).put("status", payType == 10 || payType == 11 ? 10 : 5)
				.put("status_time", String.valueOf(orderTime)).put("urge_number", 0)
				.put("member_id", member.getInt("member_id")).put("store_id", s.getInt("store_id"))
				.put("coupon_no", str(p, "coupon_no"));
		if (coupon != null) {
			coupon.put("status", 2);
		}
		orders.add(o);
		return ok(o);
	}

	private static JSONObject findOrder(Map<String, String> p) {
		for (JSONObject o : orders) {
			if (o.optInt("order_id") == num(p, "order_id") && o.optInt("member_id") == num(p, "member_id")) {
				return o;
			}
		}
		return null;
	}

	private static JSONObject orderList(Map<String, String> p) throws Exception {
		int memberId = num(p, "member_id");
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			if (orders.get(i).getInt("member_id") == memberId) {
				mine.add(orders.get(i));
			}
		}
		int row = num(p, "row") > 0 ? num(p, "row") : seed.getInt("page_row");
		int from = Math.max(0, num(p, "page")) * row;
		JSONArray page = new JSONArray();
		for (int i = from; i < mine.size() && i < from + row; i++) {
			JSONObject o = mine.get(i);
			page.put(new JSONObject().put("order_id", o.getInt("order_id")).put("ordernumber", o.getString("ordernumber"))
					.put("brand_name", o.getString("brand_name")).put("store_name", o.getString("store_name"))
					.put("summoney", o.getDouble("summoney")).put("status", o.getInt("status"))
					.put("ordertime", o.getString("ordertime")));
		}
		return ok(new JSONObject().put("count", mine.size()).put("order_list", page));
	}

	private static JSONObject orderDetail(Map<String, String> p) throws Exception {
		JSONObject o = findOrder(p);
		return o == null ? fail(13011, "订单不存在") : ok(o);
	}

	private static JSONObject urgeOrder(Map<String, String> p) throws Exception {
		JSONObject o = findOrder(p);
		if (o == null) {
			return fail(13011, "订单不存在");
		}
		o.put("urge_number", o.getInt("urge_number") + 1);
		return ok(new JSONObject().put("urge_number", o.getInt("urge_number")));
	}

	// ---------------------------------------------------------------- coupons

	private static JSONObject couponList(Map<String, String> p) throws Exception {
		int memberId = num(p, "member_id");
		JSONArray list = new JSONArray();
		for (JSONObject c : coupons) {
			if (c.getInt("member_id") == memberId) {
				int status = c.getInt("status");
				if (status == 4 && now() > c.getLong("end_time")) {
					status = 3;
				}
				list.put(new JSONObject().put("coupon_id", c.getInt("coupon_id")).put("coupon_name", c.getString("coupon_name"))
						.put("coupon_no", c.getString("coupon_no")).put("money", c.get("money").toString())
						.put("get_time", c.get("get_time").toString()).put("status", status)
						.put("start_time", c.get("start_time").toString()).put("end_time", c.get("end_time").toString()));
			}
		}
		return ok(list);
	}

	private static JSONObject verifyCoupon(Map<String, String> p) throws Exception {
		JSONObject c = couponByNo(str(p, "coupon_no"));
		if (c == null) {
			return fail(13012, "优惠券不存在");
		}
		JSONObject owner = num(p, "member_id") != 0 ? memberById(num(p, "member_id")) : memberByName(str(p, "mobile"));
		return ok(couponCheck(c, owner, real(p, "price")));
	}

	// ---------------------------------------------------------------- crash collector

	private static JSONObject crash(Map<String, String> p) throws Exception {
		String data = p.containsKey("data") ? p.get("data") : str(p, "_body");
		String report = new JSONObject().put("action", str(p, "action")).put("data", data).toString();
		crashes.add(report);
		log("crash report (" + str(p, "action") + "): " + data);
		return new JSONObject().put("en", 0);
	}

	// ---------------------------------------------------------------- helpers

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** "yyyy-MM-dd HH:mm" in Shanghai time to unix seconds. */
	private static long secs(String minute) {
		return LocalDateTime.parse(minute.trim(), MINUTE).atZone(ZONE).toEpochSecond();
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void log(String msg) {
		System.out.println("[AppServer] " + msg);
	}
}
