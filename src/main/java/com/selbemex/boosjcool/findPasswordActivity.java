/*
 * Runs a two-step password recovery screen: the phone panel checks that an account exists, and the
 * new-password panel requests an SMS code and submits the reset. Each server call runs as a
 * Runnable on ThreadPoolUtils, reads the integer "code" from the returned JSON, and posts a
 * message id to handler. The handler swaps panels, shows toasts, starts the countdown, or opens
 * LoginActivity on success. A one-second Timer task drives the countdown through timeHandle, and
 * timeCount decides when another code may be requested.
 */
package com.selbemex.boosjcool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Stringcommon;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.httpData;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class findPasswordActivity extends Activity {

	private Context context;
	private LinearLayout titleBar;
	private LinearLayout phone_plan;
	private LinearLayout newpwd_plan;
	
	private Button enter_btn;
	private Button next_btn;
	private TextView code_btn;
	private EditText phone_t;
	private EditText code_t;
	private EditText pwd_t;
	private EditText checkpwd_t;
	
	/**
	 * Each click handler reloads these from the inputs before use, so they carry nothing between
	 * steps.
	 */
	private String _number;
	private String _pwd;
	private String _code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword_l);
		context = this;
		
		init();
		
	}
	@Override
	protected void onDestroy() {
		// The countdown's Timer thread ends with the screen.
		stopPresTimer();
		super.onDestroy();
	}
	private void init() {
		
		titleBar = (LinearLayout) findViewById(R.id.titleBar);
		phone_plan = (LinearLayout) findViewById(R.id.phone_plan);
		newpwd_plan = (LinearLayout) findViewById(R.id.newpwd_plan);
		enter_btn = (Button) findViewById(R.id.enter_btn);
		next_btn = (Button) findViewById(R.id.next_btn);
		code_btn = (TextView) findViewById(R.id.code_btn);
		phone_t = (EditText) findViewById(R.id.phone_t);
		code_t = (EditText) findViewById(R.id.code_t);
		pwd_t = (EditText) findViewById(R.id.pwd_t);
		checkpwd_t = (EditText) findViewById(R.id.checkpwd_t);
		
		// The screen starts on the phone panel, and only a 23 reply from the account check reveals
		// the new-password panel.
		newpwd_plan.setVisibility(View.GONE);
		
		next_btn.setOnClickListener(btnlis);
		enter_btn.setOnClickListener(btnlis);
		code_btn.setOnClickListener(btnlis);
		titleBar.setOnClickListener(btnlis);
	}
	
	private View.OnClickListener btnlis = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.next_btn:
				// The trimmed number is sent without a blank check, so the server's reply alone
				// decides between 23 and 25.
				_number = phone_t.getText().toString().trim();
				checkAcount(_number);
				break;
			case R.id.code_btn:
				// only request a new code once the countdown has finished
				if(timeCount==0)
				{
				_number = phone_t.getText().toString().trim();
				getCode(_number);
				}
				break;
			// The title bar acts as back: from the new-password panel it returns to the phone
			// panel, and otherwise it closes the screen.
			case R.id.titleBar:
				Log.d("LOGCAT", newpwd_plan.getVisibility()+":0");
				if(newpwd_plan.getVisibility()==View.VISIBLE)
				{
				phone_plan.setVisibility(View.VISIBLE);
				newpwd_plan.setVisibility(View.GONE);
				}else{
				finish();}
				break;
			case R.id.enter_btn:
				_number = phone_t.getText().toString().trim();
				_pwd = pwd_t.getText().toString().trim();
				String _rpwd = checkpwd_t.getText().toString().trim();
				_code = code_t.getText().toString().trim();
				// The checks run in order: number, code, password, match, length. The first
				// failure shows its toast and nothing is sent, so "abc12" typed twice passes every
				// check but the last, because 5 < 6.
				if (Stringcommon.isblank(_number)) {
					Toast.makeText(getApplicationContext(), "账号不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (Stringcommon.isblank(_code)) {
					Toast.makeText(getApplicationContext(), "验证码不能为空",
							Toast.LENGTH_SHORT).show();
				}else if (Stringcommon.isblank(_pwd)) {
					Toast.makeText(getApplicationContext(), "密码不能为空",
							Toast.LENGTH_SHORT).show();
				}else if (!_pwd.equals(_rpwd))
				{
					Toast.makeText(getApplicationContext(), "两次密码输入不相同",
							Toast.LENGTH_SHORT).show();
				}else if (_pwd.length()<6)
				{
					Toast.makeText(getApplicationContext(), "密码至少输入六位",
							Toast.LENGTH_SHORT).show();
				}else
				{
					resetPassword(_number,_pwd,_code);
				}
				break;
			default:
				break;}
		}};

 
	/**
	 * Code 1000 posts 21, which starts the countdown. Any other code posts 26 with the server's
	 * "msg" or a default text. A null reply, or one without an integer "code" (getInt throws and
	 * the catch is empty), posts nothing.
	 */
	private void getCode(final String _phoneNumber) {
		Runnable codeRun = new Runnable() {
			@Override
			public void run() {
				JSONObject _JS;
				_JS = httpData.getSms(_phoneNumber);
				if (_JS == null || handler == null) {
					return;
				}
				try {
					if (_JS.getInt("code") == 1000) {
						Message msg = new Message();
						msg.what = 21;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 26;
						msg.obj = _JS.optString("msg", "验证码发送失败");
						handler.sendMessage(msg);
					}

				} catch (Exception e) {

				}
			}
		};
		ThreadPoolUtils.execute(codeRun);
	}
	/**
	 * Any reply code other than 929793 is reported as a missing account (25).
	 */
	private void checkAcount(final String _num) {
		Runnable checkRun = new Runnable() {
			@Override
			public void run() {
				JSONObject _JS;
				_JS = httpData.getAcountCheck(_num);
				if (_JS == null || handler == null) {
					return;
				}
				try {
					// 929793 means the account exists
					if (_JS.getInt("code") == 929793) {
						Message msg = new Message();
						msg.what = 23;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 25;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {

				}
			}
		};
		ThreadPoolUtils.execute(checkRun);
	}
	private void resetPassword(final String _num, final String _pd,final String _c) {
		Runnable resetRun = new Runnable() {
			@Override
			public void run() {
				JSONObject _JS;
				// httpData takes number, code and password in that order, which differs from this
				// method's parameter order.
				_JS = httpData.getResetPasswod(_num,_c,_pd);
				if (_JS == null || handler == null) {
					return;
				}
				try {
					if (_JS.getInt("code") == 1000) {
						Message msg = new Message();
						msg.what = 24;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 26;
						msg.obj = _JS.optString("msg", "密码重置失败");
						handler.sendMessage(msg);
					}

				} catch (Exception e) {

				}
			}
		};
		ThreadPoolUtils.execute(resetRun);
	}

	/**
	 * Holds the seconds left, where 0 means a new code may be requested. startPresTimer sets it to
	 * 60, and each tick lowers it by one.
	 */
	private int timeCount = 0;
	private TimerTask presTask;
	/**
	 * stopPresTimer sets this to null, and startPresTimer then builds a new one, since a cancelled
	 * java.util.Timer cannot schedule again.
	 */
	private Timer presTimer = new Timer();
	private Handler timeHandle;
	/**
	 * The first tick comes after 1 s and the rest follow every 1 s. Tick 1 shows 59 seconds, and
	 * tick 60 reaches 0, which calls stopPresTimer and restores the label.
	 */
	private void startPresTimer() {
		Log.d("LOGCAT", "startTimer");
		timeCount = 60;
		if (presTimer == null) {
			presTimer = new Timer();
		}
		if (timeHandle == null) {
			timeHandle = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						timeCount--;
						code_btn.setText("再次获取(" + timeCount + "秒)");
						if (timeCount == 0) {
							stopPresTimer();
						}
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
		}
		if (presTask == null) {
			presTask = new TimerTask() {
				@Override
				public void run() {
					// Each tick sends a fresh Message with what = 1, the only id timeHandle acts
					// on.
					Message message = new Message();
					message.what = 1;
					timeHandle.sendMessage(message);
				}
			};
		}

		presTimer.schedule(presTask, 1000, 1000);
	}

	/**
	 * All three objects are set to null so the next startPresTimer builds fresh ones.
	 * removeMessages(1) drops queued ticks so a late one cannot overwrite the restored label or
	 * lower timeCount below 0.
	 */
	private void stopPresTimer() {
		code_btn.setText("获取验证码");
		if (timeHandle != null) {
			timeHandle.removeMessages(1);
			timeHandle = null;
		}
		if (presTask != null) {
			presTask.cancel();
			presTask = null;
		}
		if (presTimer != null) {
			presTimer.cancel();
			presTimer = null;
		}
	}

	/**
	 * Background requests post results here because views may only be touched on the main thread:
	 * 21 code sent, 23 account exists, 24 reset done, 25 no such account, 26 a request refused (the server's reason).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 21:
				startPresTimer();
				Toast.makeText(getApplicationContext(), "验证码已发送，请注意查收短信",
						Toast.LENGTH_SHORT).show();
				break;
			case 23:
				// Switches from the phone panel to the new-password panel once the account is
				// confirmed.
				phone_plan.setVisibility(View.GONE);
				newpwd_plan.setVisibility(View.VISIBLE);
				break;
			case 24:
				Toast.makeText(getApplicationContext(), "密码已重置，请登录",
						Toast.LENGTH_SHORT).show();
				// LoginActivity is started and this screen finished, so pressing back does not
				// return to recovery.
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case 25:
				Toast.makeText(getApplicationContext(), "账号不存在",
						Toast.LENGTH_SHORT).show();
				break;
			case 26:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	
}
