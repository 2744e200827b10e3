package cn.valrenor.order.view.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.valrenor.order.R;

/**
 * 带清除按钮的输入框：有文字时右边显示删除图标，点图标清空文字
 */
public class ClearEditText extends EditText {

	/** 删除图标，布局里没给 drawableRight 时用 delete_selector **/
	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.delete_selector);
		}
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(length() > 0);
	}

	/**
	 * A touch that ends on the icon (or the padding right of it) empties the text; the text
	 * watchers see the change as for any other edit.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			if (event.getX() > getWidth() - getTotalPaddingRight()) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Also called by the super constructor, before the icon is loaded.
		if (mClearDrawable != null) {
			setClearIconVisible(text.length() > 0);
		}
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null,
				drawables[3]);
	}
}
