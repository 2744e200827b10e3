/*
 * Gives an auto-complete text field the same clear icon as ClearEditText by calling its static
 * helpers. The icon is chosen and sized in the constructor, shown or hidden on every text change
 * once it is loaded, and a release over it empties the text.
 */
package cn.valrenor.order.view.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * 带清除按钮的地址输入框（自动补全）：有文字时右边显示删除图标，点图标清空文字，同 ClearEditText
 */
public class ClearAutoCompleteTextView extends AutoCompleteTextView {

	private Drawable mClearDrawable;

	public ClearAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = ClearEditText.clearIcon(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs before the superclass handles the same touch.
		ClearEditText.clearOnIconTouch(this, event);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Also called by the super constructor, before the icon is loaded.
		if (mClearDrawable != null) {
			ClearEditText.setClearIconVisible(this, mClearDrawable, text.length() > 0);
		}
	}
}
