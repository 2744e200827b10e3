/*
 * Base for the app's screens: it initialises UIHelper with each activity on create and reports
 * resume and pause to the Umeng analytics agent. It installs a custom action bar view and makes
 * both the back key and back(View) finish with the same zoom-out animation.
 */
package cn.valrenor.order.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.valrenor.order.R;
import cn.valrenor.order.view.UIHelper;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

	private View mActionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {		
		// Pause is reported before super.onPause, mirroring resume, which is reported after
		// super.onResume.
		MobclickAgent.onPause(this);
		super.onPause();
		
	}

	/**
	 * Keeps the view for getCustomActionBar; setDisplayOptions with only DISPLAY_SHOW_CUSTOM
	 * replaces all other options, so the title and home icon are not shown.
	 */
	public void setCustomActionBar(View view) {
		mActionBar = view;
		getActionBar().setCustomView(view,
				new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
						ActionBar.LayoutParams.MATCH_PARENT));
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}

	public View getCustomActionBar() {
		return mActionBar;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.close_zoom_enter, R.anim.close_zoom_exit);
			// Returning true consumes the back key, so the platform's default back handling never
			// runs.
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	public void back(View v){
		finish();
		overridePendingTransition(R.anim.close_zoom_enter, R.anim.close_zoom_exit);
		
	}
}
