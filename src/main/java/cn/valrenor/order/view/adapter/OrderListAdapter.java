/*
 * Lists a user's past orders, one row per order from the UserOrders passed to the constructor.
 * getView fills a recycled row with the order's total, its brand and store name, its order time,
 * and a status label with a matching background drawable. Child views are looked up once when a
 * row is inflated and kept in a Holder attached as the tag. The UserOrders must be non-null with a
 * non-null list, since getCount reads it directly.
 */
package cn.valrenor.order.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valrenor.order.R;
import cn.valrenor.order.bean.UserOrder;
import cn.valrenor.order.bean.UserOrders;
import cn.valrenor.order.view.util.TimeUtils;

public class OrderListAdapter extends BaseAdapter {
	
	private Context context;
	
	private UserOrders userOrders;
	
	/**
	 * Scratch string rebuilt on every getView call; it carries nothing from one row to the next.
	 */
	private String orderTime;
	
	public OrderListAdapter(Context context,UserOrders userOrders){
		
		this.userOrders  = userOrders;
		this.context = context;
		
	}

	@Override
	public int getCount() {
		return userOrders.getUserOrders().size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_my_order, null);
			holder.storeNameTv = (TextView) convertView.findViewById(R.id.store_name);
			holder.timeTv = (TextView) convertView.findViewById(R.id.date);
			holder.moneyTv = (TextView) convertView.findViewById(R.id.money);
			holder.orderStatus = (TextView) convertView.findViewById(R.id.order_status);
			holder.background = convertView.findViewById(R.id.order_circle_bg);
			convertView.setTag(holder);
		}
		
		UserOrder order = userOrders.getUserOrders().get(position);
		
		holder.moneyTv.setText(String.valueOf(order.getSummoney()));
		// Shown as brand(store), e.g. brand A and store B give A(B).
		holder.storeNameTv.setText(order.getBrand_name()+"("+order.getStore_name()+")");
		
		//设置时间
		orderTime = context.getText(R.string.order_time).toString()+TimeUtils.timeToString(order.getOrdertime());
		
		// Text is the order_time string followed by the formatted order time.
		holder.timeTv.setText(orderTime);
		
		// Status codes map as follows: 5 to not_pay, 10 and 20 to ordered, 50 to delivered, 60 to
		// arrived and 80 to canceled, and each also sets its own background drawable.
		int status = order.getStatus();
		System.out.println("status "+status);
		//根据订单状态设置背景和状态文字
		switch (status) {
		case 5:
			holder.background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.weifukuan_bg));
			holder.orderStatus.setText(context.getString(R.string.not_pay));
			break;
		case 10:
		case 20:
			holder.background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yixiadan_bg));
			holder.orderStatus.setText(context.getString(R.string.ordered));
			break;
			
		case 50:
			holder.background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yipeisong_bg));
			holder.orderStatus.setText(context.getString(R.string.delivered));
			break;

		case 60:
			holder.background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yisongda_bg));
			holder.orderStatus.setText(context.getString(R.string.arrived));
			break;
		case 80:
			holder.background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yiquxiao_bg));
			holder.orderStatus.setText(context.getString(R.string.canceled));
			break;
		default:
			// Unknown codes reuse the yixiadan_bg background and clear the status text, so a
			// recycled row does not keep an older label.
			holder.background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yixiadan_bg));
			holder.orderStatus.setText("");
			break;
		}
		
		return convertView;
	}
	
	/**
	 * Child views of one inflated row, filled once when the row is created and reused while the
	 * view is recycled.
	 */
	class Holder{
		View background;
		TextView storeNameTv;
		TextView timeTv;
		TextView moneyTv;
		TextView orderStatus;
	}

}
