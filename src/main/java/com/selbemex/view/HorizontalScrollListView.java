package com.selbemex.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：适配器的每一项从左往右排成一行，左右拖动滚动，点一项报给 OnItemClickListener。
 * 项数不多（分类名），所以不回收视图；数据变化时用原视图重新绑定。
 */
public class HorizontalScrollListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int contentWidth = 0;
	private float downX, lastX;
	private boolean dragging = false;
	private boolean dataChanged = false;
	private int touchSlop;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalScrollListView(Context context) {
		this(context, null);
	}

	public HorizontalScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) mAdapter.unregisterDataSetObserver(observer);
		mAdapter = adapter;
		if (mAdapter != null) mAdapter.registerDataSetObserver(observer);
		removeAllViewsInLayout();
		dataChanged = true;
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 只在换了适配器或数据变了时重新绑定；每次布局都绑定的话，设文字又会请求布局，停不下来
		if (dataChanged) {
			dataChanged = false;
			int count = mAdapter == null ? 0 : mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				View old = getChildAt(i);
				View v = mAdapter.getView(i, old, this);
				if (v != old) {
					if (old != null) removeViewInLayout(old);
					LayoutParams lp = v.getLayoutParams();
					if (lp == null) lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					addViewInLayout(v, i, lp, true);
				}
			}
			while (getChildCount() > count) {
				removeViewInLayout(getChildAt(count));
			}
		}
		int h = b - t;
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			v.layout(x, 0, x + v.getMeasuredWidth(), h);
			x += v.getMeasuredWidth();
		}
		contentWidth = x;
		scrollTo(clampX(getScrollX()), 0);
	}

	private int clampX(int x) {
		return Math.max(0, Math.min(x, contentWidth - getWidth()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(x - downX) > touchSlop) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (dragging) {
				scrollTo(clampX(getScrollX() + (int) (lastX - x)), 0);
			}
			lastX = x;
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				// 没拖动就是点击：找出手指下的那一项
				int cx = (int) x + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View c = getChildAt(i);
					if (cx >= c.getLeft() && cx < c.getRight()) {
						performItemClick(c, i, mAdapter.getItemId(i));
						break;
					}
				}
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		}
		return super.onTouchEvent(event);
	}
}
