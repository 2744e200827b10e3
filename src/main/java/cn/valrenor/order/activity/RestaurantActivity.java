/*
 * Shows one store's menu, loaded by the store id from the launching intent, as a category list
 * beside a dish list with sticky section titles, and keeps a running cart total and item count.
 * getMenuDetails fetches and flattens the menu on a worker thread, and the handler binds the
 * result on the UI thread; clicking a category jumps the dish list to a start row recorded during
 * flattening. The dish popup sends each quantity change as an ADD or REDUCE broadcast.
 * NumberReceiver is registered only between onStart and onStop; it turns those broadcasts, and
 * FRESH, into the total, count, per-category counts and the order button's state. The order button
 * stores the store id and the dishes with a non-zero count in shared state, then opens login when
 * no member id is saved, or the service-info screen otherwise.
 */
package cn.valrenor.order.activity;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.bean.FoodStyle;
import cn.valrenor.order.bean.MenuItem;
import cn.valrenor.order.bean.SimpleMenu;
import cn.valrenor.order.bean.StoreMenu;
import cn.valrenor.order.bean.StoreMenus;
import cn.valrenor.order.datacenter.parser.DataParser;
import cn.valrenor.order.view.TitledListView;
import cn.valrenor.order.view.UIHelper;
import cn.valrenor.order.view.adapter.FoodCardAdapter;
import cn.valrenor.order.view.adapter.FoodDetailAdapter;
import cn.valrenor.order.view.adapter.FoodStyleAdapter;
import cn.valrenor.order.view.util.AnimUtils;
import cn.valrenor.order.view.util.DensityUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own scroll, item-click and click listener: item clicks are told apart by their
 * parent list, and clicks by view id.
 */
