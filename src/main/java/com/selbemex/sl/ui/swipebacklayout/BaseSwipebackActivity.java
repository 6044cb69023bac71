package com.selbemex.sl.ui.swipebacklayout;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * 从屏幕左边缘往右滑就关闭的页面：按下点在左边缘 30dp 内，
 * 横向滑过屏幕宽度的三分之一且横向多于纵向，松手时 finish。
 */
public class BaseSwipebackActivity extends Activity {

	private float downX, downY;
	private boolean fromEdge = false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			fromEdge = downX <= 30 * getResources().getDisplayMetrics().density;
			break;
		case MotionEvent.ACTION_UP:
			if (fromEdge) {
				fromEdge = false;
				float dx = ev.getX() - downX;
				float dy = Math.abs(ev.getY() - downY);
				int width = getWindow().getDecorView().getWidth();
				if (dx > width / 3 && dx > dy) {
					finish();
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			fromEdge = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
