/*
 * Plays one video in a streaming video view and fills the page around it with the video's details,
 * tags, related list, comments fragment, banner ad and like, collect, follow, download and share
 * actions. onCreate reads the intent extras, binds views and builds the message handlers. onResume
 * runs init once, while mVideoView is null, then playClick, which plays a local file of the same
 * title or asks the network for a play address. Background tasks store replies in fields and post
 * numbered messages to handler or handcontrol, whose switches update views on the main thread.
 * releaseMe stops the timers, drops handler and clears mVideoView, so late replies are ignored.
 */
package com.selbemex.boosjcool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GestureDetectorCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenor.listener.MMUListener;
import com.telnenor.mobile.sdk.config.BannerProperties;
import com.telnenor.mobile.sdk.config.MmuProperties;
import com.telnenor.mobile.sdk.config.system.MMLog;
import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.Videoinfo;
import com.selbemex.bean.adInfoU;
import com.selbemex.bean.videoInfoU;
import com.selbemex.config.deviceInfo;
import com.selbemex.config.socialKey;
import com.selbemex.math.mathFactory;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;
import com.selbemex.net.imageLoader;
import com.selbemex.net.streamDownLoadManager;
import com.selbemex.values.color;
import com.selbemex.values.dimens;
import com.selbemex.view.ChatWindow;
import com.selbemex.view.ClipCircleImageView;
import com.selbemex.view.HorizantalFallWaterLayout;
import com.selbemex.view.MyScrollView;
import com.selbemex.view.SeekRangeBar;
import com.selbemex.view.commentPopWindow;
import com.selbemex.view.pngAnimView;
import com.selbemex.view.tagView;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides the activity lifecycle, the class is the related fragment's attach listener and the
 * progress bar's listener, which seeks only when a drag ends. It is also the gesture detector's
 * listener, where only onFling acts, jumping ten seconds per horizontal swipe; onDown must return
 * true for that to work.
 */
