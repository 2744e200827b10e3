package cn.valrenor.order.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.valrenor.order.R;

/**
 * 圆形头像：图片按中心裁成圆形显示，外面可以加一圈边框（border_width、border_color）
 */
public class CircleImageView extends ImageView {

	private int borderWidth;
	private int borderColor;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	/**
	 * The drawable the shader was last built from, and its bitmap; a new image rebuilds both on
	 * the next draw.
	 */
	private Drawable shaderDrawable;
	private Bitmap shaderBitmap;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE);
		a.recycle();

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// This also keeps getBitmap from asking for a bitmap of zero width or height, which
		// createBitmap rejects.
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The drawable is compared by reference. The shader is rebuilt only when a different
		// Drawable object is set, and redraws of the same one reuse the bitmap.
		if (drawable != shaderDrawable) {
			shaderBitmap = getBitmap(drawable);
			bitmapPaint.setShader(new BitmapShader(shaderBitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP));
			shaderDrawable = drawable;
		}

		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		// The image circle sits inside the border ring.
		float imageRadius = radius - borderWidth;

		// Scales the bitmap so its shorter side fills the inner circle, centred on the view.
		Bitmap bitmap = shaderBitmap;
		// Example: a 100×60 bitmap with imageRadius 40 gives scale 80/60 ≈ 1.33. The short side
		// then spans the 80-pixel circle and the long side runs past it, cut off by the circle.
		float scale = imageRadius * 2 / Math.min(bitmap.getWidth(), bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f,
				cy - bitmap.getHeight() * scale / 2f);
		bitmapPaint.getShader().setLocalMatrix(shaderMatrix);

		canvas.drawCircle(cx, cy, imageRadius, bitmapPaint);
		if (borderWidth > 0) {
			// A stroke is centred on its path. Half a border in keeps the whole ring inside the
			// view, with its inner edge on the image circle.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	/**
	 * A bitmap image is used as it is; any other drawable (a colour or a shape) is drawn into a
	 * bitmap of its own size, or of the view's size when it has none.
	 */
	private Bitmap getBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A colour has no intrinsic size, so it takes the view's size. That is never zero here,
		// because onDraw returns early first.
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
