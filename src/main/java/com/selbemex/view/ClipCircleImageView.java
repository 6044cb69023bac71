package com.selbemex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按视图内最大的圆裁剪后绘制。
 */
public class ClipCircleImageView extends ImageView {

	private Path clipPath = new Path();

	public ClipCircleImageView(Context context) {
		super(context);
	}

	public ClipCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The circle is centred in the view, its radius half the shorter side.
		float w = getWidth(), h = getHeight();
		clipPath.reset();
		clipPath.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
