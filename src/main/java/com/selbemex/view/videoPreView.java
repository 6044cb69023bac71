/*
 * Inflates preview_item and, through setInfo, fills it from one JSON item: title, play count when
 * shown, and a cover loaded by ImageLoaderig. It also keeps the item's id for getVid. setType must
 * come before setInfo, because the type picks the id key and decides whether the count is shown.
 */
package com.selbemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbemex.boosjcool.R;
import com.selbemex.net.ImageLoaderig;
import com.selbemex.values.dimens;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关视频的一条预览：封面加标题。1000 是相关视频（id、imageUrl、title），
 * 6000 是聚会视频（videoId、imageUrl、title、clickNum）。
 */
public class videoPreView extends LinearLayout {

	/**
	 * Defaults to 1000, so without setType the item's id key is read.
	 */
	private int _type = 1000;
	private String vid = "";
	private ImageView preImg;
	private TextView preName;
	private TextView preCount;
	private ImageLoaderig imgload;

	public videoPreView(Context context) {
		this(context, null);
	}

	public videoPreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		int _p = (int) (6 * getResources().getDisplayMetrics().density);
		setPadding(_p, _p, _p, _p);
		LayoutInflater.from(context).inflate(R.layout.preview_item, this);
		preImg = (ImageView) findViewById(R.id.preImg);
		preName = (TextView) findViewById(R.id.preName);
		preCount = (TextView) findViewById(R.id.preCount);
		imgload = new ImageLoaderig(context);
	}

	public void setType(int _t) {
		_type = _t;
	}

	public void setInfo(JSONObject _info) throws JSONException {
		// getString throws JSONException when the id key is absent, while the other fields fall
		// back to defaults.
		vid = _type == 6000 ? _info.getString("videoId") : _info.getString("id");
		preName.setText(_info.optString("title", ""));
		if (_type == 6000) {
			preCount.setText("播放 " + _info.optString("clickNum", "0"));
		} else {
			preCount.setVisibility(GONE);
		}
		// 封面 16:9，宽 220 乘 appScale
		int _w = new Double(220 * dimens.appScale).intValue();
		// Example: appScale 1.5 gives a width of 330 and a height of 330*9/16 = 185 after integer
		// division.
		int _h = _w * 9 / 16;
		preImg.getLayoutParams().width = _w;
		preImg.getLayoutParams().height = _h;
		imgload.DisplayImage(_info.optString("imageUrl", ""), preImg, _w, _h);
	}

	public String getVid() {
		return vid;
	}
}
