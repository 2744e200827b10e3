/*
 * Calls DataParser methods directly against AppServer over HTTP and checks the beans they return,
 * where code 200 marks success. setUp starts and resets AppServer, so every test begins from the
 * same seed data, and tearDown resets it again. Most tests check both an accepted and a rejected
 * call; where AppServer exposes its own records (addresses, orders, a member, the latest code)
 * those are checked too. STREET, LNG and LAT are the location for every store query. Two tests go
 * past data: one checks that calls wait on shared locks, one that a stopped server reads as 404.
 */
package cn.valrenor.order.datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.valrenor.order.bean.AccountInfo;
import cn.valrenor.order.bean.Address;
import cn.valrenor.order.bean.Addresses;
import cn.valrenor.order.bean.Brands;
import cn.valrenor.order.bean.CalculatedMenu;
import cn.valrenor.order.bean.Coupons;
import cn.valrenor.order.bean.Order;
import cn.valrenor.order.bean.SendDateTime;
import cn.valrenor.order.bean.Store;
import cn.valrenor.order.bean.StoreMenus;
import cn.valrenor.order.bean.StoreSendMoney;
import cn.valrenor.order.bean.Stores;
import cn.valrenor.order.bean.UserOrders;
import cn.valrenor.order.bean.param.AddressParam;
import cn.valrenor.order.bean.param.OrderParam;
import cn.valrenor.order.datacenter.parser.DataParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.AppServer;

