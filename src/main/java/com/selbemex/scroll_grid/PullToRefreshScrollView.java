package com.selbemex.scroll_grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.selbemex.view.MyScrollView;

/**
 * 可下拉刷新的 ScrollView。滚到底部时通知一次 ScrollChangedListener（加载更多），
 * loadingComponent 表示这页加载完，下次到底部再通知。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public interface ScrollChangedListener {
		void onScrollChanged();
	}

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new MyScrollView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	public void setScrollChangedListener(final ScrollChangedListener listener) {
		((MyScrollView) getRefreshableView()).setScrollChangedListener(new MyScrollView.ScrollChangedListener() {
			@Override
			public void onScrollChanged(int x, int y, int oldx, int oldy) {
				listener.onScrollChanged();
			}
		});
	}

	public void loadingComponent() {
		((MyScrollView) getRefreshableView()).loadingComponent();
	}
}
