/*
 * Draws one bitmap rotated about the view centre, with a runnable that reposts itself every 100 ms
 * while running is set and advances the frame index each time. getBmp decodes the bitmap lazily
 * for both measuring and drawing, so setInfo and releaseBitmap only drop it.
 */
package com.selbemex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放器的加载标志：把一张图分成 frames 步绕中心转动，每 100 ms 一步。
 * loop 为 true 时设好就一直转；为 false 时只在 startAnim 与 stopAnim 之间转。
 */
public class pngAnimView extends View {

	private int frames = 1;
	private int resId = 0;
	private boolean running = false;
	private int curFrame = 0;
	private Bitmap bmp;

	/**
	 * Each run advances curFrame modulo frames and redraws; once running is false it stops
	 * reposting, which ends the chain.
	 */
	private Runnable stepRun = new Runnable() {
		@Override
		public void run() {
			if (!running) return;
			curFrame = (curFrame + 1) % frames;
			invalidate();
			postDelayed(this, 100);
		}
	};

	public pngAnimView(Context context) {
		super(context);
	}

	public pngAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInfo(int _frames, int _resId, boolean _loop) {
		// Clamping to at least one frame keeps the modulo and the angle division from dividing by
		// zero.
		frames = Math.max(1, _frames);
		resId = _resId;
		bmp = null;
		curFrame = 0;
		requestLayout();
		if (_loop) startAnim();
	}

	public void startAnim() {
		// The guard stops a second chain from being posted, which would double the turning speed.
		if (running) return;
		running = true;
		postDelayed(stepRun, 100);
	}

	public void stopAnim() {
		running = false;
		removeCallbacks(stepRun);
	}

	/**
	 * 停止转动并放开图片；recycle 为 true 时立即回收。之后再次绘制会重新读入图片。
	 */
	public void releaseBitmap(boolean recycle) {
		stopAnim();
		if (recycle && bmp != null) {
			bmp.recycle();
		}
		bmp = null;
	}

	private Bitmap getBmp() {
		if (bmp == null && resId != 0) {
			bmp = BitmapFactory.decodeResource(getResources(), resId);
		}
		return bmp;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Bitmap b = getBmp();
		int w = b == null ? 0 : b.getWidth();
		int h = b == null ? 0 : b.getHeight();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap b = getBmp();
		if (b == null) return;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		canvas.save();
		// Each frame turns 360/frames degrees, e.g. 8 frames give 45° steps and a full turn every
		// 800 ms.
		canvas.rotate(360f * curFrame / frames, cx, cy);
		canvas.drawBitmap(b, cx - b.getWidth() / 2f, cy - b.getHeight() / 2f, null);
		canvas.restore();
	}
}
