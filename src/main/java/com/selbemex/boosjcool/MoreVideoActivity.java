/*
 * Shows one home section's full video list in a grid, paged through PagedListActivity. loadpage
 * requests pages using the way, cid and type extras from the intent. addpage parses each page's
 * JSON body into Videoinfo items and sets totalpage, and openitem picks the player from the item's
 * type.
 */
package com.selbemex.boosjcool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selbemex.adapter.GridBySearchAdapter;
import com.selbemex.bean.Videoinfo;
import com.selbemex.net.httpData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页某一栏的更多视频（extras: title, way, cid, type），滚到底部加载下一页；正在加载和暂无视频都显示在 more 里。
 */
public class MoreVideoActivity extends PagedListActivity {
	private TextView more;
	private String way, cid, type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morevideo_layout);
		Intent intent = getIntent();
		setTitle(intent.getStringExtra("title"));
		way = intent.getStringExtra("way");
		cid = intent.getStringExtra("cid");
		type = intent.getStringExtra("type");
		more = (TextView) findViewById(R.id.more);
		// The adapter shares items, so rows added in addpage appear once the base class calls
		// notifyDataSetChanged.
		initlist((GridView) findViewById(R.id.gridvideo), new GridBySearchAdapter(this, items, ""));
		clickitems();
	}

	@Override
	protected Object loadpage(int page) {
		return httpData.getMoreVideo(way, cid, type, page, pagesize);
	}

	/**
	 * 一页的 body：totalPage 为总页数，results 为视频。
	 */
	@Override
	protected void addpage(Object page) {
		try {
			JSONObject body = ((JSONObject) page).getJSONObject("body");
			// totalPage from the response drives the base scroll check currentpage < totalpage.
			totalpage = body.getInt("totalPage");
			JSONArray jvs = body.getJSONArray("results");
			for (int i = 0; i < jvs.length(); i++) {
				JSONObject jv = jvs.getJSONObject(i);
				JSONObject jd = jv.optJSONObject("detail");
				Videoinfo v = new Videoinfo();
				// Items without detail keep no video id.
				if (jd != null) {
					v.setVideoid(jd.getString("id"));
				}
				v.setAddresspath(jv.optString("link", ""));
				v.setUpstate(jv.optString("type"));
				v.setVideoImgurl(jv.optString("thumb"));
				v.setVideoName(jv.optString("title"));
				v.setTitle(jv.optString("subtitle", ""));
				items.add(v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void loading(boolean on) {
		// Replaces the base footer handling: the more text stands in as the loading indicator, so
		// the base ListView footer path is not used for this grid.
		more.setVisibility(on ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void showempty(boolean empty) {
		// Only the empty case acts here. The base nulldata view is not used in this screen.
		if (empty) {
			more.setText("暂无视频");
			more.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 直播条目打开直播页，其他打开播放器。
	 */
	@Override
	protected void openitem(Videoinfo v) {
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
