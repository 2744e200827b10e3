/*
 * Lists menu entries with a section header wherever the category name changes from the row before.
 * Each row shows a price, a buy button or an add/count/reduce control, and for package items the
 * joined names of their parts. getView binds each row from its SimpleMenu, MenuItem and StoreMenu
 * and picks the buy button's state from the store menu's limit and selling flags and the item's
 * clear flag. Click handlers change the booked count and stored position in the shared simpleMenus
 * list and broadcast ADD or REDUCE with the row's price and category name. Touch handlers animate
 * a price label, and clicks pass a bitmap of the price to animUtils for a flying effect.
 */
package cn.valrenor.order.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.activity.RestaurantActivity;
import cn.valrenor.order.bean.MenuItem;
import cn.valrenor.order.bean.PackageMenu;
import cn.valrenor.order.bean.SimpleMenu;
import cn.valrenor.order.bean.StoreMenu;
import cn.valrenor.order.view.FoodDetailCache;
import cn.valrenor.order.view.util.AnimUtils;

import java.util.ArrayList;
import java.util.List;

public class FoodDetailAdapter extends BaseAdapter
{
	private Context mContext;
	private boolean islimit;
	private List<SimpleMenu> simpleMenus;
	private LayoutInflater mInflater;
	private AnimUtils animUtils;
	/**
	 * Replaced by a new ImageView on every click that starts a flight, so only the most recent one
	 * is held.
	 */
	private ImageView flyingDot;
	private Resources res;

	public FoodDetailAdapter(Context context, Activity activity, ImageView gouwuche)
	{
		mContext = context;
		animUtils = new AnimUtils(activity, gouwuche);
		mInflater = DianCanApplication.getLayoutInflater();
		// Used for the sell_out and select_buy strings chosen in getView.
		res = mContext.getResources();
	}

	public void setSimpleMenu(List<SimpleMenu> simpleMenus)
	{
		if (simpleMenus == null)
		{
			this.simpleMenus = new ArrayList<SimpleMenu>();
		}
		// The given list is held as is, so the counts and positions the click handlers write are
		// seen through getSimpleMenus and by whoever passed the list in.
		this.simpleMenus = simpleMenus;
	}

	public boolean islimit()
	{
		return islimit;
	}

	public void setLimit(boolean islimit)
	{
		this.islimit = islimit;
	}

	public List<SimpleMenu> getSimpleMenus()
	{
		return simpleMenus;
	}

	@Override
	public int getCount()
	{
		return simpleMenus == null ? 0 : simpleMenus.size();
	}

