/*
 * Binds a list of Videoinfo items to list rows that each show a thumbnail and a name, with the
 * thumbnail area sized to 16:9 from an app-wide scale factor. A new row is inflated only when no
 * recycled view is supplied, and its child views are cached in a ViewHolder kept in the view's
 * tag. Every bind then loads the item's image through ImageLoaderig at the computed pixel size.
 */
package com.selbemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbemex.bean.Videoinfo;
import com.selbemex.boosjcool.R;
import com.selbemex.net.ImageLoaderig;
import com.selbemex.values.dimens;
import com.selbemex.view.HorizantalFallWaterLayout;

import java.util.List;

public class lineSearchAdapter extends BaseAdapter {

	private Context _context;
	private LayoutInflater inflater;
	private List<Videoinfo> mytripdata;
	private ImageLoaderig imgload;
	private String type="";

	public lineSearchAdapter(Context context, List<Videoinfo> datas,String type) {

		this._context = context;
		this.mytripdata = datas;
		this.inflater = LayoutInflater.from(context);
		this.imgload = new ImageLoaderig(context);
		this.type=type;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list never asks getView or getItem for a position
		// in that case.
		return mytripdata != null ? mytripdata.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mytripdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public ImageView videoimage;
		public HorizantalFallWaterLayout tagPlan;
		public RelativeLayout imageArea;
		public TextView vname_t;
		public TextView vtime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler;

		// 16:9 thumbnail sized from the app scale
		double _w = (350) * dimens.appScale;
		// The height is the width times 9/16: with appScale 1.0 the width is 350 and the height
		// 196.875, which intValue later truncates to 196.
		double _h = (_w * 9 * 1.0) / (16 * 1);

		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = inflater.inflate(R.layout.line_select_adapter, null);
			hodler.videoimage = (ImageView) convertView.findViewById(R.id.image_se);
			hodler.tagPlan = (HorizantalFallWaterLayout) convertView.findViewById(R.id.tagPlan);
			hodler.imageArea = (RelativeLayout) convertView.findViewById(R.id.imageArea);
			hodler.vname_t = (TextView) convertView.findViewById(R.id.vname_t);
			hodler.vtime = (TextView) convertView.findViewById(R.id.vtime);

			
			convertView.setTag(hodler);
			// The area size and the hidden vtime are set only when a row is inflated, and recycled
			// rows keep them.
			hodler.imageArea.getLayoutParams().width = new Double(_w).intValue();
			hodler.imageArea.getLayoutParams().height = new Double(_h).intValue();
			
			hodler.vtime.setVisibility(View.GONE);

		} else {
			hodler = (ViewHolder) convertView.getTag();
		}

		final Videoinfo data = mytripdata.get(position);
		// If starting the image load throws, the trace is printed and the row still gets its name.
		try {
			imgload.DisplayImage(data.getVideoImgurl(), hodler.videoimage, new Double(_w).intValue(), new Double(_h).intValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		hodler.vname_t.setText(data.getVideoName() + "\n");
		Double _dh = new Double(_h);
		Double _dw=new Double(_w);
		hodler.videoimage.getLayoutParams().height = _dh.intValue();
		hodler.videoimage.getLayoutParams().width = _dw.intValue();
		return convertView;
	}

}
