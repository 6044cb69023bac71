/*
 * Binds search results to rows with a 16:9 cover, the video name and a duration label. Each
 * getView reuses the ViewHolder tagged on the row view. It loads the cover through ImageLoaderig
 * at the computed pixel size, then sets the ImageView's layout size to the same numbers.
 */
package com.selbemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbemex.bean.Videoinfo;
import com.selbemex.boosjcool.R;
import com.selbemex.math.mathFactory;
import com.selbemex.net.ImageLoaderig;
import com.selbemex.values.dimens;

import java.util.List;

public class bigBoxSearchAdapter extends BaseAdapter{
	
	
	private List<Videoinfo> mytripdata;
	private LayoutInflater inflater;
	private ImageLoaderig imgload;
	private String type="";
	
	public static class ViewHolder {
		public ImageView videoimage;
		public TextView vname_t;
		public TextView vtime;
	}
	public bigBoxSearchAdapter(Context context, List<Videoinfo> datas, String type) {
		mytripdata = datas;
		inflater = LayoutInflater.from(context);
		imgload= new ImageLoaderig(context);
		this.type = type;
	}

	@Override
	public int getCount() {
		return mytripdata != null ? mytripdata.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mytripdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hodler;

		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = inflater.inflate(R.layout.big_box_select_adapter,
					null);
			hodler.videoimage = (ImageView) convertView
					.findViewById(R.id.image_se);
			hodler.vname_t = (TextView) convertView.findViewById(R.id.vname_t);
			hodler.vtime = (TextView) convertView.findViewById(R.id.vtime);
			
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		Videoinfo data = mytripdata.get(position);
		
		// Width is 710 times dimens.appScale and height is 9/16 of that; at a scale of 1.0 this
		// gives 710 by 399.375, which intValue truncates to 399.
		double _w = 710 * dimens.appScale;
		double _h = 9*_w / 16;
		
		
		
		try {
			imgload.DisplayImage(data.getVideoImgurl(), hodler.videoimage,
					new Double(_w).intValue(), new Double(_h).intValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		hodler.vname_t.setText(data.getVideoName()+"\n");

		try {
			// getVideotimelength is read as whole seconds and multiplied to milliseconds for
			// ms2HMS. A non-numeric value throws, and the catch hides the label.
			String _timeT=mathFactory.ms2HMS((Integer.parseInt(data.getVideotimelength()))*1000);
			if(_timeT!=null){
				hodler.vtime.setText(_timeT);
				hodler.vtime.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			hodler.vtime.setVisibility(View.GONE);
		}

		

		Double _dh = new Double(_h);
		Double _dw = new Double(_w);
		hodler.videoimage.getLayoutParams().height = _dh.intValue();
		hodler.videoimage.getLayoutParams().width = _dw.intValue();

		return convertView;
	}

}
