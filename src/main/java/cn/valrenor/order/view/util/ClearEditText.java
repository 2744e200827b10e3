package cn.valrenor.order.view.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import cn.valrenor.order.R;

/**
 * 带清除按钮的输入框：有文字时右边显示删除图标，点图标清空文字
 */
public class ClearEditText extends EditText {

	/** 删除图标，布局里没给 drawableRight 时用 delete_selector **/
	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = clearIcon(this);
	}

	/** The layout's drawableRight, or delete_selector, shown while the field has text. */
	static Drawable clearIcon(TextView view) {
		// Index 2 of the compound drawables (left, top, right, bottom) is the right one.
		Drawable icon = view.getCompoundDrawables()[2];
		if (icon == null) {
			icon = view.getResources().getDrawable(R.drawable.delete_selector);
		}
		// The bounds must be set here, because setCompoundDrawables draws a drawable only within
		// its own bounds.
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		// The icon starts hidden unless the layout already gave the field some text.
		setClearIconVisible(view, icon, view.length() > 0);
		return icon;
	}

	/**
	 * A touch that ends on the icon (or the padding right of it) empties the text; the text
	 * watchers see the change as for any other edit.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		clearOnIconTouch(this, event);
		return super.onTouchEvent(event);
	}

	static void clearOnIconTouch(TextView view, MotionEvent event) {
		// This only fires while the icon is shown, since the right slot is set to null whenever
		// the field is empty.
		if (event.getAction() == MotionEvent.ACTION_UP && view.getCompoundDrawables()[2] != null) {
			// The icon area starts at the width minus the total right padding. With a width of 300
			// and a padding of 60, any x above 240 clears the text.
			if (event.getX() > view.getWidth() - view.getTotalPaddingRight()) {
				view.setText("");
			}
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Also called by the super constructor, before the icon is loaded.
		if (mClearDrawable != null) {
			setClearIconVisible(this, mClearDrawable, text.length() > 0);
		}
	}

	static void setClearIconVisible(TextView view, Drawable icon, boolean visible) {
		Drawable[] drawables = view.getCompoundDrawables();
		// The other three drawables are kept as they are.
		view.setCompoundDrawables(drawables[0], drawables[1], visible ? icon : null, drawables[3]);
	}
}
