/*
 * Binds a list of Videoinfo rows to comment_item views for a list, reusing views through a
 * ViewHolder kept in each view's tag. Each bind switches between the ad layout and the comment
 * layout and refills every widget, so a recycled row keeps nothing of its previous item. The reply
 * TextViews are rebuilt from scratch each time. Fresh click listeners report the current position
 * to the ListItemClickListener given to the constructor.
 */
package com.selbemex.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbemex.bean.Videoinfo;
import com.selbemex.bean.commentInfo;
import com.selbemex.boosjcool.R;
import com.selbemex.net.ImageLoaderig;

import java.util.List;

/**
 * 评论列表：每行是一条评论（头像、名字、时间、内容、赞、回复）和它带回来的回复；
 * 回复总数多于带回来的条数时显示“查看全部”。adFlag 不为空的行是广告。
 * 点击都交给 ListItemClickListener：点回复时 type 为 "list"、which 为回复下标，
 * 其余 type 为 "item"、which 为控件 id。
 */
public class CommentAdapter extends BaseAdapter {

	/**
	 * Held by reference, so changes the caller makes to this list appear after
	 * notifyDataSetChanged.
	 */
	private List<Videoinfo> mytripdata;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoaderig imgload;
	private ListItemClickListener callback;

	public static class ViewHolder {
		public LinearLayout commentLine;
		public LinearLayout adLine;
		public ImageView videoimage;
		public TextView videoname;
		public TextView videotime;
		public TextView content;
		public LinearLayout dianline;
		public ImageView zanid;
		public TextView zancount;
		public TextView replyBtn;
		public LinearLayout replyList;
		public TextView moreBtn;
		public TextView forAd1;
		public TextView forAd2;
	}

