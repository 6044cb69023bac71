/*
 * Drives the account tab: it reads the logged-in user from the application object, fills the
 * header with name, sex icon, avatar and cover, and sends each menu tap to its screen. When there
 * is no user with a non-blank name, gated taps go to the login screen instead. Slow work such as
 * the avatar download and the unread-news check runs off the main thread and reports back to
 * mHandle by message code, so the views are changed on the main thread. Changing the cover is a
 * chain of activity results: pick or shoot a photo (request 1 or 2), crop it (request 3), then
 * show, save and upload it. The host activity must implement userAct.
 */
package com.selbemex.boosjcool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.baidu.location.BDLocation;
import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.asynctask.MyTask;
import com.selbemex.bean.Userinfo;
import com.selbemex.config.deviceInfo;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;
import com.selbemex.net.imageLoader;
import com.selbemex.values.dimens;
import com.selbemex.view.ClipCircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class userFragment extends Fragment {
    /**
     * Contract for the host activity; onAttach casts the activity to it and throws if it does not
     * match. In this fragment only openSetting is called.
     */
    public interface userAct {
        BDLocation getlocation();
        void startdingwei();
        void openPage(int pindex);
        void openSetting();
    }
    private View thisview;
    private Activity mainActivity;
    private Context context;
    private Userinfo user;
    private TextView username_user;
    private TextView name_user;
    private LinearLayout pageHead;
    private LinearLayout meDownload;
    private TextView reg_user;
    private ImageView me_gril;
    private ImageView me_boy;
    private ImageView newsDot;
    private ImageView newsBtn;
    private LinearLayout chuanline;
    private LinearLayout personBtn;
    private LinearLayout shareBtn;
    private LinearLayout myvideo;
    private LinearLayout myFans;
    private LinearLayout suggest;
    /**
     * Avatar bitmap written by the loader thread and read by the main thread when message 2
     * arrives.
     */
    private Bitmap imgbmp;
    /**
     * Cropped cover image set by setPicToView, which also saves it and hands it to the upload.
     */
    private Bitmap changeBitmap;
    /**
     * Written by the news-check thread and read when message 6 arrives; the dot is shown only if
     * it is true.
     */
    private boolean ishavanews = false;
    private userAct mCallback;
    /**
     * Extra user and device details for feedback, built when the suggest row is tapped and read
     * 500 ms later by openOrGet.
     */
    private JSONObject phoneInfo;
    private Handler mHandle;
    private ClipCircleImageView userimg;
    /**
     * The activity and context are stored before init, because init and initUser need them to
     * reach the application object and resources.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = getActivity();
        context = mainActivity;
        thisview = inflater.inflate(R.layout.user, container, false);
        init();
        return thisview;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Reapplies an avatar already cached on the user each time the fragment starts, so no
        // download is needed.
        if (user!=null && user.getBitmapImage()!=null){
            userimg.setImageBitmap(user.getBitmapImage());
        }
    }
    /**
     * All view lookups must come before initUser, which writes into these views.
     */
    public void init() {
        username_user = (TextView) thisview.findViewById(R.id.username_user);
        name_user = (TextView) thisview.findViewById(R.id.name_user);
        suggest = (LinearLayout) thisview.findViewById(R.id.suggest);
        meDownload = (LinearLayout) thisview.findViewById(R.id.meDownload);
        userimg = (ClipCircleImageView) thisview.findViewById(R.id.userImg);
        reg_user = (TextView)thisview.findViewById(R.id.reg_user);
        me_gril = (ImageView)thisview.findViewById(R.id.me_gril);
        me_boy = (ImageView)thisview.findViewById(R.id.me_boy);
        newsBtn =(ImageView)thisview.findViewById(R.id.newsBtn);
        myvideo = (LinearLayout)thisview.findViewById(R.id.myvideo);
        chuanline = (LinearLayout)thisview.findViewById(R.id.chuanline);
        pageHead = (LinearLayout)thisview.findViewById(R.id.pageHead);
        myFans = (LinearLayout)thisview.findViewById(R.id.myFans);
        personBtn = (LinearLayout)thisview.findViewById(R.id.personBtn);
        shareBtn = (LinearLayout)thisview.findViewById(R.id.shareBtn);
        newsDot = (ImageView) thisview.findViewById(R.id.newsDot);
        // The news dot stays hidden until the news check reports news or the news screen is
        // opened.
        newsDot.setVisibility(View.INVISIBLE);
        myFans.setOnClickListener(clickBtn);
        personBtn.setOnClickListener(clickBtn);
        shareBtn.setOnClickListener(clickBtn);
        chuanline.setOnClickListener(clickBtn);
        username_user.setOnClickListener(clickBtn);
        pageHead.setOnClickListener(clickBtn);
        suggest.setOnClickListener(clickBtn);
        reg_user.setOnClickListener(clickBtn);
        meDownload.setOnClickListener(clickBtn);
        newsBtn.setOnClickListener(clickBtn);
        myvideo.setOnClickListener(clickBtn);
        thisview.findViewById(R.id.settingBtn).setOnClickListener(clickBtn);
        // 长按头部换封面：弹出拍照/相册，结果在 onActivityResult 里裁剪、显示、上传
        pageHead.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // Only a logged-in user gets the picker. Returning true in every case consumes the
                // long press, so the header's click action does not also run.
                if (user != null && !Stringcommon.isblank(user.getName())) {
                    coverWin = new SelectPicPopupWindow(mainActivity, coverClick, null);
                    coverWin.showAtLocation(thisview, Gravity.BOTTOM, 0, 0);
                }
                return true;
            }
        });
        initUser();
        // Main-thread handler for the background jobs. Code 0 shows the server text under
        // "signMsg", code 1 applies changeBitmap as the cover, code 2 shows imgbmp as the avatar,
        // and code 6 shows the news dot.
        mHandle = new Handler() {
            public void handleMessage(Message msg) {
                String _msg;
                Bundle b;
                switch (msg.what) {
                    case 0:
                        b = msg.getData();
                        _msg = b.getString("signMsg");
                        Toast.makeText(context, _msg, Toast.LENGTH_SHORT).show();
                        // When the server text is the "please log in first" notice, the login
                        // screen opens right after the toast.
                        if (_msg.equals("请先登录")){
                            openLogin(true);
                        }
                        break;
                    case 1:
                        user.setCoverImage(changeBitmap);
                        pageHead.setBackgroundDrawable(new BitmapDrawable(changeBitmap));
                        break;
                    case 2:
                        userimg.setImageBitmap(imgbmp);
                        break;
                    case 6:
                        if (ishavanews){
                            newsDot.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        Log.d("LOGCAT", "message init in user");
    }
    /**
     * Runs from init and again on every onResume, so a login or logout done on another screen
     * shows up when the user comes back.
     */
    public void initUser() {
        Commdata app = (Commdata) mainActivity.getApplication();
        user = app.getLoginUser();
        // The avatar is a square of 120 units scaled by appScale. For example, a scale of 1.5
        // gives 180.0, and intValue makes it 180 px; a scale of 1.33 gives 159.6, which truncates
        // to 159.
        double _h =  120.0*dimens.appScale;
        double _w = 120.0*dimens.appScale;
        final Double _dh = new Double(_h);
        final Double _dw = new Double(_w);
        userimg.getLayoutParams().height = _dh.intValue();
        userimg.getLayoutParams().width = _dw.intValue();
        // The same logged-in test, a user object with a non-blank name, gates every member-only
        // action in this fragment.
        if (user != null && !Stringcommon.isblank(user.getName())) {
            addUid2Umeng();
            // Hands the user's head value to httpData as the passport for later requests.
            httpData.setPassport(user.getHead());
            username_user.setVisibility(View.GONE);
            reg_user.setVisibility(View.GONE);
            name_user.setVisibility(View.VISIBLE);
            name_user.setText(user.getName());
            // A null sex or "女" shows the girl icon; any other value shows the boy icon.
            if (user.getSex() != null && !user.getSex().equals("女")) {
                me_gril.setVisibility(View.GONE);
                me_boy.setVisibility(View.VISIBLE);
            } else{
                me_boy.setVisibility(View.GONE);
                me_gril.setVisibility(View.VISIBLE);
            }
            if (user!=null){
                if (user.getBitmapImage()!=null){
                    userimg.setImageBitmap(user.getBitmapImage());
                }else{
                    // The download is scaled to the avatar's own size. Message 2 is sent only when
                    // a bitmap came back, so a failed download leaves the current image in place.
                    try {
                        Runnable bmpR = new Runnable() {
                            public void run() {
                                imgbmp = imageLoader.returnBitMap(user.getImageUrl(), _dw.intValue(), _dh.intValue());
                                if (imgbmp!=null){
                                    Message msg = new Message();
                                    msg.what = 2;
                                    mHandle.sendMessage(msg);
                                }
                            }
                        };
                        ThreadPoolUtils.execute(bmpR);
                    }catch (Exception e){}
                }
            }
        } else {

            // Logged-out state: the login and register links and the default avatar are shown, and
            // the name and both sex icons are hidden.
            username_user.setVisibility(View.VISIBLE);
            me_boy.setVisibility(View.GONE);
            me_gril.setVisibility(View.GONE);
            reg_user.setVisibility(View.VISIBLE);
            name_user.setVisibility(View.GONE);
            userimg.setImageDrawable(getResources().getDrawable(R.drawable.grzx_mrtx));
        }
    }
    /**
     * One listener serves every row. Member-only rows call openLogin(true) for visitors, so the
     * visitor sees a toast before the login screen opens.
     */
    private View.OnClickListener clickBtn = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.personBtn:
                    if (user==null || Stringcommon.isblank(user.getName())){
                        openLogin(true);
                    }else{
                        try {
                            openPersonalPage(user.getId());
                        }catch (Exception e){}
                    }
                    break;
                case R.id.shareBtn:
                    shareApp();
                    break;
                case R.id.pageHead:
                    // A visitor who taps the header goes to login without the toast. A member
                    // opens the profile screen with type "upinfo".
                    if (user==null || Stringcommon.isblank(user.getName())){
                        openLogin(false);
                    }else{
                        intent = new Intent();
                        intent.setClass(context, Person_CenterActivity.class);
                        intent.putExtra("type", "upinfo");
                        startActivity(intent);
                    }
                    break;
                case R.id.newsBtn:
                    if (user==null || Stringcommon.isblank(user.getName())){
                        openLogin(true);
                    }else{
                        // Opening the news screen clears the dot. It can be shown again on the
                        // next resume.
                        newsDot.setVisibility(View.INVISIBLE);
                        intent = new Intent(mainActivity.getApplication(), NewsItemActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.username_user:
                    openLogin(false);
                    break;
                case R.id.reg_user:
                    intent = new Intent();
                    intent.setClass(context, registerPhoneActivity.class);
                    startActivity(intent);
                    break;
                case R.id.myvideo:
                    if (user==null || Stringcommon.isblank(user.getName())){
                        openLogin(true);
                    }else{
                        intent = new Intent();
                        intent.setClass(context, VideosManageActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.chuanline:
                    if (user==null || Stringcommon.isblank(user.getName())){
                        openLogin(true);
                    }else{
                        intent = new Intent();
                        intent.setClass(context, UploadvideoActivity.class);
                        startActivity(intent);
                    }
                    break;
                // Downloads and registration open without any login check.
                case R.id.meDownload:
                    intent = new Intent(context, downloadActivity.class);
                    startActivity(intent);
                    break;
                case R.id.myFans:
                    if (user==null || Stringcommon.isblank(user.getName())){
                        openLogin(true);
                    }else {
                        intent = new Intent();
                        intent.setClass(context, MyFansActivity.class);
                        intent.putExtra("userid", user.getId());
                        startActivity(intent);
                    }
                    break;
                case R.id.suggest:
                    // Members are sent with their id and name; visitors are sent as id "0" with
                    // the guest nickname. A JSON error is swallowed, so feedback still opens with
                    // whatever fields were added.
                    phoneInfo = new JSONObject();
                    try{
                        if (user!=null && Stringcommon.isNotblank(user.getName())){
                            phoneInfo.put("userID", user.getId());
                            phoneInfo.put("nickName", user.getName());
                        }else{
                            phoneInfo.put("userID", "0");
                            phoneInfo.put("nickName", "游客");
                        }
                        phoneInfo.put("IP", deviceInfo.getIpAddress());
                    }catch (Exception e){}
                    openOrGet(true);
                    break;
                case R.id.settingBtn:
                    // Settings are opened by the host activity, not by this fragment.
                    mCallback.openSetting();
                    break;
            }
        }
    };
    /**
     * Kept in a field so coverClick can dismiss the same popup that the long press opened.
     */
    private SelectPicPopupWindow coverWin;
    /**
     * 拍照存到 cacheRoot 的 fengmian.jpg（请求 2），或从相册选取（请求 1）。
     */
    private View.OnClickListener coverClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Both branches dismiss the popup first. The request code tells onActivityResult
            // whether to read the photo from the result intent or from the file.
            coverWin.dismiss();
            if (v.getId() == R.id.take_usepic) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(deviceInfo.cacheRoot + "fengmian.jpg")));
                startActivityForResult(intent, 2);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
            }
        }
    };
    /**
     * Shares a web card with the app logo as the thumbnail, a title and a description. Any
     * exception while building it is only logged, so a failed share never leaves this screen.
     */
    private void shareApp(){
        try{
            final UMImage image = new UMImage(mainActivity, R.drawable.set_logo);
            UMWeb web = new UMWeb("http://www.app-site.example/download/index_cool.html");
            web.setTitle("酷玩街舞一个让你尖叫的APP！");
            web.setThumb(image);
            web.setDescription("酷玩街舞APP下载");
            // The share panel offers five targets, and its outcome arrives in umShareListener.
            new ShareAction(mainActivity).withText("酷玩街舞APP下载").withMedia(web)
                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(umShareListener).open();
        }catch (Exception e){
            Log.d("LOGCAT","user share error:"+e.toString());
        }
    }
    /**
     * Opens the profile page for the given id, passed in the "_pid" extra.
     */
    private void openPersonalPage(String _id) {
        Intent intent = new Intent(mainActivity, personalPage.class);
        intent.putExtra("_pid",_id);
        startActivity(intent);
    }
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            // Success and failure toasts name the platform. Start and cancel are ignored.
            Toast.makeText(mainActivity.getApplicationContext(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mainActivity.getApplicationContext(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
    /**
     * The toast explains why login is needed and is skipped when the user chose to log in. The
     * login screen opens either way.
     */
    private void openLogin(Boolean showToast) {
        if (showToast) {
            Toast.makeText(context, "此功能需要登录，您还未登录！", Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        startActivity(intent);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails early if the host does not implement userAct, because the settings action and
            // the fragment's contract depend on it.
            mCallback = (userAct) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement getImageInfoListener");
        }
    }
    @Override
    public void onResume() {
        Log.d("LOGCAT", "user onResume");
        super.onResume();
        // The user is re-read before the news check, so the check uses the current login.
        // Analytics resume and pause are paired in onResume and onPause.
        initUser();
        ishavanewsdata();
        MobclickAgent.onResume(mainActivity);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mainActivity);
    }
    /**
     * Request codes: 1 is a gallery pick, 2 is a camera shot and 3 is a crop. A cancelled step
     * ends the chain, and the super call runs for every code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d("LOGCAT", "requestCode:"+requestCode);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d("ddd", "www==直接从相册获取");
                    // A gallery result is cropped only when it carries an image URI.
                    if (data != null && data.getData() != null) {
                        startPhotoZoom(data.getData());
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d("ddd", "www==调用相机拍照时");
                    // A camera result is read from the file the capture intent was told to write,
                    // and it is cropped only if that file exists.
                    File temp = new File(deviceInfo.cacheRoot+"fengmian.jpg");
                    if (temp.exists()){
                        Uri mImageCaptureUri = Uri.fromFile(temp);
                        startPhotoZoom(mImageCaptureUri);
                    }
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        setPicToView(data);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Asks the system crop screen for a 2:1 cut returned as bitmap data (request 3). The size uses
     * the whole part of appScale: a scale of 1.5 gives 1 and so 480×240, and a scale of 2.0 gives
     * 960×480.
     */
    public void startPhotoZoom(Uri uri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        int w = dimens.appScale.intValue() * 480;
        int h = dimens.appScale.intValue() * 240;
        intent.putExtra("outputX", w);
        intent.putExtra("outputY", h);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }
    /**
     * The cropped bitmap is shown and stored on the user at once. The upload runs only after
     * saveMyBitmap has written the PNG that it sends, passing the user's head value first.
     */
    private void setPicToView(Intent picdata){
        Bundle extras = picdata.getExtras();
        if (extras != null && extras.getParcelable("data") != null) {
            changeBitmap = extras.getParcelable("data");
            pageHead.setBackgroundDrawable(new BitmapDrawable(changeBitmap));
            user.setCoverImage(changeBitmap);
            if (!saveMyBitmap(changeBitmap)) {
                return;
            }
            String headstr = user.getHead();
            String path = deviceInfo.cacheRoot+"caijian.png";
            String urlstr = UserService.getRootUrl() + "/upload/cover";
            MyTask.uploadFile(headstr,urlstr,"caijian.png",path);
        }
    }
    /**
     * Writes the bitmap as PNG to caijian.png in the cache root, replacing any earlier file. PNG
     * is lossless, so the quality argument of 100 has no effect. IO errors are printed and give
     * false, so no old file is uploaded as the new cover.
     */
    public boolean saveMyBitmap(Bitmap bitmap){
        File f = new File(deviceInfo.cacheRoot, "caijian.png");
        try {
            f.createNewFile();
            // try-with-resources closes the stream even when compress or flush throws, and the
            // IOException is then handled below.
            try (FileOutputStream fOut = new FileOutputStream(f)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Registers the user's id under the alias type "USERID" with the push agent. initUser calls it
     * for logged-in users only, and the result is only logged.
     */
    public void addUid2Umeng(){
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.addAlias(user.getId(), "USERID", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.d("LOGCAT","send ID:"+isSuccess+"-"+message);
            }
        });
    }
    /**
     * Runs on each resume for any non-null user. The server query with the user's head value runs
     * on a plain thread, and the answer goes to the main thread as message 6.
     */
    private void ishavanewsdata() {
        if (user!=null){
            new Thread() {
                @Override
                public void run() {
                    ishavanews = UserService.ishavanews(user.getHead());
                    Message message = new Message();
                    message.what = 6;
                    mHandle.sendMessage(message);
                }
            }.start();
        }
    }
    /**
     * Posts through mHandle with a 500 ms delay, so the action runs on the main thread. True opens
     * the feedback screen with phoneInfo attached; false only asks for the unread count and
     * ignores the answer. In this file it is called only with true.
     */
    private void openOrGet(boolean isOpenFeedback) {
        final boolean openType = isOpenFeedback;
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (openType) {
                    FeedbackAPI.setAppExtInfo(phoneInfo);
                    FeedbackAPI.openFeedbackActivity();
                } else {
                    // 获取未读数：
                    FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
                        @Override
                        public void onSuccess(int unreadCount) {

                        }
                        @Override
                        public void onError(int i, String s) {
                        }
                    });
                }
            }
        }, 500);
    }
}
