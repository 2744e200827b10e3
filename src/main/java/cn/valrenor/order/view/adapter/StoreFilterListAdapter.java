/*
 * Adapts a caller-owned list of strings to rows of one TextView, reading size and items from the
 * list at each call. Subclasses may change the protected rowLayout, but its root must be a
 * TextView, since getView casts the row itself.
 */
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
 * 外卖页筛选弹窗（口味、优惠、排序）的列表，每行一个名字
 */
public class StoreFilterListAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	/** 行布局，只有一个 TextView **/
	protected int rowLayout = R.layout.list_item_filter_text;

	/**
	 * The list is kept, not copied: the caller fills it later, in place, and the rows follow it.
	 */
	public StoreFilterListAdapter(Context context, List<String> list) {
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
		if (convertView == null) {
			// rowLayout is read only here, at first use, so a value a subclass sets in its
			// constructor takes effect; a recycled row only gets new text.
			convertView = LayoutInflater.from(context).inflate(rowLayout, null);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}

}
