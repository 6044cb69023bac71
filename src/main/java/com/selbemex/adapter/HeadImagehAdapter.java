/*
 * Binds image URLs, carried in the videoImgurl field of Videoinfo, into a GridView of
 * headimage_item cells. No ViewHolder is kept, so each bind looks up the ImageView again. It sizes
 * the view square to the grid's column width and then loads the image.
 */
package com.selbemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.selbemex.bean.Videoinfo;
import com.selbemex.boosjcool.R;
import com.selbemex.net.ImageLoaderig;

import java.util.List;

/**
 * 预设头像网格：每格一个圆形头像，边长等于网格的列宽。
 */
public class HeadImagehAdapter extends BaseAdapter {

	private List<Videoinfo> mytripdata;
	private LayoutInflater inflater;
	private ImageLoaderig imgload;

	public HeadImagehAdapter(Context context, List<Videoinfo> datas) {
		mytripdata = datas;
		inflater = LayoutInflater.from(context);
		imgload = new ImageLoaderig(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.headimage_item, null);
		}
		ImageView headimg = (ImageView) convertView.findViewById(R.id.headimg);
		// The cast requires the adapter to sit on a GridView; until the grid has measured,
		// getColumnWidth can be 0 or less, and then the layout's own size is kept.
		int _w = ((GridView) parent).getColumnWidth();
		if (_w > 0) {
			headimg.getLayoutParams().width = _w;
			headimg.getLayoutParams().height = _w;
		}
		imgload.DisplayImage(mytripdata.get(position).getVideoImgurl(), headimg, false);
		return convertView;
	}
}
