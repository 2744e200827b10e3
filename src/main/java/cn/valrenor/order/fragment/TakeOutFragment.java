/*
 * Lists nearby stores for takeout, filtered by taste, discount and sort order, at a location
 * restored from shared preferences or obtained from the AMap location service. onCreateView builds
 * the pull-to-refresh list, the recent-order header, the footer and three filter popups, then
 * initData either loads at once or asks for a location, whose callback then calls getData. Loads
 * run on plain background threads that call DataParser and store the results in shared fields
 * (stores, menuTypes, discounts, sortItems, historeStores), then post a message code to handler,
 * which updates the views. Paging is driven by the page field: scrolling near the end increments
 * it and appends results, while every full reload resets it to zero.
 */
package cn.valrenor.order.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.activity.HomePageActivity;
import cn.valrenor.order.activity.RestaurantActivity;
import cn.valrenor.order.bean.Discount;
import cn.valrenor.order.bean.Discounts;
import cn.valrenor.order.bean.HistoreStores;
import cn.valrenor.order.bean.HistoryStore;
import cn.valrenor.order.bean.MenuType;
import cn.valrenor.order.bean.MenuTypes;
import cn.valrenor.order.bean.SortItem;
import cn.valrenor.order.bean.SortItems;
import cn.valrenor.order.bean.Store;
import cn.valrenor.order.bean.Stores;
import cn.valrenor.order.datacenter.parser.DataParser;
import cn.valrenor.order.view.CircleImageView;
import cn.valrenor.order.view.UIHelper;
import cn.valrenor.order.view.adapter.StoreFilterListAdapter;
import cn.valrenor.order.view.adapter.StoreListAdapter;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AMapLocationListener to receive the position, OnClickListener for the retry and
 * no-data views, and OnScrollListener to trigger paging.
 */
