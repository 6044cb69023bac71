/*
 * Plays a live stream and shows its details and comments. onCreate reads vid_key and vLink and
 * sets up the three fragments; the first onResume starts the info request on the thread pool,
 * loads comments and queues playback. handler receives message 7 once lres is filled by the worker
 * and message 8 to start the player, both on the main thread.
 */
package com.selbemex.boosjcool;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.Videoinfo;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.httpData;
import com.selbemex.view.MyScrollView;
import com.selbemex.view.commentPopWindow;

import org.json.JSONObject;

/**
 * 直播页面（extra vid_key 直播 id，vLink 直播地址）：playerFragment 播放 vLink，
 * liveInfoFm 显示直播信息，chatFm 为评论。
 */
public class playerLiveActivity extends FragmentActivity {
	// 直播的评论类型（视频为 1000）
	private final int commitType = 3000;
	private Context context;
	private String vid, vLink;
	private Userinfo user;
	/**
	 * Written by the getLiveInfo worker just before message 7 is posted.
	 */
	private JSONObject lres;
	/**
	 * Limits the info request, the comment load and playback to the first onResume.
	 */
	private boolean loaded = false;
	public videoChatFm chatFm;
	private playerFragment playerFm;
	private liveInfoFm infoFm;
	private MyScrollView scrollView;
	private commentPopWindow singleCommentWin;

	/**
	 * 7 直播信息，8 开始播放（playerFragment 此时已建好播放器）
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				infoFm.setInfo(lres);
				break;
			case 8:
				// Message 8 is only posted when vLink is not blank, so a link is present here.
				playerFm.playVideo(vLink);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playerlive_layout);
		context = this;
		vid = getIntent().getStringExtra("vid_key");
		vLink = getIntent().getStringExtra("vLink");
		user = ((Commdata) getApplication()).getLoginUser();
		scrollView = (MyScrollView) findViewById(R.id.scrollViewLive);
		// 滚到底部时加载更多评论
		scrollView.setScrollChangedListener(new MyScrollView.ScrollChangedListener() {
			@Override
			public void onScrollChanged(int x, int y, int oldx, int oldy) {
				chatFm.moredata(scrollView);
			}
		});
		// 重建（如转为全屏）时沿用恢复出来的 fragment
		FragmentManager fragmentManager = getSupportFragmentManager();
		playerFm = (playerFragment) fragmentManager.findFragmentById(R.id.playerFmPlan);
		infoFm = (liveInfoFm) fragmentManager.findFragmentById(R.id.liveInfoPlan);
		chatFm = (videoChatFm) fragmentManager.findFragmentById(R.id.chatPlan);
		// All three fragments are created together, so a restored playerFm means infoFm and chatFm
		// were restored too.
		if (playerFm == null) {
			playerFm = new playerFragment();
			infoFm = new liveInfoFm();
			chatFm = new videoChatFm();
			fragmentManager.beginTransaction().add(R.id.playerFmPlan, playerFm)
					.add(R.id.liveInfoPlan, infoFm).add(R.id.chatPlan, chatFm).commit();
		}
		// Type 3000 is reapplied on every onCreate so a restored chatFm also gets it.
		chatFm.setType(commitType, user);
	}

	/**
	 * fragment 在 onPostResume 里恢复，所以播放放到消息里，排在它之后
	 */
	@Override
	protected void onResume() {
		super.onResume();
		user = ((Commdata) getApplication()).getLoginUser();
		if (!loaded) {
			loaded = true;
			getLiveInfo();
			chatFm.getvid(vid, true);
			// Without a link nothing is played, but the info and comments still load.
			if (Stringcommon.isNotblank(vLink)) {
				handler.sendEmptyMessage(8);
			}
		}
	}

	private void getLiveInfo() {
		Runnable httpRun = new Runnable() {
			@Override
			public void run() {
				lres = httpData.getLiveInfo(vid);
				// A null response sends no message, leaving liveInfoFm unfilled.
				if (lres != null) {
					handler.sendEmptyMessage(7);
				}
			}
		};
		ThreadPoolUtils.execute(httpRun);
	}

	/**
	 * 单条评论和它的回复
	 */
	public void showSingleCommentWin(Videoinfo mainInfo) {
		// The live id and type 3000 make replies attach to this stream's comments.
		singleCommentWin = new commentPopWindow(context, user, vid, mainInfo, commitType);
		singleCommentWin.showAtLocation((View) findViewById(R.id.liveid), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
