/*
 * Runs the launch screen: it restores the saved server root, opens the local database, registers
 * for push and records screen scale and device details, then picks one of three paths. On first
 * launch a swipeable three-page guide is shown. On later launches a cached ad image is shown when
 * its time window allows, or else a default picture. When online, a background request refreshes
 * the root URL, and getAd fetches new ad data, which message 18 on mhandler stores for a later
 * launch. Every path ends in nowEnter, which may refresh the user on mhandler (message 19), opens
 * MainActivity and finishes this screen.
 */
package com.selbemex.boosjcool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.telnenor.config.MMUAdInfo;
import com.telnenor.listener.MMUWelcomeListener;
import com.telnenor.mobile.sdk.config.MMUSDKFactory;
import com.telnenor.mobile.sdk.config.MmuProperties;
import com.telnenor.mobile.sdk.config.WelcomeProperties;
import com.telnenor.mobile.sdk.config.system.MMLog;
import com.selbemex.Common.Commdata;
import com.selbemex.Common.DBOService;
import com.selbemex.Common.DBOpenHelper;
import com.selbemex.Common.Stringcommon;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.adInfoU;
import com.selbemex.bean.pushInfo;
import com.selbemex.config.deviceInfo;
import com.selbemex.config.socialKey;
import com.selbemex.math.idWall;
import com.selbemex.math.mathFactory;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.cookieCenter;
import com.selbemex.net.httpData;
import com.selbemex.net.imageLoader;
import com.selbemex.net.streamDownLoadManager;
import com.selbemex.values.dimens;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.Set;

import org.json.JSONObject;

public class splashActivity extends Activity implements OnTouchListener{
	
	private Context context;
	private Activity mainActivity;

	/**
	 * Filled only on first launch, with one image per guide drawable; onTouch flips its pages.
	 */
	private ViewFlipper viewFlipper;	//启动引导页
	private float touchDownX ,touchUpX;
	private Button sBtn;				//引导页进入按钮
	/**
	 * Shared slot: holds each guide page while those are built, or the decoded cached ad that
	 * message 1 puts on screen.
	 */
	private Bitmap imageBitmap;		//启动页广告图片
	private SharedPreferences settings;
	private Editor editor;
	private String adUrl="",adName,userHead;
	private long adEnd,adBegin;
	/**
	 * Seconds left before the ad screen enters the app; each one-second tick of enterRunnable
	 * takes one off.
	 */
	private int skipCount = 3;

	private Bundle pushMsgBun;

	/**
	 * Written on worker threads and read on the main thread by messages 18 and 19; they are only
	 * read after the sending thread has set them.
	 */
	private JSONObject adInfoJS,userInfoJs;		//启动页广告信息、用户信息
	
	private String _adType;
	
	private Handler splashHandler;
	private Runnable enterRunnable;
	
	private ViewGroup handleContainer;
	private FrameLayout telnenor_layout_iv;
	
	/**
	 * When true, a later launch hands the welcome screen to the ad SDK instead of the cached-image
	 * logic, and the SDK's close callback calls nowEnter.
	 */
	private boolean useAFP=false;
	private boolean afpFailed=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		
		context=this;
		mainActivity = splashActivity.this;
		telnenor_layout_iv=(FrameLayout)this.findViewById(R.id.telnenor_layout_iv);
		
		getuser();
		//获取cache信息
		settings= getSharedPreferences("SelbemexCoolSetting", Context.MODE_PRIVATE);
		 editor = settings.edit();
		 
		 // Starts from the last root URL the config request saved, or an empty string on a fresh
		 // install, until the background refresh below replaces it.
		 httpData.rootUrl = settings.getString("rootUrl", "");
		 UserService.setRootUrl(httpData.rootUrl);
		
		 DBOService.initdata(new DBOpenHelper(context));
		 Stringcommon.upvideos = DBOService.getData("2");
		 idWall.init(settings);
	
