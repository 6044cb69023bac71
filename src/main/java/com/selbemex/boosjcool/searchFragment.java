/*
 * Shows a paged grid of videos from a search service, with a collapsible panel of classification
 * filters above it, and searches again when a filter is chosen. Each fetch runs as a Runnable on
 * ThreadPoolUtils and posts a Message to the handler, which updates the views: what 0 brings the
 * first page, 40 a further page and 21 the filter types. The fields currentpage, finish,
 * _httpString and videos are shared by the request methods, the handler and the scroll listener.
 * Scrolling down collapses the filter panel, and reaching the end of the grid asks for the next
 * page.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.adapter.bigBoxSearchAdapter;
import com.selbemex.bean.SearchBysort;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.Videoinfo;
import com.selbemex.bean.VideosLooked;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.values.color;
import com.selbemex.view.classificationView;

import java.util.ArrayList;
import java.util.List;

public class searchFragment extends Fragment{

	private View thisview;
	private Context context;
	private Activity mainActivity;
	private LinearLayout nulldata;
	private CustomProgressDialog pd;
	private Userinfo user;
	/**
	 * One-based page number sent with every search; searchByClassification sets it back to 1.
	 */
	private int currentpage = 1;
	private int pagesize = 10;
	private int totalpage = 0;
	/**
	 * True when no further-page request is in flight; the scroll listener clears it and handler
	 * case 40 sets it again.
	 */
	private boolean finish = true;
	private GridView gridvideo;
	private VideosLooked videosLooked;
	private List<Videoinfo> videos;
	private TextView more;
	private VideosLooked addvideosLooked;
	private List<Videoinfo> addvideos;
	private int firstVisible;
	private List<SearchBysort> types;
	private LinearLayout classPan;
	private ImageView pointsq;
	private List<TextView> titleList;
	private LinearLayout expandline;//按钮样式布局
	private Animation mExpandAnimation;
	private Animation mCollapseAnimation;
	private Boolean isExpand = true;
	private LinearLayout titleLine;
	private String _httpString = "&sort=published";
	/**
	 * For each entry in types, the chosen option index; 0 means no filter, except for the last
	 * type, which always supplies the sort code.
	 */
	private int[] potisions;
	/**
	 * Stays empty when nobody is logged in, and is sent with every search either way.
	 */
	private String headstr="";
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		mainActivity = this.getActivity();
		context = mainActivity;
		thisview=inflater.inflate(R.layout.searchfm_l, container, false);
		Commdata data = (Commdata) mainActivity.getApplication();
		user = data.getLoginUser();
		if(user != null){
			headstr = user.getHead();
		}
		init();
		return thisview;
     }
	
    private void init(){
        pointsq = (ImageView)thisview.findViewById(R.id.pointsq);
        gridvideo = (GridView)thisview.findViewById(R.id.videoG);
        more = (TextView)thisview.findViewById(R.id.more);
        nulldata = (LinearLayout)thisview.findViewById(R.id.nulldata);
        expandline = (LinearLayout)thisview.findViewById(R.id.expandline);
        classPan = (LinearLayout)thisview.findViewById(R.id.classPan);
        titleLine = (LinearLayout)thisview.findViewById(R.id.titleLine);
        // Both views stay hidden until scrolling or a page load shows them.
        expandline.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        pd = CustomProgressDialog.createDialog(context); 
        pd.setMessage("正在加载..."); 
        pointsq.setOnClickListener(clickBtn);
        expandline.setOnClickListener(clickBtn);
        requestSubmitTypes();
        requestSubmit("&sort=published");
        mExpandAnimation = AnimationUtils.loadAnimation(context,R.anim.expand);
        // The panel is made visible at the start of the expand animation so the animation can be
        // seen, and the collapse animation hides it only when it ends.
        mExpandAnimation.setAnimationListener(new Animation.AnimationListener(){
 
			@Override
			public void onAnimationStart(Animation animation) {
				classPan.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				classPan.clearAnimation();
			}});
        
        mCollapseAnimation = AnimationUtils.loadAnimation(context,R.anim.collapse);
        mCollapseAnimation.setAnimationListener(new Animation.AnimationListener(){
        	 @Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				classPan.clearAnimation();
				classPan.setVisibility(View.GONE);
			}});
    }
    
    public void requestSubmitTypes(){
		
		Runnable ru = new Runnable(){
			
			public void run() {
				// The message is posted only for a non-null result, so on failure the filter panel
				// and title row stay empty.
				types = UserService.getsearchtypes("3402");
				if(types!=null){
					Message message=new Message();    
					message.what=21;         
					message.obj=types;    
					handler.sendMessage(message); 
				}
			}
		};
		ThreadPoolUtils.execute(ru);
	}
    
    public void requestSubmit(final String _value){
    	// A new dialog is made on each call, so the one dismissed in handler case 0 is the latest
    	// shown. currentpage is not reset here; callers that start a new search set it first.
    	pd = CustomProgressDialog.createDialog(context); 
        pd.setMessage("正在加载..."); 
        pd.show();
		Runnable ru = new Runnable(){
			public void run() {
				// currentpage is read when the task runs on the pool thread, not when it is
				// queued.
				videosLooked = UserService.searchVideoByType(currentpage+"", pagesize+"", headstr,_value);
				Message message=new Message();    
				message.what=0;         
				message.obj=videosLooked;    
				handler.sendMessage(message); 
			}
		};
		ThreadPoolUtils.execute(ru);
	}
    
    public void requestSubmitMore(){
		// The page number at the time of the call goes back as arg1, so the handler can tell if
		// currentpage has moved on since.
		final int _page = currentpage;
		Runnable ru = new Runnable(){
			public void run() {
				// This uses _httpString: the "&sort=published" of the first load until a
				// classification is chosen, then that classification's query.
				addvideosLooked = UserService.searchVideoByType(currentpage+"", pagesize+"", headstr,_httpString);
				Message message=new Message();
				message.what=40;         
				message.arg1=_page;
				message.obj=addvideosLooked;    
				handler.sendMessage(message); 
			}
		};
		ThreadPoolUtils.execute(ru);
	}
    
    /**
     * Rebuilds both panels from types: one classificationView per type and one title label showing
     * the type's first option. Every selection goes back to 0, so with three types potisions
     * becomes {0,0,0}.
     */
    private void getTypeData(){
    	classPan.removeAllViews();
    	titleLine.removeAllViews();
    	potisions = new int[types.size()];
    	LinearLayout.LayoutParams lpT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	lpT.setMargins(10, 2, 10,2);
    	titleList = new ArrayList<TextView>();
    	for(int i=0;i<types.size();i++){
    		Log.d("LOGCAT","class:"+i);
    		classificationView classificationLine = new classificationView(mainActivity);
    		classPan.addView(classificationLine);
    		classificationLine.setInfo(this, types.get(i), i);
    		potisions[i] = 0;
    		TextView titleNameT = new TextView(context);
    		titleNameT.setText(types.get(i).getNamesbytype().get(0).getMsg());
    		titleNameT.setTextColor(color.color_btn);
    		titleList.add(titleNameT);
    		titleLine.addView(titleNameT,lpT);
    	}
    }
    
    public void searchByClassification(int _index,int _position){
    	potisions[_index] = _position;
    	String _v = "";
    	// All types except the last add "&p<id>=<code>" only when an option other than 0 is
    	// chosen.
    	for(int i=0;i<(potisions.length-1);i++){
    		Log.d("LOGCAT","potisions.get(_index)"+potisions[i]);
        	if(potisions[i]!=0){
        		_v= _v+"&p"+types.get(i).getId()+"="+types.get(i).getNamesbytype().get(potisions[i]).getCode();
        	}
    	}
    	// The last type is always added as the sort key, even at index 0. With potisions {2,0,1},
    	// the query becomes "&p<id of type 0>=<code of its option 2>&sort=<code of option 1 of the
    	// last type>".
    	_v = _v+"&sort="+types.get(potisions.length-1).getNamesbytype().get(potisions[(potisions.length-1)]).getCode();
    	// Going back to page 1 makes any later page reply for the old filter fail the arg1 check
    	// in case 40, so it is dropped.
    	currentpage = 1;
    	_httpString = _v;
    	requestSubmit(_v);
    	titleList.get(_index).setText(types.get(_index).getNamesbytype().get(_position).getMsg());
    }
    
    private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pd.dismiss();
				if(videosLooked==null){
					nulldata.setVisibility(View.VISIBLE);
					gridvideo.setVisibility(View.GONE);
				}else{
					gridvideo.setVisibility(View.VISIBLE);
					nulldata.setVisibility(View.GONE);
					// The adapter and listeners are replaced only when the reply has a total page
					// count; otherwise the grid stays visible with its old contents.
					if(Stringcommon.isNotblank(videosLooked.getTotalPage())){
						totalpage = Integer.parseInt(videosLooked.getTotalPage());
						videos = videosLooked.getRecords();
						bigBoxSearchAdapter adapter =new bigBoxSearchAdapter(context,videos,"");
						gridvideo.setAdapter(adapter);
						gridvideo.setOnItemClickListener(new ItemClickListener()); 
						gridvideo.setOnScrollListener(new MyOnScrollListener());
					}
				}
				break;
				case 40:
					more.setVisibility(View.GONE);
					// a page asked for before another classification was picked: dropped
					if(msg.arg1 != currentpage){
						finish = true;
						break;
					}
					// failed page load: allow the same page to be requested again
					if(addvideosLooked == null){
						currentpage = currentpage - 1;
						finish = true;
						break;
					}
					addvideos = addvideosLooked.getRecords();
					for(int i=0;i<addvideos.size();i++){
						Videoinfo _video = addvideos.get(i);
						videos.add(_video);
					}
					finish = true;
					bigBoxSearchAdapter adapter =new bigBoxSearchAdapter(context,videos,"");
					// A new adapter scrolls the grid back to the top, so the first visible row
					// saved by the scroll listener is selected again.
					gridvideo.setAdapter(adapter);
					gridvideo.setSelection(firstVisible);
					break;
				case 21:
					// Reads the types field set by the background task in requestSubmitTypes.
					getTypeData();
					break;
			}
		}
    };
    
    private void openPlayerView(String _vid){
    	Intent intent = new Intent(mainActivity.getApplication(),playerActivity.class);  
        intent.putExtra("vid_key",_vid);
        startActivity(intent);
	}
    
	private View.OnClickListener clickBtn = new View.OnClickListener(){
		@Override
		public void onClick(View _item) {
			switch(_item.getId()){
			case R.id.pointsq:
			// Both the arrow and the collapsed bar reopen the panel and hide the bar again.
			case R.id.expandline:
				expandline.setVisibility(View.GONE);
        		isExpand = true;
        		classPan.startAnimation(mExpandAnimation);
        		pointsq.setImageResource(R.drawable.bfysq);
				break;
			default:
				break;
			}
		}
	 };	
	 
	class ItemClickListener implements AdapterView.OnItemClickListener{  
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {  
            switch (parent.getId()) {
    			case R.id.videoG:
    				// position indexes videos, the same list the current adapter was built from.
    				Videoinfo v= videos.get(position);
    				openPlayerView(v.getVideoid());
    				break;
    			}
        }  
    }

	private final class MyOnScrollListener implements AbsListView.OnScrollListener{
		 
		   /**
		    * Starts at 0, so the first scroll away from the top counts as moving down.
		    */
		   int mLastTopIndex ;
	 
		     @Override
		     public void onScroll(AbsListView view, int firstVisibleItem,
		             int visibleItemCount, int totalItemCount) {
		         //在ListView正在顶部的时候，不断往下滑动，就会出现这种情况
		         //这个即使第一个Item完全显示出来了，else if 这个也就不为true了
		         if(firstVisibleItem > mLastTopIndex){
		        	 //如果是展开的，那么将其悄悄的关闭
		        	 
		        	 if(isExpand){
		        		 pointsq.setImageResource(R.drawable.bfyzk);
		        		 classPan.startAnimation(mCollapseAnimation);
		        		 isExpand = false;
		        		 expandline.setVisibility(View.VISIBLE);
		        	 }
		         }
		        //这个判断应该不准确，或者没必要
		         else if(firstVisibleItem < mLastTopIndex){
		        	 
		         }
		 
		             mLastTopIndex = firstVisibleItem;
		        //这个判断到底部了
		         firstVisible =  firstVisibleItem;
		         int totalCount = firstVisibleItem+visibleItemCount;
		         int nextPage = currentpage + 1;
		         // The end of the grid is reached when the first visible row plus the visible
		         // count equals the loaded total. With 10 videos, 6 + 4 = 10 asks for page 2 if
		         // totalpage is at least 2 and no request is pending.
		         if(totalCount == videos.size()) {
		        	 	// currentpage goes up before the request, and handler case 40 lowers it
		        	 	// again if the reply is null.
		        	 	if(nextPage<=totalpage && finish && totalpage>1){
		        	 		more.setVisibility(View.VISIBLE);
		        	 		finish = false;
		                	currentpage = currentpage + 1;
		                	requestSubmitMore();
		        	 	}
		         }
		     }
		 
		     @Override
		     public void onScrollStateChanged(AbsListView view, int scrollState) {
		    	 
		     }
		  }
	 
}
