/*
 * Shows the profile page of the user whose id comes in the "_pid" extra: header text, avatar and
 * cover, follow state, and a paged list from one of three sources chosen by cuindex (1, 2 or 3),
 * plus an info panel at index 4. Background threads and pool tasks fetch data and post messages to
 * two handlers. `handler` fills the list (what 0 is a first page, 1 an appended page, 19 the
 * profile JSON), while `mHandle` applies bitmaps and follow and report results. The fields
 * cuindex, currentpage, totalpage and finish link tab clicks, rquestsubmit and the scroll
 * listener: a tab click resets to page 1 and refetches, and reaching the bottom fetches the next
 * page while finish is true. onCreate builds mHandle and then runs init, which looks up the views
 * both handlers touch and starts the first loads.
 */
package com.selbemex.boosjcool;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.adapter.ListItemClickHelp;
import com.selbemex.adapter.VideosAdapter;
import com.selbemex.adapter.fansAdapter;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.Videoinfo;
import com.selbemex.bean.VideosLooked;
import com.selbemex.math.idWall;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;
import com.selbemex.net.imageLoader;
import com.selbemex.values.dimens;
import com.selbemex.view.ClipCircleImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

import org.json.JSONObject;

public class personalPage extends Activity {

	private double _uh;
	private double _uw;
	private double _w;
	private double _h;
	private Context context;
	private Bitmap imgbmp;
	private Bitmap userImgbmp;
	private Handler mHandle;
	/**
	 * Load-more guard: true while no next-page request is running. onScroll sets it false before
	 * fetching, and handler case 1 sets it back to true on every outcome.
	 */
	private boolean finish = true;
	/**
	 * Filled by getFollowState and flipped by mHandle cases 12 and 13 on success; the follow
	 * buttons read it to choose between the follow (12) and unfollow (13) requests.
	 */
	private Boolean followed = false;
	private Button gzBtn;
	private Button qxgzBtn;
	private LinearLayout ziliaoline;
	private LinearLayout ziliaoinfo;
	private LinearLayout nulldata;
	private Button cancelBtn;
	private Button pbBtn;
	private Button reportType1;
	private Button reportType2;
	private Button reportType3;
	private Button reportType4;
	private Button reportBtn;
	private LinearLayout reportPlan;
	private LinearLayout cancelPlan;
	private RelativeLayout btnPlan;
	private RelativeLayout pageHead;
	private View footer;
	private BaseAdapter videoadapter;
	/**
	 * Selected tab: 1 to 3 choose which list request is made, and 4 is the info panel, which makes
	 * no request. A first-page reply tagged with another index is dropped in handler case 0.
	 */
	private int cuindex = 1;
	private int currentpage = 1; // 当前页
	private int pagesize = 6; // 每页大小
	/**
	 * Derived from the first page's total count; it stays 0 until such a page arrives, so onScroll
	 * cannot load more before then.
	 */
	private int totalpage = 0;// 总页数
	private ImageButton backBtn;
	private ImageView moreBtn;
	private ImageView shareBtn;
	private VideosLooked videosLooked;
	private VideosLooked addvideosLooked;
	/**
	 * The same list object is handed to the adapter, and handler case 1 appends to it in place, so
	 * the new rows show after notifyDataSetChanged. Itemclick indexes into it by row position.
	 */
	private List<Videoinfo> videos;
	private JSONObject infoJS;
	private TextView nameText;
	private LinearLayout dataline;
	private TextView gztext;
	private TextView zltext;
	private TextView fstext;
	private TextView sptext;
	private LinearLayout fansBtn;
	private LinearLayout videoBtn;
	private LinearLayout publicBtn;
	private TextView name_user;
	private TextView user_sign;
	private ListView myvideolist;
	private TextView wlText;
	private TextView csText;
	private TextView gxqmText;
	private TextView srText;
	private ClipCircleImageView userImg;
	private Itemclick itemclik = new Itemclick();
	private List<Videoinfo> addvideos;
	private ImageView me_boy;
	private ImageView me_girl;
	private CustomProgressDialog pd;
	private Intent intent;
	private String uid;
	private Userinfo user;
	/**
	 * Whole-second time of the last header-visibility check in onScroll, used to throttle that
	 * check.
	 */
	private long timeStamp;
	private String headImageUrl = "";
	/**
	 * Set by setInfo and used in the share title; it stays empty until the profile has loaded.
	 */
	private String userName = "";

