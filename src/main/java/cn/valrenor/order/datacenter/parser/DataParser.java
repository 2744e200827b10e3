/*
 * Turns each request the data manager offers into a method that fetches the raw JSON text, parses
 * it with org.json and copies its fields into a fresh bean for the caller. Every method takes the
 * same path. A null string marks the bean as not connected. Otherwise the top-level "code" is
 * stored, and only when it equals 200 is the "data" object or array read field by field. A
 * JSONException at any point is printed and swallowed, so the bean comes back holding whatever was
 * set before the failure. Callers reach the single instance through getInstance.
 */
package cn.valrenor.order.datacenter.parser;

import android.util.Log;

import cn.valrenor.order.bean.AccountInfo;
import cn.valrenor.order.bean.Address;
import cn.valrenor.order.bean.Addresses;
import cn.valrenor.order.bean.Brand;
import cn.valrenor.order.bean.Brands;
import cn.valrenor.order.bean.CalculatedMenu;
import cn.valrenor.order.bean.Coupon;
import cn.valrenor.order.bean.CouponVerify;
import cn.valrenor.order.bean.Coupons;
import cn.valrenor.order.bean.Discount;
import cn.valrenor.order.bean.Discounts;
import cn.valrenor.order.bean.HistoreStores;
import cn.valrenor.order.bean.HistoryStore;
import cn.valrenor.order.bean.JsonResultBean;
import cn.valrenor.order.bean.LimitTime;
import cn.valrenor.order.bean.MenuItem;
import cn.valrenor.order.bean.MenuType;
import cn.valrenor.order.bean.MenuTypes;
import cn.valrenor.order.bean.Order;
import cn.valrenor.order.bean.OrderMenu;
import cn.valrenor.order.bean.PackageMenu;
import cn.valrenor.order.bean.SendDateTime;
import cn.valrenor.order.bean.SortItem;
import cn.valrenor.order.bean.SortItems;
import cn.valrenor.order.bean.Store;
import cn.valrenor.order.bean.StoreMenu;
import cn.valrenor.order.bean.StoreMenus;
import cn.valrenor.order.bean.StoreSendMoney;
import cn.valrenor.order.bean.Stores;
import cn.valrenor.order.bean.UserOrder;
import cn.valrenor.order.bean.UserOrders;
import cn.valrenor.order.bean.param.AddressParam;
import cn.valrenor.order.bean.param.OrderParam;
import cn.valrenor.order.datacenter.DataManagerImpl;
import cn.valrenor.order.datacenter.inteface.DataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a process-wide singleton that turns data manager responses into beans. It keeps the last
 * parsed objects in the shared fields jsonObject and jsonData, so its methods are synchronized: one
 * call's parse cannot be replaced by another's.
 */
public class DataParser {
    /**
     * Every method compares the response's top-level "code" with this value. Any other number,
     * including another 2xx value such as 201, counts as failure and skips the "data" section.
     */
    private static final int CODE_SUCCESS = 200;

    /**
     * Set once in the constructor and used for every request. Each public method calls exactly one
     * of its Get or Post methods and treats a null return as no connection.
     */
    private DataManager dataManager;
    /**
     * Replaced by each call whose response is not null with the whole parsed response. A call that
     * gets a null response leaves the previous call's object here.
     */
    JSONObject jsonObject;
    /**
     * Holds the "data" object, or in the address and brand list parsers the last array element
     * read. Methods that never assign it, such as setPassword or hotBrandGet, leave the previous
     * call's value in place.
     */
    JSONObject jsonData;
    /**
     * Null until the first getInstance call creates it.
     */
    private static DataParser instance = null;

    /**
     * Private, so getInstance is the only way to get an instance. The data manager is resolved
     * once here, so every later request goes through that same object.
     */
    private DataParser() {
        dataManager = DataManagerImpl.getInstance();
    }

    /**
     * Locks the class object, so two threads racing on the first call still create just one
     * instance. This lock is separate from the instance lock that the parsing methods hold.
     */
    public static synchronized DataParser getInstance() {
        if (instance == null) {
            instance = new DataParser();
        }

        return instance;
    }

    /**
     * Registers the account and parses the returned account in one step. On 200 each account field
     * is read from "data". If a key is absent, getString or getInt throws, the catch below takes
     * over, and the bean returns with code 200 and only the fields set before the missing one.
     * Example: a data object without "mobile" yields member_id, username and realname set, while
     * mobile, email and both flags keep their bean defaults.
     */
    public synchronized AccountInfo accountRegister(String username, String password) {
        String jsonStr = dataManager.accountRegisterGet(username, password);
        AccountInfo accountInfo = new AccountInfo();
        try {
            // A null string from the data manager is the only case that marks the bean as not
            // connected. No code is set then, so callers check the connection flag before the
            // code.
            if (jsonStr == null) {
                accountInfo.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                // getInt throws when "code" is missing, which jumps to the catch and returns a
                // bean whose code was never set.
                int code = jsonObject.getInt("code");
                accountInfo.setCode(code);
                if (code == CODE_SUCCESS) {
                    jsonData = jsonObject.getJSONObject("data");
                    accountInfo.setMember_id(jsonData.getInt("member_id"));
                    // getString throws JSONException when the key is absent, so a missing string
                    // field ends the parse at that field rather than storing a value.
                    accountInfo.setUsername(jsonData.getString("username") == null ? "" : jsonData.getString("username"));
                    accountInfo.setRealname(jsonData.getString("realname") == null ? "" : jsonData.getString("realname"));
                    accountInfo.setMobile(jsonData.getString("mobile") == null ? "" : jsonData.getString("mobile"));
                    accountInfo.setEmail(jsonData.getString("email") == null ? "" : jsonData.getString("email"));
                    accountInfo.setIsset_password(jsonData.getInt("isset_password"));
                    accountInfo.setIs_vip(jsonData.getInt("is_vip"));
                }
            }
        } catch (JSONException e) {
            // Printing is the only handling. The bean is still returned below, so a malformed body
            // reaches the caller as a result whose fields were never filled.
            e.printStackTrace();
        }

        return accountInfo;
    }

