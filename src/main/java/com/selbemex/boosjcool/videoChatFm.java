/*
 * Shows a video's comment thread inside a host activity: a paged list of regular comments, an
 * optional list of hot comments, and an input bar for posting comments or replies. Calls to
 * UserService run on plain background threads. Each thread posts a Message whose what code (0
 * first page, 1 post result, 2 next page, 4 next page missing) tells the main-thread handler how
 * to update the views. The host calls getvid to load a video's first page and moredata from its
 * scroll view to append pages, while setType and setBtnType set the comment kind and the input
 * mode. Itemclick routes row taps to replies, likes, profiles, a single-comment window in the host
 * or ad clicks, and _resourceId carries the reply target from those taps to sendComment.
 */
package com.selbemex.boosjcool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenor.config.MMUAdInfo;
import com.telnenor.listener.MMUFeedListener;
import com.telnenor.mobile.sdk.config.MMUFeedProperties;
import com.telnenor.mobile.sdk.config.MmuProperties;
import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.adapter.CommentAdapter;
import com.selbemex.adapter.ListItemClickListener;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.Videoinfo;
import com.selbemex.bean.VideosLooked;
import com.selbemex.bean.adInfoU;
import com.selbemex.bean.commentInfo;
import com.selbemex.config.socialKey;
import com.selbemex.net.UserService;
import com.selbemex.view.MyScrollView;
import com.selbemex.view.MylistViewByHeigh;

import java.util.ArrayList;
import java.util.List;

public class videoChatFm extends Fragment {

	private View thisview;
	private Activity mainActivity;
	private TextView hotTitle;
	
	private TextView chatCount;
	private EditText ping;
	private Button pingbtn;
	private LinearLayout titleLine;
	private LinearLayout titleBar;
	private LinearLayout commitBtnLong;
	private MylistViewByHeigh pingluns;
	private MylistViewByHeigh pingluns_hot;
	private CommentAdapter commentAdapter;
	private CommentAdapter hotcommentAdapter;
	/**
	 * Backs the regular-comment adapter; handler case 2 appends later pages to it, and updataList
	 * replaces it with a new list that has ad rows mixed in.
	 */
	private List<Videoinfo> videolist = null;
	private List<Videoinfo> hotvideolist = null;
	
	/**
	 * The records of the last first-page load, used by updataList as the comment source when it
	 * mixes in ads.
	 */
	private List<Videoinfo> videolistNoAd =null;
	
	/**
	 * Written by the posting thread and read by handler case 1, which checks this field rather
	 * than the message object.
	 */
	private Boolean iscomment = false;
	private Boolean zanp = false;
	private View footer;
	private boolean finish = true;

	/**
	 * currentpage is 1-based; totalpage stays 0 until a first-page load with a total count sets
	 * it, so moredata loads nothing before that.
	 */
	private int currentpage = 1;
	private int pagesize = 10;
	private VideosLooked comments;
	private VideosLooked hotcomments;
	private String vid;
	private int totalpage = 0;
	private Context context;
	private Userinfo user;
	private LinearLayout nulldata;
	/**
	 * Sent with every UserService call to say which kind of item the comments belong to; setType
	 * changes it.
	 */
	private int commitType = 1000;
	
	public Boolean isshipin = true;
	/**
	 * Read only by init, so setBtnType must be called before the view is created to change which
	 * input controls appear.
	 */
	private boolean forParty = true;//标识聚会模式和播放模式
	private String headstr="";
	private Itemclick itemclik;
	private MyScrollView pscrollview = null;
	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainActivity = this.getActivity();
		context = mainActivity;
		thisview = inflater.inflate(R.layout.videochat_l, container, false);

		// The logged-in user's head value goes with every comment load; with no user, headstr
		// stays empty.
		Commdata app = (Commdata) mainActivity.getApplication();
		user = app.getLoginUser();
		if (user != null)
			headstr=user.getHead();
		init();

