/*
 * Backs an audit list of videos, one row per Videoinfo with a cover, a name and either a checkbox
 * or a status label. Check state lives in isCheckMap, keyed by row position rather than by video.
 * The checkbox listener in getView writes to that map, remove shifts it down together with the
 * list, and getchecked and getcheckedlist read it back to collect the getVideoid values of checked
 * rows. The constructor keeps the list it is given rather than a copy, so remove edits the
 * caller's list too.
 */
package com.selbemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbemex.Common.Stringcommon;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.Videoinfo;
import com.selbemex.boosjcool.R;
import com.selbemex.net.ImageLoaderig;
import com.selbemex.values.dimens;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAuditAdapter extends BaseAdapter {

	private List<Videoinfo> mytripdata;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoaderig imgload;
	/**
	 * Holds the holder of the row bound last; every getView call overwrites it, so it only means
	 * something inside that call.
	 */
	ViewHolder hodler = null;
	private Userinfo user;
	private String type; 
	private Boolean isbianji=true;
	private Boolean isdelte=false;
	private String vids="";

	public static class ViewHolder {
		public ImageView videoimage;

		public TextView videoname;
		public TextView addsate;
		public CheckBox cbCheckBox;
	}

	/**
	 * Keys follow row indexes, so rows removed or reordered other than through remove leave
	 * entries that point at other videos.
	 */
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

	public VideoAuditAdapter(Context context, List<Videoinfo> datas,
			Userinfo user,String type) {
		this.user = user;
		this.type = type;
		this.context = context;
		mytripdata = datas;
		
		imgload = new ImageLoaderig(context);
		inflater = LayoutInflater.from(context);
		// Seeds every current position with false. getchecked and getcheckedlist take a missing
		// entry (a row added later) as unchecked.
		configCheckMap(false);
	}

	public Map<Integer, Boolean> getCheckMap() {
		return isCheckMap;
	}

	/**
	 * Joins the ids of checked rows in list order with a comma after each, then cuts the final
	 * comma; for example, rows 0 and 2 checked with ids 7 and 9 give "7,9". Rows that have no map
	 * entry count as unchecked.
	 */
	public String getchecked() {
		String ids = "";
		for (int i = 0; i < mytripdata.size(); i++) {
			Boolean checked = isCheckMap.get(i);
			if (checked != null && checked) {

				ids += mytripdata.get(i).getVideoid() + ",";
			}
		}
		if (Stringcommon.isNotblank(ids)) {
			ids = ids.substring(0, ids.length() - 1);
		}
		return ids;
	}
	public List<String> getcheckedlist() {
		List<String> ids=new ArrayList<String>();
		for (int i = 0; i < mytripdata.size(); i++) {
			Boolean checked = isCheckMap.get(i);
			if (checked != null && checked) {
				ids.add(mytripdata.get(i).getVideoid());
			}
		}
		
		return ids;
	}

	public void configCheckMap(boolean bool) {
		for (int i = 0; i < mytripdata.size(); i++) {
			isCheckMap.put(i, bool);
		}
	}

	/**
	 * Removing position 1 of 4 rows copies entry 2 to 1 and entry 3 to 2, then drops key 3, which
	 * the shorter list no longer has.
	 */
	public void remove(int position) {
		mytripdata.remove(position);
		// 后面各行的勾选状态跟着前移一位，仍对应原来的视频
		for (int i = position; i < mytripdata.size(); i++) {
			isCheckMap.put(i, isCheckMap.get(i + 1));
		}
		isCheckMap.remove(mytripdata.size());
	}

	public int getCount() {
		return mytripdata != null ? mytripdata.size() : 0;
	}

	public Object getItem(int postion) {
		return mytripdata.get(postion);
	}

	public long getItemId(int postion) {
		return postion;
	}

	public View getView(final int postion, View convertView, ViewGroup parent) {

		Videoinfo data = mytripdata.get(postion);

		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = inflater.inflate(R.layout.video_audit_adapter, null);
			hodler.videoimage = (ImageView) convertView
					.findViewById(R.id.videoimage);
			hodler.videoname = (TextView) convertView
					.findViewById(R.id.videoname);
			hodler.addsate = (TextView) convertView.findViewById(R.id.addsate);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}

		// The checkbox is looked up on every bind, and its listener is replaced before setChecked
		// below. The programmatic change therefore writes this row's own stored value back under
		// this position, not under the row that a recycled view showed before.
		CheckBox cbCheck = (CheckBox) convertView.findViewById(R.id.cbCheckBox);
		cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				isCheckMap.put(postion, isChecked);
			}
		});
		if (isCheckMap.get(postion) == null) {
			isCheckMap.put(postion, false);
		}
		if (isCheckMap.get(postion) != null && isCheckMap.get(postion)) {
			cbCheck.setChecked(true);
		} else {
			cbCheck.setChecked(false);
		}

		// 加载视频封面
		{
			// The cover size scales with dimens.appScale and intValue truncates it; at a scale of
			// 1.5 the image is 195 px high and 300 px wide.
			double _h = 130 * dimens.appScale;

			double _w = 200 * dimens.appScale;

			Double _dh = new Double(_h);
			Double _dw = new Double(_w);
			hodler.videoimage.getLayoutParams().height = _dh.intValue();
			hodler.videoimage.getLayoutParams().width = _dw.intValue();

			imgload.DisplayImage(data.getVideoImgurl(), hodler.videoimage, false);
		}

		hodler.videoname.setText(data.getVideoName());
		hodler.cbCheckBox = cbCheck;
		// A video whose isok is "true" shows the addsate label in place of the checkbox, so that
		// row cannot be checked.
		if (data.getIsok().equals("true")) {
			hodler.cbCheckBox.setVisibility(View.GONE);
			hodler.addsate.setVisibility(View.VISIBLE);
		}else{
			hodler.cbCheckBox.setVisibility(View.VISIBLE);
			hodler.addsate.setVisibility(View.GONE);
			
		}
		
		

		return convertView;
	}


	public void hidedeiamge(Boolean b) {
		isbianji = b;
	}

}
