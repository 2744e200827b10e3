/*
 * Lets the user search restaurants by keyword and open one. The keyword can be typed, spoken
 * through a voice recognition dialog, or picked from a grid of hot brands. Location, member id and
 * address are read once from shared preferences in onCreate and sent with every search. Each
 * non-empty keyword calls keywordNotEmpty and getSearchStores, which fetches on a background
 * thread and posts the reply to the handler; an empty keyword calls keywordEmpty, which shows the
 * brand area instead. The hot brand list is fetched once at start and copied into the grid's list
 * on the main thread.
 */
package cn.valrenor.order.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.valrenor.order.Config;
import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.bean.Brands;
import cn.valrenor.order.bean.Store;
import cn.valrenor.order.bean.Stores;
import cn.valrenor.order.datacenter.parser.DataParser;
import cn.valrenor.order.view.adapter.SearchAdapter;
import cn.valrenor.order.view.adapter.StoreListAdapter;
import cn.valrenor.order.view.util.ClearEditText;

import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;

import java.util.ArrayList;

/**
 * 搜索餐厅
 */
public class SearchStoreActivity extends BaseActivity implements OnItemClickListener, OnClickListener {

    private DataParser dataParser;

    /**
     * Location and member id default to 0 and address to an empty string when preferences hold
     * nothing; all four are filled in onCreate and reused unchanged for every search.
     */
    private float latitude = 0;
    private float longitude = 0;
    private int member_id = 0;
    private String address = "";
    private String keyword; // 搜索关键字

    private ListView storeList; // 结果列表
    private TextView tip; // 提示语
    private ProgressBar pbSearch; // 搜索进度条

    private StoreListAdapter adapter;
    /**
     * tempStores holds the latest accepted reply only until the handler copies its entries into
     * stores, which is the list the adapter actually holds.
     */
    private Stores tempStores;
    private Stores stores;
    /**
     * Incremented on the main thread before each request, and each reply carries the value its
     * request started with. Example: after searches 1 and 2 are started, a late reply tagged 1 is
     * ignored.
     */
    private int searchCount; // 最新一次搜索的序号
    private SharedPreferences sp;

    /**
     * SUCCESS and NETWORD_ERROR messages carry a search number in arg1; GET_HOT_BRAND messages
     * carry none.
     */
    private static final int SUCCESS = 1;
    private static final int NETWORD_ERROR = 2;
    private static final int GET_HOT_BRAND = 3;

    private View actionbar;
    private ImageView back; // 返回按钮
    private ClearEditText editText; // 输入框

    private GridView mGridView;
    private LinearLayout mFlowLayout;

    /**
     * tempBrands is written by the hot brand thread and read by the handler; brands is the list
     * the grid adapter holds, so it is refilled in place rather than replaced.
     */
    private Brands tempBrands;
    private Brands brands;

    private SearchAdapter searchAdapter;

    private BaiduASRDigitalDialog mDialog;
    private DialogRecognitionListener mRecognitionListener;

    private int mCurrentTheme = Config.DIALOG_THEME;

    /**
     * Labels for the clickable tags that initChildView builds.
     */
    private String[] mNames = new String[] { "辛香汇", "外婆家", "贝瑞熊酸奶冰淇淋",
            "珍麻味麻辣捞汤", "阿蒋蒸湘味" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_store);

        sp = DianCanApplication.getSharePreference();
        dataParser = DataParser.getInstance();

        latitude = sp.getFloat(DianCanApplication.LAT, 0);
        longitude = sp.getFloat(DianCanApplication.LNT, 0);
        member_id = sp.getInt(DianCanApplication.USERNAME_MEBERID, 0);
        address = sp.getString(DianCanApplication.ADDRESS, "");

        // The search box, the clear button, the voice button and the back button all live in this
        // custom action bar view, not in the activity layout.
        actionbar = LayoutInflater.from(this).inflate(R.layout.action_bar_enter_store, null);

