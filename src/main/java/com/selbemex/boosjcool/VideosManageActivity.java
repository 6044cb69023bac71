package com.selbemex.boosjcool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selbemex.Common.Commdata;
import com.selbemex.adapter.VideosAdapter;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.Videoinfo;
import com.selbemex.bean.VideosLooked;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的视频：登录用户上传的视频（全部状态），分页加载，显示审核状态；点击打开播放器。
 */
public class VideosManageActivity extends Activity {
	private Context context;
	private Userinfo user;
	private ListView videoList;
	private TextView nulldata;
	private View footer;
	private VideosAdapter adapter;
	private List<Videoinfo> videos = new ArrayList<Videoinfo>();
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
					videos.addAll(vls.getRecords());
				}
				adapter.notifyDataSetChanged();
				nulldata.setVisibility(videos.size() == 0 ? View.VISIBLE : View.GONE);
				if (videoList.getFooterViewsCount() > 0) {
					videoList.removeFooterView(footer);
				}
				finish = true;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videosmanage);
		context = this;
		user = ((Commdata) getApplication()).getUser_2();
		((ImageButton) findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nulldata = (TextView) findViewById(R.id.nulldata);
		videoList = (ListView) findViewById(R.id.videoList);
		footer = View.inflate(this, R.layout.footmore, null);
		adapter = new VideosAdapter(context, videos, user, "myvideo");
		videoList.setAdapter(adapter);
		videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < videos.size()) {
					Intent intent = new Intent(context, playerActivity.class);
					intent.putExtra("vid_key", videos.get(position).getVideoid());
					startActivity(intent);
				}
			}
		});
		videoList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滑到列表底部且还有下一页时加载更多
				if (firstVisibleItem + visibleItemCount == totalItemCount && currentpage < totalpage && finish) {
					videoList.addFooterView(footer);
					rquestsubmit(currentpage + 1);
				}
			}
		});
		rquestsubmit(1);
	}

	private void rquestsubmit(final int page) {
		finish = false;
		currentpage = page;
		final String head = user == null ? "" : user.getHead();
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				// status 为空：所有状态的视频
				msg.obj = UserService.myvideo(page + "", pagesize + "", "", head);
				handler.sendMessage(msg);
			}
		});
	}
}