public class TakeOutFragment extends Fragment implements AMapLocationListener,
		OnClickListener, OnScrollListener {
	/**
	 * Message codes that loader threads post to handler; each one selects one branch of
	 * handleMessage.
	 */
	private static final int UPDATE_DATA = 1;
	private static final int ADD_DATA = 2;
	private static final int NETWORK_ERROR = 3;
	private static final int DISMISS_DIALOG = 4;
	private static final int UPDATE_RECENT_STORE = 5;
	private static final int ADD_DATA_FAIL = 6;
	/**
	 * Holds the saved address, coordinates, member id and address-changed flag; read in onCreate
	 * and initData, written in onPause and onDestroy.
	 */
	private SharedPreferences sp;
	private Animation animation;
	private LayoutAnimationController lac;
	private DataParser dataParser;
	/**
	 * Set by the pull gestures and cleared in UPDATE_DATA, where an empty result after a pull
	 * leaves the no_data/list visibility as it was.
	 */
	private boolean isRefresh;
	/**
	 * Recomputed in every onScroll by comparing loaded rows with total; gates the automatic page
	 * load in onScrollStateChanged.
	 */
	private boolean hasMoreData;
	private int lastVisibileItem;
	/**
	 * Parallel to typeArray: index i in one list matches index i in the other, and the taste popup
	 * reads both with the same click position.
	 */
	private List<String> typeIdArray;
	private StoreListAdapter storeListAdapter;
	private List<String> intergratedArray;
	private TextView intergratedBtn;
	private List<String> typeArray;
	private List<String> preferentialArray;
	private TextView tasteBtn;
	private TextView preferentialBtn;
	/**
	 * Parallel to preferentialArray, indexed by the discount popup's click position.
	 */
	private List<Integer> preferentialIDArray;
	/**
	 * Parallel to intergratedArray, indexed by the sort popup's click position.
	 */
	private List<Integer> intergratedIdArray;
	private View root;
	private View header_filter;
	private TextView title;
	private LocationManagerProxy locationManager;
	/**
	 * Zero means no logged-in member; history is then not fetched and the recent-order header is
	 * removed.
	 */
	private int member_id;
	/**
	 * Every fetch guard treats a zero longitude or latitude, or an empty address, as having no
	 * location and skips the request.
	 */
	private float longitude;
	private float latitude;
	private String address;
	/**
	 * discount, sort and type_id are the current filter values sent with every store-list request;
	 * they start as 0, 0 and an empty id.
	 */
	private int discount;
	private int sort;
	private String type_id;
	private ListView storeListView;
	/**
	 * The latest response from the server, replaced by each store-list request.
	 */
	private Stores stores;
	/**
	 * The list the adapter shows: rebuilt from stores on UPDATE_DATA and extended on ADD_DATA;
	 * only its inner list is changed, so the adapter keeps the same object.
	 */
	private Stores bindStores;
	private HistoreStores historeStores;
	private RequestQueue queue;
	/**
	 * topImageViews and topImageLayout each get four entries in the same order, so entry i of both
	 * belongs to the same recent store.
	 */
	private List<CircleImageView> topImageViews;
	private List<View> topImageLayout;
	/**
	 * width and height are the pixel bounds of a drawable, used as the largest size for recent
	 * store logos.
	 */
	private int width;
	private int height;
	private CircleImageView topImage1;
	private CircleImageView topImage2;
	private CircleImageView topImage3;
	private CircleImageView topImage4;
	private View recentOrderView;
	private View recentView1;
	private View recentView2;
	private View recentView3;
	private View recentView4;
	private View intergratedWindowView;
	private PopupWindow intergratedWindow;
	private View preferentialWindowView;
	private PopupWindow preferentialWindow;
	private View tasteWindowView;
	private PopupWindow tasteWindow;
	private MenuTypes menuTypes;
	private Discounts discounts;
	private SortItems sortItems;
	private StoreFilterListAdapter tasteAdapter;
	private StoreFilterListAdapter intergratedAdapter;
	private StoreFilterListAdapter preferentialAdapter;
	private PullToRefreshListView ptrListView;
	private View loadingView;
	private TextView textview_loading;
	private TextView load_retry;
	private TextView no_result;
	private TextView no_data;
	/**
	 * Zero-based page sent to the server; reset to 0 by getData and refreshAroundStoreData,
	 * incremented before each append and decremented when an append fails.
	 */
	private int page;
	private int isAddressChange;
	/**
	 * Store count the server reports; only positive values overwrite it, so a response with no
	 * count keeps the last known total.
	 */
	private long total;
	/**
	 * Sent with every store-list request; nothing in this class changes it from 0.
	 */
	private int row;
	/**
	 * Set when scrolling starts an append and cleared by ADD_DATA or ADD_DATA_FAIL, so scrolling
	 * cannot start a second append while one runs.
	 */
	private boolean isLoadingMore;


	/**
	 * Created when the fragment is constructed, so it uses that thread's looper; loader threads
	 * only post codes here and all view changes happen in handleMessage.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A load that ends after the fragment has left its activity has nothing to show.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case UPDATE_DATA:
				// UPDATE_DATA follows a load at page 0, so the shown list is replaced rather than
				// extended.
				bindStores.getStores().clear();
				bindStores.getStores().addAll(stores.getStores());
				// Example: a pull-down refresh that returns no stores has isRefresh true, so only
				// the flag is reset and no_data stays hidden while the list shown is empty.
				if (bindStores.getStores().size() <= 0) {
					if(isRefresh){
						isRefresh = false;
					}
					else{
					no_data.setVisibility(View.VISIBLE);
					ptrListView.setVisibility(View.GONE);
					no_result.setVisibility(View.GONE);
					}
				} else {
					if(isRefresh){
						isRefresh = false;
					}
					no_data.setVisibility(View.GONE);
					ptrListView.setVisibility(View.VISIBLE);
					no_result.setVisibility(View.GONE);
				}
				// An answer that reports zero stores keeps the previous total.
				if(stores.getStore_number()>0){
				    total = stores.getStore_number();
				}
				// Puts the footer back into its loading state, hiding a retry label left by an
				// earlier failed append.
				loadingView.setVisibility(View.VISIBLE);
				load_retry.setVisibility(View.GONE);
				textview_loading.setVisibility(View.VISIBLE);
				// Rebuilds the layout animation so rows appear one after another, each starting
				// 0.4 of the animation's duration after the previous one.
				animation = AnimationUtils.loadAnimation(getActivity(),
						R.anim.list_anim);
				lac = new LayoutAnimationController(animation);
				lac.setDelay(4 / 10.0f);
				// 顺序显示
				lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
				storeListView.setLayoutAnimation(lac);
				// 垂直滚动渐褪色
				storeListView.setVerticalFadingEdgeEnabled(true);
				storeListAdapter.notifyDataSetChanged();
				// Title set again because a location callback may have changed address since the
				// load began.
				title = ((HomePageActivity) getActivity()).getTakeOutTitle();
				title.setText(address);
				// The check counts one header besides recentOrderView, so a count of two or more
				// means the recent-order header is attached.
				if (historeStores.getHistoryStores().size() <= 0) {
					if (storeListView.getHeaderViewsCount() - 1 >= 1) {
						storeListView.removeHeaderView(recentOrderView);
					}
				}
				// Ends the dialog shown by initData, refreshData or refreshAroundStoreData, and
				// the pull spinner if a pull started this load.
				UIHelper.dismissProDialog();
				if (ptrListView.isRefreshing()) {
					ptrListView.onRefreshComplete();
				}
				break;

			case ADD_DATA:
				// Appends the new page without clearing, so rows accumulate over pages.
				bindStores.getStores().addAll(stores.getStores());
				if (bindStores.getStores().size() <= 0) {
					no_data.setVisibility(View.VISIBLE);
					ptrListView.setVisibility(View.GONE);
					no_result.setVisibility(View.GONE);
				} else {
					no_data.setVisibility(View.GONE);
					ptrListView.setVisibility(View.VISIBLE);
					no_result.setVisibility(View.GONE);
				}
				if(stores.getStore_number()>0){
				    total = stores.getStore_number();
				}
				storeListAdapter.notifyDataSetChanged();
				// Lets the next scroll near the end start another append.
				isLoadingMore = false;
				break;

			// The list stays visible behind no_result so a pull-down can still retry.
			case NETWORK_ERROR:
				no_result.setVisibility(View.VISIBLE);
				ptrListView.setVisibility(View.VISIBLE);
				no_data.setVisibility(View.GONE);
				UIHelper.dismissProDialog();
				if (ptrListView.isRefreshing()) {
					ptrListView.onRefreshComplete();
			    }
				break;
			// Example: loading page 2 fails, page drops back to 1, and tapping load_retry
			// increments it to 2 again, so the same page is requested.
			case ADD_DATA_FAIL:
				loadingView.setVisibility(View.VISIBLE);
				load_retry.setVisibility(View.VISIBLE);
				textview_loading.setVisibility(View.GONE);
				storeListAdapter.notifyDataSetChanged();
				isLoadingMore = false;
				page--;
				break;

            // Ends the dialog and the pull spinner without touching the list.
            case DISMISS_DIALOG:
                UIHelper.dismissProDialog();
                if (ptrListView.isRefreshing()) {
                    ptrListView.onRefreshComplete();
                }
                break;
            // With a member, the header is attached only if it is not already there, then logos
            // are loaded; without one, history is cleared and the header detached.
            case UPDATE_RECENT_STORE:
                if (member_id != 0) {
                    if (storeListView.getHeaderViewsCount() - 1 <= 0) {
                        storeListView.addHeaderView(recentOrderView);
                    }
                    fetchRecentImage();
                } else {
                    historeStores.getHistoryStores().clear();
                    if (storeListView.getHeaderViewsCount() - 1 >= 1) {
                        storeListView.removeHeaderView(recentOrderView);
                    }
                }
                break;
			default:
				break;
			}
		};
	};

	/**
	 * Resets all state, reads the member id, creates the Volley queue and measures a drawable's
	 * size for logo requests.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataParser = DataParser.getInstance();
	    member_id = 0;
		longitude = 0f;
		latitude = 0f;
		address = "";
		isAddressChange = 0;
		discount = 0;
		sort = 0;
		type_id = "";
		page = 0;
		total = 0;
		row=0;
		isLoadingMore = false;
		sp = DianCanApplication.getSharePreference();
		// Overwrites the zero set above with the saved member id, if there is one.
		member_id = sp.getInt(DianCanApplication.USERNAME_MEBERID, 0);
		queue = Volley.newRequestQueue(getActivity());
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds only outWidth and outHeight are filled in; no bitmap is
		// allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(),
				R.drawable.shanghubeijing, options);
		width = options.outWidth;
		height = options.outHeight;

	}
	/**
	 * Saves the current location so initData on the next creation can skip locating.
	 */
	@Override
	public void onPause() {
		Editor editor = sp.edit();
		editor.putString(DianCanApplication.ADDRESS, address);
		editor.putFloat(DianCanApplication.LAT, latitude);
		editor.putFloat(DianCanApplication.LNT, longitude);
		editor.commit();
		MobclickAgent.onPageEnd("HomeScreen");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HomeScreen");
	}
	/**
	 * If ADDRESS_CHANGED is 1, the flag is consumed and the location saved in onPause is kept;
	 * otherwise the saved location is cleared, so the next instance locates again.
	 */
	@Override
	public void onDestroy() {
		isAddressChange = sp.getInt(DianCanApplication.ADDRESS_CHANGED, 0);
		Editor editor = sp.edit();
		if (isAddressChange == 1) {
			editor.putInt(DianCanApplication.ADDRESS_CHANGED, 0);
		}
		else{
			editor.putString(DianCanApplication.ADDRESS, "");
			editor.putFloat(DianCanApplication.LAT, 0.0f);
			editor.putFloat(DianCanApplication.LNT, 0.0f);
		}
		editor.commit();
		// Stops updates before releasing the manager, then drops the reference.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
		// Stops Volley's dispatchers, so queued logo requests are no longer run.
		queue.stop();
		super.onDestroy();
	}

	/**
	 * Creates empty result holders, then loads directly if preferences hold an address and
	 * non-zero coordinates; otherwise shows the locating title, asks for a network location, and
	 * shows a dialog that handler dismisses later.
	 */
	private void initData() {
		stores = new Stores();
		historeStores = new HistoreStores();
		menuTypes = new MenuTypes();
		discounts = new Discounts();
		sortItems = new SortItems();
		address = sp.getString(DianCanApplication.ADDRESS, "");
		latitude = sp.getFloat(DianCanApplication.LAT, 0f);
		longitude = sp.getFloat(DianCanApplication.LNT, 0f);
		// Example: a saved address with latitude 0 fails this test and takes the locating branch.
		if (!TextUtils.isEmpty(address) && latitude != 0 && longitude != 0) {
			title = ((HomePageActivity) getActivity()).getTakeOutTitle();
			if(title!=null){
			title.setText(address);
            }
			refreshData(true);
		} else {
			title = ((HomePageActivity) getActivity()).getTakeOutTitle();
			title.setText(getString(R.string.locating_now));
			locationManager = LocationManagerProxy.getInstance(getActivity());
			locationManager.requestLocationData(
					LocationProviderProxy.AMapNetwork, -1, 10, this);
			locationManager.setGpsEnable(true);
			UIHelper.showProDialog(getActivity(), getText(R.string.dialog_loading_text)
					.toString());
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// swallow touches so they don't reach views underneath
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Order matters: the list, adapter, footer and header exist before initScreenBar wires the
	 * filters, and initData runs last because it may start a load whose results need all of them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout parameters of the XML root are not applied
		// against a container.
		root = inflater.inflate(R.layout.fragment_takeout, null);
		ptrListView = (PullToRefreshListView) root.findViewById(R.id.pull_to_refresh_list);
		ptrListView.setScrollingWhileRefreshingEnabled(false);
		// Only the pull-down gesture is enabled; the labels below configure the loading layout at
		// the end of the list.
		ptrListView.setMode(Mode.PULL_FROM_START);
		ptrListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_load_more));   
		ptrListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));  
		ptrListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load_more)); 
		// The footer shows the loading text, the total store count, or the retry label.
		loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.loading, null);
		textview_loading=(TextView) loadingView.findViewById(R.id.textview_loading);
		load_retry=(TextView) loadingView.findViewById(R.id.load_retry);
		load_retry.setOnClickListener(this);
		no_result = (TextView) root.findViewById(R.id.no_result);
		no_result.setVisibility(View.GONE);
		no_data= (TextView) root.findViewById(R.id.no_data);
		no_data.setVisibility(View.GONE);
		no_data.setOnClickListener(this);
		topImageViews = new ArrayList<CircleImageView>();
		topImageLayout = new ArrayList<View>();
		typeArray = new ArrayList<String>();
		typeIdArray = new ArrayList<String>();
		intergratedArray = new ArrayList<String>();
		intergratedIdArray = new ArrayList<Integer>();
		preferentialArray = new ArrayList<String>();
		preferentialIDArray = new ArrayList<Integer>();
		// The inner ListView; headers, footer, divider and scroll listener go on it rather than on
		// the wrapper.
		storeListView = ptrListView.getRefreshableView();
		// Added before setAdapter, which older platform versions require for footers.
		storeListView.addFooterView(loadingView);
		storeListView.setDivider(null);
		storeListView.setOnScrollListener(this);
		bindStores = new Stores();
		storeListAdapter = new StoreListAdapter(getActivity(), bindStores);
		ptrListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down runs a full reload without the dialog, since the pull spinner
				// already shows progress.
				isRefresh = true;
				refreshData(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Asks for the next page only while fewer stores are loaded than total; otherwise
				// a toast is shown and the spinner ended.
				isRefresh = true;
				if(bindStores.getStores().size()<total){
					page++;
					refreshAroundStoreDataWithPage();
				}
				else{
					Toast.makeText(getActivity(), getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(DISMISS_DIALOG);
				}
			}
		});
		ptrListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions count header rows, so they are subtracted; example: with two headers,
				// position 2 is store 0, and clicks on headers or the footer fall outside the
				// range and are ignored.
				int pos = position
						- storeListView.getHeaderViewsCount();
				if (pos >= 0 && pos < bindStores.getStores().size()) {
					Store store = bindStores.getStores().get(pos);
					// A store with getIsOpen or getIsMakeOrder equal to 0 only gets a toast;
					// otherwise RestaurantActivity opens with its id, store name and brand name.
					if (store.getIsOpen()==0) {
						Toast.makeText(getActivity(), "餐厅暂停营业，选择其他餐厅试试吧", Toast.LENGTH_SHORT).show();
					}
					else if (store.getIsMakeOrder()==0) {
						Toast.makeText(getActivity(), "餐厅暂停营业，选择其他餐厅试试吧", Toast.LENGTH_SHORT).show();
					}
					else {
						Intent intent = new Intent(getActivity(),
								RestaurantActivity.class);
						int storeId = store.getStore_id();
						String storeName = store.getStore_name();
						String brandName = store.getBrand_name();
						intent.putExtra(DianCanApplication.STORE_ID, storeId);
						intent.putExtra(DianCanApplication.STORE_NAME, storeName);
						intent.putExtra(DianCanApplication.BRAND_NAME, brandName);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
					}
				}
			}
		});
		// Inflated here but attached to the list only by UPDATE_RECENT_STORE.
		recentOrderView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_recent_order, null);
		topImage1 = (CircleImageView) recentOrderView
				.findViewById(R.id.circle_1);
		topImage2 = (CircleImageView) recentOrderView
				.findViewById(R.id.circle_2);
		topImage3 = (CircleImageView) recentOrderView
				.findViewById(R.id.circle_3);
		topImage4 = (CircleImageView) recentOrderView
				.findViewById(R.id.circle_4);

		// Added in order, so history entry i maps to circle i+1 and recent_layout i+1.
		topImageViews.add(topImage1);
		topImageViews.add(topImage2);
		topImageViews.add(topImage3);
		topImageViews.add(topImage4);

		recentView1 = recentOrderView.findViewById(R.id.recent_layout_1);
		recentView2 = recentOrderView.findViewById(R.id.recent_layout_2);
		recentView3 = recentOrderView.findViewById(R.id.recent_layout_3);
		recentView4 = recentOrderView.findViewById(R.id.recent_layout_4);

		topImageLayout.add(recentView1);
		topImageLayout.add(recentView2);
		topImageLayout.add(recentView3);
		topImageLayout.add(recentView4);
		storeListView.setAdapter(storeListAdapter);
		initScreenBar();
		initData();
		return root;
	}

	/**
	 * Each tab opens its own popup built from the same window_screen layout with its own list and
	 * adapter; picking an entry sets one filter field, reloads page 0 and shows the entry's name
	 * on the tab.
	 */
	private void initScreenBar() {
		header_filter = root.findViewById(R.id.filter_header);
		tasteBtn = (TextView) header_filter.findViewById(R.id.taste);
		preferentialBtn = (TextView) header_filter
				.findViewById(R.id.preferential);
		intergratedBtn = (TextView) header_filter.findViewById(R.id.intergrated);
		tasteBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tasteWindow.showAsDropDown(header_filter);
				upTabArrow(tasteBtn);
			}
		});
		preferentialBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				preferentialWindow.showAsDropDown(header_filter);
				upTabArrow(preferentialBtn);
			}
		});
		intergratedBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intergratedWindow.showAsDropDown(header_filter);
				upTabArrow(intergratedBtn);
			}
		});
		tasteWindowView = LayoutInflater.from(getActivity()).inflate(
				R.layout.window_screen, null);
		preferentialWindowView = LayoutInflater.from(getActivity()).inflate(
				R.layout.window_screen, null);
		intergratedWindowView = LayoutInflater.from(getActivity()).inflate(
				R.layout.window_screen, null);
		ListView tasteListView = (ListView) tasteWindowView
				.findViewById(R.id.list);
		ListView preferentialListView = (ListView) preferentialWindowView
				.findViewById(R.id.list);
		ListView intergratedListView = (ListView) intergratedWindowView
				.findViewById(R.id.list);
		tasteListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tasteWindow.dismiss();
				// The click position indexes both parallel lists; position 0 is the all-tastes
				// entry with an empty id.
				type_id = typeIdArray.get(position);
				refreshAroundStoreData();
				tasteBtn.setText(typeArray.get(position));
			}
		});

		preferentialListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				preferentialWindow.dismiss();
				discount = preferentialIDArray.get(position);
				refreshAroundStoreData();
				preferentialBtn.setText(preferentialArray.get(position));
			}
		});

		intergratedListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intergratedWindow.dismiss();
				sort = intergratedIdArray.get(position);
				refreshAroundStoreData();
				intergratedBtn.setText(intergratedArray.get(position));
			}
		});
		// The adapters wrap the same list objects that the ConvertToString methods clear and
		// refill, so they show those lists' contents.
		tasteAdapter = new StoreFilterListAdapter(getActivity(), typeArray);
		preferentialAdapter = new StoreFilterListAdapter(getActivity(),
				preferentialArray);

		intergratedAdapter = new StoreFilterListAdapter(getActivity(),
				intergratedArray);
		tasteListView.setAdapter(tasteAdapter);
		preferentialListView.setAdapter(preferentialAdapter);
		intergratedListView.setAdapter(intergratedAdapter);
		tasteWindow = getPopWindow(tasteWindowView);
		preferentialWindow = getPopWindow(preferentialWindowView);
		intergratedWindow = getPopWindow(intergratedWindowView);
		// One listener resets all three tabs, as the open tab is not tracked.
		tasteWindow.setOnDismissListener(onDismissListener);
		preferentialWindow.setOnDismissListener(onDismissListener);
		intergratedWindow.setOnDismissListener(onDismissListener);
	}

	OnDismissListener onDismissListener = new OnDismissListener() {

		@Override
		public void onDismiss() {
			downTabArrow(tasteBtn);
			downTabArrow(preferentialBtn);
			downTabArrow(intergratedBtn);
		}
	};

	/**
	 * Undoes upTabArrow: grey text, light parent background, down arrow, and window alpha and dim
	 * set back to 1.0.
	 */
	private void downTabArrow(TextView v) {
		v.setTextColor(getResources().getColor(R.color.city_list_text_grey));
		((View) v.getParent())
				.setBackgroundColor(getResources().getColor(
						R.color.global_bacground_grey_light));
		v.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
				.getDrawable(R.drawable.filter_bar_arrow_down), null);
		// The changed attributes only take effect once written back with setAttributes.
		LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 1.0f;
		lp.dimAmount = 1.0f;
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * Highlights the tab and its parent and halves the window's alpha while a popup is open.
	 */
	private void upTabArrow(TextView v) {
		v.setTextColor(getResources().getColor(R.color.text_white));
		((View) v.getParent()).setBackgroundColor(getResources().getColor(
				R.color.action_bar_green));
		v.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
				.getDrawable(R.drawable.shangla), null);

		// 设置背景阴影
		LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 0.5f;
		lp.dimAmount = 0.5f; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * Full-width, content-height popup; focusable and outside-touchable so a tap outside dismisses
	 * it, which also needs the background drawable on older platform versions.
	 */
	private PopupWindow getPopWindow(View v) {
		PopupWindow popwindow = null;
		popwindow = new PopupWindow(getActivity());
		popwindow.setContentView(v);
		popwindow.setWidth(LayoutParams.MATCH_PARENT);
		popwindow.setHeight(LayoutParams.WRAP_CONTENT);

		popwindow.setTouchable(true);
		popwindow.setOutsideTouchable(true);
		popwindow.setFocusable(true);
		Drawable dw = getResources()
		.getDrawable(R.color.global_bacground_white);
		popwindow.setBackgroundDrawable(dw);
		return popwindow;
	}

	/**
	 * Without an address or with either coordinate zero, asks for a location again, whose callback
	 * calls getData; otherwise loads now.
	 */
	private void refreshData(boolean isDialogToShow) {
		if (isDialogToShow) {
			UIHelper.showProDialog(getActivity(), getText(
					R.string.dialog_loading_text).toString());
		}
		if (TextUtils.isEmpty(address) || longitude == 0 || latitude == 0) {
			title = ((HomePageActivity) getActivity()).getTakeOutTitle();
			title.setText(getString(R.string.locating_now));
			locationManager.requestLocationData(
					LocationProviderProxy.AMapNetwork, -1, 10, this);
		} else {
			getData();
		}

	}

	/**
	 * On a background thread, loads the three filter lists, the member's history and page 0 of
	 * stores in sequence, then posts one message chosen from the response codes.
	 */
	private void getData() {
		page = 0;
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					fetchTasteData();
					fetchDisountData();
					fetchSortData();
					// Re-read so a login since onCreate is reflected.
					member_id = sp.getInt(DianCanApplication.USERNAME_MEBERID, 0);
					if (member_id != 0) {
						fetchHistoryStoreData();
					} else {
						// Without a member, history gets code 200 so it passes the all-200 check
						// below.
						historeStores.setCode(200);
						handler.sendEmptyMessage(UPDATE_RECENT_STORE);
					}
					fetchAroundStoreList();
					// Any single 404 shows the network error; UPDATE_DATA needs every response to
					// be 200; any other answer only closes the dialog and the spinner.
					if (menuTypes.getCode() == 404 || discounts.getCode() == 404
							|| sortItems.getCode() == 404
							|| stores.getCode() == 404
							|| historeStores.getCode() == 404) {
						handler.sendEmptyMessage(NETWORK_ERROR);
					} else if (menuTypes.getCode() == 200
							&& discounts.getCode() == 200
							&& sortItems.getCode() == 200
							&& stores.getCode() == 200
							&& historeStores.getCode() == 200) {
						handler.sendEmptyMessage(UPDATE_DATA);
					} else if (stores.getCode() != 13002) {
						handler.sendEmptyMessage(DISMISS_DIALOG);
					}
					// Example: every code 200 except stores at 13002 makes the chain above send
					// nothing and this line send UPDATE_DATA, so the list is rebuilt from what
					// stores holds.
					if (stores.getCode() == 13002) {
						    handler.sendEmptyMessage(UPDATE_DATA);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Used after a filter change or a tap on no_data: shows the dialog and loads page 0 of stores
	 * only; 200 or 13002 rebuild the list.
	 */
	private void refreshAroundStoreData() {
		page = 0;
		UIHelper.showProDialog(getActivity(), getText(
				R.string.dialog_loading_text).toString());
		new Thread() {
			@Override
			public void run() {
				fetchAroundStoreList();
				if (stores.getCode() == 404) {
					handler.sendEmptyMessage(NETWORK_ERROR);
				} else if (stores.getCode() == 200 || stores.getCode() == 13002) {
					handler.sendEmptyMessage(UPDATE_DATA);
				} else {
					handler.sendEmptyMessage(DISMISS_DIALOG);
				}

			}
		}.start();
	}
	
	/**
	 * Callers increment page first; any code but 404 is treated as success and appended.
	 */
	private void refreshAroundStoreDataWithPage() {
		new Thread() {
			@Override
			public void run() {
				fetchAroundStoreList();
				if (stores.getCode() == 404) {
					handler.sendEmptyMessage(ADD_DATA_FAIL);
				} else {
					handler.sendEmptyMessage(ADD_DATA);
				}
			}
		}.start();
	}

	/**
	 * Runs on a loader thread; without a location it returns the previous menuTypes unchanged, and
	 * a non-empty result refills the taste lists.
	 */
	private MenuTypes fetchTasteData() {
		if (!TextUtils.isEmpty(address) && longitude != 0 && latitude != 0) {
			menuTypes = dataParser.findMenuType(address, longitude, latitude);
			if (menuTypes != null && menuTypes.getMenuTypes().size() > 0) {
				menuTypeConvertToString();
			}
		}
		return menuTypes;
	}

	/**
	 * Same flow as fetchTasteData, refilling the discount lists.
	 */
	private Discounts fetchDisountData() {
		if (!TextUtils.isEmpty(address) && longitude != 0 && latitude != 0) {
			discounts = dataParser.findStoreDiscount(address, longitude,
					latitude);
			if (discounts != null && discounts.getDiscounts().size() > 0) {
				discountConvertToString();
			}
		}
		return discounts;
	}

	/**
	 * Same flow as fetchTasteData, refilling the sort lists.
	 */
	private SortItems fetchSortData() {
		if (!TextUtils.isEmpty(address) && longitude != 0 && latitude != 0) {
			sortItems = dataParser.findStoreSort(address, longitude, latitude);
			if (sortItems != null && sortItems.getSortItems().size() > 0) {
				sortConvertToString();
			}
		}
		return sortItems;
	}

	/**
	 * Posts UPDATE_RECENT_STORE only when the history is non-empty; an empty result leaves the
	 * header as it is.
	 */
	private HistoreStores fetchHistoryStoreData() {
		if (member_id != 0) {
			if (!TextUtils.isEmpty(address) && longitude != 0 && latitude != 0) {
				historeStores = dataParser.findHistoryStore(member_id, address,
						longitude, latitude);
				if (historeStores.getHistoryStores().size() > 0) {
					handler.sendEmptyMessage(UPDATE_RECENT_STORE);
				}
			}
		}
		return historeStores;
	}

	/**
	 * Without a location, stores keeps the last response, so callers read its earlier code.
	 */
	private Stores fetchAroundStoreList() {
		if (!TextUtils.isEmpty(address) && longitude != 0 && latitude != 0) {
			stores = dataParser.arountStoreList(member_id, address, longitude,
					latitude, null, type_id, discount, sort, page,row);
		}
		return stores;
	}

	/**
	 * Handles at most four history entries, matching the four circles; each gets its logo, a
	 * visible layout and a click that opens that store.
	 */
	private void fetchRecentImage() {
		for (int i = 0; i < historeStores.getHistoryStores().size(); i++) {
			if (i == 4) {
				break;
			} else {
				fetchRecentImage(topImageViews.get(i), historeStores
						.getHistoryStores().get(i).getLogo());
				topImageLayout.get(i).setVisibility(View.VISIBLE);
				// Copied to a final local for the listener; the listener reads historeStores when
				// clicked, so it uses the list held at that time.
				final int index = i;
				topImageViews.get(i).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								RestaurantActivity.class);
						int storeId = historeStores.getHistoryStores()
								.get(index).getStore_id();
						String storeName = historeStores.getHistoryStores()
								.get(index).getStore_name();
						String brandName = historeStores.getHistoryStores()
								.get(index).getBrand_name();
						intent.putExtra(DianCanApplication.STORE_NAME,
								storeName);
						intent.putExtra(DianCanApplication.STORE_ID, storeId);
						intent.putExtra(DianCanApplication.BRAND_NAME,
								brandName);
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.zoom_enter, R.anim.zoom_exit);
					}
				});
			}
		}

	}

	/**
	 * Volley scales the logo to at most width by height and delivers it on the main thread; with
	 * no error listener, a failed load leaves the image as it was.
	 */
	private void fetchRecentImage(final ImageView imageView, String imgUrl) {
		ImageRequest imageRequest = new ImageRequest(imgUrl,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				}, width, height, Config.ARGB_8888, null);
		queue.add(imageRequest);
	}

	/**
	 * Rebuilds the taste lists from menuTypes, keeping names and ids at matching indexes.
	 */
	public void menuTypeConvertToString() {
		typeArray.clear();
		typeIdArray.clear();
		for (MenuType menutype : menuTypes.getMenuTypes()) {
			typeArray.add(menutype.getTypename());
			typeIdArray.add(menutype.getTypeid());
		}
		// Inserts an "all tastes" entry at position 0 with an empty id, so choosing it clears the
		// type filter. The view's context is read, as the load may outlive the fragment's activity.
		typeArray.add(0, root.getContext().getString(R.string.whole_taste));
		typeIdArray.add(0, "");
	}

	/**
	 * Unlike the taste lists, no all entry is added, so position 0 is the server's first discount.
	 */
	public void discountConvertToString() {
		preferentialArray.clear();
		preferentialIDArray.clear();
		for (Discount discount : discounts.getDiscounts()) {
			preferentialArray.add(discount.getName());
			preferentialIDArray.add(discount.getDiscount());
		}

	}

	/**
	 * Rebuilds the sort lists from sortItems, with names and sort ids at matching indexes.
	 */
	public void sortConvertToString() {
		intergratedArray.clear();
		intergratedIdArray.clear();
		for (SortItem sortItem : sortItems.getSortItems()) {
			intergratedArray.add(sortItem.getName());
			intergratedIdArray.add(sortItem.getSort());
		}
	}

	/**
	 * The plain android.location callbacks are required by the interface; all handling is in the
	 * AMapLocation overload.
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

	/**
	 * Error code 0 with a city stores the coordinates; with extras the street becomes the address
	 * and getData runs, without extras the title shows failure and the dialog closes; a non-zero
	 * code shows failure and posts NETWORK_ERROR after one second; a fix without a city changes
	 * nothing.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		int errorCode = location.getAMapException().getErrorCode();
		if (errorCode==0) {
			if (location.getCity() != null) {
				// Narrowed to float to match how the coordinates are saved in preferences.
				latitude = (float) location.getLatitude();
				longitude = (float) location.getLongitude();
				Bundle locBundle = location.getExtras();
				if (locBundle != null) {
					address = location.getStreet();
					title = ((HomePageActivity) getActivity()).getTakeOutTitle();
					title.setText(address);
					getData();
				} else {
					title = ((HomePageActivity) getActivity()).getTakeOutTitle();
					title.setText(getString(R.string.location_fail));
					handler.sendEmptyMessage(DISMISS_DIALOG);
				}
			}
		} else {
			title = ((HomePageActivity) getActivity()).getTakeOutTitle();
			title.setText(getString(R.string.location_fail));
			handler.sendEmptyMessageDelayed(NETWORK_ERROR, 1000);
		}

	}

	/**
	 * no_data hides both messages and reloads page 0; load_retry restores the loading text and
	 * asks for the page that ADD_DATA_FAIL rolled back.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.no_data:
			no_data.setVisibility(View.GONE);
			no_result.setVisibility(View.GONE);
			ptrListView.setVisibility(View.VISIBLE);
			refreshAroundStoreData();
			break;
			case R.id.load_retry:
				load_retry.setVisibility(View.GONE);
				textview_loading.setVisibility(View.VISIBLE);
				page++;
				refreshAroundStoreDataWithPage();
				break;
		}
	}

	/**
	 * Example: 23 rows with headers and footer and the last visible index at 20 gives 20 + 3 >=
	 * 23, so if more data exists and no append is running, the next page loads.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibileItem + 3 >= storeListView.getCount() && hasMoreData && !isLoadingMore) {
			page++;
			isLoadingMore = true;
			refreshAroundStoreDataWithPage();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		  // Index of the last visible row, counting headers and footer.
		  lastVisibileItem = firstVisibleItem + visibleItemCount - 1;

		// Rows minus headers and footer gives the loaded stores; example: 22 rows, two headers,
		// one footer and total 19 means all are loaded, and the footer shows the total count.
		if(totalItemCount-storeListView.getHeaderViewsCount()-storeListView.getFooterViewsCount()>=total){
			hasMoreData=false;
			// With total 0 nothing is known to count, so the footer is hidden.
			if(total<=0){
				loadingView.setVisibility(View.GONE);
			}
			else{
				loadingView.setVisibility(View.VISIBLE);
				textview_loading.setText("共"+total+"家门店");
			}
		}
		else{
			hasMoreData=true;
			loadingView.setVisibility(View.VISIBLE);
			textview_loading.setText(getString(R.string.loading));
		}
	}

}
