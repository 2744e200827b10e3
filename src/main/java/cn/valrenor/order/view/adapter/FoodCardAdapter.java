/*
 * Shows menu entries that already have a nonzero booked count, one row each with a name, price and
 * count plus add and reduce buttons. setSimpleMenu fills simpleMenuList, and getView binds each
 * row to the entry at its position. Click handlers change that entry's booked count in the same
 * list and announce the change by broadcast with the row's price and the entry's name. Touch
 * handlers on the same buttons play a short price-label animation, and a reduce click also hands a
 * bitmap of the price to animUtils for a flying effect.
 */
package cn.valrenor.order.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.activity.RestaurantActivity;
import cn.valrenor.order.bean.SimpleMenu;
import cn.valrenor.order.view.FoodCardCache;
import cn.valrenor.order.view.util.AnimUtils;

import java.util.ArrayList;
import java.util.List;

public class FoodCardAdapter extends BaseAdapter
{
	private Context mContext;
	private List<SimpleMenu> simpleMenuList;
	private LayoutInflater mInflater;
	private ImageView shopCart;//购物车动画效果设置
	/**
	 * Replaced by a new ImageView on every reduce click, so only the most recent one is held.
	 */
	private ImageView flyingDot;
	private AnimUtils animUtils;

	public FoodCardAdapter(Context context, Activity activity, ImageView gouwuche)
	{
		mContext = context;
		shopCart = gouwuche;
		// animUtils gets the activity and the same ImageView that is kept as shopCart; reduce
		// clicks use it for the flying bitmap.
		animUtils = new AnimUtils(activity, gouwuche);
		mInflater = DianCanApplication.getLayoutInflater();
	}
	
	//设置数据源
	public void setSimpleMenu(List<SimpleMenu> menus)
	{
		// The list is created once and then only appended to, never cleared, so calling this again
		// adds the matching entries a second time.
		if(simpleMenuList == null)
		{
			simpleMenuList = new ArrayList<SimpleMenu>();
		}
       
		for(int i = 0,size = menus.size(); i < size; i++)
		{
			SimpleMenu menu = menus.get(i);
			// Only entries whose booked count is not zero are kept; with counts [0, 2, 1] the list
			// gains the second and third entries.
			if(menu.getBookNumber() != 0)
			{
				simpleMenuList.add(menu);
			}
		}
	}
	//获取数据源
	public List<SimpleMenu> getSimpleMenu()
	{
		return simpleMenuList;
	}

