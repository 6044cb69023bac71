/*
 * Runs the app's settings screen as a preference fragment. Four checkboxes mirror integer flags in
 * the "SelbemexCoolSetting" preferences file, and clickable entries open app details, an about
 * page, the profile editor or login, start logout, or check for updates. onCreate loads the
 * preference XML before init, which looks up each entry, wires the two listeners, seeds and reads
 * the stored flags, and builds the shared dialog and handler. One dialog serves both logout and
 * update prompts, with alertAction choosing what its OK button does. An update check runs on the
 * thread pool, stores the reply in upDateInfoJS, and posts to mhandler so the result is shown on
 * the main thread.
 */
package com.selbemex.boosjcool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.bean.Userinfo;
import com.selbemex.math.mathFactory;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.httpData;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import org.json.JSONObject;

public class settingFragment extends PreferenceFragment {
	private PreferenceScreen clearClick;
	private PreferenceScreen loginOutClick;
	private PreferenceScreen upDataCheck;
	private PreferenceScreen aboutSelbemex;
	private PreferenceScreen editUser;
	private CheckBoxPreference skipCheck;
	private CheckBoxPreference loopCheck;
	private CheckBoxPreference wifiSwitch;
	private CheckBoxPreference autoUpdataCheck;
	private Activity settingActivity;
	private SharedPreferences.Editor editor;
	private AlertDialog alertDialog;
	/**
	 * Chooses the positive-button action of the shared dialog: 0 opens apkUrl, 1 logs out; it must
	 * be set before showalert is called.
	 */
	private int alertAction = 0;
	private Userinfo user;
	private Handler mhandler;private String apkUrl;
	/**
	 * Written by the pool thread in askUpDateInfo and read by mhandler on the main thread; the
	 * message itself carries no payload.
	 */
	private JSONObject upDateInfoJS;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		settingActivity = getActivity();
		init();
	}
	
	/**
	 * Dispatches on the clicked preference's key and always returns true, marking the click as
	 * handled.
	 */
	Preference.OnPreferenceClickListener settingClick = new Preference.OnPreferenceClickListener() {
		
		@Override
		public boolean onPreferenceClick(Preference pref) {
			if (pref.getKey().equals("clear")){
				Intent intent = new Intent();
				intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// The package URI opens the system details page for this app, where the user can
				// clear its data.
				intent.setData(Uri.parse("package:com.selbemex.boosjcool"));
				settingActivity.startActivity(intent);
			}
			else if (pref.getKey().equals("loginOut")){
				alertAction = 1;
				showalert("您真的要退出登录吗?");
			}
			else if (pref.getKey().equals("aboutSelbemex")){
				Intent aboutIntent = new Intent(settingActivity.getApplication(), webActivity.class);
				aboutIntent.putExtra("webUrl", "http://www.vendor.example/about/?" + mathFactory.userMd5Encode(user));
				startActivity(aboutIntent);
			}
			else if (pref.getKey().equals("editUser")){
				// A null user or blank name counts as not logged in, so the login screen opens
				// without a toast; otherwise the profile editor opens in "upinfo" mode and
				// settings closes.
				if (user == null || Stringcommon.isblank(user.getName())) {
					openLogin(false);
				}else
				{
					Intent intent = new Intent();
					intent.setClass(settingActivity, Person_CenterActivity.class);
					intent.putExtra("type", "upinfo");
					startActivity(intent);
					settingActivity.finish();
				}
			}
			else if (pref.getKey().equals("upDataCheck")){
				askUpDateInfo();
			}
			return true;
		}
	};
	/**
	 * Maps each checkbox key to its own stored key, writing 1 for checked and 0 for unchecked;
	 * unchecking "loopSw", for example, stores playerLoop=0. Returning true lets the checkbox take
	 * the new state.
	 */
	Preference.OnPreferenceChangeListener settingChange = new Preference.OnPreferenceChangeListener() {
		
		@Override
		public boolean onPreferenceChange(Preference pre, Object newValue) {
			if (pre.getKey().equals("skipSw")){
				if (newValue.equals(true)){
					editSetting("skipHead", 1);
				}
				else
				{
					editSetting("skipHead", 0);
				}
			}
			else if (pre.getKey().equals("loopSw")){
				if (newValue.equals(true)){
					editSetting("playerLoop", 1);
				}
				else
				{
					editSetting("playerLoop", 0);
				}
			}
			else if (pre.getKey().equals("wifiSw")){
				if (newValue.equals(true)){
					editSetting("notOnlyWifi", 1);
				}else{
					editSetting("notOnlyWifi", 0);
				}
			}else if (pre.getKey().equals("autoUpdata")){
				if (newValue.equals(true)){
					editSetting("autoUpdata", 1);
				}else{
					editSetting("autoUpdata", 0);
				}
			}
			return true;
		}
	};
	/**
	 * Writes to whatever file editor points at and commits synchronously, one commit per call.
	 * init points it at SelbemexCoolSetting, and loginOut repoints it at the user file.
	 */
	public void editSetting(String _key, int _v){
		editor.putInt(_key, _v);
		editor.commit();
	}
	private void init() {
		// Both buttons share alertListener, which tells them apart by the which argument.
		alertDialog = new AlertDialog.Builder(settingActivity).create();
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", alertListener);
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", alertListener);
		// Each key must exist in R.xml.preferences with the cast type, or the lookup or the
		// listener calls below fail.
		skipCheck = (CheckBoxPreference) findPreference("skipSw");
		loopCheck = (CheckBoxPreference) findPreference("loopSw");
		wifiSwitch = (CheckBoxPreference) findPreference("wifiSw");
		autoUpdataCheck = (CheckBoxPreference) findPreference("autoUpdata");
		clearClick = (PreferenceScreen) findPreference("clear");
		loginOutClick = (PreferenceScreen) findPreference("loginOut");
		aboutSelbemex = (PreferenceScreen) findPreference("aboutSelbemex");
		editUser = (PreferenceScreen) findPreference("editUser");
		upDataCheck = (PreferenceScreen) findPreference("upDataCheck");
		skipCheck.setOnPreferenceChangeListener(settingChange);
		loopCheck.setOnPreferenceChangeListener(settingChange);
		wifiSwitch.setOnPreferenceChangeListener(settingChange);
		autoUpdataCheck.setOnPreferenceChangeListener(settingChange);
		clearClick.setOnPreferenceClickListener(settingClick);
		loginOutClick.setOnPreferenceClickListener(settingClick);
		aboutSelbemex.setOnPreferenceClickListener(settingClick);
		editUser.setOnPreferenceClickListener(settingClick);
		upDataCheck.setOnPreferenceClickListener(settingClick);
		SharedPreferences settings = settingActivity.getSharedPreferences("SelbemexCoolSetting", Activity.MODE_PRIVATE);
		editor = settings.edit();
		Commdata app = (Commdata) settingActivity.getApplication();
		user = app.getLoginUser();
		// Logout is only enabled when a named user is logged in.
		if (user == null || Stringcommon.isblank(user.getName()))
		{
			loginOutClick.setEnabled(false);
		}
		else
		{
			loginOutClick.setEnabled(true);
		}
		// A skipHead of -1 marks settings that were never saved; the other defaults are loop on,
		// Wi-Fi-only off and auto update on.
		int _skip = settings.getInt("skipHead", -1);
		int _loop = settings.getInt("playerLoop", 1);
		int _3g = settings.getInt("notOnlyWifi", 0);
		int _auto = settings.getInt("autoUpdata", 1);
		// nothing stored yet: write the defaults
		if (_skip == -1)
		{
			// Only the first three flags are seeded; autoUpdata keeps reading its default of 1
			// until the user toggles it.
			_skip = 0;
			editSetting("skipHead", _skip);
			editSetting("playerLoop", _loop);
			editSetting("notOnlyWifi", _3g);
		}
		// Any nonzero stored value checks the box, and the same rule applies to the other three
		// flags.
		if (_skip == 0)
		{
			skipCheck.setChecked(false);
		}
		else
		{
			skipCheck.setChecked(true);
		}
		if (_loop == 0)
		{
			loopCheck.setChecked(false);
		}
		else
		{
			loopCheck.setChecked(true);
		}
		if (_3g == 0)
		{
			wifiSwitch.setChecked(false);
		}
		else
		{
			wifiSwitch.setChecked(true);
		}
		if (_auto == 0)
		{
			autoUpdataCheck.setChecked(false);
		}
		else
		{
			autoUpdataCheck.setChecked(true);
		}
		// Built during onCreate on the main thread, so handleMessage runs there, where the dialog
		// and toasts can be shown.
		mhandler = new Handler(){
			public void handleMessage(Message msg) {
				switch(msg.what)
				{
				// What 0 is the only message posted, by askUpDateInfo.
				case 0:
					// the screen was left before the answer came: show nothing
					if (isAdded() && !settingActivity.isFinishing()){
						gotUpDateInfo(upDateInfoJS);
					}
					break;
				}
				super.handleMessage(msg);
			};
			
		};
	}
	
	/**
	 * The positive button acts on alertAction; the negative button only dismisses the dialog.
	 */
	DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE: 
				switch(alertAction)
				{
				case 0:
					// With no download URL the OK button does nothing more than close the dialog.
					if (apkUrl != null && !apkUrl.equals("")){
						Uri uri = Uri.parse(apkUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
					break;
				case 1:
					loginOut();
					break;
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				hidealert();
				break;
			}
		}
	};
	/**
	 * The push alias is removed first, while user still holds the id. Then the app-wide user is
	 * cleared, the stored credentials are blanked in userinfo4cool, and the screen closes.
	 */
	private void loginOut() {
		removeUid2Umeng();
		((Commdata)settingActivity.getApplication()).setUser(null);
		SharedPreferences mySharedPreferences= settingActivity.getSharedPreferences( "userinfo4cool",Activity.MODE_PRIVATE); 
		// From here editor writes to the user file, not the settings file.
		editor = mySharedPreferences.edit();
		editor.putString( "username", "");
		editor.putString( "userpwd", "");
		editor.putString( "userHead", "");
		editor.putString( "uid", "");
		editor.putString( "pUInfo", "");
		editor.commit();
		settingActivity.finish();
	}
	
	/**
	 * Posts a message only for a non-null reply, so a failed request shows nothing to the user.
	 */
	private void askUpDateInfo() {
		Runnable upDateInfoRunnable = new Runnable() {
			@Override
			public void run() {
				upDateInfoJS = httpData.getUpDateInfo();
				if (upDateInfoJS != null){
					Message msg = new Message();
					msg.what = 0;
					mhandler.sendMessage(msg);
				}
			}
		};
		ThreadPoolUtils.execute(upDateInfoRunnable);
	}
	
	/**
	 * Expects body.android to carry vcode, vname, download and updatelog. A missing field, a JSON
	 * error or a failed package lookup lands in the catch and shows the failure toast.
	 */
	private void gotUpDateInfo(JSONObject _info) {
		if (_info != null){
			JSONObject _jo = null;
			try {
				_jo = _info.getJSONObject("body").getJSONObject("android");
				int vcode = _jo.getInt("vcode");
				String vname = _jo.getString("vname");
				// apkUrl is stored before the version comparison, so it is set even when no update
				// is offered.
				apkUrl = _jo.getString("download");
				String upDateLog = _jo.getString("updatelog");
				PackageInfo pi = settingActivity.getPackageManager().getPackageInfo(settingActivity.getPackageName(), 0);
				int oldVcode = pi.versionCode;
				// A reply vcode of 12 against installed 11 opens the download prompt with
				// alertAction 0; a vcode of 11 or lower shows the up-to-date toast.
				if (vcode > oldVcode){
					alertAction = 0;
					String _msg = "检测到新版本 " + vname + "\n\n更新详情：\n" + upDateLog + "\n\n您要现在下载更新包吗？";
					showalert(_msg);
					Log.d("LOGCAT", "got new ver");
				}
				else
				{
					Toast.makeText(settingActivity, "您现在的是最新版！", Toast.LENGTH_SHORT).show();
					Log.d("LOGCAT", "didn't got new ver");
				}
			} catch (Exception e) {
				Toast.makeText(settingActivity, "检测更新失败", Toast.LENGTH_SHORT).show();
				Log.d("LOGCAT", "didn't got new ver");
			}
		}
	}
	/**
	 * showToast only adds a notice before the login screen opens; this fragment calls it with
	 * false.
	 */
	private void openLogin(Boolean showToast) {
		if (showToast){
			Toast.makeText(settingActivity, "此功能需要登录，您还未登录！", Toast.LENGTH_SHORT).show();
		}
		Intent intent = new Intent();
		intent.setClass(settingActivity, LoginActivity.class);
		startActivity(intent);
			
	}
	private void showalert(String msg) {
		alertDialog.setMessage(msg);
		alertDialog.show();
	}
	private void hidealert() {
		alertDialog.dismiss();
	}
	/**
	 * Removes the current user's id as a "USERID" alias from the push agent; user must be
	 * non-null. The callback only logs the outcome.
	 */
	public void removeUid2Umeng(){
		PushAgent mPushAgent = PushAgent.getInstance(settingActivity);
		mPushAgent.removeAlias(user.getId(), "USERID",new UTrack.ICallBack(){

			@Override
			public void onMessage(boolean isSuccess, String message) {
				Log.d("LOGCAT", "remove ID:"+isSuccess + "-" +message);
		}});
	}
}
