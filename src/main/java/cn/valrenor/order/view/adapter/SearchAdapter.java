/*
 * Adapts a caller-owned list of Brand objects to grid cells, each showing one brand name. Count
 * and items are read straight from the list on every call. Each inflated cell keeps its TextView
 * in a Holder tag, so a recycled cell skips findViewById.
 */
package cn.valrenor.order.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valrenor.order.R;
import cn.valrenor.order.bean.Brand;

import java.util.List;

/**
 * 搜索商户页的热门品牌格子
 */
public class SearchAdapter extends BaseAdapter {

	private Context context;
	private List<Brand> brands;

	/**
	 * The list is kept, not copied: the caller refills it in place and then calls
	 * notifyDataSetChanged.
	 */
	public SearchAdapter(Context context, List<Brand> brands) {
		this.context = context;
		this.brands = brands;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must be non-null, since its size is read directly.
		return brands.size();
	}

	@Override
	public Object getItem(int position) {
		return brands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_search_store, null);
			holder.brandTv = (TextView) convertView.findViewById(R.id.hot_brand);
			convertView.setTag(holder);
		}
		// Set on every call, because a recycled cell still shows the brand it held before.
		holder.brandTv.setText(brands.get(position).getBrand_name());
		return convertView;
	}

	class Holder {
		TextView brandTv;
	}
}