	@Override
	public Object getItem(int position)
	{
		return simpleMenus.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final int listPosition = position;
		FoodDetailCache cache;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.food_detail_listitem, null);
			cache = new FoodDetailCache(convertView);
			convertView.setTag(cache);
		}
		else
		{
			cache = (FoodDetailCache) convertView.getTag();
		}
		/**
		 * 数据的来源，涉及到分类处理
		 */
		boolean showTitle = false;
		String name = null;
		// position must be inside simpleMenus, since the entry and, below, the one before it are
		// read directly.
		final SimpleMenu tempSimpleMenu = simpleMenus.get(position);
		final MenuItem menuItem = tempSimpleMenu.getMenuItem();// 该类下的菜
		final StoreMenu storeMenu = tempSimpleMenu.getStoreMenu();// 最外层的删选条件
		// The first row always opens a section, with the category name plus the store menu's limit
		// alert in full-width brackets when that alert is not empty.
		if (position == 0)
		{
			showTitle = true;
			if (TextUtils.isEmpty(storeMenu.getLimitAlert()))
			{
				name = tempSimpleMenu.getName();
			}
			else
			{
				name = tempSimpleMenu.getName() + "（" + storeMenu.getLimitAlert() + "）";
			}
		}
		else
		{
			// A header shows only when the name differs from the row above: names [A, A, B] get
			// headers at positions 0 and 2. Equal names that are not next to each other each get
			// their own header.
			SimpleMenu simpleMenu = simpleMenus.get(position - 1);
			if (!tempSimpleMenu.getName().equals(simpleMenu.getName()))
			{
				showTitle = true;
				if (TextUtils.isEmpty(storeMenu.getLimitAlert()))
				{
					name = tempSimpleMenu.getName();
				}
				else
				{
					name = tempSimpleMenu.getName() + "（" + storeMenu.getLimitAlert() + "）";
				}
			}
		}
		if (showTitle)
		{
			cache.getTitleView().setVisibility(View.VISIBLE);
			cache.getFoodTitleName().setText(name);
		}
		else
		{
			cache.getTitleView().setVisibility(View.GONE);
		}
		cache.getPrice().setText(menuItem.getMenu_money() + "");
		// The rising label is preset to the price with " X1"; the touch handlers set it again when
		// their animation starts.
		cache.getAnimprice().setText(menuItem.getMenu_money() + " X1");
		// 菜名的设置
		cache.getFoodName().setText(menuItem.getMenu_name());
		
		final View stateView = cache.getJiajiaView();
		final TextView styleTv = cache.getStyle();
		TextView add = cache.getAddImage();
		TextView reduce = cache.getReduceImage();
		TextView number = cache.getFactnumber();
		// convertView is always set here, so the count text is reset to the zero string before the
		// booked count may overwrite it.
		if (convertView != null)
		{
			number.setText(mContext.getString(R.string.zero));
		}
		TextView price = cache.getPrice();
		TextView component = cache.getChengfen();
		// Made visible on every bind because a recycled row may carry it hidden from an earlier
		// entry; the branches below hide it again when the item is not a package.
		component.setVisibility(View.VISIBLE);
		TextView animPrice = cache.getAnimprice();
	
		final int isbao = menuItem.getIs_package();
		final int isClear = menuItem.getIs_clear();
		
		// When the store menu is limited and not selling, the button shows sell_out in grey and is
		// disabled, and the parts line is hidden whatever the clear or package flags say.
		// Otherwise an item with a clear flag of 1 or more is sold out, and any other item gets
		// the select_buy button.
		if(storeMenu.getIs_limit() == 1)//有时间限制
		{
			if (storeMenu.getIsSelling() == 0)// 当前化时间中不出售
			{
				styleTv.setEnabled(false);
				styleTv.setText(res.getString(R.string.sell_out));//当前时间段不提供此类商品
				styleTv.setBackgroundColor(Color.parseColor("#DDDDDD"));
				styleTv.setTextColor(Color.parseColor("#FFFFFF"));
				// 套餐机产品信息属性设置
				cache.getYu().setVisibility(View.GONE);
				component.setVisibility(View.GONE);
				
			}
			else
			{
				if (isClear >= 1)// 当前时间里物品卖完
				{
					styleTv.setEnabled(false);
					styleTv.setText(res.getString(R.string.sell_out));
					styleTv.setBackgroundColor(Color.parseColor("#DDDDDD"));
					styleTv.setTextColor(Color.parseColor("#FFFFFF"));
				}
				else
				{
					styleTv.setEnabled(true);
					styleTv.setText(res.getString(R.string.select_buy));
					styleTv.setBackgroundResource(R.drawable.xuangou_bg);
					styleTv.setTextColor(Color.parseColor("#29c39c"));
				}
				
				if (isbao == 1)
				{// 商品套餐
					cache.getYu().setVisibility(View.GONE);
					List<PackageMenu> packageMenus = menuItem.getPackageMenus();
					int packageCount = packageMenus.size();
					String cheng = "";
					// Part names are joined with "+": parts Rice, Soup and Tea give
					// "Rice+Soup+Tea". A package with no parts leaves the line empty but still
					// visible.
					for (int i = 0; i < packageCount; i++)
					{
						if (cheng.equals(""))
						{
							cheng = cheng + packageMenus.get(i).getName();
						}
						else
						{
							cheng = cheng + "+" + packageMenus.get(i).getName();
						}
					}
					component.setText(cheng);
				}
				else
				{
					cache.getYu().setVisibility(View.GONE);
					component.setVisibility(View.GONE);
				}
			}
		}
		else
		{
			// Without a limit, only the clear flag decides between sell_out and select_buy; the
			// package handling is the same as above.
			if (isClear >= 1)// 当前时间里物品卖完
			{
				styleTv.setEnabled(false);
				styleTv.setText(res.getString(R.string.sell_out));
				styleTv.setBackgroundColor(Color.parseColor("#DDDDDD"));
				styleTv.setTextColor(Color.parseColor("#FFFFFF"));
			}
			else
			{
				styleTv.setEnabled(true);
				styleTv.setText(res.getString(R.string.select_buy));
				styleTv.setBackgroundResource(R.drawable.xuangou_bg);
				styleTv.setTextColor(Color.parseColor("#29c39c"));
			}
			
			if (isbao == 1)
			{// 商品套餐
				cache.getYu().setVisibility(View.GONE);
				List<PackageMenu> packageMenus = menuItem.getPackageMenus();
				int packageCount = packageMenus.size();
				String cheng = "";
				for (int i = 0; i < packageCount; i++)
				{
					if (cheng.equals(""))
					{
						cheng = cheng + packageMenus.get(i).getName();
					}
					else
					{
						cheng = cheng + "+" + packageMenus.get(i).getName();
					}
				}
				component.setText(cheng);
			}
			else
			{
				cache.getYu().setVisibility(View.GONE);
				component.setVisibility(View.GONE);
			}
		}
		/**
		 * 数据的刷新
		 */
		if (tempSimpleMenu.getBookNumber() > 0)
		{// 已经添加了商品
			// 控件状态切换
			styleTv.setVisibility(View.GONE);
			// A booked count above zero shows the count control with that number, and a count of
			// zero shows the buy button instead.
			stateView.setVisibility(View.VISIBLE);
			// 数据的设置
			number.setText(String.valueOf(tempSimpleMenu.getBookNumber()));
		}
		else
		{
			// 控件状态切换
			styleTv.setVisibility(View.VISIBLE);
			stateView.setVisibility(View.GONE);
		}
		// A disabled sold-out button does not pass clicks or touches on to these listeners, so
		// only a select_buy button can start a booking.
		styleTv.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				stateView.setVisibility(View.VISIBLE);
				styleTv.setVisibility(View.GONE);
				// 数据的显示
				int tempnumber = Integer.parseInt(number.getText().toString());
				// The count is read from the text, which is "0" after a bind with no booking, so
				// the first tap gives 1. The entry also records listPosition as its position.
				tempnumber++;
				number.setText(String.valueOf(tempnumber));
				simpleMenus.get(listPosition).setBookNumber(tempnumber);
				simpleMenus.get(listPosition).setPosition(listPosition);
				// 界面的刷新
				Intent intent = new Intent();
				intent.setAction(RestaurantActivity.ADD);
				// FOODNAME carries the entry's category name from getName, not the dish name from
				// the MenuItem.
				intent.putExtra(RestaurantActivity.ADD, Float.parseFloat(price.getText().toString()));
				intent.putExtra(DianCanApplication.FOODNAME, tempSimpleMenu.getName());
				mContext.sendBroadcast(intent);

				int[] start_location = new int[2];
				v.getLocationInWindow(start_location);
				flyingDot = new ImageView(mContext);
				flyingDot.setImageBitmap(animUtils.getAddDrawBitMap(price));
				// The flying bitmap starts at the tapped button's window location.
				animUtils.setAnim(flyingDot, start_location, null);//开始执行动画
			}
		});

		styleTv.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{

				// This runs on every touch event, so one tap restarts the 500 ms upward move of
				// animPrice more than once; returning false lets the click still happen.
				Animation translateIn = new TranslateAnimation(0, 0, 0, -50);
				translateIn.setDuration(500);
				translateIn.setAnimationListener(new AnimationListener()
				{

					@Override
					public void onAnimationStart(Animation animation)
					{

						animPrice.setText(price.getText() + " X1");
						animPrice.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						animPrice.setVisibility(View.GONE);
					}
				});
				animPrice.startAnimation(translateIn);

				return false;
			}
		});

		add.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 数据的显示
				int tempnumber = Integer.parseInt(number.getText().toString());
				// Same steps as the buy button's click, except that the control's visibility is
				// already right and is left alone.
				tempnumber++;
				number.setText(String.valueOf(tempnumber));
				simpleMenus.get(listPosition).setBookNumber(tempnumber);
				simpleMenus.get(listPosition).setPosition(listPosition);
				// 界面的刷新
				Intent intent = new Intent();
				intent.setAction(RestaurantActivity.ADD);
				intent.putExtra(RestaurantActivity.ADD, Float.parseFloat(price.getText().toString()));
				intent.putExtra(DianCanApplication.FOODNAME, tempSimpleMenu.getName());
				mContext.sendBroadcast(intent);

				int[] start_location = new int[2];
				v.getLocationInWindow(start_location);
				flyingDot = new ImageView(mContext);
				flyingDot.setImageBitmap(animUtils.getAddDrawBitMap(price));
				animUtils.setAnim(flyingDot, start_location, null);
			}
		});

		add.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				Animation translateIn = new TranslateAnimation(0, 0, 0, -50);
				translateIn.setDuration(500);
				translateIn.setAnimationListener(new AnimationListener()
				{

					@Override
					public void onAnimationStart(Animation animation)
					{
						animPrice.setText(price.getText() + " X1");
						animPrice.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						animPrice.setVisibility(View.GONE);
					}
				});
				animPrice.startAnimation(translateIn);
				return false;
			}
		});
		reduce.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				int tempnumber = Integer.parseInt(number.getText().toString());
				// Each decrement sends REDUCE, including the step from 1 to 0. At 0 the row
				// switches back to the buy button and the entry's position is set to -1.
				if (tempnumber > 0)
				{
					tempnumber--;
					number.setText(String.valueOf(tempnumber));
					simpleMenus.get(listPosition).setBookNumber(tempnumber);
					// 界面的刷新
					Intent intent = new Intent();
					intent.setAction(RestaurantActivity.REDUCE);
					intent.putExtra(RestaurantActivity.REDUCE, Float.parseFloat(price.getText().toString()));
					intent.putExtra(DianCanApplication.FOODNAME, tempSimpleMenu.getName());
					mContext.sendBroadcast(intent);
					
					if(tempnumber <= 0)
					{
						stateView.setVisibility(View.GONE);
						styleTv.setVisibility(View.VISIBLE);
						simpleMenus.get(listPosition).setPosition(-1);
					}
				}
				else
				{
					// 控件状态切换
					stateView.setVisibility(View.GONE);
					styleTv.setVisibility(View.VISIBLE);
					simpleMenus.get(listPosition).setPosition(-1);
				}
				// The reverse flight runs on every reduce click, whether or not the count changed.
				int[] start_location = new int[2];
				v.getLocationInWindow(start_location);
				flyingDot = new ImageView(mContext);
				flyingDot.setImageBitmap(animUtils.getAddDrawBitMap(price));
				animUtils.setAnimReverse(flyingDot, start_location, null);
			}
		});
		reduce.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Like the add label, but it moves down by 50 and reads " X-1".
				Animation translateIn = new TranslateAnimation(0, 0, 0, 50);
				translateIn.setDuration(500);
				translateIn.setAnimationListener(new AnimationListener()
				{

					@Override
					public void onAnimationStart(Animation animation)
					{
						animPrice.setText(price.getText() + " X-1");
						animPrice.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{

					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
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
