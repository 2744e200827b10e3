/*
 * Singleton Handler that lets worker threads show toasts by posting messages, which handleMessage
 * then runs on the looper of the thread that called init. init must run before any showToast,
 * since it creates the instance and stores the context that toasts use. One Toast and one
 * LoadingDialog are kept in static fields and reused, so repeated requests update the same toast
 * and never stack a second loading dialog.
 */
package cn.valrenor.order.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 按照子线程中调用Toast或者显示ProgressDialog
 * 
 */
public class UIHelper extends Handler {
	/**
	 * Message what codes read by handleMessage; the values only need to differ from each other.
	 */
	private final static int TYPE_SHOW_TOAST_STRING = 0;
	private final static int TYPE_SHOW_TOAST_RES = 1;
	private final static int TYPE_PRODIALOG_SHOW = 2;
	private final static int TYPE_PRODIALOG_DISMISS = 3;
	private static UIHelper instance = null;
	private static Context context = null;
	private static Toast mToast = null;
	private final static int toastDuration = Toast.LENGTH_LONG;
	private static LoadingDialog mProgressDialog = null;

	/**
	 * Private constructor: the only instance comes from init.
	 */
	private UIHelper() {
	}

	/**
	 * 外部接口，显示进度加载条,<b>main线程调用</b>
	 * 
	 * @param context
	 *            显示进度框的上下文
	 * @param msg
	 *            进度框中显示的内容
	 */
	public static void showProDialog(Context context, String msg) {
		// A dialog is created only when none is showing, so a second call while one is visible
		// keeps the first dialog and ignores the new text.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = LoadingDialog.show(context, msg);
		}

	}

	/**
	 * 外部接口，关闭当前的进度框,<b>main线程调用</b>
	 */
	public static void dismissProDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 外部接口，显示Toast,<b>子线程调用</b>
	 * 
	 * @param resId
	 *            toast中显示内容的字符串资源ID
	 */
	public static void showToast(int resId) {
		// resId travels in arg1; this throws NullPointerException if init has not run, because
		// instance is still null.
		instance.sendMessage(instance.obtainMessage(TYPE_SHOW_TOAST_RES, resId,
				0));
	}

	/**
	 * 外部接口，显示Toast,<b>子线程调用</b>
	 * 
	 * @param text
	 *            toast中要显示的内容
	 */
	public static void showToast(CharSequence text) {
		instance.sendMessage(instance.obtainMessage(TYPE_SHOW_TOAST_STRING, 0,
				0, text));
	}

	/**
	 * 内部实现，显示Toast，且不会blocking太久,<b>main线程调用</b>
	 * 
	 * @param resId
	 *            toast中显示内容的id
	 */
	private static void inShowToast(int resId) {
		// The first toast is made with the LONG duration; every later one reuses it and is
		// switched to SHORT, so only the first request shows for the long duration.
		if (mToast == null) {
			mToast = Toast.makeText(context, resId, toastDuration);
		} else {
			mToast.setText(resId);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	/**
	 * 内部实现，显示Toast，且不会blocking太久,<b>main线程调用</b>
	 * 
	 * @param text
	 *            toast中显示的内容
	 */
	private void inShowToast(CharSequence text) {
		if (mToast == null) {
			mToast = Toast.makeText(context, text, toastDuration);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	/**
	 * 内部实现，显示显示进度条,<b>main线程调用</b>
	 */
	private static void inShowProDialog(String msg) {
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = LoadingDialog.show(context, msg);
		}
	}

	/**
	 * 内部实现，关闭进度条,<b>main线程调用</b>
	 */
	private static void inDismissProDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case TYPE_SHOW_TOAST_STRING:
			inShowToast(msg.obj.toString());
			break;
		case TYPE_SHOW_TOAST_RES:
			inShowToast(msg.arg1);
		case TYPE_PRODIALOG_SHOW:
			if (msg.obj != null) {
				inShowProDialog(msg.obj.toString());
			}
			break;
		case TYPE_PRODIALOG_DISMISS:
			inDismissProDialog();
			break;
		}
	}

	public static void init(Context pContext) {
		// Only the first init creates the handler, but each call replaces the stored context,
		// which later toasts and dialogs use.
		if (instance == null) {
			instance = new UIHelper();
		}
		context = pContext;
	}
}
