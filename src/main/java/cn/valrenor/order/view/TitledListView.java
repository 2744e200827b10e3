package cn.valrenor.order.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.valrenor.order.R;

/**
 * 顶部固定分类标题的列表：标题（布局 title）画在列表最上面，滚到下一类时被下一类的第一行顶上去。
 * The list's scroll listener tells it what to show: updateTitle for the category at the top,
 * moveTitle when the top row is the last of its category.
 */
public class TitledListView extends ListView {

	private View mTitle;
	private TextView mTitleText;
	/** 标题的绘制位置，0 或被顶上去的负数 **/
	private int mTitleTop = 0;

	public TitledListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list is passed only for layout params. With false the title is not added as a child,
		// and dispatchDraw draws it instead.
		mTitle = LayoutInflater.from(context).inflate(R.layout.title, this, false);
		mTitleText = (TextView) mTitle.findViewById(R.id.food_detail_title_temp);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureTitle();
	}

	/**
	 * The title is not a child of the list, so it is measured and laid out here, at the list's
	 * width and its own height.
	 */
	private void measureTitle() {
		int width = getMeasuredWidth();
		mTitle.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mTitle.layout(0, 0, width, mTitle.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// An empty list or an empty title draws no bar.
		if (getChildCount() > 0 && !TextUtils.isEmpty(mTitleText.getText())) {
			canvas.save();
			canvas.translate(0, mTitleTop);
			// This is drawn after the rows, so the title covers them.
			drawChild(canvas, mTitle, getDrawingTime());
			canvas.restore();
		}
	}

	/**
	 * 显示当前分类的标题，放回顶部
	 */
	public void updateTitle(String title) {
		// title must not be null.
		if (!title.equals(mTitleText.getText().toString())) {
			mTitleText.setText(title);
			// New text can change the title's height, so it is measured again before moveTitle
			// reads it.
			measureTitle();
		}
		mTitleTop = 0;
		invalidate();
	}

	/**
	 * 第一行是本类最后一行：标题跟着它的底边往上走，让出位置给下一类
	 */
	public void moveTitle() {
		View first = getChildAt(0);
		if (first == null) {
			return;
		}
		int bottom = first.getBottom();
		int height = mTitle.getHeight();
		// Example: title 40 high, first row's bottom at 25. The title is drawn at -15, so its
		// bottom sits on the row's bottom. Once that bottom is 40 or lower, the title stays at 0.
		mTitleTop = bottom < height ? bottom - height : 0;
		invalidate();
	}
}
