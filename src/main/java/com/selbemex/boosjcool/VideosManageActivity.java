/*
 * Shows the logged-in user's uploaded videos of every status, page by page, through the paging
 * base class: onCreate binds the list and adapter, the base class asks loadpage for each page, and
 * a tapped item reaches openitem, which opens the player.
 */
package com.selbemex.boosjcool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selbemex.Common.Commdata;
import com.selbemex.adapter.VideosAdapter;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.Videoinfo;
import com.selbemex.net.UserService;

/**
 * 我的视频：登录用户上传的视频（全部状态），分页加载，显示审核状态；点击打开播放器。
 */
public class VideosManageActivity extends PagedListActivity {
	private Context context;
	private Userinfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videosmanage);
		context = this;
		// This can be null when nobody is logged in; loadpage then sends an empty head instead of
		// dereferencing it.
		user = ((Commdata) getApplication()).getLoginUser();
		((ImageButton) findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initlist((ListView) findViewById(R.id.videoList), new VideosAdapter(context, items, user, "myvideo"));
		clickitems();
	}

	@Override
	protected void openitem(Videoinfo v) {
		Intent intent = new Intent(context, playerActivity.class);
		intent.putExtra("vid_key", v.getVideoid());
		startActivity(intent);
	}

	/**
	 * The page number and the page size are sent as strings, and an empty status string asks for
	 * videos of every status.
	 */
	@Override
	protected Object loadpage(int page) {
		// status 为空：所有状态的视频
		return UserService.myvideo(page + "", pagesize + "", "", user == null ? "" : user.getHead());
	}
}
