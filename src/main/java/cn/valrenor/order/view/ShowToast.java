/*
 * Wraps one Toast that uses the custom toast layout, so its text and background can be changed on
 * the same view and shown again. The constructor inflates the layout through the application's
 * shared inflater and sets up the toast. setText updates the label and shows at once, while
 * setBackground only restyles the layout.
 */
package cn.valrenor.order.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;

/**
 * 用于控制toast效果，只能装饰Toast，不能装饰AlertDialog
 * 
 */

public class ShowToast {
	Toast pdToast = null;
	LinearLayout toastLayout = null;// 自定义的toast样式，LinearLayout和里面的内容
	TextView toastTxt = null;// toast表格内容

	public ShowToast(Context context)// 初始化的时候就准备好中间的东西
	{
		// 通过布局文件导入值
		if (toastLayout == null) {
			toastLayout = (LinearLayout) DianCanApplication.getLayoutInflater()
					.inflate(R.layout.toast, null);
			toastTxt = (TextView) toastLayout.findViewById(R.id.toast_tx);
		}
		if (pdToast == null) {// 先创建主要创建一个好的对象
			pdToast = new Toast(context);
		}
		// Centered, then moved 150 pixels down by the y offset.
		pdToast.setGravity(Gravity.CENTER, 0, 150);
		pdToast.setView(toastLayout);
		pdToast.setDuration(Toast.LENGTH_LONG);
	}

	/**
	 * 设置文字内容
	 * 
	 * @param mess
	 *            要显示的内容
	 */
	public void setText(String mess) {
		toastTxt.setText(mess);
		pdToast.show();
	}

	/**
	 * 设置文字内容+背景颜色
	 * 
	 * @param mess
	 *            要显示的内容
	 * @param backgroundResourceId
	 *            R.drawable.*
	 */
	public void setText(String mess, int backgroundResourceId) {
		toastTxt.setText(mess);
		toastLayout.setBackgroundResource(backgroundResourceId);
		pdToast.show();
	}

	/**
	 * 设置Toast背景,不改变文字效果
	 * 
	 * @param backgroundResourceId
	 *            R.drawable.*
	 */
	public void setBackground(int backgroundResourceId) {
		// No show call here: the new background appears at the next setText, and it stays because
		// the same layout is reused.
		toastLayout.setBackgroundResource(backgroundResourceId);
	}
}