/**
 * The data layer as the screens call it: DataParser → DataManagerImpl → HTTP → the server stand-in
 * (seed: member 1 zhangsan / 123456 / 13800138000 at 南京东路, 121.4845, 31.2395).
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private static final String STREET = "南京东路";
	/**
	 * Floats, because the beans return floats; comparisons use a 0.0001 tolerance.
	 */
	private static final float LNG = 121.4845f;
	private static final float LAT = 31.2395f;

	private DataParser parser;

	@Before
	public void setUp() {
		AppServer.start();
		// Resetting after start gives each test the seed data whatever earlier tests changed.
		AppServer.reset();
		parser = DataParser.getInstance();
	}

	@After
	public void tearDown() {
		// Resets again so changed passwords, addresses and orders do not leak out of the class.
		AppServer.reset();
	}

	@Test
	public void account() {
		assertTrue(parser.isMobileRegister("13800138000").isSuccess());
		assertFalse(parser.isMobileRegister("13900000001").isSuccess());
		AccountInfo member = parser.accountLogin("zhangsan", "123456");
		assertEquals(200, member.getCode());
		assertEquals(1, member.getMember_id());
		assertEquals("13800138000", member.getMobile());
		// A wrong password must give any code but 200.
		assertNotEquals(200, parser.accountLogin("zhangsan", "wrong").getCode());

		// a new number: code by SMS, code login registers it, then a password is set
		assertEquals(200, parser.getCheckCode("13900000001").getCode());
		assertNotEquals(200, parser.mobileLogin("13900000001", "000000x").getCode());
		// The code comes from AppServer.latestCode, the one the server sent for this number.
		AccountInfo fresh = parser.mobileLogin("13900000001", AppServer.latestCode("13900000001"));
		assertEquals(200, fresh.getCode());
		assertEquals(200, parser.setPassword(fresh.getMember_id(), "13900000001", "abc123").getCode());
		// The mobile number works as an account name and leads to the same member.
		assertEquals(fresh.getMember_id(), parser.accountLogin("13900000001", "abc123").getMember_id());

		assertNotEquals(200, parser.changePassword(1, "wrong", "654321").getCode());
		assertEquals(200, parser.changePassword(1, "123456", "654321").getCode());
		assertEquals(200, parser.accountLogin("zhangsan", "654321").getCode());
		// After the change the old password is rejected.
		assertNotEquals(200, parser.accountLogin("zhangsan", "123456").getCode());
	}

	@Test
	public void addresses() throws Exception {
		Addresses list = parser.findAddress(1);
		assertEquals(2, list.getAddresses().size());
		assertEquals(LNG, list.getAddresses().get(0).getLongitude(), 0.0001f);

		AddressParam param = new AddressParam();
		param.setMember_id(1);
		param.setNickname("李四");
		param.setMobile("13700000000");
		param.setAddress("上海市黄浦区北京东路8号");
		param.setCity_name("上海");
		// The param sets no coordinates, yet the stored address has latitude 31.2430, so the
		// server fills them in from the address text.
		assertEquals(200, parser.addAddress(param).getCode());
		// Index 2 is the new address, after the two seeded ones.
		Address added = parser.findAddress(1).getAddresses().get(2);
		assertEquals("李四", added.getNickName());
		assertEquals(31.2430f, added.getLatitude(), 0.0001f);

		param.setAddress_id(added.getId());
		param.setAddress("上海市黄浦区淮海中路1号");
		assertEquals(200, parser.updateAddress(param).getCode());
		// The new address text moves the latitude to 31.2220, so an update recomputes the
		// coordinates.
		assertEquals(31.2220f, parser.findAddress(1).getAddresses().get(2).getLatitude(), 0.0001f);
		assertEquals(200, parser.deleteAddress(1, added.getId()).getCode());
		assertEquals(2, new JSONArray(AppServer.addresses(1)).length());
		// A second delete of the same id is refused.
		assertNotEquals(200, parser.deleteAddress(1, added.getId()).getCode());
	}

	@Test
	public void storeListsFiltersAndPaging() {
		assertEquals(12, parser.arountStoreCount(0, STREET, LNG, LAT).getStore_number());
		// The ninth argument selects a page: page 0 gives 10 stores and page 1 the remaining 2 of
		// 12.
		Stores first = parser.arountStoreList(1, STREET, LNG, LAT, null, "", 0, 0, 0, 0);
		assertEquals(12, first.getStore_number());
		assertEquals(10, first.getStores().size());
		assertEquals(2, parser.arountStoreList(1, STREET, LNG, LAT, null, "", 0, 0, 1, 0).getStores().size());

		// With type filter "1", every store returned must have type_id 1.
		for (Store store : parser.arountStoreList(0, STREET, LNG, LAT, null, "1", 0, 0, 0, 0).getStores()) {
			assertEquals(1, store.getType_id());
		}
		Stores discounted = parser.arountStoreList(0, STREET, LNG, LAT, null, "", 1, 0, 0, 0);
		assertEquals(3, discounted.getStore_number());
		Stores bySales = parser.arountStoreList(0, STREET, LNG, LAT, null, "", 0, 2, 0, 0);
		// Sort option 2 puts higher eat_amount first; only the first two stores are compared.
		assertTrue(bySales.getStores().get(0).getEat_amount() >= bySales.getStores().get(1).getEat_amount());
		Stores noodles = parser.arountStoreList(0, STREET, LNG, LAT, "面馆 外滩", "", 0, 0, 0, 0);
		assertEquals(3, noodles.getStore_number());
		// An empty street at 100, 40 finds no store and gives code 13002, the same code a search
		// with no match gets below.
		assertEquals(13002, parser.arountStoreList(0, "", 100f, 40f, null, "", 0, 0, 0, 0).getCode());

		assertEquals(4, parser.findMenuType(STREET, LNG, LAT).getMenuTypes().size());
		assertEquals(3, parser.findStoreDiscount(STREET, LNG, LAT).getDiscounts().size());
		assertEquals(4, parser.findStoreSort(STREET, LNG, LAT).getSortItems().size());
		assertEquals("甜心饮品", parser.hotBrandGet(STREET, LNG, LAT).getBrands().get(0).getBrand_name());
		assertEquals(1, parser.findHistoryStore(1, STREET, LNG, LAT).getHistoryStores().get(0).getStore_id());
	}

	@Test
	public void menuAndDelivery() {
		StoreMenus menus = parser.storeMenu(1);
		assertEquals(200, menus.getCode());
		// Store 1 has a minimum price of 20 and three menu categories; the third category is
		// limited and its second item is cleared.
		assertEquals(20, menus.getMinPrice());
		assertEquals(3, menus.getStoreMenus().size());
		assertEquals(3, menus.getStoreMenus().get(0).getMenuItems().get(0).getPackageMenus().size());
		assertEquals(1, menus.getStoreMenus().get(2).getIs_limit());
		assertEquals(1, menus.getStoreMenus().get(2).getMenuItems().get(1).getIs_clear());
		assertNotEquals(200, parser.storeMenu(999).getCode());

		SendDateTime days = parser.findSendDateTime(1, LNG, LAT);
		assertFalse(days.getSendDateTimes().isEmpty());
		// Each day is a map; the first value of the first day must be a non-empty list of times.
		assertFalse(days.getSendDateTimes().get(0).values().iterator().next().isEmpty());
		StoreSendMoney fee = parser.getSendMoney(1, LNG, LAT);
		assertEquals(2f, fee.getSendmoney(), 0.001f);
		// Distance is checked within 5 of 153.
		assertEquals(153f, fee.getDistance(), 5f);
		assertNotEquals(200, parser.getSendMoney(13, LNG, LAT).getCode());
	}

	@Test
	public void orders() throws Exception {
		// Two of menu 101 and one of 105 make 3 items; 58 + 2 box money − 5.8 discount = 56.2.
		OrderParam param = order("[{\"menu_id\":101,\"number\":2},{\"menu_id\":105,\"number\":1}]");
		CalculatedMenu total = parser.submitMenu(param);
		assertEquals(3, total.getMenuamount());
		assertEquals(58f, total.getMenumoney(), 0.001f);
		assertEquals(2f, total.getBoxmoney(), 0.001f);
		assertEquals(5.8f, total.getDismoney(), 0.001f);
		assertEquals(56.2f, total.getSummoney(), 0.001f);
		assertFalse(total.getSendTimes().isEmpty());

		param.setCoupon_no("80010001");
		Order cash = parser.createOrder(param);
		assertEquals(10, cash.getStatus());
		// Coupon 80010001 takes 5 off: 56.2 − 5 = 51.2; reusing it on a second order is refused.
		assertEquals(51.2f, cash.getSummoney(), 0.001f);
		assertNotEquals(200, parser.createOrder(param).getCode());
		param.setCoupon_no(null);
		param.setPaytype(21);
		Order online = parser.createOrder(param);
		// Paytype 21 gives status 5, while the cash paytype 10 gave status 10.
		assertEquals(5, online.getStatus());
		assertNotEquals(200, parser.createOrder(order("[{\"menu_id\":201,\"number\":1}]")).getCode());

		UserOrders mine = parser.findUserOrder(1, 0, 10);
		// Three orders for member 1, with the online order, made last, listed first.
		assertEquals(3, mine.getCount());
		assertEquals(online.getOrder_id(), mine.getUserOrders().get(0).getOrder_id());
		// Page 1 with size 2 of three orders holds just one.
		assertEquals(1, parser.findUserOrder(1, 1, 2).getUserOrders().size());

		Order detail = parser.orderDetail(1, cash.getOrder_id());
		assertEquals(2, detail.getOrderMenus().size());
		assertEquals(5f, detail.getCouponmoney(), 0.001f);
		parser.urgeOrder(1, cash.getOrder_id());
		// The second urge reports 2, and AppServer's record shows the same count.
		assertEquals(2, parser.urgeOrder(1, cash.getOrder_id()).getUrge_count());
		assertEquals(2, new JSONArray(AppServer.orders(1)).getJSONObject(1).getInt("urge_number"));
		assertNotEquals(200, parser.orderDetail(1, 999).getCode());
		// Member 2 may not urge member 1's order.
		assertNotEquals(200, parser.urgeOrder(2, cash.getOrder_id()).getCode());
	}

	@Test
	public void coupons() {
		Coupons coupons = parser.findCoupon(1);
		int[] status = new int[4];
		for (int i = 0; i < 4; i++) {
			status[i] = coupons.getCoupons().get(i).getStatus();
		}
		// The four coupons' statuses in the order the server lists them.
		assertEquals("[4, 4, 2, 3]", java.util.Arrays.toString(status));
		assertEquals(200, parser.verifyCoupon("80010002", 1, "60", null).getCode());
		assertEquals(10f, parser.verifyCoupon("80010002", 1, "60", null).getMoney(), 0.001f);
		assertEquals(200, parser.verifyCoupon("80010001", 0, "25", "13800138000").getCode());
		// The same coupon accepted at "60" is refused at "30", so the amount decides acceptance.
		assertNotEquals(200, parser.verifyCoupon("80010002", 1, "30", null).getCode());
		assertNotEquals(200, parser.verifyCoupon("80010003", 1, "60", null).getCode());
		assertNotEquals(200, parser.verifyCoupon("99999999", 1, "60", null).getCode());
	}

	@Test
	public void callsNoScreenMakes() throws Exception {
		// Registration is checked against AppServer's member record, and the same name cannot
		// register twice.
		AccountInfo registered = parser.accountRegister("wangwu", "pw1234");
		assertEquals(200, registered.getCode());
		assertEquals(registered.getMember_id(), new JSONObject(AppServer.member("wangwu")).getInt("member_id"));
		assertNotEquals(200, parser.accountRegister("wangwu", "other").getCode());

		Brands brands = parser.findBrand(STREET, LNG, LAT, "汉堡");
		assertEquals(1, brands.getBrands().size());
		assertEquals(3, brands.getBrands().get(0).getBrand_id());
		// Brand 3, found by 汉堡, leads to store 6; an unknown brand is refused.
		assertEquals(6, parser.brandStore(3, LNG, LAT).getStore_id());
		assertNotEquals(200, parser.brandStore(99, LNG, LAT).getCode());
	}

	/** A search term goes out whole: a space or a reserved character neither breaks the request nor cuts the term. */
	@Test
	public void searchTermsWithSpacesOrReservedCharacters() {
		Brands spaced = parser.findBrand(STREET, LNG, LAT, "汉堡 工坊");
		assertEquals(200, spaced.getCode());
		// 汉堡 alone finds brand 3, so an empty result shows the term was not cut at the space.
		assertTrue(spaced.getBrands().isEmpty());
		assertTrue(parser.findBrand(STREET, LNG, LAT, "汉堡&工坊").getBrands().isEmpty());
		// 面馆 alone matches stores; 13002 here shows the term was not cut at &, and "100%" is sent
		// as typed.
		assertEquals(13002, parser.arountStoreList(0, STREET, LNG, LAT, "面馆&粥", "", 0, 0, 0, 0).getCode());
		assertEquals(13002, parser.arountStoreList(0, STREET, LNG, LAT, "100%", "", 0, 0, 0, 0).getCode());
	}

	/** The hot brands wait while another call holds the shared signing list (data manager) or parse fields (parser). */
	@Test
	public void hotBrandWaitsWhileAnotherCallHoldsSharedState() throws Exception {
		// Each object's monitor is held in turn while hotBrandGet runs on another thread; the
		// array lets the lambda hand back its result.
		for (Object shared : new Object[] { DataManagerImpl.getInstance(), parser }) {
			Brands[] hot = new Brands[1];
			Thread thread = new Thread(() -> hot[0] = parser.hotBrandGet(STREET, LNG, LAT));
			synchronized (shared) {
				thread.start();
				// join waits at most 2 seconds; a null result means the call is still blocked on
				// the held monitor.
				thread.join(2000);
				assertNull(hot[0]);
			}
			// With the monitor released, the call must finish and succeed.
			thread.join();
			assertEquals(200, hot[0].getCode());
		}
	}

	@Test
	public void serverDownReadsAs404() {
		AppServer.stop();
		try {
			assertEquals(404, parser.accountLogin("zhangsan", "123456").getCode());
			assertEquals(404, parser.storeMenu(1).getCode());
		} finally {
			AppServer.start();
		}
		assertEquals(200, parser.accountLogin("zhangsan", "123456").getCode());
	}

	private static OrderParam order(String menus) throws Exception {
		// Member 1's order at store 1 and address 1, paid with paytype 10; menus is a JSON array
		// of menu_id and number pairs.
		OrderParam param = new OrderParam();
		param.setMember_id(1);
		param.setStore_id(1);
		param.setAddress_id(1);
		param.setName("张三");
		param.setMobile("13800138000");
		param.setAddress("上海市黄浦区南京东路100号");
		param.setLongitude(LNG);
		param.setLatitude(LAT);
		param.setDate("2030-01-01");
		param.setTime("12:00");
		param.setPaytype(10);
		param.setRemark("");
		param.setMenus(new JSONArray(menus));
		return param;
	}
}
