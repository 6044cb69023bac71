/*
 * A TextView drawn as an outlined, rounded tag; the border and the text share one colour picked by
 * the parity of the index.
 */
package com.selbemex.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selbemex.boosjcool.R;

/**
 * 视频标签：带圆角边框的一小段文字，按序号交替用按钮色和文字色。
 */
public class tagView extends TextView {

	private int _index = 0;

	public tagView(Context context) {
		super(context);
	}

	public tagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInfo(String _name, int index) {
		_index = index;
		// Even indexes (0, 2, …) take btn, odd ones color_text.
		int c = getResources().getColor(_index % 2 == 0 ? R.color.btn : R.color.color_text);
		float d = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(10 * d);
		// The stroke is one dp truncated to whole pixels, e.g. 1 px at density 1.5.
		bg.setStroke((int) d, c);
		setBackgroundDrawable(bg);
		setTextColor(c);
		setTextSize(12);
		setPadding((int) (8 * d), (int) (2 * d), (int) (8 * d), (int) (2 * d));
		setText(_name);
	}
}
