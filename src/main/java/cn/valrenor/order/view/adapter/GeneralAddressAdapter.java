/*
 * Adapts an Addresses bean to a list whose rows show each entry's nick name, mobile and address.
 * setListData supplies the data. Each inflated row finds its three TextViews once and keeps them
 * in a Holder tag, so a recycled row skips findViewById.
 */
package cn.valrenor.order.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valrenor.order.R;
import cn.valrenor.order.bean.Address;
import cn.valrenor.order.bean.Addresses;

/**
 * 常用地址列表：联系人、电话、地址
 */
public class GeneralAddressAdapter extends BaseAdapter {

	private Context context;
	private Addresses addresses;

	public GeneralAddressAdapter(Context context) {
		this.context = context;
	}

	/**
	 * A null argument becomes an empty Addresses. Until this is called, getCount returns 0.
	 */
	public void setListData(Addresses addresses) {
		if (addresses == null) {
			this.addresses = new Addresses();
		} else {
			this.addresses = addresses;
		}
	}

	@Override
	public int getCount() {
		// The field is null until setListData runs, so the count is 0 and no rows are asked for
		// before data arrives.
		return addresses != null ? addresses.getAddresses().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return addresses.getAddresses().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView != null) {
			// A recycled row was inflated by the branch below, so its tag is a Holder.
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.general_address_list_item, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name);
			holder.mobileTv = (TextView) convertView.findViewById(R.id.mobile);
			holder.addressTv = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(holder);
		}
		// All three texts are set on every call, because a recycled row still shows the address it
		// held before.
		Address address = addresses.getAddresses().get(position);
		holder.nameTv.setText(address.getNickName());
		holder.mobileTv.setText(address.getMobile());
		holder.addressTv.setText(address.getAddress());
		return convertView;
	}

	class Holder {
		TextView nameTv;
		TextView mobileTv;
		TextView addressTv;
	}
}
