/*
 * Lists an order's dishes and charges as rows in a vertical layout. onCreateView reads the order
 * from the arguments and posts a message. The handler then adds an edge line, one row per menu
 * item, and three rows for box fee, delivery fee and discount. Labels for those three come from
 * R.array.order_menu, which needs at least three entries.
 */
package cn.valrenor.order.fragment.order;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valrenor.order.R;
import cn.valrenor.order.bean.Order;
import cn.valrenor.order.bean.OrderMenu;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/** 菜单一共有5-6中界面，所以他的视图是动态加入的,如果传入的菜单是空的，那么 显示将不会受影响 */
public class OrderMenuFragment extends Fragment {

	private List<OrderMenu> orderMenus;
	private Order order;
	private LinearLayout rootView;

	/**
	 * Runs after onCreateView has returned rootView, and reads the orderMenus and order fields it
	 * set.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			rootView.addView(getMenuEdgeLine());
			for (OrderMenu orderMenu : orderMenus) {
				String key = orderMenu.getMenuname();
				// For example, amount 12 and number 2 give "￥12/2份".
				String value = "￥" + orderMenu.getAmount() + "/" + orderMenu.getNumber() + "份";
				rootView.addView(buildMenuItem(key, value));
			}
			String[] menuExtra = getResources().getStringArray(R.array.order_menu);
			rootView.addView(buildMenuItem(menuExtra[0], "￥" + order.getBoxmoney()));
			rootView.addView(buildMenuItem(menuExtra[1], "￥" + order.getSendmoney()));
			// The minus sign is written before the number, so a discount of 3 shows as "￥-3".
			rootView.addView(buildMenuItem(menuExtra[2], "￥-" + order.getDismoney()));
		}

		/** 构建菜单Item视图 */
		@SuppressLint("InflateParams")
		// 先不添加到父布局
		private View buildMenuItem(String key, String value) {
			View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_order_menu,
					null);
			TextView keyTv = (TextView) itemView.findViewById(R.id.key);
			TextView valueTv = (TextView) itemView.findViewById(R.id.value);
			keyTv.setText(key);
			valueTv.setText(value);
			return itemView;
		};
	};

	public OrderMenuFragment() {
	}

	public OrderMenuFragment(Order order) {
		this.order = order;
		// The order must not be null here, since its menus are read at once.
		orderMenus = this.order.getOrderMenus();
		setArguments(new Bundle());
		getArguments().putSerializable("order", order);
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

	/**
	 * 菜单清单上下两段虚线
	 */
	private View getMenuEdgeLine() {
		// Inflated without a parent; the handler attaches it with addView.
		return LayoutInflater.from(getActivity()).inflate(R.layout.layout_menu_edge_line, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (LinearLayout) inflater.inflate(R.layout.layout_order_linearlayout, null);
		order = (Order) getArguments().getSerializable("order");
		// The list is taken again from the restored order, and the handler's loop needs it to be
		// non-null.
		orderMenus = order.getOrderMenus();
		handler.sendEmptyMessage(0);
		return rootView;
	}
}
