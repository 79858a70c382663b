/*
 * ImageView that clips its drawing to a circle and keeps the last bitmap set, or decoded from a
 * resource, in bm.
 */
package com.su.wen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YuanImageView extends ImageView {
	private Paint mBitmapPaint;// 画笔
	Bitmap bm;

	public YuanImageView(Context context) {
		super(context);
		initView();
	}

	public YuanImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public YuanImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		mBitmapPaint = new Paint();
		mBitmapPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path path = new Path();
		// Centre and radius come from the width only: width 200 with top padding 10 gives a circle
		// at (100,100) of radius 90.
		int radiusxy = getWidth() / 2;
		int radius = radiusxy - getPaddingTop();
		path.addCircle(radiusxy, radiusxy, radius, Path.Direction.CW);
		path.close();
		// The clip must be set before super.onDraw so the image is drawn only inside the circle.
		canvas.clipPath(path);
		super.onDraw(canvas);

	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		this.bm = bm;
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		this.bm = BitmapFactory.decodeResource(getResources(), resId);
	}

}
