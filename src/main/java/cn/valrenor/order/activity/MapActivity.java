/*
 * Shows a map at a chosen point, pins a marker to the middle of the view, and asks the server how
 * many stores are near that point. The first point comes from the launching intent's extras, or
 * from shared preferences when there are none. A tap or a user drag sends the new point to the
 * AMap reverse-geocoding service. A returned address updates the title and starts a new count on a
 * worker thread, and the handler draws the result on the UI thread. Tapping any marker saves the
 * point to preferences and returns to the home page.
 */
package cn.valrenor.order.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.bean.JsonResultBean;
import cn.valrenor.order.datacenter.parser.DataParser;
import cn.valrenor.order.view.UIHelper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;

public class MapActivity extends BaseActivity implements OnMarkerClickListener,
		OnClickListener, OnMapClickListener, OnCameraChangeListener {

	/**
	 * Message codes sent from the worker thread in getStoreNum to the handler.
	 */
	private static final int UPDATE_DATA = 1;
	private static final int NETWORK_ERROR = 2;
	private AMap aMap;
	private MapView mapView;

	public static final LatLng SHANGHAI = new LatLng(31.238068, 121.501654);
	private View actionbar;

	private String address = "";
	/**
	 * Coordinates are floats because preferences and extras hold them as floats. They default to 0
	 * when neither source has a value.
	 */
	private float geoLatitude = 0;
	private float geoLongitude = 0;
	private DataParser dataParser;
	private TextView title;
	private TextView reload_store_count;
	private SharedPreferences sp;
	private Marker marker;
	private int member_id;
	/**
	 * Holds at most one entry, the count marker, because it is cleared before each redraw.
	 */
	private ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
	private JsonResultBean jsonResultBean;
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs on the UI
	 * thread and can touch views the worker thread must not.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A count that comes back after the screen was left is not drawn on its finished map.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case UPDATE_DATA:
				reload_store_count.setVisibility(View.GONE);
				mapView.setVisibility(View.VISIBLE);
				// Redraws the count marker at the last chosen point, using the count just stored
				// in jsonResultBean.
				addMarkersToMap(latLng);
				UIHelper.dismissProDialog();

				break;
			case NETWORK_ERROR:
				reload_store_count.setVisibility(View.VISIBLE);// 提示用户点击刷新数据
				mapView.setVisibility(View.GONE);
				UIHelper.dismissProDialog();

				break;
			default:
				break;

			}
		}

	};

	/**
	 * True after a camera change the user caused. onCameraChangeFinish only geocodes when it is
	 * set.
	 */
	private boolean isMoved = false;
	private boolean isFromOther = false;// 下一次镜头变化由程序触发，而非用户拖动

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		sp = DianCanApplication.getSharePreference();
		// Extras from the caller win. The saved address and point are used only when the activity
		// was started without extras.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			address = bundle.getString(DianCanApplication.ADDRESS);
			geoLatitude = bundle.getFloat(DianCanApplication.LAT, 0);
			geoLongitude = bundle.getFloat(DianCanApplication.LNT, 0);
		} else {
			address = sp.getString(DianCanApplication.ADDRESS, "");
			geoLatitude = sp.getFloat(DianCanApplication.LAT, 0);
			geoLongitude = sp.getFloat(DianCanApplication.LNT, 0);
		}
		actionbar = LayoutInflater.from(this).inflate(R.layout.action_bar_map,
				null);
		title = (TextView) actionbar.findViewById(R.id.title);
		title.setText(address);
		setCustomActionBar(actionbar);

		dataParser = DataParser.getInstance();
		jsonResultBean = new JsonResultBean();
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		mapView.setVisibility(View.VISIBLE);
		reload_store_count = (TextView) findViewById(R.id.tv_reload_store_count_data);
		reload_store_count.setVisibility(View.GONE);
		reload_store_count.setOnClickListener(this);
		aMap = mapView.getMap();
		// With zoom, rotate and tilt off, only panning is left, so the zoom of 16 set below stays
		// fixed and user camera moves are drags.
		aMap.getUiSettings().setZoomGesturesEnabled(false);// 禁止手势
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		aMap.getUiSettings().setTiltGesturesEnabled(false);
		// latLng must be set before addCenterMarker and the camera move, because both read it.
		latLng = new LatLng(geoLatitude, geoLongitude);

		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

		setUpMap();

		addCenterMarker();

		// Fetches the count for the starting point at once. The handler draws it when the reply
		// arrives.
		getStoreNum();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	private void setUpMap() {
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapClickListener(this);
		aMap.setOnCameraChangeListener(this);
	}

	/**
	 * 在地图上添加marker
	 * 
	 * @param latLng
	 */
	private void addMarkersToMap(LatLng latLng) {
		// The count is drawn by inflating a layout and turning it into the marker bitmap, so the
		// icon shows the number from the latest response.
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(latLng);
		markerOption.perspective(true);
		markerOption.draggable(true);
		View markerView = LayoutInflater.from(this).inflate(
				R.layout.layout_map_marker_with_button, null);
		TextView num = (TextView) markerView.findViewById(R.id.rest_num);
		num.setText(String.valueOf(jsonResultBean.getStore_number()));
		markerOption.icon(BitmapDescriptorFactory.fromView(markerView));
		markerOption.setFlat(true);
		markerOptionlst.clear();
		// clear() removes every marker, including the centre one, so addCenterMarker has to run
		// again right after it.
		aMap.clear();
		this.addCenterMarker();// 添加中间点的标记
		markerOptionlst.add(markerOption);
		aMap.addMarkers(markerOptionlst, true);
		// The count marker carries the current address as its attached object.
		aMap.addMarkers(markerOptionlst, true).get(0).setObject(address);

	}

	// 添加确定位置的标记
	private void addCenterMarker() {
		// 210 is the hue in degrees given to the default pin icon.
		marker = aMap.addMarker(new MarkerOptions().position(latLng)
				.icon(BitmapDescriptorFactory.defaultMarker(210))
				.perspective(true).draggable(true));
		// Pinning the marker to the view's pixel centre keeps it in the middle while the map moves
		// under it. That is why onCameraChangeFinish can read the new centre from the marker's
		// position.
		marker.setPositionByPixels(mapView.getWidth() / 2,
				mapView.getHeight() / 2);// marker定位到中间点
	}

	private void getStoreNum() {
		// Flags the next camera change as coming from the program, so it does not start another
		// geocode and fetch.
		isFromOther = true;
		UIHelper.showProDialog(this, getText(R.string.dialog_loading_text)
				.toString());
		// Network call runs off the main thread. Any code other than 200 offers the reload text.
		new Thread() {
			@Override
			public void run() {
				// member_id keeps its default of 0 here, since nothing in this class sets it.
				jsonResultBean = dataParser.arountStoreCount(member_id, address,
						geoLongitude, geoLatitude);
				final int code = jsonResultBean.getCode();
				if (code == 200) {
					handler.sendEmptyMessage(UPDATE_DATA);
				} else {
					handler.sendEmptyMessage(NETWORK_ERROR);
				}
			}
		}.start();

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Any marker confirms the location: the address, the point and a changed flag are saved,
		// and the home page is opened.
		Intent intent = new Intent(this, HomePageActivity.class);
		Editor editor = sp.edit();
		editor.putString(DianCanApplication.ADDRESS, address);
		editor.putFloat(DianCanApplication.LAT, geoLatitude);
		editor.putFloat(DianCanApplication.LNT, geoLongitude);
		editor.putInt(DianCanApplication.ADDRESS_CHANGED, 1);// 标记地址已发生变化
		// commit() finishes writing before the home page is started.
		editor.commit();
		// If a home page is already in the stack, the activities above it are removed instead of a
		// new one being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		// Returning false lets the map's own marker-click handling run as well.
		return false;
	}

	@Override
	public void back(View v) {
		Intent intent = new Intent(this, SearchAddressActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.close_zoom_enter,
				R.anim.close_zoom_exit);
	}

	@Override
	public void onClick(View v) {
		reload_store_count.setVisibility(View.GONE);
		mapView.setVisibility(View.VISIBLE);
		getStoreNum();
	}

	private LatLng latLng;

	@Override
	public void onMapClick(LatLng latLng) {
		// The double coordinates are narrowed to float to match how they are stored and sent.
		geoLongitude = (float) latLng.longitude;
		geoLatitude = (float) latLng.latitude;
		this.latLng = latLng;
		GeocodeSearch geocoderSearch = new GeocodeSearch(this);
		final LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude,
				latLng.longitude);
		// 200 is the search radius in metres, and "autonavi" selects the AMap coordinate type for
		// the query.
		final RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				"autonavi");
		geocoderSearch
				.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {
					@Override
					public void onRegeocodeSearched(RegeocodeResult result,
							int rCode) {
						// Only code 0 together with a formatted address updates the title and
						// fetches again. Any other outcome leaves the old address and count on
						// screen.
						if (rCode == 0) {
							if (result != null
									&& result.getRegeocodeAddress() != null
									&& result.getRegeocodeAddress()
											.getFormatAddress() != null) {
								address = result.getRegeocodeAddress()
										.getFormatAddress();
								title.setText(address);
								getStoreNum();
							}
						}
					}

					@Override
					public void onGeocodeSearched(GeocodeResult result,
							int rCode) {
					}
				});
		// The lookup runs in the background, and the listener above fires later.
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		if (isFromOther) {
			isMoved = false;
			isFromOther = false;
		} else {
			isMoved = true;
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		if (isMoved && !isFromOther) {
			isMoved = false;
			// The marker sits at the screen centre, so its position after a drag is the newly
			// chosen point.
			LatLng latLng = marker.getPosition();
			geoLatitude = (float) latLng.latitude;
			geoLongitude = (float) latLng.longitude;
			this.latLng = latLng;
			GeocodeSearch geocoderSearch = new GeocodeSearch(this);
			final LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude,
					latLng.longitude);
			final RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
					"autonavi");
			geocoderSearch
					.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {
						@Override
						public void onRegeocodeSearched(RegeocodeResult result,
								int rCode) {
							if (rCode == 0) {
								if (result != null
										&& result.getRegeocodeAddress() != null
										&& result.getRegeocodeAddress()
												.getFormatAddress() != null) {
									address = result.getRegeocodeAddress()
											.getFormatAddress();
									title.setText(address);
									getStoreNum();
								}
							}
						}

						@Override
						public void onGeocodeSearched(GeocodeResult result,
								int rCode) {
						}
					});
			geocoderSearch.getFromLocationAsyn(query);
		}
	}
}
