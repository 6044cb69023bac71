/*
 * Lists the fans of the user given in the userid extra, paged through PagedListActivity with
 * UserService.getFansByUserId and the logged-in user's head value. Row clicks arrive from
 * fansAdapter with the id of the tapped widget. The subscribe area flips the fan's follow state
 * locally and sends the change on the thread pool. The row body opens the fan's personal page.
 */
package com.selbemex.boosjcool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selbemex.Common.Commdata;
import com.selbemex.adapter.ListItemClickHelp;
import com.selbemex.adapter.fansAdapter;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.Videoinfo;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;

/**
 * 我的粉丝：额外参数 "userid" 的粉丝列表，分页加载；点击粉丝打开其个人主页，订阅按钮关注/取消关注。
 */
public class MyFansActivity extends PagedListActivity {
	private Context context;
	private Userinfo user;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfans);
		context = this;
		user = ((Commdata) getApplication()).getLoginUser();
		userid = getIntent().getStringExtra("userid");
		((ImageButton) findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initlist((ListView) findViewById(R.id.fansList), new fansAdapter(context, items, new Itemclick()));
	}

	private String getHead() {
		// Returns "" when nobody is logged in, so requests are sent with an empty head value.
		return user == null ? "" : user.getHead();
	}

	@Override
	protected Object loadpage(int page) {
		// Page number and page size are sent as strings.
		return UserService.getFansByUserId(page + "", pagesize + "", getHead(), userid);
	}

	/**
	 * 行内点击：订阅区切换关注状态（"0" 关注、"1" 取消关注），其余部分打开该粉丝的个人主页。
	 */
	private class Itemclick implements ListItemClickHelp {
		@Override
		public void onClick(View item, View widget, int position, int which) {
			final Videoinfo fan = items.get(position);
			if (which == R.id.guanzhul) {
				int code;
				// Any upstate other than "0" or "1" returns without changing the row or sending a
				// request.
				if (fan.getUpstate().equals("0")) {
					fan.setUpstate("1");
					code = 0;
				} else if (fan.getUpstate().equals("1")) {
					fan.setUpstate("0");
					code = 1;
				} else {
					return;
				}
				// The row redraws at once, before the request is sent. The request's result does
				// not change the state again.
				adapter.notifyDataSetChanged();
				final int _code = code;
				final String head = getHead();
				ThreadPoolUtils.execute(new Runnable() {
					@Override
					public void run() {
						httpData.getAttentionInfo(head, fan.getId(), _code);
					}
				});
			} else if (which == R.id.linedaren) {
				Intent intent = new Intent(context, personalPage.class);
				intent.putExtra("_pid", fan.getId());
				startActivity(intent);
			}
		}
	}
}
