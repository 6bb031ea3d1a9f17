/* Stand-in for the org.kymjs.aframe RoundImageView widget used by this app: a SmartImageView (so setImageUrl loads from a URL) that draws its picture clipped to a circle, with optional outer and inner border rings. Not the library's code. */
package org.kymjs.aframe.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.loopj.android.image.SmartImageView;

/**
 * The picture is center-cropped into the largest circle that fits the view. A non-zero
 * border thickness draws a ring in the outside color (if set) at the edge and a ring in the
 * inside color (if set) just within it; the picture fills the rest.
 */
public class RoundImageView extends SmartImageView {

	private int borderThickness = 0;
	private int borderOutsideColor = 0;
	private int borderInsideColor = 0;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBorderThickness(int borderThickness) {
		this.borderThickness = Math.max(0, borderThickness);
		invalidate();
	}

	public void setBorderOutsideColor(int color) {
		this.borderOutsideColor = color;
		invalidate();
	}

	public void setBorderInsideColor(int color) {
		this.borderInsideColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = toBitmap(getDrawable());
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (bitmap == null || w <= 0 || h <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		float radius = Math.min(w, h) / 2f;

		if (borderThickness > 0) {
			ringPaint.setStyle(Paint.Style.STROKE);
			ringPaint.setStrokeWidth(borderThickness);
			if (borderOutsideColor != 0) {
				ringPaint.setColor(borderOutsideColor);
				canvas.drawCircle(cx, cy, radius - borderThickness / 2f, ringPaint);
				radius -= borderThickness;
			}
			if (borderInsideColor != 0) {
				ringPaint.setColor(borderInsideColor);
				canvas.drawCircle(cx, cy, radius - borderThickness / 2f, ringPaint);
				radius -= borderThickness;
			}
		}
		if (radius <= 0) {
			return;
		}

		// Center-crop the bitmap onto the circle's bounding square.
		float size = radius * 2f;
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		matrix.reset();
		matrix.setScale(scale, scale);
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, paint);
	}

	private static Bitmap toBitmap(Drawable d) {
		if (d == null) {
			return null;
		}
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		d.setBounds(0, 0, w, h);
		d.draw(c);
		return b;
	}
}
