/*
 * Builds a home screen of video sections from a JSON array that the host activity passes in,
 * followed by one last grid that fills page by page as the user scrolls to the bottom. The host
 * must implement updataInfoListener: onAttach casts the activity to it, and a pull-down refresh
 * asks the host for new picture data. Bottom loads call UserService.searchVideo on a pool thread
 * and then post message 0 to the handler, which appends the results to morevideos, rebuilds the
 * last grid's adapter and calls compelet. moreData, the handler and the refresh listener all share
 * finish and currentpage, so only one page load runs at a time. Item taps go through
 * ItemClickListener to openPlayer, which picks an activity or a web view from the item's type
 * string.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.adapter.GridBySearchAdapter;
import com.selbemex.adapter.bigBoxSearchAdapter;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.Videoinfo;
import com.selbemex.bean.VideosLooked;
import com.selbemex.math.mathFactory;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;
import com.selbemex.scroll_grid.PullToRefreshBase;
import com.selbemex.scroll_grid.PullToRefreshScrollView;
import com.selbemex.values.dimens;
import com.selbemex.view.MyGridView;
import com.selbemex.view.livebtn;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class homeFragment extends Fragment {
	private updataInfoListener mCallback;
	/**
	 * Callbacks the host activity must implement. Within this class only goGetPicInfo,
	 * homePageAdded and openLevel2 are called; item taps use this fragment's own open methods
	 * instead.
	 */
	public interface updataInfoListener {
		public void goGetPicInfo();// 加载图片数据
		public void homePageAdded();
		public void openVideo(String vid) ;
		public void openConference(String vid) ;
		public void openPersonal(String vid) ;
		public void openLevel2(String title, String ss,String from);
	}
	private LinearLayout dataline,footline;
	/**
	 * Section array last passed to getListInfo. A pull from the start resets the page only once
	 * this is non-null.
	 */
	private JSONArray infoObj;

	private View thisview;
	private VideosLooked videosLooked;
	private MyGridView grid;
	private Activity mainActivity;
	private Context context;
	private PullToRefreshScrollView scrollView;
	private Userinfo user;
	private GridBySearchAdapter adapterday;
	/**
	 * Last page requested for the bottom grid, or 0 before any request. totalpage starts at 1 so
	 * that the first load is allowed, and the handler later replaces it with the server's value.
	 */
	private int currentpage = 0;
	private int totalpage = 1;
	private Boolean oncreated = false;
	private Boolean hasUser = false;
	private int pagesize = 6;
	private String box_id = "4";
	/**
	 * Page number sent with the next swap request. It starts at 2 and goes up by one only after a
	 * swap succeeds, so a failed swap asks for the same page again.
	 */
	private int chageindex = 2;
	private List listdata = new ArrayList();
	/**
	 * moreData starts a load only while this is true. It is cleared while a load is in flight and
	 * set again by compelet, or by the handler when the load fails.
	 */
	private boolean finish = true;
	/**
	 * Every item loaded so far for the bottom grid, in page order. A pull-down refresh clears it.
	 */
	private List<Videoinfo> morevideos = new ArrayList<Videoinfo>();
	
	
	private String _way = "";
	/**
	 * Category sent with bottom loads. It keeps the default until a section with is_exchange
	 * "false" and action "1" replaces it.
	 */
	private String cid = "3402";
	private String changetoway = "";
	private String  jsondata = "";
	
	private final int TIME_OUT = 5000 ;
	private String[] titleNames ={"猜你喜欢", "舞蹈教学", "鬼步舞", "宅舞", "韩舞", "中国风","爵士舞"};
	private int[] adapterTypes ={0,1,0,0,0,0,0};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mainActivity = getActivity();
		context = mainActivity;
		thisview = inflater.inflate(R.layout.home, container, false);

		scrollView = (PullToRefreshScrollView) thisview.findViewById(R.id.pull_refresh_scrollview);
		// A pull from the start, once sections exist, clears the rows and the bottom list and then
		// asks for fresh data. Any other pull only ends the refresh and lets bottom loads start
		// again.
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 下拉事件
				if(scrollView.mCurrentMode.name().equalsIgnoreCase("PULL_FROM_START")
						&& infoObj != null) {
					Log.d("refershPage","下拉刷新");
					footline.setVisibility(View.GONE);
					dataline.removeAllViews();
					// Back to 0, so the next bottom load starts again from page 1 with an empty grid.
					currentpage = 0 ;
					morevideos.clear();
					refershPage();
				} else {
					compelet() ;
				}
			}
		});
		//拉倒最底部加载数据
		scrollView.setScrollChangedListener(new PullToRefreshScrollView.ScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				Log.d("refershPage","拉到底部加载数据");
				// Runs on every scroll change this view reports. moreData drops calls while a load
				// is in flight or when no pages remain.
				moreData() ;
			}
		});

		dataline =(LinearLayout) thisview.findViewById(R.id.dataline);
		footline =(LinearLayout) thisview.findViewById(R.id.footline);
		LinearLayout.LayoutParams footlineParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The bottom margin scales with dimens.realscaleH, so a scale of 2.0 gives 150 × 2.0 =
		// 300.
		footlineParams.setMargins(5, 5, 5, new Double(150*dimens.realscaleH).intValue());
		footline.setLayoutParams(footlineParams);
		// Slide height is (300 + 50) × appScale, plus 180 × appScale when hasUser is true. For
		// example, appScale 1.5 gives 525, or 795 with a user. hasUser is never set to true in
		// this class.
		double _h = 300.0 * dimens.appScale;
		_h += 50.0 * dimens.appScale ;
		if(hasUser) {
			_h += 180.0 * dimens.appScale;
		}
		Double _dh = new Double(_h);
		thisview.findViewById(R.id.topPicSlide).getLayoutParams().height = _dh.intValue();
		// Lets compelet call scrollView only after the view exists.
		oncreated = true;
		return thisview;
	}
	
	public void onResume() {
		super.onResume();
		Commdata app = (Commdata) mainActivity.getApplication();
		// Reread on every resume. openPlayer's web branch uses this user to build the page URL.
		user = app.getLoginUser();
	}
	
	/**
	 * 更新图片
	 */
	private void updataPic() {
		// The host is asked for new picture data. Whatever the host does, compelet then runs after
		// TIME_OUT (5000 ms) and ends the refresh. The Handler is created on the calling thread,
		// so the runnable runs there too.
		mCallback.goGetPicInfo() ;
		final Handler timeOutHandler = new Handler();
		Runnable compeletRunnable = new  Runnable(){
			@Override
			public void run() {
				compelet() ;
			}
		};
		timeOutHandler.postDelayed(compeletRunnable, TIME_OUT);
	}
	
	/**
	 * 更新列表内容
	 * @param _infoList
	 */
	public void getListInfo(JSONArray _infoList) {
		infoObj = _infoList ;
		addconent_list();
	}
	
	/**
	 * 添加列表内容
	 */
	private void addconent_list() {
		try {
			// Clearing first means repeated calls replace the rows instead of adding to them.
			dataline.removeAllViews();
			for (int j = 0; j < infoObj.length(); j++) {
				final JSONObject jitem = infoObj.getJSONObject(j);
				// A section with this exact title is skipped and gets no row.
				if(!jitem.optString("title", "").equals("焦点幻灯片")) {
					View vv = View.inflate(context, R.layout.maindata, null);
					TextView typename = (TextView) vv.findViewById(R.id.typename);
					LinearLayout chagetochage = (LinearLayout) vv.findViewById(R.id.updataBtn);
					final MyGridView gridview = (MyGridView) vv.findViewById(R.id.daylist);
					final String _typename = jitem.optString("title",  "").trim() ; 
					typename.setText(_typename);
					final String action = jitem.optString("action",  "").trim() ; 
					final String way = jitem.optString("way",  "").trim() ; 
					final String gotype = jitem.optString("is_exchange",  "").trim() ;
					// With "true" the button swaps contents in place, with this section's way. With
					// "false" and action "1", way and cid are recorded. Any other value hides the
					// button.
					if(gotype.equals("true")) {
						// changetoway is one field shared by all sections, so the last "true"
						// section wins here. Each swap button sets it back to its own way before
						// sending the request.
						changetoway = way ;
					} else if(gotype.equals("false")) {
						if(action.equals("1")) {
							_way = way ;
							cid = jitem.optString("cid", "").trim();
						}
					} else {
						chagetochage.setVisibility(View.GONE);
					}


					// The same list backs both the adapter and the click listener, so a tapped
					// position finds the matching item.
					List<Videoinfo> datas = givedatachage(jitem);
					BaseAdapter datadapt;
					// The section with this exact title uses the one-column big-box adapter. Every
					// other section uses a GridBySearchAdapter with the layout's default columns.
					if(_typename.equals("舞蹈教学")) {
						datadapt = new bigBoxSearchAdapter(context, datas, "");
						gridview.setNumColumns(1);
					}else{
						datadapt = new GridBySearchAdapter(context, datas, "");
					}
					gridview.setAdapter(datadapt);
					gridview.setOnItemClickListener(new ItemClickListener(datas));
					chagetochage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(gotype.equals("true")) {
								changetoway = way ;
								chagetochage(gridview) ;
							} else if(gotype.equals("false")) {
								// With is_exchange "false", only action "2" does anything: it
								// opens MoreVideoActivity with the title, way, cid (default 3402)
								// and type "home".
								if(action.equals("0") || action.equals("1")) {} else
								if(action.equals("2")) {
									Intent intent = new Intent(context, MoreVideoActivity.class);
									intent.putExtra("title", jitem.optString("title")) ;
									intent.putExtra("way", way) ;
									intent.putExtra("cid", jitem.optString("cid", "3402").trim()) ;
									intent.putExtra("type", "home") ;
									startActivity(intent);
								} else
								if(action.equals("3")) {
									
								}
							} else {
								if(Stringcommon.isblank(gotype)) {
									
								} else {
									
								}
							}
						}
					});
					dataline.addView(vv);
				}
			}

			// After all sections, a final titled row with no swap button is added. Its grid
			// becomes grid, the only target of bottom loads, so moreData does nothing until this
			// line has run.
			View vv = View.inflate(context, R.layout.maindata, null);
			TextView typename = (TextView) vv.findViewById(R.id.typename);
			MyGridView gridview = (MyGridView) vv.findViewById(R.id.daylist);
			LinearLayout chagetochage = (LinearLayout) vv.findViewById(R.id.updataBtn);
			chagetochage.setVisibility(View.GONE);
			typename.setText("精彩视频");
			dataline.addView(vv);
			grid = gridview ;
	    	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 拉倒最底部 加载更多数据
	 */
	private void moreData() {
		if(null != scrollView && null != grid) {
			int nextPage = currentpage+1 ;
			Log.d("refershPage","nextPage:"+nextPage);
			// For example, with currentpage 2 and totalpage 3, page 3 is loaded. Once currentpage
			// is 3, nextPage 4 is greater than 3 and the call returns.
			if(nextPage > totalpage || !finish || totalpage < 1) {
				return;
			}
		    finish = false ;
			footline.setVisibility(View.VISIBLE);
	   		// The page is raised before the request so that the pool thread reads the new value;
	   		// the handler lowers it again if the load fails.
	   		currentpage += 1;
			Runnable rq = new Runnable() {
				@Override
				public void run() {
					// Runs off the main thread. The result goes through the videosLooked field,
					// and message 0 has the handler apply it on the handler's thread.
					videosLooked = UserService.searchVideo(cid, "", pagesize + "", currentpage + "");
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				}
			};

			ThreadPoolUtils.execute(rq);
		}
	}
	
	/**
	 * 把从json里处理好的数据放回去
	 * @param json
	 * @return
	 */
	private List givedatachage(JSONObject json){
		try {
			// A new list is made on each call, so lists already given to adapters are never
			// changed.
			listdata = new ArrayList();
			JSONArray jvs = json.getJSONArray("results");
			for (int i = 0; i < jvs.length(); i++) {
				Videoinfo v = new Videoinfo();
				JSONObject jv = jvs.getJSONObject(i);
				JSONObject jd = jv.optJSONObject("detail");
				if(null != jd){
					v.setVideoid(jd.optString("id"));
				}
				v.setAddresspath(jv.optString("link", ""));
				try {
		    		// Kept in its own try, so a missing detail object only leaves the time unset
		    		// and the item is still added.
		    		v.setVideotime(Stringcommon.cuototime(jv.optJSONObject("detail").optString("up_time")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The item's type string. ItemClickListener chooses the screen to open from it.
				v.setUpstate(jv.optString("type"));
				v.setVideoImgurl(jv.optString("thumb"));
				v.setVideoName(jv.optString("title"));
				v.setTitle(jv.optString("subtitle", ""));
	    		listdata.add(v);
			}
			return listdata;
		} catch (Exception e) {
			e.printStackTrace();
			// Returns null when there is no "results" array or when an entry is not an object.
			return null;
		}
	}
	
	/**
	 * 创建直播按钮
	 */
	 public void creatLiveBtn(String _name, int _index) {
		// Replaces the contents of liveBtnSpace with a single livebtn. A tap anywhere in that
		// space asks the host to open the level-2 live page.
		LinearLayout.LayoutParams lpT = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
								                   
		LinearLayout liveBtnSpace = (LinearLayout) thisview.findViewById(R.id.liveBtnSpace) ;
		liveBtnSpace.setVisibility(View.VISIBLE) ;
		livebtn live_lineBtn = new livebtn(mainActivity);
		live_lineBtn.setInfo(_name, _index) ;
		liveBtnSpace.removeAllViews();
		liveBtnSpace.addView(live_lineBtn, lpT);
		liveBtnSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mCallback.openLevel2("直播", "livePage", "home") ;
            }
        });
	}
	 
	/**
	 * 切换到其他列表
	 * @param grid
	 */
	private void chagetochage(final MyGridView grid){
		// For example, the first swap requests
		// box_id=4&page=2&size=6&version=2.1&way=<changetoway>.
		String url = httpData.rootUrl + httpData.updataChannelUrl + "?box_id=" + box_id + "&page="
				+ chageindex + "&size=" + pagesize + "&version=2.1&way=" + changetoway;
		Log.d("LOGCAT", "换一换：" + url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
		    		// Reads the "body" object, which givedatachage expects to hold a "results"
		    		// array. The grid gets a new adapter and a listener over the same new list.
		    		JSONObject json = new JSONObject(new String(bytes)).getJSONObject("body") ;
		    		List<Videoinfo> videos = givedatachage(json);
		    		adapterday = new GridBySearchAdapter(context, videos, "stype");
					grid.setAdapter(adapterday);
					grid.setOnItemClickListener(new ItemClickListener(videos));
					chageindex += 1;
				} catch(Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	  }
	
	/**
	 * 结束到页面刷新状态
	 */
	public void compelet() {
		// Lets bottom loads start again. Before the view exists, only this flag changes.
		finish = true ;
		if(null != scrollView && oncreated ) {
			scrollView.onRefreshComplete() ;
		}
	}
	
	private void refershPage() {
		updataPic() ;
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    Log.d("LOGCAT", "homePage onAttach");
	    try {
	        // If the activity does not implement the interface, a ClassCastException naming the
	        // activity is thrown. homePageAdded tells the host on every attach.
	        mCallback = (updataInfoListener) activity;
	        mCallback.homePageAdded();
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement getImageInfoListener");
	    }
	}

	/**
	 * 列表item点击事件
	 */
    class ItemClickListener implements AdapterView.OnItemClickListener {
    	private List<Videoinfo> videos;

    	public ItemClickListener(List<Videoinfo> videos){
    		this.videos = videos;
    	}

    	@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowid){
			// Position indexes the list this listener was built with, which is the same list the
			// adapter shows.
			Videoinfo v = videos.get(position);
			// Type strings map to openPlayer codes. "tag", "subject", "cinema" and any unknown
			// type all reach its default branch and open a web view.
			if(v.getUpstate().equals("video")){
				openPlayer(0, v.getVideoid(),v.getAddresspath());
			}else if(v.getUpstate().equals("liveshow")){
				openPlayer(7, v.getVideoid(),v.getAddresspath());
			}else if(v.getUpstate().equals("conference")){
				openPlayer(1, v.getVideoid(),v.getAddresspath());
			}else if(v.getUpstate().equals("user")){
				openPlayer(2, v.getVideoid(),v.getAddresspath());
			}else if(v.getUpstate().equals("cinema")){
				openPlayer(3, v.getVideoid(),v.getAddresspath());
			}else if(v.getUpstate().equals("tag")){
				openPlayer(4, v.getVideoid(),v.getAddresspath());
			}else if(v.getUpstate().equals("subject")){
				openPlayer(5, v.getVideoid(),v.getAddresspath());
			}else {
				openPlayer(6, v.getVideoid(),v.getAddresspath());
			}
		}
	}

	/**
	 * 打开视频
	 * @param _type
	 * @param _vid
	 * @param _url
	 */
	private void openPlayer(int _type, String _vid, String _url) {
		switch(_type) {
		case 0:
			openVideo(_vid) ;
			break;
		case 1:
			openConference(_vid) ;
			break;	
		case 2:
			openPersonal(_vid) ;
			break;
		case 7:
			openLive(_vid,_url) ;
			break;
		default:
			Intent intent = new Intent(mainActivity.getApplication(), webActivity.class);
			// When the link contains a fixed host marker, "?" and mathFactory.userMd5Encode(user)
			// are appended to it; any other link is opened as given.
			intent.putExtra("webUrl", _url.indexOf("video.example") != -1?_url+"?"+mathFactory.userMd5Encode(user):_url);
			startActivity(intent);		
			break;	
		}
	}
	
	public void openVideo(String _vid) {
		Intent intent = new Intent(mainActivity.getApplication(), playerActivity.class);
		intent.putExtra("vid_key", _vid);
		startActivity(intent);
	}
	public void openConference(String _vid) {
		Intent intent = new Intent(mainActivity.getApplication(), partyActivity.class);
		intent.putExtra("pid_key", _vid);
		startActivity(intent);
	}
	public void openLive(String _vid,String _vLink) {
		Intent intent = new Intent(mainActivity.getApplication(), playerLiveActivity.class);
		intent.putExtra("vid_key", _vid);
		intent.putExtra("vLink", _vLink);
		startActivity(intent);
	}
	public void openPersonal(String _vid) {
		Intent intent = new Intent(mainActivity.getApplication(), personalPage.class);
		intent.putExtra("_pid", _vid) ;
		startActivity(intent);
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that creates the fragment
	 * and receives the pool thread's message there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					footline.setVisibility(View.GONE) ;
					// A failed load or a blank total-page value leaves the list unchanged, and the
					// same page is asked for again at the next arrival at the bottom (a refresh
					// has already set it back to 0).
					if(null == videosLooked || Stringcommon.isblank(videosLooked.getTotalPage())) {
						if(currentpage > 0) {
							currentpage -= 1;
						}
						finish = true ;
					} else {
						totalpage = Integer.parseInt(videosLooked.getTotalPage());
						try {
							List<Videoinfo> addvideos = videosLooked.getRecords();
							if(null == addvideos || addvideos.size()==0){
								footline.setVisibility(View.GONE) ;
							}
							for(int j=0; j<addvideos.size(); j++){
								Videoinfo v = addvideos.get(j);
								morevideos.add(v);
							}
							// On the last page the footer is hidden and the grid's height grows by
							// 150 × realscaleH.
							if(currentpage >= totalpage){
								footline.setVisibility(View.GONE) ;
								grid.getLayoutParams().height = grid.getHeight() + new Double(150*dimens.realscaleH).intValue();
							}
							// The adapter is rebuilt over all of morevideos on every page, and the
							// click listener gets that same list.
							GridBySearchAdapter adapter = new GridBySearchAdapter(context,
									morevideos, "sall");
							grid.setAdapter(adapter);
							grid.setOnItemClickListener(new ItemClickListener(morevideos));
							scrollView.loadingComponent();
							// Scrolls to the first item of the new page at pagesize (6) items per
							// page; page 3 lands on position 12.
							grid.setSelection((currentpage-1)*pagesize);
							compelet();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
			}
		}
	};

}
