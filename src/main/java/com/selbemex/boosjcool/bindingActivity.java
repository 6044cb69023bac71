/*
 * Binds a phone number to an account with an SMS code: the user enters a number, requests a code,
 * then submits the number and the code. Each network call runs on the thread pool through httpData
 * and reports back by posting a Message code to the main-thread handler. That handler shows
 * toasts, starts the resend countdown or, once binding succeeds, opens LoginActivity and closes
 * this screen. The countdown is a Timer whose task posts a tick each second to a second handler,
 * and stopPresTimer tears it all down.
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

public class bindingActivity extends Activity{

	private Context context;
	private EditText phone_t,code_t;
	private Button enter_btn,code_btn;
	private LinearLayout titleBar;

	/**
	 * Last trimmed inputs, overwritten on each button press before a request is made.
	 */
	private String _number;
	private String _code;
	private TextView cancelBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_l);
		context = this;
		init();
	}
	@Override
	protected void onDestroy() {
		// The countdown's Timer thread ends with the screen.
		stopPresTimer();
		super.onDestroy();
	}
	private void init(){
		titleBar = (LinearLayout)this.findViewById(R.id.titleBar);
		enter_btn = (Button)this.findViewById(R.id.enter_btn);
		code_btn = (Button)this.findViewById(R.id.code_btn);
		phone_t= (EditText)this.findViewById(R.id.phone_t);
		code_t =(EditText)this.findViewById(R.id.code_t);
		cancelBtn=(TextView)findViewById(R.id.cancelBtn);
		enter_btn.setOnClickListener(btnlis);
		code_btn.setOnClickListener(btnlis);
		titleBar.setOnClickListener(btnlis);
		cancelBtn.setOnClickListener(btnlis);
	}
	/**
	 * Shared by all four clickable views. Submitting needs both fields non-blank, while the code
	 * button checks no field and sends only while timeCount is 0, so presses during a countdown
	 * are ignored.
	 */
	private View.OnClickListener btnlis = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.enter_btn:
				_number = phone_t.getText().toString().trim();
				_code = code_t.getText().toString().trim();
				if(Stringcommon.isblank(_number)){
					Toast.makeText(getApplicationContext(),"账号不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				
				if(Stringcommon.isblank(_code)){
					Toast.makeText(getApplicationContext(),"验证码不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				bindingPhone(_number,_code);
				break;
			case R.id.code_btn:
				if(timeCount==0){
					_number = phone_t.getText().toString().trim();
					getCode(_number);
				}
				break;
			case R.id.titleBar:
				finish();
				break;
			case R.id.cancelBtn:
				finish();
				break;
			}
		}
		
	};
	
	/**
	 * Runs on the main thread, so worker results reach the views only through it; what 21 comes
	 * from an accepted SMS request, 24 from a successful binding and 25 from the account check.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 21:
				startPresTimer();
				Toast.makeText(getApplicationContext(),"验证码已发送，请注意查收短信", Toast.LENGTH_SHORT).show();
				break;
			case 25:
				Toast.makeText(getApplicationContext(),"账号不存在", Toast.LENGTH_SHORT).show();
				break;
			case 24:
				Toast.makeText(getApplicationContext(),"已绑定手机", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
	            intent.setClass(context, LoginActivity.class);
	            startActivity(intent);
	            finish();
				break;
			// A refused SMS or binding request shows the server's reason.
			case 26:
				Toast.makeText(getApplicationContext(),(String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
	private void getCode(final String _phoneNumber){
		Runnable codeRun = new Runnable(){
			@Override
			public void run() {
				JSONObject _JS = httpData.getSms(_phoneNumber);
				// A null response or parse failure posts nothing, so the user sees no feedback.
				if(_JS!=null&&handler!=null)
					try{
						// Only code 1000 starts the countdown; other codes post their message and
						// parse errors post nothing.
						if(_JS.getInt("code")==1000){
							Message msg = new Message();
							msg.what = 21;
							handler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.what = 26;
							msg.obj = _JS.optString("msg", "验证码发送失败");
							handler.sendMessage(msg);
						}
					}catch(Exception e){

					}
			}		
		};
		ThreadPoolUtils.execute(codeRun);
	}
	/**
	 * Code 929793 posts 23; every other code posts 25.
	 */
	private void checkAcount(final String _num){
		Runnable checkRun = new Runnable(){
			@Override
			public void run() {
				JSONObject _JS = httpData.getAcountCheck(_num);
				if(_JS!=null&&handler!=null)
					try{
						if(_JS.getInt("code")==929793){
							Message msg = new Message();
							msg.what = 23;
							handler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.what = 25;
							handler.sendMessage(msg);
						}
					}catch(Exception e){
					}
			}		
		};
		ThreadPoolUtils.execute(checkRun);
	}
	/**
	 * Code 1000 posts 24, which leads to the login screen; any other code posts 26 with the
	 * server's message, or a fallback text when the response has none.
	 */
	private void bindingPhone(final String _num,final String _c){
		Runnable bindRun = new Runnable(){
			@Override
			public void run() {
				JSONObject _JS = httpData.getBindPhone(_num,_c);
				if(_JS!=null&&handler!=null)
					try{
						if(_JS.getInt("code")==1000){
							Message msg = new Message();
							msg.what = 24;
							handler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.what = 26;
							msg.obj = _JS.optString("msg", "绑定失败");
							handler.sendMessage(msg);
						}
					}catch(Exception e){
					}
			}		
		};
		ThreadPoolUtils.execute(bindRun);
	}
	/**
	 * Seconds left before another code may be requested; 0 means no countdown is running.
	 */
	private int timeCount = 0;
	private Timer presTimer = new Timer();
	private Handler timeHandle;
	private TimerTask presTask;
	
	/**
	 * Rebuilds the timer, handler and task when a previous stop nulled them, since a cancelled
	 * Timer and an already scheduled TimerTask both reject a new schedule call.
	 */
	private void startPresTimer() {
		Log.d("LOGCAT", "startTimer");
		timeCount = 60;
		if (presTimer == null) {
			presTimer = new Timer();
		}
		if (timeHandle == null) {
			// Built here on the main thread, so ticks from the Timer thread are handled where the
			// button can be changed.
			timeHandle = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						// The first tick arrives a second after start, taking 60 to 59, and the
						// sixtieth reaches 0 and stops the countdown.
						timeCount -- ;
						code_btn.setText("再次获取("+timeCount+"秒)");
						if(timeCount == 0){
							stopPresTimer();
						}
						break;// 刷新信息
					}
					super.handleMessage(msg);
				}
			};
		}
		if (presTask == null) {
			presTask = new TimerTask() {

				@Override
				public void run() {
					// Runs on the Timer's own thread, so it only posts a tick instead of touching
					// the view.
					Message message = new Message();
					message.what = 1;
					timeHandle.sendMessage(message);
				}
			};
		}
		presTimer.schedule(presTask, 1000, 1000);
	}
	/**
	 * Puts the button label back and nulls every piece so the next startPresTimer creates fresh
	 * ones.
	 */
	private void stopPresTimer() {
		code_btn.setText("获取验证码");
		if (timeHandle != null) {
			// Drops ticks already queued so none decrement the count after the stop.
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
}