        editText = (ClearEditText) actionbar.findViewById(R.id.store_keyword);
        // Clearing the text fires afterTextChanged with an empty keyword, which switches the
        // screen back to the brand area.
        actionbar.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        back = (ImageView) actionbar.findViewById(R.id.back);
        // Puts the initial focus on the back button rather than on the input field.
        back.requestFocus();
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The close animation is set right after finish so that it replaces the default
                // exit transition.
                SearchStoreActivity.this.overridePendingTransition(R.anim.close_zoom_enter,
                        R.anim.close_zoom_exit);
            }

        });
        actionbar.findViewById(R.id.voice).setOnClickListener(this);
        mRecognitionListener = new DialogRecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                // Only the first recognition candidate is used; a null bundle or an empty list is
                // ignored.
                ArrayList<String> rs = results != null ? results.getStringArrayList("results_recognition") : null;
                if (rs != null && rs.size() > 0) {
                    // The last character of the first candidate is dropped before it becomes the
                    // keyword; for example, a six-character result gives a five-character keyword.
                    String keyWord = rs.get(0).substring(0, rs.get(0).length() - 1);
                    // setText also fires afterTextChanged, which starts its own search; because of
                    // the search number, only the reply to the later call below is shown.
                    editText.setText(keyWord);
                    keyword = keyWord;
                    keywordNotEmpty();
                    getSearchStores();
                }
            }
        };
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed, so input made only of spaces counts as empty and shows
                // the brand area instead of starting a search.
                keyword = s.toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    keywordNotEmpty();
                    getSearchStores();
                } else {
                    keywordEmpty();
                }
            }
        });
        setCustomActionBar(actionbar);
        storeList = (ListView) findViewById(R.id.store_list);
        storeList.setOnItemClickListener(this);
        stores = new Stores();
        adapter = new StoreListAdapter(this, stores);
        storeList.setAdapter(adapter);
        tip = (TextView) this.findViewById(R.id.tip);
        pbSearch = (ProgressBar) this.findViewById(R.id.pb_search);
        mFlowLayout = (LinearLayout) this.findViewById(R.id.flowlayout);
        mGridView = (GridView) this.findViewById(R.id.gridview);
        brands = new Brands();
        searchAdapter = new SearchAdapter(SearchStoreActivity.this, brands.getBrands());
        mGridView.setAdapter(searchAdapter);
        // Returning true for ACTION_MOVE consumes drag events so the grid does not scroll, while
        // taps still reach the item click listener.
        mGridView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return MotionEvent.ACTION_MOVE == event.getAction();
            }
        });
        mGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes brands, the same list the grid adapter shows, so the tapped
                // cell's brand name becomes the keyword.
                String brandName = brands.getBrands().get(position).getBrand_name();
                editText.setText(brandName);
                keyword = brandName;
                keywordNotEmpty();
                getSearchStores();
            }
        });
        // The screen starts in the empty-keyword state, so only the brand area shows until a
        // keyword arrives.
        keywordEmpty();
        getHotBrand();
    }

    // 添加子标签
    private void initChildView() {
        // One margin object is shared by every tag: 25 on the left and right and 20 above each.
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mlp.leftMargin = 25;
        mlp.rightMargin = 25;
        mlp.topMargin = 20;
        for (int i = 0; i < mNames.length; i++) {
            TextView tv = new TextView(this);
            tv.setText(mNames[i]);
            tv.setTextSize(16);
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_bg));
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText(((TextView) v).getText().toString().trim());
                    keyword = ((TextView) v).getText().toString().trim();
                    keywordNotEmpty();
                    getSearchStores();
                }
            });
            mFlowLayout.addView(tv, mlp);
        }
    }

    /**
     * The handler checks the brand area's visibility to tell whether the keyword was cleared while
     * a search was running.
     */
    private void keywordEmpty() {
        storeList.setVisibility(View.GONE);
        tip.setVisibility(View.GONE);
        pbSearch.setVisibility(View.GONE);
        mFlowLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the brand area; getSearchStores then sets the spinner, the tip and the list.
     */
    private void keywordNotEmpty() {
        mFlowLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the spinner and runs the request on a new thread. Each keyword change starts its own
     * thread, and each thread sends its result with the number of its search.
     */
    private void getSearchStores() {
        pbSearch.setVisibility(View.VISIBLE);
        tip.setVisibility(View.GONE);
        storeList.setVisibility(View.GONE);
        // The pre-increment gives this request a number one higher than any earlier one, and the
        // final local copy keeps that number fixed for the thread.
        final int search = ++searchCount;
        new Thread() {
            public void run() {
                // Along with the keyword, the request sends the member id, address and coordinates
                // read in onCreate, plus an empty string and four zeros for its remaining
                // arguments.
                Stores result = dataParser.arountStoreList(member_id, address,
                        longitude, latitude, keyword, "", 0, 0, 0, 0);
                // Codes 200 and 13002 both count as success; any other code is reported as
                // NETWORD_ERROR without the result object.
                if (result.getCode() == 200 || result.getCode() == 13002) {
                    handler.obtainMessage(SUCCESS, search, 0, result).sendToTarget();
                } else {
                    handler.obtainMessage(NETWORD_ERROR, search, 0).sendToTarget();
                }
            }
        }.start();
    }
    /**
     * The hot brands are fetched once for the grid. On a null reply or a code other than 200,
     * nothing is posted and the grid stays empty.
     */
    public void getHotBrand() {
        new Thread() {
            public void run() {
                tempBrands = dataParser.hotBrandGet(address, longitude, latitude);
                if (null != tempBrands && tempBrands.getCode() == 200) {
                    handler.sendEmptyMessage(GET_HOT_BRAND);
                }
            }
        }.start();
    }
    /**
     * Runs on the main thread. Search threads send their result and the number of their search,
     * and only the answer to the latest search is shown; the hot brand thread passes its result
     * through tempBrands.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Example: searches 3 and 4 are in flight and searchCount is 4, so the reply with arg1
            // equal to 3 is dropped whether it succeeded or failed. Brand messages skip this
            // check.
            if ((msg.what == SUCCESS || msg.what == NETWORD_ERROR) && msg.arg1 != searchCount) {
                return; // 旧关键字的结果
            }
            switch (msg.what) {
                case SUCCESS:
                    tempStores = (Stores) msg.obj;
                    pbSearch.setVisibility(View.GONE);
                    // If the keyword was cleared before the reply came, the brand area is visible;
                    // only the spinner is turned off and the results stay hidden.
                    if (mFlowLayout.getVisibility() != View.VISIBLE) {
                        if (tempStores.getStores().size() <= 0) { // 无结果
                            tip.setText("很抱歉，没有找到相关餐厅");
                            tip.setVisibility(View.VISIBLE);
                            storeList.setVisibility(View.GONE);
                        } else { // 有结果
                            tip.setVisibility(View.GONE);
                            storeList.setVisibility(View.VISIBLE);
                            // The adapter holds stores, so the list is cleared and refilled in
                            // place before the notify call. An empty reply leaves the previous
                            // entries in the list, but the list stays hidden.
                            stores.getStores().clear();
                            stores.getStores().addAll(tempStores.getStores());
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case NETWORD_ERROR: // 网络错误
                    pbSearch.setVisibility(View.GONE);
                    if (mFlowLayout.getVisibility() != View.VISIBLE) {
                        tip.setText("网络连接错误，请检查网络设置");
                        tip.setVisibility(View.VISIBLE);
                        storeList.setVisibility(View.GONE);
                    }
                    break;
                case GET_HOT_BRAND:
                    // Filled from tempBrands, which the brand thread set before it posted this
                    // message.
                    brands.getBrands().clear();
                    brands.getBrands().addAll(tempBrands.getBrands());
                    searchAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // position indexes stores, the list the adapter shows.
        Store store = stores.getStores().get(position);
        // A store that is not open is rejected first, then a store that takes no orders; only a
        // store that passes both checks opens RestaurantActivity.
        if (store.getIsOpen() == 0) {
            Toast.makeText(SearchStoreActivity.this, "餐厅暂停营业", Toast.LENGTH_SHORT)
                    .show();
        } else if (store.getIsMakeOrder() == 0) {
            Toast.makeText(SearchStoreActivity.this, "餐厅暂停下单", Toast.LENGTH_SHORT)
                    .show();
        } else {
        	//携带餐厅的信息进入
            Intent intent = new Intent(SearchStoreActivity.this,  RestaurantActivity.class);
            int storeId = store.getStore_id();
            String storeName = store.getStore_name();
            String brandName = store.getBrand_name();
            // RestaurantActivity receives the store id, the store name and the brand name under
            // the application's keys.
            intent.putExtra(DianCanApplication.STORE_ID, storeId);
            intent.putExtra(DianCanApplication.STORE_NAME, storeName);
            intent.putExtra(DianCanApplication.BRAND_NAME, brandName);
            startActivity(intent);
            SearchStoreActivity.this.overridePendingTransition(R.anim.zoom_enter,
                    R.anim.zoom_exit);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voice: // 开始语音识别
                mCurrentTheme = Config.DIALOG_THEME;
                // Any earlier dialog is dismissed, so each tap replaces it with a new one built
                // from the current settings.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                Bundle params = new Bundle();
                params.putString("open_api_key", "YOUR_API_KEY");
                params.putString("open_secret_key", "YOUR_SECRET_KEY");
                params.putInt("BaiduASRDigitalDialog_theme", Config.DIALOG_THEME);
                mDialog = new BaiduASRDigitalDialog(this, params);
                mDialog.setDialogRecognitionListener(mRecognitionListener);
                // The recognition property, the language and the start, end and tip tones are read
                // from Config each time the dialog is built, so changes there apply on the next
                // tap.
                mDialog.getParams().putInt("prop", Config.CURRENT_PROP);
                mDialog.getParams().putString("language",
                        Config.getCurrentLanguage());
                Log.e("DEBUG", "Config.PLAY_START_SOUND = " + Config.PLAY_START_SOUND);
                mDialog.getParams().putBoolean("start_tone_enable",
                       Config.PLAY_START_SOUND);
                mDialog.getParams().putBoolean("end_tone_enable",
                        Config.PLAY_END_SOUND);
                mDialog.getParams().putBoolean("tips_tone_enable",
                        Config.DIALOG_TIPS_SOUND);
                mDialog.show();
                break;
            default:
                break;
        }
    }
}
