package com.selbemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚到底部时通知一次 ScrollChangedListener（用来加载更多）。
 * 离开底部或调用 loadingComponent（一页加载完）后，下次到底部再通知。
 */
public class MyScrollView extends ScrollView {

	public interface ScrollChangedListener {
		void onScrollChanged(int x, int y, int oldx, int oldy);
	}

	private ScrollChangedListener mListener;
	private boolean atBottom = false;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollChangedListener(ScrollChangedListener _listener) {
		mListener = _listener;
	}

	/**
	 * 加载完成：到底部的状态清掉，下次滚到底部会再次通知。
	 */
	public void loadingComponent() {
		atBottom = false;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		View child = getChildAt(0);
		boolean bottom = child != null && y + getHeight() - getPaddingBottom() >= child.getBottom();
		if (bottom && !atBottom && mListener != null) {
			atBottom = true;
			mListener.onScrollChanged(x, y, oldx, oldy);
		} else if (!bottom) {
			atBottom = false;
		}
	}
}
