/*
 * Lets the user choose a location in one of four ways: typing for live place suggestions, pressing
 * search to take the first match, tapping one of their saved addresses, or locating the device
 * through the AMap SDK. Every successful path writes the address text, latitude, longitude and
 * ADDRESS_CHANGED = 1 into shared preferences, then opens HomePageActivity with CLEAR_TOP and
 * finishes. The query field is shared between search launches and callbacks so that late results
 * can be recognised and dropped. The saved-address fetch and location results reach the UI through
 * the handler.
 */
package cn.valrenor.order.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.bean.Address;
import cn.valrenor.order.bean.Addresses;
import cn.valrenor.order.datacenter.parser.DataParser;
import cn.valrenor.order.view.UIHelper;
import cn.valrenor.order.view.adapter.AddressListAdapter;
import cn.valrenor.order.view.util.ClearAutoCompleteTextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the geocode, POI and location listener interfaces, so the activity itself receives
 * the saved-address geocodes, the suggestion searches and the location fixes.
 */
public class SearchAddressActivity extends BaseActivity implements
		OnGeocodeSearchListener, OnPoiSearchListener, AMapLocationListener {

	/**
	 * Message codes for the handler: one for the server address fetch and two for the outcome of
	 * the location request.
	 */
	private static final int FETCH_ADDRESS_SUCCESS = 0x01;
	private static final int FETCH_LOCATION_SUCCESS = 0x02;
	private static final int FETCH_LOCATION_FAIL = 0x03;
	private ClearAutoCompleteTextView addressAutoCompleteEdt; // 输入地址列表
	private Button obtainAddressBtn;
	private View actionbar;
	private DataParser dataParser;
	private ArrayAdapter<String> adapter;
	private ListView addressListView;
	private GeocodeSearch geocodeSearch;
	private SharedPreferences sp;

	/**
	 * query 存储地址输入框中的关键字
	 */
	private Query query;
	/**
	 * Last text typed into the input; each change is passed straight to doSearch.
	 */
	private String keyWord;
	private ImageView back;
	private LocationManagerProxy locationManager;
	/**
	 * Latest POI result list. The drop-down click indexes it by position, so it must stay in the
	 * same order as locationList, which is built from it.
	 */
	private List<PoiItem> poiItems;
	private List<String> locationList;// 存储地址的列表
	/**
	 * Saved address strings from the server, shown in the recent-address list; a tap uses the same
	 * index to pick the address to geocode.
	 */
	private List<String> addressList;
	private Addresses addresses;
	private AddressListAdapter addressListAdapter;
	/**
	 * A value of 0 means no member id is stored, and the saved-address fetch is skipped.
	 */
	private int member_id = 0;
	/**
	 * address, lat and lnt are filled by the location callback and read by the handler when
	 * FETCH_LOCATION_SUCCESS arrives.
	 */
	private String address = "";
	private float lat = 0, lnt = 0;

	/**
	 * Created while the activity is built on the main thread, so messages sent from the worker
	 * thread or the location callback run here on the UI thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FETCH_ADDRESS_SUCCESS:
				addressListAdapter = new AddressListAdapter(
						SearchAddressActivity.this, addressList);
				addressListView.setAdapter(addressListAdapter);
				addressListAdapter.notifyDataSetChanged();
				UIHelper.dismissProDialog();
				break;

			case FETCH_LOCATION_FAIL: {
				Toast.makeText(SearchAddressActivity.this,
						getString(R.string.location_error), Toast.LENGTH_SHORT)
						.show();
				UIHelper.dismissProDialog();
				break;
			}
			// Unlike the other success paths, this one does not write "search_address", so
			// onResume's prefill still shows the last searched text.
			case FETCH_LOCATION_SUCCESS: {
				Intent intent = new Intent(SearchAddressActivity.this,
						HomePageActivity.class);
				UIHelper.dismissProDialog();
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(DianCanApplication.ADDRESS, address);
				editor.putFloat(DianCanApplication.LAT, lat);
				editor.putFloat(DianCanApplication.LNT, lnt);
				editor.putInt(DianCanApplication.ADDRESS_CHANGED, 1);
				// commit writes synchronously, so the new values are stored before
				// HomePageActivity starts and reads them.
				editor.commit();
				// With CLEAR_TOP, an existing HomePageActivity in the back stack is brought
				// forward and the activities above it are removed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

			}
			}
			// Runs after every message and re-enables the locate button that was disabled on
			// click.
			obtainAddressBtn.setEnabled(true);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_address);
		dataParser = DataParser.getInstance();
		addresses = new Addresses();
		sp = DianCanApplication.getSharePreference();
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);

		obtainAddressBtn = (Button) findViewById(R.id.obtain_address);
		obtainAddressBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The proxy is created only here, on the first tap. Fixes are delivered to
				// onLocationChanged(AMapLocation) on this activity.
				locationManager = LocationManagerProxy
						.getInstance(SearchAddressActivity.this);
				locationManager.requestLocationData(LocationProviderProxy.AMapNetwork,
						-1, 10,SearchAddressActivity.this);// 启动位置更新
				locationManager.setGpsEnable(true);

				UIHelper.showProDialog(SearchAddressActivity.this,
						getString(R.string.locating_now));

				// Disabled while locating so a second tap cannot start another request; the
				// handler turns it back on.
				obtainAddressBtn.setEnabled(false);
			}
		});
		addressList = new ArrayList<String>();

		actionbar = LayoutInflater.from(this).inflate(
				R.layout.action_bar_enter_address, null);
		actionbar.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.close_zoom_enter,
								R.anim.close_zoom_exit);

					}
				});
		setCustomActionBar(actionbar);

		// The input sits inside the custom action bar, so it is looked up on that view rather than
		// on the content layout.
		addressAutoCompleteEdt = (ClearAutoCompleteTextView) actionbar
				.findViewById(R.id.address);

		// 设置AutoCompleteTextView
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// The suggestion drop-down is sized to the full screen width.
		int windowWidth = wm.getDefaultDisplay().getWidth();
		addressAutoCompleteEdt.setDropDownHeight(LayoutParams.WRAP_CONTENT);
		addressAutoCompleteEdt.setDropDownWidth(windowWidth);
		addressAutoCompleteEdt
				.setDropDownBackgroundResource(R.color.global_bacground_white);

		addressAutoCompleteEdt.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position matches an index into poiItems because onPoiSearched added the
				// titles to locationList in the same order.
				PoiItem item = poiItems.get(position);
				Intent intent = new Intent(SearchAddressActivity.this,
						HomePageActivity.class);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(DianCanApplication.ADDRESS, item.getTitle());
				// Stored so that onResume refills the input with this title next time.
				editor.putString("search_address",
						item.getTitle());
				editor.putFloat(DianCanApplication.LAT, (float) item
						.getLatLonPoint().getLatitude());
				editor.putFloat(DianCanApplication.LNT, (float) item
						.getLatLonPoint().getLongitude());
				editor.putInt(DianCanApplication.ADDRESS_CHANGED, 1);
				editor.commit();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			}
		});

		addressAutoCompleteEdt
				.setOnEditorActionListener(new OnEditorActionListener() {
					
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the search action triggers a lookup, but the method returns true
						// for every action, so all editor actions are consumed.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							String address = v.getEditableText().toString();
							// Empty input only shows a prompt; no dialog is opened and no search
							// is made.
							if (address.isEmpty()) {
								Toast.makeText(getApplicationContext(),
										getString(R.string.input_address),
										Toast.LENGTH_SHORT).show();
								return true;
							}
							UIHelper.showProDialog(SearchAddressActivity.this,
									"正在解析地址...");
							// The dialog opened above is dismissed inside that method's result
							// listener.
							doSearchAndPickFirst(address);
						}
						return true;
					}
				});

		addressListView = (ListView) findViewById(R.id.recent_address_list);
		addressListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Geocodes the tapped saved address; onGeocodeSearched receives the result and
				// does the navigation.
				getLatlon(addressList.get(position));
			}
		});

		// Starts as an empty list; onPoiSearched fills it and sets a new adapter when results
		// arrive.
		locationList = new ArrayList<String>();
		adapter = new ArrayAdapter<String>(this,
				R.layout.list_item_address_location, R.id.text, locationList);
		addressAutoCompleteEdt.setAdapter(adapter);
		/**
		 * 对addressAutoCompleteEdt添加文字改变监听事件
		 */
		addressAutoCompleteEdt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every text change clears the suggestions and starts a new asynchronous search,
				// which replaces the query field. For example, if the result for "a" arrives after
				// the search for "ab" has started, it no longer equals query and is ignored.
				locationList.clear();
				keyWord = s.toString();
				doSearch(keyWord);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

			}
		});

		// Falls back to 0 when no member id has been saved.
		member_id = sp.getInt(DianCanApplication.USERNAME_MEBERID, 0);

		if (member_id != 0) {
			fetchAddressList();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// setText fires the text watcher, so each resume also runs doSearch on the restored text.
		addressAutoCompleteEdt.setText(DianCanApplication.getSharePreference()
				.getString("search_address", ""));
	}

	/**
	 * @Description 从网络获取数据
	 */

	public void fetchAddressList() {
		// The network call runs off the main thread. If the response code is not 200, no message
		// is sent and the list stays as it was.
		new Thread() {
			@Override
			public void run() {
				addresses = dataParser.findAddress(member_id);
				if (addresses.getCode() == 200) {
					// The list is built before the message is sent, so the handler sees it
					// complete.
					addressConvertToString();
					handler.sendEmptyMessage(FETCH_ADDRESS_SUCCESS);
				}
			}
		}.start();
	}

	/**
	 * 将服务器的Addresses转换为字符串地址列表
	 */
	public void addressConvertToString() {
		// Cleared first so that repeated fetches do not pile up duplicates.
		addressList.clear();
		for (Address address : addresses.getAddresses()) {
			addressList.add(address.getAddress());
		}
	}

	@Override
	protected void onDestroy() {
		// Null when the locate button was never tapped. Otherwise updates are stopped and the
		// proxy is released before the activity goes away.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
		super.onDestroy();
	}

	/**
	 * 开始进行poi搜索
	 */
	private void doSearch(String keyWord) {

		// 第一个参数表示搜索字符串，第二个参数表示POI搜索类型(汽车服务|汽车销售|
		// 汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|
		// 住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|
		// 金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施),
		// POI搜索类型共分为以上20种：汽车服务|汽车销售|
		// 汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|
		// 住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|
		// 金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施。
		// 第三个参数表示POI搜索区域（空字符串代表全国）
		int currentPage = 0;
		// The search covers the area given by R.string.shanghai, and the new query is kept in the
		// field that onPoiSearched compares results against.
		query = new PoiSearch.Query(keyWord, "", getString(R.string.shanghai));
		// 设置每页最多返回多少条poiItem
		query.setPageSize(10);
		// 设置查第一页
		query.setPageNum(currentPage);
		query.setPageSize(50);

		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		// Results come back through this activity's onPoiSearched, which fills the suggestion
		// drop-down.
		poiSearch.searchPOIAsyn();
	}

	/**
	 * Builds the same query as doSearch, but uses its own listener that takes the first hit and
	 * navigates instead of filling suggestions.
	 */
	private void doSearchAndPickFirst(String keyWord) {

		// 第一个参数表示搜索字符串，第二个参数表示POI搜索类型(汽车服务|汽车销售|
		// 汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|
		// 住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|
		// 金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施),
		// POI搜索类型共分为以上20种：汽车服务|汽车销售|
		// 汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|
		// 住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|
		// 金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施。
		// 第三个参数表示POI搜索区域（空字符串代表全国）
		int currentPage = 0;
		query = new PoiSearch.Query(keyWord, "", getString(R.string.shanghai));
		// 设置每页最多返回多少条poiItem
		query.setPageSize(10);
		// 设置查第一页
		query.setPageNum(currentPage);
		query.setPageSize(50);

		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(new OnPoiSearchListener() {

			@Override
			public void onPoiSearched(PoiResult result, int rCode) {
				// 有时搜索会很慢，到异步回调poi搜索方法时，用户已经发出新的搜索请求。
				// 所以在这个方法理需判断当前请求和异步回调回来的请求是否相同，只有相同才更新列表
				if (rCode == 0) {// 搜索poi的结果
					// If a keystroke has replaced query since this search started, the result is
					// dropped and the progress dialog stays open.
					if (result != null && result.getQuery() != null
							&& result.getQuery().equals(query)) { // 是否是同一条
						poiItems = result.getPois(); // 取得第一页的poiitem数据
						// No matches: the user is told the address is invalid and stays on this
						// screen.
						if (poiItems == null || poiItems.isEmpty()) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.address_invalid),
									Toast.LENGTH_SHORT).show();
							UIHelper.dismissProDialog();
						} else {
							UIHelper.dismissProDialog();

							// Only the first POI is used; its title and coordinates become the
							// stored location.
							PoiItem item = poiItems.get(0);
							Intent intent = new Intent(
									SearchAddressActivity.this,
									HomePageActivity.class);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString(DianCanApplication.ADDRESS,
									item.getTitle());
							editor.putString("search_address",
									item.getTitle());
							editor.putFloat(DianCanApplication.LAT, (float) item
									.getLatLonPoint().getLatitude());
							editor.putFloat(DianCanApplication.LNT, (float) item
									.getLatLonPoint().getLongitude());
							editor.putInt(DianCanApplication.ADDRESS_CHANGED,
									1);
							editor.commit();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.zoom_enter,
									R.anim.zoom_exit);
						}
					}
				} else {
					// A non-zero result code means the search failed; the dialog is closed and the
					// screen stays as it is.
					Toast.makeText(getApplicationContext(), "请求失败",
							Toast.LENGTH_SHORT).show();
					UIHelper.dismissProDialog();
				}

			}

			@Override
			public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
			}

		});
		poiSearch.searchPOIAsyn();
	}

	/**
	 * POI信息查询回调方法
	 */

	public void onPoiSearched(PoiResult result, int rcode) {
		// 有时搜索会很慢，到异步回调poi搜索方法时，用户已经发出新的搜索请求。
		// 所以在这个方法理需判断当前请求和异步回调回来的请求是否相同，只有相同才更新列表
		if (rcode == 0) {// 搜索poi的结果
			// Drops results from earlier keystrokes by comparing them with the current query
			// field.
			if (result != null && result.getQuery() != null
					&& result.getQuery().equals(query)) { // 是否是同一条
				poiItems = result.getPois(); // 取得第一页的poiitem数据
				if (poiItems != null) {
					locationList.clear();
					for (PoiItem poiItem : poiItems) {
						locationList.add(poiItem.getTitle());
					}
					// A new adapter is built from the refreshed titles and set on the input so the
					// drop-down shows them.
					adapter = new ArrayAdapter<String>(this,
							R.layout.list_item_address_location, R.id.text,
							locationList);
					addressAutoCompleteEdt.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			// A failed suggestion search leaves the previous suggestions in place without any
			// message.
			return;
		}
	}

	/**
	 * POI详情查询回调方法
	 */
	public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
	}

	/**
	 * GeocodeSearch 地址转换经纬度
	 * 
	 * @param name
	 */
	// 地址转换
	public void getLatlon(String name) {
		// This local query hides the POI query field; geocode results are not checked for
		// staleness.
		GeocodeQuery query = new GeocodeQuery(name, getString(R.string.shanghai));
		geocodeSearch.getFromLocationNameAsyn(query);
	}

	/**
	 * On success, only the first geocode match is used, and its formatted address is stored both
	 * as ADDRESS and as the search text.
	 */
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				Intent intent = new Intent(this, HomePageActivity.class);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(DianCanApplication.ADDRESS,
						address.getFormatAddress());
				editor.putString("search_address",
						address.getFormatAddress());
				editor.putFloat(DianCanApplication.LAT, (float) address
						.getLatLonPoint().getLatitude());
				editor.putFloat(DianCanApplication.LNT, (float) address
						.getLatLonPoint().getLongitude());
				editor.putInt(DianCanApplication.ADDRESS_CHANGED, 1);
				editor.commit();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			} else {
				// The request succeeded but found no match, so the user sees a position-invalid
				// message and nothing is stored.
				Toast.makeText(this, getString(R.string.position_invalid),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// A failed geocode says so and leaves the screen as it is.
			Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
			return;
		}

	}

	/**
	 * RegeocodeSearch 经纬度位置转换地址
	 */
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

	}



	/**
	 * Of the two location callbacks, only the AMapLocation one below does any work; this Android
	 * Location one is empty.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}


	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// An error code of 0 marks a usable fix; any other code reports failure through the
		// handler.
		int code = location.getAMapException().getErrorCode();

		if (code == 0) {

			// A fix with no city, or with no extras, reports FETCH_LOCATION_FAIL as well.
			if (location.getCity() != null) {
				lat = (float) location.getLatitude();
				lnt = (float) location.getLongitude();

				Bundle locBundle = location.getExtras();
				if (locBundle != null) {
					// The street name becomes the stored address text.
					address = location.getStreet();
					lat = (float) location.getLatitude();
					lnt = (float) location.getLongitude();
					// Saving and navigation are left to the handler, which reads the address, lat
					// and lnt fields set just above.
					handler.sendEmptyMessage(FETCH_LOCATION_SUCCESS);
				} else {
					handler.sendEmptyMessage(FETCH_LOCATION_FAIL);
				}
			} else {
				handler.sendEmptyMessage(FETCH_LOCATION_FAIL);
			}
		} else {
			handler.sendEmptyMessage(FETCH_LOCATION_FAIL);
		}
	}
}
