/*
 * Plays one video inside a fragment, with tap, seek-bar and fling controls, fullscreen by
 * orientation, speed and mirror toggles, three repeat modes and downloads of the video and its
 * music. setVid fetches the video's info on a pool thread and posts it to the main-thread handler
 * as what 7, which sets the title and builds the download dialog. playClick plays a local file
 * directly or, after checkNetState allows it, requests a play address (what 9) and hands it to
 * playVideo. onPrepared starts playback, seeks to the resume percentage and starts a one-second
 * timer whose what-2 ticks update progress and enforce the A-B loop. onCreateView must run before
 * onResume, because init needs the inflated views, the intent and the handler created there.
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
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.bean.Userinfo;
import com.selbemex.config.deviceInfo;
import com.selbemex.math.mathFactory;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;
import com.selbemex.net.streamDownLoadManager;
import com.selbemex.values.dimens;
import com.selbemex.view.SeekRangeBar;
import com.selbemex.view.pngAnimView;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class playerFragment extends Fragment
        implements SeekBar.OnSeekBarChangeListener,GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener {
    private String _vname = "";
    /**
     * Play address and its token query from the what-9 response; once vUrl is non-empty,
     * goGetVideo reuses both instead of asking again.
     */
    private String vUrl = "";
    private String tKey = "";
    /**
     * When true, setVid starts playback right after requesting the video's info.
     */
    private Boolean autoPlay = false;
    /**
     * True only after pauseVideo paused a playing view; playClick and goGetVideo then resume in
     * place instead of reloading or rewinding.
     */
    private boolean videoPaused = false;
    /**
     * Duration in milliseconds, read in onPrepared; it is the denominator of every
     * percentage-to-time conversion in this class.
     */
    private long videoDuration;
    /**
     * Final, so one timer serves the fragment's whole life; stopPresTimer cancels it in releaseMe.
     */
    private final Timer presTimer = new Timer();
    private TimerTask presTask;
    /**
     * handler is the main-thread receiver for codes 2, 7, 9, 33 and 37, created in initTimerTask;
     * barHandler only schedules the auto-hide of the control bar.
     */
    private Handler handler,barHandler;
    private Runnable barRunnable;
    private String imgUrl = "";
    private PLMediaPlayer mPlayer = null;
    private PLVideoTextureView mVideoView = null;
    private ImageView preImage, backBtn, exitFullBtn,
            playBtnBig, playBtnSmall,backWardBtn, forWardBtn, stopBtnSmall, fullBtn,
            repeatBtn, editABBtn, downloadOnVBtn;
    private TextView vName,curTimeTv,totleTimeTv;

    private Intent intent;
    private AudioManager mAudioManager;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * vres is the raw info response and mJson its body; _videoUrl and _downUrlInfo hold the play
     * and download address responses. All are written on pool threads and read later by handler.
     */
    private JSONObject mJson, vres,_videoUrl,_downUrlInfo;
    private Activity mainActivity;
    private Context context;
    private float currentVol,currentBright;
    private GestureDetectorCompat mDetector;
    private SeekBar vSeekBar;
    // Whether the wifi is on.
    private Boolean wifiOn = false;
    // Whether the mobile is on.
    private Boolean mobileOn = false;
    private View thisview, vTopBar, vCtrlBar, mainPlan, vTitleBar;
    private RelativeLayout playerPlan;
    private FrameLayout animPlan;
    private Userinfo user;
    private String vid, _uname;
    private String mName,mId,mUrl;
    /**
     * Milliseconds one fling jumps: 10000 is ten seconds.
     */
    private int seekStep = 10000;
    private int mMaxVolume, w_screen, h_screen;
    /**
     * Last position in milliseconds sampled by setPlayProgress; fling seeks and the pause report
     * start from it.
     */
    private long _curTime = 0;
    /**
     * Filled by the size-changed callback; while both are 0, resizeVideoView changes nothing.
     */
    private int videoWidth = 0,videoHeight = 0;
    private pngAnimView loadingView;
    private MediaController mMediaController;
    /**
     * Index 0 is the video, index 1 the music; the dialog shows these as its initial check states
     * and writes changes back through multiChoiceClickListener.
     */
    private boolean[] downloadChoice = new boolean[2];
    private boolean hasMusic=false;
    /**
     * 0 hides the view when playback ends, 1 restarts from the beginning, 2 loops between
     * startPoint and endPoint.
     */
    private int repeatState = 0;
    private AlertDialog DownloadAlertDialog;
    private SeekRangeBar doubleSeekbar;
    private TextView playMirrorBtn, playBackSpeedBtn;
    private String[] _playbackSpeedString={"0.5X","0.75X","1X"};
    /**
     * Pairs by index with _playbackSpeedString; the speed button cycles the index 2, 0, 1, 2.
     */
    private int[] _playbackSpeed={65538, 196612, 65537};
    private int _speedIndex=2;
    /**
     * Set in onPrepared; after that playClick replays by seeking to 0 instead of loading the
     * source again.
     */
    private boolean _isMirror=false,videoLoaded=false;
    /**
     * Non-empty means a downloaded file is shown: init plays it at once, pauseVideo keeps the view
     * visible and landscape keeps backBtn hidden.
     */
    private String _localPath="";

    /**
     * While abLoopEditable is true the range bar can be dragged and setPlayProgress does not
     * enforce the loop; startPoint and endPoint are percentages from 0 to 100.
     */
    private boolean abLoopEditable=false;
    private int startPoint=0;
    private int endPoint=100;


    /**
     * Main-thread target of the what-4 messages that requestview posts.
     */
    private Handler handcontrol = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
            }
        }

    };



    /**
     * Single listener for every button, dispatched by view id; backBtn leaves fullscreen by
     * requesting portrait orientation.
     */
    private View.OnClickListener clickBtn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("LOGCAT", "party player click:" + v.getId());
            switch (v.getId()) {
                case R.id.backBtn:
                    takeFull(false);
                    break;
                case R.id.playBtnBig:
                    playClick();
                    break;
                case R.id.downloadOnVBtn:
                    showDownalert();
                    break;
                // Toggles range editing: while editing, the range bar replaces the normal seek
                // bar; leaving edit mode makes setPlayProgress start enforcing the chosen range.
                case R.id.editABBtn:
                    if(abLoopEditable){
                        editABBtn.setImageResource(R.drawable.hp_bjxh);
                        abLoopEditable=false;
                        doubleSeekbar.setEditable(false);
                        vSeekBar.setVisibility(View.VISIBLE);
                    }else{
                        editABBtn.setImageResource(R.drawable.hp_qdxh);
                        abLoopEditable=true;
                        doubleSeekbar.setEditable(true);
                        vSeekBar.setVisibility(View.INVISIBLE);
                    }

                    break;
                case R.id.playBtnSmall:
                    playClick();
                    break;
                case R.id.stopBtnSmall:
                    pauseVideo();
                    break;
                // Cycles 0, 1, 2 and back to 0, changing the icon each time; entering mode 2
                // starts straight in edit mode with the range bar shown.
                case R.id.repeatBtn:
                    switch(repeatState){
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
                // Acts only once onPrepared has stored mPlayer, so taps before the first prepare
                // are ignored.
                case R.id.playMirrorBtn:
                    if(mPlayer != null){
                        _isMirror=!_isMirror;
                        if(!_isMirror){
                            playMirrorBtn.setText("镜像");
                            mVideoView.setMirror(false);
                        }else{
                            playMirrorBtn.setText("恢复");
                            mVideoView.setMirror(true);
                        }
                    }
                    break;
                // Example: starting at index 2 ("1X") the index wraps to 0 ("0.5X"), then goes to
                // 1, then back to 2; the label and the value always move together.
                case R.id.playBackSpeedBtn:
                    if(mPlayer != null){
                        if(_speedIndex<_playbackSpeed.length-1){
                            _speedIndex++;
                        }else{
                            _speedIndex=0;
                        }
                        playBackSpeedBtn.setText(_playbackSpeedString[_speedIndex]);
                        mVideoView.setPlaySpeed(_playbackSpeed[_speedIndex]);
                    }

                    break;
                case R.id.fullBtn:
                    takeFull(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Feeds every event to the gesture detector, so flings seek, and shows the hidden control bar
     * on a press; returning true keeps the rest of the gesture coming to this view.
     */
    private View.OnTouchListener playerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mDetector.onTouchEvent(event);
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    if(vCtrlBar.getVisibility() == View.INVISIBLE){
                        showOrHideCtrlBar(true);
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * which is the tapped row's index, so the array is updated in place and read when the positive
     * button is pressed.
     */
    DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener = new DialogInterface.OnMultiChoiceClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            downloadChoice[which]=isChecked;
        }
    };

    /**
     * Positive: the video download goes through the network check with isPlay false, while the
     * music download starts at once. The oldVer check shows the downloads hint once per app
     * version: the stored code (default 1) is compared with the current one and then replaced by
     * it.
     */
    DialogInterface.OnClickListener alertDownListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface aDialog, int which) {
            switch(which){
                case AlertDialog.BUTTON_POSITIVE:
                    hideDownalert();
                    Log.d("LOGCAT","list check:"+downloadChoice[0]+"-"+downloadChoice[1]);
                    if(downloadChoice[0]){
                        Toast.makeText(mainActivity, "查询视频下载地址……", Toast.LENGTH_SHORT).show();
                        checkNetState(false);
                    }
                    if(downloadChoice[1]){
                        Toast.makeText(mainActivity, "舞曲开始下载……", Toast.LENGTH_SHORT).show();
                        downloadMusic();
                    }
                    if(sharedPreferences.getInt("oldVer",1)<deviceInfo.getVersionCode(context)){
                        editor.putInt("oldVer",deviceInfo.getVersionCode(context));
                        editor.commit();
                        new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("您可在“个人中心”的“下载”页面查看下载进度列表。").setPositiveButton("确定",null).show();
                    }
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    hideDownalert();
                    break;
            }
        }
    };

    /**
     * Reacts only to the release of the back key: in landscape it returns to portrait, otherwise
     * it finishes the activity. Other keys are not consumed. getFocus registers it when a source
     * is set.
     */
    private View.OnKeyListener playerKeyListener =new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean _backBtn = false;
            if(keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP){
                try {
                    if (mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        takeFull(false);
                    } else {
                        closeParent();
                    }
                }catch (Exception e){}
                _backBtn = true;
            }
            return _backBtn;
        }
    };

    /**
     * Parses the "v_pre" extra as a resume percentage, where a missing or non-numeric value leaves
     * 0. It creates the gesture detector with this fragment as both listeners and builds the
     * handler through initTimerTask, so info requests made before onResume can still be delivered.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = getActivity();
        intent = mainActivity.getIntent();
        thisview = inflater.inflate(R.layout.playeronly_layout, container, false);
        context = mainActivity;
        _lastPre=0;
        try{
            _lastPre = Double.parseDouble(intent.getStringExtra("v_pre"));
        }catch (Exception e){}
        findView();
        mDetector = new GestureDetectorCompat(context, this);
        mDetector.setOnDoubleTapListener(this);
        mAudioManager = (AudioManager) mainActivity.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        initTimerTask();
        return thisview;
    }

    /**
     * Refreshes the logged-in user on every resume; a null mVideoView means the first resume or a
     * resume after releaseMe, and both run init.
     */
    @Override
    public void onResume() {
        Log.d("LOGCAT", "playerF onResume");
        super.onResume();
        Commdata app = (Commdata) mainActivity.getApplication();
        user = app.getLoginUser();
        if (mVideoView != null) {
            Log.d("LOGCAT", "player wait");
        } else {
            Log.d("LOGCAT", "player init");
            init();
        }
    }

    /**
     * Requests the video's info; if no user has been loaded yet by onResume, the view record is
     * skipped.
     */
    public void setVid(String _vid) {
        vid = _vid;
        getVideoInfo(vid);
        if(autoPlay){
            playClick();
        }
    }
    /**
     * Pausing here also sends the progress report when a user is logged in and the video was
     * playing.
     */
    @Override
    public void onPause() {
        Log.d("LOGCAT", "playerF onPause"+vid);
        super.onPause();
        pauseVideo();
    }

    /**
     * Recomputes the player's size and chrome for the orientation that takeFull requested.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resizePlayer();
    }

    @Override
    public void onStop() {
        Log.d("LOGCAT", "playerF onStop");
        super.onStop();
    }

    /**
     * Stops both timers and the playback before the fragment goes away.
     */
    public void onDestroy() {
        Log.d("LOGCAT", "playerF onDestroy");
        releaseMe();
        super.onDestroy();
    }

    /**
     * Looks up every view, sets the range bar to the full 0 to 100 span and adds the hidden
     * loading animation.
     */
    private void findView() {
        mainPlan = thisview.findViewById(R.id.content);
        vName = (TextView) thisview.findViewById(R.id.nameText);
        playBackSpeedBtn= (TextView) thisview.findViewById(R.id.playBackSpeedBtn);
        playMirrorBtn= (TextView) thisview.findViewById(R.id.playMirrorBtn);

        preImage = (ImageView) thisview.findViewById(R.id.preImage);
        backBtn = (ImageView) thisview.findViewById(R.id.backBtn);
        playerPlan = (RelativeLayout) thisview.findViewById(R.id.playerPlan);
        animPlan = (FrameLayout) thisview.findViewById(R.id.animPlan);
        vSeekBar = (SeekBar) thisview.findViewById(R.id.seekBar);
        vTopBar = thisview.findViewById(R.id.vTopBar);
        vCtrlBar = thisview.findViewById(R.id.vCtrlBar);
        vTitleBar = thisview.findViewById(R.id.vTitleBar);

        playBtnBig = (ImageView) thisview.findViewById(R.id.playBtnBig);
        backWardBtn = (ImageView) thisview.findViewById(R.id.backWardBtn);
        forWardBtn = (ImageView) thisview.findViewById(R.id.forWardBtn);
        playBtnSmall = (ImageView) thisview.findViewById(R.id.playBtnSmall);
        stopBtnSmall = (ImageView) thisview.findViewById(R.id.stopBtnSmall);
        repeatBtn = (ImageView) thisview.findViewById(R.id.repeatBtn);
        fullBtn = (ImageView) thisview.findViewById(R.id.fullBtn);
        editABBtn = (ImageView) thisview.findViewById(R.id.editABBtn);
        curTimeTv= (TextView) thisview.findViewById(R.id.curTimeTv);
        totleTimeTv= (TextView) thisview.findViewById(R.id.totleTimeTv);

        downloadOnVBtn= (ImageView) thisview.findViewById(R.id.downloadOnVBtn);


        doubleSeekbar=(SeekRangeBar) thisview.findViewById(R.id.doubleSeekbar);

        doubleSeekbar.setProgressHigh(100);
        doubleSeekbar.setProgressLow(0);
        doubleSeekbar.setOnSeekBarChangeListener(new SeekRangeBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekRangeBar seekBar, double progressLow, double progressHigh) {
                startPoint=(int)progressLow;
                endPoint=(int)progressHigh;
            }
        });
        loadingView = new pngAnimView(context);
        loadingView.setInfo(10, R.drawable.img_bofq_shu,false);
        animPlan.addView(loadingView);
        loadingView.setVisibility(View.INVISIBLE);


        backWardBtn.setVisibility(View.INVISIBLE);
        forWardBtn.setVisibility(View.INVISIBLE);
        stopBtnSmall.setVisibility(View.INVISIBLE);
        vTitleBar.setVisibility(View.INVISIBLE);
        vCtrlBar.setVisibility(View.INVISIBLE);
        // Advances repeatState by one step of the repeat button's cycle, so the default 0 leaves
        // the fragment in mode 1, and a setLoop(true) made before view creation ends in mode 2.
        switch(repeatState){
            case 0:
                repeatBtn.setImageResource(R.drawable.hpdqxh);
                repeatState=1;
                editABBtn.setVisibility(View.GONE);
                doubleSeekbar.setVisibility(View.GONE);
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
                break;
            case 2:
                repeatBtn.setImageResource(R.drawable.hpsxbf);
                repeatState=0;
                editABBtn.setVisibility(View.GONE);
                doubleSeekbar.setVisibility(View.GONE);
                vSeekBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Sets the preferences, the video view and its listeners. The player times out after 10 * 1000
     * ms, which is ten seconds, and uses the "mediaCodec" intent extra as its codec setting, 0
     * when that extra is missing.
     */
    private void init() {
        sharedPreferences=mainActivity.getSharedPreferences("SelbemexCoolSetting", Activity.MODE_PRIVATE);
        editor=sharedPreferences.edit();

        // Must be found before resizePlayer, which calls setDisplayAspectRatio on this view.
        mVideoView = (PLVideoTextureView) thisview.findViewById(R.id.PLVideoView);
        _lastPre=0;
        try{
            _lastPre = Double.parseDouble(intent.getStringExtra("v_pre"));
        }catch (Exception e){}
        playerPlan.setOnTouchListener(playerTouchListener);

        backBtn.setOnClickListener(clickBtn);
        playBtnBig.setOnClickListener(clickBtn);
        playBtnSmall.setOnClickListener(clickBtn);
        stopBtnSmall.setOnClickListener(clickBtn);
        repeatBtn.setOnClickListener(clickBtn);
        fullBtn.setOnClickListener(clickBtn);
        curTimeTv.setOnClickListener(clickBtn);
        totleTimeTv.setOnClickListener(clickBtn);
        downloadOnVBtn.setOnClickListener(clickBtn);
        playBackSpeedBtn.setOnClickListener(clickBtn);
        playMirrorBtn.setOnClickListener(clickBtn);
        editABBtn.setOnClickListener(clickBtn);

        resizePlayer();
        vSeekBar.setOnSeekBarChangeListener(this);
        int codec = mainActivity.getIntent().getIntExtra("mediaCodec", 0);
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("mediacodec", codec);
        mVideoView.setAVOptions(options);


        mVideoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer mp) {
                // In mode 1 playback restarts at once, in mode 2 from the start point. Otherwise
                // the whole fragment view is hidden, and videoPaused stays false, so the next
                // playClick replays from 0.
                if(repeatState==1||repeatState==2){
                    // Example in mode 2: startPoint 20 with a 300000 ms video seeks to 20 * 300000
                    // / 100 = 60000 ms.
                    mVideoView.seekTo(repeatState==2?startPoint*videoDuration/100:0);
                    mVideoView.start();
                    stopBtnSmall.setVisibility(View.VISIBLE);
                    playBtnBig.setVisibility(View.INVISIBLE);
                    playBtnSmall.setVisibility(View.INVISIBLE);
                    videoPaused = false;
                    // Keeps the screen on while playing; it may turn off again once playback
                    // stops.
                    setLockPatternEnabled(false);
                }else{
                    thisview.setVisibility(View.INVISIBLE);
                    stopBtnSmall.setVisibility(View.INVISIBLE);
                    playBtnSmall.setVisibility(View.VISIBLE);
                    playBtnBig.setVisibility(View.VISIBLE);
                    videoPaused = false;
                    setLockPatternEnabled(true);
                }
            }
        });

        // Stores the first player it sees, hides the preview and the loading animation and starts
        // playback. The resume seek runs only when 0 < _lastPre < 100: 50 with a 200000 ms video
        // seeks to 100000 ms. The progress timer starts on every prepare.
        mVideoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer mediaPlayer, int percent) {
                try {
                    Log.d("LOGCAT", "player onPrepared");
                    if (mPlayer == null) {
                        mPlayer = mediaPlayer;
                    }
                    preImage.setVisibility(View.INVISIBLE);
                    animPlan.setVisibility(View.GONE);
                    loadingView.stopAnim();
                    mVideoView.start();
                    setLockPatternEnabled(false);
                    videoDuration = mVideoView.getDuration();
                    if(_lastPre > 0 && _lastPre < 100) {
                        videoSeek(_lastPre);
                    }
                    Log.d("LOGCAT", "视频时长:" + videoDuration);
                    totleTimeTv.setText(mathFactory.ms2HMS((int) videoDuration));
                    videoLoaded=true;
                    startPresTimer();
                } catch (Exception e) {
                    Log.d("LOGCAT", "mVideoView error:" + e.toString());
                }
            }
        });

        mVideoView.setOnBufferingUpdateListener(new PLMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(PLMediaPlayer mp, int percent) {
                try {
                    int _pec =mVideoView.getBufferPercentage();
                    // A buffer reported at 99 is shown as 100 so the secondary bar reaches the
                    // end.
                    if(_pec == 99){
                        _pec = 100;
                    }
                    vSeekBar.setSecondaryProgress(_pec);
                }catch (Exception e){
                    Log.d("LOGCAT","percentage error:"+e.toString());
                }

            }
        });

        mVideoView.setOnVideoSizeChangedListener(new PLMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height) {
                Log.d("LOGCAT", "VideoSize:" + width + "_" + height);
                videoWidth = width;
                videoHeight = height;
                // Only portrait videos (width smaller than height) are rotated by 90 degrees and
                // resized; for other shapes the view keeps its layout.
                if (width < height) {
                    mVideoView.setDisplayOrientation(90);
                    mVideoView.setRotation(90);
                    resizeVideoView();
                }
            }
        });
        Log.d("LOGCAT", "init complete");
        // A local path set before the first resume plays immediately, and the download button is
        // hidden because the file is already stored.
        if(!_localPath.equals("")){
            downloadOnVBtn.setVisibility(View.INVISIBLE);
            playClick();
        }
    }

    /**
     * true gives mode 1 and false mode 0; called before view creation, findView then advances it
     * one step, and called later it takes effect at the next completion.
     */
    public void setLoop(boolean _loop){
        if(_loop){
            repeatState=1;
        }else{
            repeatState=0;
        }
    }

    /**
     * Must be set before init runs for the file to start by itself; playClick also plays this path
     * instead of the download folder.
     */
    public void setLocalPath(String _path){
        _localPath=_path;
        Log.d("LOGCAT", "_localPath："+_localPath);
    }

    /**
     * Sends the view record on a new thread; vt is "0" when info is requested and the clamped 0 to
     * 100 progress when playback is paused.
     */
    public void requestview(final String id, final String head, final String vt) {
        new Thread() {
            public void run() {
                Boolean videosate = UserService.addlookedvideo(id, head, vt);
                if (videosate != null) {
                    Message message = new Message();
                    message.what = 4;
                    message.obj = videosate;
                    handcontrol.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * Both flags are reset first, so a type with no network info stays false.
     */
    private void checkNetworkInfo() {
        mobileOn = false;
        wifiOn = false;
        ConnectivityManager conMan = (ConnectivityManager) mainActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi
        if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
            if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .getState() == NetworkInfo.State.CONNECTED) {
                wifiOn = true;
            }
        }
        // Mobile
        if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    .getState() == NetworkInfo.State.CONNECTED) {
                mobileOn = true;
            }
        }
    }

    /**
     * what 2 refreshes progress, 7 applies the info response, 9 starts the returned play address,
     * 33 queues the video download and 37 shows the bundle's "msg" as a toast.
     */
    private void initTimerTask() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        setPlayProgress();
                        break;

                    case 7:
                        try {
                            // Title falls back to "这个视频" when missing; image URL and uploader name
                            // feed the download record that what 33 builds.
                            mJson = vres.getJSONObject("body");
                            JSONObject uObject = mJson.getJSONObject("user");
                            _vname = mJson.optString("title", "这个视频");
                            setTitle(_vname);
                            imgUrl = mJson.getString("imageUrl");
                            _uname = uObject.getString("name");
                            try {
                                // Only the first music entry is used; when the array is missing or
                                // empty this throws, and the catch builds a dialog with just the
                                // video row.
                                JSONObject mJsonmusic = mJson.getJSONArray("musics").getJSONObject(0);
                                mId = mJsonmusic.getString("id");
                                mName = mJsonmusic.getString("name");
                                mUrl = mJsonmusic.getString("url");
                                hasMusic=true;
                                if(hasMusic){
                                    String[] items ={"下载视频","下载舞曲",} ;
                                    downloadChoice[0]=true;
                                    downloadChoice[1]=true;
                                    DownloadAlertDialog = new AlertDialog.Builder(context)
                                            .setTitle("请选择下载类型")
                                            .setMultiChoiceItems(items, downloadChoice,multiChoiceClickListener)
                                            .create();
                                }else{
                                    String[] items ={"下载视频",} ;
                                    downloadChoice[0]=true;
                                    downloadChoice[1]=false;
                                    DownloadAlertDialog = new AlertDialog.Builder(context)
                                            .setTitle("请选择下载类型")
                                            .setMultiChoiceItems(items, downloadChoice,multiChoiceClickListener)
                                            .create();
                                }
                                DownloadAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", alertDownListener);
                                DownloadAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", alertDownListener);
                            }catch (Exception e){
                                String[] items ={"下载视频",} ;
                                downloadChoice[0]=true;
                                downloadChoice[1]=false;
                                DownloadAlertDialog = new AlertDialog.Builder(context)
                                        .setTitle("请选择下载类型")
                                        .setMultiChoiceItems(items, downloadChoice,multiChoiceClickListener)
                                        .create();
                                DownloadAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", alertDownListener);
                                DownloadAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", alertDownListener);
                            }


                        } catch (Exception e) {
                            Log.d("LOGCAT", "Exception:" + e.toString());
                        }
                        break;

                    // The play address is built as url?token&start=0; any missing field lands in
                    // the catch, which stops the loading and shows the failure toast.
                    case 9:
                        try {
                            tKey = _videoUrl.getString("t");
                            vUrl = _videoUrl.getString("url");
                            playVideo(vUrl + "?" + tKey + "&start=0");
                        } catch (Exception e) {
                            // no play address came (a refused or incomplete answer): the loading
                            // stops and the user is told
                            animPlan.setVisibility(View.GONE);
                            loadingView.stopAnim();
                            stopBtnSmall.setVisibility(View.INVISIBLE);
                            playBtnSmall.setVisibility(View.VISIBLE);
                            playBtnBig.setVisibility(View.VISIBLE);
                            Toast.makeText(context, "视频加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // Builds the record for the download manager, with the download URL as
                    // url?token, and shows the text the manager returns.
                    case 33:
                        try{
                            JSONObject downInfo=new JSONObject();
                            downInfo.put("imageUrl",imgUrl);
                            downInfo.put("vid",vid);
                            downInfo.put("vname",_vname);
                            downInfo.put("uname",_uname);
                            String _downUrl=_downUrlInfo.optString("url","")+"?"+_downUrlInfo.optString("t","");
                            downInfo.put("downUrl",_downUrl);
                            String downInfoStr=streamDownLoadManager.downloadVideo(downInfo);
                            Toast.makeText(context, downInfoStr, Toast.LENGTH_SHORT).show();
                        }catch (Exception e){}
                        break;

                    case 37:
                        Log.d("LOGCAT", "addOJ msg:" + msg.getData().getString("msg"));
                        Toast.makeText(context, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                        break;


                }
                super.handleMessage(msg);
            }
        };
        // Posted five seconds after the controls appear, so they hide unless another touch
        // restarts the timer.
        barRunnable = new Runnable() {
            @Override
            public void run() {
                showOrHideCtrlBar(false);
            }
        };
    }

    /**
     * Reads the vid field, which setVid assigns just before; the result reaches the handler only
     * if it is non-null and releaseMe has not cleared the handler.
     */
    private void getVideoInfo(String _vid) {
        if (user != null) {
            requestview(vid, user.getHead(), "0");
        }
        Runnable videoInfoRun = new Runnable() {
            public void run() {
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
    /**
     * Resume percentage from the "v_pre" extra; onPrepared seeks to it only when it lies strictly
     * between 0 and 100.
     */
    private double _lastPre;
    /**
     * Needs external storage; the download address is fetched on a pool thread and queued by the
     * handler's what-33 case.
     */
    private void downloadVideo(){
        if(deviceInfo.getSdcard()){
            Runnable downloadInfoRun = new Runnable() {
                @Override
                public void run() {
                    _downUrlInfo=httpData.getVideoDownloadInfo(vid);
                    if(_downUrlInfo != null&&handler != null){
                        Message msg=new Message();
                        msg.what = 33;
                        handler.sendMessage(msg);
                    }
                }
            };
            ThreadPoolUtils.execute(downloadInfoRun);
        }else{
            Toast.makeText(context, "无外部存储器，无法保存视频。", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Uses the music fields set by what 7, so it runs on the calling thread without a network
     * request of its own.
     */
    private void downloadMusic(){
        if(deviceInfo.getSdcard()){
            try{
                JSONObject downInfo=new JSONObject();
                downInfo.put("downUrl",mUrl);
                downInfo.put("vid",mId);
                downInfo.put("vname",mName);
                String downInfoStr=streamDownLoadManager.downloadMusic(downInfo);
                Toast.makeText(context, downInfoStr, Toast.LENGTH_SHORT).show();
            }catch (Exception e){}
        }else{
            Toast.makeText(context, "无外部存储器，无法保存舞曲。", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Landscape hides the status bar on SDK above 10 and makes the panel dimens.curWidth tall.
     * Portrait shows the status bar and uses a 16:9 height, computed in int arithmetic: a width of
     * 1080 gives 9720 / 16 = 607.
     */
    private void resizePlayer() {

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (deviceInfo.getSdkVer() > 10) {
                mainPlan.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            if(_localPath.equals("")){
                backBtn.setVisibility(View.VISIBLE);
            }

        } else {
            if (deviceInfo.getSdkVer() > 10) {
                mainPlan.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            backBtn.setVisibility(View.GONE);
        }
        w_screen = dimens.curWidth;
        h_screen = dimens.curHeight;
        double _h = (w_screen * 9) / 16;
        Double _dh = new Double(_h);
        int topPic_height = _dh.intValue();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playerPlan.getLayoutParams().height = w_screen;
            vTopBar.setVisibility(View.VISIBLE);
        } else {
            playerPlan.getLayoutParams().height = topPic_height;
            vTopBar.setVisibility(View.GONE);
        }
        resizeVideoView();
        mVideoView.setDisplayAspectRatio(3);

    }

    /**
     * Acts only for portrait videos, which are rotated 90 degrees, so width and height swap roles.
     * Landscape, width 1920, video 720x1280: height = 720 * 1920 / 1280 = 1080. Portrait, width
     * 1080: view width 607, height = 720 * 607 / 1280 = 341.
     */
    private void resizeVideoView() {
        Log.d("LOGCAT", "planSize:" + playerPlan.getMeasuredWidth() + "-" + playerPlan.getY() + "_" + playerPlan.getPivotX());
        if (videoWidth < videoHeight) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.d("LOGCAT", "ORIENTATION_LANDSCAPE");
                mVideoView.getLayoutParams().width = dimens.curWidth;
                int viewHeight = videoWidth * dimens.curWidth / videoHeight;
                mVideoView.getLayoutParams().height = viewHeight;
            } else {
                Log.d("LOGCAT", "!!!!ORIENTATION_LANDSCAPE");
                int videoViewHight = new Double(dimens.curWidth * 9 / 16).intValue();

                mVideoView.getLayoutParams().width = videoViewHight;
                mVideoView.getLayoutParams().height = videoWidth * videoViewHight / videoHeight;
            }
        }
    }

    /**
     * Three paths: a paused video resumes, a prepared one restarts from 0, and otherwise the
     * loading animation starts and a stored file plays, else the network path runs. Without a
     * local path the file is the download folder plus the title plus ".mp4".
     */
    private void playClick() {
        Log.d("LOGCAT", "videoPaused:" + videoPaused);
        thisview.setVisibility(View.VISIBLE);
        if (videoPaused) {
            mVideoView.start();
            stopBtnSmall.setVisibility(View.VISIBLE);
            playBtnBig.setVisibility(View.INVISIBLE);
            playBtnSmall.setVisibility(View.INVISIBLE);
            setLockPatternEnabled(false);
        } else {
            if(videoLoaded){
                mVideoView.seekTo(0);
                mVideoView.start();
                stopBtnSmall.setVisibility(View.VISIBLE);
                playBtnBig.setVisibility(View.INVISIBLE);
                playBtnSmall.setVisibility(View.INVISIBLE);
                setLockPatternEnabled(false);
            }else{
                animPlan.setVisibility(View.VISIBLE);
                loadingView.startAnim();
                String vPath;
                if(_localPath.equals("")){
                    vPath = streamDownLoadManager.getDownloadPath() + _vname + ".mp4";
                }else{
                    vPath=_localPath;
                }
                File vFile = new File(vPath);
                if (vFile.exists()) {
                    Log.d("LOGCAT", "本地视频存在");
                    stopBtnSmall.setVisibility(View.VISIBLE);
                    playBtnBig.setVisibility(View.INVISIBLE);
                    playBtnSmall.setVisibility(View.INVISIBLE);
                    playVideo(vPath);
                } else {
                    checkNetState(true);
                }
            }
        }
        videoPaused = false;
    }

    private void setTitle(String _name) {
        vName.setText(_name);
    }


    /**
     * Only requests the orientation; the new layout is applied when onConfigurationChanged calls
     * resizePlayer.
     */
    private void takeFull(Boolean _full) {
        if (_full) {
            fullBtn.setVisibility(View.GONE);
            mainActivity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            fullBtn.setVisibility(View.VISIBLE);
            mainActivity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Wi-Fi always passes; mobile data passes only when the "notOnlyWifi" preference is 1,
     * otherwise a toast names the blocked action. isPlay chooses between playing and downloading
     * the video.
     */
    private void checkNetState(boolean isPlay){
        checkNetworkInfo();
        int netPass = sharedPreferences.getInt("notOnlyWifi", 0);
        if (wifiOn || mobileOn) {
            if (wifiOn) {
                if (isPlay) {
                    goGetVideo();
                } else {
                    downloadVideo();
                }
            } else if (netPass == 1) {
                if (isPlay) {
                    goGetVideo();
                } else {
                    downloadVideo();
                }
            } else {
                if (isPlay) {
                    Toast.makeText(context, "您的当前设置仅允许在wifi环境下观看视频", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, "您的当前设置仅允许在wifi环境下下载视频", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if(isPlay){
                Toast.makeText(context, "当前无网络，无法播放视频。", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(context, "当前无网络，无法下载视频。", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * The play address is requested only while vUrl is empty; later calls reuse it with the token
     * but without start=0. A paused video resumes instead.
     */
    private void goGetVideo() {
        Log.d("LOGCAT", "goGetVideo:" + vUrl + "!" + mVideoView.isPlaying() + "-" + videoPaused);
        stopBtnSmall.setVisibility(View.VISIBLE);
        playBtnBig.setVisibility(View.INVISIBLE);
        playBtnSmall.setVisibility(View.INVISIBLE);
        if (!mVideoView.isPlaying() && !videoPaused) {
            if (vUrl.equals("")) {
                Runnable videoUrlRun = new Runnable() {
                    public void run() {
                        Log.d("LOGCAT", "goGetVideo:" + vid);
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
                playVideo(vUrl + "?" + tKey);
            }
        } else if (videoPaused) {
            mVideoView.start();
            videoPaused = false;
            setLockPatternEnabled(false);
        }
    }

    public void play() {
        playClick();

    }

    /**
     * getFocus registers the back-key handling first; setVideoPath starts preparing, and
     * onPrepared starts the playback.
     */
    public void playVideo(String _url) {
        if (_url != "") {
            getFocus();
            Log.d("LOGCAT", "play hls:" + _url);
            mVideoView.setVideoPath(_url);
            loadingView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Streaming playback also hides the fragment view. The progress report is clamped to 0 to 100:
     * 30000 ms into a 120000 ms video sends 25.
     */
    private void pauseVideo() {
        if (mVideoView != null) {
            if(_localPath.equals("")){
                thisview.setVisibility(View.INVISIBLE);
            }
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                stopBtnSmall.setVisibility(View.INVISIBLE);
                playBtnSmall.setVisibility(View.VISIBLE);
                playBtnBig.setVisibility(View.VISIBLE);
                videoPaused = true;
                setLockPatternEnabled(true);
                if (user != null) {
                    long _pro = _curTime * 100 / videoDuration;
                    if (_pro < 0) {
                        _pro = 0;
                    }
                    if (_pro > 100) {
                        _pro = 100;
                    }
                    requestview(vid, user.getHead(), String.valueOf(_pro));
                }
            }
        }
    }

    /**
     * Stopping the progress timer also clears the handler, so late pool-thread results are
     * dropped; nulling mVideoView makes a later onResume run init again.
     */
    public void releaseMe() {
        stopPresTimer();
        stopBarTimer();
        Log.d("LOGCAT", "release mPlayer");
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView = null;
        }

        videoPaused = false;
        if (loadingView != null) {
            loadingView.releaseBitmap(true);
        }
    }

    /**
     * Showing starts the five-second auto-hide; the edit button reappears only in A-B mode. Hiding
     * also clears the fling arrows and cancels the pending hide.
     */
    private void showOrHideCtrlBar(Boolean _show) {
        if (_show) {
            vTitleBar.setVisibility(View.VISIBLE);
            vCtrlBar.setVisibility(View.VISIBLE);
            if(repeatState==2){
                editABBtn.setVisibility(View.VISIBLE);
            }
            startBarTimer();
        } else {
            vTitleBar.setVisibility(View.INVISIBLE);
            vCtrlBar.setVisibility(View.INVISIBLE);
            backWardBtn.setVisibility(View.INVISIBLE);
            forWardBtn.setVisibility(View.INVISIBLE);
            editABBtn.setVisibility(View.INVISIBLE);
            stopBarTimer();
        }
    }

    /**
     * Clearing pending callbacks before posting gives each touch a fresh five seconds instead of a
     * hide left over from an earlier touch.
     */
    private void startBarTimer() {
        if (barHandler == null) {
            barHandler = new Handler();
        } else {
            barHandler.removeCallbacksAndMessages(null);
        }
        barHandler.postDelayed(barRunnable, 5 * 1000);
    }

    private void stopBarTimer() {
        if (barHandler != null) {
            barHandler.removeCallbacksAndMessages(null);
            barHandler = null;
        }
    }

    /**
     * Runs on the timer's own thread, so it only posts what 2 to the handler: first after 1000 ms,
     * then every 1000 ms.
     */
    private void startPresTimer() {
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
        presTimer.schedule(presTask, 1000, 1000);
    }

    private void stopPresTimer() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (presTimer != null) {
            presTimer.cancel();
        }
        if (presTask != null) {
            presTask.cancel();
            presTask = null;
        }
    }

    /**
     * Updates the time, the seek bar and _curTime while playing. A-B example, range 20 to 60: 61%
     * jumps to 21%, and 14% jumps because 20 > 19, while 16% stays because 20 > 21 fails. Landing
     * at start + 1 keeps the next tick inside the range.
     */
    private void setPlayProgress() {
        try {
            if (mVideoView != null&&mVideoView.isPlaying()) {
                _curTime = mVideoView.getCurrentPosition();
                long _pro = _curTime * 100 / videoDuration;
                curTimeTv.setText(mathFactory.ms2HMS((int)_curTime));
                vSeekBar.setProgress((int) _pro);
                // In A-B loop mode, jump back to the start point once playback leaves the range
                if(repeatState==2&&!abLoopEditable&&(endPoint<=_pro||startPoint>5+_pro)){
                    mVideoView.seekTo((startPoint+1)*videoDuration/100);
                }
            }
        }catch (Exception e){

        }

    }

    /**
     * The product is taken in long arithmetic: progress 40 with a 250000 ms video seeks to 100000
     * ms.
     */
    private void barSeek() {
        double seekTime = vSeekBar.getProgress() * videoDuration / 100;
        Double jumpTime = new Double(seekTime);
        mVideoView.seekTo(jumpTime.intValue());
    }

    /**
     * Example: 25 with a 400000 ms video seeks to 100000 ms.
     */
    private void videoSeek(double _pec){
        double seekTime = videoDuration * _pec / 100;
        Double jumpTime = new Double(seekTime);
        mVideoView.seekTo(jumpTime.intValue());
    }

    /**
     * Jumps by seekStep from the last sampled position, which can be up to a second old; the arrow
     * shown stays until the control bar hides.
     */
    private void onFlingVideoForward(Boolean _forward) {
        if (_forward) {
            mVideoView.seekTo(_curTime + seekStep);
            forWardBtn.setVisibility(View.VISIBLE);
        } else {
            mVideoView.seekTo(_curTime - seekStep);
            backWardBtn.setVisibility(View.VISIBLE);
        }
    }

    public void setLockPatternEnabled(boolean enabled) {
        // Keeps the screen on through the window while playing (an app cannot change the
        // system's lock setting), and lets it turn off once playback stops.
        if (enabled) {
            mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }



    /**
     * Dragging does not seek; the seek happens once, on release, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekBar:
                break;

            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        barSeek();
    }

    /**
     * Returning true here lets the detector go on to report the fling.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }


    /**
     * Acts only while playing and only on flings that are more horizontal than vertical: rightward
     * goes forward, leftward goes back.
     */
    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2,
                           float velocityX, float velocityY) {
        if (mVideoView.isPlaying() && !videoPaused) {
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX > 0) {
                    onFlingVideoForward(true);
                } else if (velocityX < 0) {
                    onFlingVideoForward(false);
                }
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }



    /**
     * Forwards results to the sharing library so its own flows can finish.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(mainActivity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The dialog exists only after the what-7 case ran, so taps before that do nothing.
     */
    private void showDownalert(){
        if(DownloadAlertDialog !=null){
            DownloadAlertDialog.show();
        }
    }

    /**
     * Hides rather than dismisses, so the same dialog and its choices can be shown again.
     */
    private void hideDownalert(){
        DownloadAlertDialog.hide();
    }

    private void closeParent() {
        mainActivity.finish();
    }

    /**
     * Key events reach only the focused view, so the back key handling needs focus in touch mode.
     */
    private void getFocus(){
        thisview.setFocusableInTouchMode(true);
        thisview.requestFocus();
        thisview.setOnKeyListener(playerKeyListener);
    }
}
