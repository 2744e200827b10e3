/*
 * Flies a small view between a button and the shopping-cart icon in a short thrown arc. setAnim
 * and setAnimReverse turn the button's window position and the cart's centre into coordinates of
 * the layout holding the animation. startAnim then adds the view at the start point, runs a linear
 * horizontal and an accelerating vertical translation, and removes the view afterwards. With no
 * parent given, a full-screen FrameLayout is added once to the Activity's decor view and reused.
 */
package cn.valrenor.order.view.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 加入购物车的动画：加菜时一个小圆点从按钮飞进购物车图标，减菜时从购物车飞回按钮
 */
public class AnimUtils {

	/**
	 * Milliseconds, set on the AnimationSet so both translations share it.
	 */
	private static final int DURATION = 500;

	private Activity activity;
	/** 购物车图标，动画的终点（减菜时是起点） **/
	private ImageView shopCart;
	/** 盖在界面上的透明动画层，第一次动画时加到窗口上 **/
	private ViewGroup animLayout;

	public AnimUtils(Activity activity, ImageView shopCart) {
		this.activity = activity;
		this.shopCart = shopCart;
	}

	/**
	 * 飞的小圆点：直径是价格文字的字号，颜色是价格文字的颜色
	 */
	public Bitmap getAddDrawBitMap(TextView textView) {
		// Text size in pixels, truncated: a 14.7px font gives a 14×14 bitmap holding a circle of
		// radius 7.
		int size = (int) textView.getTextSize();
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textView.getCurrentTextColor());
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return bitmap;
	}

	/**
	 * 加菜：view 从 start_location（按钮在窗口里的坐标）飞到购物车。parent 是动画所在的布局，
	 * 为 null 时用盖在 Activity 上的动画层（弹出窗口里的按钮要传弹出窗口的布局，否则被窗口挡住）
	 */
	public void setAnim(ImageView view, int[] start_location, RelativeLayout parent) {
		ViewGroup layout = getLayout(parent);
		int[] start = toLayout(layout, start_location);
		// The end point is the cart's centre, not its top-left corner, so the dot lands in the
		// middle of the icon.
		int[] end = cartInLayout(layout);
		startAnim(layout, view, start, end);
	}

	/**
	 * 减菜：view 从购物车飞回 start_location
	 */
	public void setAnimReverse(ImageView view, int[] start_location, RelativeLayout parent) {
		ViewGroup layout = getLayout(parent);
		int[] start = toLayout(layout, start_location);
		int[] end = cartInLayout(layout);
		// Same two points as setAnim, with from and to swapped.
		startAnim(layout, view, end, start);
	}

	private ViewGroup getLayout(RelativeLayout parent) {
		if (parent != null) {
			return parent;
		}
		// Created lazily and kept, so repeated animations share one overlay instead of stacking
		// new layers on the decor view.
		if (animLayout == null) {
			ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
			animLayout = new FrameLayout(activity);
			rootView.addView(animLayout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return animLayout;
	}

	/**
	 * Window coordinates (as the callers take them, with getLocationInWindow) made relative to
	 * the layout that holds the animation.
	 */
	private int[] toLayout(ViewGroup layout, int[] location) {
		int[] layoutLocation = new int[2];
		layout.getLocationInWindow(layoutLocation);
		// A button at (300, 900) in a window where the layout starts at (0, 75) gives (300, 825).
		return new int[] { location[0] - layoutLocation[0], location[1] - layoutLocation[1] };
	}

	/**
	 * The cart may be in another window than the layout (under a popup), so both are taken on
	 * screen.
	 */
	private int[] cartInLayout(ViewGroup layout) {
		int[] cartLocation = new int[2];
		int[] layoutLocation = new int[2];
		shopCart.getLocationOnScreen(cartLocation);
		layout.getLocationOnScreen(layoutLocation);
		// A cart on screen at (40, 1700), 60×60 in size, with the layout at (0, 75), gives (70,
		// 1655).
		return new int[] { cartLocation[0] - layoutLocation[0] + shopCart.getWidth() / 2,
				cartLocation[1] - layoutLocation[1] + shopCart.getHeight() / 2 };
	}

	private void startAnim(final ViewGroup layout, final View view, int[] from, int[] to) {
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins place the view at from; the translations below are offsets from there, so the
		// deltas to minus from carry it to to.
		lp.leftMargin = from[0];
		lp.topMargin = from[1];
		layout.addView(view, lp);

		// Straight across, falling faster as it goes: a thrown ball.
		TranslateAnimation translateX = new TranslateAnimation(0, to[0] - from[0], 0, 0);
		translateX.setInterpolator(new LinearInterpolator());
		TranslateAnimation translateY = new TranslateAnimation(0, 0, 0, to[1] - from[1]);
		translateY.setInterpolator(new AccelerateInterpolator());
		// false keeps each child's own interpolator, linear across and accelerating down; the
		// duration set below still applies to both.
		AnimationSet set = new AnimationSet(false);
		// Without fill-after the view returns to its start point when the set ends.
		set.setFillAfter(false);
		set.addAnimation(translateX);
		set.addAnimation(translateY);
		set.setDuration(DURATION);
		set.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding it at once keeps the dot from showing at its start point until the posted
				// removal runs.
				view.setVisibility(View.GONE);
				// Removed after the current draw pass, which is still walking the children.
				layout.post(new Runnable() {
					@Override
					public void run() {
						layout.removeView(view);
					}
				});
			}
		});
		view.startAnimation(set);
	}
}
