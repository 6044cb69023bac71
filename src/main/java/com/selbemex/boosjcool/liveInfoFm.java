package com.selbemex.boosjcool;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a live event's title, start time and numbered list of items.
 */
public class liveInfoFm extends Fragment {
	private View thisview;
	private Activity mainActivity;
	private TextView vTitle, vTime,listT;
	private Boolean oncreated = false ;
	private JSONObject _info ;
	private Boolean getInfo = false;
	private Boolean showed = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainActivity = getActivity();
		thisview = inflater.inflate(R.layout.liveinfo_l, container, false);
		findView();
		oncreated = true ;
		showed = false ;
		showInfo();
		return thisview;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	private void findView() {
		vTitle = (TextView) thisview.findViewById(R.id.vTitle);
		vTime = (TextView) thisview.findViewById(R.id.vTime);
		listT = (TextView) thisview.findViewById(R.id.listT);
	}
	/**
	 * 写入 活动信息
	 * @param _vInfo
	 */
	public void setInfo(JSONObject _vInfo) {
		_info = _vInfo ;
		getInfo = true ;
		showInfo() ;
	}

	/**
	 * Fills the views only once both the view exists and info has been set, in either order.
	 * showed stops a second fill of the same views; a new view is filled again. A JSON error
	 * leaves the views partly filled and showed false, so a later setInfo can try again.
	 */
	private void showInfo() {
		if(getInfo && oncreated && !showed) {
		try {
			vTitle.setText(	_info.getString("title"));
			vTime.setText(_info.getString("begin"));
			JSONArray nameList = _info.getJSONArray("items");
			String listString = "";
			int _count = nameList.length();
			for (int i = 0; i < _count; i++) {
				// Items ["A","B"] become "1.A\n2.B\n".
				listString += (i+1) + "." + nameList.optString(i) + "\n";
			}
			listT.setText(listString);
			showed = true ;
		} catch (Exception e) {}
		}
	}
}
