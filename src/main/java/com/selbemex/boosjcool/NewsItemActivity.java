/*
 * Shows up to four video groups from a server query as tappable rows, each with a name, a
 * click-count badge and a thumbnail, and opens NewsInfoActivity for the tapped row. onCreate binds
 * the views and reads the logged-in user's head value. onResume and pull-to-refresh both call
 * rquestsubmit, which queries on a pool thread and sends message 0 to handler. On the main thread,
 * the handler fills the rows from the shared videosLooked field, loads thumbnails on pool threads,
 * enables listeners for filled rows and removes the loading footer.
 */
package com.selbemex.boosjcool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selbemex.Common.Commdata;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.Videoinfo;
import com.selbemex.bean.VideosLooked;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.imageLoader;
import com.selbemex.scroll_grid.PullToRefreshBase;
import com.selbemex.scroll_grid.PullToRefreshScrollView;
import com.selbemex.values.dimens;

import java.util.List;

public class NewsItemActivity extends FragmentActivity{
	private ImageButton backBtn;
	private PullToRefreshScrollView refreline;
	private TextView pltext,shtext,sptext,xttext;
	private TextView numinfo1,numinfo2,numinfo3,numinfo4;
	private ImageView spimg,plimg,shimg,xtimg;
	private LinearLayout spbz,pinglunl,shl,xtx,listPlan;
	private String headstr; 
	private List<Videoinfo> videos;
	private VideosLooked videosLooked;
	private Context context;
	/**
	 * Thumbnail size in pixels, scaled by the app factor; a factor of 1.5 gives 60.0, which
	 * intValue turns into 60 wherever it is used.
	 */
	private Double _dw=dimens.appScale * 40;  //图片默认的宽度
	private Double _dh=dimens.appScale * 40;//图片默认的高度
	/**
	 * Set at the end of onCreate, before the first onResume, so data is requested on the first
	 * resume as well as on every later one.
	 */
	private Boolean isinit=false;
	private View footer;
	 private Userinfo user;
  /**
   * Created on the main thread, so handleMessage runs there and may touch views; only message 0 is
   * handled.
   */
  private Handler handler = new Handler() {
	  
	  public void handleMessage(Message msg) {
          switch (msg.what) {
              case 0:{
            	  if(null!=refreline){
            		  refreline.onRefreshComplete();// 说明刷新完毕了          
            	  }
            	  // Reads the field the worker set just before sending rather than msg.obj; at
            	  // send time both hold the same object.
            	  videos  = videosLooked.getRecords();
            	  Videoinfo v=new Videoinfo();
            	  // Indexes 0 to 3 map to the sp, pl, sh and xt text, badge and image views; items
            	  // past index 3 leave _view null and are skipped below, after no view has
            	  // changed.
            	  for(int i=0;i<videos.size();i++){
            		  ImageView _view=null;
            		  v=videos.get(i);
            		  if(i==0){
            			  sptext.setText(v.getVideoName());
            			  numinfo1.setText(v.getClicknum());
            			  // The badge shows only when the count string is not "0": "5" shows it,
            			  // "0" hides it.
            			  if(!v.getClicknum().equals("0")){
            				  numinfo1.setVisibility(View.VISIBLE);
            			  }else{
            				  numinfo1.setVisibility(View.GONE);
            			  }
           			   _view=spimg;
            		  }else if(i==1)
            		  {
            			  pltext.setText(v.getVideoName());
            			  numinfo2.setText(v.getClicknum());
            			  if(!v.getClicknum().equals("0")){
            				  numinfo2.setVisibility(View.VISIBLE);
            			  }else{
            				  numinfo2.setVisibility(View.GONE);
            			  }
            			   _view=plimg;
            		  }else if(i==2){
            			  shtext.setText(v.getVideoName());
            			  numinfo3.setText(v.getClicknum());
            			  if(!v.getClicknum().equals("0")){
            				  numinfo3.setVisibility(View.VISIBLE);
            			  }else{
            				  numinfo3.setVisibility(View.GONE);
            			  }
             			   _view=shimg;
            		  }else if(i==3){
            			  xttext.setText(v.getVideoName());
            			  numinfo4.setText(v.getClicknum());
            			  if(!v.getClicknum().equals("0")){
            				  numinfo4.setVisibility(View.VISIBLE);
            			  }else{
            				  numinfo4.setVisibility(View.GONE);
            			  }
             			   _view=xtimg;
            		  }
            		    // Final copies let the anonymous Runnables capture this iteration's values
            		    // instead of the changing loop variables.
            		    final int _w=_dw.intValue();
         			   final int _h=_dh.intValue();
            			   final Videoinfo _v=v;
            			   final ImageView _ImgView=_view;
            			   if(null==_ImgView){
            				   continue ;
            			   }
         			    Runnable bmpR =new Runnable() {
         					@Override
         					public void run() {	
         					 // Fetches the bitmap on a pool thread at the thumbnail size, then
         					 // posts to the ImageView so that setImageBitmap runs on the UI
         					 // thread.
         					 final Bitmap imgbmp=imageLoader.returnBitMap(_v.getVideoImgurl(),_w,_h);
                             _ImgView.post(new Runnable(){
                            	 @Override
                            		public void run() {
 	                             _ImgView.setImageBitmap(imgbmp);
                            	 }
                             }) ;  
 					 		  }
 					};
 					ThreadPoolUtils.execute(bmpR);
            	  }	  
            	    // A row gets the listener only if videos has an item at its index, so clickBtn
            	    // reaches videos.get(n) only for existing items; with 2 items, shl and xtx get
            	    // null.
            	    spbz.setOnClickListener(videos.size()>0?clickBtn:null);
     				pinglunl.setOnClickListener(videos.size()>1?clickBtn:null);
     				shl.setOnClickListener(videos.size()>2?clickBtn:null);
     				xtx.setOnClickListener(videos.size()>3?clickBtn:null);
            	  // The footer added in init comes off once data has arrived.
            	  listPlan.removeView(footer);
          }; 
          break;
          }
           
      }
  };
	/**
	 * Shared by the back button and the four rows; each row case passes its item's id as "type"
	 * and its name as "name" to NewsInfoActivity.
	 */
	private View.OnClickListener clickBtn=new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) {
			      Intent intent = null;
			      switch(v.getId()){
					case R.id.backBtn:
						NewsItemActivity.this.finish();
						break;
					case R.id.spbz:
						intent = new Intent();
						intent.putExtra("type",videos.get(0).getVideoid());
						intent.putExtra("name",videos.get(0).getVideoName());
						intent.setClass(context, NewsInfoActivity.class);
						startActivity(intent);
						break;
					case R.id.pinglunl:
						intent = new Intent();
						intent.putExtra("type",videos.get(1).getVideoid());
						intent.putExtra("name",videos.get(1).getVideoName());
						intent.setClass(context, NewsInfoActivity.class);
						startActivity(intent);
						break;
					case R.id.shl:
						intent = new Intent();
						intent.putExtra("type",videos.get(2).getVideoid());
						intent.putExtra("name",videos.get(2).getVideoName());
						intent.setClass(context, NewsInfoActivity.class);
						startActivity(intent);
						break;
					case R.id.xtx:
					    intent = new Intent();
					    intent.putExtra("type",videos.get(3).getVideoid());
						intent.putExtra("name",videos.get(3).getVideoName());
						intent.setClass(context, NewsInfoActivity.class);
						startActivity(intent);
						break;
					default:
						break;
			      }
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	  context=this;
	  setContentView(R.layout.newslist);
	  // headstr stays null when no user is logged in, and is passed to the query as it is.
	  Commdata app= ((Commdata)getApplication()); //获取全局变量User
	    user=app.getLoginUser();
	    if(null!=user){
	    	headstr=user.getHead();
	    }
	  init();
	  isinit=true;
  }
	protected void onStart() {
		Log.i("state", "onStart1");
			super.onStart();
	}
	@Override
    protected void onResume() {
		if(isinit){
			rquestsubmit();
			}
		Log.i("state", "onResume2");
        super.onResume();
    }
	private void init(){
		refreline  = (PullToRefreshScrollView) findViewById(R.id.refreline);
		// Pull-to-refresh reruns the same query; the handler's onRefreshComplete ends the
		// indicator when data comes back.
		refreline.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				Log.i("refershPage","上拉刷新");
				rquestsubmit();
			}
		});
		numinfo1=(TextView) findViewById(R.id.numinfo1);
		numinfo2=(TextView) findViewById(R.id.numinfo2);
		numinfo3=(TextView) findViewById(R.id.numinfo3);
		numinfo4=(TextView) findViewById(R.id.numinfo4);
		sptext=(TextView) findViewById(R.id.sptext);
		pltext=(TextView) findViewById(R.id.pltext);
		shtext=(TextView) findViewById(R.id.shtext);
		xttext=(TextView) findViewById(R.id.xttext);
		spimg=(ImageView) findViewById(R.id.spimg);
		plimg=(ImageView) findViewById(R.id.plimg);
		shimg=(ImageView) findViewById(R.id.shimg);
		xtimg=(ImageView) findViewById(R.id.xtimg);
		// Sizes each image view to the same width and height the thumbnails are fetched at.
		spimg.getLayoutParams().height=_dh.intValue();  
		spimg.getLayoutParams().width=_dw.intValue();
		plimg.getLayoutParams().height=_dh.intValue();  
		plimg.getLayoutParams().width=_dw.intValue();
		shimg.getLayoutParams().height=_dh.intValue();  
		shimg.getLayoutParams().width=_dw.intValue();
		xtimg.getLayoutParams().height=_dh.intValue();  
		xtimg.getLayoutParams().width=_dw.intValue();
		backBtn=(ImageButton)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(clickBtn);
		spbz  = (LinearLayout) findViewById(R.id.spbz);
		pinglunl  = (LinearLayout) findViewById(R.id.pinglunl);
		shl   = (LinearLayout) findViewById(R.id.shl);
		xtx   = (LinearLayout) findViewById(R.id.xtx);
		listPlan = (LinearLayout) findViewById(R.id.listPlan);
		// Inflated without a parent and appended, so it shows at the end of listPlan until the
		// handler removes it.
		footer=View.inflate(this, R.layout.footmore, null);
		listPlan.addView(footer);
	}
	
	
	/**
	 * Runs the query off the main thread; a null result sends no message, so the rows and the
	 * refresh indicator are left as they are.
	 */
	public void rquestsubmit(){
		 Runnable rq =new Runnable() {
			@Override
			public void run() {	
				videosLooked=UserService.getnewgroups(headstr);
             if(null!=videosLooked){
            	 Message message = new Message();
                 message.what = 0;
                 message.obj  =  videosLooked;
                 handler.sendMessage(message);
             }		 		  
			}
		 };
	    ThreadPoolUtils.execute(rq);
	}
}
