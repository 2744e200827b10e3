package cn.valrenor.order.datacenter.inteface;

import cn.valrenor.order.bean.param.AddressParam;
import cn.valrenor.order.bean.param.OrderParam;

/**
 * Every method returns a String, so each implementation hands back the raw response text and
 * callers do their own parsing.
 */
public interface DataManager {

	abstract String findBrandGet(String term, float longitude, float latitude,
			String cityName);

	abstract String hotBrandGet(String cityName, float longitude,
			float latitude);

	abstract String storeDiscountGet(String cityName, float longitude,
			float latitude);

	abstract String storeSortGet(String cityName, float longitude,
			float latitude);

	abstract String storeTasteGet(String cityName, float longitude,
			float latitude);

	abstract String aroundStoreCountGet(int member_id, String cityName,
			float longitude, float latitude);

	abstract String historyStoreGet(int member_id, String cityName,
			float longitude, float latitude);

	/**
	 * The sort type, taste type, distance and filter narrow the nearby store list, while page and
	 * row choose which slice of results comes back.
	 */
	abstract String aroundStoreListGet(int member_id, String cityName,
			float longitude, float latitude, String sortType, String tasteType,
			int distance, int filter, int page, int row);

	abstract String brandStoreGet(int brandId, float longitude, float latitude);

	abstract String storeMenuGet(int storeId);

	abstract String wxLoginGet(String accessToken, String openid,
			String nickname);

	abstract String accountLoginGet(String username, String password);

	abstract String getCheckCodeGet(String username);

	abstract String wxUserInfoGet(String accessToken, String openid);

	abstract String accountRegisterGet(String username, String password);

	abstract String updateAddressGet(AddressParam addressParam);

	abstract String findAddressListGet(int member_id);

	abstract String deleteAddressGet(int member_id, int address_id);

	abstract String createAddressGet(AddressParam addressParam);

	abstract String couponListGet(int mmeber_id);

	/**
	 * The pay total is passed as a String rather than a number, and the cart contents travel as a
	 * single string in cartInfo.
	 */
	abstract String couponVerifyGet(String couponCode, int storeId,
			String payTotal, String cartInfo);

	/**
	 * Creating an order and submitting a menu are the only POST calls here; both take the same
	 * OrderParam.
	 */
	abstract String createOrderPost(OrderParam orderParam);

	abstract String submitMenuPost(OrderParam orderParam);

	abstract String findOrderListGet(int member_id, int page, int row);

	abstract String orderDetailGet(int order_id, int member_id);

	abstract String urgeOrderGet(int order_id, int member_id);

	abstract String sendMoneyGet(int storeId, float longitude, float latitude);

	abstract String changePasswordGet(int memberId, String oldpsw, String psw);

	/**
	 * The set-password call sends both the password and its confirmation; the change-password call
	 * sends the old password and the new one instead.
	 */
	abstract String setPasswordGet(int memberId, String psw, String confirmPsw);

	abstract String sendTimeGet(int storeId, float longitude, float latitude);

	abstract String verifyMobileGet(String mobile);

	abstract String mobileLoginGet(String mobile, String checkCode);

}
