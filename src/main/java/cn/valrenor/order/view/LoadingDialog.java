/*
 * Builds a centered loading dialog from the loadingdialog layout with no background dimming. A
 * static show helper creates, labels and displays it in one call.
 */
package cn.valrenor.order.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.valrenor.order.R;

public class LoadingDialog extends Dialog {

	private Context mContext;
	private LayoutInflater inflater;// 资源转换的对象
	private TextView loadtext;// 文字
	private WindowManager.LayoutParams lp;// 窗口的布局参数

	public LoadingDialog(Context context) {
		super(context, R.style.loadingDlg);// 这样就可以控制一下Dialog的样式
		this.mContext = context;
		this.setCanceledOnTouchOutside(false);// 就是说不能点击边框取消了
		// Touching outside does not close it, but setCancelable(true) still lets the back key
		// cancel it.
		this.setCancelable(true);

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获得加载资源的服务
		View loadingView = inflater.inflate(R.layout.loadingdialog, null);

		loadtext = (TextView) loadingView.findViewById(R.id.loading_text);
		setContentView(loadingView);// 设置成这个布局

		// The window attributes are changed on lp and then written back with setAttributes, which
		// applies the new gravity, dim and alpha.
		lp = getWindow().getAttributes();
		// 控制一下显示的区域和布局的方式
		lp.gravity = Gravity.CENTER;
		// dimAmount 0 leaves the screen behind the dialog undimmed, and alpha 1 keeps the dialog
		// fully opaque.
		lp.dimAmount = 0;
		lp.alpha = 1;
		getWindow().setAttributes(lp);
	}

	// 设置显示的内容
	private void setLoadText(String content) {
		loadtext.setText(content);
	}

	// 显示dlg
	public static LoadingDialog show(Context context, String text) {
		LoadingDialog loading = new LoadingDialog(context);
		// Null or empty text leaves whatever text the layout defines.
		if (text != null && !text.equals("")) {
			loading.setLoadText(text);
		}
		loading.show();
		return loading;
	}

}
