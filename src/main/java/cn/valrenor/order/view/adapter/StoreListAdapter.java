/*
 * Lists stores: each row shows the store's network-loaded logo, its brand and store name, the
 * per-person price, a sales count, a discount badge and whether the store is taking orders. Logos
 * go through a Volley ImageLoader built on a request queue shared by every instance. getView
 * inflates a row once, keeps its child views in a Holder tag, and sets every shown field on each
 * call because rows are recycled.
 */
package cn.valrenor.order.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valrenor.order.R;
import cn.valrenor.order.bean.Store;
import cn.valrenor.order.bean.Stores;
import cn.valrenor.order.view.util.BitmapCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

public class StoreListAdapter extends BaseAdapter {

	private Stores stores;
	
	/**
	 * Each adapter gets its own cache, so bitmaps are not shared between adapters even though the
	 * queue is.
	 */
	private BitmapCache bitmapCache = new BitmapCache();
	
	private static RequestQueue queue; 

	private ImageLoader imageLoader;
	
	private Context context;
	
	/**
	 * All adapters share one Volley queue, made on the application context by the first one; each
	 * builds its own ImageLoader backed by a fresh BitmapCache.
	 * stores must be non-null, because getCount reads it unchecked.
	 */
	public StoreListAdapter(Context context,Stores stores){
		this.stores = stores;
		this.context = context;
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		imageLoader = new ImageLoader(queue, bitmapCache);
	}
	
	@Override
	public int getCount() {
		
		return stores.getStores().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView!=null){
			holder = (Holder) convertView.getTag();
		}else{
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_store, null);
			holder.restImg = (NetworkImageView) convertView.findViewById(R.id.circle);
			holder.title = (TextView) convertView.findViewById(R.id.rest_name);
			holder.restRating = (RatingBar) convertView.findViewById(R.id.rest_rating);
			holder.salesMonth = (TextView) convertView.findViewById(R.id.month_sales_num);
			holder.avgPerson = (TextView) convertView.findViewById(R.id.person_average_num);
			holder.cuIv = (ImageView) convertView.findViewById(R.id.cu);
			holder.zheIv = (ImageView) convertView.findViewById(R.id.zhe);
			holder.huiIv = (ImageView) convertView.findViewById(R.id.hui);
			holder.rlItemBack = (RelativeLayout) convertView.findViewById(R.id.item_back);
			holder.ivStoreStop = (ImageView) convertView.findViewById(R.id.iv_store_stop);
			convertView.setTag(holder);
		}
		
		Store store = stores.getStores().get(position);
		
		String url = store.getLogo();
		// Setting the URL on every call replaces whatever image a recycled row was showing.
		holder.restImg.setImageUrl(url, imageLoader);
		holder.title.setText(store.getBrand_name()+"("+store.getStore_name()+")");
		// Price is prefixed with the ￥ sign, e.g. a person price of 25 shows ￥25.
		holder.avgPerson.setText("￥"+store.getPerson_price());
		holder.salesMonth.setText(String.valueOf(store.getEat_amount()));
		
		//折扣标识
		if(store.getDiscount()==1){
			// Only a discount value of exactly 1 shows zheIv; any other value hides it.
			holder.zheIv.setVisibility(View.VISIBLE);
		}else{
			holder.zheIv.setVisibility(View.GONE);
		}
		//店铺营业及接单状态
		if(store.getIsOpen()==0){
			// A closed store shows as unavailable whatever its order flag, with the #D5D5D5
			// background and the stop icon.
			holder.rlItemBack.setBackgroundColor(Color.parseColor("#D5D5D5"));
			holder.ivStoreStop.setVisibility(View.VISIBLE);
		}else{
			// An open store with isMakeOrder 0 is greyed like a closed one. Any other value
			// restores the listitem_selector background and hides the stop icon, so only nonzero
			// isOpen with nonzero isMakeOrder looks normal.
			if(store.getIsMakeOrder()==0){
				holder.rlItemBack.setBackgroundColor(Color.parseColor("#D5D5D5"));
				holder.ivStoreStop.setVisibility(View.VISIBLE);
			}else{
				holder.rlItemBack.setBackground(context.getResources().getDrawable(R.drawable.listitem_selector));
				holder.ivStoreStop.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	/**
	 * Child views of one inflated row, found once and reused while the view is recycled.
	 */
	class Holder{
		NetworkImageView restImg;
		TextView title;
		RatingBar restRating;
		TextView salesMonth;
		TextView avgPerson;
		ImageView cuIv;
		ImageView zheIv;
		ImageView huiIv;
		RelativeLayout rlItemBack;
		ImageView ivStoreStop;
	}
}
