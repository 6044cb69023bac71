/*
 * Shows one party whose id comes from pid_key. onCreate builds the views and fragments, and the
 * first onResume starts the party and comment loads. Each server call runs as a Runnable on the
 * thread pool, stores its result in a field (pres, signOk, myVideos, addOk) and then posts a code
 * to handler, which reads that field and updates the UI on the main thread. Sign-up and adding
 * videos first pass checkLogin, which can send the user to LoginActivity; onResume picks up the
 * new user on return.
 */
package com.selbemex.boosjcool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.adapter.VideoAuditAdapter;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.Videoinfo;
import com.selbemex.bean.VideosLooked;
import com.selbemex.net.ImageLoaderig;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;
import com.selbemex.view.ChatWindow;
import com.selbemex.view.MyScrollView;
import com.selbemex.view.commentPopWindow;

import org.json.JSONObject;

/**
 * 发布会页面（extra pid_key）：发布会信息和它的视频（playerFragment），评论（chatFm），
 * 视频和参与者列表（ChatWindow "sp"/"fs"），报名，把我的视频加入发布会。
 */
public class partyActivity extends FragmentActivity {
	// 发布会的评论类型（视频为 1000；6000 与 videoRelatedFm、videoPreView 里的聚会类型一致）
	private final int commitType = 6000;
	private Context context;
	private String pid;
	private Userinfo user;
	/**
	 * Party JSON written by the worker in getPartyInfo just before it posts message 7.
	 */
	private JSONObject pres;
	/**
	 * Result of getMyVideos, read by showMyVideos once message 2 arrives; it is null if the
	 * request returned nothing.
	 */
	private VideosLooked myVideos;
	/**
	 * Results of the latest sign-up and add requests, each set before message 1 or 3 is posted, so
	 * the toast reflects that request.
	 */
	private Boolean signOk = false, addOk = false;
	/**
	 * Keeps the initial party and comment loads to the first onResume, so returning from login or
	 * a popup does not reload them.
	 */
	private boolean loaded = false;
	public videoChatFm chatFm;
	private playerFragment playerFm;
	private ImageView headImg;
	private TextView partyTitle, partyTime, partyIntro;
	private MyScrollView scrollView;
	private ChatWindow wibwin;
	private commentPopWindow singleCommentWin;
	private ImageLoaderig imgload;

