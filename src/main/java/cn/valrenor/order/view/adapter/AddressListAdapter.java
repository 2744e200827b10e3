package cn.valrenor.order.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valrenor.order.R;

import java.util.List;

/**
 * 选择地址页的常用地址列表，每行一个地址
 */
public class AddressListAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	/**
	 * The list is kept, not copied, so the rows show what the caller has put in it.
	 */
	public AddressListAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout is a single TextView.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_recent_order_address, null);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}

}
