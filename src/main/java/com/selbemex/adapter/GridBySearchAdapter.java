/*
 * Binds Videoinfo items to grid_search_item cells, reusing a ViewHolder through the view tag. Each
 * bind resizes the cover to a width scaled by dimens.appScale and a 16:9 height. It then asks
 * ImageLoaderig for an image of that size and picks the subtitle according to the type given to
 * the constructor.
 */
package com.selbemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbemex.Common.Stringcommon;
import com.selbemex.bean.Videoinfo;
import com.selbemex.boosjcool.R;
import com.selbemex.net.ImageLoaderig;
import com.selbemex.values.dimens;

import java.util.List;

/**
 * 首页网格：16:9 封面、名称和一行副标题。"sall"（按页搜索来的视频）的副标题是时间，
 * 其他是栏目给的 subtitle，空的就不显示。
 */
public class GridBySearchAdapter extends BaseAdapter {

	private List<Videoinfo> mytripdata;
	private LayoutInflater inflater;
	private ImageLoaderig imgload;
	/**
	 * Only "sall" changes behavior; any other value, null included, selects the title.
	 */
	private String type = "";

	public static class ViewHolder {
		public ImageView videoimage;
		public TextView vname_t;
		public TextView vsub_t;
	}

	public GridBySearchAdapter(Context context, List<Videoinfo> datas, String type) {
		mytripdata = datas;
		inflater = LayoutInflater.from(context);
		imgload = new ImageLoaderig(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler;
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = inflater.inflate(R.layout.grid_search_item, null);
			hodler.videoimage = (ImageView) convertView.findViewById(R.id.image_se);
			hodler.vname_t = (TextView) convertView.findViewById(R.id.vname_t);
			hodler.vsub_t = (TextView) convertView.findViewById(R.id.vsub_t);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		Videoinfo data = mytripdata.get(position);
		// 封面宽 350 乘 appScale，高按 16:9
		int _w = new Double(350 * dimens.appScale).intValue();
		// Integer math truncates: appScale 1.5 gives _w 525 and _h 525*9/16 = 295.
		int _h = _w * 9 / 16;
		// Edits the inflated view's existing LayoutParams in place; the new size takes effect at
		// the next layout pass.
		hodler.videoimage.getLayoutParams().width = _w;
		hodler.videoimage.getLayoutParams().height = _h;
		imgload.DisplayImage(data.getVideoImgurl(), hodler.videoimage, _w, _h);
		hodler.vname_t.setText(data.getVideoName());
		String sub = "sall".equals(type) ? data.getVideotime() : data.getTitle();
		hodler.vsub_t.setText(sub);
		// Hidden when the subtitle is null or whitespace and set again on every bind, so recycled
		// cells do not keep the previous visibility.
		hodler.vsub_t.setVisibility(Stringcommon.isblank(sub) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
