package cn.valrenor.order.view.util;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class DensityUtil {

	/**
	 * 根据手机的分辨率从 dp 转成 px，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds the result. For example, 11 dp at density 1.5 is 16.5,
		// which becomes 17.
		return (int) (dpValue * scale + 0.5f);
	}
}
