/*
 * Hosts three tabs (take-out, orders, tables), each backed by a fragment in one container and
 * paired with its own custom action bar view. All three action bars are inflated once in onCreate.
 * Each fragment is created the first time its tab is chosen, and later tab changes only hide and
 * show fragments in one transaction. setTabSelection keeps the radio buttons' checked state and
 * colours in step with the shown fragment, while the check listener also swaps the action bar. A
 * second back press within two seconds closes the activity.
 */
package cn.valrenor.order.activity;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.valrenor.order.R;
import cn.valrenor.order.fragment.MyOrderFragment;
import cn.valrenor.order.fragment.MyTableFragment;
import cn.valrenor.order.fragment.TakeOutFragment;

import com.umeng.update.UmengUpdateAgent;

public class HomePageActivity extends BaseActivity {

	/**
	 * Tab indices accepted by setTabSelection; any other value hides every fragment and shows
	 * none.
	 */
	public static final int TAB_TAKE_OUT = 0;

	public static final int TAB_ORDER = 1;

	public static final int TAB_TABLE = 2;

	private RadioButton orderBtn;

	private RadioButton tableBtn;

	private RadioButton takeOutBtn;

	private RadioGroup tabHost;

	/**
	 * fragment管理器
	 */
	private FragmentManager fm;

	/**
	 * 外卖界面
	 */
	private TakeOutFragment takeOutFragment;

	/**
	 * 我的订单界面
	 */
	private MyOrderFragment myOrderFragment;

	/**
	 * 我的桌台界面
	 */
	private MyTableFragment myTableFragment;

	/**
	 * Time of the last back press that showed the exit toast; it is zero until then, so the first
	 * press can only show the toast.
	 */
	private long mExitTime = 0;

	private TextView title;

	/**
	 * 外卖页面的action bar
	 */
	private View actionbarTakeOut;
	
	/**
	 * 我的订单页面的action bar
	 */
	private View actionbarMyOrder;

