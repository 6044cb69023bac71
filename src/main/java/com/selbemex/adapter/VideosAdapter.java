/*
 * Binds Videoinfo entries to rows with a cover, a name, a sex icon, a click count, a length, the
 * upload age and a jindu line whose meaning depends on the constructor's type string. Selection is
 * kept in the position-keyed isCheckMap: the checkbox listener in getView writes it, remove shifts
 * it, and getchecked and getcheckedlist turn checked positions into getId values. isbianji, set
 * through hidedeiamge, switches the checkboxes: true hides them and clears each row that is bound,
 * false shows them with their stored state.
 */
package com.selbemex.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.selbemex.math.mathFactory;
import com.selbemex.net.ImageLoaderig;
import com.selbemex.values.dimens;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideosAdapter extends BaseAdapter {

	private List<Videoinfo> mytripdata;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoaderig imgload;
	ViewHolder hodler = null;
	private Userinfo user;
	private String type; 
	private Boolean isbianji=true;
	private Boolean isdelte=false;
	private String vids="";

	public static class ViewHolder {
		public ImageView videoimage;
		public ImageView seximg;
		public ImageView biao;// 角标
		public TextView videoname;
		public TextView cliknum;
		public TextView videolen;
		public TextView videotime;
		public TextView jindu;
		public CheckBox cbCheckBox;
	}

	/**
	 * The constructor seeds false for every row present at that time, and a later row gets false
	 * the first time getView binds it.
	 */
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

	public VideosAdapter(Context context, List<Videoinfo> datas,
			Userinfo user,String type) {
		this.user = user;
		this.type = type;
		this.context = context;
		mytripdata = datas;
		
		imgload = new ImageLoaderig(context);
		inflater = LayoutInflater.from(context);
		configCheckMap(false);
	}

	public Map<Integer, Boolean> getCheckMap() {
		return isCheckMap;
	}

	/**
	 * Uses getId, so checked rows yield those values comma-separated with the final comma removed;
	 * for example, ids 3 and 5 give "3,5".
	 */
	public String getchecked() {
		String ids = "";
		for (int i = 0; i < mytripdata.size(); i++) {
			Boolean checked = isCheckMap.get(i);
			if (checked != null && checked) {

				ids += mytripdata.get(i).getId() + ",";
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
				ids.add(mytripdata.get(i).getId());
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
	 * Removing position 0 of 3 rows moves the entries for 1 and 2 down to 0 and 1, then drops key
	 * 2, which no longer has a row.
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

		
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = inflater.inflate(R.layout.lookedinfo, null);
			hodler.videoimage = (ImageView) convertView
					.findViewById(R.id.videoimage);
			hodler.seximg = (ImageView) convertView.findViewById(R.id.seximg);
			hodler.biao = (ImageView) convertView.findViewById(R.id.biao);
			hodler.videoname = (TextView) convertView
					.findViewById(R.id.videoname);
			hodler.cliknum = (TextView) convertView.findViewById(R.id.cliknum);
			hodler.videolen = (TextView) convertView.findViewById(R.id.videolen);
			hodler.videotime = (TextView) convertView
					.findViewById(R.id.videotime);
			hodler.jindu = (TextView) convertView.findViewById(R.id.jindu);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}

		// The listener is replaced before any setChecked call below, so programmatic changes land
		// under this position and not under the one the recycled view showed earlier.
		CheckBox cbCheck = (CheckBox) convertView.findViewById(R.id.cbCheckBox);
		cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				isCheckMap.put(postion, isChecked);
			}
		});
		
		Videoinfo data = mytripdata.get(postion);
		hodler.videoname.setText(data.getVideoName());

		// A missing user hides the icon. Only "女" picks the girl icon; any other sex value, null
		// included, shows the boy icon.
		if (data.getUser() == null) {
			hodler.seximg.setVisibility(View.GONE);
		} else if ("女".equals(data.getUser().getSex())) {
			hodler.seximg.setVisibility(View.VISIBLE);
			hodler.seximg.setImageResource(R.drawable.ico_dr_girl);
		} else {
			hodler.seximg.setVisibility(View.VISIBLE);
			hodler.seximg.setImageResource(R.drawable.ico_dr_boy);
		}
		// A click count of "0" blanks the number and hides the biao badge; any other value shows
		// both.
		if (data.getClicknum().equals("0")) {
			hodler.cliknum.setText("");
			hodler.biao.setVisibility(View.GONE);
		} else {
			hodler.cliknum.setText(data.getClicknum());
			hodler.biao.setVisibility(View.VISIBLE);
		}

		if (data.getVideotimelength().equals("")) {
			hodler.videolen.setVisibility(View.GONE);
		} else {
			hodler.videolen.setVisibility(View.VISIBLE);
		}
		hodler.videolen.setText(data.getVideotimelength());
		// getVideotime is parsed as yyyy-MM-dd HH:mm:ss, and its distance to now comes from
		// DateDistance. If parsing or that call throws, the raw string is shown instead.
		try {
			SimpleDateFormat DateF = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			Date startDate = DateF.parse(data.getVideotime());
			Date nowDate = Calendar.getInstance().getTime();
			hodler.videotime.setText(mathFactory.DateDistance(startDate,
					nowDate));
		} catch (Exception e) {

			hodler.videotime.setText(data.getVideotime());

		}
		

		if (isCheckMap.get(postion) == null) {
			isCheckMap.put(postion, false);
		}

		// While isbianji is true, setChecked(false) runs with this row's listener installed, so
		// every row bound in that mode also gets false stored in the map.
		if (isbianji) {
			cbCheck.setChecked(false);
			cbCheck.setVisibility(View.GONE);
		} else {
			cbCheck.setVisibility(View.VISIBLE);
			if (isCheckMap.get(postion) != null && isCheckMap.get(postion)) {
				cbCheck.setChecked(true);
			} else {
				cbCheck.setChecked(false);
			}
		}
		

		// 加载视频封面
		{
			// At a scale of 2.0 the cover is 340 px high and 440 px wide.
			double _h = 170 * dimens.appScale;

			double _w = 220 * dimens.appScale;

			Double _dh = new Double(_h);
			Double _dw = new Double(_w);
			hodler.videoimage.getLayoutParams().height = _dh.intValue();
			hodler.videoimage.getLayoutParams().width = _dw.intValue();

			imgload.DisplayImage(data.getVideoImgurl(), hodler.videoimage, false);
		}

		// For "look", the watched progress replaces the click-count text set above, and the badge
		// is hidden even when the count is nonzero.
		if ("look".equals(type)) {
			hodler.biao.setVisibility(View.GONE);
			hodler.jindu.setVisibility(View.VISIBLE);
			hodler.cliknum.setText("已观看 " + data.getJindu());
		} else if ("myvideo".equals(type)) {// 我的视频
			// jindu holds a review code here: "1002" shows 审核通过 in greens, "1001" shows 审核未通过 in
			// btn, and "101" shows 审核中 in color_hinttext. Any other code also shows 审核中 but sets
			// no colour.
			if (data.getJindu().equals("1002")) {
				hodler.jindu.setTextColor(context.getResources().getColor(R.color.greens));
				hodler.jindu.setText("审核通过");
			} else if (data.getJindu().equals("1001")) {
				hodler.jindu.setTextColor(context.getResources().getColor(R.color.btn));
				hodler.jindu.setText("审核未通过");
			} else if (data.getJindu().equals("101")) {
				hodler.jindu.setTextColor(context.getResources().getColor(R.color.color_hinttext));
				hodler.jindu.setText("审核中");
			} else {
				hodler.jindu.setText("审核中");
			}

		}

		hodler.cbCheckBox = cbCheck;

		return convertView;
	}

	
	
	/**
	 * Handles only message 0: it reads the Videoinfo at position arg1 and logs its getVideoid,
	 * changing no row.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				String videoid = mytripdata.get(msg.arg1).getVideoid();
				Log.d("vid==",
						"vid==" +videoid);
			}
				break;
			
			default:
				break;
			}
		};
	};


	/**
	 * The new value applies to rows as they are next bound by getView.
	 */
	public void hidedeiamge(Boolean b) {
		isbianji = b;
	}

}
