/*
 * Reads account and password, rejects blank values with a toast, and runs UserService.login on a
 * ThreadPoolUtils thread. The worker stores the result in user and posts 1 or 2 to a Handler on
 * the main thread. The Handler then saves the user and finishes, or shows an error. The register,
 * find-password and title-bar taps all close this screen.
 */
package com.selbemex.boosjcool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.bean.Userinfo;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;

import org.json.JSONObject;

/**
 * 账号密码登录。成功后保存 userinfo4cool（启动页据此恢复用户），设置全局用户并关闭。
 */
public class LoginActivity extends Activity {

	private Context context;
	private LinearLayout titleBar;
	private EditText account_t, pwd_t;
	private Button login_btn;
	private TextView reg_btn, findpwd_btn;

	/**
	 * Kept in fields so the handler can save the account typed for this login.
	 */
	private String _account;
	private String _pwd;
	/**
	 * Written on the worker thread before the message is sent and read in handleMessage.
	 */
	private Userinfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_l);
		context = this;
		init();
	}

	private void init() {
		titleBar = (LinearLayout) findViewById(R.id.titleBar);
		account_t = (EditText) findViewById(R.id.account_t);
		pwd_t = (EditText) findViewById(R.id.pwd_t);
		login_btn = (Button) findViewById(R.id.login_btn);
		reg_btn = (TextView) findViewById(R.id.reg_btn);
		findpwd_btn = (TextView) findViewById(R.id.findpwd_btn);
		titleBar.setOnClickListener(btnlis);
		login_btn.setOnClickListener(btnlis);
		reg_btn.setOnClickListener(btnlis);
		findpwd_btn.setOnClickListener(btnlis);
	}

	private View.OnClickListener btnlis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.login_btn:
				// Surrounding spaces are cut, so " abc " logs in as "abc".
				_account = account_t.getText().toString().trim();
				_pwd = pwd_t.getText().toString().trim();
				if (Stringcommon.isblank(_account)) {
					Toast.makeText(getApplicationContext(), "账号不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (Stringcommon.isblank(_pwd)) {
					Toast.makeText(getApplicationContext(), "密码不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					login(_account, _pwd);
				}
				break;
			// 注册与找回密码完成后各自回到登录，这里先关闭本页
			case R.id.reg_btn:
				intent.setClass(context, registerPhoneActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.findpwd_btn:
				intent.setClass(context, findPasswordActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.titleBar:
				finish();
				break;
			}
		}
	};

	private void login(final String _a, final String _p) {
		Runnable loginRun = new Runnable() {
			@Override
			public void run() {
				user = UserService.login(_a, _p);
				Message msg = new Message();
				// Only the message code crosses back; toasts and finish run in the handler on the
				// main thread.
				msg.what = user != null ? 1 : 2;
				handler.sendMessage(msg);
			}
		};
		ThreadPoolUtils.execute(loginRun);
	}

	/**
	 * 1 登录成功，2 账号或密码错误（或无法连接）。
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// _account is the trimmed text from the last login tap, not read again from the
				// field.
				saveUser(LoginActivity.this, user, _account);
				Toast.makeText(getApplicationContext(), "登录成功",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "账号或密码错误",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 保存登录用户：splashActivity 读 userHead、uid、pUInfo、imageUrl，退出登录时清空。
	 * 注册成功后的自动登录也用它。
	 */
	public static void saveUser(Activity act, Userinfo _user, String _account) {
		SharedPreferences.Editor editor = act.getSharedPreferences("userinfo4cool",
				Activity.MODE_PRIVATE).edit();
		editor.putString("username", _account);
		// _user must be non-null, and the handler calls this only for code 1, when it is.
		editor.putString("userHead", _user.getHead());
		editor.putString("uid", _user.getId());
		editor.putString("imageUrl", _user.getImageUrl());
		// Name and sex go into one JSON string under pUInfo, such as {"name":"A","sex":"1"}; a
		// null name or sex is left out, and if building throws, pUInfo is skipped while the other
		// keys are still saved.
		try {
			editor.putString("pUInfo", new JSONObject().put("name", _user.getName())
					.put("sex", _user.getSex()).toString());
		} catch (Exception e) {
		}
		// commit writes synchronously on the calling thread, and the global user is set only after
		// the preferences are saved.
		editor.commit();
		((Commdata) act.getApplication()).setUser(_user);
	}
}