    /**
     * Asks whether the number already has an account. Success is true only when
     * data.isset_username reads as "1". Any other value, such as "0" or "", sets it false. On a
     * non-200 code the success flag is never written.
     */
    public synchronized JsonResultBean isMobileRegister(String username) {
        String jsonStr = dataManager.verifyMobileGet(username);
        JsonResultBean jsonResultBean = new JsonResultBean();
        try {
            if (jsonStr == null) {
                jsonResultBean.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                jsonResultBean.setCode(code);
                if (code == CODE_SUCCESS) {
                    jsonData = jsonObject.getJSONObject("data");
                    String isset_username = jsonData.getString("isset_username");
                    // Comparing from the literal side means a null value could not throw here. A
                    // JSON number 1 also reads as "1" through getString.
                    if ("1".equals(isset_username)) {
                        jsonResultBean.setSuccess(true);
                    } else {
                        jsonResultBean.setSuccess(false);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonResultBean;
    }

    /**
     * Same parse as accountRegister, applied to the username-and-password login request. The
     * fields read and the partial fill on a missing key are identical.
     */
    public synchronized AccountInfo accountLogin(String username, String password) {
        String jsonStr = dataManager.accountLoginGet(username, password);
        // Writes the raw response at error level before parsing. A null response shows as "jsonStr
        // = null", because string concatenation turns null into "null".
        Log.e("CZW_DianCan", "jsonStr = " + jsonStr);
        AccountInfo accountInfo = new AccountInfo();
        try {
            if (jsonStr == null) {
                accountInfo.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                accountInfo.setCode(code);
                if (code == CODE_SUCCESS) {
                    jsonData = jsonObject.getJSONObject("data");
                    accountInfo.setMember_id(jsonData.getInt("member_id"));
                    accountInfo.setUsername(jsonData.getString("username") == null ? "" : jsonData.getString("username"));
                    accountInfo.setRealname(jsonData.getString("realname") == null ? "" : jsonData.getString("realname"));
                    accountInfo.setMobile(jsonData.getString("mobile") == null ? "" : jsonData.getString("mobile"));
                    accountInfo.setEmail(jsonData.getString("email") == null ? "" : jsonData.getString("email"));
                    accountInfo.setIsset_password(jsonData.getInt("isset_password"));
                    accountInfo.setIs_vip(jsonData.getInt("is_vip"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return accountInfo;
    }

    /**
     * Logs in with a mobile number and check code, parsing the account exactly as accountLogin
     * does. Unlike accountLogin it does not log the raw response.
     */
    public synchronized AccountInfo mobileLogin(String mobile, String checkCode) {
        String jsonStr = dataManager.mobileLoginGet(mobile, checkCode);
        AccountInfo accountInfo = new AccountInfo();
        try {
            if (jsonStr == null) {
                accountInfo.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                accountInfo.setCode(code);
                if (code == CODE_SUCCESS) {
                    jsonData = jsonObject.getJSONObject("data");
                    accountInfo.setMember_id(jsonData.getInt("member_id"));
                    accountInfo.setUsername(jsonData.getString("username") == null ? "" : jsonData.getString("username"));
                    accountInfo.setRealname(jsonData.getString("realname") == null ? "" : jsonData.getString("realname"));
                    accountInfo.setMobile(jsonData.getString("mobile") == null ? "" : jsonData.getString("mobile"));
                    accountInfo.setEmail(jsonData.getString("email") == null ? "" : jsonData.getString("email"));
                    accountInfo.setIsset_password(jsonData.getInt("isset_password"));
                    accountInfo.setIs_vip(jsonData.getInt("is_vip"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return accountInfo;
    }

    /**
     * Only the top-level code matters here. A 200 sets success true and anything else sets it
     * false. "data" is never read, so a 200 body without "data" still counts as success.
     */
    public synchronized JsonResultBean setPassword(int memberId, String mobile, String password) {
        String jsonStr = dataManager.setPasswordGet(memberId, mobile, password);
        JsonResultBean jsonResultBean = new JsonResultBean();
        try {
            if (jsonStr == null) {
                jsonResultBean.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code  = jsonObject.getInt("code");
                jsonResultBean.setCode(code);
                if (code == CODE_SUCCESS) {
                    jsonResultBean.setSuccess(true);
                } else {
                    jsonResultBean.setSuccess(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonResultBean;
    }

    /**
     * Requests a check code for the given mobile. Like setPassword, it maps code 200 to success
     * and never reads any "data" in the body.
     */
    public synchronized JsonResultBean getCheckCode(String mobile) {
        String jsonStr = dataManager.getCheckCodeGet(mobile);
        JsonResultBean jsonResultBean = new JsonResultBean();
        try {
            if (jsonStr == null) {
                jsonResultBean.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code  = jsonObject.getInt("code");
                jsonResultBean.setCode(code);
                if (code == CODE_SUCCESS) {
                    jsonResultBean.setSuccess(true);
                } else {
                    jsonResultBean.setSuccess(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonResultBean;
    }

    /**
     * Same code-only mapping as setPassword. Any rejection shows only as a non-200 code, since no
     * message field is read from the response.
     */
    public synchronized JsonResultBean changePassword(int member_id, String old_pwd, String new_pwd) {
        String jsonStr = dataManager.changePasswordGet(member_id, old_pwd, new_pwd);
        JsonResultBean jsonResultBean = new JsonResultBean();
        try {
            if (jsonStr == null) {
                jsonResultBean.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code  = jsonObject.getInt("code");
                jsonResultBean.setCode(code);
                if (code == CODE_SUCCESS) {
                    jsonResultBean.setSuccess(true);
                } else {
                    jsonResultBean.setSuccess(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonResultBean;
    }

    /**
     * As in most methods here, a null response marks the result as disconnected (code 404).
     */
    public synchronized Addresses findAddress(int member_id) {
        // Each element of the "data" array becomes one Address. It is appended only after all nine
        // fields are read, so a JSONException on element 3 keeps elements 0 to 2 in the list and
        // drops the rest.
        String jsonStr = dataManager.findAddressListGet(member_id);
        Addresses addresses = new Addresses();
        try {
            if (jsonStr == null) {
                addresses.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                addresses.setCode(code);
                if (code == CODE_SUCCESS) {
                    // Here "data" is an array, not an object, so it is read with getJSONArray. An
                    // object under "data" would throw and leave the list empty with the code
                    // already set.
                    JSONArray jsonAddrs = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonAddrs.length(); i++) {
                        jsonData = jsonAddrs.getJSONObject(i);
                        Address address = new Address();
                        address.setId(jsonData.getInt("address_id"));
                        address.setType(jsonData.getInt("type"));
                        address.setNickName(jsonData.getString("nickname") == null ? "" : jsonData.getString("nickname"));
                        address.setMobile(jsonData.getString("mobile") == null ? "" : jsonData.getString("mobile"));
                        address.setCity_id(jsonData.getInt("city_id"));
                        address.setDistrict_id(jsonData.getInt("district_id"));
                        address.setAddress(jsonData.getString("address") == null ? "" : jsonData.getString("address"));
                        // Coordinates arrive as doubles and are narrowed to float, which keeps
                        // about seven significant digits. A longitude of 116.397128 is stored as
                        // about 116.39713.
                        address.setLongitude((float) jsonData.getDouble("longitude"));
                        address.setLatitude((float) jsonData.getDouble("latitude"));
                        addresses.getAddresses().add(address);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return addresses;
    }

    /**
     * Only a non-200 code writes the success flag, setting it false. On 200 the flag keeps the
     * JsonResultBean default, so the stored code is the field that tells the outcomes apart.
     */
    public synchronized JsonResultBean addAddress(AddressParam addressParam) {
        String jsonStr = dataManager.createAddressGet(addressParam);
        JsonResultBean jsonResultBean = new JsonResultBean();
        try {
            if (jsonStr == null) {
                jsonResultBean.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                jsonResultBean.setCode(code);
                if (code != CODE_SUCCESS) {
                    jsonResultBean.setSuccess(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonResultBean;
    }

    /**
     * Same shape as addAddress. Nothing beyond "code" is read from the body, and success is
     * written only when the code differs from 200.
     */
    public synchronized JsonResultBean updateAddress(AddressParam addressParam) {
        String jsonStr = dataManager.updateAddressGet(addressParam);
        JsonResultBean jsonResultBean = new JsonResultBean();
        try {
            if (jsonStr == null) {
                jsonResultBean.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                jsonResultBean.setCode(code);
                if (code != CODE_SUCCESS) {
                    jsonResultBean.setSuccess(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonResultBean;
    }

    /**
     * Same code-only handling as addAddress. Both the member id and the address id go to the data
     * manager unchanged.
     */
    public synchronized JsonResultBean deleteAddress(int member_id, int address_id) {
        String jsonStr = dataManager.deleteAddressGet(member_id, address_id);
        JsonResultBean jsonResultBean = new JsonResultBean();
        try {
            if (jsonStr == null) {
                jsonResultBean.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                jsonResultBean.setCode(code);
                if (code != CODE_SUCCESS) {
                    jsonResultBean.setSuccess(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonResultBean;
    }

    /**
     * Posts the order and parses the server's copy of it. Amounts are read with getDouble and
     * narrowed to float. Strings are read without fallbacks, so any absent key aborts the parse,
     * and the Order keeps the fields set before it.
     */
    public synchronized Order createOrder(OrderParam orderParam) {
        String jsonStr = dataManager.createOrderPost(orderParam);
        Order order = new Order();
        try {
            if (jsonStr == null) {
                order.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                order.setCode(code);
                // Returning from inside the try leaves the Order holding only its code. The rest
                // of the method runs only for 200.
                if (code != CODE_SUCCESS) {
                    return order;
                }
                jsonData = jsonObject.getJSONObject("data");
                order.setOrder_id(jsonData.getInt("order_id"));
                order.setOrdernumber(jsonData.getString("ordernumber"));
                order.setBrand_name(jsonData.getString("brand_name"));
                order.setStore_name(jsonData.getString("store_name"));
                order.setUsername(jsonData.getString("username"));
                order.setMobile(jsonData.getString("mobile"));
                order.setAddress(jsonData.getString("address"));
                order.setPaytype(jsonData.getInt("paytype"));
                order.setOrdertime(jsonData.getString("ordertime"));
                order.setInvoice(jsonData.getInt("invoice"));
                order.setInvoice_title(jsonData.getString("invoice_title"));
                order.setRemark(jsonData.getString("remark"));
                order.setDelivertime(jsonData.getString("delivertime"));
                order.setSummoney((float) jsonData.getDouble("summoney"));
                order.setMenumoney((float) jsonData.getDouble("menumoney"));
                order.setBoxmoney((float) jsonData.getDouble("boxmoney"));
                order.setSendmoney((float) jsonData.getDouble("sendmoney"));
                order.setCouponmoney((float) jsonData.getDouble("couponmoney"));
                order.setDistype(jsonData.getInt("distype"));
                order.setDismoney((float) jsonData.getDouble("dismoney"));
                order.setStatus(jsonData.getInt("status"));
                order.setStatus_time(jsonData.getString("status_time"));
                order.setUrge_number(jsonData.getInt("urge_number"));
                // Menu lines are gathered into a local list that is attached only after the loop.
                // A failure on any line leaves the Order with no menu list set at all, rather than
                // a partial one.
                JSONArray jsonMenus = jsonData.getJSONArray("ordermenu");
                List<OrderMenu> orderMenus = new ArrayList<OrderMenu>();
                for (int i = 0; i < jsonMenus.length(); i++) {
                    JSONObject jsonMenu = jsonMenus.getJSONObject(i);
                    OrderMenu orderMenu = new OrderMenu();
                    orderMenu.setMenuname(jsonMenu.getString("menuname"));
                    orderMenu.setPrice((float) jsonMenu.getDouble("price"));
                    orderMenu.setNumber(jsonMenu.getInt("number"));
                    orderMenu.setAmount((float) jsonMenu.getDouble("amount"));
                    orderMenus.add(orderMenu);
                }
                order.setOrderMenus(orderMenus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return order;
    }

    /**
     * Posts the draft order and reads back the server's computed amounts, the distance and the
     * offered send times. The early return on a non-200 code works as it does in createOrder.
     */
    public synchronized CalculatedMenu submitMenu(OrderParam orderParam) {
        String jsonStr = dataManager.submitMenuPost(orderParam);
        CalculatedMenu calculatedMenu = new CalculatedMenu();
        try {
            if (jsonStr == null) {
                calculatedMenu.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                calculatedMenu.setCode(code);
                if (code != CODE_SUCCESS) {
                    return calculatedMenu;
                }
                jsonData = jsonObject.getJSONObject("data");
                // menuamount and boxamount are read as ints, while the money fields and distance
                // go through getDouble and are narrowed to float.
                calculatedMenu.setMenuamount(jsonData.getInt("menuamount"));
                calculatedMenu.setMenumoney((float) jsonData.getDouble("menumoney"));
                calculatedMenu.setBoxamount(jsonData.getInt("boxamount"));
                calculatedMenu.setBoxmoney((float) jsonData.getDouble("boxmoney"));
                calculatedMenu.setDismoney((float) jsonData.getDouble("dismoney"));
                calculatedMenu.setSummoney((float) jsonData.getDouble("summoney"));
                calculatedMenu.setSendmoney((float) jsonData.getDouble("sendmoney"));
                calculatedMenu.setDistance((float) jsonData.getDouble("distance"));

                // The send-time list is built locally and set only after every entry is read.
                // optString turns each element into text and does not throw, so once the array is
                // found this loop cannot fail.
                JSONArray jsonArray = jsonData.getJSONArray("sendTime");
                List<String> time = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    time.add(jsonArray.optString(i));
                }
                calculatedMenu.setSendTimes(time);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return calculatedMenu;
    }


    /**
     * Fetches one page of the member's orders, passing page and row to the data manager unchanged.
     * "count" is stored as sent and is not checked against the length of order_list.
     */
    public synchronized UserOrders findUserOrder(int member_id, int page, int row) {
        String jsonStr = dataManager.findOrderListGet(member_id, page, row);
        UserOrders userOrders = new UserOrders();
        try {
            if (jsonStr == null) {
                userOrders.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                userOrders.setCode(code);
                if (code != CODE_SUCCESS) {
                    return userOrders;
                }
                // Here "data" is an object that holds both the count and the order_list array. A
                // missing count throws before any order is read.
                jsonData = jsonObject.getJSONObject("data");
                userOrders.setCount(jsonData.getInt("count"));
                JSONArray jsonOrderArray = jsonData.getJSONArray("order_list");
                // Each UserOrder is appended only after its seven fields are read. A failure
                // partway through the list keeps the earlier orders and stops there.
                for (int i = 0; i < jsonOrderArray.length(); i++) {
                    JSONObject jsonOrder = jsonOrderArray.getJSONObject(i);
                    UserOrder userOrder = new UserOrder();
                    userOrder.setOrder_id(jsonOrder.getInt("order_id"));
                    userOrder.setOrdernumber(jsonOrder.getString("ordernumber"));
                    userOrder.setBrand_name(jsonOrder.getString("brand_name"));
                    userOrder.setStore_name(jsonOrder.getString("store_name"));
                    userOrder.setSummoney((float) jsonOrder.getDouble("summoney"));
                    userOrder.setStatus(jsonOrder.getInt("status"));
                    userOrder.setOrdertime(jsonOrder.getString("ordertime"));

                    userOrders.getUserOrders().add(userOrder);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userOrders;
    }

    /**
     * Parses the same Order layout as createOrder, field for field, for an order fetched by member
     * and order id. A change to the Order fields has to be made in both methods to keep them
     * matching.
     */
    public synchronized Order orderDetail(int member_id, int order_id) {
        String jsonStr = dataManager.orderDetailGet(member_id, order_id);
        Order order = new Order();
        try {
            if (jsonStr == null) {
                order.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                order.setCode(code);
                if (code != CODE_SUCCESS) {
                    return order;
                }
                jsonData = jsonObject.getJSONObject("data");
                order.setOrder_id(jsonData.getInt("order_id"));
                order.setOrdernumber(jsonData.getString("ordernumber"));
                order.setBrand_name(jsonData.getString("brand_name"));
                order.setStore_name(jsonData.getString("store_name"));
                order.setUsername(jsonData.getString("username"));
                order.setMobile(jsonData.getString("mobile"));
                order.setAddress(jsonData.getString("address"));
                order.setPaytype(jsonData.getInt("paytype"));
                order.setOrdertime(jsonData.getString("ordertime"));
                order.setInvoice(jsonData.getInt("invoice"));
                order.setInvoice_title(jsonData.getString("invoice_title"));
                order.setRemark(jsonData.getString("remark"));
                order.setDelivertime(jsonData.getString("delivertime"));
                order.setSummoney((float) jsonData.getDouble("summoney"));
                order.setMenumoney((float) jsonData.getDouble("menumoney"));
                order.setBoxmoney((float) jsonData.getDouble("boxmoney"));
                order.setSendmoney((float) jsonData.getDouble("sendmoney"));
                order.setCouponmoney((float) jsonData.getDouble("couponmoney"));
                order.setDistype(jsonData.getInt("distype"));
                order.setDismoney((float) jsonData.getDouble("dismoney"));
                order.setStatus(jsonData.getInt("status"));
                order.setStatus_time(jsonData.getString("status_time"));
                order.setUrge_number(jsonData.getInt("urge_number"));
                // As in createOrder, the menu list is set only once every line has parsed.
                JSONArray jsonMenus = jsonData.getJSONArray("ordermenu");
                List<OrderMenu> orderMenus = new ArrayList<OrderMenu>();
                for (int i = 0; i < jsonMenus.length(); i++) {
                    JSONObject jsonMenu = jsonMenus.getJSONObject(i);
                    OrderMenu orderMenu = new OrderMenu();
                    orderMenu.setMenuname(jsonMenu.getString("menuname"));
                    orderMenu.setPrice((float) jsonMenu.getDouble("price"));
                    orderMenu.setNumber(jsonMenu.getInt("number"));
                    orderMenu.setAmount((float) jsonMenu.getDouble("amount"));
                    orderMenus.add(orderMenu);
                }
                order.setOrderMenus(orderMenus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return order;
    }

    /**
     * Calls the urge request for the order and stores data.urge_number as the urge count. On a
     * non-200 code only the code is set.
     */
    public synchronized JsonResultBean urgeOrder(int member_id, int order_id) {
        String jsonStr = dataManager.urgeOrderGet(member_id, order_id);
        JsonResultBean jsonResultBean = new JsonResultBean();
        try {
            if (jsonStr == null) {
                jsonResultBean.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                jsonResultBean.setCode(code);
                if (code == CODE_SUCCESS) {
                    jsonData = jsonObject.getJSONObject("data");
                    jsonResultBean.setUrge_count(jsonData.getInt("urge_number"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonResultBean;
    }

    /**
     * As in findAddress, a null response marks the result as disconnected (code 404).
     */
    public synchronized Brands findBrand(String address, float longitude, float latitude, String brand_name) {
        String jsonStr = dataManager.findBrandGet(address, longitude, latitude, brand_name);
        Brands brands = new Brands();
        try {
            if (jsonStr == null) {
                brands.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                brands.setCode(code);
                if (code == CODE_SUCCESS) {
                    JSONArray jsonBrands = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonBrands.length(); i++) {
                        jsonData = jsonBrands.getJSONObject(i);
                        Brand brand = new Brand();
                        brand.setBrand_id(jsonData.getInt("brand_id"));
                        brand.setBrand_name(jsonData.getString("brand_name"));
                        brands.getBrands().add(brand);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return brands;
    }

    /**
     * Resolves a brand and a point to a single store id. Only data.store_id is read, and on a
     * non-200 code the store id is never written.
     */
    public synchronized JsonResultBean brandStore(int brand_id, float longitude, float latitude) {
        String jsonStr = dataManager.brandStoreGet(brand_id, longitude, latitude);
        JsonResultBean jsonResultBean = new JsonResultBean();
        try {
            if (jsonStr == null) {
                jsonResultBean.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                jsonResultBean.setCode(code);
                if (code == CODE_SUCCESS) {
                    jsonData = jsonObject.getJSONObject("data");
                    jsonResultBean.setStore_id(jsonData.getInt("store_id"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonResultBean;
    }

    /**
     * Reads only data.store_number. arountStoreList reads the same count together with the stores
     * themselves.
     */
    public synchronized JsonResultBean arountStoreCount(int member_id, String address, float longitude, float latitude) {
        String jsonStr = dataManager.aroundStoreCountGet(member_id, address, longitude, latitude);
        JsonResultBean jsonResultBean = new JsonResultBean();
        try {
            if (jsonStr == null) {
                jsonResultBean.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                jsonResultBean.setCode(code);
                if (code == CODE_SUCCESS) {
                    jsonData = jsonObject.getJSONObject("data");
                    jsonResultBean.setStore_number(jsonData.getInt("store_number"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonResultBean;
    }

    /**
     * All ten query parameters go to the data manager unchanged, so this method only parses. The
     * count and each store's twelve fields are read without defaults, and each Store is appended
     * only after all of them are set.
     */
    public synchronized Stores arountStoreList(int member_id, String address, float longitude, float latitude, String keyword, String type_id, int discount, int sort, int page, int row) {
        String jsonStr = dataManager.aroundStoreListGet(member_id, address, longitude, latitude, keyword, type_id, discount, sort, page, row);
        Stores stores = new Stores();
        try {
            if (jsonStr == null) {
                stores.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                stores.setCode(code);
                if (code == CODE_SUCCESS) {
                    jsonData = jsonObject.getJSONObject("data");
                    stores.setStore_number(jsonData.getInt("store_number"));
                    JSONArray jsonStores = jsonData.getJSONArray("stores");
                    for (int i = 0; i < jsonStores.length(); i++) {
                        JSONObject jsonStore = jsonStores.getJSONObject(i);
                        Store store = new Store();
                        store.setStore_id(jsonStore.getInt("store_id"));
                        store.setStore_name(jsonStore.getString("store_name"));
                        store.setBrand_id(jsonStore.getInt("brand_id"));
                        store.setBrand_name(jsonStore.getString("brand_name"));
                        store.setLogo(jsonStore.getString("logo"));
                        store.setType_id(jsonStore.getInt("type_id"));
                        store.setType_name(jsonStore.getString("type_name"));
                        store.setDiscount(jsonStore.getInt("discount"));
                        store.setEat_amount(jsonStore.getInt("eat_amount"));
                        store.setPerson_price(jsonStore.getInt("person_price"));
                        // is_open and is_makeorder are kept as ints rather than booleans, so
                        // callers compare them with numbers.
                        store.setIsOpen(jsonStore.getInt("is_open"));
                        store.setIsMakeOrder(jsonStore.getInt("is_makeorder"));

                        stores.getStores().add(store);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return stores;
    }

    /**
     * Parses a three-level menu. Categories sit in all_menu, and each category has limit_time
     * windows and menus. Each menu has its packages. Every level appends its object only after its
     * own inner loops finish. A JSONException deep in one menu therefore drops that whole category
     * and every later one, while earlier categories stay in the result.
     */
    public synchronized StoreMenus storeMenu(int store_id) {
        String jsonStr = dataManager.storeMenuGet(store_id);
        // Logs the raw menu response at error level before parsing, as accountLogin does for its
        // response.
        Log.e("CZW_DianCan", "jsonStr = " + jsonStr);
        StoreMenus storeMenus = new StoreMenus();
        try {
            if (jsonStr == null) {
                storeMenus.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                storeMenus.setCode(code);
                if (code == CODE_SUCCESS) {
                    jsonData = jsonObject.getJSONObject("data");
                    storeMenus.setIs_open(jsonData.getInt("is_open"));
                    storeMenus.setIs_cash(jsonData.getInt("is_cash"));
                    storeMenus.setIs_pos(jsonData.getInt("is_pos"));
                    storeMenus.setIs_online(jsonData.getInt("is_online"));
                    // min_price is read with getInt, while menu prices are read as doubles.
                    // org.json truncates a fractional value here, so 15.5 becomes 15.
                    storeMenus.setMinPrice(jsonData.getInt("min_price"));
                    storeMenus.setExplain(jsonData.getString("explain"));
                    JSONArray jsonStoreMenus = jsonData.getJSONArray("all_menu");
                    for (int i = 0; i < jsonStoreMenus.length(); i++) {
                        JSONObject jsonStoreMenu = jsonStoreMenus.getJSONObject(i);
                        StoreMenu storeMenu = new StoreMenu();
                        storeMenu.setMenutype_id(jsonStoreMenu.getInt("menutype_id"));
                        storeMenu.setMenutype_name(jsonStoreMenu.getString("menutype_name"));
                        storeMenu.setIs_limit(jsonStoreMenu.getInt("is_limit"));
                        storeMenu.setIsSelling(jsonStoreMenu.getInt("is_selling"));
                        storeMenu.setLimitAlert(jsonStoreMenu.getString("limit_alert"));
                        // getJSONArray throws when the key is absent, so every category needs a
                        // limit_time array, even an empty one.
                        JSONArray jsonLimitTimes = jsonStoreMenu.getJSONArray("limit_time");
                        for (int j = 0; j < jsonLimitTimes.length(); j++) {
                            LimitTime limitTime = new LimitTime();
                            JSONObject jsonLimitTime = jsonLimitTimes.getJSONObject(j);
                            limitTime.setWeek(jsonLimitTime.getInt("week"));
                            limitTime.setStarttime(jsonLimitTime.getString("starttime"));
                            limitTime.setEndtime(jsonLimitTime.getString("endtime"));
                            storeMenu.getLimitTimes().add(limitTime);
                        }
                        JSONArray jsonMenuItems = jsonStoreMenu.getJSONArray("menus");

                        for (int j = 0; j < jsonMenuItems.length(); j++) {
                            MenuItem menuItem = new MenuItem();
                            JSONObject jsonMenuItem = jsonMenuItems.getJSONObject(j);
                            menuItem.setMenu_id(jsonMenuItem.getInt("menu_id"));
                            menuItem.setMenu_name(jsonMenuItem.getString("menu_name"));
                            menuItem.setMenu_money((float) jsonMenuItem.getDouble("menu_money"));
                            menuItem.setMenu_img(jsonMenuItem.getString("menu_img"));
                            menuItem.setMenu_box(jsonMenuItem.getInt("menu_box"));
                            menuItem.setIs_package(jsonMenuItem.getInt("is_package"));
                            menuItem.setIs_clear(jsonMenuItem.getInt("is_clear"));
                            // Likewise every menu needs a packages array, even an empty one.
                            // Without it the whole category is lost.
                            JSONArray jsonPackageMenus = jsonMenuItem.getJSONArray("packages");
                            for (int k = 0; k < jsonPackageMenus.length(); k++) {
                                JSONObject jsonPackageMenu = jsonPackageMenus.getJSONObject(k);
                                PackageMenu packageMenu = new PackageMenu();
                                packageMenu.setAmount(jsonPackageMenu.getInt("amount"));
                                packageMenu.setName(jsonPackageMenu.getString("name"));
                                menuItem.getPackageMenus().add(packageMenu);
                            }

                            storeMenu.getMenuItems().add(menuItem);
                        }

                        storeMenus.getStoreMenus().add(storeMenu);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return storeMenus;
    }

    /**
     * Turns the day list and the per-day time groups into a list with one single-key map per day,
     * merging both time groups of a day into one list. Example: sendDay ["A","B"] and sendTime
     * [[["11:00","11:30"],["17:00"]],[["12:00"]]] give [{A=[11:00, 11:30, 17:00]}, {B=[12:00]}].
     */
    public synchronized SendDateTime findSendDateTime(int store_id, float longitude, float latitude) {
        String jsonStr = dataManager.sendTimeGet(store_id, longitude, latitude);
        SendDateTime sendDateTimes = new SendDateTime();
        try {
            if (jsonStr == null) {
                sendDateTimes.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                sendDateTimes.setCode(code);
                if (code == CODE_SUCCESS) {
                    jsonData = jsonObject.getJSONObject("data");
                    JSONArray jsonSendDay = jsonData.getJSONArray("sendDay");
                    JSONArray jsonSendTime = jsonData.getJSONArray("sendTime");
                    // Days and time lists are paired by index. Entry i of "sendTime" belongs to
                    // entry i of "sendDay". The loop runs over "sendDay", so "sendTime" needs at
                    // least as many entries. A shorter one makes getJSONArray(i) throw a
                    // JSONException, so the days read so far are returned.
                    for (int i = 0; i < jsonSendDay.length(); i++) {
                        // A fresh map per day keeps the days in list order. A day name repeated in
                        // sendDay yields two separate entries rather than one merged key.
                        Map<String, List<String>> sendDateTime = new HashMap<String, List<String>>();
                        List<String> sendTime = new ArrayList<String>();
                        JSONArray jsonSendTimeItem = jsonSendTime.getJSONArray(i);
                        JSONArray jsonSendTimeItem1 = jsonSendTimeItem.getJSONArray(0);
                        // optJSONArray returns null instead of throwing when there is no second
                        // group or it is not an array, which the null check below relies on.
                        JSONArray jsonSendTimeItem2 = jsonSendTimeItem.optJSONArray(1);
                        for (int j = 0; j < jsonSendTimeItem1.length(); j++) {
                            sendTime.add(jsonSendTimeItem1.optString(j));
                        }
                        // Only the second group is null-checked. A day whose entry lacks the first
                        // inner array fails above, with a JSONException.
                        if (jsonSendTimeItem2 != null) {
                            for (int j = 0; j < jsonSendTimeItem2.length(); j++) {
                                sendTime.add(jsonSendTimeItem2.optString(j));
                            }
                        }
                        // Since i stays within sendDay's range, optString always finds an element
                        // here and uses its text as the key.
                        sendDateTime.put(jsonSendDay.optString(i), sendTime);
                        sendDateTimes.getSendDateTimes().add(sendDateTime);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sendDateTimes;
    }

    /**
     * Reads the delivery fee and distance for one store at the given point. Both are narrowed from
     * double to float, and on a non-200 code neither is written.
     */
    public synchronized StoreSendMoney getSendMoney(int store_id, float longitude, float latitude) {
        String jsonStr = dataManager.sendMoneyGet(store_id, longitude, latitude);
        StoreSendMoney storeSendMoney = new StoreSendMoney();
        try {
            if (jsonStr == null) {
                storeSendMoney.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                storeSendMoney.setCode(code);
                if (code == CODE_SUCCESS) {
                    jsonData = jsonObject.getJSONObject("data");
                    storeSendMoney.setSendmoney((float) jsonData.getDouble("sendmoney"));
                    storeSendMoney.setDistance((float) jsonData.getDouble("distance"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return storeSendMoney;
    }

    /**
     * typeid is read with getString, so a numeric id in the JSON arrives as its text form, such as
     * "3".
     */
    public synchronized MenuTypes findMenuType(String address, float longitude, float latitude) {
        String jsonStr = dataManager.storeTasteGet(address, longitude, latitude);
        MenuTypes menuTypes = new MenuTypes();
        try {
            if (jsonStr == null) {
                menuTypes.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                menuTypes.setCode(code);
                if (code == CODE_SUCCESS) {
                    JSONArray jsonMenuTypes = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonMenuTypes.length(); i++) {
                        MenuType menuType = new MenuType();
                        JSONObject jsonMenuType = jsonMenuTypes.getJSONObject(i);
                        menuType.setTypeid(jsonMenuType.getString("typeid"));
                        menuType.setTypename(jsonMenuType.getString("typename"));
                        menuTypes.getMenuTypes().add(menuType);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return menuTypes;
    }

    /**
     * Each entry gives store and brand ids, names and a logo. A HistoryStore is appended only
     * after all five fields are read.
     */
    public synchronized HistoreStores findHistoryStore(int member_id, String address, float longitude, float latitude) {
        String jsonStr = dataManager.historyStoreGet(member_id, address, longitude, latitude);
        HistoreStores historyStores = new HistoreStores();
        try {
            if (jsonStr == null) {
                historyStores.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                historyStores.setCode(code);
                if (code == CODE_SUCCESS) {
                    JSONArray jsonHistoryStores = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonHistoryStores.length(); i++) {
                        HistoryStore historyStore = new HistoryStore();
                        JSONObject jsonHistoryStore = jsonHistoryStores.getJSONObject(i);
                        historyStore.setStore_id(jsonHistoryStore.getInt("store_id"));
                        historyStore.setStore_name(jsonHistoryStore.getString("store_name"));
                        historyStore.setBrand_id(jsonHistoryStore.getInt("brand_id"));
                        historyStore.setBrand_name(jsonHistoryStore.getString("brand_name"));
                        historyStore.setLogo(jsonHistoryStore.getString("logo"));
                        historyStores.getHistoryStores().add(historyStore);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return historyStores;
    }

    /**
     * Builds the list of pairs of an int "discount" value and a name, in the order the server
     * sends them.
     */
    public synchronized Discounts findStoreDiscount(String address, float longitude, float latitude) {
        String jsonStr = dataManager.storeDiscountGet(address, longitude, latitude);
        Discounts discounts = new Discounts();
        try {
            if (jsonStr == null) {
                discounts.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                discounts.setCode(code);
                if (code == CODE_SUCCESS) {
                    JSONArray jsonDiscounts = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonDiscounts.length(); i++) {
                        Discount discount = new Discount();
                        JSONObject jsonDiscount = jsonDiscounts.getJSONObject(i);
                        discount.setDiscount(jsonDiscount.getInt("discount"));
                        discount.setName(jsonDiscount.getString("name"));
                        discounts.getDiscounts().add(discount);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return discounts;
    }

    /**
     * Builds the list of pairs of an int "sort" value and a name, in server order. A missing field
     * stops the list at the entries read so far.
     */
    public synchronized SortItems findStoreSort(String address, float longitude, float latitude) {
        String jsonStr = dataManager.storeSortGet(address, longitude, latitude);
        SortItems sortItems = new SortItems();
        try {
            if (jsonStr == null) {
                sortItems.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                sortItems.setCode(code);
                if (code == CODE_SUCCESS) {
                    JSONArray jsonSortItems = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonSortItems.length(); i++) {
                        SortItem sortItem = new SortItem();
                        JSONObject jsonSortItem = jsonSortItems.getJSONObject(i);
                        sortItem.setSort(jsonSortItem.getInt("sort"));
                        sortItem.setName(jsonSortItem.getString("name"));
                        sortItems.getSortItems().add(sortItem);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sortItems;
    }

    /**
     * Only brand_name is read for each entry, so brand ids stay at the Brand default. Unlike
     * findBrand, this method never assigns jsonData.
     */
    public synchronized Brands hotBrandGet(String address, float longitude, float latitude) {
        String jsonStr = dataManager.hotBrandGet(address, longitude, latitude);
        Brands brands = new Brands();
        try {
            if (jsonStr == null) {
                brands.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                brands.setCode(code);
                if (code == CODE_SUCCESS) {
                    JSONArray jsonBrands = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonBrands.length(); i++) {
                        Brand brand = new Brand();
                        brand.setBrand_name(jsonBrands.getJSONObject(i).getString("brand_name"));
                        brands.getBrands().add(brand);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return brands;
    }

    /**
     * 获取优惠券列表
     */
    public synchronized Coupons findCoupon(int member_id) {
        String jsonStr = dataManager.couponListGet(member_id);
        Coupons coupons = new Coupons();
        try {
            if (jsonStr == null) {
                coupons.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                coupons.setCode(code);
                if (code == CODE_SUCCESS) {
                    JSONArray jsonCoupons = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonCoupons.length(); i++) {
                        Coupon coupon = new Coupon();
                        JSONObject jsonCoupon = jsonCoupons.getJSONObject(i);
                        coupon.setCoupon_id(jsonCoupon.getInt("coupon_id"));
                        coupon.setCoupon_name(jsonCoupon.getString("coupon_name"));
                        coupon.setCoupon_no(jsonCoupon.getString("coupon_no"));
                        coupon.setMoney(jsonCoupon.getString("money"));
                        coupon.setGet_time(jsonCoupon.getString("get_time"));
                        coupon.setStatus(jsonCoupon.getInt("status"));
                        coupon.setStart_time(jsonCoupon.getString("start_time"));
                        coupon.setEnd_time(jsonCoupon.getString("end_time"));
                        coupons.getCoupons().add(coupon);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return coupons;
    }

    /**
     * 优惠券验证
     */
    public synchronized CouponVerify verifyCoupon(String coupon_no, int member_id, String price, String mobile) {
        String jsonStr = dataManager.couponVerifyGet(coupon_no, member_id, price, mobile);
        CouponVerify couponVerifty = new CouponVerify();
        try {
            if (jsonStr == null) {
                couponVerifty.setNetConnected(false);
            } else {
                jsonObject = new JSONObject(jsonStr);
                int code = jsonObject.getInt("code");
                couponVerifty.setCode(code);
                if (code == CODE_SUCCESS) {
                    jsonData = jsonObject.getJSONObject("data");
                    couponVerifty.setCoupon_no(jsonData.getString("coupon_no"));
                    couponVerifty.setCode(jsonData.getInt("code"));
                    couponVerifty.setError(jsonData.getString("error"));
                    // Read with getDouble and narrowed to float, so a money value such as 10 is
                    // stored as 10.0.
                    couponVerifty.setMoney((float) jsonData.getDouble("money"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return couponVerifty;
    }
}
