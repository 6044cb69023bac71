package com.selbemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子视图从左往右排，一行放不下就换到下一行。
 */
public class HorizantalFallWaterLayout extends ViewGroup {

	private int space;

	public HorizantalFallWaterLayout(Context context) {
		this(context, null);
	}

	public HorizantalFallWaterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		space = (int) (5 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxW = MeasureSpec.getSize(widthMeasureSpec);
		boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		int right = maxW - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowH = 0, usedW = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c.getVisibility() == GONE) continue;
			measureChild(c, widthMeasureSpec, heightMeasureSpec);
			int cw = c.getMeasuredWidth(), ch = c.getMeasuredHeight();
			if (!unbounded && x > getPaddingLeft() && x + cw > right) {
				x = getPaddingLeft();
				y += rowH + space;
				rowH = 0;
			}
			x += cw + space;
			usedW = Math.max(usedW, x - space);
			rowH = Math.max(rowH, ch);
		}
		int h = y + rowH + getPaddingBottom();
		int w = unbounded ? usedW + getPaddingRight() : maxW;
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int right = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowH = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c.getVisibility() == GONE) continue;
			int cw = c.getMeasuredWidth(), ch = c.getMeasuredHeight();
			if (x > getPaddingLeft() && x + cw > right) {
				x = getPaddingLeft();
				y += rowH + space;
				rowH = 0;
			}
			c.layout(x, y, x + cw, y + ch);
			x += cw + space;
			rowH = Math.max(rowH, ch);
		}
	}
}