	public CommentAdapter(Context context, List<Videoinfo> datas, ListItemClickListener callback) {
		this.context = context;
		this.callback = callback;
		mytripdata = datas;
		inflater = LayoutInflater.from(context);
		// One loader per adapter, used for every avatar in the list.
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder hodler;
		// Views are inflated only for new rows; later binds reuse the holder stored with setTag.
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = inflater.inflate(R.layout.comment_item, null);
			hodler.commentLine = (LinearLayout) convertView.findViewById(R.id.commentLine);
			hodler.adLine = (LinearLayout) convertView.findViewById(R.id.adLine);
			hodler.videoimage = (ImageView) convertView.findViewById(R.id.videoimage);
			hodler.videoname = (TextView) convertView.findViewById(R.id.videoname);
			hodler.videotime = (TextView) convertView.findViewById(R.id.videotime);
			hodler.content = (TextView) convertView.findViewById(R.id.content);
			hodler.dianline = (LinearLayout) convertView.findViewById(R.id.dianline);
			hodler.zanid = (ImageView) convertView.findViewById(R.id.zanid);
			hodler.zancount = (TextView) convertView.findViewById(R.id.zancount);
			hodler.replyBtn = (TextView) convertView.findViewById(R.id.replyBtn);
			hodler.replyList = (LinearLayout) convertView.findViewById(R.id.replyList);
			hodler.moreBtn = (TextView) convertView.findViewById(R.id.moreBtn);
			hodler.forAd1 = (TextView) convertView.findViewById(R.id.forAd1);
			hodler.forAd2 = (TextView) convertView.findViewById(R.id.forAd2);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		// Final copy so the anonymous reply listeners can pass the row view to the callback.
		final View view = convertView;
		Videoinfo data = mytripdata.get(position);

		// 广告行只有两个点击区，点击交给调用方处理
		if (data.getAdFlag() != null) {
			// Both layouts live in one row view, so each bind sets both visibilities; an ad row
			// returns early and its hidden comment widgets keep whatever they last showed.
			hodler.commentLine.setVisibility(View.GONE);
			hodler.adLine.setVisibility(View.VISIBLE);
			setClick(hodler.forAd1, view, parent, position);
			setClick(hodler.forAd2, view, parent, position);
			return convertView;
		}
		hodler.commentLine.setVisibility(View.VISIBLE);
		hodler.adLine.setVisibility(View.GONE);

		// Stays empty when the comment has no user, so every reply then differs from the author
		// and gets the reply-to part.
		String _uid = "";
		// 先放默认头像，复用的行不会露出别人的头像
		hodler.videoimage.setImageResource(R.drawable.user_head_default);
		// Name and avatar come from the comment's user; without one the name is cleared and the
		// default avatar set above stays.
		if (data.getUser() != null) {
			_uid = data.getUser().getId();
			hodler.videoname.setText(data.getUser().getName());
			imgload.DisplayImage(data.getUser().getImageUrl(), hodler.videoimage, false);
		} else {
			hodler.videoname.setText("");
		}
		// Time and source joined into one line; time "10:00" and source "web" give "10:00", two
		// spaces, the from label, then "web".
		hodler.videotime.setText(data.getVideotime() + "  来自 " + data.getSource());
		hodler.content.setText(data.getContent());
		// support is a String, so setText shows it as text instead of looking it up as a resource
		// id.
		hodler.zancount.setText(data.getSupport());
		// 服务器已赞（"true"）或本次已赞，显示已赞的样子
		if (data.getIssupport() || "true".equals(String.valueOf(data.getUpstate()).trim())) {
			// String.valueOf turns a null upstate into "null", so only issupport true or an
			// upstate of "true" after trimming picks the liked icon and color.
			hodler.zanid.setImageResource(R.drawable.bfydzdj);
			hodler.zancount.setTextColor(context.getResources().getColor(R.color.btn));
		} else {
			// Both branches set icon and color, so a recycled row does not keep the previous row's
			// liked state.
			hodler.zanid.setImageResource(R.drawable.bfydz);
			hodler.zancount.setTextColor(context.getResources().getColor(R.color.color_text));
		}

		// 回复：名字，回复的不是评论作者时加“回复 某人”，再加内容
		hodler.replyList.removeAllViews();
		// Every reply in records gets a new TextView, so shown equals records.size(), and a null
		// list counts as 0.
		List<commentInfo> replys = data.getRecords();
		int shown = replys == null ? 0 : replys.size();
		for (int i = 0; i < shown; i++) {
			commentInfo r = replys.get(i);
			// Each user-supplied part is HTML-escaped before it goes into the font markup, so a
			// name like a<b> shows as typed instead of being parsed by Html.fromHtml; a null part
			// prints as null.
			String str = "<font color='#68656c'>" + TextUtils.htmlEncode(String.valueOf(r.getName())) + "</font>";
			// With author id 7, a reply whose replyId is 9 reads as name, reply-to, replyName,
			// then content, while replyId 7 reads as just name and content.
			if (!String.valueOf(_uid).equals(r.getReplyId())) {
				str += "<font color='#999999'> 回复 </font><font color='#68656c'>"
						+ TextUtils.htmlEncode(String.valueOf(r.getReplyName())) + "</font>";
			}
			str += ": " + TextUtils.htmlEncode(String.valueOf(r.getContent()));
			TextView replyT = new TextView(context);
			replyT.setText(Html.fromHtml(str));
			replyT.setTextColor(context.getResources().getColor(R.color.color_text));
			replyT.setPadding(4, 4, 4, 4);
			hodler.replyList.addView(replyT);
			// Copied to a final local so each listener keeps its own index into records.
			final int which = i;
			replyT.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onClick(view, parent, "list", position, which);
				}
			});
		}
		hodler.replyList.setVisibility(shown > 0 ? View.VISIBLE : View.GONE);
		// The see-all button shows only when the server total exceeds the replies bound:
		// replyTotal 5 with 2 bound shows it with 5 in the text, and 2 with 2 hides it.
		if (data.getReplyTotal() > shown) {
			hodler.moreBtn.setText("查看全部" + data.getReplyTotal() + "条回复");
			hodler.moreBtn.setVisibility(View.VISIBLE);
		} else {
			hodler.moreBtn.setVisibility(View.GONE);
		}

		// These four controls report type "item" with their own view id as which.
		setClick(hodler.videoimage, view, parent, position);
		setClick(hodler.dianline, view, parent, position);
		setClick(hodler.replyBtn, view, parent, position);
		setClick(hodler.moreBtn, view, parent, position);
		return convertView;
	}

	// 每次绑定都重设，复用的行报的是当前的位置
	private void setClick(final View w, final View item, final ViewGroup parent, final int position) {
		w.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(item, parent, "item", position, w.getId());
			}
		});
	}
}
