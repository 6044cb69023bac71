package com.selbemex.boosjcool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.selbemex.adapter.GridBySearchAdapter;
import com.selbemex.bean.Videoinfo;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.httpData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页某一栏的更多视频（extras: title, way, cid, type），滚到底部加载下一页。
 */
public class MoreVideoActivity extends Activity {
	private GridView gridvideo;
	private TextView more;
	private GridBySearchAdapter adapter;
	private List<Videoinfo> videos = new ArrayList<Videoinfo>();
	private String way, cid, type;
	private JSONObject moreJS;
	/**
	 * currentpage 为已请求到的页数，totalpage 由服务器给出；finish 为 false 时有请求未返回。
	 */
	private int currentpage = 0;
	private int totalpage = 1;
	private int pagesize = 10;
	private boolean finish = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morevideo_layout);
		Intent intent = getIntent();
		setTitle(intent.getStringExtra("title"));
		way = intent.getStringExtra("way");
		cid = intent.getStringExtra("cid");
		type = intent.getStringExtra("type");
		gridvideo = (GridView) findViewById(R.id.gridvideo);
		more = (TextView) findViewById(R.id.more);
		adapter = new GridBySearchAdapter(this, videos, "");
		gridvideo.setAdapter(adapter);
		// 先发第一页的请求：设滚动监听时会立即回调一次 onScroll，那时 finish 已为 false，不会重复请求
		requestSubmit();
		gridvideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
				openPlayerView(videos.get(position));
			}
		});
		gridvideo.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 最后一项露出、还有下一页且没有未返回的请求时加载下一页
				if (firstVisibleItem + visibleItemCount == videos.size() && currentpage < totalpage && finish) {
					requestSubmit();
				}
			}
		});
	}

	private void requestSubmit() {
		finish = false;
		currentpage += 1;
		more.setVisibility(View.VISIBLE);
		ThreadPoolUtils.execute(new Runnable() {
			public void run() {
				moreJS = httpData.getMoreVideo(way, cid, type, currentpage, pagesize);
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				more.setVisibility(View.GONE);
				try {
					JSONObject body = moreJS.getJSONObject("body");
					totalpage = body.getInt("totalPage");
					JSONArray jvs = body.getJSONArray("results");
					for (int i = 0; i < jvs.length(); i++) {
						JSONObject jv = jvs.getJSONObject(i);
						JSONObject jd = jv.optJSONObject("detail");
						Videoinfo v = new Videoinfo();
						if (jd != null) {
							v.setVideoid(jd.getString("id"));
						}
						v.setAddresspath(jv.optString("link", ""));
						v.setUpstate(jv.optString("type"));
						v.setVideoImgurl(jv.optString("thumb"));
						v.setVideoName(jv.optString("title"));
						v.setTitle(jv.optString("subtitle", ""));
						videos.add(v);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (videos.size() == 0) {
					more.setText("暂无视频");
					more.setVisibility(View.VISIBLE);
				}
				finish = true;
				break;
			}
		}
	};

	/**
	 * 直播条目打开直播页，其他打开播放器。
	 */
	private void openPlayerView(Videoinfo v) {
		Intent intent;
		if ("liveshow".equals(v.getUpstate())) {
			intent = new Intent(getApplication(), playerLiveActivity.class);
			intent.putExtra("vLink", v.getAddresspath());
		} else {
			intent = new Intent(getApplication(), playerActivity.class);
		}
		intent.putExtra("vid_key", v.getVideoid());
		startActivity(intent);
	}
}
