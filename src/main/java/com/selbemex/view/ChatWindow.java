/*
 * Shows a full-screen popup that loads one of three paged lists from UserService on a background
 * thread and renders it in a ListView: videos ("sp"), participants ("fs") or comments ("pl"). Each
 * request posts a Message to the single handler. What 0 replaces the list and builds a fresh
 * adapter, what 1 appends a further page requested by MyOnScrollListener, and what 2 reports the
 * outcome of posting a comment or reply. The scroll listener and the handler share currentpage,
 * totalpage and finish, so only one extra-page request is pending at a time. The two item-click
 * classes mutate fensis in place, refresh the adapter, then start like, follow, reply or profile
 * actions.
 */
package com.selbemex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Stringcommon;
import com.selbemex.adapter.CommentAdapter;
import com.selbemex.adapter.ListItemClickHelp;
import com.selbemex.adapter.ListItemClickListener;
import com.selbemex.adapter.VideosAdapter;
import com.selbemex.adapter.fansAdapter;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.Videoinfo;
import com.selbemex.bean.VideosLooked;
import com.selbemex.bean.commentInfo;
import com.selbemex.boosjcool.CustomProgressDialog;
import com.selbemex.boosjcool.LoginActivity;
import com.selbemex.boosjcool.R;
import com.selbemex.boosjcool.partyActivity;
import com.selbemex.boosjcool.personalPage;
import com.selbemex.boosjcool.playerActivity;
import com.selbemex.boosjcool.playerLiveActivity;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;

import java.util.List;

/**
 * 分页展示视频、参与者或评论列表的弹出窗口
 */
public class ChatWindow extends PopupWindow {
	private Context context;
	private View menu;
	private View footer;
	private LinearLayout linedata;
	private LinearLayout nulldata;
	private TextView datanum;
	private TextView titlename;
	private TextView notext;
	private EditText ping;
	private Button pingbtn;
	private LinearLayout pllin;
	private ImageView closep;
	/**
	 * Public so the host activity can reach the list directly.
	 */
	public ListView datalist;
	/**
	 * Starts at 1. The scroll listener increments it before each extra-page request, and a
	 * successful comment resets it to 1 before reloading.
	 */
	private int currentpage = 1;// 当前页
	private int pagesize = 8;// 每页显示的记录数
	/**
	 * Ceiling of totalCount / pagesize, set in handler case 0. If the total is blank it stays 0,
	 * and paging never triggers, because nextPage is at least 2.
	 */
	private int totalpage = 0;// 总页数
	private Activity mainActivity;
	// 遮盖动画
	private CustomProgressDialog pd;
	private VideosLooked totalfs;
	/**
	 * Backs the current adapter: case 0 replaces it, case 1 appends to it, and the click handlers
	 * edit its items and then call notifyDataSetChanged.
	 */
	private List<Videoinfo> fensis;
	private List<Videoinfo> addfensis;
	private BaseAdapter gcdradapterAdapter;
	/**
	 * True while no extra-page request is pending. The scroll listener clears it, and case 1 sets
	 * it back.
	 */
	private boolean finish = true;
	private Boolean isload = false;
	/**
	 * Selects list kind, title, request and adapter. A value other than "sp", "fs" or "pl" leaves
	 * the title unset and never creates an adapter.
	 */
	private String type = "";
	public Userinfo user;
	private Itemclick itemclik = new Itemclick();
	private Itemclick2 itemclik2 = new Itemclick2();
	private Boolean iscomment = false;
	/**
	 * Sent with every list, comment, like and follow-state request as the id of the item whose
	 * list is shown.
	 */
	private String pid = "";
	/**
	 * The user's head value, passed as a request parameter. It remains "" when no user is given.
	 */
	public String headstr = "";
	private int commitType = 1000;
	/**
	 * Id of the comment being replied to. "" means the next send is a top-level comment.
	 */
	private String _resourceId = "";

