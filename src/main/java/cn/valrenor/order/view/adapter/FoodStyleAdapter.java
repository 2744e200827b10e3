/*
 * Backs a list of food styles: the caller supplies styles with setNameList and picks a row with
 * setSelectedPosition, and getView turns each style into a row showing its name. The row at the
 * selected index gets the selected background and green text, and the other rows get grey and
 * black. A row shows its hongdian image only while that style's checked number is above zero. Rows
 * are recycled through a ViewHolder that looks up its child views on first use and keeps them.
 */
package cn.valrenor.order.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.bean.FoodStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单的styles列表的Adapter
 * 即本文件负责左边侧滑栏中styles列表的样式的生成控制
 *
 */
public class FoodStyleAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Null until setNameList runs; getCount reports 0 meanwhile, but getItem and getView expect it
	 * set.
	 */
	private List<FoodStyle> nameList;
	private int selectedPosition;
	private Resources res;
	
	
	/**
	 * selectedPosition starts at 0, so the first style row is highlighted until setSelectedPosition is
	 * called.
	 */
	public FoodStyleAdapter(Context context) {
		mContext = context;
		mInflater = DianCanApplication.getLayoutInflater();
		selectedPosition = 0;
		
		res = mContext.getResources();
	}
	
	public void setNameList(List<FoodStyle> list) {
		// A null list is replaced by an empty one, so getCount then returns 0.
		if (list == null) {
			nameList = new ArrayList<FoodStyle>();
		}else {
			nameList = list;
		}
	}
	
	public List<FoodStyle> getNameList() {
		return nameList;
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	/**
	 * Only stores the index; rows take the new highlight the next time getView runs, for example
	 * after notifyDataSetChanged. An index outside the list leaves every row unhighlighted.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
 		return nameList == null ? 0 : nameList.size();
	}

	@Override
	public String getItem(int position) {
		return nameList.get(position).getName();
	}

	@Override
	public long getItemId(int position) {
 		return 0;
	}

	/**
	 * 为左侧List列表元素加载布局，并进行相关的数据设置
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			
			//获取布局，并存入ViewHolder中
			
			convertView = mInflater.inflate(R.layout.food_style_listitem, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//获取相应数据
		
		FoodStyle fs = nameList.get(position);
		String name = fs.getName();
			
		//设置数据
		
		holder.getName().setText(name);
		
		//设置列表背景和选中状态
		
		if ( position == selectedPosition ) {
			convertView.setBackgroundColor(res.getColor(R.color.selected));
			holder.getName().setTextColor(res.getColor(R.color.green));
		} else {
			convertView.setBackgroundColor(res.getColor(R.color.global_bacground_grey));
			holder.getName().setTextColor(res.getColor(R.color.black));
		}
			
		//设置涉及本menu中选中子类数目的红点
		
		if ( fs.getCheckedNumber() >0 ) {
			holder.getHongdian().setVisibility(View.VISIBLE);
		} else {
			holder.getHongdian().setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	public class ViewHolder {
		
		private View baseView;
		private TextView name;
		private ImageView hongdian;
		
		public ViewHolder(View view) {
			baseView = view;
		}

		
		public TextView getName() {
			// Looks the view up once per holder and caches it; a view set through setName is used
			// instead.
			if ( name == null ) {
				name = (TextView) baseView.findViewById(R.id.food_name);
			}
			return name;
		}

		public void setName(TextView name) {
			this.name = name;
		}


		public ImageView getHongdian() {
			if ( hongdian == null ) {
				hongdian = (ImageView) baseView.findViewById(R.id.hongdian);
			}
			return hongdian;
		}


		public void setHongdian(ImageView hongdian) {
			this.hongdian = hongdian;
		}
	}
	
}