		 PushAgent mPushAgent = PushAgent.getInstance(context);
		 mPushAgent.setDebugMode(false);
		//设置调试模式，普通用户请勿开启！！！
		mPushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String deviceToken) {
				Log.d("LOGCAT", "device_token:"+deviceToken);
				deviceInfo.device_token=mathFactory.replaceBlank(deviceToken);
			}
			@Override
			public void onFailure(String s, String s1) {
			}
		});
		mPushAgent.enable(new IUmengCallback() {
			@Override
			public void onSuccess() {
				
			}
			@Override
			public void onFailure(String s, String s1) {
				 
			}
		});
		mPushAgent.onAppStart();
		PushAgent.getInstance(context).onAppStart();
		
		
		
		
		// Runs on the main thread, because worker threads must not touch views: message 1 shows
		// the decoded ad, 18 stores freshly fetched ad data, and 19 applies fetched user info.
		mhandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 1:
					final ImageView welcomeImage=new ImageView(context);
					welcomeImage.setImageBitmap(imageBitmap);
					welcomeImage.setScaleType(ScaleType.FIT_XY);
					final RelativeLayout mainBody=(RelativeLayout)findViewById(R.id.mainBody);
					mainBody.addView(welcomeImage,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
					mainBody.setOnClickListener(btnClick);
		             splashHandler=new Handler();
			        enterRunnable=new Runnable(){
			        	public void run(){
			        		// Counts down from 3, so the app is entered on the third tick, about
			        		// three seconds after the ad appears; ticks 3→2 and 2→1 post again and
			        		// 1→0 calls nowEnter.
			        		skipCount-=1;
			        		if(skipCount==0){
			        			nowEnter();
			        		}else
			        			splashHandler.postDelayed(enterRunnable,1000);
			        	}
			        };
			        splashHandler.postDelayed(enterRunnable,1000);
					break;
				case 18:
					getAdInfo();
					break;
				case 19:
					//用户信息获取
					try{
					// Only code "1000" counts as success; any other code clears the app-wide user,
					// and a malformed body is dropped by the empty catch.
					if(userInfoJs.getString("code").equals("1000")){
						JSONObject juser=userInfoJs.getJSONObject("body");
							user = new Userinfo();
							user.setImageUrl(juser.optString("imageUrl",""));
							user.setCoverpath(juser.optString("cover",""));
							user.setLink(juser.optString("link",""));
							// The optString defaults keep the user object complete when the server
							// leaves fields out.
							user.setName(juser.optString("name","播视舞友"));
							user.setId(juser.optString("id","0"));
							user.setVisited(juser.optString("visited","0"));
							user.setSex(juser.optString("sex","女"));
							user.setHead(userHead);
							Log.d("LOGCAT", "set user1");
					    // The cookie comes from the stored head token, not from the response body.
					    cookieCenter.makeCookie(userHead);
						Log.d("LOGCAT","set cooke");
					    Commdata app=(Commdata)getApplication();
					    app.setUser(user);
					    app=null;
					}else{
						Commdata app=(Commdata)getApplication();
						app.setUser(null);
						app=null;
					}
					}catch(Exception ex){}
					break;
				}
				super.handleMessage(msg);
			}
		};
		//获取分辨率
        DisplayMetrics dm = getResources().getDisplayMetrics();
        dimens.curWidth = dm.widthPixels;
        dimens.curHeight = dm.heightPixels;
        
        // Scale factors against 720x1080 and 1080x1920 layouts; on a 1080x1920 screen appScale is
        // 1.5, appScaleH about 1.78, and both real scales are 1.0.
        double _w=(double)dimens.curWidth;
        double _h=(double)dimens.curHeight;
		dimens.appScale=_w/720;
		dimens.appScaleH=_h/1080;
		dimens.realscaleW=_w/1080;
		dimens.realscaleH=_h/1920;
		sBtn=(Button)findViewById(R.id.startBtn);
		
		try{
			   deviceInfo.getVersion(context);
			   deviceInfo.setSdkVer(Build.VERSION.SDK_INT);
			   deviceInfo.setBrand(Build.BRAND);
			   deviceInfo.setPhoneModel(Build.MODEL);
			   deviceInfo.setOsVer(Build.VERSION.RELEASE);
			   String ANDROID_ID= Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			   String DEVICE_ID=((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			   Log.d("LOGCAT","手机型号:"+Build.MODEL);
			   Log.d("LOGCAT","品牌:"+Build.BRAND);
			   Log.d("LOGCAT","设备id:"+ANDROID_ID+"   "+DEVICE_ID);
			   Log.d("LOGCAT","系统版本号:"+Build.VERSION.CODENAME+"  "+Build.DISPLAY+"  "+Build.VERSION.RELEASE+"  "+Build.VERSION.SDK_INT);
		  }catch(NumberFormatException nex){
			  
		  }
		 checkPath();
		    
		    
			ConnectivityManager conMan = 
					(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			Boolean wifiOn=false,mobileOn=false;
			// A network counts as up only when its state text is exactly "CONNECTED"; connecting
			// or suspended states count as off.
			if(conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null&&conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState().toString().equals("CONNECTED")){
				mobileOn=true;
			}
			if(conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!=null&&conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState().toString().equals("CONNECTED")){
				wifiOn=true;	
			}
			
			if(!(wifiOn||mobileOn)){
				Toast.makeText(getApplicationContext(), 
						"当前无网络，无法加载资源。", Toast.LENGTH_SHORT).show();
					
			}else{ 
				ThreadPoolUtils.execute(new Runnable() {
			    	public void run() {
			    		// An empty result leaves the stored root unchanged, so a failed request
			    		// never wipes a working URL.
			    		String rootUrl=httpData.configInfo(context);
			    		if(!rootUrl.equals("")){
			    			editor.putString("rootUrl", rootUrl);
			    			editor.commit();
			    		}
			    	}
			 });
				// 启动页广告：取回后由消息 18 保存图片和设置，下次启动时显示
				getAd();
				
			}
		
			// The flag is written at once, so the guide appears only on the first launch, even if
			// the user leaves before pressing start.
			if(settings.getInt("cameBefore", 0)==0){
				telnenor_layout_iv.setVisibility(View.GONE);
				editor.putInt("cameBefore", 1);
				editor.commit();
				
				viewFlipper = 
						(ViewFlipper) this.findViewById(R.id.viewFlipper);
				
				final int covers[] = {
									  R.drawable.s1,
									  R.drawable.s2,
									  R.drawable.s3,
									  };  
				   			
			    for (int i = 0; i < covers.length; i++) {
			    	ImageView iv = new ImageView(this);
			    	imageBitmap=imageLoader.returnBitMapLib(this, covers[i], dimens.curWidth, dimens.curHeight);
			    	iv.setImageBitmap(imageBitmap);
			    	iv.setScaleType(ScaleType.FIT_XY);
			    	viewFlipper.addView(iv,new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
			    }
				// Swipes are handled in onTouch; the guide is left only through the start button.
				viewFlipper.setOnTouchListener(this);
			}else{
				if(useAFP){
					adInfoU.adMmuSDK = MMUSDKFactory.getMMUSDK();
					adInfoU.adMmuSDK.init(getApplication());
					
					WelcomeProperties properties = new WelcomeProperties(mainActivity,  
							socialKey.welcomeAdId, adsMogoWelcomeListener);
					
					handleContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.splash_layout, null);
					
					properties.setStyle(R.style.welcome_dialog_style);
					properties.setAnimations(R.style.welcome_dialog_animation);
					properties.setWelcomeContainer(handleContainer);
						properties.setAcct(MmuProperties.ACCT.VIEW);
					adInfoU.adMmuSDK.attach(properties);
				}
				
				
				else{
					//读取配置信息
					boolean showad = false;
					try{
					// adTime is the ad's updateTime and also the image file's base name; with
					// nothing saved this becomes "0".
					adName=settings.getLong("adTime",0)+"";			//旧广告图片名
					adBegin=settings.getLong("adbegin", 0);			//旧广告开始时间
					adEnd=settings.getLong("adend", 0);	
					long nowTime=System.currentTimeMillis();
					Log.d("LOGCAT", adName+"adtime:"+nowTime+"-"+adBegin+"_"+adEnd+"-"+settings.getInt("adtimes", 0));
					
					     if(!adName.equals("")){
					    	 // Both bounds are strict. adbegin is never earlier than the ad's
					    	 // update time, and adend stays 0 for an open-ended ad, so such an ad
					    	 // relies on the one-time adtimes rule.
					    	 if(nowTime>adBegin&&nowTime<adEnd)
					    		 showad=true;
					    	 else if(settings.getInt("adtimes", 0)==1)
					    	 {
					    		 // adtimes is 1 only for an ad saved without an end time; setting
					    		 // it to -1 means that ad is shown on one launch and never again
					    		 // until new ad data arrives.
					    		 showad=true;
					    		 editor.putInt("adtimes", -1);
					    		 editor.commit();
					    	 }else showad=false;
					     }
					
					// A missing image overrides the time check, because message 1 needs a
					// decodable file.
					if(!streamDownLoadManager.isFileExists(adName))
						showad=false;
					if(showad){	
						adUrl=settings.getString("adUrl", "");
					    // The file name matches what getAdInfo saved; an updateTime of 1700 gives
					    // "1700.jpg" in the download folder.
					    final String imageUrl=streamDownLoadManager.getDownloadPath()+adName+".jpg";
					    Log.d("LOGCAT", "imageUrl:"+imageUrl);
					    try{
					    // The bitmap is decoded off the main thread. Message 1 is sent only when
					    // decoding returned a bitmap; a file that decodes to nothing enters the main
					    // screen at once.
					    ThreadPoolUtils.execute(new Runnable() {
					    	public void run() {
					    		Log.d("LOGCAT","s_size:"+dimens.curWidth+"-"+dimens.curHeight);
					    		imageBitmap=imageLoader.returnBitMapLocal(imageUrl, dimens.curWidth, dimens.curHeight);
					    		if(imageBitmap!=null){
					    			Message msg=new Message();
									msg.what=1;
									mhandler.sendMessage(msg);
					    		}else{
					    			mhandler.post(new Runnable(){
					    				public void run(){
					    					nowEnter();
					    				}
					    			});
					    		}
					    	}
					    });
				    }catch(Exception ex){
				    	// Clearing the flag here also puts the default picture on screen, since
				    	// that step reads showad after this try.
				    	showad=false;
				    }
					}
					}catch(Exception ex){
						//保留已确定的showad
					}
					// The default picture leaves the screen after only 500 ms, and tapping it runs
					// the ad-link branch of btnClick, which does nothing while adUrl is still
					// empty.
					if(!showad){
						final ImageView welcomeImage=new ImageView(this);
						welcomeImage.setImageResource(R.drawable.startpage);
						welcomeImage.setScaleType(ScaleType.FIT_XY);
						final RelativeLayout mainBody=(RelativeLayout)findViewById(R.id.mainBody);
						mainBody.addView(welcomeImage);
						mainBody.setOnClickListener(btnClick);
						
				        final Handler splashHandler=new Handler();
				        final Runnable enterRunnable=new Runnable(){
				        	public void run(){
				        		nowEnter();
				        	}
				        };
				        splashHandler.postDelayed(enterRunnable,500);
					}

				}
			}
				//update the share setting to default.
				int _skip=settings.getInt("skipHead",-1);
				int _loop=settings.getInt("playerLoop", 1);
				int _3g=settings.getInt("notOnlyWifi", 0);
				int _auto=settings.getInt("autoUpdata", 1);
				if(_skip==-1){
					editor.putInt("skipHead" , _skip=0);
					editor.putInt("playerLoop", _loop);
					editor.putInt("notOnlyWifi", _3g);
					editor.putInt("autoUpdata", _auto);
					editor.commit();
				}
	}
	
	/**
	 * Sends message 18 only when the request returned JSON; a failed request leaves the saved ad
	 * as it is.
	 */
	private void getAd() {
		Runnable adInfoRunnable = new Runnable() {
			public void run() {
				adInfoJS = httpData.getAdInfo();
				if (adInfoJS != null) {
					Message msg = new Message();
					msg.what = 18;
					mhandler.sendMessage(msg);
				}
			}
		};
		ThreadPoolUtils.execute(adInfoRunnable);
	}
	
	/**
	 * Uses only the first ad of the first body entry. The image is downloaded again only when its
	 * title or update time changed or its file is gone, so repeat launches do not fetch it again.
	 */
	private void getAdInfo() {
		try {
			JSONObject adinfoObj = adInfoJS.getJSONArray("body").getJSONObject(0).getJSONArray("ad").getJSONObject(0);

			final String _name = adinfoObj.getString("title");
			final String _url=adinfoObj.getString("link");
			final String _img=adinfoObj.getString("thumb");
			final long _time=adinfoObj.getLong("updateTime");
			Log.d("LOGCAT","ad time--:"+adinfoObj.getString("end")+adinfoObj.getString("begin"));
			long _end = 0,_begin = 0;
			// Missing or non-numeric begin and end times stay 0, which makes the ad open-ended.
			try{
				_end = new Long(adinfoObj.getString("end"));
				_begin = new Long(adinfoObj.getString("begin"));
			}catch(Exception ex){}
			Log.d("LOGCAT","ad time:"+_end+_begin);
			Log.d("LOGCAT","name:"+settings.getString("adName",""));
			if(!settings.getString("adName","").equals(_name)||settings.getLong("adTime",0)!=_time||!streamDownLoadManager.isFileExists(_time+"")){
				streamDownLoadManager.saveAdPic(_img, _time+"");
				editor.putString("adName", _name);
				editor.putString("adUrl", _url);
				editor.putLong("adTime", _time);
				editor.putLong("adend", _end);
				// The saved start is the later of updateTime and begin; for begin 500 and
				// updateTime 800 it is 800.
				if(_time>_begin)
					editor.putLong("adbegin", _time);
				else
					editor.putLong("adbegin", _begin);
				if(_end<=0)
					editor.putInt("adtimes", 1);
				else
					editor.putInt("adtimes", 0);
				
				// Type is read after the image and other fields are already in the editor, but
				// nothing is saved before the commit at the end, so a missing type falls to the
				// catch and commits only the cleared name.
				String _adType=adinfoObj.getString("type");
				editor.putString("adtype",_adType);
				
				if(_adType.equals("video"))		//视频
				{
					adinfoObj.getJSONObject("detail");

				}else if(_adType.equals("conference"))		//活动
				{
				}else if(_adType.equals("user"))	//用户
				{

				}else if(_adType.equals("cinema"))		//影院
				{

				}else if(_adType.equals("tag"))		//自建视频列表
				{

				}else if(_adType.equals("subject"))		//舞曲
				{

				}else		//其他
				{

				}
				
				
				editor.commit();
			}
		} catch (Exception e) {
			// Clearing adName makes the next response count as a new ad, so the image and settings
			// are fetched again.
			editor.putString("adName","");
			editor.commit();
		}
	}
	
	
	    
	    /**
	     * Without external storage the cache and data roots keep whatever values deviceInfo
	     * already has.
	     */
	    private void checkPath(){
			   deviceInfo.setSdcard(streamDownLoadManager.ExistSDCard());
		       if(streamDownLoadManager.ExistSDCard()){
				   deviceInfo.cacheRoot=getExternalCacheDir().toString()+"/";
				   deviceInfo.dataRoot=getExternalFilesDir("").toString()+"/";
		       }
	    }

		private Handler mhandler;
		@Override
		protected void onResume() {
			super.onResume();
			Log.d("LOGCAT", "splash onResume");
			// The start button is wired here rather than in onCreate, so it is set again each time
			// the screen resumes.
			sBtn.setOnClickListener(btnClick);

		    try{
		    // Copies the push extras type, code and link into the static pushInfo; other keys are
		    // only logged.
		    pushMsgBun=getIntent().getExtras();
			if(pushMsgBun!=null){
				Set<String> keySet=pushMsgBun.keySet();
				for(String key:keySet){
					String value=pushMsgBun.getString(key);
					Log.d("LOGCAT", "push massage:"+key+"-"+value);
					if(key.equals("type")){
						pushInfo.actType=value;
					}else if(key.equals("code")){
						pushInfo.actCode=value;
					}else if(key.equals("link")){
						pushInfo.actLink=value;
					}
				}
			}
		    }catch(Exception ex){}
			
		    try{
			// When the launch came from a web link, its type and code query values are kept. With
			// no URI the call on null throws, and the empty catch skips this step.
			Uri uri = getIntent().getData();
			Log.d("LOGCAT", "from web:"+uri.getQueryParameter("type")+"-"+uri.getQueryParameter("code"));
			if(uri.getQueryParameter("type")!=null){
				pushInfo.webActType=uri.getQueryParameter("type");
				pushInfo.webActCode=uri.getQueryParameter("code");
			}	
		    }catch(Exception ex){}
		}
		
	    @Override
		public void onPause() {
			super.onPause();
		}
	    
	    private Userinfo user;
	    /**
	     * Seeds the app-wide user from the saved login before any network call; a blank head token
	     * means nobody is logged in.
	     */
	    private void getuser(){
	    	SharedPreferences sp=getSharedPreferences("userinfo4cool", Context.MODE_PRIVATE);
			if(sp!=null){
				user=new Userinfo();
				user.setHead(sp.getString("userHead",""));
				user.setId(sp.getString("uid",""));
			    Commdata app=(Commdata)getApplication();
			    if(Stringcommon.isblank(sp.getString("userHead",""))){
			    	 app.setUser(null);
			     }else{
			    	 app.setUser(user);
			     }
			}
	    }
	    
	    /**
	     * Message 0 copies the user field into the application object, if the field is set.
	     */
	    Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if(user!=null){
				    Commdata app=(Commdata)getApplication();
				    app.setUser(user);
					}
					break;
				
				}
			}
		};
			
		/**
		 * Called from the countdown, the start button, the default-picture timer, a failed ad
		 * decode and the SDK close callback. The user refresh runs on its own thread and reports
		 * through mhandler, so it may finish after this screen has closed.
		 */
		private void nowEnter() {
			SharedPreferences sp=getSharedPreferences("userinfo4cool", Context.MODE_PRIVATE);
			if(sp!=null){
				userHead=sp.getString("userHead","");
				final String uid=sp.getString("uid", "");
				sp.getString("pUInfo","");
				sp.getString("imageUrl", "");
				Log.d("LOGCAT", "login get:"+uid+"-"+userHead);
				if(!"".equals(userHead)){
					new Thread(){
						@Override
						public void run() {
							userInfoJs=httpData.getUserInfo(userHead, uid);
							if (userInfoJs != null) {
								Message msg = new Message();
								msg.what = 19;
								mhandler.sendMessage(msg);
								}
						}
			        }.start();
				}
			}
			 
			 
			  // The top of the visible window frame is taken as the status bar height and kept in
			  // dimens.
			  Rect frame = new Rect();
		        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		        int statusBarHeight = frame.top;
		        dimens.topBarHeight=statusBarHeight;
		        Log.d("LOGCAT","分辨率:"+dimens.curWidth+"/"+dimens.curHeight+"    顶部栏高度:"+dimens.topBarHeight);
			 
			final Intent intent = new Intent(this.getApplication(), MainActivity.class);
			startActivity(intent);
			finish();
	    }
	    
	    private OnClickListener btnClick=new OnClickListener(){

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.startBtn:
					nowEnter();
					break;
				case R.id.mainBody:
					try{
						if(!adUrl.equals("")&&adUrl.length()>7){
							Log.d("LOGCAT", "url:"+adUrl);
							Uri uri = Uri.parse(adUrl);
							Intent viewIntent = new Intent(Intent.ACTION_VIEW,uri);
							startActivity(viewIntent);
						}
					}catch(Exception ex){}
					break;
				}
			}
	    	
	    };
	    
	    /**
	     * Returning true for DOWN is needed to receive the matching UP. A horizontal move of more
	     * than 100 pixels changes the page: a right swipe goes back and a left swipe goes forward;
	     * shorter moves do nothing.
	     */
	    @Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean flag=false;
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				touchDownX=event.getX();
				flag=true;
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				touchUpX=event.getX();
				if(touchUpX-touchDownX>100){
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
					viewFlipper.showPrevious();
				}else if(touchDownX-touchUpX>100){
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
					viewFlipper.showNext();
				}
				flag=true;
			}
			return flag;
		}
	    
	    MMUWelcomeListener adsMogoWelcomeListener=new MMUWelcomeListener() {
			public void onWelcomeClickAd() {
				Log.d("LOGCAT","开屏广告被点击，只记录一次");
            }
            public void onWelcomeRealClickAd() {
				Log.d("LOGCAT","开屏广告被点击");
            }
            public void onWelcomeError(String error) {
            	Log.d("LOGCAT","开屏广告展示失败，error:"+error.toString());
            }
            public void onWelcomeSucceed() {
            	Log.d("LOGCAT","开屏广告展示成功");
            }
            // nowEnter runs only when afpFailed is false; no shown code sets that flag to true.
            public void onWelcomeClose() {
            	Log.d("LOGCAT","开屏广告关闭");
            	if(!afpFailed)
            	nowEnter();
            }
            public void onRequestAdSuccess(MMUAdInfo adInfo) {
            	MMLog.i("开屏广告请求成功，使用数据接口时adInfo数据对象");
            }
		};
}