public class playerActivity extends FragmentActivity implements
        videoRelatedFm.attachListener,
        SeekBar.OnSeekBarChangeListener,
        GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {

    /**
     * _vname is the shown title and also the file name looked up in the download folder. vUrl and
     * tKey are the play address and its query part, joined as vUrl?tKey, and vUrl stays empty
     * until an address arrives in message 9 or openNextVideo clears it.
     */
    private String _vname = "", vUrl = "", tKey = "";
    /**
     * Never reassigned in this class, so onResume starts or resumes playback on every resume.
     */
    private Boolean autoPlay = true;
    /**
     * True once playback was paused or completed; playClick and goGetVideo then resume the
     * prepared stream instead of loading a new one.
     */
    private boolean videoPaused = false;// 当前视频是否暂停
    /**
     * Fires message 2 once a second while a video is prepared. stopPresTimer cancels it and sets
     * it null, and startPresTimer then builds a new Timer, because a cancelled Timer cannot
     * schedule again.
     */
    private Timer presTimer = new Timer();
    private TimerTask presTask;
    /**
     * handler receives the numbered results of the background tasks, except like, collect, state
     * and view records, which go to handcontrol. stopPresTimer sets handler to null, after which
     * those tasks post nothing; barHandler and retryHandler are made on demand and dropped by
     * their stop methods.
     */
    private Handler handler, retryHandler, barHandler;
    private Runnable barRunnable, retryRunnable;
    private String imgUrl = "";
    private PLMediaPlayer mPlayer = null;
    private PLVideoTextureView mVideoView = null;

    private Boolean wifiOn = false, mobileOn = false;
    /**
     * Jump per fling in milliseconds, the unit of seekTo and getCurrentPosition, so one swipe
     * moves 10 seconds.
     */
    private int seekStep = 10000;
    /**
     * Both in milliseconds: videoDuration is read in onPrepared and _curTime is refreshed by
     * setPlayProgress each second. Every percent in this class is computed as _curTime * 100 /
     * videoDuration.
     */
    private long videoDuration, _curTime = 0;

    /**
     * Replies kept by the background tasks: vres holds the details read in message 7, rres the
     * related list for message 8, _videoUrl the play address for message 9 and _downUrlInfo the
     * download address for message 33. mJson is the body of vres.
     */
    private JSONObject mJson, rres, vres, _videoUrl, _downUrlInfo;
    /**
     * videoWidth and videoHeight come from onVideoSizeChanged and stay 0 until then; videoIndex is
     * the next position openNextVideo takes from the related list.
     */
    private int videoWidth = 0, videoHeight = 0, videoIndex = 0;

    private ChatWindow wibwin;

    private commentPopWindow singleCommentWin;
    private noticeAlert teshiwindow;
    /**
     * Mirror the server's view state from message 3: iszan or iscai blocks another like request,
     * and iscollect blocks another collect request.
     */
    private Boolean iszan = false, iscai = false, iscollect = false;
    private Boolean followed = false;
    private final int pageSize = 15;
    private Videoinfo videosate=null;
    private Userinfo user;
    /**
     * Checked state of the download dialog: index 0 is the video and index 1 the dance music,
     * written back by multiChoiceClickListener as the user ticks options.
     */
    private boolean[] downloadChoice = new boolean[2];
    private boolean hasMusic=false;
    private String mName, mUrl, mId, uid, _uname, curZan = "0";

    private GestureDetectorCompat mDetector;// 手势
    private AudioManager mAudioManager;
    private int mMaxVolume;
    private float currentBright;
    private float currentVol;

    /**
     * Parallel arrays: _playbackSpeedString[i] is the label for the value _playbackSpeed[i] handed
     * to setPlaySpeed. _speedIndex starts at 2, the "1X" entry.
     */
    private String _playbackSpeedString[] = {"0.5X", "0.75X", "1X"};// 播放速度
    private int _playbackSpeed[] = {65538, 196612, 65537};// 播放速度
    private int _speedIndex = 2;
    private boolean _isMirror = false;// 是否镜像
    /**
     * Resume point as a percent of the duration, taken from the v_pre extra; onPrepared seeks
     * there only when it lies strictly between 0 and 100.
     */
    private double _lastPre = 0;
    /**
     * Retries made since the last successful prepare; onError stops retrying once it reaches 3.
     */
    private int retryCount = 0;// 重试次数
    /**
     * 0 plays in order, 1 repeats the current video and 2 loops between startPoint and endPoint;
     * repeatBtn cycles 0, 1, 2 and back to 0.
     */
    private int repeatState = 0;// 循环类型
    /**
     * When true, the controls wired to clickBtn ignore clicks except the lock button itself, and
     * progress drags and swipes do not seek. It is passed on to the next player through openVideo.
     */
    private boolean btnLock = false;
    /**
     * True while the A-B range is being edited; setPlayProgress does not enforce the loop
     * meanwhile, so playback can run past the range.
     */
    private boolean abLoopEditable=false;
    /**
     * startPoint and endPoint are whole percents of the duration, 0 to 100, set from the range
     * bar. expended is 1 while the description shows all its lines.
     */
    private int startPoint=0,endPoint=100,expended=0;
    /**
     * The preview image once it has loaded, reused as the share thumbnail.
     */
    private Bitmap screenBitmap=null;
    public videoChatFm chatFm;
    //component view，control panel
    private View vTopBar,vCtrlBar, mainPlan, vTitleBar,backBtn;
    private RelativeLayout playerPlan;
    private LinearLayout followPlan,download_Btn, zan_Btn, collect_Btn, followBtn, videoList;
    private HorizantalFallWaterLayout tagPlan;
    private FrameLayout animPlan;
    private ViewGroup adPlan;
    private ScrollView videoListScroll;
    private Button unFollowBtn, cancelBtn;
    private pngAnimView loadingView;
    private MyScrollView scrollView;
    private videoRelatedFm relateFm;
    private FragmentManager fragmentManager;
    private ImageView preImage, playBtnBig, playBtnSmall, stopBtnSmall, backWardBtn, forWardBtn, nextBtn, repeatBtn,expendBtn;
    private ImageView shareOnVBtn, downloadOnVBtn, listOnVBtn, commitBtn, screenLockBtn, editABBtn;
    private SeekRangeBar doubleSeekbar;
    private SeekBar vSeekBar;
    private TextView playBackSpeedBtn, playMirrorBtn, curTimeTv, totleTimeTv, username, vTitle
                        , vPv, commitCount, zant, fansCount, gzText, collectt, vName;
    private ClipCircleImageView userlogo;
    private ImageView zan, collect, fullBtn, exitFullBtn;
    private Context context;
    private AlertDialog alertDialog, DownloadAlertDialog;//登陆提示
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Intent intent;
    private String vid;
    /**
     * Screen size copied from dimens by resizePlayer.
     */
    private int w_screen, h_screen;
    /**
     * Lines the description shows while collapsed; also passed to calLines to decide whether the
     * expand button is needed.
     */
    private final int descriptionMaxLine=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_layout);
        fragmentManager = getSupportFragmentManager();
        context = this;
        intent = getIntent();
        // vid and the lock state come from the intent; openVideo sets both when it opens the next
        // video.
        vid = intent.getStringExtra("vid_key");
        btnLock = intent.getBooleanExtra("btnLock", false);
        try {
            _vname = intent.getStringExtra("name_key");
        } catch (Exception e) {
        }
        _lastPre = 0;
        // getStringExtra returns null when v_pre is absent and parseDouble then throws, so the
        // catch leaves _lastPre at 0 and the video starts from its beginning.
        try {
            _lastPre = Double.parseDouble(intent.getStringExtra("v_pre"));
        } catch (Exception e) {
        }
        // Views and fragments must exist before init wires listeners to them; findView also builds
        // the default one-option download dialog.
        findView();
        mDetector = new GestureDetectorCompat(this, this);
        mDetector.setOnDoubleTapListener(this);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Creates handler and the retry and bar runnables before onResume starts any background
        // request that posts to handler.
        initTimerTask();
    }

    @Override
    protected void onResume() {
        Log.d("LOGCAT", "player onResume");
        super.onResume();
        // With a logged-in user, the like and collect state and a viewing record with progress 0
        // are requested again on every resume.
        Commdata app = (Commdata) getApplication();
        user = app.getLoginUser();
        if (user != null) {
            requestvideostate(vid, user.getHead());
            requestview(vid, user.getHead(), "0");
        }
        // mVideoView is non-null after the first init and until releaseMe, so init runs only once
        // per instance. After a pause, playClick sees videoPaused and resumes instead of
        // reloading.
        if (mVideoView != null) {
            Log.d("LOGCAT", "player wait");
            if (autoPlay) {
                playClick();
            }
        } else {
            Log.d("LOGCAT", "player init");
            init();
            if (autoPlay) {
                playClick();
            }
        }
    }

    @Override
    protected void onPause() {
        Log.d("LOGCAT", "player onPause" + vid);
        super.onPause();
        // Pauses only if the video is playing; that also lets the screen turn off and reports the
        // progress for a logged-in user.
        pauseVideo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the player height and the full-screen flag that resizePlayer derives from the
        // new orientation.
        resizePlayer();
    }

    @Override
    public void onStop() {
        Log.d("LOGCAT", "player onStop");
        super.onStop();

    }

    @Override
    public void onDestroy() {
        Log.d("LOGCAT", "player onDestroy");
        // Releases the player and timers before the activity is torn down, so no timer tick or
        // queued message reaches a destroyed page.
        releaseMe();
        super.onDestroy();
    }

    private void findView() {
        // noticeAlert is the single-button notice shown by showMAlert; its OK button is handled in
        // itemsOnClick.
        teshiwindow = new noticeAlert(this, itemsOnClick);
        userlogo = (ClipCircleImageView) findViewById(R.id.userlogo);
        // The avatar is a square of 90 design units scaled by dimens.appScale and cut to int.
        double _h = 90 * dimens.appScale;
        Double _dh = new Double(_h);
        userlogo.getLayoutParams().width = userlogo.getLayoutParams().height = _dh.intValue();
        username = (TextView) findViewById(R.id.username);
        vTitle = (TextView) findViewById(R.id.vTitle);
        vPv = (TextView) findViewById(R.id.vPv);
        zant = (TextView) findViewById(R.id.zant);
        gzText = (TextView) findViewById(R.id.gzText);
        collectt = (TextView) findViewById(R.id.collectt);
        fansCount = (TextView) findViewById(R.id.fansCount);
        commitCount = (TextView) findViewById(R.id.commitCount);

        mainPlan = findViewById(R.id.content);
        unFollowBtn = (Button) findViewById(R.id.unFollowBtn);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        zan = (ImageView) findViewById(R.id.zanBtn);
        collect = (ImageView) findViewById(R.id.collectBtn);
        editABBtn = (ImageView) findViewById(R.id.editABBtn);
        expendBtn = (ImageView) findViewById(R.id.expendBtn);
        vName = (TextView) findViewById(R.id.nameText);
        playBackSpeedBtn = (TextView) findViewById(R.id.playBackSpeedBtn);
        playMirrorBtn = (TextView) findViewById(R.id.playMirrorBtn);
        preImage = (ImageView) findViewById(R.id.preImage);
        playerPlan = (RelativeLayout) findViewById(R.id.playerPlan);
        animPlan = (FrameLayout) findViewById(R.id.animPlan);
        followPlan = (LinearLayout) findViewById(R.id.followPlan);
        zan_Btn = (LinearLayout) findViewById(R.id.zan_Btn);
        collect_Btn = (LinearLayout) findViewById(R.id.collect_Btn);
        download_Btn = (LinearLayout) findViewById(R.id.download_Btn);
        backBtn = findViewById(R.id.titleBar);

        vSeekBar = (SeekBar) findViewById(R.id.seekBar);
        vTopBar=findViewById(R.id.vTopBar);
        vCtrlBar = findViewById(R.id.vCtrlBar);
        vTitleBar = findViewById(R.id.vTitleBar);
        playBtnBig = (ImageView) findViewById(R.id.playBtnBig);
        backWardBtn = (ImageView) findViewById(R.id.backWardBtn);
        forWardBtn = (ImageView) findViewById(R.id.forWardBtn);
        playBtnSmall = (ImageView) findViewById(R.id.playBtnSmall);
        stopBtnSmall = (ImageView) findViewById(R.id.stopBtnSmall);
        nextBtn = (ImageView) findViewById(R.id.nextBtn);
        repeatBtn = (ImageView) findViewById(R.id.repeatBtn);
        fullBtn = (ImageView) findViewById(R.id.fullBtn);

        curTimeTv = (TextView) findViewById(R.id.curTimeTv);
        totleTimeTv = (TextView) findViewById(R.id.totleTimeTv);
        shareOnVBtn = (ImageView) findViewById(R.id.shareOnVBtn);
        downloadOnVBtn = (ImageView) findViewById(R.id.downloadOnVBtn);
        listOnVBtn = (ImageView) findViewById(R.id.listOnVBtn);
        commitBtn = (ImageView) findViewById(R.id.commitBtn);
        screenLockBtn = (ImageView) findViewById(R.id.screenLockBtn);
        followBtn = (LinearLayout) findViewById(R.id.followBtn);

        videoList = (LinearLayout) findViewById(R.id.videoList);
        tagPlan = (HorizantalFallWaterLayout) findViewById(R.id.tagPlan);
        adPlan=(ViewGroup)findViewById(R.id.adPlan);

        videoListScroll = (ScrollView) findViewById(R.id.videoListScroll);
        scrollView = (MyScrollView) this.findViewById(R.id.scrollViewplayer);

        doubleSeekbar=(SeekRangeBar)findViewById(R.id.doubleSeekbar);
        // The range bar spans 0 to 100, so its values are the same percents that setPlayProgress
        // compares against.
        doubleSeekbar.setProgressHigh(100);
        doubleSeekbar.setProgressLow(0);
        doubleSeekbar.setOnSeekBarChangeListener(new SeekRangeBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekRangeBar seekBar, double progressLow, double progressHigh) {
                // Values are cut to whole percents, so 37.8 becomes 37.
                startPoint=(int)progressLow;
                endPoint=(int)progressHigh;
            }
        });

        loadingView = new pngAnimView(this);
        loadingView.setInfo(10, R.drawable.img_bofq_shu, false);
        // The loading animation lives in animPlan, which onPrepared and loadFailed hide again.
        animPlan.addView(loadingView);
        loadingView.setVisibility(View.INVISIBLE);
        videoListScroll.setVisibility(View.INVISIBLE);
        // 滚动时加载更多评论
        scrollView.setScrollChangedListener(new MyScrollView.ScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                if (chatFm != null) {
                    chatFm.moredata(scrollView);
                }
            }
        });
        // The comments fragment gets setType with user, which is still null here because onResume
        // reads the login later; chatFm.getvid in init tells it which video to load.
        chatFm = new videoChatFm();
        chatFm.setvalue(true);
        chatFm.setType(1000, user);
        relateFm = new videoRelatedFm();
        // Both fragments are committed in one transaction into their containers.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.chatPlan, chatFm);
        transaction.add(R.id.resultPlan, relateFm);
        transaction.commit();

        // The banner container stays gone until onReceiveAd shows it and sets its height.
        adPlan.setVisibility(View.GONE);

        // Seek hints, lock button, bars and A-B controls start hidden; a tap on the player area
        // shows the bars.
        backWardBtn.setVisibility(View.INVISIBLE);
        screenLockBtn.setVisibility(View.INVISIBLE);
        forWardBtn.setVisibility(View.INVISIBLE);
        stopBtnSmall.setVisibility(View.INVISIBLE);
        vTitleBar.setVisibility(View.INVISIBLE);
        vCtrlBar.setVisibility(View.INVISIBLE);
        followPlan.setVisibility(View.INVISIBLE);
        editABBtn.setVisibility(View.GONE);
        doubleSeekbar.setVisibility(View.GONE);
        // The lock icon reflects the state passed in by openVideo.
        if (btnLock) {
            screenLockBtn.setImageResource(R.drawable.hpsd);
        } else {
            screenLockBtn.setImageResource(R.drawable.hpjs);
        }
        // Default download dialog offering only the video; message 7 replaces it with a two-option
        // dialog when the video has music. The dialog keeps downloadChoice as its checked-state
        // array.
        String typeName2[] = {"下载视频"};
        downloadChoice[0]=true;
        downloadChoice[1]=false;
        DownloadAlertDialog = new AlertDialog.Builder(context).setTitle("请选择下载类型").setMultiChoiceItems(typeName2, downloadChoice, multiChoiceClickListener).create();
        DownloadAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", alertDownListener);
        DownloadAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", alertDownListener);
    }

    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        startActivity(intent);
    }

    private void init() {
        // Settings read in this class: playerLoop, notOnlyWifi and oldVer.
        sharedPreferences = this.getSharedPreferences("SelbemexCoolSetting", Activity.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mVideoView = (PLVideoTextureView) findViewById(R.id.PLVideoView);

        // Re-reads vid and the resume percent from the intent, the same values onCreate already
        // set.
        vid = intent.getStringExtra("vid_key");
        _lastPre=0;
        try {
            _lastPre = Double.parseDouble(intent.getStringExtra("v_pre"));
        } catch (Exception e) {
        }
        // Login prompt shown by showalert; its positive button opens the login page.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "去登录", alertListener);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", alertListener);

        // Touches on the player area go to the gesture detector through playerTouchListener, while
        // taps reach clickBtn and show the bars.
        playerPlan.setOnTouchListener(playerTouchListener);
        backBtn.setOnClickListener(clickBtn);

        zant.setOnClickListener(btnlis);
        collectt.setOnClickListener(btnlis);

        playBtnBig.setOnClickListener(clickBtn);
        playBtnSmall.setOnClickListener(clickBtn);
        stopBtnSmall.setOnClickListener(clickBtn);
        nextBtn.setOnClickListener(clickBtn);
        repeatBtn.setOnClickListener(clickBtn);
        fullBtn.setOnClickListener(clickBtn);
        curTimeTv.setOnClickListener(clickBtn);
        totleTimeTv.setOnClickListener(clickBtn);
        shareOnVBtn.setOnClickListener(clickBtn);
        downloadOnVBtn.setOnClickListener(clickBtn);
        listOnVBtn.setOnClickListener(clickBtn);
        playerPlan.setOnClickListener(clickBtn);

        followBtn.setOnClickListener(btnlis);
        unFollowBtn.setOnClickListener(btnlis);
        cancelBtn.setOnClickListener(btnlis);
        userlogo.setOnClickListener(btnlis);
        zan_Btn.setOnClickListener(btnlis);
        collect_Btn.setOnClickListener(btnlis);
        editABBtn.setOnClickListener(clickBtn);
        expendBtn.setOnClickListener(btnlis);
        download_Btn.setOnClickListener(btnlis);
        commitBtn.setOnClickListener(btnlis);
        screenLockBtn.setOnClickListener(clickBtn);
        playBackSpeedBtn.setOnClickListener(clickBtn);
        playMirrorBtn.setOnClickListener(clickBtn);
        // Sizes the player before the requests start, so the preview fits the 16:9 area.
        resizePlayer();
        // Four loads start here: details (message 7), banner ad, comments and related list
        // (message 8). Their replies can arrive in any order.
        getVideoInfo(vid);
        setupMMuSdk();
        chatFm.getvid(vid, true);
        getRelatedInfo(vid);
        vSeekBar.setOnSeekBarChangeListener(this);

        // Decoder choice comes from the mediaCodec extra, 0 when absent; the timeout is 10 * 1000
        // = 10000 milliseconds.
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("mediacodec", codec);

        mVideoView.setAVOptions(options);

        mVideoView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(PLMediaPlayer mp, int errorCode) {
                // Each retry increments retryCount in retryPlay, so errors seen at counts 0, 1 and
                // 2 retry and the fourth error, at count 3, ends in loadFailed. retryHandler is
                // recreated if stopRetryTimer dropped it, and onPrepared resets the count.
                Log.d("LOGCAT", "errorCode:" + errorCode);
                // 加载失败时隔 1 秒重试（retryPlay），三次都不成就停下加载动画并提示
                if (retryCount < 3) {
                    if (retryHandler == null) {
                        retryHandler = new Handler();
                    }
                    retryHandler.postDelayed(retryRunnable, 1000);
                } else {
                    loadFailed();
                }
                // Return true means the error has been handled
                return true;
            }
        });

        mVideoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer mp) {
                Log.d("LOGCAT", "player onCompletion");
                // Repeat-one restarts from the start, A-B loop from the start point. In order
                // mode playback stops here and the next related video opens when "playerLoop" is
                // 1, its default.
                if(repeatState==1||repeatState==2){
                    // Example: startPoint 20 of a 300000 ms video seeks to 20 * 300000 / 100 =
                    // 60000 ms; repeat-one seeks to 0.
                    mVideoView.seekTo(repeatState==2?startPoint*videoDuration/100:0);
                    mVideoView.start();
                }else {
                    // In order mode, completion looks like a pause: the play buttons return,
                    // videoPaused is set and the screen may turn off.
                    stopBtnSmall.setVisibility(View.INVISIBLE);
                    playBtnSmall.setVisibility(View.VISIBLE);
                    playBtnBig.setVisibility(View.VISIBLE);
                    videoPaused = true;
                    setLockPatternEnabled(true);
                    int goNext = sharedPreferences.getInt("playerLoop", 1);
                    if (goNext == 1) {
                        openNext();
                    }
                }
            }
        });

        mVideoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer mediaPlayer, int percent) {
                // A successful prepare restores the full retry budget for later errors.
                if (retryCount > 0) {
                    retryCount = 0;
                }
                Log.d("LOGCAT", "player onPrepared");
                // mPlayer is kept as the sign that a video has been prepared; the speed and mirror
                // buttons act only once it is set.
                if (mPlayer == null) {
                    mPlayer = mediaPlayer;
                }
                preImage.setVisibility(View.INVISIBLE);
                animPlan.setVisibility(View.GONE);
                loadingView.stopAnim();
                // Playback starts and the screen is kept on after the preview and loading
                // animation are hidden.
                mVideoView.start();
                setLockPatternEnabled(false);
                videoDuration = mVideoView.getDuration();
                // Example: _lastPre 35 on a 200000 ms video seeks to 70000 ms; 0 and 100 are
                // ignored.
                if (_lastPre > 0 && _lastPre < 100) {
                    videoSeek(_lastPre);
                }
                Log.d("LOGCAT", "视频时长:" + videoDuration);
                totleTimeTv.setText(mathFactory.ms2HMS((int) videoDuration));
                // Starts the one-second progress ticks that drive setPlayProgress.
                startPresTimer();
            }
        });
        mVideoView.setOnBufferingUpdateListener(new PLMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(PLMediaPlayer mp, int percent) {
                try {
                    int _pec = mVideoView.getBufferPercentage();
                    // A reported 99 is shown as 100, so the buffer bar fills completely.
                    if (_pec == 99) {
                        _pec = 100;
                    }
                    vSeekBar.setSecondaryProgress(_pec);
                } catch (Exception e) {
                    Log.d("LOGCAT", "percentage error:" + e.toString());
                }
            }
        });
        mVideoView.setOnVideoSizeChangedListener(new PLMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height) {
                Log.d("LOGCAT","VideoSize:"+width+"_"+height);
                videoWidth = width;
                videoHeight = height;
                // Portrait-shaped videos are rotated 90 degrees in the view and sized by
                // resizeVideoView; landscape ones keep the layout from resizePlayer.
                if (width < height) {
                    mVideoView.setDisplayOrientation(90);
                    mVideoView.setRotation(90.0f);
                    resizeVideoView();
                }
            }
        });
        Log.d("LOGCAT", "init complete");
    }

    /**
     * 请求播放状态
     *
     * @param id
     * @param head
     */
    public void requestvideostate(final String id, final String head) {
        // Runs the state request on a new thread. A non-null reply is stored in videosate and
        // handed to handcontrol as message 3, which sets the like and collect flags and icons on
        // the main thread.
        new Thread() {
            public void run() {
                Message message;
                Log.d("LOGCAT", "get state");
                videosate = UserService.getvideostate(id, head);
                if (videosate != null) {
                    message = new Message();
                    message.what = 3;
                    message.obj = videosate;
                    handcontrol.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * 请求浏览进度
     *
     * @param id
     * @param head
     */
    public void requestview(final String id, final String head, final String vt) {
        // Records the view on a new thread, with vt as the progress percent in text: onResume
        // sends 0, while pauseVideo and openNext send the current percent. A non-null reply is
        // posted to handcontrol as message 4.
        new Thread() {
            public void run() {
                Message message;
                Boolean videosate = UserService.addlookedvideo(id, head, vt);
                if (videosate != null) {
                    message = new Message();
                    message.what = 4;
                    message.obj = videosate;
                    handcontrol.sendMessage(message);
                }
            }
        }.start();
    }

    private void checkNetworkInfo() {
        // Both flags are reset first, so a dropped connection reads as off; each is set only when
        // its network type exists and is connected.
        mobileOn = false;
        wifiOn = false;
        ConnectivityManager conMan = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            wifiOn = true;
        }
        if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) {
            mobileOn = true;
        }
    }

    private void initTimerTask() {
        // Main-thread handler for the background tasks' numbered messages; most cases read their
        // reply from a field rather than from msg.obj.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:// 播放进度
                        setPlayProgress();
                        break;
                    case 7:// 视频信息
                        try {
                            // Message 7 fills the details. A missing required key (user, count,
                            // imageUrl, name or id) ends the case through the catch and skips the
                            // music part too.
                            mJson = vres.getJSONObject("body");
                            JSONObject uObject = mJson.getJSONObject("user");
                            JSONObject cObject = mJson.getJSONObject("count");
                            _vname = mJson.optString("title", "");
                            String tagStrList=mJson.optString("tag","");
                            if(!tagStrList.equals("")) {
                                // Tags are colon-separated, so "a:b" yields two tag views with
                                // indexes 0 and 1; an empty tag string adds none.
                                String[] _nameList= tagStrList.split(":");
                                for (int i=0;i<_nameList.length;i++) {
                                    tagView mTag = new tagView(context);
                                    mTag.setInfo(_nameList[i], i);
                                    tagPlan.addView(mTag);
                                }
                            }
                            setTitle(_vname);
                            String _description= mJson.optString("description", "");
                            vTitle.setText(_description);
                            // calLines measures the description against descriptionMaxLine lines
                            // and decides whether the expand button is shown.
                            boolean textOut=mathFactory.calLines(context,vTitle,_description,descriptionMaxLine,16,5);
                            Log.d("LOGCAT","textOut:"+textOut);
                            if(textOut){
                                expendBtn.setVisibility(View.VISIBLE);
                            }else {
                                expendBtn.setVisibility(View.INVISIBLE);
                            }
                            vPv.setText(mathFactory.changeCountFormat(cObject.optString("play", "0")));
                            commitCount.setText(mathFactory.changeCountFormat(cObject.optString("comment", "0")));
                            imgUrl = mJson.getString("imageUrl");
                            _uname = uObject.getString("name");
                            uid = uObject.getString("id");
                            // The follow state needs uid, so it is requested only after the
                            // details arrive.
                            getFollowState();
                            username.setText(_uname);
                            curZan = cObject.optString("digg", "0");
                            zant.setText(mathFactory.changeCountFormat(curZan));
                            fansCount.setText("订阅量 " + mathFactory.changeCountFormat(uObject.optString("fansCount", "0")));
                            // Target sizes are read on the main thread, the bitmap is fetched on
                            // the pool and then set through post on the view's thread. The preview
                            // bitmap is also kept in screenBitmap for sharing.
                            final int _cw=preImage.getLayoutParams().width;
                            final int _ch=preImage.getLayoutParams().height;
                            Runnable bmpR = new Runnable() {
                                @Override
                                public void run() {
                                    final Bitmap bitmap = imageLoader.returnBitMap(imgUrl,_cw,_ch);
                                    screenBitmap=bitmap;
                                    preImage.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            preImage.setImageBitmap(bitmap);
                                        }
                                    });
                                }
                            };
                            ThreadPoolUtils.execute(bmpR);
                            final String uImgUrl = uObject.getString("imageUrl");
                            final int _w=userlogo.getLayoutParams().width;
                            final int _h=userlogo.getLayoutParams().height;
                            Runnable bmpRs = new Runnable() {
                                @Override
                                public void run() {
                                    final Bitmap bitmap = imageLoader.returnBitMap(uImgUrl,_w,_h);
                                    userlogo.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            userlogo.setImageBitmap(bitmap);
                                        }
                                    });
                                }
                            };
                            ThreadPoolUtils.execute(bmpRs);
                        } catch (Exception e) {
                            Log.d("LOGCAT", "Exception:" + e.toString());
                            break;
                        }
                        try {
                            // Only the first music entry is used; a missing or empty musics array
                            // throws and leaves the one-option dialog from findView in place.
                            JSONObject musicInfo= mJson.getJSONArray("musics").getJSONObject(0);
                            mId = musicInfo.getString("id");
                            mName = musicInfo.getString("name");
                            mUrl = musicInfo.getString("url");
                            hasMusic=true;
                            if(hasMusic){
                                // With music, the dialog is rebuilt with both options checked, so
                                // confirming downloads both by default.
                                String typeName[] = {"下载视频","下载舞曲"};
                                downloadChoice[0]=true;
                                downloadChoice[1]=true;
                                DownloadAlertDialog = new AlertDialog.Builder(context).setTitle("请选择下载类型").setMultiChoiceItems(typeName, downloadChoice, multiChoiceClickListener).create();
                            }else {
                                String typeName2[] = {"下载视频"};
                                downloadChoice[0]=true;
                                downloadChoice[1]=false;
                                DownloadAlertDialog = new AlertDialog.Builder(context).setTitle("请选择下载类型").setMultiChoiceItems(typeName2, downloadChoice, multiChoiceClickListener).create();
                            }
                            DownloadAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", alertDownListener);
                            DownloadAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", alertDownListener);
                        } catch (Exception e) {}
                        break;
                    case 8://视频相关信息
                        try {
                            // The related list is stored in videoInfoU._relateList, which
                            // openNext, openNextVideo and the overlay rows read. It is also handed
                            // to the related fragment together with pageSize.
                            JSONObject listInfo = rres.getJSONObject("body");
                            JSONArray _listInfo = listInfo.getJSONArray("resources");
                            videoInfoU._relateList = _listInfo;
                            creatRelateTextList(_listInfo);
                            relateFm.gotListInfo(listInfo, pageSize);
                        } catch (Exception e) {
                        }
                        break;
                    case 9:// 播放地址
                        try {
                            // The play address and its query part are kept, then the video host
                            // name is resolved on the pool and message 39 starts playback. If the
                            // reply is null or lacks url or t, loadFailed ends the loading.
                            tKey = _videoUrl.getString("t");
                            vUrl = _videoUrl.getString("url");
                            Runnable hostR = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        InetAddress adr = InetAddress.getByName("v10.hls.video.example");
                                        videoInfoU.videoHost = adr.getHostAddress();
                                        Log.d("LOGCAT", "ip:" + videoInfoU.videoHost);
                                        Message message = new Message();
                                        message.what = 39;
                                        handler.sendMessage(message);
                                    } catch (Exception e) {
                                        Log.d("LOGCAT", "GETVIDEOURL error:" + e.toString());
                                    }
                                }
                            };
                            ThreadPoolUtils.execute(hostR);
                        } catch (Exception e) {
                            Log.d("LOGCAT", "get video error:" + e.toString());
                            // no play address came (a refused or incomplete answer)
                            loadFailed();
                        }
                        break;
                    case 12:// 订阅
                        // The action succeeded only when the reply equals the server's success
                        // text; any other text, including the default failure text from
                        // getFollowInfo, shows a toast.
                        if (msg.getData().getString("actMsg").equals("操作成功")) {
                            followed = true;
                            gzText.setText("已订阅");
                        } else {
                            Toast.makeText(getApplicationContext(), "订阅失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 13:// 取消订阅
                        if (msg.getData().getString("actMsg").equals("操作成功")) {
                            followed = false;
                            gzText.setText("+订阅");
                        } else {
                            Toast.makeText(getApplicationContext(), "取消订阅失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 17:// 订阅状态
                        // The follow button is shown only once the state is known, with followed
                        // already set by getFollowState.
                        followBtn.setVisibility(View.VISIBLE);
                        if (followed) {
                            gzText.setText("已订阅");
                        } else {
                            gzText.setText("+订阅");
                        }
                        break;
                    case 33://获取下载地址
                        try {
                            // Builds the download record: url "x/a.mp4" and t "k" give downUrl
                            // "x/a.mp4?k". Music, if checked, is queued right after the video.
                            JSONObject downInfo = new JSONObject();
                            downInfo.put("imageUrl", imgUrl);
                            downInfo.put("vid", vid);
                            downInfo.put("vname", _vname);
                            downInfo.put("uname", _uname);
                            String _downUrl = _downUrlInfo.optString("url", "") + "?" + _downUrlInfo.optString("t", "");
                            downInfo.put("downUrl", _downUrl);
                            String downInfoStr = streamDownLoadManager.downloadVideo(downInfo);
                            Toast.makeText(getApplicationContext(), downInfoStr, Toast.LENGTH_SHORT).show();
                            if(downloadChoice[1]){
                                //有舞曲
                                downloadMusic();
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case 37:// 操作进度
                        Log.d("LOGCAT", "addOJ msg:" + msg.getData().getString("msg"));
                        Toast.makeText(context, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                        break;
                    case 39:// 换视频播放
                        // Unlike goGetVideo's replay of a known address, this appends start=0, so
                        // first loads and retries begin at the start.
                        playVideo(vUrl+"?"+tKey+"&start=0");
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // Hides the bars; posted 5 seconds after they were shown.
        barRunnable = new Runnable() {
            @Override
            public void run() {
                showOrHideCtrlBar(false);
            }
        };
        // Posted by onError one second after a failure.
        retryRunnable = new Runnable() {
            @Override
            public void run() {
                retryPlay();
            }
        };
    }

    private void getVideoInfo(String _vid) {
        final String vid = _vid;
        Runnable videoInfoRun = new Runnable() {
            @Override
            public void run() {
                // The reply goes to the shared vres field, which message 7 reads. A null reply or
                // a released page posts nothing, so the details stay empty.
                vres = httpData.PlayerInfo(vid);
                if (vres != null && handler != null) {
                    Message msg = new Message();
                    msg.obj = vres;
                    msg.what = 7;
                    handler.sendMessage(msg);
                }
            }
        };
        ThreadPoolUtils.execute(videoInfoRun);
    }

    private void getRelatedInfo(String _vid) {
        final String vid = _vid;
        Runnable relatedRun = new Runnable() {
            @Override
            public void run() {
                // Stores the reply in rres for message 8; nothing is posted on a null reply or
                // after release.
                rres = httpData.playerRelated(vid);
                if (rres != null && handler != null) {
                    Message msg = new Message();
                    msg.what = 8;
                    msg.obj = rres;
                    handler.sendMessage(msg);
                }
            }
        };
        ThreadPoolUtils.execute(relatedRun);
    }

    /**
     * 获取订阅状态
     */
    private void getFollowState() {
        try {
            // With no logged-in user, user.getHead() throws, the catch swallows it and no state
            // request is sent, so message 17 never arrives.
            final String _head = user.getHead();
            Log.d("LOGCAT", "head;" + _head);
            Runnable httpRun = new Runnable() {
                @Override
                public void run() {
                    try {
                        // attention 1 means followed; the flag is written on the pool thread and
                        // read later by message 17.
                        JSONObject _res = httpData.getIsAttentionInfo(_head, uid);
                        JSONObject body = _res.getJSONObject("body");
                        int _state = body.getInt("attention");
                        followed = (_state == 1);
                        if (handler != null) {
                            Message msg = new Message();
                            msg.what = 17;
                            handler.sendMessage(msg);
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
     * 订阅或取消
     */
    private void getFollowInfo(final int _code) {
        try {
            final String _head = user.getHead();
            Runnable httpRun = new Runnable() {
                @Override
                public void run() {
                    // Code 12 follows with flag 0 and 13 unfollows with flag 1. The reply text
                    // goes back under the same code, so the handler's case 12 or 13 reads it.
                    String _msg = "操作失败";
                    switch (_code) {
                        case 12:// 订阅
                            Log.d("LOGCAT", "att");
                            _msg = httpData.getAttentionInfo(_head, uid, 0);
                            break;
                        case 13:// 取消订阅
                            Log.d("LOGCAT", "unatt");
                            _msg = httpData.getAttentionInfo(_head, uid, 1);
                            break;
                    }
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = _code;
                        Bundle bundle = new Bundle();
                        bundle.putString("actMsg", _msg);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }
            };
            ThreadPoolUtils.execute(httpRun);
        } catch (Exception e) {
        }
    }

    /**
     * 下载视频
     */
    private void downloadVideo() {
        // Needs external storage; the download address is fetched on the pool, and message 33
        // hands the record to the download manager.
        if (deviceInfo.getSdcard()) {
            Runnable downloadInfoRun = new Runnable() {
                @Override
                public void run() {
                    _downUrlInfo = httpData.getVideoDownloadInfo(vid);
                    if (_downUrlInfo != null && handler != null) {
                        Message msg = new Message();
                        msg.what = 33;
                        handler.sendMessage(msg);
                    }
                }
            };
            ThreadPoolUtils.execute(downloadInfoRun);
        } else {
            Toast.makeText(getApplicationContext(), "无外部存储器，无法保存视频。", Toast.LENGTH_SHORT).show();
        }
    }

    private void downloadMusic() {
        // Uses mId, mName and mUrl, which are set only when message 7 found music.
        if (deviceInfo.getSdcard()) {
            try {
                JSONObject downInfo = new JSONObject();
                downInfo.put("downUrl", mUrl);
                downInfo.put("vid", mId);
                downInfo.put("vname", mName);
                String downInfoStr = streamDownLoadManager.downloadMusic(downInfo);
                Toast.makeText(getApplicationContext(), downInfoStr, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(getApplicationContext(), "无外部存储器，无法保存舞曲。", Toast.LENGTH_SHORT).show();
        }
    }

    private void resizePlayer() {
        // setSystemUiVisibility exists from API 11, hence the version check; landscape hides the
        // status bar.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (deviceInfo.getSdkVer() > 10) {
                mainPlan.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        } else {
            if (deviceInfo.getSdkVer() > 10) {
                mainPlan.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        w_screen = dimens.curWidth;
        h_screen = dimens.curHeight;
        // The portrait height is 9/16 of the width in integer math, so 1080 * 9 / 16 = 607. In
        // landscape, the player takes the current width as its height.
        double _h = w_screen * 9 / 16;
        Double _dh = new Double(_h);
        int topPic_height = _dh.intValue();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playerPlan.getLayoutParams().height = w_screen;
            vTopBar.setVisibility(View.VISIBLE);
            followPlan.setVisibility(View.INVISIBLE);
        } else {
            playerPlan.getLayoutParams().height = topPic_height;
            vTopBar.setVisibility(View.GONE);
        }
        resizeVideoView();
        mVideoView.setDisplayAspectRatio(3);
    }

    private void resizeVideoView() {
        // Only portrait-shaped videos are resized, and only after their size is known; with both
        // sizes 0 nothing happens. Because the view is rotated 90 degrees, its width and height
        // swap on screen.
        if (videoWidth < videoHeight) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mVideoView.getLayoutParams().width = dimens.curWidth;
                // Landscape example: a 720x1280 video with width 1920 gets 1920 by 720 * 1920 /
                // 1280 = 1080.
                int viewHeight = videoWidth * dimens.curWidth / videoHeight;
                mVideoView.getLayoutParams().height = viewHeight;
            } else {
                // Portrait example: width 1080 gives 1080 * 9 / 16 = 607, and a 720x1280 video
                // gets 607 by 720 * 607 / 1280 = 341, shown rotated as 341 wide and 607 high.
                int videoViewHight = new Double(dimens.curWidth * 9 / 16).intValue();
                mVideoView.getLayoutParams().width = videoViewHight;
                mVideoView.getLayoutParams().height = videoWidth * videoViewHight / videoHeight;
            }
        }
    }

    private void playClick() {
        Log.d("LOGCAT", "videoPaused:" + videoPaused);
        // A paused video resumes in place; otherwise a new load starts with the loading animation.
        if (videoPaused) {
            mVideoView.start();
            stopBtnSmall.setVisibility(View.VISIBLE);
            playBtnBig.setVisibility(View.INVISIBLE);
            playBtnSmall.setVisibility(View.INVISIBLE);
            videoPaused = false;
            setLockPatternEnabled(false);
        } else {
            animPlan.setVisibility(View.VISIBLE);
            loadingView.startAnim();
            //先查找是否本地存在视频
            File vFile = new File(streamDownLoadManager.getDownloadPath()+_vname+".mp4");
            // A local copy named after the title plays directly; without one, the network check
            // decides whether the address is fetched.
            if(vFile.exists()){
                Log.d("LOGCAT","本地视频存在");
                stopBtnSmall.setVisibility(View.VISIBLE);
                playBtnBig.setVisibility(View.INVISIBLE);
                playBtnSmall.setVisibility(View.INVISIBLE);
                playVideo(streamDownLoadManager.getDownloadPath()+_vname+".mp4");
            }else {
                checkNetState(true);
            }
            videoPaused = false;
        }
    }

    private void setTitle(String _name) {
        vName.setText(_name);
    }

    // 全屏切换
    private void takeFull(Boolean _full) {
        // Only requests an orientation and hides the full-screen button in landscape; the back key
        // and the title bar return to portrait.
        if (_full) {
            fullBtn.setVisibility(View.GONE);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            fullBtn.setVisibility(View.VISIBLE);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 检测播放网络
     *
     * @param isPlay 播放还是下载
     */
    private void checkNetState(boolean isPlay) {
        // Decision order: no network shows a toast; Wi-Fi always proceeds; mobile proceeds only
        // when notOnlyWifi is 1, which defaults to 0; otherwise a Wi-Fi-only toast appears. isPlay
        // picks between fetching the play address and downloading.
        checkNetworkInfo();
        int netPass = sharedPreferences.getInt("notOnlyWifi", 0);
        if (!wifiOn && !mobileOn) {
            if (isPlay) {
                Toast.makeText(getApplicationContext(), "当前无网络，无法播放视频。", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "当前无网络，无法下载视频。", Toast.LENGTH_SHORT).show();
            }
        } else if (wifiOn) {
            if (isPlay) {
                goGetVideo();
            } else {
                downloadVideo();
            }
        } else if (netPass == 1) {
            //移动网络
            if (isPlay) {
                goGetVideo();
            } else {
                downloadVideo();
            }
        } else {
            if (isPlay) {
                Toast.makeText(getApplicationContext(), "您的当前设置仅允许在wifi环境下观看视频", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "您的当前设置仅允许在wifi环境下下载视频", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** The video can't be loaded: the loading stops, the play buttons show and the user is told. */
    private void loadFailed() {
        animPlan.setVisibility(View.GONE);
        loadingView.stopAnim();
        stopBtnSmall.setVisibility(View.INVISIBLE);
        playBtnSmall.setVisibility(View.VISIBLE);
        playBtnBig.setVisibility(View.VISIBLE);
        Toast.makeText(getApplicationContext(), "视频加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    private void goGetVideo() {
        Log.d("LOGCAT", "goGetVideo:" + vUrl + "!" + mVideoView.isPlaying() + "-" + videoPaused);
        stopBtnSmall.setVisibility(View.VISIBLE);
        playBtnBig.setVisibility(View.INVISIBLE);
        playBtnSmall.setVisibility(View.INVISIBLE);
        // Loads only when nothing plays and nothing is paused: an empty vUrl fetches a new address
        // through message 9, otherwise the known address replays. A paused video just resumes.
        if (!mVideoView.isPlaying() && !videoPaused) {
            if (vUrl.equals("")) {
                Runnable videoUrlRun = new Runnable() {
                    @Override
                    public void run() {
                        Log.d("LOGCAT", "goGetVideo id:" + vid);
                        _videoUrl = httpData.getVideoConnectInfo(vid);
                        if (handler != null) {
                            Message msg = new Message();
                            msg.what = 9;
                            handler.sendMessage(msg);
                        }
                    }
                };
                ThreadPoolUtils.execute(videoUrlRun);
            } else {
                playVideo(vUrl+"?"+tKey);
            }
        } else {
            if (videoPaused) {
                mVideoView.start();
                videoPaused = false;
                setLockPatternEnabled(false);
            }
        }
    }

    public void playVideo(String _url) {
        if (_url != "") {
            Log.d("LOGCAT", "play hls:" + _url);
            if (mVideoView == null) {
                Log.d("LOGCAT", "mVideoView is null");
            } else {
                try {
                    // setVideoPath starts preparing; onPrepared then starts playback, and failures
                    // reach onError.
                    mVideoView.setVideoPath(_url);
                    loadingView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("LOGCAT", "play error:" + e.toString());
                }
            }
        }
    }

    private void pauseVideo() {
        // Does nothing unless the video is playing, so repeated calls report progress only once.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
            stopBtnSmall.setVisibility(View.INVISIBLE);
            playBtnSmall.setVisibility(View.VISIBLE);
            playBtnBig.setVisibility(View.VISIBLE);
            videoPaused = true;
            setLockPatternEnabled(true);
            if (user != null) {
                // Progress percent clamped to 0..100; for example, 45000 of 180000 ms gives 25.
                long _pro = _curTime * 100 / videoDuration;
                if (_pro < 0) _pro = 0;
                if (_pro > 100) _pro = 100;
                requestview(vid, user.getHead(), String.valueOf(_pro));
            }
        }
    }

    private void closeVideoPage() {
        // Pausing first sends the progress record before releaseMe stops the player.
        pauseVideo();
        setLockPatternEnabled(true);
        releaseMe();
        Log.d("LOGCAT", "released");
        finish();
    }

    private void releaseMe() {
        // stopPresTimer also drops handler, so replies still in flight post nothing. Setting
        // mVideoView to null makes a later onResume run init again.
        stopPresTimer();
        stopBarTimer();
        stopRetryTimer();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView = null;
            Log.d("LOGCAT", "release mVideoView");
        }
        videoPaused = false;
        if (loadingView != null) {
            loadingView.releaseBitmap(false);
        }
    }

    private void showOrHideCtrlBar(Boolean _show) {
        // Showing starts the 5-second auto-hide, and the A-B edit button appears only in A-B mode.
        // Hiding also closes the related list and the seek hints.
        if (_show) {
            vTitleBar.setVisibility(View.VISIBLE);
            vCtrlBar.setVisibility(View.VISIBLE);
            screenLockBtn.setVisibility(View.VISIBLE);
            if (repeatState == 2) {
                editABBtn.setVisibility(View.VISIBLE);
            }
            startBarTimer();
        } else {
            vTitleBar.setVisibility(View.INVISIBLE);
            vCtrlBar.setVisibility(View.INVISIBLE);
            backWardBtn.setVisibility(View.INVISIBLE);
            forWardBtn.setVisibility(View.INVISIBLE);
            videoListScroll.setVisibility(View.INVISIBLE);
            editABBtn.setVisibility(View.INVISIBLE);
            screenLockBtn.setVisibility(View.INVISIBLE);
            stopBarTimer();
        }
    }

    private void startBarTimer() {
        // Pending hides are removed first, so only one is ever queued.
        if (barHandler == null) {
            barHandler = new Handler();
        } else {
            barHandler.removeCallbacksAndMessages(null);
        }
        barHandler.postDelayed(barRunnable, 5000);
    }

    private void stopBarTimer() {
        if (barHandler != null) {
            barHandler.removeCallbacksAndMessages(null);
            barHandler = null;
        }
    }

    private void reStartBarTimer() {
        Log.d("LOGCAT", "restartTimer");
        stopBarTimer();
        startBarTimer();
    }

    private void stopRetryTimer() {
        // Drops pending retries so none fires after release.
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
            retryHandler = null;
        }
    }

    /**
     * 开始计时器
     */
    private void startPresTimer() {
        // A fresh task each time, first run after 1000 ms and then every 1000 ms. Each run only
        // posts message 2, so the work happens on the main thread.
        presTask = new TimerTask() {
            @Override
            public void run() {
                if (handler != null) {
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }
        };
        if (presTimer == null) {
            presTimer = new Timer();
        }
        presTimer.schedule(presTask, 1000, 1000);
    }

    private void stopPresTimer() {
        // Clears handler's queue and sets it to null; the background tasks check for null before
        // posting.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (presTimer != null) {
            presTimer.cancel();
            presTimer = null;
        }
        if (presTask != null) {
            presTask.cancel();
            presTask = null;
        }
    }

    public void openVideo(String _vid) {
        // Starts a new player for the id with the lock state but no v_pre, so it starts at 0, then
        // pauses, releases and finishes this one.
        Intent intent = new Intent(getApplication(), playerActivity.class);
        intent.putExtra("vid_key", _vid);
        intent.putExtra("btnLock", btnLock);
        startActivity(intent);
        closeVideoPage();
    }

    private void openPersonalPage(String _id) {
        Intent intent = new Intent(getApplication(), personalPage.class);
        intent.putExtra("_pid", _id);
        startActivity(intent);
        closeVideoPage();
    }

    // 设置播放进度
    private void setPlayProgress() {
        try {
            // Runs each second from message 2, and only while playing.
            if (mVideoView != null && mVideoView.isPlaying()) {
                _curTime = mVideoView.getCurrentPosition();
                long _pro = _curTime * 100 / videoDuration;
                curTimeTv.setText(mathFactory.ms2HMS((int) _curTime));
                vSeekBar.setProgress((int) _pro);
                // A-B enforcement, skipped while editing: at or past endPoint, or more than 5
                // percent before startPoint, playback jumps one percent past the start. With
                // 20..60 on 200000 ms, reaching 60 seeks to 21 * 200000 / 100 = 42000 ms; 14 also
                // jumps, but 16 does not.
                if(repeatState==2&&!abLoopEditable&&(endPoint<=_pro||startPoint>5+_pro)){
                    mVideoView.seekTo((startPoint+1) * videoDuration / 100);
                }
            }
        } catch (Exception e) {
        }
    }

    // 拖动进度条
    private void barSeek() {
        if (!btnLock) {
            // Example: progress 40 on 250000 ms seeks to 100000 ms. While locked nothing seeks,
            // and the next tick moves the bar back to the real position.
            double seekTime = vSeekBar.getProgress() * videoDuration / 100;
            Double jumpTime = new Double(seekTime);
            mVideoView.seekTo(jumpTime.intValue());
        }
    }

    // 设置进度
    private void videoSeek(double _pec) {
        // Takes a fractional percent, so 12.5 of 80000 ms seeks to 10000 ms.
        double seekTime = _pec * videoDuration / 100;
        Double jumpTime = new Double(seekTime);
        mVideoView.seekTo(jumpTime.intValue());
    }

    // 手势进度
    private void onFlingVideoForward(Boolean _forward) {
        if (!btnLock) {
            // Jumps from the last polled position, which can lag up to a second behind; the seek
            // hint icon stays until the bars hide.
            if (_forward) {
                mVideoView.seekTo(_curTime + seekStep);
                forWardBtn.setVisibility(View.VISIBLE);
            } else {
                mVideoView.seekTo(_curTime - seekStep);
                backWardBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 视频分享
     */
    private void shareVideo() {
        try {
            String downUrl = "http://www.video.example/" + vid + ".html";
            String contentTxt = "我在酷玩街舞APP里看到" + _vname + "不错哦。";
            UMImage image;
            // Uses the loaded preview as thumbnail, else the set_logo drawable; the outcome goes
            // to umShareListener.
            if(screenBitmap!=null) {
                image = new UMImage(this, screenBitmap);
            }else {
                image = new UMImage(this, R.drawable.set_logo);
            }
            Log.d("LOGCAT", "share imgUrl:" + imgUrl);
            UMWeb web = new UMWeb(downUrl);
            web.setTitle("酷玩街舞视频:" + _vname);
            web.setThumb(image);
            web.setDescription(contentTxt);
            // Opens the share board for five platforms with the page link, title and description.
            new ShareAction(this).withText(contentTxt)
                    .withMedia(web)
                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(umShareListener).open();
        } catch (Exception e) {
            Log.d("LOGCAT", "playerActivity share error:" + e.toString());
        }
    }

    /**
     * 设置锁屏开关
     */
    public void setLockPatternEnabled(boolean enabled) {
        // Keeps the screen on through the window while video plays (an app cannot change the
        // system's lock setting), and lets it turn off when playback pauses, completes or the page
        // closes.
        if (enabled) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void openNext() {
        Log.d("LOGCAT", "openNext");
        // Does nothing until the related list has arrived.
        if (videoInfoU._relateList != null) {
            try {
                // Records progress before leaving; with no logged-in user the call on user throws
                // and the record is skipped.
                long _pro = _curTime * 100 / videoDuration;
                if (_pro < 0) _pro = 0;
                if (_pro > 100) _pro = 100;
                requestview(vid, user.getHead(), String.valueOf(_pro));
            } catch (Exception e) {
            }
            try {
                // Always opens the first related video in a new page.
                String nextVid = videoInfoU._relateList.getJSONObject(0).getString("id");
                openVideo(nextVid);
            } catch (Exception e) {
            }
        }
    }

    private void openNextVideo(){
        // Steps through the related list in place, advancing videoIndex, without opening a new
        // page.
        JSONArray array=videoInfoU._relateList;
        try {
            if (array != null) {
                String nextVid = videoInfoU._relateList.getJSONObject(videoIndex).getString("id");
                setTitle(videoInfoU._relateList.getJSONObject(videoIndex).getString("title"));
                videoIndex++;
                pauseVideo();
                // pauseVideo set videoPaused, so clearing it and vUrl makes goGetVideo fetch the
                // new video's address instead of resuming the old stream.
                videoPaused=false;
                vUrl="";
                vid=nextVid;
                animPlan.setVisibility(View.VISIBLE);
                loadingView.startAnim();
                //先查找是否本地存在视频
                File vFile = new File(streamDownLoadManager.getDownloadPath()+_vname+".mp4");
                if(vFile.exists()){
                    Log.d("LOGCAT","本地视频存在");
                    stopBtnSmall.setVisibility(View.VISIBLE);
                    playBtnBig.setVisibility(View.INVISIBLE);
                    playBtnSmall.setVisibility(View.INVISIBLE);
                    playVideo(streamDownLoadManager.getDownloadPath()+_vname+".mp4");
                }else {
                    checkNetState(true);
                }
                videoPaused = false;
            }
        }catch (Exception e) {
        }
    }

    private void retryPlay() {
        // Stops the failed stream, counts the retry and resolves the host again on the pool;
        // message 39 then plays vUrl from the start.
        mVideoView.stopPlayback();
        retryCount++;
        Runnable hostR = new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress adr = InetAddress.getByName("v10.hls.video.example");
                    videoInfoU.videoHost=adr.getHostAddress();
                    Log.d("LOGCAT", "ip:" + adr.getHostAddress());
                    Message msg = new Message();
                    msg.what = 39;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                }
            }
        };
        ThreadPoolUtils.execute(hostR);
    }

    /**
     * 创建相关信息列表
     */
    private void creatRelateTextList(JSONArray _infoJ) {
        try {
            // Rebuilds the overlay list from scratch, one text row per related video.
            LinearLayout.LayoutParams lpT = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpT.setMargins(2, 2, 2, 2);
            int _count = _infoJ.length();
            videoList.removeAllViews();
            for (int i = 0; i < _count; i++) {
                try {
                    JSONObject _vInfo = _infoJ.getJSONObject(i);
                    final int _vi = i;
                    String _title = _vInfo.getString("title");
                    TextView videoName = new TextView(this);
                    // Titles are cut to 10 characters and always end in "...", so "abc" shows as
                    // "· abc...".
                    videoName.setText("· " + _title.substring(0, Math.min(10, _title.length())) + "...");
                    videoName.setTextColor(getResources().getColor(R.color.white));
                    videoName.setTextSize(14);
                    videoName.setPadding(5, 5, 5, 5);
                    videoName.setBackgroundColor(getResources().getColor(R.color.color_transdark));
                    videoList.addView(videoName, lpT);
                    videoName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Each row opens its video by index in the shared related list.
                                openVideo(videoInfoU._relateList.getJSONObject(_vi).getString("id"));
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 弹出评论框
     *
     * @param type
     */
    private void showdatawindow(String type) {
        // Opens the comment window at the bottom of the page root with the current user and vid.
        wibwin = new ChatWindow(context, user, type, vid, 1000);
        wibwin.showAtLocation((View) findViewById(R.id.playid), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 单条评论页面
     * @param mainInfo
     */
    public void showSingleCommentWin(Videoinfo mainInfo){
        // Opens one comment's thread in a popup at the bottom of the page root.
        singleCommentWin=new commentPopWindow(context,user,vid,mainInfo,1000);
        singleCommentWin.showAtLocation((View) findViewById(R.id.playid), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The related fragment's request for more needs nothing here.
     */
    @Override
    public void getMore() {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Nothing happens while dragging; the seek is made once in onStopTrackingTouch.
        switch (seekBar.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks once, when the finger lifts from the bar.
        barSeek();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    private View.OnClickListener clickBtn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click keeps the bars visible for 5 more seconds; a tap on the player shows
            // them if they are hidden.
            reStartBarTimer();
            if (v.getId() == R.id.playerPlan) {
                if(vCtrlBar.getVisibility()==View.INVISIBLE) {
                    showOrHideCtrlBar(true);
                }
            }
            // The lock button always works; while locked, every other control in this listener is
            // ignored.
            if (v.getId() == R.id.screenLockBtn) {
                btnLock = !btnLock;
                if (btnLock) {
                    Toast.makeText(getApplicationContext(), "当前已锁屏", Toast.LENGTH_SHORT).show();
                    screenLockBtn.setImageResource(R.drawable.hpsd);
                } else {
                    Toast.makeText(getApplicationContext(), "屏幕已解锁", Toast.LENGTH_SHORT).show();
                    screenLockBtn.setImageResource(R.drawable.hpjs);
                }
            } else {
                if (!btnLock) {
                    switch (v.getId()) {
                        case R.id.titleBar:
                            try {
                                // In landscape the title bar returns to portrait; in portrait it
                                // closes the page.
                                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    takeFull(false);
                                } else {
                                    closeVideoPage();
                                }
                            } catch (Exception e) {
                            }
                            break;
                        case R.id.playBackSpeedBtn:
                            // Cycles 2, 0, 1, 2 through the speed table, and only after a video
                            // was prepared.
                            if (mPlayer != null) {
                                if (_speedIndex < (_playbackSpeed.length - 1)) {
                                    _speedIndex++;
                                } else {
                                    _speedIndex = 0;
                                }
                                playBackSpeedBtn.setText(_playbackSpeedString[_speedIndex]);
                                mVideoView.setPlaySpeed(_playbackSpeed[_speedIndex]);
                            }
                            break;
                        case R.id.playMirrorBtn:
                            // Toggles mirroring; the button label names the action its next press
                            // will take.
                            if (mPlayer != null) {
                                _isMirror = !_isMirror;
                                if (!_isMirror) {
                                    playMirrorBtn.setText("镜像");
                                    mVideoView.setMirror(false);
                                } else {
                                    playMirrorBtn.setText("恢复");
                                    mVideoView.setMirror(true);
                                }
                            }
                            break;
                        case R.id.playBtnBig:
                            playClick();
                            break;
                        case R.id.shareOnVBtn:// 分享
                            shareVideo();
                            break;
                        case R.id.downloadOnVBtn:
                            showDownalert();
                            break;
                        case R.id.listOnVBtn:// 视频列表
                            if (videoListScroll.getVisibility() == View.VISIBLE) {
                                videoListScroll.setVisibility(View.INVISIBLE);
                            } else {
                                videoListScroll.setVisibility(View.VISIBLE);
                            }
                            break;
                        case R.id.editABBtn:
                            // Finishing the edit starts the loop one percent past the new start
                            // and restarts the auto-hide; entering edit keeps the bars up.
                            if(abLoopEditable==false){
                                editABBtn.setImageResource(R.drawable.hp_qdxh);
                                abLoopEditable=true;
                                doubleSeekbar.setEditable(true);
                                vSeekBar.setVisibility(View.INVISIBLE);
                                stopBarTimer();
                            }else {
                                editABBtn.setImageResource(R.drawable.hp_bjxh);
                                abLoopEditable=false;
                                doubleSeekbar.setEditable(false);
                                vSeekBar.setVisibility(View.VISIBLE);
                                mVideoView.seekTo((startPoint+1) * videoDuration / 100);
                                startBarTimer();
                            }
                            break;
                        case R.id.playBtnSmall:
                            playClick();
                            break;
                        case R.id.stopBtnSmall:// 暂停视频
                            pauseVideo();
                            break;
                        case R.id.nextBtn:// 播放列表首个视频
                            openNext();
                            break;
                        case R.id.repeatBtn:// 重复类型列表
                            // Entering A-B mode opens it in edit mode, with the range bar in place
                            // of the progress bar; leaving it brings the progress bar back.
                            switch (repeatState) {
                                case 0:
                                    repeatBtn.setImageResource(R.drawable.hpdqxh);
                                    repeatState=1;
                                    editABBtn.setVisibility(View.GONE);
                                    doubleSeekbar.setVisibility(View.GONE);
                                    vSeekBar.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    repeatBtn.setImageResource(R.drawable.hpabxh);
                                    repeatState=2;
                                    editABBtn.setImageResource(R.drawable.hp_qdxh);
                                    editABBtn.setVisibility(View.VISIBLE);
                                    abLoopEditable=true;
                                    doubleSeekbar.setEditable(true);
                                    doubleSeekbar.setVisibility(View.VISIBLE);
                                    vSeekBar.setVisibility(View.INVISIBLE);
                                    stopBarTimer();
                                    break;
                                case 2:
                                    repeatBtn.setImageResource(R.drawable.hpsxbf);
                                    repeatState=0;
                                    editABBtn.setVisibility(View.GONE);
                                    doubleSeekbar.setVisibility(View.GONE);
                                    vSeekBar.setVisibility(View.VISIBLE);
                                    break;
                            }
                            break;
                        case R.id.fullBtn:// 全屏
                            takeFull(true);
                            break;
                    }
                }
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, no gesture reaches the detector from here; otherwise the starting volume
        // and brightness are captured on each press.
        if (!btnLock) {
            mDetector.onTouchEvent(event);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    currentVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    currentBright = this.getWindow().getAttributes().screenBrightness;
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        // Acts only during playback and only on mostly horizontal swipes: right jumps forward,
        // left jumps back.
        if (mVideoView.isPlaying() && videoPaused == false) {
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX > 0) {
                    //向右滑动-快进
                    onFlingVideoForward(true);
                } else if (velocityX < 0) {
                    //向左滑动-后退
                    onFlingVideoForward(false);
                }
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return true;
    }

    /**
     * 触屏手势监听
     */
    private View.OnTouchListener playerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Feeds the player area's touches to the detector and to the activity's touch
            // handling; the result decides whether the view consumes the event.
            mDetector.onTouchEvent(event);
            return onTouchEvent(event);
        }
    };

    private View.OnClickListener btnlis = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.followBtn:// 订阅
                    // Following needs a login; a logged-in user toggles between follow (12) and
                    // unfollow (13) according to followed.
                    if (user == null || Stringcommon.isblank(user.getName())) {
                        openLogin();
                    } else {
                        if (followed) {
                            getFollowInfo(13);
                        } else {
                            getFollowInfo(12);
                        }
                    }
                    break;
                case R.id.download_Btn:
                    showDownalert();
                    break;
                case R.id.unFollowBtn:// 取消订阅
                    // Both buttons of followPlan close it; only unFollowBtn sends the unfollow.
                    followPlan.setVisibility(View.GONE);
                    getFollowInfo(13);
                    break;
                case R.id.cancelBtn:// 不取消订阅
                    followPlan.setVisibility(View.GONE);
                    break;
                case R.id.userlogo:
                    openPersonalPage(uid);
                    break;
                case R.id.expendBtn:
                    // Toggles the description between descriptionMaxLine lines and all lines,
                    // swapping the icon.
                    switch (expended){
                        case 0:
                            expended=1;
                            expendBtn.setImageResource(R.drawable.bfysq);
                            vTitle.setMaxLines(Integer.MAX_VALUE);
                            break;
                        case 1:
                            expended=0;
                            expendBtn.setImageResource(R.drawable.bfyzk);
                            vTitle.setMaxLines(descriptionMaxLine);
                            break;
                    }
                    break;
                case R.id.zan_Btn:// 点赞
                    // A like is sent only if neither a like nor a dislike is recorded; without a
                    // login it goes with an empty head. The reply reaches handcontrol as message
                    // 0.
                    if (!iszan&&!iscai) {
                        if (!iszan&&!iscai) {
                            new Thread() {
                                public void run() {
                                    Message message;
                                    if (user != null && !Stringcommon.isblank(user.getName())) {
                                        iszan = UserService.zan("" + intent.getStringExtra("vid_key"), "1", user.getHead());
                                    } else {
                                        iszan = UserService.zan("" + intent.getStringExtra("vid_key"), "1", "");
                                    }
                                    message = new Message();
                                    message.what = 0;
                                    message.obj = iszan;
                                    handcontrol.sendMessage(message);
                                }
                            }.start();
                        }
                    } else {
                        Toast.makeText(context, "您已经点过赞了", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Same as zan_Btn, for the count text.
                case R.id.zant:// 点赞
                    if (!iszan&&!iscai) {
                        if (!iszan&&!iscai) {
                            new Thread() {
                                public void run() {
                                    Message message;
                                    if (user != null && !Stringcommon.isblank(user.getName())) {
                                        iszan = UserService.zan("" + intent.getStringExtra("vid_key"), "1", user.getHead());
                                    } else {
                                        iszan = UserService.zan("" + intent.getStringExtra("vid_key"), "1", "");
                                    }
                                    message = new Message();
                                    message.what = 0;
                                    message.obj = iszan;
                                    handcontrol.sendMessage(message);
                                }
                            }.start();
                        }
                    } else {
                        Toast.makeText(context, "您已经点过赞了", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.collect_Btn:// 收藏
                    // Collecting needs a login; the reply reaches handcontrol as message 2.
                    if (user == null || Stringcommon.isblank(user.getName())) {
                        showalert("此功能需要登录，您还未登录！");
                    } else {
                        if (!iscollect) {
                            new Thread() {
                                public void run() {
                                    Message message;
                                    iscollect = UserService.collect("" + intent.getStringExtra("vid_key"), user.getHead());
                                    message = new Message();
                                    message.what = 2;
                                    message.obj = iscollect;
                                    handcontrol.sendMessage(message);
                                }
                            }.start();
                        } else {
                            if (iscollect) {
                                Toast.makeText(context, "您已经收藏过了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                // Same as collect_Btn, for the label text, without the already-collected toast.
                case R.id.collectt:// 收藏
                    if (user == null || Stringcommon.isblank(user.getName())) {
                        showalert("此功能需要登录，您还未登录！");
                    } else {
                        if (!iscollect) {
                            new Thread() {
                                public void run() {
                                    Message message;
                                    iscollect = UserService.collect("" + intent.getStringExtra("vid_key"), user.getHead());
                                    message = new Message();
                                    message.what = 2;
                                    message.obj = iscollect;
                                    handcontrol.sendMessage(message);
                                }
                            }.start();
                        }
                    }
                    break;
                case R.id.commitBtn:
                    // Opens the comment input window.
                    showdatawindow("pl");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created on the main thread when the activity is built, so like, collect and state replies
     * update views there.
     */
    private Handler handcontrol = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 赞
                    // 服务器没有收下（如已经表过态）时不显示为已赞，也不加一
                    if (!(Boolean) msg.obj) break;
                    iszan = true;
                    zan.setImageResource(R.drawable.bfydzdj);
                    // The count goes up by one locally, so "12" becomes "13", and is then
                    // formatted for display.
                    curZan=String.valueOf(Integer.valueOf(curZan)+1);
                    zant.setText(mathFactory.changeCountFormat(curZan));
                    zant.setTextColor(color.color_btn);
                    break;
                case 2:// 收藏回调
                    // 服务器没有收下时不显示为已收藏
                    if (!(Boolean) msg.obj) break;
                    iscollect = true;
                    collect.setImageResource(R.drawable.bfyscdj);
                    collectt.setTextColor(color.color_btn);
                    break;
                case 3:// 视频状态，赞等
                    // Applies the server state from requestvideostate to the flags and icons,
                    // covering both the set and the unset case.
                    iszan = videosate.getDigg();
                    iscai = videosate.getBury();
                    iscollect = videosate.getIsstore();
                    if (videosate.getIsstore()) {// 收藏
                        collect.setImageResource(R.drawable.bfyscdj);
                        collectt.setTextColor(color.color_btn);
                    } else {
                        collect.setImageResource(R.drawable.bfysc);
                        collectt.setTextColor(color.color_text);
                    }
                    if (videosate.getDigg()) {//  赞
                        zan.setImageResource(R.drawable.bfydzdj);
                        zant.setTextColor(color.color_btn);
                    } else {
                        zan.setImageResource(R.drawable.bfydz);
                        zant.setTextColor(color.color_text);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reports share success or failure by a toast with the platform name; start and cancel do
     * nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(getApplicationContext(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getApplicationContext(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    // alert dialog
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Closes the notice when its OK button is pressed.
            switch (v.getId()) {
                case R.id.btnok:
                    if (teshiwindow.isShowing()) {
                        teshiwindow.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on lets the share SDK finish shares and logins that went through
        // another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 单按钮提示
     *
     * @param msg
     */
    private void showMAlert(String msg) {
        // Shows the single-button notice centred on the page root.
        teshiwindow.settishitext(msg);
        teshiwindow.showAtLocation((View) findViewById(R.id.playid), Gravity.CENTER, 0, 0);
    }

    // mmu 横幅广告
    private void setupMMuSdk() {
        // Attaches a stretched, auto-refreshing banner to adPlan through adInfoU.adMmuSDK;
        // adsMogoListener reacts to its events.
        BannerProperties bannerProperties = new BannerProperties((Activity) context, socialKey.bannerAdId, adPlan);
        bannerProperties.setStretch(true);
        bannerProperties.setManualRefresh(false);
        bannerProperties.setMMUListener(adsMogoListener);
        bannerProperties.setAcct(MmuProperties.ACCT.VIEW);
        adInfoU.adMmuSDK.attach(bannerProperties);
    }

    MMUListener adsMogoListener = new MMUListener() {
        @Override
        public void onRequestAd() {
            MMLog.i("横幅广告开始请求");

        }

        @Override
        public void onReceiveAd(ViewGroup adView) {
            MMLog.i("横幅广告请求成功");
            adPlan.setVisibility(View.VISIBLE);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            final int w_screen = dm.widthPixels;
            // The height keeps a 750:120 ratio with the screen width, so 1080 * 120 / 750 = 172
            // pixels.
            double _h = w_screen * 120 / 750;
            Double _dh = new Double(_h);
            int adHeight = _dh.intValue();
            // 按屏幕宽度设置广告容器的高度
            adPlan.getLayoutParams().height = adHeight;
        }

        @Override
        public void onInitFinish() {
            MMLog.i("横幅广告初始化完成");
        }

        @Override
        public void onFailedReceiveAd() {
            MMLog.i("横幅广告请求失败");

        }

        @Override
        public boolean onCloseAd() {
            // Returns false for the close event.
            return false;
        }

        @Override
        public void onClickAd() {
            MMLog.i("横幅广告被点击");
        }
    };

    /**
     * AlertDialog
     */
    DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Either button hides the prompt; only the positive one opens the login page.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    hidealert();
                    openLogin();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    hidealert();
                    break;
            }
        }
    };

    DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener = new DialogInterface.OnMultiChoiceClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            // which is the option's index, matching downloadChoice.
            downloadChoice[which] = isChecked;
        }

    };

    DialogInterface.OnClickListener alertDownListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    hideDownalert();
                    Log.d("LOGCAT", "list check:" + downloadChoice[0] + "-" + downloadChoice[1]);
                    // The video takes precedence: when checked, the network check runs, and music,
                    // if also checked, follows in message 33. Music alone starts at once, and
                    // nothing checked downloads nothing.
                    if (downloadChoice[0]) {
                        Toast.makeText(getApplicationContext(), "查询视频下载地址……", Toast.LENGTH_SHORT).show();
                        checkNetState(false);//下载视频
                    } else if(downloadChoice[1]) {
                        Toast.makeText(getApplicationContext(), "舞曲开始下载……", Toast.LENGTH_SHORT).show();
                        downloadMusic();//下载音乐
                    }
                    // The tip about the download list shows once per app version: oldVer defaults
                    // to 1 and is raised to the current version code when the tip shows.
                    int oldVer = sharedPreferences.getInt("oldVer", 1);
                    int _curVer=deviceInfo.getVersionCode(context);
                    if (oldVer<_curVer){
                        editor.putInt("oldVer", deviceInfo.getVersionCode(context));
                        editor.commit();
                        new AlertDialog.Builder(context)
                                .setTitle("温馨提示")
                                .setMessage("您可在“个人中心”的“下载”页面查看下载进度列表。")
                                .setPositiveButton("确定", null)
                                .show();
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    hideDownalert();
                    break;
            }
        }
    };

    private void showalert(String msg) {
        alertDialog.setMessage(msg);
        alertDialog.show();
    }

    private void hidealert() {
        alertDialog.hide();
    }

    private void showDownalert() {
        // Shows whichever download dialog was built last, the one from findView or the one from
        // message 7.
        if(DownloadAlertDialog !=null){
            DownloadAlertDialog.show();
        }
    }

    private void hideDownalert() {
        DownloadAlertDialog.hide();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Back in landscape returns to portrait, in portrait it closes the page; every key
            // returns false.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    takeFull(false);
                } else {
                    closeVideoPage();
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
