/*
 * Full-screen popup that shows one main comment and its paged replies, and lets a logged-in user
 * like the comment or post a reply. The constructor fills the header from the given Videoinfo and
 * calls requestSubmit, which fetches one reply page on a ThreadPoolUtils worker and posts message
 * 0 to the handler; the handler appends rows through createReplyList. Pulling down clears the rows
 * and reloads page 1, and the scroll-change callback loads the next page while more records
 * remain. Sending a reply runs UserService.reply on a new thread and posts message 2, which
 * reloads from page 1 on success. The fields replys, iscomment, currentpage and finish are shared
 * between the worker threads and the handler.
 */
package com.selbemex.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Stringcommon;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.Videoinfo;
import com.selbemex.bean.commentInfo;
import com.selbemex.bean.comments;
import com.selbemex.boosjcool.CustomProgressDialog;
import com.selbemex.boosjcool.LoginActivity;
import com.selbemex.boosjcool.R;
import com.selbemex.boosjcool.partyActivity;
import com.selbemex.boosjcool.personalPage;
import com.selbemex.boosjcool.playerActivity;
import com.selbemex.net.ImageLoaderig;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.scroll_grid.PullToRefreshBase;
import com.selbemex.scroll_grid.PullToRefreshScrollView;
import com.selbemex.values.color;
import com.selbemex.values.dimens;

import java.util.ArrayList;
import java.util.List;

public class commentPopWindow extends PopupWindow{
	
	/**
	 * _id and _name identify the main comment and its author, for replies and the input hint; _uid
	 * is the author's id, which createReplyList compares against each reply's target.
	 */
	private String _id = "";
	private String _uid = "";
	private String _name = "";
	/**
	 * Holds the result of the latest UserService.reply call; a worker thread writes it and handler
	 * case 2 reads it.
	 */
	private Boolean iscomment = false;
	
	private View menu;
	private LinearLayout footline;
	private TextView titlename;
	private EditText ping;
	private Button pingbtn;
	private Context context;
	private Userinfo user;


	private LinearLayout dianline;
	private LinearLayout forChat;
	private ImageView zanid;
	private LinearLayout replyPlan;
	private ImageLoaderig imgload;
	private Videoinfo mainCommentInfo;
	private TextView videoname;
	private TextView content;
	private TextView videotime;
	private ImageView replyBtn;
	private ImageView videoimage;
	private TextView source;

	private LinearLayout pllin;
	private String pid = "";//播放节目的id
	private String headstr = "";
	
	/**
	 * Comment type passed to every UserService call; the constructor replaces this default.
	 */
	private int commitType = 1000;
	
	/**
	 * Id that the next reply attaches to: requestSubmit resets it to the main comment, and
	 * showCommitBox points it at the chosen comment or reply.
	 */
	private String _resourceId="";
	private boolean zanp = false;
	private PullToRefreshScrollView scrollView;

	/**
	 * Lets only one next-page load run at a time; moreData clears it and compelet sets it again.
	 */
	private boolean finish = true;
	private int currentpage = 1;
	private final int pagesize = 20;
	private int totalCounts = 0;
	/**
	 * Latest fetched page, written on the worker thread and read in handler case 0.
	 */
	private comments replys;
	private TextView zancount;
	private List<commentInfo> replyListInfo;
	private LinearLayout linedata;
	
