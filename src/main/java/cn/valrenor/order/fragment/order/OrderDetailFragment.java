/*
 * Shows an order's details as label and value rows added to a vertical layout. onCreateView
 * inflates the root, loads the labels from R.array.order_key, reads the order back from the
 * arguments and calls setData. setData builds the values in a fixed order and posts a message, and
 * the handler then adds one row per label, pairing keys[i] with detail[i]. Labels and values are
 * matched only by position.
 */
package cn.valrenor.order.fragment.order;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valrenor.order.R;
import cn.valrenor.order.bean.Order;
import cn.valrenor.order.view.util.TimeUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailFragment extends Fragment {

	private Order order;

	// 内容详情
	private String[] detail;

	// 项目名
	private String[] keys;

	/**
	 * Rows are built in a posted message, so they are added after onCreateView has already
	 * returned rootView.
	 */
	private Handler handler = new Handler() {

		@SuppressLint("InflateParams") // 不传入root,而是创建的时候判断
		@Override
		public void handleMessage(Message msg) {

			LayoutInflater inflater = LayoutInflater.from(getActivity());
			for (int i = 0; i < keys.length; i++) {
				View itemView = inflater.inflate(R.layout.list_item_order_detail, null);
				TextView keyTv = (TextView) itemView.findViewById(R.id.key);
				TextView valueTv = (TextView) itemView.findViewById(R.id.value);

				keyTv.setText(keys[i]);
				// The time row is found by comparing its label with the order_time text, not by
				// its index, and only that value goes through TimeUtils.
				if (keys[i].equals(getText(R.string.order_time))) {
					// 处理时间
					valueTv.setText(TimeUtils.timeToString(detail[i]));
				} else
					valueTv.setText(detail[i]);
				rootView.addView(itemView);
			}

		}

	};

	/**
	 * Maps a pay type code to its display name; a code not in the table gives null.
	 */
	private SparseArray<String> payTypeNames;

	private LinearLayout rootView;

	public OrderDetailFragment() {
	}

	/**
	 * The order is also put in the arguments because onCreateView reads it from there, not from
	 * the field.
	 */
	public OrderDetailFragment(Order order) {
		this.order = order;
		setArguments(new Bundle());
		getArguments().putSerializable("order", order);
	}

	/**
	 * 初始化数据
	 * 
	 * @param order
	 */
	public void setData(Order order) {
		payTypeNames = new SparseArray<String>();
		payTypeNames.put(10, getString(R.string.cash));
		payTypeNames.put(11, getString(R.string.pos));
		payTypeNames.put(20, getString(R.string.alipay));
		payTypeNames.put(21, getString(R.string.weixin_pay));
		payTypeNames.put(22, getString(R.string.zhao_hang));
		List<String> detailList;

		detailList = new ArrayList<String>();

		// With no order, seven empty values still give every label a value, since the handler
		// reads detail[i] for each label.
		if (order == null) {
			for (int i = 0; i < 7; i++) {
				detailList.add("");// 添加7个默认值
			}
		} else {
			// This order must match the label order in R.array.order_key, e.g. the fourth value is
			// the pay type name.
			detailList.add(order.getOrdernumber());// 订单号
			detailList.add(order.getAddress());
			detailList.add(order.getMobile());
			detailList.add(payTypeNames.get(order.getPaytype()));
			detailList.add(order.getOrdertime());
			detailList.add(order.getInvoice_title());
			detailList.add(order.getRemark());
		}
		detail = new String[detailList.size()];
		detailList.toArray(detail);

		handler.sendEmptyMessage(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OrderScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderScreen");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = (LinearLayout) inflater.inflate(R.layout.layout_order_linearlayout, null);
		keys = getResources().getStringArray(R.array.order_key);
		order = (Order) getArguments().getSerializable("order");
		setData(order);
		return rootView;
	}
}
