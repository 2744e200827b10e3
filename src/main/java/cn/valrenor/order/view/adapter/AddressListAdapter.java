/*
 * Shows address strings with the filter list's row handling; only rowLayout changes, set after
 * super returns and before any row is inflated.
 */
package cn.valrenor.order.view.adapter;

import android.content.Context;

import cn.valrenor.order.R;

import java.util.List;

/**
 * 选择地址页的常用地址列表，每行一个地址：同筛选列表，只是行布局不同
 */
public class AddressListAdapter extends StoreFilterListAdapter {

	public AddressListAdapter(Context context, List<String> list) {
		super(context, list);
		rowLayout = R.layout.list_item_recent_order_address;
	}

}