	private CustomProgressDialog pd;
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// what 0 means a reply page has arrived; what 2 carries the result of posting a reply.
			switch(msg.what){
			case 0:
				// A failed request gives null: no reply is added, and the loading ends.
				if(replys == null){
					createReplyList(new ArrayList<commentInfo>());
					break;
				}
				// totalCounts is what moreData checks to decide whether another page exists.
				totalCounts = replys.getTotalCount();
				replyListInfo = replys.getRecords();
				// createReplyList only appends rows; callers that reload page 1 must clear
				// replyPlan first.
				createReplyList(replyListInfo);

				break;
			case 2:
				if(iscomment){
					Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
					// On success the list restarts at page 1; the rows are removed before
					// requesting so the new page does not duplicate them.
					currentpage = 1;
					replyPlan.removeAllViews();
					requestSubmit();
					ping.setText("");
					// The context can be either activity; the failed cast for the other one is
					// swallowed, so only the matching chat fragment reloads.
					try{
						((partyActivity)context).chatFm.getvid(pid, false);
					}catch(Exception e){}
					try{
						((playerActivity)context).chatFm.getvid(pid, false);
					}catch(Exception e){}
				}else{
					Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
		
	};
	
	//按钮监听
	private View.OnClickListener btnlis = new View.OnClickListener() {
		
		@SuppressWarnings("deprecation")
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.videoimage:
				// Tapping the avatar opens the author's personal page, passing the author id as
				// "_pid".
				String uid = mainCommentInfo.getUser().getId();
				Intent intent = new Intent(context,personalPage.class);
				intent.putExtra("_pid", uid);
				context.startActivity(intent); 
				break;
			case R.id.pingbtn:
				sendComment();
				break;
			case R.id.dianline:
				// Liking requires a user whose name is not blank.
				if(user != null && !Stringcommon.isblank(user.getName())){
					final String cid= mainCommentInfo.getId();
					// The comment counts as already liked if the server's upstate is "true" or the
					// local issupport flag is set.
					if(mainCommentInfo.getUpstate().trim().equals("true") || mainCommentInfo.getIssupport()==true){
						Toast.makeText(context, "您已经赞过此条评论了", Toast.LENGTH_SHORT).show();
					}else{
						//赞逻辑
						int zanc = Integer.parseInt(mainCommentInfo.getSupport());
						if(!mainCommentInfo.getIssupport()){
							// The count is raised in the UI before the server call; for example, a
							// support of "12" shows 13 at once.
							zanc++;
							mainCommentInfo.setIssupport(true);
							mainCommentInfo.setSupport(""+zanc);
							zancount.setText(""+zanc);
							zanid.setImageResource(R.drawable.bfydzdj);
							zancount.setTextColor(color.color_btn);
							// The like request runs off the UI thread, and its result goes into
							// zanp.
							new Thread(){
								public void run(){
									zanp = UserService.zanpinglun(cid, pid,user.getHead(),""+commitType);//点赞主评论
									Message m = new Message();
									m.what = 3;
									handler.sendMessage(m);
								}
							}.start();
						}
					}
				}else{
					Toast.makeText(context, "您未登录,不能赞此评论", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.replyBtn:
				// This replies to the main comment itself.
				showCommitBox(_id,_name);

				break;
			}
		}
	};
	
	
	
	public commentPopWindow(Context _context,Userinfo _user,String _pid,Videoinfo _mainInfo,int _commitType){
		super(_context);
		context  = _context;
		imgload = new ImageLoaderig(context);
		commitType = _commitType;//评论类型。
		LayoutInflater inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.user = _user;
		pid=_pid;
		mainCommentInfo = _mainInfo;
		
		if(user!=null){
			headstr = user.getHead();
		}
		menu    = inflater.inflate(R.layout.single_comment, null);	
		footline = (LinearLayout)menu.findViewById(R.id.footline);
		titlename = (TextView)menu.findViewById(R.id.titlename);
		ping = (EditText)menu.findViewById(R.id.ping);
		pingbtn = (Button)menu.findViewById(R.id.pingbtn);//发表评论
		scrollView =(PullToRefreshScrollView) menu.findViewById(R.id.pull_refresh_scrollview);
		dianline = (LinearLayout)menu.findViewById(R.id.dianline);
		forChat = (LinearLayout)menu.findViewById(R.id.forChat);
		replyPlan = (LinearLayout)menu.findViewById(R.id.replyPlan);
		videoname = (TextView)menu.findViewById(R.id.videoname);
		content = (TextView)menu.findViewById(R.id.content);
		videotime = (TextView)menu.findViewById(R.id.videotime);
		zancount = (TextView)menu.findViewById(R.id.zancount);
		zanid = (ImageView)menu.findViewById(R.id.zanid);
		replyBtn = (ImageView)menu.findViewById(R.id.replyBtn);
		videoimage = (ImageView)menu.findViewById(R.id.videoimage);
		source  = (TextView)menu.findViewById(R.id.source);
		
		LinearLayout.LayoutParams moreL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Bottom margin is 150 scaled by dimens.realscaleH, with the fraction truncated.
		moreL.setMargins(5,5,5,(new Double(150*dimens.realscaleH)).intValue());
		footline.setLayoutParams(moreL);
		pingbtn.setOnClickListener(btnlis);
		dianline.setOnClickListener(btnlis);
		replyBtn.setOnClickListener(btnlis);
		videoimage.setOnClickListener(btnlis);

		pllin = (LinearLayout)menu.findViewById(R.id.pllin);

		pd = CustomProgressDialog.createDialog(context);
		pd.setMessage("正在加载...");
		titlename.setText("全部回复");

		closep = (ImageView)menu.findViewById(R.id.closep);
		linedata = (LinearLayout)menu.findViewById(R.id.alert1_ly);
		
		closep.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}});

		setContentView(menu); 
		//程序 创建默认大小
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		//可聚焦，不然无法弹出键盘
		this.setFocusable(true);
		//弹出动画
		try{
			linedata.setAnimation(AnimationUtils.loadAnimation(context, R.anim.widalphx));
		}catch(Exception e){
			e.printStackTrace();
		}
		//背景变暗
		ColorDrawable dw = new ColorDrawable(0xb0000000); 
		setBackgroundDrawable(dw);

		// Taps outside the card dismiss the popup: an UP above its top or a DOWN below its bottom.
		// Example: with the card spanning y=200 to 900, an UP at 150 or a DOWN at 950 closes it.
		// Every event is consumed.
		menu.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {  
				int height = menu.findViewById(R.id.alert1_ly).getTop(); 
				int height2 = menu.findViewById(R.id.alert1_ly).getBottom();
				int y=(int) event.getY(); 
				//在区域外则退出该界面
				if(event.getAction()==MotionEvent.ACTION_UP){ 
					if(y<height){
						dismiss();
					} 
				}else if(event.getAction() == MotionEvent.ACTION_DOWN){  
					if(y > height2){  
						dismiss();
					}  
				}
				return true; 
			}});
		ping.setFocusable(true); 
		ping.setFocusableInTouchMode(true); 
		
		ping.setOnKeyListener(new View.OnKeyListener(){
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Releasing Enter hides the keyboard and sends, but only while the input method is
				// active; the key is consumed either way.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						sendComment();
					} 
					return true;
				}
				return false;
			}});
		
		_id = mainCommentInfo.getId();
		_uid = mainCommentInfo.getUser().getId();
		_name = mainCommentInfo.getUser().getName();
		
		forChat.setVisibility(View.VISIBLE);
		
		
		// The avatar is a square of 90 scaled by dimens.appScale.
		double _h =90*dimens.appScale;
		double _w = 90*dimens.appScale;
		Double _dh = new Double(_h);
		Double _dw = new Double(_w);
		videoimage.getLayoutParams().height = _dh.intValue();
		videoimage.getLayoutParams().width = _dw.intValue();
		
		String imageUrl = mainCommentInfo.getUser().getImageUrl();
		imgload.DisplayImage(imageUrl,videoimage,false);
		
		// Chooses the highlighted or plain like icon and text color from the same two flags the
		// like button checks.
		if(mainCommentInfo.getIssupport()==true || mainCommentInfo.getUpstate().trim().equals("true")){
			zanid.setImageResource(R.drawable.bfydzdj);
			zancount.setTextColor(color.color_btn);
		}else{
			zanid.setImageResource(R.drawable.bfydz);
			zancount.setTextColor(color.color_text);
		}
		String _supportCount = mainCommentInfo.getSupport();
		zancount.setText(_supportCount);
		source.setText(" 来自 "+mainCommentInfo.getSource());
		videoname.setText(mainCommentInfo.getUser().getName());
		videotime.setText(mainCommentInfo.getVideotime());
		content.setText(mainCommentInfo.getContent());
		
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// Only a pull from the start reloads; other modes return without action.
						if (!scrollView.mCurrentMode.name().equalsIgnoreCase("PULL_FROM_START")) {
								return;
							}else {
								Log.i("refershPage", "下拉刷新");
								refershPage();
							}
				}});
		/**
		 * 监控滑动条变化
		 */
		scrollView.setScrollChangedListener( new PullToRefreshScrollView.ScrollChangedListener() {  
			public void onScrollChanged() {
				Log.i("refershPage", "拉到底部加载数据");
				moreData();
			}});

		// Loads the first page as soon as the popup is built.
		requestSubmit();
	}
	
	@Override
	public void dismiss() {
		// Makes headImg visible again when the host is a partyActivity; for any other context the
		// failure is ignored.
		try{((partyActivity)context).findViewById(R.id.headImg).setVisibility(View.VISIBLE);}catch(Exception e){}
		super.dismiss();
	}
	
	public void requestSubmit(){
		// A dialog that is already showing is dismissed first, then shown again for this load.
		if(pd.isShowing()){pd.dismiss();}
		pd.show();
		// Each load resets the reply target to the main comment.
		_resourceId = mainCommentInfo.getId();
		Runnable reqRun = 
				new Runnable(){
			public void run() {    
				// currentpage is read when the worker runs, so callers set it before calling
				// requestSubmit.
				replys = UserService.getReplyList(commitType, currentpage, pagesize , mainCommentInfo.getId());
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}};
			ThreadPoolUtils.execute(reqRun); 
	}
	
	private void createReplyList(List<commentInfo> replyList){
		if(replyList != null){
			
			// Hides the loading footer that moreData shows.
			footline.setVisibility(LinearLayout.GONE);
			LinearLayout.LayoutParams lpT = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lpT.setMargins(2, 2, 2, 2);
			
			// Each row has its own try, so a record that fails to build only skips that row.
			for(int i=0;i<replyList.size();i++){
				try{
					commentInfo _vInfo = replyList.get(i);
					String _name = _vInfo.getName();
					final String _replyId = _vInfo.getReplyId();
					String _replyName = _vInfo.getReplyName();
					
					TextView contentT = new TextView(context);
					
					// user text is escaped so it is shown as plain text inside the markup
					String str="<font color='#68656c'>"+TextUtils.htmlEncode(String.valueOf(_name))+"</font>";
					
					// "回复 name" is added only when the reply targets someone other than the main
					// author; a reply to the author shows just "name: text".
					if(!_uid.equals(_replyId)){
						str += "<font color='#cdcdcd'> 回复 </font><font color='#68656c'>"+TextUtils.htmlEncode(String.valueOf(_replyName))+"</font>"; 
					}
					str+= ": <font color='#cdcdcd'>"+TextUtils.htmlEncode(String.valueOf(_vInfo.getContent()))+"</font>";
					contentT.setText(Html.fromHtml(str ));
					replyPlan.addView(contentT, lpT);
					
					final String _reId = _vInfo.getId();
					final String _reName = _name;
					// Tapping a row opens the input box to reply to that reply.
					contentT.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showCommitBox(_reId,_reName);
						}
					});
						
				}catch(Exception e){
					Log.d("LOGCAT", "creat reply errpr:"+e.toString());
				}
			}
			
			// Finishing a load resets finish, ends the refresh state and closes the progress
			// dialog.
			scrollView.loadingComponent();
			compelet();
			pd.dismiss();
		}
	}
	public void compelet() {
		finish = true;
		if(scrollView!=null){
			scrollView.onRefreshComplete();
		}
		
	}
	
	private ImageView closep;
	
	/**
	 * 下拉刷新
	 */
	private void refershPage() {
		replyPlan.removeAllViews();
		currentpage = 1;
		requestSubmit();
	}
	/**
	 * 加载更多
	 */
	private void moreData() {
		if(scrollView!=null){
			// Example: on page 2 with pagesize 20, idx is 40; a totalCounts of 45 loads page 3,
			// while a totalCounts of 40 stops.
			int idx = currentpage*pagesize;
			if (idx < totalCounts&&finish) {
				finish = false;
				footline.setVisibility(LinearLayout.VISIBLE);
				currentpage++;
				requestSubmit();
			} 
		}
	}
	
	private void showCommitBox(String _id,String _name){
		
		pllin.setVisibility(LinearLayout.VISIBLE);
		_resourceId = _id;
		ping.setFocusable(true); 
		ping.setFocusableInTouchMode(true); 
		ping.requestFocus();
		// The hint changes only for a non-empty target id.
		if(!_id.equals("")){
			ping.setHint("回复 "+_name);
		}
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so the user can type at once.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void sendComment(){
		if(user != null && !Stringcommon.isblank(user.getName())){
			
			// A reply with empty text is rejected before any request is made.
			if(Stringcommon.isEmpty(""+ping.getText())){
				Toast.makeText(context, "请输入评论信息", Toast.LENGTH_SHORT).show();
			}else{
				
				new Thread(){
					public void run(){
						// The text is read on the worker thread; handler case 2 clears the field
						// only after success.
						iscomment = UserService.reply(commitType,pid,""+ping.getText(), _resourceId,user.getHead());
						Log.d("LOGCAT", "commitType:"+commitType);
						Message m = new Message();
						m.what = 2;
						m.obj = iscomment;
						handler.sendMessage(m);
					}
				}.start();

				// The input row and keyboard are hidden right away, without waiting for the server
				// result.
				pllin.setVisibility(LinearLayout.GONE);
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ping.getWindowToken(), 0);
			}
		}else{
			// Without a logged-in user, a toast is shown and LoginActivity opens instead.
			Toast.makeText(context, "此功能需要登录，您还未登录！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			context.startActivity(intent);
		}
	}
}
