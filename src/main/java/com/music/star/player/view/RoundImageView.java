/*
 * Image view drawn inside a circle: onDraw rebuilds a path with a circle whose radius is half the
 * width, centred at (radius, radius), clips the canvas to it, then lets ImageView draw. For a view
 * 200 pixels wide the circle is centred at (100, 100) with radius 100. The height is never
 * consulted, so a taller view is cut to that circle.
 */
package com.music.star.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
	private Paint paint = null;
	private Path mPath;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setColor(Color.WHITE);
		this.paint.setStrokeWidth(6.0F);
		this.paint.setTextSize(16.0F);
		this.paint.setTextAlign(Paint.Align.RIGHT);
		mPath = new Path();
		// clipPath needs software rendering
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int radius = getWidth() / 2;

		mPath.reset();
		mPath.addCircle(radius, radius, radius, Path.Direction.CCW);
		canvas.clipPath(mPath);

		super.onDraw(canvas);
	}

}