	/**
	 * 我的桌台页面的action bar
	 */
	private View actionbarMyTable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** umeng自动更新处理 */
		UmengUpdateAgent.setUpdateListener(null);
		UmengUpdateAgent.update(this);
		setContentView(R.layout.home_page);
		takeOutBtn = (RadioButton) findViewById(R.id.take_out);
		tableBtn = (RadioButton) findViewById(R.id.table);
		orderBtn = (RadioButton) findViewById(R.id.order);
		tabHost = (RadioGroup) findViewById(R.id.tab_host);
		actionbarTakeOut = LayoutInflater.from(this).inflate(
				R.layout.action_bar_takeout, null);
		// The take-out bar is installed here because the initial setTabSelection below runs before
		// the check listener exists, so the listener's bar swap never runs for the first tab.
		setCustomActionBar(actionbarTakeOut);
		title = (TextView) actionbarTakeOut.findViewById(R.id.title);
		title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomePageActivity.this,
						SearchAddressActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
				
			}
		});
		actionbarTakeOut.findViewById(R.id.store_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomePageActivity.this,SearchStoreActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
			}
		});
		//初始化我的订单的actionbar
		actionbarMyOrder = LayoutInflater.from(this).inflate(
				R.layout.action_bar_order, null);
		// The order bar only gets its title text; unlike the other two bars, no click handler is
		// attached to it.
		TextView myOrderTitle = (TextView) actionbarMyOrder
				.findViewById(R.id.title);
		myOrderTitle.setText(getResources().getString(R.string.my_order));
		//初始化我的桌台的actionbar
		actionbarMyTable = LayoutInflater.from(this).inflate(
				R.layout.action_bar_table, null);
		TextView setup = (TextView) actionbarMyTable.findViewById(R.id.mytable_setup);
		setup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomePageActivity.this,SetUpActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
				
			}
		});
		fm = getFragmentManager();
		// After a rotation the fragment manager has restored the tab fragments; they are taken up
		// again, so that they are hidden and shown rather than added a second time.
		takeOutFragment = (TakeOutFragment) fm.findFragmentByTag("takeOut");
		myOrderFragment = (MyOrderFragment) fm.findFragmentByTag("myOrder");
		myTableFragment = (MyTableFragment) fm.findFragmentByTag("myTable");
		// This runs before the listener is attached, so checking the take-out button fires no
		// callback; the tags looked up above must match the ones passed to add in setTabSelection.
		setTabSelection(TAB_TAKE_OUT);
		tabHost.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The group has already moved the check when this runs, so the setChecked calls
				// inside setTabSelection find each button already in its target state and cause no
				// further callback.
				if (orderBtn.getId() == checkedId) {
					// 设置订单tab界面
					setTabSelection(TAB_ORDER);
					setCustomActionBar(actionbarMyOrder);
				} else if (tableBtn.getId() == checkedId) {
					// 设置桌台tab界面
					setTabSelection(TAB_TABLE);
					setCustomActionBar(actionbarMyTable);
				} else if (takeOutBtn.getId() == checkedId) {
					// 设置外卖tab界面
					setTabSelection(TAB_TAKE_OUT);
					setCustomActionBar(actionbarTakeOut);
				}

			}
		});
	};

	/**
	 * 状态栏透明配置
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		// Adds the translucent status flag when on is true and clears it otherwise, then applies
		// the changed attributes with setAttributes.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	public void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fm.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// Each branch checks and greens the chosen button, greys the other two, then adds the
		// fragment under its tag on first use or shows the kept instance. Example: choosing
		// TAB_ORDER twice adds MyOrderFragment the first time and only shows it the second.
		switch (index) {
		case TAB_TAKE_OUT:
			setChecked(takeOutBtn);
			setUnchecked(orderBtn);
			setUnchecked(tableBtn);
			if (takeOutFragment == null) {
				takeOutFragment = new TakeOutFragment();
				transaction.add(R.id.fragment_content, takeOutFragment, "takeOut");
			} else {
				transaction.show(takeOutFragment);
			}
			break;
		case TAB_ORDER:
			setChecked(orderBtn);
			setUnchecked(tableBtn);
			setUnchecked(takeOutBtn);
			if (myOrderFragment == null) {
				myOrderFragment = new MyOrderFragment();
				transaction.add(R.id.fragment_content, myOrderFragment, "myOrder");
			} else {
				transaction.show(myOrderFragment);
			}

			break;
		case TAB_TABLE:
			setChecked(tableBtn);
			setUnchecked(orderBtn);
			setUnchecked(takeOutBtn);
			if (myTableFragment == null) {
				myTableFragment = new MyTableFragment();
				transaction.add(R.id.fragment_content, myTableFragment, "myTable");
			} else {
				transaction.show(myTableFragment);
			}
			break;
		default:
			break;
		}
		// The hide of the old tab and the show or add of the new one take effect together in this
		// single commit.
		transaction.commit();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// A null field means that fragment was never added or restored, so there is nothing to
		// hide for it.
		if (takeOutFragment != null) {
			transaction.hide(takeOutFragment);
		}
		if (myOrderFragment != null) {
			transaction.hide(myOrderFragment);
		}
		if (myTableFragment != null) {
			transaction.hide(myTableFragment);
		}
	}

	private void setUnchecked(RadioButton tabRadioButton) {
		tabRadioButton.setChecked(false);
		tabRadioButton.setTextColor(getResources().getColor(
				R.color.bottom_bar_text_grey));
	}

	private void setChecked(RadioButton tabRadioButton) {
		tabRadioButton.setChecked(true);
		tabRadioButton.setTextColor(getResources().getColor(
				R.color.bottom_bar_text_green));
	}

	/**
	 * Returns the take-out action bar's title view, the one that opens SearchAddressActivity when
	 * clicked.
	 */
	public TextView getTakeOutTitle() {
		return title;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			// A press more than 2000 ms after the last toast shows it again and restarts the
			// window. Example: presses at 10000 and 11500 ms differ by 1500, so the second
			// finishes the activity; a press at 12500 would only toast again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this,
						getString(R.string.press_again_exit), Toast.LENGTH_SHORT)
						.show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
				overridePendingTransition(R.anim.close_zoom_enter,R.anim.close_zoom_exit);
			}
			// Both paths consume the back key, so super's default handling cannot finish the
			// activity on a single press.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
