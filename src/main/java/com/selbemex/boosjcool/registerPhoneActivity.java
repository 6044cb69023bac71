/*
 * Registers an account with phone number, SMS code and password. The code button starts getCode on
 * the thread pool, which checks the account and then requests an SMS, posting 23 or 21; message 21
 * starts a countdown that ticks through message 1 once a second. The enter button validates the
 * inputs and runs register, which logs in after a successful sign-up and posts 24, or posts 26
 * with the server's message. Workers write user and _msg before posting, and handler reads them on
 * the main thread.
 */
package com.selbemex.boosjcool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Stringcommon;
import com.selbemex.bean.Userinfo;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;

import org.json.JSONObject;

/**
 * 手机注册：先查账号是否已存在，未注册才发短信验证码（60 秒后可再次获取），
 * 注册成功后直接登录。
 */
public class registerPhoneActivity extends Activity {

	private Context context;
	private LinearLayout titleBar;
	private Button enter_btn;
	private TextView code_btn;
	private EditText phone_t, code_t, pwd_t, checkpwd_t;

	/**
	 * The number read on the latest click; message 24 saves the logged-in user under it.
	 */
	private String _number;
	private String _pwd;
	private String _code;
	/**
	 * Server explanation for a failed sign-up, shown by message 26.
	 */
	private String _msg;
	private Userinfo user;
	/** 倒计时剩余秒数，0 表示可以再次获取验证码 */
	private int timeCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerphone_l);
		context = this;
		init();
	}

	private void init() {
		titleBar = (LinearLayout) findViewById(R.id.titleBar);
		enter_btn = (Button) findViewById(R.id.enter_btn);
		code_btn = (TextView) findViewById(R.id.code_btn);
		phone_t = (EditText) findViewById(R.id.phone_t);
		code_t = (EditText) findViewById(R.id.code_t);
		pwd_t = (EditText) findViewById(R.id.pwd_t);
		checkpwd_t = (EditText) findViewById(R.id.checkpwd_t);
		enter_btn.setOnClickListener(btnlis);
		code_btn.setOnClickListener(btnlis);
		titleBar.setOnClickListener(btnlis);
	}

	private View.OnClickListener btnlis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.code_btn:
				// Taps during the countdown are ignored.
				if (timeCount == 0) {
					_number = phone_t.getText().toString().trim();
					getCode(_number);
				}
				break;
			case R.id.enter_btn:
				_number = phone_t.getText().toString().trim();
				_pwd = pwd_t.getText().toString().trim();
				String _rpwd = checkpwd_t.getText().toString().trim();
				_code = code_t.getText().toString().trim();
				// The checks run in order and only the first failure is shown; a blank code with a
				// short password shows only 验证码不能为空.
				if (Stringcommon.isblank(_number)) {
					Toast.makeText(getApplicationContext(), "账号不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (Stringcommon.isblank(_code)) {
					Toast.makeText(getApplicationContext(), "验证码不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (Stringcommon.isblank(_pwd)) {
					Toast.makeText(getApplicationContext(), "密码不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (!_pwd.equals(_rpwd)) {
					Toast.makeText(getApplicationContext(), "两次密码输入不相同",
							Toast.LENGTH_SHORT).show();
				} else if (_pwd.length() < 6) {
					Toast.makeText(getApplicationContext(), "密码至少输入六位",
							Toast.LENGTH_SHORT).show();
				} else {
					register(_number, _pwd, _code);
				}
				break;
			case R.id.titleBar:
				finish();
				break;
			}
		}
	};

	/**
	 * 929793 表示账号已存在（23），否则发送验证码，成功为 21。
	 */
	private void getCode(final String _phoneNumber) {
		Runnable codeRun = new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					// Any exception, including a null response or a missing code field, ends the
					// run with no message, so nothing is shown.
					if (httpData.getAcountCheck(_phoneNumber).getInt("code") == 929793) {
						msg.what = 23;
					} else if (httpData.getSms(_phoneNumber).getInt("code") == 1000) {
						msg.what = 21;
					} else {
						// An SMS request that fails leaves no message; the button stays available
						// because timeCount is still 0.
						return;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {

				}
			}
		};
		ThreadPoolUtils.execute(codeRun);
	}

	/**
	 * 注册成功后用同一账号密码登录（24）；失败时提示服务器的说明（26）。
	 */
	private void register(final String _num, final String _pd, final String _c) {
		Runnable registerRun = new Runnable() {
			@Override
			public void run() {
				JSONObject _JS = httpData.getRegister(_num, _c, _pd);
				// A null response ends the run silently and the form stays as it was.
				if (_JS == null) {
					return;
				}
				Message msg = new Message();
				try {
					if (_JS.getInt("code") == 1000) {
						// Login runs on the worker right after sign-up; a null user is handled by
						// message 24, which sends the user to the login screen.
						user = UserService.login(_num, _pd);
						msg.what = 24;
					} else {
						_msg = _JS.optString("msg", "注册失败");
						msg.what = 26;
					}
				} catch (Exception e) {
					// A response without a readable code is dropped and no message is shown.
					return;
				}
				handler.sendMessage(msg);
			}
		};
		ThreadPoolUtils.execute(registerRun);
	}

	/**
	 * 1 倒计时每秒一次，21 验证码已发送，23 账号已存在，24 注册完成，26 注册失败。
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 21 sets 60 and schedules the first tick one second later; each tick
				// decrements and reschedules until 0. The first tick shows 再次获取(59秒), and after
				// sixty ticks the text resets to 获取验证码.
				timeCount--;
				if (timeCount == 0) {
					code_btn.setText("获取验证码");
				} else {
					code_btn.setText("再次获取(" + timeCount + "秒)");
					sendEmptyMessageDelayed(1, 1000);
				}
				break;
			case 21:
				timeCount = 60;
				sendEmptyMessageDelayed(1, 1000);
				Toast.makeText(getApplicationContext(), "验证码已发送，请注意查收短信",
						Toast.LENGTH_SHORT).show();
				break;
			case 23:
				Toast.makeText(getApplicationContext(), "账号已存在",
						Toast.LENGTH_SHORT).show();
				break;
			case 24:
				if (user != null) {
					// Saves the user under the number typed on the last enter click.
					LoginActivity.saveUser(registerPhoneActivity.this, user, _number);
					Toast.makeText(getApplicationContext(), "注册成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "注册成功，请登录",
							Toast.LENGTH_SHORT).show();
					startActivity(new Intent(context, LoginActivity.class));
				}
				// Closes this screen in both branches, after saving the user or after opening the
				// login screen.
				finish();
				break;
			case 26:
				Toast.makeText(getApplicationContext(), _msg,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