public class RestaurantActivity extends BaseActivity implements OnScrollListener,
		OnItemClickListener, OnClickListener {
	/** 菜单类型列表 **/
	private List<String> menuTypeArray;
	/** 菜单类型对应的列表位置 **/
	private HashMap<String, Integer> foodPositionMap;
	/** 标题 **/
	private TextView title;
	/** 通知栏 **/
	private TextView notify;
	/** 未连接到网络 **/
	private TextView no_data;
	/** 菜名列表 **/
	private ListView food_style;
	/**
	 * Bound to foodNameList by the handler, so the checked counts that NumberReceiver changes on
	 * those FoodStyle objects belong to the rows this adapter shows.
	 */
	private FoodStyleAdapter menuListAdapter;
	/** 菜名 **/
	private List<FoodStyle> foodNameList;

	/**
	 * 购物车主页
	 * ***/
	private LinearLayout ll_info;

	/** 显示购物车总价 **/
	private TextView sumPrice;
	/** 显示累计点餐数 **/
	private TextView fenshu;

	/**** 重要对象信息 **/
	private View actionbar, menuView, desView;
	
	/**
	 * Rows come from simpleMenuList, one per dish; onScroll and onScrollStateChanged index
	 * simpleMenuList with this list's first visible position, so the two must stay in the same
	 * order.
	 */
	private TitledListView foodDetailList;
	private FoodDetailAdapter mDetailAdapter;
	/**
	 * Application-wide preferences; the order button writes STORE_ID to them and, when no member
	 * is logged in, FROM_ORDER as well.
	 */
	private SharedPreferences mShare;
	
	/** 状态变量 **/
	private boolean isShowCart = true, showCaiDetail = true;
	/**
	 * Static, so it is shared by every instance of this screen and the last onCreate wins; it is 0
	 * when the intent carries no store id.
	 */
	private static int store_id = 0;
	/**
	 * Singleton whose storeMenu call runs on the worker thread in getMenuDetails.
	 */
	private DataParser dataParser;
	/**
	 * Replaced by each fetch; the order button later reads the payment flags from it.
	 */
	private StoreMenus storeMenus;
	private LayoutInflater mInflater;
	/** 全部购物车列表 **/
	private PopupWindow popWindow, caiWindow;
	/** 消息类型 **/
	public static final int UPDATE_DATA = 1, NETWORK_ERROR = 2;
	
	/** 加减数量时的动画 **/
	private ImageView gouwuche, flyingDot;
	/**
	 * Built around the cart icon; it draws the flying dot from a tapped popup button toward that
	 * icon.
	 */
	private AnimUtils animUtils;

	private ImageView back;
	
	/** 购物车列表 **/
	private ListView menuList;
	/**
	 * Created only in showPop together with menuList, and the FRESH branch of NumberReceiver uses
	 * both.
	 */
	private FoodCardAdapter adapter;
	
	/** 图片加载配置 **/
	private ImageLoader imageLoader;
	/**
	 * Dish images fall back to default_food while loading and when the url is empty or fails, are
	 * cached in memory and on disk, and get rounded corners of detail_image_radius.
	 */
	private DisplayImageOptions optionsBig;

	/** 绑定数据 **/
	private List<SimpleMenu> simpleMenuList;
	/**
	 * Scratch field that the scroll callbacks overwrite with the category of the top dish row.
	 */
	private StoreMenu storeMenu;

	/**
	 * brandName and storeName are replaced by intent extras in onCreate; explain is set by the
	 * worker thread from the fetched menu.
	 */
	private String brandName = "", storeName = "", explain = "";
	/**
	 * Order button; it stays disabled until NumberReceiver sees a total of at least minPrice.
	 */
	private TextView xiadan;
	private Resources res;
	
	/** 变量广播**/
	public static String ADD = "add", REDUCE = "reduce", FRESH = "fresh",
			EXPLAIN = "explain";
	/**list滚动到顶部的距离**/
	private long top;

	// 起送价格
	private int minPrice = 0;
	/**
	 * Views and listeners are wired before getMenuDetails, so the handler's UPDATE_DATA always
	 * finds them in place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurant_activity);
		ll_info = (LinearLayout) findViewById(R.id.list_info);
		no_data = (TextView) findViewById(R.id.no_menu_data);
		// no_data doubles as a retry button and stays hidden until a fetch fails.
		no_data.setOnClickListener(this);
		no_data.setVisibility(View.GONE);
		// 初始化数据
		dataParser = DataParser.getInstance();
		storeMenus = new StoreMenus();
		menuTypeArray = new ArrayList<String>();
		foodNameList = new ArrayList<FoodStyle>();
		// Inflated with no parent and handed to setCustomActionBar; the title inside it is filled
		// once the intent extras are read.
		actionbar = DianCanApplication.getLayoutInflater().inflate(
				R.layout.actionbar_restaurant, null);
		title = (TextView) actionbar.findViewById(R.id.restaurant_title);
		setCustomActionBar(actionbar);

		// 初始化布局
		mInflater = DianCanApplication.getLayoutInflater();
		
		foodPositionMap = new HashMap<String, Integer>();
		simpleMenuList = new ArrayList<SimpleMenu>();

		notify = (TextView) findViewById(R.id.notify_text);
		food_style = (ListView) findViewById(R.id.food_style);
		menuListAdapter = new FoodStyleAdapter(this);
		food_style.setOnItemClickListener(this);

		foodDetailList = (TitledListView) findViewById(R.id.food_detail);
		gouwuche = (ImageView) findViewById(R.id.gouwuche);
		animUtils = new AnimUtils(this, gouwuche);
		mDetailAdapter = new FoodDetailAdapter(this, this, gouwuche);
		foodDetailList.setOnItemClickListener(this);
		foodDetailList.setOnScrollListener(this);
		foodDetailList.setAdapter(mDetailAdapter);
		View v = foodDetailList.getChildAt(0);
		// Baseline top offset that onScrollStateChanged compares against to decide when the list
		// is back at its start; 0 is used when there is no child yet.
		top = (v == null) ? 0 : v.getTop();

		xiadan = (TextView) findViewById(R.id.xiadan);
		xiadan.setOnClickListener(this);
		// Starts disabled; NumberReceiver enables it once the total reaches minPrice.
		xiadan.setEnabled(false);
		sumPrice = (TextView) findViewById(R.id.sum_price);
		fenshu = (TextView) findViewById(R.id.fenshu);
		menuView = findViewById(R.id.xiadan_info);
		menuView.setOnClickListener(this);
		desView = findViewById(R.id.pay_info);
		res = getResources();
		mShare = DianCanApplication.getSharePreference();

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		//菜品的图片
		int radius = res.getDimensionPixelOffset(R.dimen.detail_image_radius);
		imageLoader = ImageLoader.getInstance();
		// The shared loader is initialised with a default configuration from this activity before
		// any dish popup calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		optionsBig = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_food)
				.showImageForEmptyUri(R.drawable.default_food)
				.showImageOnFail(R.drawable.default_food).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(radius)).build();

		// 获取商户信息
		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing, and getMenuDetails then fetches with 0.
		store_id = intent.getIntExtra(DianCanApplication.STORE_ID, 0);
		brandName = intent.getStringExtra(DianCanApplication.BRAND_NAME);
		storeName = intent.getStringExtra(DianCanApplication.STORE_NAME);

		// 设置标题内容
		title.setText(brandName + "(" + storeName + ")");
		getMenuDetails();
	}

	/**
	 * A new receiver is created and registered on every start and unregistered in onStop, so
	 * quantity broadcasts sent while the screen is stopped are never received.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mNumberReceiver = new NumberReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ADD);
		filter.addAction(REDUCE);
		filter.addAction(FRESH);
		registerReceiver(mNumberReceiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mNumberReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Back finishes the screen while a dish popup may still be open; its window goes with it.
		if (caiWindow != null && caiWindow.isShowing()) {
			caiWindow.dismiss();
		}
	}

	/**
	 * Loads the menu on a worker thread and hands the result to the handler on the UI thread. The
	 * progress dialog is dismissed by UPDATE_DATA or NETWORK_ERROR; any code other than 200 shows
	 * the reload text.
	 */
	public void getMenuDetails() {
		UIHelper.showProDialog(this, getText(R.string.dialog_loading_text)
				.toString());
		// The worker writes storeMenus, explain, minPrice and the three lists, and the handler
		// reads them only after the message it posts last arrives.
		new Thread() {
			@Override
			public void run() {
				storeMenus = dataParser.storeMenu(store_id);
				int code = storeMenus.getCode();
				// On failure the lists stay untouched, and NETWORK_ERROR shows the retry text.
				if (code != 200) {
					handler.sendEmptyMessage(NETWORK_ERROR);
				} else {
					// 获取到通知
					explain = storeMenus.getExplain();

					// 获取到起送价格
					minPrice = storeMenus.getMinPrice();
					// 获取到所有菜单
					int len = storeMenus.getStoreMenus().size();
					// Flattens categories into one dish row per item. For example, category A with
					// 3 dishes and B with 2 give 5 rows in simpleMenuList, with foodPositionMap
					// A→0 and B→3.
					if (len > 0) {
						int number = 0;
						for (int i = 0; i < len; i++) {
							StoreMenu storeMenu = storeMenus.getStoreMenus()
									.get(i);
							String name = storeMenu.getMenutype_name();
							// menuTypeArray and foodNameList gain one entry per category in the
							// same order, so a category row's position indexes both.
							menuTypeArray.add(name);
							List<MenuItem> tempMenuList = storeMenu
									.getMenuItems();
							int tempSize = tempMenuList.size();
							for (int j = 0; j < tempSize; j++) {
								SimpleMenu tempMenu = new SimpleMenu();
								tempMenu.setStoreMenu(storeMenu);
								tempMenu.setName(name);
								tempMenu.setMenuItem(tempMenuList.get(j));
								simpleMenuList.add(tempMenu);
							}

							FoodStyle style = new FoodStyle();
							style.setName(name);
							foodNameList.add(style);
							// number is still 0 on the first pass, so both branches store the
							// running row count as the category's start row.
							if (i == 0) {
								foodPositionMap.put(name, 0);
							} else {
								foodPositionMap.put(name, number);
							}
							// Added after the put, so the map holds where a category starts, not
							// where it ends. If two categories share a name, the later start
							// replaces the earlier one.
							number += storeMenu.getMenuItems().size();
						}
					}
					handler.sendEmptyMessage(UPDATE_DATA);
				}
			}

		}.start();

	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DATA:
				ll_info.setVisibility(View.VISIBLE);
				no_data.setVisibility(View.GONE);
				// 通知栏文本
				notify.setText(explain);

				// The button shows the minimum order price until NumberReceiver replaces the text.
				xiadan.setText(minPrice + "元起送");
				menuListAdapter.setNameList(foodNameList);
				// The category adapter is attached only here, after its list is filled.
				food_style.setAdapter(menuListAdapter);
				menuListAdapter.notifyDataSetChanged();
				menuListAdapter.notifyDataSetChanged();

				// The dish adapter gets the flattened rows that the scroll callbacks also index.
				mDetailAdapter.setSimpleMenu(simpleMenuList);
				mDetailAdapter.notifyDataSetChanged();
				UIHelper.dismissProDialog();
				break;
			// Shows the retry text and hides the cart bar; tapping no_data calls getMenuDetails
			// again.
			case NETWORK_ERROR:
				ll_info.setVisibility(View.GONE);
				no_data.setVisibility(View.VISIBLE);
				UIHelper.dismissProDialog();
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// For a category row, the row position indexes menuTypeArray and the map gives the first
		// dish row. For example, tapping B scrolls the dish list to row 3.
		if (parent == food_style) {
			menuListAdapter.setSelectedPosition(position);
			menuListAdapter.notifyDataSetChanged();
			String name = menuTypeArray.get(position);
			// Unboxes the stored start row; every name put in menuTypeArray was also put in the
			// map during flattening.
			int posi = foodPositionMap.get(name);
			foodDetailList.setSelection(posi);

		} else {
			// Records the row index on the dish, so the popup's listeners know which row's count
			// to change.
			mDetailAdapter.getSimpleMenus().get(position).setPosition(position);
			final SimpleMenu selectedMenu = mDetailAdapter.getSimpleMenus().get(
					position);
			// showCaiDetail is cleared while a dish popup is open, so a second tap does not stack
			// another popup.
			if (showCaiDetail) {
				showDetailPopWindow(selectedMenu, desView);
			}
			mDetailAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes the screen with the zoom-out transition.
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.close_zoom_enter,R.anim.close_zoom_exit);
			break;
		// Retry: shows the cart bar again and refetches the menu.
		case R.id.no_menu_data:
			no_data.setVisibility(View.GONE);
			ll_info.setVisibility(View.VISIBLE);
			getMenuDetails();
			break;
		case R.id.xiadan_info:
			// isShowCart is true while the cart popup is not open; an empty cart shows a toast
			// instead of opening it.
			if (isShowCart) {
				if (isCartEmpty()) {
					Toast.makeText(this, getString(R.string.cart_empty),
							Toast.LENGTH_SHORT).show();
				} else {
					showPop(desView);
					isShowCart = false;
				}
			} else {
				// Only a showing popup is dismissed and the flag reset; the dish list is refreshed
				// so it shows counts changed in the cart.
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					isShowCart = true;
					mDetailAdapter.notifyDataSetChanged();
				}
			}

			break;
		case R.id.xiadan:
			// A stored member id of 0 means no member is logged in.
			member_id = mShare.getInt(DianCanApplication.USERNAME_MEBERID, 0);
			if (member_id == 0) {
				SharedPreferences.Editor editor = mShare.edit();
				// Leaves FROM_ORDER and the store id for the login flow before login opens.
				editor.putBoolean(DianCanApplication.FROM_ORDER, true);
				editor.putInt(DianCanApplication.STORE_ID, store_id);
				editor.commit();

				Intent intent = new Intent(RestaurantActivity.this,
						LoginActivity.class);
				startActivity(intent);
				
				// In both branches only dishes with a non-zero count are published through
				// DianCanApplication.setSimpleList.
				int size = mDetailAdapter.getSimpleMenus().size();
				List<SimpleMenu> myMenus = new ArrayList<SimpleMenu>();
				for (int i = 0; i < size; i++) {
					SimpleMenu simpleMenu = mDetailAdapter.getSimpleMenus().get(
							i);
					if (simpleMenu.getBookNumber() != 0) {
						myMenus.add(simpleMenu);
					}
				}
				DianCanApplication.setSimpleList(myMenus);
			} else {
				int size = mDetailAdapter.getSimpleMenus().size();
				List<SimpleMenu> myMenus = new ArrayList<SimpleMenu>();
				for (int i = 0; i < size; i++) {
					SimpleMenu simpleMenu = mDetailAdapter.getSimpleMenus().get(
							i);
					if (simpleMenu.getBookNumber() != 0) {
						myMenus.add(simpleMenu);
					}
				}
				SharedPreferences.Editor editor = mShare.edit();
				editor.putInt(DianCanApplication.STORE_ID, store_id);
				editor.commit();
				DianCanApplication.setSimpleList(myMenus);
				Intent intent = new Intent(RestaurantActivity.this,
						ServiceInfoActivity.class);
				// The store's payment flags travel to the service-info screen as extras.
				intent.putExtra("is_cash", storeMenus.getIs_cash());
				intent.putExtra("is_pos", storeMenus.getIs_pos());
				intent.putExtra("is_online", storeMenus.getIs_online());
				startActivity(intent);
			}
			// Applies the zoom transition to whichever screen was started.
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		}
	}

	/**
	 * 判断购物车是否清空
	 */
	private boolean isCartEmpty() {
		// Returns true when the adapter or its list is null or empty, or when no dish has a count
		// above 0.
		boolean empty = true;
		if (mDetailAdapter != null && mDetailAdapter.getSimpleMenus() != null
				&& mDetailAdapter.getSimpleMenus().size() > 0) {
			for (SimpleMenu simpleMenu : mDetailAdapter.getSimpleMenus()) {
				if (simpleMenu.getBookNumber() > 0) {
					empty = false;
					break;
				}
			}
		}

		return empty;
	}

	/**
	 * Builds the cart popup full width, sized to cover the screen above the bar passed as temp,
	 * and lists every dish row through FoodCardAdapter.
	 */
	private void showPop(View temp) {
		View v = mInflater.inflate(R.layout.food_card_popwindow, null);
		int tempheight = temp.getBottom();
		Log.e("CZW_DianCan", "tempheight = " + tempheight);
		int[] location = new int[2];
		temp.getLocationOnScreen(location);
		DensityUtil.dip2px(this, 20);
		// The height runs from the top of the screen to temp's top, less the status bar and one
		// pixel. For example, temp at y 1700 and a 72 px status bar give 1627.
		popWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				location[1] - getStatusBarHeight(this) - 1);
		menuList = (ListView) v.findViewById(R.id.card_food_list);
		adapter = new FoodCardAdapter(this, this, gouwuche);
		// The cart adapter receives the same rows that getSimpleMenus returns for the dish list.
		adapter.setSimpleMenu(mDetailAdapter.getSimpleMenus());
		menuList.setAdapter(adapter);
		popWindow.showAtLocation(temp, Gravity.NO_GRAVITY, 0, 0);

		// A tap on the popup's root view closes it, resets isShowCart and refreshes the dish list.
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					isShowCart = true;
				}
				mDetailAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Looks up the internal status_bar_height dimen id by reflection and resolves it in pixels;
	 * any exception leaves the result at 0.
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		try {

			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			// The static field's value is the resource id, read back through its string form.
			int x = Integer.parseInt(field.get(obj).toString());
			result = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}

	/**
	 * Measures the status bar as the top of the window's visible frame; showPop uses the static
	 * overload instead.
	 */
	public int getStatusBarHeight() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	public void showDetailPopWindow(final SimpleMenu data, View temp) {
		// Reset in the popup's dismiss listener, so onItemClick opens at most one dish popup at a
		// time.
		showCaiDetail = false;
		View v = mInflater.inflate(R.layout.cai_detail_popwindow, null);
		final RelativeLayout rl_menu_detail = (RelativeLayout) v
				.findViewById(R.id.rl_menu_detail);
		final String titlename = data.getName();
		final TextView styleTv = (TextView) v.findViewById(R.id.food_state);
		final View stateView = v.findViewById(R.id.jiajia_info);
		TextView add = (TextView) v.findViewById(R.id.add_number);
		final TextView reduce = (TextView) v.findViewById(R.id.reduce_number);
		final TextView number = (TextView) v.findViewById(R.id.fact_number);
		final TextView price = (TextView) v.findViewById(R.id.food_price);
		final TextView animPrice = (TextView) v.findViewById(R.id.anim_price_detail);
		final TextView name = (TextView) v.findViewById(R.id.food_name);
		final ImageView foodImg = (ImageView) v.findViewById(R.id.food_img);
		final TextView yu = (TextView) v.findViewById(R.id.food_yu);

		// 设置菜品的可用状态
		final MenuItem menu = data.getMenuItem();
		int isbao = menu.getIs_package();
		int isClear = menu.getIs_clear();
		final StoreMenu storeMenu = data.getStoreMenu();
		// In a limited category that is not selling, the dish shows as sold out; otherwise
		// is_clear decides, with values below 1 meaning buyable.
		if (storeMenu.getIs_limit() == 1) {
			if (storeMenu.getIsSelling() == 0) {
				styleTv.setEnabled(false);
				styleTv.setText(res.getString(R.string.sell_out));
				styleTv.setBackgroundColor(Color.parseColor("#DDDDDD"));
				styleTv.setTextColor(Color.parseColor("#FFFFFF"));
				yu.setVisibility(View.GONE);
			} else {
				if (isClear < 1) {
					styleTv.setEnabled(true);
					styleTv.setText(res.getString(R.string.select_buy));
					styleTv.setBackgroundResource(R.drawable.xuangou_bg);
					styleTv.setTextColor(Color.parseColor("#29c39c"));

				} else {
					styleTv.setEnabled(false);
					styleTv.setText(res.getString(R.string.sell_out));
					styleTv.setBackgroundColor(Color.parseColor("#DDDDDD"));
					styleTv.setTextColor(Color.parseColor("#FFFFFF"));
				}
				if (isbao == 1) {
					yu.setVisibility(View.GONE);
				} else {
					yu.setVisibility(View.GONE);
				}
			}

		} else {
			// Categories without limits go straight to the is_clear check.
			if (isClear < 1) {
				styleTv.setEnabled(true);
				styleTv.setText(res.getString(R.string.select_buy));
				styleTv.setBackgroundResource(R.drawable.xuangou_bg);
				styleTv.setTextColor(Color.parseColor("#29c39c"));

			} else {
				styleTv.setEnabled(false);
				styleTv.setText(res.getString(R.string.sell_out));
				styleTv.setBackgroundColor(Color.parseColor("#DDDDDD"));
				styleTv.setTextColor(Color.parseColor("#FFFFFF"));
			}
			if (isbao == 1) {
				yu.setVisibility(View.GONE);
			} else {
				yu.setVisibility(View.GONE);
			}
		}

		// The price text is parsed back with Float.parseFloat by every broadcast below, so it must
		// stay numeric.
		price.setText(data.getMenuItem().getMenu_money() + "");
		name.setText(data.getMenuItem().getMenu_name());

		String url = data.getMenuItem().getMenu_img();
		ImageLoader.getInstance().displayImage(url, foodImg, optionsBig);
		// A dish already in the cart shows the plus/minus stepper with its count instead of the
		// buy button.
		if (data.getBookNumber() != 0) {
			styleTv.setVisibility(View.GONE);
			stateView.setVisibility(View.VISIBLE);
			number.setText(String.valueOf(data.getBookNumber()));
		}
		// Captured from the index onItemClick stored just before, so the listeners update that
		// row.
		final int listPosition = data.getPosition();
		// The buy button switches to the stepper and adds one, just like the plus button.
		styleTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				stateView.setVisibility(View.VISIBLE);
				styleTv.setVisibility(View.GONE);
				// The count is read back from the number view's text, so that text must always
				// hold an integer.
				int tempnumber = Integer.parseInt(number.getText().toString());
				tempnumber++;
				number.setText(String.valueOf(tempnumber));

				// The new count is written to the dish row so the list and cart show it.
				mDetailAdapter.getSimpleMenus().get(listPosition)
						.setBookNumber(tempnumber);
				mDetailAdapter.getSimpleMenus().get(listPosition)
						.setPosition(listPosition);

				// The receiver adds the price to the total and bumps the count of the category
				// named by FOODNAME.
				Intent intent = new Intent();
				intent.setAction(ADD);
				intent.putExtra(ADD,
						Float.parseFloat(price.getText().toString()));
				intent.putExtra(DianCanApplication.FOODNAME, titlename);
				sendBroadcast(intent);

				// 加号的动画
				int[] start_location = new int[2];
				v.getLocationInWindow(start_location);// 获取在当前窗口内的绝对坐标
				flyingDot = new ImageView(RestaurantActivity.this);
				flyingDot.setImageBitmap(animUtils.getAddDrawBitMap(price));
				animUtils.setAnim(flyingDot, start_location,rl_menu_detail);
			}
		});

		// Every touch event starts a 500 ms upward slide of a price label; returning false lets
		// the click still fire.
		styleTv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Animation translateIn = new TranslateAnimation(0.0f, 0.0f,
						0.0f, -50.0f);
				translateIn.setDuration(500);
				translateIn.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						animPrice.setText(price.getText() + " X1");
						animPrice.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						animPrice.setVisibility(View.GONE);
					}
				});
				animPrice.startAnimation(translateIn);
				return false;
			}
		});

		// Same steps as the buy button: count plus one, row updated, ADD broadcast and a flying
		// dot toward the cart.
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int tempnumber = Integer.parseInt(number.getText().toString());
				tempnumber++;
				number.setText(String.valueOf(tempnumber));

				mDetailAdapter.getSimpleMenus().get(listPosition)
						.setBookNumber(tempnumber);
				mDetailAdapter.getSimpleMenus().get(listPosition)
						.setPosition(listPosition);

				Intent intent = new Intent();
				intent.setAction(ADD);
				intent.putExtra(ADD,
						Float.parseFloat(price.getText().toString()));
				intent.putExtra(DianCanApplication.FOODNAME, titlename);
				sendBroadcast(intent);

				// 加号的动画
				int[] start_location = new int[2];
				v.getLocationInWindow(start_location);// 获取在当前窗口内的绝对坐标
				flyingDot = new ImageView(RestaurantActivity.this);
				flyingDot.setImageBitmap(animUtils.getAddDrawBitMap(price));
				animUtils.setAnim(flyingDot, start_location,rl_menu_detail);
			}
		});

		add.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Animation translateIn = new TranslateAnimation(0.0f, 0.0f,
						0.0f, -50.0f);
				translateIn.setDuration(500);
				translateIn.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						animPrice.setText(price.getText() + " X1");
						animPrice.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						animPrice.setVisibility(View.GONE);
					}
				});
				animPrice.startAnimation(translateIn);
				return false;
			}
		});

		// At a count of 0 no REDUCE is sent; the stepper just gives way to the buy button again.
		reduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				int tempnumber = Integer.parseInt(number.getText().toString());
				if (tempnumber != 0) {
					tempnumber--;
					number.setText(String.valueOf(tempnumber));
					mDetailAdapter.getSimpleMenus().get(listPosition)
							.setBookNumber(tempnumber);
					Intent intent = new Intent();
					intent.setAction(REDUCE);
					intent.putExtra(REDUCE, Float.parseFloat(price.getText()
							.toString()));
					intent.putExtra(DianCanApplication.FOODNAME, titlename);
					sendBroadcast(intent);

					// When the count reaches 0, the buy button returns and the row's position is
					// set to -1.
					if (tempnumber == 0) {
						stateView.setVisibility(View.GONE);
						styleTv.setVisibility(View.VISIBLE);
						mDetailAdapter.getSimpleMenus().get(listPosition)
								.setPosition(-1);

					}
				} else {
					stateView.setVisibility(View.GONE);
					styleTv.setVisibility(View.VISIBLE);
					mDetailAdapter.getSimpleMenus().get(listPosition)
							.setPosition(-1);

				}

				// 减号动画
				int[] start_location = new int[2];
				v.getLocationInWindow(start_location);// 获取在当前窗口内的绝对坐标
				flyingDot = new ImageView(RestaurantActivity.this);
				flyingDot.setImageBitmap(animUtils.getAddDrawBitMap(price));
				// The dot flies in reverse, from the cart back toward the button.
				animUtils.setAnimReverse(flyingDot, start_location,rl_menu_detail);
			}

		});

		// Mirrors the plus label, but slides 50 px downward and shows X-1.
		reduce.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Animation translateIn = new TranslateAnimation(0.0f, 0.0f,
						0.0f, 50.0f);
				translateIn.setDuration(500);
				translateIn.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						animPrice.setText(price.getText() + " X-1");
						animPrice.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						animPrice.setVisibility(View.GONE);
					}
				});
				animPrice.startAnimation(translateIn);
				return false;
			}
		});
		// The popup fills the screen and is placed at the window's origin.
		caiWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// Clears the guard, so the next dish tap can open a popup again.
		caiWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				showCaiDetail = true;
			}
		});
		caiWindow.showAtLocation(temp, Gravity.NO_GRAVITY, 0, 0);
		// A tap on the background closes the popup and refreshes the dish list, so the row counts
		// match.
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (caiWindow != null && caiWindow.isShowing()) {
					caiWindow.dismiss();
				}
				mDetailAdapter.notifyDataSetChanged();
				mDetailAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Read from preferences each time the order button is tapped.
	 */
	private int member_id = 0;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops, the header is restored, the sticky title is set, and after a
		// category change the side list follows.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			View v = foodDetailList.getChildAt(0);
			long mytop = (v == null) ? 0 : v.getTop();
			// Only when the first row is back at its baseline offset and at position 0 do the
			// notice and cart bar slide back to 0.
			if (mytop >= top && myFirstVisibleItem <= 0) {
				ObjectAnimator anim2 = ObjectAnimator.ofFloat(notify,
						"TranslationY", 0);
				anim2.setDuration(500);
				anim2.start();
				ObjectAnimator anim3 = ObjectAnimator.ofFloat(ll_info,
						"TranslationY", 0);
				anim3.setDuration(500);
				anim3.start();

			}
			// The title is the category name, with the category's limit alert added in full-width
			// brackets when it is not empty.
			storeMenu = simpleMenuList.get(myFirstVisibleItem).getStoreMenu();
			String name = "";
			if (TextUtils.isEmpty(storeMenu.getLimitAlert())) {
				name = simpleMenuList.get(myFirstVisibleItem).getName();
			} else {
				name = simpleMenuList.get(myFirstVisibleItem).getName() + "（"
						+ storeMenu.getLimitAlert() + "）";
			}
			((TitledListView) view).updateTitle(name);

			String topName = simpleMenuList.get(myFirstVisibleItem).getName();
			// flagUpdate is set by onScroll when the top row was the last of its category, so the
			// matching category is looked up only once per change.
			if (flagUpdate) {
				List<FoodStyle> styles = menuListAdapter.getNameList();
				int size = styles.size();
				for (int i = 0; i < size; i++) {
					// Each category row is built fresh with a null convertView, only to read its
					// displayed name and compare it with the top dish's category.
					View rowView = menuListAdapter.getView(i, null, food_style);
					FoodStyleAdapter.ViewHolder vh = (FoodStyleAdapter.ViewHolder) rowView
							.getTag();
					String rowName = vh.getName().getText().toString();

					if (rowName.equals(topName)) {
						menuListAdapter.setSelectedPosition(i);
						menuListAdapter.notifyDataSetChanged();
						food_style.setSelection(i);
						break;
					}
				}

				flagUpdate = false;
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// A touch scroll slides the notice and cart bar up by the notice's height; for
			// example, a height of 60 px moves both to -60.
			int height = notify.getHeight();
			ObjectAnimator anim = ObjectAnimator.ofFloat(notify,
					"TranslationY", -height);
			anim.setDuration(500);
			anim.start();
			ObjectAnimator anim1 = ObjectAnimator.ofFloat(ll_info,
					"TranslationY", -height);
			anim1.setDuration(500);
			anim1.start();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Closes the cart popup before the default back handling finishes the screen.
		if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
			isShowCart = true;
		}
		super.onBackPressed();
	}

	/**
	 * Written by onScroll and read when scrolling stops, because onScrollStateChanged receives no
	 * position.
	 */
	private int myFirstVisibleItem = 0;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		myFirstVisibleItem = firstVisibleItem;

		// Nothing happens before the menu is loaded, and the last row is skipped because it has no
		// next row to compare with.
		if (simpleMenuList.size() > 0) {
			if (firstVisibleItem + 1 < totalItemCount) {

				// With rows 0 to 2 in A and 3 to 4 in B, a top row of 2 differs from its next row,
				// so the title is pushed and flagUpdate is set; a top row of 1 just sets the title
				// to A.
				if (!simpleMenuList.get(firstVisibleItem).getName()
						.equals(simpleMenuList.get(firstVisibleItem + 1).getName())) {
					((TitledListView) view).moveTitle();
					flagUpdate = true;
				} else {
					storeMenu = simpleMenuList.get(firstVisibleItem)
							.getStoreMenu();
					String name = "";
					if (TextUtils.isEmpty(storeMenu.getLimitAlert())) {
						name = simpleMenuList.get(firstVisibleItem).getName();
					} else {
						name = simpleMenuList.get(firstVisibleItem).getName() + "（"
								+ storeMenu.getLimitAlert() + "）";
					}

					((TitledListView) view).updateTitle(name);
				}
			}
		}
	}

	/**
	 * Set in onScroll at a category boundary and cleared once the side list has been synced.
	 */
	private boolean flagUpdate = false;

	private NumberReceiver mNumberReceiver;

	/**
	 * The cart total and count live only in the sumPrice and fenshu texts, which are parsed on
	 * every broadcast, so both must always hold numbers.
	 */
	private class NumberReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int number_fen;

			// 增加
			if (action.equals(ADD)) {
				float number = Float.parseFloat(sumPrice.getText().toString());
				number_fen = Integer.parseInt(fenshu.getText().toString());
				String name = intent.getStringExtra(DianCanApplication.FOODNAME);
				// Every category whose name matches FOODNAME gets its checked count raised by one.
				if (foodNameList != null) {
					int size = foodNameList.size();
					for (int i = 0; i < size; i++) {
						FoodStyle style = foodNameList.get(i);
						if (style.getName().equals(name)) {
							int numbers = style.getCheckedNumber();
							numbers++;
							style.setCheckedNumber(numbers);
						}
					}
				}

				number_fen++;
				float num = intent.getFloatExtra(ADD, 0.0f);
				// Kept to the fen, so float residues neither show in the total nor tip it under
				// the minimum.
				number = Math.round((number + num) * 100) / 100f;
				sumPrice.setText(number + "");
				// The button is enabled once the rounded total reaches minPrice; for example, with
				// minPrice 20, a total of 19.5 plus 1.5 gives 21.0 and enables it.
				if (number >= minPrice) {
					xiadan.setBackgroundResource(R.drawable.xiadan);
					xiadan.setText("下单");
					xiadan.setEnabled(true);
				}

				fenshu.setText(number_fen + "");

			} else if (action.equals(REDUCE)) {// 减少
				float number = Float.parseFloat(sumPrice.getText().toString());
				String name = intent.getStringExtra(DianCanApplication.FOODNAME);
				if (foodNameList != null) {
					int size = foodNameList.size();
					for (int i = 0; i < size; i++) {
						FoodStyle style = foodNameList.get(i);
						if (style.getName().equals(name)) {
							int numbers = style.getCheckedNumber();
							numbers--;
							style.setCheckedNumber(numbers);
						}
					}
				}
				// A REDUCE with no price extra subtracts 0.0.
				float num = intent.getFloatExtra(REDUCE, 0.0f);
				number = Math.round((number - num) * 100) / 100f;
				// A positive total disables the button only when it drops below minPrice; a total
				// of 0 or less shows 0 and always disables it.
				if (number > 0.0f) {
					sumPrice.setText(String.valueOf(number));
					if (number < minPrice) {
						xiadan.setBackgroundResource(R.drawable.bunengxiadan);
						xiadan.setText(minPrice + "元起送");
						xiadan.setEnabled(false);
					}
				} else {
					sumPrice.setText("0");
					xiadan.setBackgroundResource(R.drawable.bunengxiadan);
					xiadan.setText(minPrice + "元起送");
					xiadan.setEnabled(false);
				}

				number_fen = Integer.parseInt(fenshu.getText().toString());
				number_fen--;
				// The item count is floored at 0 even if more decrements arrive than increments.
				if (number_fen > 0) {
					fenshu.setText(number_fen + "");
				} else {
					fenshu.setText("0");
				}

			} else if (action.equals(FRESH)) {// 点击购物车的减号，列表要重新刷新
				// FRESH reduces exactly like REDUCE and reads its price under the REDUCE key.
				float number = Float.parseFloat(sumPrice.getText().toString());
				String name = intent.getStringExtra(DianCanApplication.FOODNAME);
				if (foodNameList != null) {
					int size = foodNameList.size();
					for (int i = 0; i < size; i++) {
						FoodStyle style = foodNameList.get(i);
						if (style.getName().equals(name)) {
							int numbers = style.getCheckedNumber();
							numbers--;
							style.setCheckedNumber(numbers);
						}
					}
				}

				float num = intent.getFloatExtra(REDUCE, 0.0f);
				number = Math.round((number - num) * 100) / 100f;
				if (number > 0.0f) {
					sumPrice.setText(String.valueOf(number));
					if (number < minPrice) {
						xiadan.setBackgroundResource(R.drawable.bunengxiadan);
						xiadan.setText(minPrice + "元起送");
						xiadan.setEnabled(false);
					}
				} else {
					sumPrice.setText("0");
					xiadan.setBackgroundResource(R.drawable.bunengxiadan);
					xiadan.setText(minPrice + "元起送");
					xiadan.setEnabled(false);
					// When the total reaches zero, the cart popup is closed and the dish list
					// refreshed.
					if (popWindow != null && popWindow.isShowing()) {
						popWindow.dismiss();
						isShowCart = true;
					}
					mDetailAdapter.notifyDataSetChanged();
				}

				number_fen = Integer.parseInt(fenshu.getText().toString());
				number_fen--;
				if (number_fen > 0) {
					fenshu.setText(number_fen + "");
				} else {
					fenshu.setText("0");
				}
				// Setting the adapter on menuList again rebuilds the cart list, so it shows the
				// lowered count.
				menuList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}

	}

}
