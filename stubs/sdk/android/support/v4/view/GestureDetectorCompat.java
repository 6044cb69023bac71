/*
 * Stand-in for the support library's GestureDetectorCompat, which the support-v4 r7 jar served here
 * lacks: it hands every call on to android.view.GestureDetector.
 */
package android.support.v4.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureDetectorCompat {
	private final GestureDetector detector;

	public GestureDetectorCompat(Context context, GestureDetector.OnGestureListener listener) {
		detector = new GestureDetector(context, listener);
	}

	public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
		detector.setOnDoubleTapListener(listener);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
