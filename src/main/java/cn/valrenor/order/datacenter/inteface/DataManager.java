package cn.valrenor.order.datacenter.inteface;

import cn.valrenor.order.bean.param.AddressParam;
import cn.valrenor.order.bean.param.OrderParam;

/**
 * Every method returns a String, so each implementation hands back the raw response text and
 * callers do their own parsing.
 */
public interface DataManager {

	abstract String findBrandGet(String address, float longitude, float latitude,
			String brand_name);

	abstract String hotBrandGet(String address, float longitude,
			float latitude);

	abstract String storeDiscountGet(String address, float longitude,
			float latitude);

	abstract String storeSortGet(String address, float longitude,
			float latitude);

	abstract String storeTasteGet(String address, float longitude,
			float latitude);

	abstract String aroundStoreCountGet(int member_id, String address,
			float longitude, float latitude);

	abstract String historyStoreGet(int member_id, String address,
			float longitude, float latitude);

	/**
	 * The keyword, taste type, discount and sort narrow the nearby store list, while page and row
	 * choose which slice of results comes back.
	 */
	abstract String aroundStoreListGet(int member_id, String address,
			float longitude, float latitude, String keyword, String type_id,
			int discount, int sort, int page, int row);

	abstract String brandStoreGet(int brandId, float longitude, float latitude);

	abstract String storeMenuGet(int storeId);

	abstract String wxLoginGet(String appId, String appSecret,
			String code);

	abstract String accountLoginGet(String username, String password);

	abstract String getCheckCodeGet(String mobile);

	abstract String wxUserInfoGet(String accessToken, String openid);

	abstract String accountRegisterGet(String username, String password);

	abstract String updateAddressGet(AddressParam addressParam);

	abstract String findAddressListGet(int member_id);

	abstract String deleteAddressGet(int member_id, int address_id);

	abstract String createAddressGet(AddressParam addressParam);

	abstract String couponListGet(int member_id);

	/**
	 * The price is passed as a String rather than a number.
	 */
	abstract String couponVerifyGet(String coupon_no, int member_id,
			String price, String mobile);

	/**
	 * Creating an order and submitting a menu both take the same OrderParam.
	 */
	abstract String createOrderPost(OrderParam orderParam);

	abstract String submitMenuPost(OrderParam orderParam);

	abstract String findOrderListGet(int member_id, int page, int row);

	abstract String orderDetailGet(int member_id, int order_id);

	abstract String urgeOrderGet(int member_id, int order_id);

	abstract String sendMoneyGet(int storeId, float longitude, float latitude);

	abstract String changePasswordGet(int memberId, String oldpsw, String psw);

	/**
	 * The set-password call sends the mobile number and the new password; the change-password call
	 * sends the old password and the new one instead.
	 */
	abstract String setPasswordGet(int memberId, String mobile, String password);

	abstract String sendTimeGet(int storeId, float longitude, float latitude);

	abstract String verifyMobileGet(String mobile);

	abstract String mobileLoginGet(String mobile, String checkCode);

}
