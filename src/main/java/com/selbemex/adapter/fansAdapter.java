/*
 * Binds Videoinfo entries as user rows with an avatar, a sex icon, a name, an address, an intro
 * and a subscribe state, and routes taps to the ListItemClickHelp passed in. Click listeners are
 * set again on every getView with the current position, so a recycled row reports the row it now
 * shows. A tap on the row body passes linedaren's view id. A tap on the subscribe area or on its
 * label passes guanzhul's id, so the callback can tell the two actions apart by that id.
 */
package com.selbemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbemex.Common.Stringcommon;
import com.selbemex.bean.Videoinfo;
import com.selbemex.boosjcool.R;
import com.selbemex.net.ImageLoaderig;
import com.selbemex.values.dimens;
import com.selbemex.view.ClipCircleImageView;

import java.util.List;

public class fansAdapter extends BaseAdapter {
	private List<Videoinfo> mytripdata;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoaderig imgload;
	private ListItemClickHelp callback;
	
	public static class ViewHolder {
		public ImageView drimage;
		public ImageView seximg;
		public ImageView guanzhuimage;
		public TextView rname;
		public TextView addre;
		public TextView stateg;
		public TextView intro;
		public LinearLayout guanzhul;
		public RelativeLayout linedaren;
	}
	
	public fansAdapter(Context context, List<Videoinfo> datas,ListItemClickHelp callback) {
		this.callback = callback;
		this.context = context;
		mytripdata = datas;
		inflater = LayoutInflater.from(context);
		imgload = new ImageLoaderig(context);
	}

	@Override
	public int getCount() {
		return mytripdata != null ? mytripdata.size() : 0;
	}

	@Override
	public Object getItem(int postion) {
		return mytripdata.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int postion, View convertView, final ViewGroup parent) {
		ViewHolder hodler;
		
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = inflater.inflate(R.layout.wuyoudradapter, null);
			hodler.drimage = (ClipCircleImageView) convertView
					.findViewById(R.id.drimage);
			hodler.seximg = (ImageView) convertView
					.findViewById(R.id.seximg);
			hodler.guanzhuimage = (ImageView) convertView
					.findViewById(R.id.guanzhuimage);
			hodler.rname = (TextView) convertView
					.findViewById(R.id.rname);
			hodler.addre = (TextView) convertView
					.findViewById(R.id.addre);
			hodler.intro = (TextView) convertView
					.findViewById(R.id.intro);
			hodler.stateg = (TextView) convertView
					.findViewById(R.id.stateg);
			hodler.guanzhul = (LinearLayout) convertView
					.findViewById(R.id.guanzhul);
			hodler.linedaren = (RelativeLayout) convertView
					.findViewById(R.id.linedaren);
			convertView.setTag(hodler);
		}
		else {
			hodler = (ViewHolder) convertView.getTag();
			
		}
		
		Videoinfo data = mytripdata.get(postion);

		if ("女".equals(data.getUser().getSex())) {
			hodler.seximg.setImageResource(R.drawable.fsdy_girl);
		} else {
			hodler.seximg.setImageResource(R.drawable.fsdy_boy);
		}
		hodler.rname.setText(data.getVideoName());
		hodler.addre.setText(data.getAddresspath());
		// A blank content shows 主人很懒什么都没有留下 as the intro.
		if(Stringcommon.isblank(data.getContent())){
			hodler.intro.setText("主人很懒什么都没有留下");
		}else{
			hodler.intro.setText(data.getContent());
		}
		// Set visible first because the last branch below hides it, and a recycled row could
		// otherwise carry that hidden state into a row whose state is 0 or 1.
		hodler.guanzhuimage.setVisibility(View.VISIBLE);
		//订阅状态
		if (data.getUpstate().equals("0")) {
			hodler.stateg.setText("  订阅  ");
			hodler.stateg.setVisibility(View.VISIBLE);
			hodler.stateg.setTextColor(context.getResources().getColor(R.color.btn));
			hodler.guanzhuimage.setBackgroundResource(R.drawable.fsdy_dy);
			
		} else if (data.getUpstate().equals("1")) {
			hodler.stateg.setText("已订阅");
			hodler.stateg.setVisibility(View.VISIBLE);
			hodler.stateg.setTextColor(context.getResources().getColor(R.color.color_text));
			hodler.guanzhuimage.setBackgroundResource(R.drawable.fsdy_ydy);
		}else{
			hodler.stateg.setVisibility(View.GONE);
			hodler.guanzhuimage.setVisibility(View.GONE);
		}
		
		//加载头像
		{
			// At a scale of 2.0 the avatar is 260 px wide and 270 px high.
			double _w = 130 * dimens.appScale;
			double	_h = 135 * dimens.appScale;

			
			Double _dw = new Double(_w);
			Double _dh = new Double(_h);
			hodler.drimage.getLayoutParams().height = _dh.intValue();
			hodler.drimage.getLayoutParams().width = _dw.intValue();

			// The tag is set to the URL just before the check below, so for a non-null URL the
			// check passes. The splash drawable then replaces ic_launcher as the placeholder until
			// DisplayImage fills the view.
			hodler.drimage.setTag(data.getVideoImgurl());
			
			hodler.drimage.setImageResource(R.drawable.ic_launcher);
			
			if(hodler.drimage.getTag() != null && hodler.drimage.getTag().equals(data.getVideoImgurl())){
				hodler.drimage.setImageResource(R.drawable.splash);
			}
			
			imgload.DisplayImage(data.getVideoImgurl(), hodler.drimage,false);
		}
		
		final int p = postion;
		// The ids are read once per bind and captured with the position and the row view, so each
		// callback gets the row, the parent, the position and the area tapped.
		final int vi = hodler.linedaren.getId();
		final int re = hodler.guanzhul.getId();
		final View view = convertView;
		hodler.linedaren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(view, parent, p,vi);
			}
		});
		hodler.guanzhul.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(view, parent, p,re);
			}
		});
		
		hodler.stateg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(view, parent, p,re);
			}
		});
		return convertView;
	}

}
