package com.selbemex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selbemex.boosjcool.R;

/**
 * 双滑块进度条：低点和高点都以百分比 0..100 表示（A-B 循环的起止）。
 * 只有 setEditable(true) 时才能拖动；拖动时按住离手指最近的滑块，低点不超过高点。
 */
public class SeekRangeBar extends View {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(SeekRangeBar seekBar, double progressLow, double progressHigh);
	}

	private double progressLow = 0;
	private double progressHigh = 100;
	private boolean editable = false;
	private OnSeekBarChangeListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float thumbR;
	/** 0 无，1 低点，2 高点 */
	private int dragging = 0;

	public SeekRangeBar(Context context) {
		this(context, null);
	}

	public SeekRangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbR = 8 * getResources().getDisplayMetrics().density;
	}

	public void setProgressLow(double _low) {
		progressLow = Math.max(0, Math.min(_low, progressHigh));
		invalidate();
	}

	public void setProgressHigh(double _high) {
		progressHigh = Math.min(100, Math.max(_high, progressLow));
		invalidate();
	}

	public void setEditable(boolean _editable) {
		editable = _editable;
		invalidate();
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener _listener) {
		listener = _listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (thumbR * 3), heightMeasureSpec));
	}

	private float xOf(double progress) {
		return thumbR + (float) (progress / 100 * (getWidth() - 2 * thumbR));
	}

	private double progressOf(float x) {
		double p = (x - thumbR) * 100 / Math.max(1, getWidth() - 2 * thumbR);
		return Math.max(0, Math.min(100, p));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		float lx = xOf(progressLow), hx = xOf(progressHigh);
		paint.setStrokeWidth(thumbR / 2);
		paint.setColor(getResources().getColor(R.color.white));
		canvas.drawLine(thumbR, cy, getWidth() - thumbR, cy, paint);
		paint.setColor(getResources().getColor(R.color.btn));
		canvas.drawLine(lx, cy, hx, cy, paint);
		// 可编辑时滑块用按钮色，否则用白色
		paint.setColor(getResources().getColor(editable ? R.color.btn : R.color.white));
		canvas.drawCircle(lx, cy, thumbR, paint);
		canvas.drawCircle(hx, cy, thumbR, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!editable) return false;
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragging = Math.abs(x - xOf(progressLow)) <= Math.abs(x - xOf(progressHigh)) ? 1 : 2;
			// 两个滑块重合时，往右按的是高点
			if (progressLow == progressHigh && x > xOf(progressHigh)) dragging = 2;
			getParent().requestDisallowInterceptTouchEvent(true);
		case MotionEvent.ACTION_MOVE:
			if (dragging == 1) {
				setProgressLow(progressOf(x));
			} else if (dragging == 2) {
				setProgressHigh(progressOf(x));
			}
			if (listener != null) listener.onProgressChanged(this, progressLow, progressHigh);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = 0;
			return true;
		}
		return true;
	}
}
