/*
 * Hosts three tab pages (home, category search, mine) and a search button, and switches the pages
 * in openPage with show/hide transactions. homeFragment calls back through updataInfoListener:
 * homePageAdded leads to goGetPicInfo, which fetches the home JSON on the thread pool, stores it
 * in homeInfoJS and posts message 0. The main-thread handler then passes body to homeFm and builds
 * the slideshow and live button in showTop. openTarget is the one dispatcher for typed targets
 * coming from push data, web links and slide clicks, and it hands most types to homeFm. The
 * userFragment callbacks forward to homeFm or start activities.
 */
package com.selbemex.boosjcool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.bean.pushInfo;
import com.selbemex.math.mathFactory;
import com.selbemex.net.ImageLoaderig;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.httpData;
import com.selbemex.values.dimens;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主界面：首页、分类搜索、我的 三个标签页和顶部的搜索按钮。
 * 首页的栏目、顶部幻灯片和直播按钮的数据由这里请求，再交给 homeFragment。
 * 启动时打开一次推送或网页链接带来的目标（pushInfo，启动页存下）。
 */
public class MainActivity extends FragmentActivity implements homeFragment.updataInfoListener, userFragment.userAct {

	private homeFragment homeFm;
	/**
	 * Indexes 0, 1 and 2 match the tabs array and openPage's pindex. homeFm is also kept in its
	 * own field because targets are opened through it.
	 */
	private Fragment[] pages;
	private TextView[] tabs;
	/**
	 * Assigned on a pool thread in goGetPicInfo and read only by mhandler, after the message that
	 * follows the assignment.
	 */
	private JSONObject homeInfoJS;		//首页数据
	private ImageLoaderig imgload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		imgload = new ImageLoaderig(this);
		homeFm = new homeFragment();
		pages = new Fragment[] { homeFm, new searchFragment(), new userFragment() };
		tabs = new TextView[] { (TextView) findViewById(R.id.tabHome),
				(TextView) findViewById(R.id.tabSearch), (TextView) findViewById(R.id.tabUser) };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setOnClickListener(clickBtn);
		}
		findViewById(R.id.searchBtn).setOnClickListener(clickBtn);
		// Tab 0 is opened first so home is the initial screen. The other two pages are added only
		// when their tab is first tapped.
		openPage(0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 推送或网页链接带来的目标只打开一次，打开后清掉
		if (Stringcommon.isNotblank(pushInfo.actType)) {
			openTarget(pushInfo.actType, pushInfo.actCode, pushInfo.actLink);
			pushInfo.actType = "";
		}
		if (Stringcommon.isNotblank(pushInfo.webActType)) {
			// Web-link targets carry no link, so a type that matches no branch in openTarget does
			// nothing here.
			openTarget(pushInfo.webActType, pushInfo.webActCode, "");
			pushInfo.webActType = "";
		}
	}

	private View.OnClickListener clickBtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tabHome:
				openPage(0);
				break;
			case R.id.tabSearch:
				openPage(1);
				break;
			case R.id.tabUser:
				openPage(2);
				break;
			case R.id.searchBtn:
				startActivity(new Intent(MainActivity.this, SearchVideoActivity.class));
				break;
			}
		}
	};

	/**
	 * 切换标签页：0 首页，1 分类搜索，2 我的。页面第一次打开时才加入，之后只显示/隐藏。
	 */
	public void openPage(int pindex) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < pages.length; i++) {
			if (i == pindex) {
				if (pages[i].isAdded())
					ft.show(pages[i]);
				else
					ft.add(R.id.pageBox, pages[i]);
				tabs[i].setTextColor(getResources().getColor(R.color.btn));
			} else {
				if (pages[i].isAdded())
					ft.hide(pages[i]);
				tabs[i].setTextColor(getResources().getColor(R.color.color_text));
			}
		}
		ft.commit();
		// Running the commit at once makes isAdded true before the next openPage call. Without it,
		// two quick taps on the same tab could add that fragment twice.
		getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * 按类型打开目标，与 homeFragment 的列表点击一致：video 播放器，liveshow 直播，
	 * conference 活动，user 个人主页，其他打开链接。
	 */
	private void openTarget(String _type, String _id, String _link) {
		// _type must not be null because equals is called on it directly. Every caller passes
		// either a non-blank pushInfo value or optString, which returns "" when the key is
		// missing.
		if (_type.equals("video")) {
			homeFm.openVideo(_id);
		} else if (_type.equals("liveshow")) {
			homeFm.openLive(_id, _link);
		} else if (_type.equals("conference")) {
			homeFm.openConference(_id);
		} else if (_type.equals("user")) {
			homeFm.openPersonal(_id);
		} else if (Stringcommon.isNotblank(_link)) {
			Intent intent = new Intent(getApplication(), webActivity.class);
			// Links that contain the checked fragment get '?' and the MD5 form of the logged-in
			// user appended. Other links open unchanged.
			intent.putExtra("webUrl", _link.indexOf("video.example") != -1 ? _link + "?"
					+ mathFactory.userMd5Encode(((Commdata) getApplication()).getLoginUser()) : _link);
			startActivity(intent);
		}
	}

	@Override
	public void homePageAdded() {
		goGetPicInfo();
	}

	@Override
	public void goGetPicInfo() {
		ThreadPoolUtils.execute(new Runnable() {
			public void run() {
				homeInfoJS = httpData.getHomeInfo();
				// A failed fetch (null) posts nothing, so the home list keeps what it already
				// shows.
				if (homeInfoJS != null) {
					Message msg = new Message();
					msg.what = 0;
					mhandler.sendMessage(msg);
				}
			}
		});
	}

	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A response without a body array is ignored. getListInfo, compelet and showTop
				// run only when body exists.
				JSONArray body = homeInfoJS.optJSONArray("body");
				if (body != null) {
					homeFm.getListInfo(body);
					homeFm.compelet();
					showTop(body);
				}
				break;
			}
		}
	};

	/**
	 * 焦点幻灯片一栏（getListInfo 不显示它）放进 topPicSlide；任何一栏里有 liveshow 条目时
	 * 建直播按钮，名字取第一个直播的标题，数字为直播场数（同一场在几栏里出现只算一次）。
	 */
	private void showTop(JSONArray _sections) {
		ViewFlipper slide = (ViewFlipper) findViewById(R.id.topPicSlide);
		// Stopping and clearing first lets a refresh rebuild the slideshow without duplicating
		// pages.
		slide.stopFlipping();
		slide.removeAllViews();
		String liveName = null;
		// Collects live ids, so a live that appears in two sections counts once. All items without
		// detail share the id "" and together count as one.
		java.util.Set<String> lives = new java.util.HashSet<String>();
		for (int j = 0; j < _sections.length(); j++) {
			JSONObject jitem = _sections.optJSONObject(j);
			JSONArray jvs = jitem.optJSONArray("results");
			for (int i = 0; jvs != null && i < jvs.length(); i++) {
				final JSONObject jv = jvs.optJSONObject(i);
				final JSONObject jd = jv.optJSONObject("detail");
				// Only the section with this title produces slide pages, one per result. liveshow
				// items are counted in every section, including this one.
				if (jitem.optString("title", "").equals("焦点幻灯片")) {
					FrameLayout page = new FrameLayout(this);
					ImageView iv = new ImageView(this);
					iv.setScaleType(ScaleType.CENTER_CROP);
					imgload.DisplayImage(jv.optString("thumb"), iv, dimens.curWidth, slide.getLayoutParams().height);
					page.addView(iv, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					TextView tv = new TextView(this);
					tv.setText(jv.optString("title"));
					tv.setTextColor(getResources().getColor(R.color.white));
					tv.setBackgroundColor(getResources().getColor(R.color.color_transdark));
					tv.setPadding(10, 5, 10, 5);
					page.addView(tv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
					page.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// jv and jd are final per item, so each page's listener opens its own
							// target.
							openTarget(jv.optString("type"), jd == null ? "" : jd.optString("id"), jv.optString("link", ""));
						}
					});
					slide.addView(page, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				}
				if (jv.optString("type").equals("liveshow")) {
					if (liveName == null)
						liveName = jv.optString("title");
					lives.add(jd == null ? "" : jd.optString("id"));
				}
			}
		}
		// Example: one slide shows the flipper without flipping, no slides hide it, and two or
		// more start automatic flipping.
		slide.setVisibility(slide.getChildCount() > 0 ? View.VISIBLE : View.GONE);
		if (slide.getChildCount() > 1)
			slide.startFlipping();
		if (liveName != null)
			homeFm.creatLiveBtn(liveName, lives.size());
	}

	@Override
	public void openVideo(String vid) {
		homeFm.openVideo(vid);
	}

	@Override
	public void openConference(String vid) {
		homeFm.openConference(vid);
	}

	@Override
	public void openPersonal(String vid) {
		homeFm.openPersonal(vid);
	}

	/**
	 * 二级页（更多视频）：page 作为 way 交给 MoreVideoActivity，from 作为 type。
	 */
	@Override
	public void openLevel2(String title, String page, String from) {
		Intent intent = new Intent(this, MoreVideoActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("way", page);
		// The category id is fixed here whatever the caller passes. Only title, page and from
		// vary.
		intent.putExtra("cid", "3402");
		intent.putExtra("type", from);
		startActivity(intent);
	}

	@Override
	public void openSetting() {
		startActivity(new Intent(this, settingActivity.class));
	}

	@Override
	public BDLocation getlocation() {
		return null;
	}

	@Override
	public void startdingwei() {
	}
}