		return thisview;

	}

	@Override
	public void onResume() {
		// Re-reading the login here lets a login done in LoginActivity, which sendComment opens,
		// take effect when the user comes back.
		Commdata app = (Commdata) mainActivity.getApplication();
		user = app.getLoginUser();

		super.onResume();
	}
	
	@SuppressWarnings("deprecation")
	private void init() {
		
		// adList is created here, before any ad callback can append to it.
		adList = new ArrayList<Videoinfo>();
		
		ping = (EditText) thisview.findViewById(R.id.ping);
		chatCount = (TextView)thisview.findViewById(R.id.chatCount);
		hotTitle = (TextView)thisview.findViewById(R.id.hotTitle);
		pingbtn = (Button) thisview.findViewById(R.id.pingbtn);
		pingluns = (MylistViewByHeigh) thisview.findViewById(R.id.pingluns);
		pingluns_hot = (MylistViewByHeigh) thisview.findViewById(R.id.pingluns_hot);
		nulldata = (LinearLayout) thisview.findViewById(R.id.nulldata);
		titleLine = (LinearLayout) thisview.findViewById(R.id.titleLine);
		titleBar = (LinearLayout) thisview.findViewById(R.id.titleBar);
		commitBtnLong = (LinearLayout) thisview.findViewById(R.id.commitBtnLong);
		// Loading row that moredata adds to the list while a page is fetched and the handler
		// removes afterwards.
		footer = View.inflate(mainActivity, R.layout.footmore, null);
		pingbtn.setOnClickListener(btnlis);
		commitBtnLong.setOnClickListener(btnlis);
		
		// In party mode, finishing an edit or pressing back collapses the input bar back to the
		// long commit button.
		if(forParty){
			ping.requestFocus();
			ping.setFocusableInTouchMode(true);
			ping.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					
					commitBtnLong.setVisibility(View.VISIBLE);
					titleBar.setVisibility(View.GONE);
					
					return false;
				}
			});
			
			ping.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean hide=false;
					Log.d("LOGCAT", "setOnKeyListener:"+keyCode);
					// Returning true consumes the back key, so the bar collapses instead of the
					// back press going on to the activity.
					if(keyCode==KeyEvent.KEYCODE_BACK){
						commitBtnLong.setVisibility(View.VISIBLE);
						titleBar.setVisibility(View.GONE);
						hide=true;
					}
					return hide;
				}
			});
		}
		
		if(forParty){
			commitBtnLong.setVisibility(View.VISIBLE);
			titleBar.setVisibility(View.GONE);
		}else{
			commitBtnLong.setVisibility(View.GONE);
			titleBar.setVisibility(View.VISIBLE);
		}
		//隐藏软键盘
		InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ping.getWindowToken(), 0);
		
	}
	public void setBtnType(boolean _forParty){
		forParty = _forParty;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Always restarts at page 1, so a new video or a reload never keeps an earlier page count;
	 * _resize is not read.
	 */
	public void getvid(String _vid, Boolean _resize) {
		vid = _vid;

		currentpage = 1;
		new Thread() {
			public void run() {
				// _info[0] is the page of regular comments and _info[1] the hot comments; both go
				// into fields that handler case 0 reads.
				final VideosLooked[] _info = UserService.videoComments(commitType, currentpage + "", pagesize + "", vid,headstr);
				comments = _info[0];
				hotcomments = _info[1];

				Message message = new Message();
				message.what = 0;
				message.obj = comments;
				handler.sendMessage(message);

			}
		}.start();

	}

	public void moredata(MyScrollView scrollView) {
		pscrollview = scrollView;

		// finish guards against a second load while one is in flight. It is set back to true in
		// handler case 2, or in case 4 when the page does not come, which also steps the page back.
		if ((currentpage + 1) <= totalpage && finish && totalpage>1) {
			finish = false;
			currentpage++;

			pingluns.addFooterView(footer);

			try {
				final MyScrollView sv = scrollView;
				// Posting the scroll lets it run after the footer is laid out, so the loading row
				// comes into view.
				sv.post(new Runnable() {

					public void run() {

						sv.fullScroll(View.FOCUS_DOWN);
					}
				});
			} catch (Exception e) {
				
			}

			new Thread() {
				public void run() {

					final VideosLooked[] _info = UserService.videoComments(commitType, currentpage + "", pagesize + "", vid,headstr);
					
					// Only comments is replaced, so hotcomments keeps the first page's hot list.
					if (_info!=null) {
						comments = _info[0];
						if (comments != null) {
							Message msg = new Message();
							msg.what = 2;
							msg.obj = comments;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(4);
						}

					}
				}
			}.start();
		}

	}

	private void sendComment() {

		// Users with no name count as logged out and are sent to the login screen instead of
		// posting.
		if (user == null || Stringcommon.isblank(user.getName())) {
			Toast.makeText(context, "此功能需要登录，您还未登录！",
					Toast.LENGTH_SHORT).show();

			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			startActivity(intent);
		} else {

			if (Stringcommon.isEmpty("" + ping.getText())) {

				Toast.makeText(context, "请输入评论信息", Toast.LENGTH_SHORT).show();
				

			} else {

				new Thread() {
					public void run() {
						
						// An empty _resourceId posts a top-level comment; otherwise the text is
						// sent as a reply to that comment or child record.
						if (_resourceId.equals("")) {
							iscomment = UserService.commentVideo(commitType,vid, ""
									+ ping.getText(), user.getHead());
						}
						else {
							iscomment = UserService.reply(commitType,vid, ""
									+ ping.getText(), _resourceId, user.getHead());
						}
						
						Message message = new Message();
						message.what = 1;
						message.obj = iscomment;
						handler.sendMessage(message);

					}
				}.start();

				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(ping.getWindowToken(), 0);
		        
		        // Party mode returns to the long button after sending; play mode keeps the input
		        // bar shown.
		        if(forParty){
		        	commitBtnLong.setVisibility(View.VISIBLE);
					titleBar.setVisibility(View.GONE);
		        }
				
			}
		}

	}

	private View.OnClickListener btnlis = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pingbtn:
		
				sendComment();
				break;
			case R.id.commitBtnLong:
				// The long button always starts a new top-level comment, so the reply target and
				// its hint are cleared first.
				_resourceId = "";
				ping.setHint("");
				showCommitBox("","");
				break;
			}

		}

		
	};
	
	/**
	 * Reply target shared by the click handlers, showCommitBox and sendComment; empty means a
	 * plain comment.
	 */
	private String _resourceId ="";
	
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {

			

			switch (msg.what) {
			case 0:
				// An empty first page shows the no-data view and leaves the hot list untouched.
				if (comments != null && comments.getRecords().size() > 0) {
					nulldata.setVisibility(View.GONE);
					pingluns.setVisibility(View.VISIBLE);
					
					if(Stringcommon.isNotblank(comments.getTotalCount())){
						int allc = Integer.parseInt(comments.getTotalCount());
						
						chatCount.setText("共"+allc+"条");
						
						// For 25 comments and pagesize 10, 25 % 10 is 5, so totalpage is 25/10 + 1
						// = 3; for 20 comments it is exactly 2.
						if (allc % pagesize == 0) {
							totalpage = allc/pagesize;
						}else{
							totalpage = allc/pagesize +1;
						}
					}
					
					videolist = comments.getRecords();
					videolistNoAd = comments.getRecords();
					
					// Each list gets its own listener: "bottom" for regular comments and "top" for
					// hot ones, which decides which list Itemclick reads positions from.
					itemclik = new Itemclick("bottom",videolist);
					commentAdapter = new CommentAdapter(context, videolist,itemclik);
					pingluns.setAdapter(commentAdapter);
					
					//是否 为热门评论 

					if(hotcomments != null){
						hotvideolist = hotcomments.getRecords();
						// The hot title and list only become visible here, so an empty hot list
						// keeps them in their layout state.
						if(hotvideolist.size() > 0){
							hotTitle.setVisibility(View.VISIBLE);
							pingluns_hot.setVisibility(View.VISIBLE);
						}
						
						itemclik = new Itemclick("top",hotvideolist);
						hotcommentAdapter = new CommentAdapter(context, hotvideolist,itemclik);
						pingluns_hot.setAdapter(hotcommentAdapter);
					}
				}else{
					chatCount.setText("无评论");
					nulldata.setVisibility(View.VISIBLE);
					pingluns.setVisibility(View.GONE);
				}

				break;
			case 1:
				if (iscomment) {

					Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
					// After a successful post the first page is reloaded, so the new comment shows
					// and the later pages must be scrolled in again.
					currentpage = 1;

					new Thread() {
						public void run() {
							final VideosLooked[] _info = UserService.videoComments(commitType, currentpage + "", pagesize + "", vid,headstr);
							comments = _info[0];
							hotcomments = _info[1];
							
							// If the reload brings no regular comments, no message is sent and the
							// list keeps its old rows.
							if (comments != null) {
								Message message = new Message();
								message.what = 0;
								handler.sendMessage(message);
							}

						}
					}.start();

					ping.setText("");
					// 发完后回到普通评论，不再回复刚才那条
					_resourceId = "";
					ping.setHint("");
				} else {

					Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				// comments now holds only the newly fetched page, so its records are added to
				// videolist, the list the adapter shows.
				List<Videoinfo> addvideolist = comments.getRecords();

				for (int i = 0; i < addvideolist.size(); i++) {
					Videoinfo v = addvideolist.get(i);
					videolist.add(v);
				}

				Log.i("url", "size1:" + commentAdapter.getCount());

				commentAdapter.notifyDataSetChanged();

				// For page 2 with pagesize 10 this selects row (2-1)*(10-1) = 9.
				pingluns.setSelection((currentpage - 1) * (pagesize - 1));
				finish = true;
				if(pscrollview != null){
					pscrollview.loadingComponent();
				}
				
				// The footer is only removed when present, and any removal error is ignored.
				if (pingluns.getFooterViewsCount() > 0) {
					try {
						pingluns.removeFooterView(footer);
					} catch (Exception e) {
					}
				}

				break;
			case 4:
				// 下一页没有取到：页码退回，去掉加载条，再到底部时重新加载
				currentpage--;
				finish = true;
				if(pscrollview != null){
					pscrollview.loadingComponent();
				}
				pingluns.removeFooterView(footer);
				break;
		
			}
		}
	};

	// 设置类型为视频还是直播
	public void setType(int _type, Userinfo user) {
		commitType = _type;
		
		if (user != null)
			headstr=user.getHead();
	}
	
	/**
	 * Handles taps on rows of one comment list; type "top" reads from hotvideolist, any other
	 * value from videolist, and cvideos is only stored.
	 */
	public class Itemclick implements ListItemClickListener{
		
		private String type = "";
		private List<Videoinfo> cvideos;
		
		public Itemclick(String _type,List<Videoinfo> _videos){
			type = _type;
			cvideos = _videos;

		}
		
		@Override
		public void onClick(View item, View widget,String _type, int position,int which) {
			
			// "list" taps come from a child record under a comment; which is then the index of
			// that child in the comment's records.
			if(_type.equals("list")){
				String _resourceName = "";

				if (type.equals("top")) {
					// Rows whose author has no id are ignored, which also skips ad rows that carry
					// no user.
					if(hotvideolist.get(position).getUser()==null||hotvideolist.get(position).getUser().getId()==null||Stringcommon.isblank(hotvideolist.get(position).getUser().getId())){
						return ;
					}
					final commentInfo childListItem = hotvideolist.get(position).getRecords().get(which);
					_resourceId = childListItem.getId();
					_resourceName = childListItem.getName();
				}else{
					if(videolist.get(position).getUser()==null||videolist.get(position).getUser().getId()==null||Stringcommon.isblank(videolist.get(position).getUser().getId())){
						return ;
					}
					final commentInfo childListItem = videolist
							.get(position).getRecords().get(which);
					_resourceId = childListItem.getId();
					_resourceName = childListItem.getName();
				}
				
				Log.d("LOGCAT", "commit id and name:"+_resourceId+"-"+_resourceName);
				
				showCommitBox(_resourceId,_resourceName);
				return;
				
			}
			
			// For other taps, which is the id of the view that was tapped inside the row.
			switch (which) {
			case R.id.videoimage:
				String uid = "";
				if (type.equals("top")) {
					if(hotvideolist.get(position).getUser()==null||hotvideolist.get(position).getUser().getId()==null||Stringcommon.isblank(hotvideolist.get(position).getUser().getId())){
						return ;
					}
					uid = hotvideolist.get(position).getUser().getId();
				}else{
					if(videolist.get(position).getUser()==null||videolist.get(position).getUser().getId()==null||Stringcommon.isblank(videolist.get(position).getUser().getId())){
						return ;
					}
					uid = videolist.get(position).getUser().getId();
				}
				
				Intent intent = new Intent(context, personalPage.class);
				intent.putExtra("_pid", uid);
				startActivity(intent);
				break;
			case R.id.dianline:
				
				// Likes need a named login; unlike posting, this only shows a toast and does not
				// open the login screen.
				if (user == null || Stringcommon.isblank(user.getName())) {
					Toast.makeText(context, "您未登录,不能赞此评论", Toast.LENGTH_SHORT).show();
					return;
				}
				
				Log.d("LOGCAT", "type:"+type);
				if (type.equals("top")) {
					final String cid = hotvideolist.get(position).getId(); 
					
					// Either the server's upstate or the local issupport flag marks an earlier
					// like and blocks a second one.
					if (hotvideolist.get(position).getUpstate().trim().equals("true")|| hotvideolist.get(position).getIssupport()) {
						Toast.makeText(context, "您已经赞过此条评论了", Toast.LENGTH_SHORT).show();

						break;// 判断是否赞（true 服务器已赞，false 没经过赞）
					}
					// The count is kept as a string, so "12" is parsed, becomes 13 and is stored
					// back as "13" before the server call.
					int zanc = Integer.parseInt(hotvideolist.get(position).getSupport());
					if (!hotvideolist.get(position).getIssupport()) {
						zanc++;
						hotvideolist.get(position).setIssupport(true);
						hotvideolist.get(position).setSupport(zanc + "");

						hotcommentAdapter.notifyDataSetChanged();

						// Writes the same flag and count to the first entry with this comment's id
						// and refreshes the adapter again.
						for (int i = 0; i < hotvideolist.size(); i++) {
							Videoinfo vo = hotvideolist.get(i);
							if ((vo.getId()!=null)&&(vo.getId().equals(cid))) {
								hotvideolist.get(i).setIssupport(true);
								hotvideolist.get(i).setSupport(zanc + "");
								hotcommentAdapter.notifyDataSetChanged();
								break;
							}
						}

						// The handler has no branch for what 3, so the server's answer stays only
						// in zanp and the local count is kept as set.
						new Thread() {
							public void run() {
								zanp = UserService.zanpinglun(cid, vid,
										user.getHead(), commitType + "");

								Message message = new Message();
								message.what = 3;
								message.obj = zanp;
								handler.sendMessage(message);

							}
						}.start();

					}
				}else if (type.equals("bottom")) {
					// Same like flow as the hot branch, applied to the regular list and its
					// adapter.
					final String cid = videolist.get(position).getId();

					if (videolist.get(position).getUpstate().trim().equals("true")|| videolist.get(position).getIssupport()) {
						Toast.makeText(context, "您已经赞过此条评论了", Toast.LENGTH_SHORT).show();

						break;// 判断是否赞（true 服务器已赞，false 没经过赞）
					}
					int zanc = Integer.parseInt(videolist.get(position).getSupport());
					if (!videolist.get(position).getIssupport()) {
						zanc++;
						videolist.get(position).setIssupport(true);
						videolist.get(position).setSupport(zanc + "");

						commentAdapter.notifyDataSetChanged();
						
						if (videolist!=null) {
							for (int i = 0; i < videolist.size(); i++) {
								Videoinfo vo = videolist.get(i);
								if ((vo.getId()!=null)&&(vo.getId().equals(cid))) {
									videolist.get(i).setIssupport(true);
									videolist.get(i).setSupport(zanc + "");
									commentAdapter.notifyDataSetChanged();
									break;
								}
							}
						}

						new Thread() {
							public void run() {
								zanp = UserService.zanpinglun(cid, vid,
										user.getHead(), commitType + "");

								Message message = new Message();
								message.what = 3;
								message.obj = zanp;
								handler.sendMessage(message);

							}
						}.start();

					}
				}
				break;
			// Replying to a whole comment uses the comment's own id, while list taps use a child
			// record's id.
			case R.id.replyBtn:
				String _resourceName = "";
				
				if (type.equals("top")) {
					if(hotvideolist.get(position).getUser()==null||hotvideolist.get(position).getUser().getId()==null||Stringcommon.isblank(hotvideolist.get(position).getUser().getId())){
						return ;
					}
					_resourceId = hotvideolist.get(position).getId();
					_resourceName  = hotvideolist.get(position).getUser().getName();
				}else{
					if(videolist.get(position).getUser()==null||videolist.get(position).getUser().getId()==null||Stringcommon.isblank(videolist.get(position).getUser().getId())){
						return ;
					}
					_resourceId = videolist.get(position).getId();
					_resourceName  = videolist.get(position).getUser().getName();
				}
				
				Log.d("LOGCAT", "commit id and name:"+_resourceId+"-"+_resourceName);
				
				showCommitBox(_resourceId,_resourceName);
				break;
				
			// _resourceId is set even though this branch opens no input box, so a later send
			// replies to this comment.
			case R.id.moreBtn:
				Videoinfo mainInfo;
				if (type.equals("top")) {
					mainInfo=hotvideolist.get(position);
					_resourceId = hotvideolist.get(position).getId();
				}else{
					mainInfo=videolist.get(position);
					_resourceId = videolist.get(position).getId();
				}
				
				Log.d("LOGCAT", "show more:"+_resourceId);
				
				// The single-comment window belongs to the host, so the host is matched by its
				// local class name and cast; hosts with other names get nothing.
				if (mainActivity.getLocalClassName().equals("playerActivity")) {
					playerActivity _parentActivity = (playerActivity)mainActivity;
					_parentActivity.showSingleCommentWin(mainInfo);
					}
				if (mainActivity.getLocalClassName().equals("partyActivity")) {
					partyActivity _parentActivity = (partyActivity)mainActivity;
					_parentActivity.showSingleCommentWin(mainInfo);
				}
				if (mainActivity.getLocalClassName().equals("playerLiveActivity")) {
					playerLiveActivity _parentActivity = (playerLiveActivity)mainActivity;
					_parentActivity.showSingleCommentWin(mainInfo);
				}
				break;
			case R.id.forAd1:
			case R.id.forAd2:

				Log.d("LOGCAT", "click AD");

				// The ad info of the tapped row handles the click; any exception is caught and
				// logged.
				try {
					MMUAdInfo _adInfo = videolist.get(position).getAdFlag();
					_adInfo.onClickAd();
				}catch (Exception e){
					Log.d("LOGCAT", "error:"+e.toString());
				}
				break;
			}
			
			
			
		}
		
	}
	/**
	 * Swaps the long button for the input bar, focuses the text field and toggles the soft
	 * keyboard; a non-empty id adds a reply hint with the name.
	 */
	private void showCommitBox(String _id,String _name){
		commitBtnLong.setVisibility(View.GONE);
		titleBar.setVisibility(View.VISIBLE);
		ping.setFocusable(true);
		ping.setFocusableInTouchMode(true);
		ping.requestFocus();
		
		if(!_id.equals("")){
			ping.setHint("回复 "+_name);
		}
		
		((InputMethodManager) mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE)) .toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	public void setvalue(Boolean isship){
		isshipin = isship;
		
	}

	// 广告方法
	private List<Videoinfo> adList = null;

	/**
	 * Builds a feed-ad request for socialKey.feedAdId and attaches it to the shared ad SDK; a
	 * success callback appends the ads to adList and rebuilds the list.
	 */
	private void setupMMuSdk() {

		// FeedProperties 表示信息流广告类型
		MMUFeedProperties feedProperties = new MMUFeedProperties(mainActivity,socialKey.feedAdId);

		// 设置请求广告按照测试kpi，MmuProperties.ACCT.DATA or MmuProperties.ACCT.DEBUG
		feedProperties.setAcct(MmuProperties.ACCT.DATA);

		// 设置请求广告消息监听
		 MMUFeedListener adsMogoFeedListener = new MMUFeedListener() {
		
			 @Override
			 public void onRequestFeedAdSuccess(String slotid, List<MMUAdInfo> mmuFeedAdInfos) {
				 // 广告加载成功时调用，在此方法中处理广告信息
				 Log.d("LOGCAT","广告请求成功");
				 
				 Log.d("LOGCAT", "length:"+mmuFeedAdInfos.size());
				 
				// Each ad is wrapped in an otherwise empty Videoinfo so it can sit in the same
				// list and adapter as comments.
				for(int i=0;i<mmuFeedAdInfos.size();i++){
					
					Videoinfo _adinfo = new Videoinfo(); 
					_adinfo.setAdFlag(mmuFeedAdInfos.get(i));
					adList.add(_adinfo);
					
					Log.d("LOGCAT", "size:"+adList.size()+"-"+videolist.size());
				}
				
				updataList();
			 }

			 
			 @Override
			 public void onRequestFeedAdFail(String slotid, int errorCode) {
				 // 请求广告失败时调用
				 Log.d("LOGCAT","广告请求失败");
				 
			 }
			
			 @Override
			 public void onClicked(String slotid) {
				 Log.d("LOGCAT","广告被点击");
			 }
		};
		feedProperties.setMMUFeedListener(adsMogoFeedListener);

		//测试取图 尺寸
		feedProperties.setAdSize(100, 100);
		
		adInfoU.adMmuSDK.attach(feedProperties);
		
	}
	
	// 按页间隔把广告插入评论列表
	private void updataList(){
		
		// Position comes from the current list size: under a full page the first ad goes first,
		// otherwise mid-page.
		if(videolistNoAd !=null && adList!=null){
			int adIndex = 0;
			int position;
			if(videolist.size()<this.pagesize){
				position=0;
			}else{
				// Integer division, so 10/2 gives 5 and an odd size like 9 gives 4.
				position = this.pagesize/2;
				
			}
			
			videolist = new ArrayList<Videoinfo>();
			
			for(int i=0;i<videolistNoAd.size();i++){
				
				// With pagesize 10, 23 comments and 2 ads, position is 5, so ads go before
				// comments 5 and 15 for 25 rows; with 7 comments, position is 0 and one ad leads
				// the list.
				if(i==(pagesize*adIndex+position) && adIndex < adList.size()){
					
					videolist.add(adList.get(adIndex));
					adIndex++;
				}
				videolist.add(videolistNoAd.get(i));
			}
			
		}
		
		// The adapter and listener are rebuilt on the new list so tap positions match the rows
		// shown, ad rows included.
		itemclik = new Itemclick("bottom",videolist);
		commentAdapter = new CommentAdapter(context, videolist,itemclik);
		pingluns.setAdapter(commentAdapter);
		
	}
	
	/**
	 * Only logs the id and name; it starts no reply.
	 */
	public void replyClick(String _id,String _name){
		Log.d("LOGCAT", "reply click:"+_id+"-"+_name);
	}

}
