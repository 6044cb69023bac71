/*
 * Shows the messages of one message group, paged through PagedListActivity with
 * UserService.getnewBygroupid and the logged-in user's head value. keep drops messages from
 * senders on idWall before they reach items. Each row has a delete button: deleteNews sends the
 * request on the thread pool, and the handler removes the row by position only when the result is
 * true. Item clicks go to openitem, which reads the target type from getSupport and the target id
 * from getIsok.
 */
package com.selbemex.boosjcool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.Videoinfo;
import com.selbemex.math.idWall;
import com.selbemex.net.ImageLoaderig;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;

/**
 * 一个消息分组下的消息：额外参数 "type" 是分组id，"name" 是分组名（由 NewsItemActivity 传入）。
 * 分页加载，屏蔽名单（idWall）里的用户发来的消息不显示；可删除；点击打开消息的目标。
 */
public class NewsInfoActivity extends PagedListActivity {
	private Context context;
	/**
	 * Stays "" when nobody is logged in. loadpage and delenews send it as it is.
	 */
	private String headstr = "";
	private String groupId;
	private ImageLoaderig imgload;

	/**
	 * 1: 删除结果（arg1 为位置，obj 为是否成功）。
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if ((Boolean) msg.obj) {
					// The row is removed by the position captured at tap time, so items must keep
					// their order between the tap and the reply.
					items.remove(msg.arg1);
					adapter.notifyDataSetChanged();
					// Deleting the last row shows the nulldata view.
					showempty(items.size() == 0);
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsinfo);
		context = this;
		Userinfo user = ((Commdata) getApplication()).getLoginUser();
		if (user != null) {
			headstr = user.getHead();
		}
		groupId = getIntent().getStringExtra("type");
		imgload = new ImageLoaderig(context);
		((TextView) findViewById(R.id.titleText)).setText(getIntent().getStringExtra("name"));
		((ImageButton) findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initlist((ListView) findViewById(R.id.newsList), new newsAdapter());
		clickitems();
	}

	@Override
	protected Object loadpage(int page) {
		return UserService.getnewBygroupid(headstr, groupId, page + "", pagesize + "");
	}

	/**
	 * 屏蔽的用户的消息不显示。
	 */
	@Override
	protected boolean keep(Videoinfo v) {
		// Called for each record in the base addpage. Filtered messages still count toward
		// totalCount, so a page can add fewer than pagesize rows.
		return !idWall.checkId(v.getUser().getId());
	}

	private void deleteNews(final int position) {
		// The id is read on the main thread before the pool task starts.
		final String id = items.get(position).getId();
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = position;
				msg.obj = UserService.delenews(id, headstr);
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 按目标类型打开：视频、发布会、用户；其他类型的消息没有可打开的目标。
	 */
	@Override
	protected void openitem(Videoinfo v) {
		Intent intent = null;
		String type = v.getSupport();
		if (Stringcommon.isblank(v.getIsok()) || type == null) {
			return;
		}
		// Example: type "video" starts the player with vid_key set to getIsok(). Any type other
		// than video, conference or user leaves intent null.
		if (type.equals("video")) {
			intent = new Intent(context, playerActivity.class);
			intent.putExtra("vid_key", v.getIsok());
		} else if (type.equals("conference")) {
			intent = new Intent(context, partyActivity.class);
			intent.putExtra("pid_key", v.getIsok());
		} else if (type.equals("user")) {
			intent = new Intent(context, personalPage.class);
			intent.putExtra("_pid", v.getIsok());
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	private class newsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so every text, the image and the delete listener are set on
				// each call. A reused view never keeps the previous row's data.
				convertView = LayoutInflater.from(context).inflate(R.layout.newsinfoitem, null);
			}
			Videoinfo v = items.get(position);
			((TextView) convertView.findViewById(R.id.newsName)).setText(v.getUser().getName());
			((TextView) convertView.findViewById(R.id.newsContent)).setText(v.getContent());
			((TextView) convertView.findViewById(R.id.newsTarget)).setText(v.getTitle());
			((TextView) convertView.findViewById(R.id.newsTime)).setText(v.getVideotime());
			imgload.DisplayImage(v.getUser().getImageUrl(), (ImageView) convertView.findViewById(R.id.newsIcon), false);
			// The listener captures this call's position and replaces any listener left on a
			// recycled view.
			convertView.findViewById(R.id.delBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					deleteNews(position);
				}
			});
			return convertView;
		}
	}
}