	/**
	 * One listener serves every clickable view on the page, dispatched by view id.
	 */
	private View.OnClickListener clickBtn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backBtn:
				closePage();
				break;
			// The bottom panel opens in its cancel state; reportBtn then swaps the cancel part for
			// the report choices.
			case R.id.moreBtn:
				btnPlan.setVisibility(View.VISIBLE);
				reportPlan.setVisibility(View.GONE);
				cancelPlan.setVisibility(View.VISIBLE);
				break;
			case R.id.reportBtn:
				reportPlan.setVisibility(View.VISIBLE);
				cancelPlan.setVisibility(View.GONE);
				break;
			case R.id.cancelBtn:
				btnPlan.setVisibility(View.GONE);
				break;
			case R.id.reportType4:
				sumReport(4);
				break;
			case R.id.reportType3:
				sumReport(3);
				break;
			// The info tab only swaps panels and sets cuindex to 4, with no request. A list page
			// still in flight then fails the tab check in handler case 0 and is dropped.
			case R.id.ziliaoline:
				sptext.setTextColor(getResources().getColor(R.color.color_text));
				gztext.setTextColor(getResources().getColor(R.color.color_text));
				fstext.setTextColor(getResources().getColor(R.color.color_text));
				zltext.setTextColor(getResources().getColor(R.color.btn));
				dataline.setVisibility(View.GONE);
				ziliaoinfo.setVisibility(View.VISIBLE);
				cuindex = 4;
				currentpage = 1;
				pageHead.setVisibility(View.VISIBLE);
				break;
			case R.id.reportType2:
				sumReport(2);
				break;
			case R.id.reportType1:
				sumReport(1);
				break;
			// On this button a missing login blocks both follow and unfollow, whereas gzBtn below
			// checks login only before following.
			case R.id.qxgzBtn:
				if (user == null || Stringcommon.isblank(user.getName())) {
					openLogin(true);
				} else {
					if (!followed) {
						getFollowInfo(12);
					} else {
						getFollowInfo(13);
					}
				}
				break;
			case R.id.gzBtn:
				if (!followed) {
					if (user == null || Stringcommon.isblank(user.getName())) {
						openLogin(true);
					} else {
						getFollowInfo(12);
					}
				} else {
					getFollowInfo(13);
				}
				break;
			// Passes the profile id to idWall and closes the panel; no request is made here.
			case R.id.pbBtn:
				idWall.addId(uid);
				Toast.makeText(context,
						"24小时内您不会再看到他的动态消息！", Toast.LENGTH_SHORT).show();
				btnPlan.setVisibility(View.GONE);
				break;
			// Each list tab acts only if it is not already selected: it highlights its own label,
			// shows the list panel, resets to page 1 and refetches.
			case R.id.videoBtn:
				if (cuindex != 1) {
					sptext.setTextColor(getResources().getColor(R.color.btn));
					gztext.setTextColor(getResources().getColor(R.color.color_text));
					fstext.setTextColor(getResources().getColor(R.color.color_text));
					zltext.setTextColor(getResources().getColor(R.color.color_text));
					dataline.setVisibility(View.VISIBLE);
					ziliaoinfo.setVisibility(View.GONE);
					cuindex = 1;
					currentpage = 1;
					rquestsubmit();
				}
				break;
			case R.id.fansBtn:
				if (cuindex != 3) {
					sptext.setTextColor(getResources().getColor(R.color.color_text));
					gztext.setTextColor(getResources().getColor(R.color.color_text));
					fstext.setTextColor(getResources().getColor(R.color.btn));
					zltext.setTextColor(getResources().getColor(R.color.color_text));
					dataline.setVisibility(View.VISIBLE);
					ziliaoinfo.setVisibility(View.GONE);
					cuindex = 3;
					currentpage = 1;
					rquestsubmit();
				}
				break;
			case R.id.shareBtn:
				share();
				break;
			case R.id.publicBtn:
				if (cuindex != 2) {
					sptext.setTextColor(getResources().getColor(R.color.color_text));
					gztext.setTextColor(getResources().getColor(R.color.btn));
					fstext.setTextColor(getResources().getColor(R.color.color_text));
					zltext.setTextColor(getResources().getColor(R.color.color_text));
					dataline.setVisibility(View.VISIBLE);
					ziliaoinfo.setVisibility(View.GONE);
					cuindex = 2;
					currentpage = 1;
					rquestsubmit();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Created in a field initializer with the no-argument constructor, so it is bound to the
	 * thread that constructs the activity and its cases can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The progress dialog is dismissed even for a reply that is dropped as stale.
				pd.dismiss();
				if (msg.arg1 != cuindex) {
					break;
				}
				videosLooked = (VideosLooked) msg.obj;
				if (videosLooked != null) {
					if (Stringcommon.isNotblank(videosLooked.getTotalCount())) {
						// Example: a total of "13" with pagesize 6 gives 13 % 6 = 1 > 0, so
						// totalpage = 13 / 6 + 1 = 3, while "12" gives exactly 2. A blank count
						// keeps the previous totalpage.
						int allcount = Integer.parseInt(videosLooked.getTotalCount());
						totalpage = allcount % pagesize > 0 ? (allcount / pagesize + 1)
								: allcount / pagesize;
					}
					videos = videosLooked.getRecords();
					if(videos != null && videos.size() != 0){
						nulldata.setVisibility(View.GONE);
					}else{
						nulldata.setVisibility(View.VISIBLE);
					}
					
					// The adapter type follows the tab: the list source uses VideosAdapter, and
					// the other two use fansAdapter with itemclik for row widget clicks.
					if(cuindex == 1){		
					videoadapter = new VideosAdapter(context, videos, user,
							"shoucang");
					}else if(cuindex == 2 || cuindex ==3){
						videoadapter = new fansAdapter(context, videos, itemclik);
					}
					
					// A footer added before setAdapter makes the ListView wrap the adapter in a
					// form that also accepts footers added later, which load-more relies on; it is
					// removed at once so it does not show now.
					myvideolist.addFooterView(footer);
					myvideolist.setAdapter(videoadapter);
					myvideolist.removeFooterView(footer);
					myvideolist
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> adapterView,
										View view, int position, long id) {
									// The row comes from the list itself, so the position matches
									// the adapter's data, and its video id is passed to the
									// player.
									Videoinfo videoinfo = (Videoinfo) myvideolist
											.getItemAtPosition(position);
									Intent intent = new Intent(
											getApplication(),
											playerActivity.class);
		 							intent.putExtra("vid_key", videoinfo.getVideoid());
							        startActivity(intent);
								}
							});
					// 给listview添加滑片监听器，但我们知道滑片事件会被频繁调用，
					// 所以此处的代码要尽量简洁明了，切忌放一些复杂的或者耗时的操作
					myvideolist.setOnScrollListener(new MyOnScrollListener());
				} else {
					// A null reply, from a failed request or an index outside 1 to 3, shows the
					// empty placeholder and leaves the current list as it is.
					nulldata.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				// Appends the fetched page to the list the adapter already holds and reopens the
				// load-more guard. A failed page, or one asked for before the tab was switched,
				// adds nothing.
				if (addvideosLooked == null || msg.arg1 != currentpage) {
					finish = true;
					if (myvideolist.getFooterViewsCount() > 0) {
						myvideolist.removeFooterView(footer);
					}
					break;
				}
				addvideos = addvideosLooked.getRecords();
				for (int i = 0; i < addvideos.size(); i++) {
					Videoinfo v = addvideos.get(i);
					videos.add(v);
				}
				videoadapter.notifyDataSetChanged();
				finish = true;
				if (myvideolist.getFooterViewsCount() > 0) {
					myvideolist.removeFooterView(footer);
				}
				break;
			// The thread has already stored the JSON in infoJS, so setInfo reads the field rather
			// than msg.obj.
			case 19:
				setInfo();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_l);
		this.context = this;
		// The logged-in user is read before init because every request passes that user's head
		// value; with no user the head stays an empty string.
		Commdata app = (Commdata) getApplication();
		user = app.getLoginUser();
		// Created before init because the tasks init starts post to it; its what codes are 1 for
		// the cover, 2 for the avatar, 17 for the follow state, 12 and 13 for follow results, and
		// 20 for an accepted report.
		mHandle = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					pageHead.setBackground(new BitmapDrawable(imgbmp));
					break;
				case 2:
					userImg.setImageBitmap(userImgbmp);
					break;
				case 17:
					// The follow state changes the buttons only when already followed; otherwise
					// the layout's initial labels stay.
					if (followed) {
						gzBtn.setText("已关注");
						gzBtn.setTextColor(getResources().getColor(
								R.color.color_text));
						gzBtn.setBackground(getResources().getDrawable(
								R.drawable.rounded_btn_bord_cur));
						qxgzBtn.setText("取消关注");
					}
					break;
				case 12:
					// Success is an exact match of the returned text; anything else, including the
					// default failure text set in getFollowInfo, shows a failure toast.
					if (msg.getData().getString("actMsg").equals("操作成功")) {
						followed = true;
						gzBtn.setText("已关注");
						gzBtn.setTextColor(getResources().getColor(
								R.color.color_text));
						gzBtn.setBackground(getResources().getDrawable(
								R.drawable.rounded_btn_bord_cur));
						qxgzBtn.setText("取消关注");
					} else {
						Toast.makeText(getApplicationContext(), "关注失败",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 13:
					if (msg.getData().getString("actMsg").equals("操作成功")) {
						followed = false;
						gzBtn.setText("+关注");
						gzBtn.setTextColor(getResources()
								.getColor(R.color.btn));
						gzBtn.setBackground(getResources().getDrawable(
								R.drawable.rounded_btn_bord));
						qxgzBtn.setText("关注");
					} else {

						Toast.makeText(getApplicationContext(), "取消关注失败",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 20:
					Toast.makeText(getApplicationContext(), "已提交举报",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Reads the target id, looks up and wires the views, sizes the header and avatar, then starts
	 * three loads: the profile, the first page of tab 1, and the follow state.
	 */
	private void init() {
		this.intent = getIntent();
		this.uid = intent.getStringExtra("_pid");

		pd = CustomProgressDialog.createDialog(context);
		pd.setMessage("正在加载...");

		pageHead = (RelativeLayout) findViewById(R.id.pageHead);
		cancelPlan = (LinearLayout) findViewById(R.id.cancelPlan);
		ziliaoline = (LinearLayout) findViewById(R.id.ziliaoline);
		ziliaoinfo = (LinearLayout) findViewById(R.id.ziliaoinfo);
		nulldata = (LinearLayout) findViewById(R.id.nulldata);
		dataline = (LinearLayout) findViewById(R.id.dataline);

		myvideolist = (ListView) findViewById(R.id.datas);

		reportPlan = (LinearLayout) findViewById(R.id.reportPlan);

		fansBtn = (LinearLayout) findViewById(R.id.fansBtn);
		publicBtn = (LinearLayout) findViewById(R.id.publicBtn);
		videoBtn = (LinearLayout) findViewById(R.id.videoBtn);
		btnPlan = (RelativeLayout) findViewById(R.id.btnPlan);
		name_user = (TextView) findViewById(R.id.name_user);
		user_sign = (TextView) findViewById(R.id.user_sign);
		nameText = (TextView) findViewById(R.id.nameText);
		sptext = (TextView) findViewById(R.id.sptext);
		zltext = (TextView) findViewById(R.id.zltext);
		gztext = (TextView) findViewById(R.id.gztext);
		fstext = (TextView) findViewById(R.id.fstext);
		gxqmText = (TextView) findViewById(R.id.gxqmText);
		csText = (TextView) findViewById(R.id.csText);
		srText = (TextView) findViewById(R.id.srText);
		wlText = (TextView) findViewById(R.id.wlText);
		userImg = (ClipCircleImageView) findViewById(R.id.userImg);
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		moreBtn = (ImageView) findViewById(R.id.moreBtn);
		shareBtn = (ImageView) findViewById(R.id.shareBtn);
		me_boy = (ImageView) findViewById(R.id.me_boy);
		me_girl = (ImageView) findViewById(R.id.me_girl);
		reportBtn = (Button) findViewById(R.id.reportBtn);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		pbBtn = (Button) findViewById(R.id.pbBtn);
		reportType4 = (Button) findViewById(R.id.reportType4);
		reportType3 = (Button) findViewById(R.id.reportType3);
		reportType2 = (Button) findViewById(R.id.reportType2);
		reportType1 = (Button) findViewById(R.id.reportType1);
		qxgzBtn = (Button) findViewById(R.id.qxgzBtn);
		gzBtn = (Button) findViewById(R.id.gzBtn);
		btnPlan.setVisibility(View.GONE);
		reportPlan.setVisibility(View.GONE);

		backBtn.setOnClickListener(clickBtn);
		moreBtn.setOnClickListener(clickBtn);
		reportBtn.setOnClickListener(clickBtn);
		cancelBtn.setOnClickListener(clickBtn);
		reportType4.setOnClickListener(clickBtn);
		reportType3.setOnClickListener(clickBtn);
		ziliaoline.setOnClickListener(clickBtn);
		reportType2.setOnClickListener(clickBtn);
		reportType1.setOnClickListener(clickBtn);
		qxgzBtn.setOnClickListener(clickBtn);
		gzBtn.setOnClickListener(clickBtn);
		videoBtn.setOnClickListener(clickBtn);
		fansBtn.setOnClickListener(clickBtn);
		publicBtn.setOnClickListener(clickBtn);
		pbBtn.setOnClickListener(clickBtn);
		shareBtn.setOnClickListener(clickBtn);

		_w = dimens.curWidth;
		// Header height is 420 times appScale, truncated by intValue; for example, an appScale of
		// 1.5 gives 630 pixels. The avatar below is a square of 150 times appScale.
		_h = 420 * dimens.appScale;
		Double _dh = new Double(_h);
		pageHead.getLayoutParams().height = _dh.intValue();

		_uh = dimens.appScale * 150;
		_uw = dimens.appScale * 150;
		userImg.getLayoutParams().height = new Double(_uh).intValue();
		userImg.getLayoutParams().width = new Double(_uw).intValue();

		// On the viewer's own profile the follow and more buttons are hidden. Any exception here,
		// such as from a missing _pid extra, leaves them shown.
		try {
			if (user != null && !Stringcommon.isblank(user.getName())
					&& uid.equals(user.getId())) {
				gzBtn.setVisibility(View.GONE);
				moreBtn.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}

		// Inflated once and reused as the loading row for every load-more.
		footer = View.inflate(this, R.layout.footmore, null);

		getUserInfo(uid);

		rquestsubmit();
		getFollowState();
	}

	/**
	 * Shows the progress dialog again, then fetches page currentpage of the current tab on a new
	 * thread. A message with what 0 is always posted, even when the reply is null.
	 */
	public void rquestsubmit() {
		if (pd.isShowing()) {
			pd.dismiss();
		}
		pd.show();
		String _h = "";
		try {
			_h = user.getHead();
		} catch (Exception e) {
		}
		final String _head = _h;
		// The tab is read when the request starts and comes back in the message, so a first page
		// asked for before the tab was switched is dropped. currentpage is read when the thread
		// runs.
		final int _index = cuindex;
		new Thread() {
			public void run() {
				VideosLooked looked = null;
				if (_index == 1) {
					looked = UserService.videosByUserid(
							currentpage + "", pagesize + "", _head, uid);
				} else if (_index == 2) {
					looked = UserService.getAttentionByuserid(
							currentpage + "", pagesize + "", _head, uid);
				} else if (_index == 3) {
					looked = UserService.getFansByUserId(
							currentpage + "", pagesize + "", _head, uid);
				}
				// 通知handler发送的数据给前台页面
				Message message = new Message();
				message.what = 0;
				message.arg1 = _index;
				message.obj = looked;
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Fills the header and info panel from the "body" object of infoJS; optString returns an empty
	 * string for missing keys unless a default is given. Any exception, such as a missing body, is
	 * printed and stops the remaining fields from being set.
	 */
	private void setInfo() {
		try {
			JSONObject mJs = infoJS.getJSONObject("body");
			name_user.setText(mJs.optString("name"));
			user_sign.setText(mJs.optString("intro"));
			userName =  mJs.optString("name");
			nameText.setText(userName);
			
			headImageUrl = mJs.optString("imageUrl");
			setUserImage(headImageUrl);
			wlText.setText(mJs.optString("selbemexAge") + "年");
			csText.setText(mJs.optString("city", "杭州"));
			srText.setText(mJs.optString("birth", ""));
			gxqmText.setText(mJs.optString("intro", ""));
			// Only the exact value "男" shows the boy icon; any other value, or a missing key
			// (default "女"), shows the girl icon.
			if (mJs.optString("sex", "女").equals("男")) {
				me_girl.setVisibility(View.GONE);
				me_boy.setVisibility(View.VISIBLE);
			} else {
				me_boy.setVisibility(View.GONE);
				me_girl.setVisibility(View.VISIBLE);
			}
			// The avatar and cover downloads start only after the profile has supplied their URLs.
			setBackground(mJs.optString("cover", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the login user if it is still null, then fetches the profile for the uid field on a
	 * new thread. Message 19 is posted only when the reply is non-null, so a failed fetch leaves
	 * the header blank.
	 */
	private void getUserInfo(String _id) {
		if (user == null) {
			Log.d("LOGCAT","user null");
			Commdata app = (Commdata) getApplication();
			user = app.getLoginUser();
		}
		String _h = "";
		try {
			_h = user.getHead();
		} catch (Exception e) {
		}
		final String _head = _h;
		Log.d("LOGCAT","pass:"+_head);
		new Thread() {
			public void run() {
				infoJS = httpData.getUserInfo(_head, uid);
				if (infoJS != null) {
					Message msg = new Message();
					msg.obj = infoJS;
					msg.what = 19;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Sends the chosen report type (1 to 4) on the thread pool. Only a reply whose code is "1000"
	 * produces the toast through what 20; other or failed replies give no feedback. The panel
	 * closes at once, whatever the result.
	 */
	private void sumReport(int index) {
		try {
			final int _index = index;
			String _h = "";
			try {
				_h = user.getHead();
			} catch (Exception e) {
			}
			final String _head = _h;
			Runnable httpRun = new Runnable() {
				@Override
				public void run() {
					JSONObject _JS = httpData.getReport(_head, uid, _index);
					if (mHandle != null && _JS != null) {
						try {
							if (_JS.getString("code").equals("1000")) {
								Message msg = new Message();
								msg.what = 20;
								mHandle.sendMessage(msg);
							}
						} catch (Exception e) {

						}

					}
				}
			};
			ThreadPoolUtils.execute(httpRun);
		} catch (Exception e) {
		}
		btnPlan.setVisibility(View.GONE);
	}

	/**
	 * Downloads the avatar scaled to the avatar's size and posts what 2 only for a non-null
	 * bitmap. The bitmap stays in userImgbmp, which share also reads for its thumbnail.
	 */
	private void setUserImage(String _url) {
		final String imgUrl = _url;
		try {
			Runnable bmpR = new Runnable() {
				@Override
				public void run() {
					userImgbmp = imageLoader.returnBitMap(imgUrl,
							new Double(_uw).intValue(),
							new Double(_uh).intValue());
					if (userImgbmp != null) {
						Message msg = new Message();
						msg.what = 2;
						mHandle.sendMessage(msg);
					}
				}
			};
			ThreadPoolUtils.execute(bmpR);
		} catch (Exception e) {
		}
	}

	/**
	 * Downloads the cover at the header's width and height; only a non-null bitmap is posted as
	 * what 1.
	 */
	private void setBackground(String _url) {
		final String imgUrl = _url;
		try {
			Runnable bmpR = new Runnable() {
				@Override
				public void run() {
					imgbmp = imageLoader.returnBitMap(imgUrl,
							new Double(_w).intValue(),
							new Double(_h).intValue());
					if (imgbmp != null) {
						Message msg = new Message();
						msg.what = 1;
						mHandle.sendMessage(msg);
					}
				}
			};
			ThreadPoolUtils.execute(bmpR);
		} catch (Exception e) {
		}
	}

	/**
	 * An attention value of 1 in the reply body marks the user as followed. Any exception, such as
	 * a null reply or missing keys, leaves followed unchanged and posts nothing.
	 */
	private void getFollowState() {
		try {
			String _h = "";
			try {
				_h = user.getHead();
			} catch (Exception e) {
			}
			final String _head = _h;
			Runnable httpRun = new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject _js = httpData.getIsAttentionInfo(_head, uid);
						int _state = _js.getJSONObject("body").getInt(
								"attention");
						followed = (_state == 1);
						if (mHandle != null) {
							Message msg = new Message();
							msg.what = 17;
							mHandle.sendMessage(msg);
						}
					} catch (Exception e) {

					}
				}
			};
			ThreadPoolUtils.execute(httpRun);
		} catch (Exception e) {
		}
	}

	/**
	 * Code 12 sends flag 0 and code 13 sends flag 1. The reply text goes back under the same what
	 * code, so mHandle knows which action it answers. The panel closes at once.
	 */
	private void getFollowInfo(int _code) {
		try {
			final int _code_ = _code;
			String _h = "";
			try {
				_h = user.getHead();
			} catch (Exception e) {
			}
			final String _head = _h;
			Runnable httpRun = new Runnable() {
				@Override
				public void run() {
					String _msg = "操作失败";
					switch (_code_) {
					case 12:
						_msg = httpData.getAttentionInfo(_head, uid, 0);
						break;
					case 13:
						_msg = httpData.getAttentionInfo(_head, uid, 1);
						break;
					}
					if (mHandle != null) {
						Message msg = new Message();
						msg.what = _code_;
						Bundle bundle = new Bundle();
						bundle.putString("actMsg", _msg);
						msg.setData(bundle);
						mHandle.sendMessage(msg);
					}
				}
			};
			ThreadPoolUtils.execute(httpRun);
		} catch (Exception e) {
		}
		btnPlan.setVisibility(View.GONE);
	}

	private void openLogin(Boolean showToast) {

		if (showToast) {
			Toast.makeText(context,
					"此功能需要登录，您还未登录！", Toast.LENGTH_SHORT)
					.show();
		}

		// 打开登录注册界面
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		startActivity(intent);
	}

	private void closePage() {
		Log.d("LOGCAT","closePage");
		finish();
	}

	/**
	 * Used by list rows; the request runs without reporting its result, because Itemclick has
	 * already flipped the row's state before calling this.
	 */
	private void guanzhu(final String userid, final int _code) {
		if (user == null || Stringcommon.isblank(user.getName())) {
			openLogin(true);
		} else {
			try {
				final String _head = user.getHead();
				Runnable httpRun = new Runnable() {
					@Override
					public void run() {
						httpData.getAttentionInfo(_head, userid, _code);
					}
				};
				ThreadPoolUtils.execute(httpRun);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered here and unregistered in onDestroy; a "getuser" broadcast reloads the login
		// user and refetches.
		IntentFilter filter = new IntentFilter();
		filter.addAction("getuser");
		// 注册广播接收者
		this.registerReceiver(getuserBroadcast, filter);
	}

	/**
	 * Refetches page 1 of the current tab with the newly loaded user's head.
	 */
	private BroadcastReceiver getuserBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Commdata data = (Commdata) getApplication();
			user = data.getLoginUser();
			currentpage = 1;
			rquestsubmit();
		}
	};

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			// 注销广播接收者
			unregisterReceiver(getuserBroadcast);
			if (pd != null) {
				pd.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles widget clicks inside rows built by fansAdapter, using the row position to index
	 * videos.
	 */
	public class Itemclick implements ListItemClickHelp {
		@Override
		public void onClick(View item, View widget, int position, int which) {
			Intent intent;
			switch (which) {
			case R.id.guanzhul:
				if (user == null || Stringcommon.isblank(user.getName())) {
					openLogin(true);
				} else {
					int code = -1;
					String at = videos.get(position)
							.getUpstate();
					// An upstate of "0" becomes "1" and sends code 0, "1" becomes "0" and sends
					// code 1, and "-1" leaves the row unchanged with no request.
					if (at.equals("0")) {
						videos.get(position)
								.setUpstate("1");
						code = 0;
					} else if (at.equals("1")) {
						videos.get(position)
								.setUpstate("0");
						code = 1;
					} else if (at.equals("-1")) {
						break;
					}
					videoadapter.notifyDataSetChanged();
					guanzhu(videos.get(position)
							.getId(), code);
				}
				break;
			case R.id.linedaren:
				// Opens another instance of this page for the row's user id.
				intent = new Intent(getApplication(), personalPage.class);
				intent.putExtra("_pid", videos.get(position).getId());
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Uses the loaded avatar as the thumbnail, or the app logo if none has loaded, and puts
	 * userName in the title. The share sheet lists five platforms, and any exception is only
	 * logged.
	 */
	private void share() {
		try {
			UMImage image;				
			if(userImgbmp != null){
				image = new UMImage(this, userImgbmp);
			}else{
				image = new UMImage(this,R.drawable.set_logo);
			}
			
			UMWeb web = new UMWeb("http://share.example/space/"+uid);
			web.setTitle("酷玩街舞  "+userName);//标题
			web.setThumb(image);  //缩略图
			Log.d("LOGCAT","share text:酷玩街舞  "+userName);
			web.setDescription("来看看更多的精彩内容吧！");//描述
		    new ShareAction(this).withText("来看看更多的精彩内容吧！").withMedia(web)
				.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(umShareListener).open();
		} catch (Exception e) {
			Log.d("LOGCAT","user share error:"+e.toString());
		}
	}
	
	/**
	 * Gives toast feedback for success and error; start and cancel do nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);

			Toast.makeText(getApplicationContext(), platform + " 分享成功啦",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(getApplicationContext(), platform + " 分享失败啦",
					Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	private final class MyOnScrollListener implements AbsListView.OnScrollListener {

		public MyOnScrollListener() {
			// Stamps the time at creation, so the first header check in onScroll waits until the
			// clock reaches the next second.
			timeStamp = System.currentTimeMillis() / 1000;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Index just past the last visible row; it equals totalItemCount when the list is
			// scrolled to the bottom, for example 4 + 3 = 7 of 7.
			int totalCount = firstVisibleItem + visibleItemCount;
			long lastTime = System.currentTimeMillis() / 1000;
			// 计算时间差 仅判断1秒
			if ((lastTime - timeStamp) >= 1) {
				timeStamp = lastTime;
				if (firstVisibleItem > 6) {
					if (firstVisibleItem == 7) {

					} else {
						pageHead.setVisibility(View.GONE);
					}
				} else {
					if (firstVisibleItem == 6 || firstVisibleItem == 5) {

					} else if (firstVisibleItem == 7) {

					} else {
						new Thread() {
							public void run() {
								pageHead.setVisibility(View.GONE);
							}
						}.run();
						pageHead.setVisibility(View.VISIBLE);
					}
				}
			}

			// Loads more only at the bottom, when the next page exists and no request is running.
			// Example: with totalpage 3, page 2 leads to page 3, while at page 3 nextPage is 4 and
			// nothing happens.
			int nextPage = currentpage + 1;
			// 滑到列表底部且还有下一页时加载更多
			if (totalCount == totalItemCount
					&& nextPage <= totalpage && finish) {
				if (totalpage > 1) {
					finish = false;
					// Incremented before the thread starts, and the thread reads currentpage when
					// it runs. The message names the page asked for here.
					currentpage = currentpage + 1; // 当前页
					final int _page = currentpage;
					// The footer acts as the loading row; handler case 1 removes it on every
					// outcome.
					myvideolist.addFooterView(footer);
					String _head = "";
					try {
						_head = user.getHead();
					} catch (Exception e) {
					}
					final String _head_ = _head ;
					new Thread() {
						public void run() {

							if (cuindex == 1) {
								addvideosLooked = UserService.videosByUserid(
										currentpage + "", pagesize + "",
										_head_, uid);
							} else if (cuindex == 2) {
								addvideosLooked = UserService.getAttentionByuserid(
										currentpage + "", pagesize + "",_head_, uid);

							} else if (cuindex == 3) {
								addvideosLooked = UserService.getFansByUserId(
										currentpage + "", pagesize + "",_head_, uid);
							}

							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = _page;
							msg.obj = addvideosLooked;
							handler.sendMessage(msg);
						}
					}.start();
				}
			}
		}
	}

}