	@Override
	public int getCount()
	{
		return simpleMenuList == null?0:simpleMenuList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final int tempPosition = position;
		FoodCardCache cache;
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.food_card_adapter_listitem, null);
			cache = new FoodCardCache(convertView);
			convertView.setTag(cache);
		} else {
			cache = (FoodCardCache) convertView.getTag();
		}
		final TextView add = cache.getAdd();
		TextView reduce = cache.getReduce();
		final TextView number = cache.getNumber();
		// convertView is always set by this point, so the count text starts from the zero string
		// before the entry's own count is written below.
		if(convertView != null)
		{
			number.setText(mContext.getString(R.string.zero));
		}
		final TextView price = cache.getPrice();
		final TextView animPrice = cache.getAnimPrice();
			
		SimpleMenu menu = simpleMenuList.get(position);
		// An entry with a count of zero is shown as a hidden row of size 0 by 0 instead of its
		// name, count and price.
		if(menu.getBookNumber() == 0)
		{
			convertView.setVisibility(View.GONE);
			AbsListView.LayoutParams para = new AbsListView.LayoutParams(0,0);
			convertView.setLayoutParams(para);
		} else {
			cache.getName().setText(menu.getMenuItem().getMenu_name());
			number.setText(String.valueOf(menu.getBookNumber()));
			price.setText(menu.getMenuItem().getMenu_money()+"");
		}
		add.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 数据的显示
				int tempnumber = Integer.parseInt(number.getText().toString());
				// The new count comes from the text on screen, not from the model: "2" becomes 3,
				// which is then written to the row and to the entry at tempPosition.
				tempnumber++;
				number.setText(String.valueOf(tempnumber));
				simpleMenuList.get(tempPosition).setBookNumber(tempnumber);
				//界面的刷新
				Intent intent = new Intent();
				intent.setAction(RestaurantActivity.ADD);
				// The price text is parsed as a float, so a price shown as "12.5" is sent as 12.5
				// under the ADD key, together with the entry's name.
				intent.putExtra(RestaurantActivity.ADD,Float.parseFloat(price.getText().toString()));
				intent.putExtra(DianCanApplication.FOODNAME, simpleMenuList.get(tempPosition).getName());
				mContext.sendBroadcast(intent);
				
			
			}
		});
		
		add.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// This runs for every touch event the button gets, such as down and up, so one tap
				// starts the 500 ms upward move of animPrice more than once, each start replacing
				// the last; returning false still lets the click through.
				Animation translateIn = new TranslateAnimation(0, 0, 0,-50);
				translateIn.setDuration(500);
				translateIn.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						animPrice.setText(price.getText() + " X1");
						animPrice.setVisibility(View.VISIBLE);
						
						// shopCart grows to 1.3 times its size around its center over 500 ms while
						// the price label rises.
						ScaleAnimation big =new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF,  
								0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						big.setDuration(500);
						shopCart.startAnimation(big);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						animPrice.setVisibility(View.GONE);
					}
				});
				animPrice.startAnimation(translateIn);
				return false;
			}
		});
		reduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int tempnumber = Integer.parseInt(number.getText().toString());
				// A shown count of 0 changes nothing in the model and sends no broadcast, but the
				// flying bitmap below still runs.
				if(tempnumber > 0)
				{
					tempnumber--;
					// For example "3" becomes 2 and a REDUCE broadcast goes out, while "1" becomes
					// 0 and takes the branch below.
					if(tempnumber>0)
					{
						number.setText(String.valueOf(tempnumber));
						simpleMenuList.get(tempPosition).setBookNumber(tempnumber);
						
						Intent intent = new Intent();
						intent.setAction(RestaurantActivity.REDUCE);
						intent.putExtra(RestaurantActivity.REDUCE, Float.parseFloat((price.getText().toString())));
						intent.putExtra(DianCanApplication.FOODNAME, simpleMenuList.get(tempPosition).getName());
						mContext.sendBroadcast(intent);
					}else {
						// At zero the entry's count is cleared and a FRESH broadcast carries the
						// price under the REDUCE key. The entry is also removed from
						// simpleMenuList before the broadcast is sent, which shifts every later
						// position down by one.
						simpleMenuList.get(tempPosition).setBookNumber(0);
						//界面的刷新
						Intent intent = new Intent();
						intent.setAction(RestaurantActivity.FRESH);
						intent.putExtra(RestaurantActivity.REDUCE, Float.parseFloat((price.getText().toString())));
						intent.putExtra(DianCanApplication.FOODNAME, simpleMenuList.get(tempPosition).getName());
						simpleMenuList.remove(tempPosition);
						mContext.sendBroadcast(intent);
					}
				}
				// The bitmap starts at the reduce button's window location and is passed to
				// setAnimReverse.
				int[] start_location = new int[2];
				v.getLocationInWindow(start_location);
				flyingDot = new ImageView(mContext);
				flyingDot.setImageBitmap(animUtils.getAddDrawBitMap(price));
				animUtils.setAnimReverse(flyingDot, start_location, null);
			}
		});
		reduce.setOnTouchListener(new OnTouchListener() {

				@Override
			    public boolean onTouch(View v, MotionEvent event) {
					
					// Works like the add animation but moves down by 50, is labelled " X-1" and
					// does not scale the cart.
					Animation translateIn = new TranslateAnimation(0, 0, 0, 50);
					translateIn.setDuration(500);
					translateIn.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							animPrice.setText(price.getText() + " X-1");
							animPrice.setVisibility(View.VISIBLE);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							animPrice.setVisibility(View.GONE);
						}
					});
					animPrice.startAnimation(translateIn);
					return false;
				}
		
		});
		
		return convertView;
	}

}
