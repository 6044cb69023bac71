/*
 * A vertically centred row with 6 dp padding that inflates livebtn_l into itself and writes the
 * live entry's text into liveName through setInfo.
 */
package com.selbemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbemex.boosjcool.R;

/**
 * 首页的直播入口条：“直播”标记加正在直播的名称和场数。点击由放它的区域处理。
 */
public class livebtn extends LinearLayout {

	private TextView liveName;

	public livebtn(Context context) {
		this(context, null);
	}

	public livebtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		// 6 dp in pixels, e.g. 12 at density 2.
		int _p = (int) (6 * getResources().getDisplayMetrics().density);
		setPadding(_p, _p, _p, _p);
		LayoutInflater.from(context).inflate(R.layout.livebtn_l, this);
		liveName = (TextView) findViewById(R.id.liveName);
	}

	/**
	 * liveCount 是正在直播的场数，多于一场时在名称后注明。
	 */
	public void setInfo(String _name, int liveCount) {
		// With name A and 3 live shows the text becomes "A 等3场直播"; a count of 1 or less shows the
		// name alone.
		liveName.setText(liveCount > 1 ? _name + " 等" + liveCount + "场直播" : _name);
	}
}
