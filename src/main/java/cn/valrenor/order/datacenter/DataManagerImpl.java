/*
 * Builds signed requests to the dining HTTP API, sends them with Apache HttpClient, and returns
 * each response body as a raw string; two extra methods call the WeChat OAuth endpoints. Every
 * method except the two WeChat ones does the same steps. It clears the shared static sortList and
 * fills it with key=value strings. It sorts them with the lexicographic comparator, joins them
 * with '&' and hashes that text with MD5.md5 to get sig. It then sends the same keys, except
 * public_key, plus sig, as a GET query string or a POST form. The single instance and sortList
 * both come from getInstance, and the request methods are synchronized on that instance because
 * they all reuse sortList.
 */
package cn.valrenor.order.datacenter;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.valrenor.order.bean.param.AddressParam;
import cn.valrenor.order.bean.param.OrderParam;
import cn.valrenor.order.datacenter.inteface.DataManager;
import cn.valrenor.order.net.UtilHttpTime;
import cn.valrenor.order.util.MD5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class DataManagerImpl implements DataManager
{
	/**
	 * Private so that getInstance is the only way to obtain an object; that path also guarantees
	 * sortList exists before any request method uses it.
	 */
	private DataManagerImpl(){
		
	}
	
	/**
	 * Lazily created singleton handed out by getInstance; the synchronized request methods lock on
	 * this object.
	 */
	private static DataManagerImpl instance = null; 
	/**
	 * Scratch list shared by all signed calls: each one clears it, fills it with key=value
	 * strings, sorts it and joins it into the text that is hashed. Because it is static and
	 * reused, calls must not interleave, which the synchronized methods on the single instance
	 * prevent.
	 */
	private static List<String> sortList = null;
	
	/**
	 * Synchronized on the class so two first callers cannot both create an instance. It also
	 * creates sortList on first use; since the constructor is private, any DataManagerImpl
	 * reaching a request method came from here, so sortList is non-null by then.
	 */
	public synchronized static DataManager getInstance()
	{
		if (instance == null) {
			instance = new DataManagerImpl();
		}
		if(sortList == null){
			sortList = new ArrayList<String>();
		}
		return instance;
	}
	
	
	//比较器comparator
	Comparator<String> comparator = new Comparator<String>() {
		@Override
		public int compare(String lhs, String rhs) {
			// Plain String.compareTo orders whole key=value strings by UTF-16 code unit, so
			// 'address=...' sorts before 'address_id=...' because '=' is lower than '_', and
			// 'member_id=...' sorts before 'menus=...' because 'm' is lower than 'n'.
			return lhs.compareTo(rhs);
		}
	};
	
	/**
	 * Registers an account by POSTing username and password as a form. The signature covers
	 * username, password, os_version, api_version and public_key, and the form carries the same
	 * keys except public_key, plus sig. A null username or password becomes the text 'null' in
	 * both places through string concatenation. Returns the body on status 200, otherwise null.
	 */
	@Override
	public synchronized String accountRegisterGet(String username, String password)
	{
		String strResult = null;

		// Clearing first is required, because entries left from the previous call would otherwise
		// be hashed into this signature.
		sortList.clear();
		sortList.add("username="+username);
		sortList.add("password="+password);
		sortList.add("os_version=A-1.3");
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		// Sorting makes the signed text independent of the order the entries were added; here the
		// order becomes api_version, os_version, password, public_key, username.
		Collections.sort(sortList, comparator);

		String sig = "";
		// Appends a '&' after every sorted entry; for two entries a=1 and b=2 this builds
		// 'a=1&b=2&'.
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		// Drops the final '&'. The fixed api_version and public_key entries added just above keep
		// the list non-empty, so sig has at least one character and substring cannot fail.
		sig = sig.substring(0, sig.length()-1);
		// The MD5.md5 result replaces the joined text and is what is sent as sig.
		sig = MD5.md5(sig);
		HttpPost httpRequest = new HttpPost("http://app.api.dining.example/member/register");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username + ""));
		params.add(new BasicNameValuePair("password", password + ""));
		params.add(new BasicNameValuePair("api_version", "v1" + ""));
		params.add(new BasicNameValuePair("os_version", "A-1.3" + ""));
		params.add(new BasicNameValuePair("sig", sig + ""));

		try {
			// UtilHttpTime.httpouttime() is called before its httpParameters field is handed to
			// the new DefaultHttpClient, and every request in this class keeps that order.
			UtilHttpTime.httpouttime();
			// The form is encoded as UTF-8, the same charset used to read the response body.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			// Only status 200 reads the body; any other status leaves strResult null, so the
			// return value alone does not tell a server error from a network failure.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;
	}
	
	/**
	 * Checks a username with a GET request. The signed entries sort to api_version, public_key,
	 * username, so for username alice the hashed text ends with 'username=alice'. The query string
	 * lists username first; that order has no effect on sig, which is computed from the sorted
	 * list.
	 */
	@Override
	public synchronized String verifyMobileGet(String username)
	{
		String strResult = null;

		sortList.clear();
		sortList.add("username="+username);
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		String url;
		url =  "http://app.api.dining.example/member/verify"
				+ "?username=" + username
				+ "&api_version=v1"
				+ "&sig=" + sig;
		// username is placed in the URL as given. A URL the HttpGet constructor rejects makes it
		// throw here, outside the try block, so that exception reaches the caller instead of
		// producing null.
		HttpGet httpRequest = new HttpGet(url);

		try {
			UtilHttpTime.httpouttime();
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;
	}
	
	/**
	 * Logs in with username and password through a POST form to member/login. The signing and
	 * sending steps match accountRegisterGet entry for entry; only the endpoint differs.
	 */
	@Override
	public synchronized String accountLoginGet(String username, String password)
	{
		String strResult = null;

		sortList.clear();
		sortList.add("username="+username);
		sortList.add("password="+password);
		sortList.add("os_version=A-1.3");
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		HttpPost httpRequest = new HttpPost("http://app.api.dining.example/member/login");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username + ""));
		params.add(new BasicNameValuePair("password", password + ""));
		params.add(new BasicNameValuePair("api_version", "v1" + ""));
		params.add(new BasicNameValuePair("os_version", "A-1.3" + ""));
		params.add(new BasicNameValuePair("sig", sig + ""));

		try {
			UtilHttpTime.httpouttime();
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient(
					UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;
	}
	
	
	/**
	 * Logs in with a mobile number and a check code. The code is signed as 'code=...' and sent
	 * under the form key code, and the sorted order is api_version, code, mobile, os_version,
	 * public_key.
	 */
	@Override
	public synchronized String mobileLoginGet(String mobile, String checkCode)
	{
		String strResult = null;

		sortList.clear();
		sortList.add("mobile="+mobile);
		sortList.add("code="+checkCode);
		sortList.add("os_version=A-1.3");
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		HttpPost httpRequest = new HttpPost("http://app.api.dining.example/member/mobileLogin");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile + ""));
		params.add(new BasicNameValuePair("code", checkCode + ""));
		params.add(new BasicNameValuePair("api_version", "v1" + ""));
		params.add(new BasicNameValuePair("os_version", "A-1.3" + ""));
		params.add(new BasicNameValuePair("sig", sig + ""));

		try {
			UtilHttpTime.httpouttime();
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient(
					UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;
	}
	
	
	/**
	 * Sets a password for memberId and mobile by POST. memberId is an int, so it always signs as a
	 * decimal such as member_id=42, and 0 is sent like any other value rather than being omitted.
	 * The sorted order is api_version, member_id, mobile, os_version, password, public_key.
	 */
	@Override
	public synchronized String setPasswordGet(int memberId, String mobile, String password)
	{
		String strResult = null;

		sortList.clear();
		sortList.add("member_id="+memberId);
		sortList.add("mobile="+mobile);
		sortList.add("password="+password);
		sortList.add("os_version=A-1.3");
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		HttpPost httpRequest = new HttpPost("http://app.api.dining.example/member/password");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("member_id",  memberId+ ""));
		params.add(new BasicNameValuePair("mobile", mobile + ""));
		params.add(new BasicNameValuePair("password", password + ""));
		params.add(new BasicNameValuePair("api_version", "v1" + ""));
		params.add(new BasicNameValuePair("os_version", "A-1.3" + ""));
		params.add(new BasicNameValuePair("sig", sig + ""));

		try {
			UtilHttpTime.httpouttime();
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient(
					UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;
	}
	
	/**
	 * Requests a check code for a mobile number with a GET. The signed entries are mobile,
	 * api_version and public_key only, with no os_version, and mobile is placed in the query
	 * string as given.
	 */
	@Override
	public synchronized String getCheckCodeGet(String mobile)
	{
		String strResult = null;

		sortList.clear();
		sortList.add("mobile="+mobile);
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		String url;
		url =  "http://app.api.dining.example/member/code"
				+ "?mobile=" + mobile
				+ "&api_version=v1"
				+ "&sig=" + sig;
		HttpGet httpRequest = new HttpGet(url);

		try {
			UtilHttpTime.httpouttime();
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;
	}
	
	/**
	 * Changes a password given the member id and the old and new passwords, sent as old_pwd and
	 * new_pwd in a POST form. The sorted signing order is api_version, member_id, new_pwd,
	 * old_pwd, os_version, public_key; old_pwd precedes os_version because 'l' is lower than 's'.
	 */
	@Override
	public synchronized String changePasswordGet(int member_id, String old_pwd, String new_pwd)
	{
		String strResult = null;

		sortList.clear();
		sortList.add("member_id="+member_id);
		sortList.add("old_pwd="+old_pwd);
		sortList.add("new_pwd="+new_pwd);
		sortList.add("os_version=A-1.3");
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		HttpPost httpRequest = new HttpPost("http://app.api.dining.example/member/updatePassword");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("member_id", member_id+ ""));
		params.add(new BasicNameValuePair("old_pwd", old_pwd + ""));
		params.add(new BasicNameValuePair("new_pwd", new_pwd + ""));
		params.add(new BasicNameValuePair("api_version", "v1" + ""));
		params.add(new BasicNameValuePair("os_version", "A-1.3"+ ""));
		params.add(new BasicNameValuePair("sig", sig + ""));

		try {
			UtilHttpTime.httpouttime();
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;
	}
	
	//门市 根据会员ID 查询  收货地址 列表
	@Override
	public synchronized String findAddressListGet(int member_id)
	{
		// Fetches the address list for member_id with a GET; an id of 0 is still signed and sent
		// as member_id=0.
		String strResult = null;

		sortList.clear();
		sortList.add("member_id="+member_id);
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		String url;
		url =  "http://app.api.dining.example/address/list"
				+ "?member_id=" + member_id
				+ "&api_version=v1"
				+ "&sig=" + sig;
		HttpGet httpRequest = new HttpGet(url);

		try {
			UtilHttpTime.httpouttime();
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;
	}
	
	//门市 创建 收货地址
	@Override
	public synchronized String createAddressGet(AddressParam addressParam)
	{
		// Creates an address from the fields of addressParam. Unlike the account calls, this one
		// neither signs nor sends os_version. Each getter is read twice, once for the signature
		// and once for the form, so both reads must return the same value; a null text field signs
		// and sends as 'null'. A null addressParam throws before the try block.
		String strResult = null;

		sortList.clear();
		sortList.add("member_id="+addressParam.getMember_id());
		sortList.add("nickname="+addressParam.getNickname());
		sortList.add("mobile="+addressParam.getMobile());
		sortList.add("address="+addressParam.getAddress());
		sortList.add("city_name="+addressParam.getCity_name());
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		HttpPost httpRequest = new HttpPost("http://app.api.dining.example/address/create");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("member_id", addressParam.getMember_id()+ ""));
		params.add(new BasicNameValuePair("nickname", addressParam.getNickname()+ ""));
		params.add(new BasicNameValuePair("mobile", addressParam.getMobile() + ""));
		params.add(new BasicNameValuePair("address", addressParam.getAddress() + ""));
		params.add(new BasicNameValuePair("city_name", addressParam.getCity_name() + ""));
		params.add(new BasicNameValuePair("api_version", "v1" + ""));
		params.add(new BasicNameValuePair("sig", sig + ""));

		try {
			UtilHttpTime.httpouttime();
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;
	}
	
	//门市 修改 收货地址
	@Override
	public synchronized String updateAddressGet(AddressParam addressParam)
	{
		// Does the same work as createAddressGet, with address_id added to both the signed list
		// and the form. Sorted, the signed text runs address, address_id, api_version, city_name,
		// member_id, mobile, nickname, public_key.
		String strResult = null;

		sortList.clear();
		sortList.add("member_id="+addressParam.getMember_id());
		sortList.add("address_id="+addressParam.getAddress_id());
		sortList.add("nickname="+addressParam.getNickname());
		sortList.add("mobile="+addressParam.getMobile());
		sortList.add("address="+addressParam.getAddress());
		sortList.add("city_name="+addressParam.getCity_name());
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		HttpPost httpRequest = new HttpPost("http://app.api.dining.example/address/update");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("member_id", addressParam.getMember_id()+ ""));
		params.add(new BasicNameValuePair("address_id", addressParam.getAddress_id()+ ""));
		params.add(new BasicNameValuePair("nickname", addressParam.getNickname()+ ""));
		params.add(new BasicNameValuePair("mobile", addressParam.getMobile() + ""));
		params.add(new BasicNameValuePair("address", addressParam.getAddress() + ""));
		params.add(new BasicNameValuePair("city_name", addressParam.getCity_name() + ""));
		params.add(new BasicNameValuePair("api_version", "v1" + ""));
		params.add(new BasicNameValuePair("sig", sig + ""));

		try {
			UtilHttpTime.httpouttime();
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;
	}
	
	//门市 删除 收货地址
	@Override
	public synchronized String deleteAddressGet(int member_id, int address_id)
	{
		// Deletes one address by POST. Both ids are ints and are always included, signed in the
		// order address_id, api_version, member_id, public_key.
		String strResult = null;

		sortList.clear();
		sortList.add("member_id="+member_id);
		sortList.add("address_id="+address_id);
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		HttpPost httpRequest = new HttpPost("http://app.api.dining.example/address/delete");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("member_id", member_id+ ""));
		params.add(new BasicNameValuePair("address_id", address_id + ""));
		params.add(new BasicNameValuePair("api_version", "v1" + ""));
		params.add(new BasicNameValuePair("sig", sig + ""));

		try {
			UtilHttpTime.httpouttime();
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;
	}
	
	
	//门市 订单
	@Override
	public synchronized String createOrderPost(OrderParam orderParam)
	{
		// Creates an order from orderParam. Fifteen entries are always signed. store_id,
		// address_id and distance are added only when non-zero, and invoice_title and coupon_no
		// only when non-null and non-empty. The form applies the same tests, so the signed and
		// sent keys match. os is fixed to android.
		String result = null;
		
		sortList.clear();
		sortList.add("member_id="+orderParam.getMember_id());
		sortList.add("name="+orderParam.getName());
		sortList.add("mobile="+orderParam.getMobile());
		sortList.add("address="+orderParam.getAddress());
		sortList.add("longitude="+orderParam.getLongitude());
		sortList.add("latitude="+orderParam.getLatitude());
		sortList.add("date="+orderParam.getDate());
		sortList.add("time="+orderParam.getTime());
		sortList.add("invoice="+orderParam.getInvoice());
		sortList.add("os="+"android");
		sortList.add("paytype="+orderParam.getPaytype());
		sortList.add("remark="+orderParam.getRemark());
		// getMenus().toString() runs before the try block, so a null menus throws
		// NullPointerException to the caller instead of returning null. The form calls toString
		// again, so both calls must yield the same text.
		sortList.add("menus="+orderParam.getMenus().toString());
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		
		// Zero means absent for these three numbers: a store_id of 0 drops store_id from both the
		// signature and the form. Entries added after public_key still land in sorted position, so
		// where they are appended does not matter.
		if (orderParam.getStore_id() != 0) {
			sortList.add("store_id="+orderParam.getStore_id());
		}
		if (orderParam.getAddress_id() != 0) {
			sortList.add("address_id="+orderParam.getAddress_id());
		}
		if (orderParam.getDistance()!=0) {
			sortList.add("distance="+orderParam.getDistance());
		}
		// Null and empty titles are both skipped; a title made only of spaces is not empty and is
		// sent.
		if (orderParam.getInvoice_title()!=null&&!orderParam.getInvoice_title().isEmpty()) {
			sortList.add("invoice_title="+orderParam.getInvoice_title());
		}
		if (orderParam.getCoupon_no()!=null&&!orderParam.getCoupon_no().isEmpty()) {
			sortList.add("coupon_no="+orderParam.getCoupon_no());
		}
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		HttpPost httpRequest = new HttpPost("http://app.api.dining.example/order/create");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("member_id", orderParam.getMember_id()+""));
		if (orderParam.getStore_id() != 0) {
			params.add(new BasicNameValuePair("store_id", orderParam.getStore_id()+""));
		}
		if (orderParam.getAddress_id() != 0) {
			params.add(new BasicNameValuePair("address_id", orderParam.getAddress_id()+""));
		}
		if (orderParam.getDistance()!=0) {
			params.add(new BasicNameValuePair("distance", orderParam.getDistance()+""));
		}
		// name, mobile, address, date, time and remark go into the form without the + ""
		// conversion used for other fields, so BasicNameValuePair receives exactly what the
		// getters return.
		params.add(new BasicNameValuePair("name", orderParam.getName()));
		params.add(new BasicNameValuePair("mobile",orderParam.getMobile()));
		params.add(new BasicNameValuePair("address", orderParam.getAddress()));
		params.add(new BasicNameValuePair("longitude", orderParam.getLongitude()+""));
		params.add(new BasicNameValuePair("latitude", orderParam.getLatitude()+""));
		params.add(new BasicNameValuePair("date", orderParam.getDate()));
		params.add(new BasicNameValuePair("time", orderParam.getTime()));
		params.add(new BasicNameValuePair("invoice", orderParam.getInvoice()+""));
		params.add(new BasicNameValuePair("os", "android"));
		params.add(new BasicNameValuePair("api_version", "v1"));
		
		if (orderParam.getInvoice_title()!=null&&!orderParam.getInvoice_title().isEmpty()) {
			params.add(new BasicNameValuePair("invoice_title", orderParam.getInvoice_title()));
		}
		if (orderParam.getCoupon_no()!=null&&!orderParam.getCoupon_no().isEmpty()) {
			params.add(new BasicNameValuePair("coupon_no", orderParam.getCoupon_no()));
		}
		params.add(new BasicNameValuePair("paytype", orderParam.getPaytype()+""));
		params.add(new BasicNameValuePair("remark", orderParam.getRemark()));
		params.add(new BasicNameValuePair("menus", orderParam.getMenus().toString()));
		params.add(new BasicNameValuePair("sig", sig + ""));

		try {
			UtilHttpTime.httpouttime();
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	//门市 提交订单页
	@Override
	public synchronized String submitMenuPost(OrderParam orderParam)
	{
		// Submits the chosen menus for store_id. store_id and menus are always signed and sent.
		// member_id is included only when non-zero, and latitude and longitude each only when not
		// exactly 0, so a coordinate of 0.0 counts as missing.
		String result = null;

		sortList.clear();
		sortList.add("store_id="+orderParam.getStore_id());
		sortList.add("menus="+orderParam.getMenus().toString());
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		if (orderParam.getMember_id()!=0) {
			sortList.add("member_id="+orderParam.getMember_id());
		}
		if(orderParam.getLatitude()!=0){
			sortList.add("latitude="+orderParam.getLatitude());
		}
		if (orderParam.getLongitude()!=0) {
			sortList.add("longitude="+orderParam.getLongitude());
		}
		
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		HttpPost httpRequest = new HttpPost("http://app.api.dining.example/order/submit");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		if (orderParam.getMember_id()!=0) {
			params.add(new BasicNameValuePair("member_id", orderParam.getMember_id()+""));
		}
		params.add(new BasicNameValuePair("store_id", orderParam.getStore_id() + ""));
		params.add(new BasicNameValuePair("menus", orderParam.getMenus().toString() + ""));
		params.add(new BasicNameValuePair("api_version", "v1"));
		// Here sig sits before latitude and longitude in the form; form order does not affect the
		// signature, which comes from the sorted list.
		params.add(new BasicNameValuePair("sig", sig));
		if(orderParam.getLatitude()!=0){
			params.add(new BasicNameValuePair("latitude", orderParam.getLatitude()+""));
		}
		if (orderParam.getLongitude()!=0) {
			params.add(new BasicNameValuePair("longitude", orderParam.getLongitude()+""));
		}

		try {
			UtilHttpTime.httpouttime();
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient(
					UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

			}
		} catch (Exception e) {
			e.printStackTrace();
			// result is already null on every path that reaches this catch; the assignment states
			// it explicitly.
			result=null;
		}

		return result;
	}
	
	//门市 查询订单列表
	@Override
	public synchronized String findOrderListGet(int member_id, int page, int row)
	{
		// Lists orders for member_id one page at a time. page and row are included only when
		// greater than zero. With page 2 and row 10 the signed text runs api_version, member_id,
		// page=2, public_key, row=10, and the URL gets '&page=2&row=10' after sig.
		String strResult = null;

		sortList.clear();
		sortList.add("member_id="+member_id);
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		if (page > 0) {
			sortList.add("page="+page);
		}
		if (row > 0) {
			sortList.add("row="+row);
		}
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		String url;
		url =  "http://app.api.dining.example/order/list"
				+ "?member_id=" + member_id
				+ "&api_version=v1"
				+ "&sig=" + sig;
					
		if (page > 0) {
			url += "&page="+page;
		}
		if (row > 0) {
			url += "&row="+row;
		}

		HttpGet httpRequest = new HttpGet(url);

		try {
			UtilHttpTime.httpouttime();
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;
	}
	
	//门市 查询订单详情
	@Override
	public synchronized String orderDetailGet(int member_id, int order_id){
		// Fetches one order's detail by GET. member_id and order_id are always sent, signed in the
		// order api_version, member_id, order_id, public_key.
		String strResult = null;
		
		sortList.clear();
		sortList.add("member_id="+member_id);
		sortList.add("order_id="+order_id);
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		String url;
		url =  "http://app.api.dining.example/order/detail"
				+ "?member_id=" + member_id
				+ "&order_id=" + order_id
				+ "&api_version=v1"
				+ "&sig=" + sig;
		
		HttpGet httpRequest = new HttpGet(url);

		try {
			UtilHttpTime.httpouttime();
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strResult;
	}
	
	//门市 催促订单状态
	@Override
	public synchronized String urgeOrderGet(int member_id, int order_id){
		// Sends an urge request for an order. Parameters, signing and URL shape are the same as in
		// orderDetailGet; only the order/urge path differs.
		String strResult = null;

		sortList.clear();
		sortList.add("member_id="+member_id);
		sortList.add("order_id="+order_id);
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		Collections.sort(sortList, comparator);
		
		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		String url;
		url =  "http://app.api.dining.example/order/urge"
				+ "?member_id=" + member_id
				+ "&order_id=" + order_id
				+ "&api_version=v1"
				+ "&sig=" + sig;
		HttpGet httpRequest = new HttpGet(url);

		try {
			UtilHttpTime.httpouttime();
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;
	}
	
	//门市  品牌搜索 findBrandGet
	@Override
	public synchronized String findBrandGet(String address,float longitude ,float latitude ,String brand_name){
		// Searches brands near a position. brand_name is signed raw but written to the URL through
		// Uri.encode, so for 'Hot Pot' the signature hashes 'brand_name=Hot Pot' while the query
		// carries 'Hot%20Pot'.
		String strResult = null;
	    
	    // Removing every space character lets the address go into the query string as is, with the
	    // same text that is signed. A null address becomes the empty string and signs as
	    // 'address='.
	    if (address != null) {
	    	address = address.replaceAll(" ", "");
        } else {
        	address="";
        }
	    
		sortList.clear();
		sortList.add("address="+address);
		// Floats print through Float.toString, so 116.4f becomes '116.4' and zero becomes '0.0',
		// in both the signature and the URL.
		sortList.add("longitude="+longitude);
		sortList.add("latitude="+latitude);
		sortList.add("brand_name="+brand_name);
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		String url;
		url =  "http://app.api.dining.example/brand/search"
				+ "?address=" + address
				+ "&longitude=" + longitude
				+ "&latitude=" + latitude
				+ "&brand_name=" + Uri.encode(brand_name)
				+ "&api_version" + "=v1"
				+ "&sig=" + sig;
		HttpGet httpRequest = new HttpGet(url);

		try {
			UtilHttpTime.httpouttime();
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strResult;
	}
	
	//门市  品牌内门店查询 brandStoreGet
		@Override
		public synchronized String brandStoreGet(int brand_id,float longitude ,float latitude ){
			// Lists stores of brand_id near the given position. brand_id, longitude and latitude
			// are always signed and sent, zero values included.
			String strResult = null;
			
			sortList.clear();
			sortList.add("brand_id="+brand_id);
			sortList.add("longitude="+longitude);
			sortList.add("latitude="+latitude);
			sortList.add("api_version=v1");
			sortList.add("public_key=YOUR_PUBLIC_KEY");
			
			Collections.sort(sortList, comparator);

			String sig = "";
			Iterator<String> it = sortList.iterator();
			while(it.hasNext()){
				String s = it.next();
				sig += s+"&";
			}
			sig = sig.substring(0, sig.length()-1);
			sig = MD5.md5(sig);
			String url;
			url =  "http://app.api.dining.example/brand/store"
					+ "?brand_id=" + brand_id
					+ "&longitude=" + longitude
					+ "&latitude=" + latitude
					+ "&api_version" + "=v1"
					+ "&sig=" + sig;
			HttpGet httpRequest = new HttpGet(url);

			try {
				UtilHttpTime.httpouttime();
				HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return strResult;
		}
	//门市 附近门店数量
	@Override
	public synchronized String aroundStoreCountGet(int member_id,
			String address, float longitude,
			float latitude) {
		// Counts stores around a position. member_id is included only when non-zero and is
		// appended to the URL after sig.
		String strResult = null;
		
		if (address != null) {
	    	address = address.replaceAll(" ", "");
        } else {
        	address="";
        }
		sortList.clear();
		sortList.add("address="+address);
		sortList.add("longitude="+longitude);
		sortList.add("latitude="+latitude);
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		if (member_id != 0) {
			sortList.add("member_id="+member_id);
		}
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		String url;
		url =  "http://app.api.dining.example/store/around"
				+ "?address=" + address
				+ "&longitude=" + longitude
				+ "&latitude=" + latitude
				+ "&api_version=v1"
				+ "&sig=" + sig;
		if (member_id != 0) {
			url += "&member_id=" + member_id;
		}
		
		try {
			// Unlike most methods here, the HttpGet is built inside the try block, so a URL its
			// constructor rejects is caught and the method returns null.
			HttpGet httpRequest = new HttpGet(url);
			UtilHttpTime.httpouttime();
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				strResult = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return strResult;
	}

	//门市 附近门店列表
	@Override
	public synchronized String aroundStoreListGet(int member_id,
			String address, float longitude, float latitude,
			String keyword,
			String type_id, int discount, int sort, int page, int row) {
		// Lists nearby stores with optional filters. type_id and keyword are included only when
		// TextUtils.isEmpty is false, meaning non-null and non-empty. discount, sort, page and row
		// are included only when not zero, so negative values are still sent. The URL appends each
		// optional key under the same test used for the signature.
		String strResult = null;
		
		if (address != null) {
			address = address.replaceAll(" ", "");
		} else {
			address="";
		}
		
		sortList.clear();
		sortList.add("address="+address);
		sortList.add("longitude="+longitude);
		sortList.add("latitude="+latitude);
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		if (member_id != 0) {
			sortList.add("member_id="+member_id);
		}
		if (!TextUtils.isEmpty(type_id)) {
			sortList.add("type_id="+type_id);
		}
		if (discount != 0) {
			sortList.add("discount="+discount);
		}
		if (sort != 0) {
			sortList.add("sort="+sort);
		}
		if (page != 0) {
			sortList.add("page="+page);
		}
		if (row != 0) {
			sortList.add("row="+row);
		}
		if (!TextUtils.isEmpty(keyword)) {
			// only the part before the first space is used
			int index = keyword.indexOf(" ");
			// index > 0 leaves a keyword that starts with a space unchanged: ' noodles' keeps its
			// leading space, while 'beef noodles' becomes 'beef'.
			if (index>0) {
				keyword =keyword.substring(0, keyword.indexOf(" "));
			}
			sortList.add("keyword="+keyword);
		}
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		String url;
		url =  "http://app.api.dining.example/store/list"
				+ "?address=" + address
				+ "&longitude=" + longitude
				+ "&latitude=" + latitude
				+ "&api_version=v1"
				+ "&sig=" + sig;
		if (member_id != 0) {
			url += "&member_id=" + member_id;
		}
		if (!TextUtils.isEmpty(type_id)) {
			url += "&type_id=" + type_id;
		}
		if (discount != 0) {
			url += "&discount=" + discount;
		}
		if (sort != 0) {
			url += "&sort=" + sort;
		}
		if (page != 0) {
			url += "&page="+page;
		}
		if (row != 0) {
			url += "&row="+row;
		}
		
		// The keyword was already cut while the signature was built, so this block yields the same
		// text. Only the URL copy goes through Uri.encode, while the signature used the unencoded
		// form.
		if (!TextUtils.isEmpty(keyword)) {
			int index = keyword.indexOf(" ");
			if (index>0) {
				keyword =keyword.substring(0, keyword.indexOf(" "));
			}
	        Log.e("CZW_DianCan","keyword = "+ keyword);
			url += "&keyword=" + Uri.encode(keyword);
		}
		HttpGet httpRequest = new HttpGet(url);
		try {
			UtilHttpTime.httpouttime();
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strResult;
	}
	
	//门市 菜单分类
	@Override
	public synchronized String storeMenuGet(int store_id){
		// Fetches the menu categories for store_id by GET; only store_id, api_version and
		// public_key are signed.
		String strResult = null;

		sortList.clear();
		sortList.add("store_id="+store_id);
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		String url;
		url =  "http://app.api.dining.example/store/menu"
				+ "?store_id=" + store_id
				+ "&api_version=v1"
				+ "&sig=" + sig;
		HttpGet httpRequest = new HttpGet(url);

		try {
			UtilHttpTime.httpouttime();
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;
	}
	
	//门市 配送 时间
	@Override
	public synchronized String sendTimeGet(int store_id,float longitude,float latitude){
		// Fetches delivery times for store_id at a position. All three parameters are always sent,
		// zero values included, and the coordinates are formatted by Float.toString.
		String strResult = null;
	
		sortList.clear();
		sortList.add("store_id="+store_id);
		sortList.add("longitude="+longitude);
		sortList.add("latitude="+latitude);
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		String url;
		url =  "http://app.api.dining.example/store/sendTime"
				+ "?store_id=" + store_id
				+ "&longitude=" + longitude
				+ "&latitude=" + latitude
				+ "&api_version=v1"
				+ "&sig=" + sig;
		HttpGet httpRequest = new HttpGet(url);

		try {
			UtilHttpTime.httpouttime();
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strResult;
	}
	
	//门市  送货费
	@Override
	public synchronized String sendMoneyGet(int store_id, float longitude, float latitude){
		// Same request shape as sendTimeGet, aimed at store/sendMoney, with identical signed
		// entries and query keys.
		String strResult = null;
	
		sortList.clear();
		sortList.add("store_id="+store_id);
		sortList.add("longitude="+longitude);
		sortList.add("latitude="+latitude);
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		String url;
		url =  "http://app.api.dining.example/store/sendMoney"
				+ "?store_id=" + store_id
				+ "&longitude=" + longitude
				+ "&latitude=" + latitude
				+ "&api_version=v1"
				+ "&sig=" + sig;
		HttpGet httpRequest = new HttpGet(url);

		try {
			UtilHttpTime.httpouttime();
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;
	}
	
	//门市 storeTasteGet menutype
	@Override
	public synchronized String storeTasteGet(String address, float longitude, float latitude) {
		// Fetches store menu types for an address and position. The address goes through the same
		// space stripping and null-to-empty rule as findBrandGet before it is signed and sent.
		String strResult = null;
		
		if (address != null) {
	    	address = address.replaceAll(" ", "");
        } else {
        	address="";
        }
		
		sortList.clear();
		sortList.add("address="+address);
		sortList.add("longitude="+longitude);
		sortList.add("latitude="+latitude);
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		String url;
		url =  "http://app.api.dining.example/store/menutype"
				+ "?address=" + address
				+ "&longitude=" + longitude
				+ "&latitude=" + latitude
				+ "&api_version=v1"
				+ "&sig=" + sig;
		HttpGet httpRequest = new HttpGet(url);
		try {
			UtilHttpTime.httpouttime();
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} 

		return strResult;
	}
	
	//历史浏览 门店
	@Override
	public synchronized String historyStoreGet(int member_id, String address, float longitude, float latitude) {
		// Fetches the member's browsed stores. Unlike aroundStoreCountGet, member_id is always
		// signed and sent, even when 0.
		String strResult = null;
		
		if (address != null) {
	    	address = address.replaceAll(" ", "");
        } else {
        	address="";
        }
		
		sortList.clear();
		sortList.add("member_id="+member_id);
		sortList.add("address="+address);
		sortList.add("longitude="+longitude);
		sortList.add("latitude="+latitude);
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		String url;
		url =  "http://app.api.dining.example/store/history"
				+ "?member_id=" + member_id
				+ "&address=" + address
				+ "&longitude=" + longitude
				+ "&latitude=" + latitude
				+ "&api_version=v1"
				+ "&sig=" + sig;
		HttpGet httpRequest = new HttpGet(url);

		try {
			UtilHttpTime.httpouttime();
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;
	}
	
	//最近活动 门店 storeDiscountGet discount
	@Override
	public synchronized String storeDiscountGet(String address, float longitude, float latitude) {
		// Fetches discount stores for an address and position; the signing and query keys match
		// storeTasteGet, with the store/discount path.
		String strResult = null;
	
		if (address != null) {
	    	address = address.replaceAll(" ", "");
        } else {
        	address="";
        }
		sortList.clear();
		sortList.add("address="+address);
		sortList.add("longitude="+longitude);
		sortList.add("latitude="+latitude);
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		String url;
		url =  "http://app.api.dining.example/store/discount"
				+ "?address=" + address
				+ "&longitude=" + longitude
				+ "&latitude=" + latitude
				+ "&api_version=v1"
				+ "&sig=" + sig;
		HttpGet httpRequest = new HttpGet(url);

		try {
			UtilHttpTime.httpouttime();
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}
	
	//门店分类 storeSortGet sort
	@Override
	public synchronized String storeSortGet(String address, float longitude, float latitude) {
		// Same inputs and signing as storeDiscountGet, sent to store/sort. The sorted signed text
		// runs address, api_version, latitude, longitude, public_key.
		String strResult = null;
	
		if (address != null) {
	    	address = address.replaceAll(" ", "");
        } else {
        	address="";
        }
		sortList.clear();
		sortList.add("address="+address);
		sortList.add("longitude="+longitude);
		sortList.add("latitude="+latitude);
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		Collections.sort(sortList, comparator);

		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		String url;
		url =  "http://app.api.dining.example/store/sort"
				+ "?address=" + address
				+ "&longitude=" + longitude
				+ "&latitude=" + latitude
				+ "&api_version=v1"
				+ "&sig=" + sig;
		HttpGet httpRequest = new HttpGet(url);

		try {
			UtilHttpTime.httpouttime();
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;
	}
	
	//热门品牌 hotBrandGet hot
		@Override
		public synchronized String hotBrandGet(String address, float longitude, float latitude) {
			// Fetches hot brands near the position, with the same parameters and signing as
			// storeSortGet, sent to store/hot.
			String strResult = null;
			if (address != null) {
				address = address.replaceAll(" ", "");
			} else {
				address="";
			}
			
			sortList.clear();
			sortList.add("address="+address);
			sortList.add("longitude="+longitude);
			sortList.add("latitude="+latitude);
			sortList.add("api_version=v1");
			sortList.add("public_key=YOUR_PUBLIC_KEY");
			Collections.sort(sortList, comparator);

			String sig = "";
			Iterator<String> it = sortList.iterator();
			while(it.hasNext()){
				String s = it.next();
				sig += s+"&";
			}
			sig = sig.substring(0, sig.length()-1);
			sig = MD5.md5(sig);
			String url;
			url =  "http://app.api.dining.example/store/hot"
					+ "?address=" + address
					+ "&longitude=" + longitude
					+ "&latitude=" + latitude
					+ "&api_version=v1"
					+ "&sig=" + sig;
			HttpGet httpRequest = new HttpGet(url);

			try {
				UtilHttpTime.httpouttime();
				HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return strResult;
		}

	
	//门市 获取优惠券列表
	@Override
	public synchronized String couponListGet(int member_id){
		// Fetches the coupon list for member_id. The signed set is member_id, api_version and
		// public_key, all always present.
		String strResult = null;
		
		sortList.clear();
		sortList.add("member_id="+member_id);
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		Collections.sort(sortList, comparator);
		
		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		String url;
		url =  "http://app.api.dining.example/coupon/list"
				+ "?member_id=" + member_id
				+ "&api_version=v1"
				+ "&sig=" + sig;
		HttpGet httpRequest = new HttpGet(url);

		try {
			UtilHttpTime.httpouttime();
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}
	
	//门市 验证优惠券
	@Override
	public synchronized String couponVerifyGet(String coupon_no, int member_id, String price, String mobile){
		// Checks a coupon number against a price. price is a String and is signed and sent as
		// given; member_id is added only when non-zero, and mobile only when non-null and
		// non-empty. For coupon C1, price 30 and member 7, the signed text runs api_version,
		// coupon_no=C1, member_id=7, price=30, public_key.
		String strResult = null;
			
		sortList.clear();
		sortList.add("coupon_no="+coupon_no);
		sortList.add("price="+price);
		sortList.add("api_version=v1");
		sortList.add("public_key=YOUR_PUBLIC_KEY");
		if (member_id!=0) {
			sortList.add("member_id="+member_id);
		}
		if (mobile!=null&&!mobile.isEmpty()) {
			sortList.add("mobile="+mobile);
		}
		Collections.sort(sortList, comparator);
		
		String sig = "";
		Iterator<String> it = sortList.iterator();
		while(it.hasNext()){
			String s = it.next();
			sig += s+"&";
		}
		sig = sig.substring(0, sig.length()-1);
		sig = MD5.md5(sig);
		String url;
		url =  "http://app.api.dining.example/coupon/verify"
				+ "?coupon_no=" + coupon_no
				+ "&price=" + price
				+ "&api_version=v1"
				+ "&sig=" + sig;
		
		if (member_id!=0) {
			url += "&member_id="+member_id;
		}
		if (mobile!=null&&!mobile.isEmpty()) {
			url += "&mobile="+mobile;
		}
		
		HttpGet httpRequest = new HttpGet(url);

		try {
			UtilHttpTime.httpouttime();
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}
	
	/*
	 * 微信登陆接口  
	 * param 1= appId
	 * param 2= appSecret
	 * param 3= code
	 * Return wxResponJson
	 * */
	@Override
	public String wxLoginGet(String appId,String appSecret,String code){
		// Exchanges an authorization code for an access token at the WeChat OAuth endpoint. It
		// carries no sig, does not touch sortList and is not synchronized. The result starts as an
		// empty string, so a non-200 status or an exception returns "" rather than null, and
		// callers must test for emptiness, not null.
		String wxResponJson = "";
		
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token"
						+"?appid=" + appId 				//第三方用户唯一凭证
						+"&secret="+ appSecret			//第三方用户唯一凭证密钥
						+"&code=" + code				//调用微信接口成功后返回的code（临时票据）
						+"&grant_type=authorization_code";
		
		HttpGet httpRequest = new HttpGet(url);
		try{
			UtilHttpTime.httpouttime();
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				wxResponJson = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return wxResponJson;
	}
	
	/*
	 * 微信用户信息获取  
	 * param 1= token
	 * param 2= openid
	 * Return wxUserInfoJson
	 * */
	@Override
	public String wxUserInfoGet(String token,String openid){
		// Fetches the user profile for token and openid from the WeChat userinfo endpoint. As in
		// wxLoginGet, there is no signature or shared state, and a failure yields an empty string.
		String wxUserInfoJson = "";
		String url = "https://api.weixin.qq.com/sns/userinfo"
				+"?access_token=" + token
				+"&openid="+ openid;
		
		HttpGet httpRequest = new HttpGet(url);
		try{
			UtilHttpTime.httpouttime();
			HttpResponse httpResponse = new DefaultHttpClient(UtilHttpTime.httpParameters).execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				wxUserInfoJson = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return wxUserInfoJson;
	}
}
