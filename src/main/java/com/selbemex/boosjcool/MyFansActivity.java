package com.selbemex.boosjcool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selbemex.Common.Commdata;
import com.selbemex.adapter.ListItemClickHelp;
import com.selbemex.adapter.fansAdapter;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.Videoinfo;
import com.selbemex.bean.VideosLooked;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的粉丝：额外参数 "userid" 的粉丝列表，分页加载；点击粉丝打开其个人主页，订阅按钮关注/取消关注。
 */
public class MyFansActivity extends Activity {
	private Context context;
	private Userinfo user;
	private String userid;
	private ListView fansList;
	private TextView nulldata;
	private View footer;
	private fansAdapter adapter;
	private List<Videoinfo> fans = new ArrayList<Videoinfo>();
	private int currentpage = 1; // 当前页
	private int pagesize = 10; // 每页大小
	private int totalpage = 0; // 总页数
	private boolean finish = true; // 没有正在加载的请求

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				VideosLooked vls = (VideosLooked) msg.obj;
				if (vls != null) {
					int allcount = Integer.parseInt(vls.getTotalCount());
					totalpage = allcount % pagesize > 0 ? (allcount / pagesize + 1) : allcount / pagesize;
					fans.addAll(vls.getRecords());
				}
				adapter.notifyDataSetChanged();
				nulldata.setVisibility(fans.size() == 0 ? View.VISIBLE : View.GONE);
				if (fansList.getFooterViewsCount() > 0) {
					fansList.removeFooterView(footer);
				}
				finish = true;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfans);
		context = this;
		user = ((Commdata) getApplication()).getUser_2();
		userid = getIntent().getStringExtra("userid");
		((ImageButton) findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nulldata = (TextView) findViewById(R.id.nulldata);
		fansList = (ListView) findViewById(R.id.fansList);
		footer = View.inflate(this, R.layout.footmore, null);
		adapter = new fansAdapter(context, fans, new Itemclick());
		fansList.setAdapter(adapter);
		fansList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滑到列表底部且还有下一页时加载更多
				if (firstVisibleItem + visibleItemCount == totalItemCount && currentpage < totalpage && finish) {
					fansList.addFooterView(footer);
					rquestsubmit(currentpage + 1);
				}
			}
		});
		rquestsubmit(1);
	}

	private String getHead() {
		return user == null ? "" : user.getHead();
	}

	private void rquestsubmit(final int page) {
		finish = false;
		currentpage = page;
		final String head = getHead();
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = UserService.getFansByUserId(page + "", pagesize + "", head, userid);
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 行内点击：订阅区切换关注状态（"0" 关注、"1" 取消关注），其余部分打开该粉丝的个人主页。
	 */
	private class Itemclick implements ListItemClickHelp {
		@Override
		public void onClick(View item, View widget, int position, int which) {
			final Videoinfo fan = fans.get(position);
			if (which == R.id.guanzhul) {
				int code;
				if (fan.getUpstate().equals("0")) {
					fan.setUpstate("1");
					code = 0;
				} else if (fan.getUpstate().equals("1")) {
					fan.setUpstate("0");
					code = 1;
				} else {
					return;
				}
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