	/**
	 * mContext must be an Activity, because it is cast to one below. The constructor builds and
	 * wires every view before requestSubmit runs at the end, so the handler never touches an unset
	 * field.
	 */
	public ChatWindow(Context mContext, Userinfo _user, String mtype,
			String _pid, int _commitType) {
		super(mContext);
		commitType = _commitType;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		context = mContext;
		mainActivity = (Activity) context;
		user = _user;
		type = mtype;
		pid = _pid;
		if (user != null) {
			headstr = user.getHead();
		}

		menu = inflater.inflate(R.layout.mydatainfo, null);
		// Loading footer, shown at the bottom of the list while an extra page is being fetched.
		footer = View.inflate(mContext, R.layout.footmore, null);
		titlename = (TextView) menu.findViewById(R.id.titlename);
		notext = (TextView) menu.findViewById(R.id.notext);
		ping = (EditText) menu.findViewById(R.id.ping);
		pingbtn = (Button) menu.findViewById(R.id.pingbtn);
		pingbtn.setOnClickListener(btnlis);
		pllin = (LinearLayout) menu.findViewById(R.id.pllin);
		// 设置遮盖
		pd = CustomProgressDialog.createDialog(context);
		pd.setMessage("正在加载...");
		// type must be non-null here. Only the comment list reveals pllin, the input row for
		// posting.
		if (type.equals("sp")) {
			titlename.setText("视频");
		} else if (type.equals("fs")) {
			titlename.setText("参与者");
		} else if (type.equals("pl")) {
			titlename.setText("评论");
			pllin.setVisibility(View.VISIBLE);
		}

		datanum = (TextView) menu.findViewById(R.id.datanum);
		closep = (ImageView) menu.findViewById(R.id.closep);
		datalist = (ListView) menu.findViewById(R.id.datalist);
		nulldata= (LinearLayout) menu.findViewById(R.id.nulldata);
		linedata = (LinearLayout) menu.findViewById(R.id.alert1_ly);
		closep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置弹出窗体的布局
		this.setContentView(menu);
		// 设置弹出窗体的宽和高
		this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		this.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		// A failure to load the animation is caught, so the window still opens without it.
		try {
			linedata.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.widalphx));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// ARGB colour: translucent black, alpha 0xb0 of 0xff, drawn behind the content panel.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// 点击内容区域上方（抬起）或下方（按下）时关闭窗口
		menu.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The panel's top and bottom are in the same coordinates as the touch y. If
				// alert1_ly spans 300 to 1200, a release at y 120 or a press at y 1250 closes the
				// window. Touches inside do nothing. Returning true consumes every touch on the
				// root.
				int height = menu.findViewById(R.id.alert1_ly).getTop();
				int height2 = menu.findViewById(R.id.alert1_ly).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (y > height2) {
						dismiss();
					}
				}
				return true;
			}
		});
		// Loads page currentpage (1 at this point) as soon as the window is built.
		requestSubmit();
	}

	@Override
	public void dismiss() {
		try {
			((partyActivity) context).findViewById(R.id.headImg)
					.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
		super.dismiss();
	}

	/**
	 * 请求参数信息
	 */
	public void requestSubmit() {
		// 展示遮罩
		if (pd.isShowing()) {
			pd.dismiss();
		}
		pd.show();
		// 网络请求数据
		Runnable reqRun = new Runnable() {
			@Override
			public void run() {
				// Runs on the thread pool. Page number and size are sent as strings, and for
				// comments only the first element of the returned array is used.
				if (type.equals("sp")) {
					totalfs = UserService.videoByPart(pid, currentpage + "",
							pagesize + "");
				} else if (type.equals("fs")) {
					totalfs = UserService.getJoinerById(currentpage + "",
							pagesize + "", headstr, pid);
				} else if (type.equals("pl")) {
					totalfs = UserService.videoComments(commitType, currentpage
							+ "", pagesize + "", pid, headstr)[0];
				}
				// Posted even when the response is null, so case 0 can switch to the empty view.
				Message message = new Message();
				message.what = 0;
				message.obj = totalfs;
				handler.sendMessage(message);
			}

		};
		ThreadPoolUtils.execute(reqRun);
	}

	/**
	 * 数据处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The default Handler constructor binds to the looper of the thread that constructs
			// the window, so these cases can safely touch views.
			switch (msg.what) {
			case 0:
				// Case 0 replaces everything shown: counts, list and adapter.
				totalfs = (VideosLooked) msg.obj;
				pd.dismiss();
				if (isload) {
					isload = false;
				}
				if (totalfs == null) {
					nulldata.setVisibility(View.VISIBLE);
					datalist.setVisibility(View.GONE);
				} else {
					if (Stringcommon.isNotblank(totalfs.getTotalCount())) {
						int allcount = Integer.parseInt(totalfs.getTotalCount());
						// Rounds up: a total of 17 with pagesize 8 gives 17 % 8 = 1 > 0, so 2 + 1
						// = 3 pages; a total of 16 gives exactly 2. A non-numeric total throws
						// NumberFormatException.
						totalpage = allcount % pagesize > 0 ? allcount
								/ pagesize + 1 : allcount / pagesize;
					}
					// Shows the raw total string from the response, not fensis.size().
					datanum.setText(totalfs.getTotalCount());
					fensis = totalfs.getRecords();
					// 如果没有记录，显示无数据提示
					if ((fensis == null) || (fensis.size() == 0)) {
						nulldata.setVisibility(View.VISIBLE);
						datalist.setVisibility(View.GONE);
					} else {
						datalist.setVisibility(View.VISIBLE);
						nulldata.setVisibility(View.GONE);
					}
					// A new adapter is built on every case-0 message. After a comment reload the
					// list therefore shows page 1 only.
					if (type.equals("sp")) {// 这是用来显示视频的
						gcdradapterAdapter = new VideosAdapter(context, fensis,
								user, "shoucang");
					} else if (type.equals("fs")) {// 这是用来负责显示参与者的
						gcdradapterAdapter = new fansAdapter(context, fensis,
								itemclik);
					} else if (type.equals("pl")) {
						// 这是负责显示评论的
						gcdradapterAdapter = new CommentAdapter(context,
								fensis, itemclik2);
					}
					// Adding a footer before setAdapter makes the ListView wrap the adapter in a
					// HeaderViewListAdapter. Older platform versions need this wrapper for the
					// scroll listener's later addFooterView. Removing the footer right away keeps
					// it hidden until a page loads.
					datalist.addFooterView(footer);
					datalist.setAdapter(gcdradapterAdapter);
					datalist.removeFooterView(footer);
					datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Only the video and participant lists open the player, using the
							// item's videoid. Taps on comment rows are ignored here.
							Videoinfo videoinfo = (Videoinfo) datalist
									.getItemAtPosition(position);// 获取用户点击的列表项
							if (!type.equals("pl")) {
								Intent intent = new Intent(context,
										playerActivity.class);
								intent.putExtra("vid_key", videoinfo.getVideoid());
								context.startActivity(intent);
							}
						}
					});
					datalist.setOnScrollListener(new MyOnScrollListener());
				}
				break;
			case 1:
				// Case 1 appends the next page to fensis, then refreshes the adapter. It reopens
				// paging and hides the loading footer. A failed request (null) appends nothing.
				totalfs = (VideosLooked) msg.obj;
				if (totalfs != null) {
					addfensis = totalfs.getRecords();
					for (int i = 0; i < addfensis.size(); i++) {
						Videoinfo v = addfensis.get(i);
						fensis.add(v);
					}
				}
				gcdradapterAdapter.notifyDataSetChanged();
				finish = true;
				if (datalist.getFooterViewsCount() > 0) {
					datalist.removeFooterView(footer);
				}
				break;
			
			case 2:
				// The posting thread stores its result in iscomment, and that field is read here
				// rather than msg.obj.
				if (iscomment) {
					Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
					// Reloads page 1 as a what-0 message so the new comment appears. A null reload
					// posts nothing and the old list stays.
					currentpage = 1;
					new Thread() {
						@Override
						public void run() {
							VideosLooked reload = UserService.videoComments(commitType,
									currentpage + "", pagesize + "", pid,
									headstr)[0];
							if (reload != null) {
								Message message = new Message();
								message.what = 0;
								message.obj = reload;
								handler.sendMessage(message);
							}
						}
					}.start();
					// Clears the input and the reply target, so the hint returns to plain
					// commenting.
					ping.setText("");
					// 回复发出后，下一条又是普通评论
					_resourceId = "";
					ping.setHint("写下你的评论");
					// Tells whichever host type is active to refresh its chatFm. The cast that
					// does not match is caught and skipped.
					try {
						((partyActivity) context).chatFm.getvid(pid, false);
					} catch (Exception e) {
					}
					try {
						((playerActivity) context).chatFm.getvid(pid, false);
					} catch (Exception e) {
					}

				} else {
					Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	private final class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: first visible 3 plus 5 visible gives 8. If that equals totalItemCount 8,
			// the bottom is reached, and with currentpage 1 and totalpage 3, page 2 is requested.
			int totalCount = firstVisibleItem + visibleItemCount;
			int nextPage = currentpage + 1;
			if (totalCount == totalItemCount && nextPage <= totalpage) {
				if (finish && totalpage > 1) {
					finish = false;
					// Incremented before the thread starts so the request reads the new page
					// number.
					currentpage = currentpage + 1;
					// The footer stays visible until handler case 1 removes it.
					datalist.addFooterView(footer);
					new Thread() {
						public void run() {
							VideosLooked page = null;
							if (type.equals("sp")) {
								page = UserService.videoByPart(pid,
										currentpage + "", pagesize + "");
							} else if (type.equals("fs")) {
								page = UserService.getJoinerById(currentpage
										+ "", pagesize + "", headstr, pid);
							} else if (type.equals("pl")) {
								page = UserService.videoComments(commitType,
										currentpage + "", pagesize + "", pid,
										headstr)[0];
							}
							Message msg = new Message();
							msg.what = 1;
							msg.obj = page;
							handler.sendMessage(msg);
						}
					}.start();
				}
			}

		}
	}

	/**
	 * 点击事件处理
	 */
	private View.OnClickListener btnlis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pingbtn:// 发表评论者
				// Posting needs a user with a non-blank name. Otherwise the login screen opens.
				if (user == null || Stringcommon.isblank(user.getName())) {
					Toast.makeText(context, "此功能需要登录，您还未登录！", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent();
					intent.setClass(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					// Concatenating with "" turns the editable text into a String. Empty input
					// only shows a prompt.
					if (!Stringcommon.isEmpty("" + ping.getText())) {
						new Thread() {
							public void run() {
								// An empty _resourceId posts a top-level comment, and any other
								// value replies to that comment. It is cleared once the send
								// succeeds, so the next post is a top-level comment again.
								if (_resourceId.equals("")) {
									// commentVideo and reply both read ping's text on this
									// background thread. Both share the what-2 handling.
									iscomment = UserService.commentVideo(commitType,
											pid, ping.getText() + "", user.getHead());
								} else {
									iscomment = UserService.reply(commitType,
											pid, ping.getText() + "", _resourceId,
											user.getHead());
								}
								Message message = new Message();
								message.what = 2;
								message.obj = iscomment;
								handler.sendMessage(message);
							}
						}.start();
						// The keyboard is hidden at once, without waiting for the post result.
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(ping.getWindowToken(), 0);
					} else {
						Toast.makeText(context, "请输入评论信息", Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			}
		}
	};

	// 参与者列表点击事件处理类
	public class Itemclick implements ListItemClickHelp {
		@Override
		public void onClick(View item, View widget, int position, int which) {
			switch (which) {
			case R.id.videoimage:// 头像
				// Opens the profile only when the row's user has a non-blank id.
				if (!Stringcommon.isblank(fensis.get(position).getUser().getId())) {
					Intent intent = new Intent(context, personalPage.class);
					intent.putExtra("_pid", fensis.get(position).getUser()
							.getId());
					context.startActivity(intent);
				}

				break;
			case R.id.dianline:// 点赞
				if (user == null || Stringcommon.isblank(user.getName())) {
					Toast.makeText(context, "您未登录,不能赞此评论",
							Toast.LENGTH_SHORT).show();
				} else {
					// For this list the liked id comes from getVideoid.
					final String cid = fensis.get(position).getVideoid();
					// Treated as already liked when upstate is "true" or issupport is set locally.
					if (fensis.get(position).getUpstate().trim()
							.equals("true")
							|| fensis.get(position).getIssupport()) {
						Toast.makeText(context, "您已经赞过此条评论了",
								Toast.LENGTH_SHORT).show();
					} else {
						// Optimistic update: a support of "4" becomes "5" and is shown before the
						// request is sent. The result is posted as what 3. A non-numeric support
						// string throws NumberFormatException.
						int zanc = Integer.parseInt(fensis.get(position)
								.getSupport());
						if (!fensis.get(position).getIssupport()) {
							zanc++;
							fensis.get(position).setIssupport(true);
							fensis.get(position).setSupport(zanc + "");
							gcdradapterAdapter.notifyDataSetChanged();
							new Thread() {
								public void run() {
									Boolean zanp = UserService.zanpinglun(cid,
											pid, headstr, commitType + "");
									Message message = new Message();
									message.what = 3;
									message.obj = zanp;
									handler.sendMessage(message);
								}
							}.start();
						}
					}
				}
				break;
			case R.id.linedaren:
				Intent intent = new Intent(context, personalPage.class);
				intent.putExtra("_pid", fensis.get(position).getId());
				context.startActivity(intent);
				break;
			// Follow toggle: upstate "0" becomes "1" with code 0, and "1" becomes "0" with code 1.
			// "-1" returns without change. Any other value keeps code -1 but still refreshes and
			// calls getFollowInfo.
			case R.id.guanzhul:
				if (user == null) {
					Intent intents = new Intent();
					intents.setClass(context, LoginActivity.class);
					context.startActivity(intents);
				} else {
					// Following your own row is refused with a message.
					if (fensis.get(position).getId().equals(user.getId())) {
						Toast.makeText(context, "不能关注个人", Toast.LENGTH_SHORT)
								.show();
					} else {
						int code = -1;
						String at = fensis.get(position).getUpstate();
						if (at.equals("0")) {
							fensis.get(position).setUpstate("1");
							code = 0;
						} else if (at.equals("1")) {
							fensis.get(position).setUpstate("0");
							code = 1;
						} else if (at.equals("-1")) {
							return;
						}
						gcdradapterAdapter.notifyDataSetChanged();
						getFollowInfo(fensis.get(position).getId(), code);
					}
				}
				break;
			}

		}
	}

	// 评论列表点击事件处理类
	public class Itemclick2 implements ListItemClickListener {
		@Override
		public void onClick(final View item, final View widget,final String type, int position,int which) {
			switch (type){
			//回复子评论，which 为子评论下标
			case "list":
				// Stores the reply's id so the next send goes through UserService.reply instead of
				// commentVideo.
				commentInfo  childListItem=fensis.get(position).getRecords().get(which);
				_resourceId = childListItem.getId() ;
				final String _resourceName=childListItem.getName();
				ping.setFocusable(true);
				ping.setFocusableInTouchMode(true);
				ping.requestFocus();
				if (!_resourceId.equals("")){
				ping.setHint("回复 " + _resourceName);
				}
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Toggling with HIDE_IMPLICIT_ONLY brings the keyboard up for the focused input.
				imm.toggleSoftInput(0,InputMethodManager.HIDE_IMPLICIT_ONLY);
				break;
			default:
				switch (which) {
					case R.id.videoimage:// 头像
						if (!Stringcommon.isblank(fensis.get(position).getUser().getId())) {
							Intent intent = new Intent(context, personalPage.class);
							intent.putExtra("_pid", fensis.get(position).getUser().getId());
							context.startActivity(intent);
						}
						break;
					case R.id.dianline:// 点赞
						if (user == null || Stringcommon.isblank(user.getName())) {
							Toast.makeText(context, "您未登录,不能赞此评论", Toast.LENGTH_SHORT).show();
						} else {
							// Unlike the participant list, the liked id here comes from getId.
							final String cid = fensis.get(position).getId();
							if (fensis.get(position).getUpstate().trim().equals("true") || fensis.get(position).getIssupport()) {
								Toast.makeText(context, "您已经赞过此条评论了", Toast.LENGTH_SHORT).show();
							} else {
								int zanc = Integer.parseInt(fensis.get(position).getSupport());
								if (!fensis.get(position).getIssupport()) {
									zanc++;
									fensis.get(position).setIssupport(true);
									fensis.get(position).setSupport(zanc + "");
									gcdradapterAdapter.notifyDataSetChanged();
									new Thread() {
										public void run() {
											Boolean zanp = UserService.zanpinglun(cid, pid, headstr, commitType + "");
											Message message = new Message();
											message.what = 3;
											message.obj = zanp;
											handler.sendMessage(message);
										}
									}.start();
								}
							}
						}
						break;
					case R.id.linedaren:
						Intent intent = new Intent(context, personalPage.class);
						intent.putExtra("_pid", fensis.get(position).getId());
						context.startActivity(intent);
						break;
					case R.id.guanzhul:
						if (user == null) {
							Intent intents = new Intent();
							intents.setClass(context, LoginActivity.class);
							context.startActivity(intents);
						} else {
							if (fensis.get(position).getId().equals(user.getId())) {
								Toast.makeText(context, "不能关注个人", Toast.LENGTH_SHORT).show();
							} else {
								int code = -1;
								String at = fensis.get(position).getUpstate();
								if (at.equals("0")) {
									fensis.get(position).setUpstate("1");
									code = 0;
								} else if (at.equals("1")) {
									fensis.get(position).setUpstate("0");
									code = 1;
								} else if (at.equals("-1")) {
									return;
								}
								gcdradapterAdapter.notifyDataSetChanged();
								getFollowInfo(fensis.get(position).getId(), code);
							}
						}
						break;
						
					case R.id.replyBtn:
						// Replying to a comment requires its author to have a non-blank id.
						// Otherwise the tap does nothing.
						if (fensis.get(position).getUser() == null||
								fensis.get(position).getUser().getId() == null||
								Stringcommon.isblank(fensis.get(position).getUser().getId())){
							return;
						}
						_resourceId = fensis.get(position).getId() ;
						final String _reUserName=fensis.get(position).getUser().getName();
						ping.setFocusable(true);
						ping.setFocusableInTouchMode(true);
						ping.requestFocus();
						if (!_resourceId.equals("")){
						ping.setHint("回复 " + _reUserName);
						}
						InputMethodManager im = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
						im.toggleSoftInput(0,InputMethodManager.HIDE_IMPLICIT_ONLY);
						break;
					case R.id.moreBtn:
						// The selected comment opens in the host's single-comment window. The host
						// is matched by its local class name, and this window is dismissed either
						// way.
						_resourceId = fensis.get(position).getId() ;
						Log.d("LOGCAT","show more:"+_resourceId);
						//找父类的对象，直接调用另一个评论窗口 - 单个评论的
						if(mainActivity.getLocalClassName().equals("playerActivity")){
							playerActivity _parentActivity = (playerActivity) mainActivity;
							_parentActivity.showSingleCommentWin(fensis.get(position));
						}
						if(mainActivity.getLocalClassName().equals("partyActivity")){
							partyActivity _parentActivity = (partyActivity) mainActivity;
							_parentActivity.showSingleCommentWin(fensis.get(position));
						}
						if(mainActivity.getLocalClassName().equals("playerLiveActivity")){
							playerLiveActivity _parentActivity = (playerLiveActivity) mainActivity;
							_parentActivity.showSingleCommentWin(fensis.get(position));
						}
						dismiss();
						break;
				}
				break;					
			}
		}
	}

	/**
	 * 关注
	 */
	private void getFollowInfo(String userid, int _code) {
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