	/**
	 * 7 发布会信息，1 报名结果，2 我的视频，3 添加视频结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created with the activity on the main thread, so every case may touch
			// views safely.
			switch (msg.what) {
			case 7:
				partyTitle.setText(pres.optString("title", ""));
				partyTime.setText(pres.optString("begin", ""));
				partyIntro.setText(pres.optString("intro", ""));
				imgload.DisplayImage(pres.optString("imageUrl", ""), headImg, false);
				// 发布会的视频在 playerFragment 里，点播放键开始
				String _vid = pres.optString("videoId", "");
				// An empty videoId leaves playerFm without a video.
				if (!_vid.equals("")) {
					playerFm.setVid(_vid);
				}
				break;
			case 1:
				Toast.makeText(context, signOk ? "报名成功" : "报名失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				showMyVideos();
				break;
			case 3:
				Toast.makeText(context, addOk ? "添加成功" : "添加失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private View.OnClickListener btnlis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.videosBtn:
				showdatawindow("sp");
				break;
			case R.id.joinersBtn:
				showdatawindow("fs");
				break;
			case R.id.signBtn:
				// When checkLogin opens the login screen the click is dropped; the user has to tap
				// again after logging in.
				if (checkLogin()) {
					signUp();
				}
				break;
			case R.id.addVideoBtn:
				if (checkLogin()) {
					getMyVideos();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.party_layout);
		context = this;
		pid = getIntent().getStringExtra("pid_key");
		user = ((Commdata) getApplication()).getLoginUser();
		imgload = new ImageLoaderig(context);
		headImg = (ImageView) findViewById(R.id.headImg);
		partyTitle = (TextView) findViewById(R.id.partyTitle);
		partyTime = (TextView) findViewById(R.id.partyTime);
		partyIntro = (TextView) findViewById(R.id.partyIntro);
		scrollView = (MyScrollView) findViewById(R.id.scrollViewParty);
		findViewById(R.id.signBtn).setOnClickListener(btnlis);
		findViewById(R.id.videosBtn).setOnClickListener(btnlis);
		findViewById(R.id.joinersBtn).setOnClickListener(btnlis);
		findViewById(R.id.addVideoBtn).setOnClickListener(btnlis);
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
		chatFm = (videoChatFm) fragmentManager.findFragmentById(R.id.chatPlan);
		// Both fragments are created together, so a restored playerFm implies chatFm was restored
		// from chatPlan as well.
		if (playerFm == null) {
			playerFm = new playerFragment();
			chatFm = new videoChatFm();
			fragmentManager.beginTransaction().add(R.id.playerFmPlan, playerFm)
					.add(R.id.chatPlan, chatFm).commit();
		}
		// Runs on every onCreate, including recreation, so a restored chatFm also gets the party
		// comment type and the current user.
		chatFm.setType(commitType, user);
	}

	/**
	 * 登录后回来时取新的用户；fragment 的界面此时已建好，第一次在这里取信息和评论。
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on each resume so a login made in LoginActivity takes effect here.
		user = ((Commdata) getApplication()).getLoginUser();
		if (!loaded) {
			loaded = true;
			getPartyInfo();
			// The party id is the target of the comment list, paired with type 6000 set in
			// onCreate.
			chatFm.getvid(pid, true);
		}
	}

	private void getPartyInfo() {
		Runnable httpRun = new Runnable() {
			@Override
			public void run() {
				// When the server returns null no message is sent and the title, time and intro
				// stay blank.
				pres = httpData.getPartyInfo(pid);
				if (pres != null) {
					handler.sendEmptyMessage(7);
				}
			}
		};
		ThreadPoolUtils.execute(httpRun);
	}

	private boolean checkLogin() {
		// A user object alone is not enough; a blank name also counts as not logged in.
		if (user == null || Stringcommon.isblank(user.getName())) {
			Toast.makeText(context, "此功能需要登录，您还未登录！", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(context, LoginActivity.class));
			return false;
		}
		return true;
	}

	private void signUp() {
		// The head is read on the main thread before the worker starts, so the request uses the
		// user as of the click.
		final String _head = user.getHead();
		Runnable httpRun = new Runnable() {
			@Override
			public void run() {
				signOk = UserService.baoming(pid, _head);
				// Posted on failure too, so the handler shows 报名失败 whenever signOk is false.
				handler.sendEmptyMessage(1);
			}
		};
		ThreadPoolUtils.execute(httpRun);
	}

	private void getMyVideos() {
		final String _head = user.getHead();
		Runnable httpRun = new Runnable() {
			@Override
			public void run() {
				// Requests page "1" with a page size of "50".
				myVideos = UserService.addVideoByfbh("1", "50", _head);
				handler.sendEmptyMessage(2);
			}
		};
		ThreadPoolUtils.execute(httpRun);
	}

	/**
	 * 列出我的视频（已加入的不能再勾选），勾选的一起加入发布会
	 */
	private void showMyVideos() {
		// A failed request, an absent record list and an empty one all end here with the same
		// toast.
		if (myVideos == null || myVideos.getRecords() == null || myVideos.getRecords().size() == 0) {
			Toast.makeText(context, "您还没有可添加的视频", Toast.LENGTH_SHORT).show();
			return;
		}
		final VideoAuditAdapter auditAdapter = new VideoAuditAdapter(context, myVideos.getRecords(), user, "fbh");
		ListView myList = new ListView(context);
		myList.setAdapter(auditAdapter);
		new AlertDialog.Builder(context).setTitle("添加我的视频").setView(myList)
				.setPositiveButton("添加", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The checked ids are read when 添加 is pressed, after the user has finished
						// ticking boxes.
						addVideos(auditAdapter.getchecked());
					}
				}).setNegativeButton("取消", null).show();
	}

	private void addVideos(final String ids) {
		// A blank id string means nothing was ticked, so no request is sent.
		if (Stringcommon.isblank(ids)) {
			Toast.makeText(context, "请选择要添加的视频", Toast.LENGTH_SHORT).show();
			return;
		}
		final String _head = user.getHead();
		Runnable httpRun = new Runnable() {
			@Override
			public void run() {
				addOk = UserService.addPartVideo(pid, ids, _head);
				handler.sendEmptyMessage(3);
			}
		};
		ThreadPoolUtils.execute(httpRun);
	}

	/**
	 * 视频（sp）或参与者（fs）列表；headImg 在窗口关闭时由窗口恢复显示
	 */
	private void showdatawindow(String type) {
		headImg.setVisibility(View.INVISIBLE);
		// A new window is built on each tap; wibwin keeps only the latest one.
		wibwin = new ChatWindow(context, user, type, pid, commitType);
		// Anchored on the page's root view at the bottom centre with no offset.
		wibwin.showAtLocation((View) findViewById(R.id.partyid), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 单条评论和它的回复
	 */
	public void showSingleCommentWin(Videoinfo mainInfo) {
		headImg.setVisibility(View.INVISIBLE);
		// Uses the party id and type 6000 so replies attach to this party's comments.
		singleCommentWin = new commentPopWindow(context, user, pid, mainInfo, commitType);
		singleCommentWin.showAtLocation((View) findViewById(R.id.partyid), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
