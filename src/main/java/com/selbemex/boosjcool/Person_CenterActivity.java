/*
 * Edits the logged-in user's profile. onCreate shows the stored avatar and starts getInfo on the
 * thread pool. Each background call (getInfo, save, getHeads, setHead) reports to handler with a
 * code, and the handler fills the fields, updates the user, opens the avatar picker or shows a
 * toast. Changing the avatar takes two steps: getHeads loads the presets into heads and shows the
 * picker, then headClick stores the choice in _head and setHead uploads its name.
 */
package com.selbemex.boosjcool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.Videoinfo;
import com.selbemex.bean.VideosLooked;
import com.selbemex.net.ImageLoaderig;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;

import java.util.List;

/**
 * 编辑资料（type "upinfo"）：显示 getuserinfo 的资料，保存用 updateuser，
 * 点击头像从预设头像中选择（getheads + uploadimg），手机旁的按钮打开绑定手机。
 */
public class Person_CenterActivity extends Activity {

	private Context context;
	/**
	 * user is the object returned by getLoginUser, which this screen changes after a successful
	 * save or avatar change. info holds the fetched profile and is used only to fill the form.
	 */
	private Userinfo user, info;
	private LinearLayout titleBar;
	private ImageView headImg;
	private EditText name_t, realname_t, birthday_t, mobile_t, qq_t, address_t, intro_t;
	private RadioButton boy_r, girl_r;
	private Button save_btn;
	private SelectPicPopupWindow headWin;
	private List<Videoinfo> heads;
	private Videoinfo _head;
	/**
	 * Set on the main thread before save starts, then read again by the handler when the reply
	 * arrives.
	 */
	private String _name, _sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_l);
		context = this;
		// A logged-in user is required, because init and every request dereference user.
		user = ((Commdata) getApplication()).getLoginUser();
		init();
		getInfo();
	}

	private void init() {
		titleBar = (LinearLayout) findViewById(R.id.titleBar);
		headImg = (ImageView) findViewById(R.id.headImg);
		name_t = (EditText) findViewById(R.id.name_t);
		realname_t = (EditText) findViewById(R.id.realname_t);
		birthday_t = (EditText) findViewById(R.id.birthday_t);
		mobile_t = (EditText) findViewById(R.id.mobile_t);
		qq_t = (EditText) findViewById(R.id.qq_t);
		address_t = (EditText) findViewById(R.id.address_t);
		intro_t = (EditText) findViewById(R.id.intro_t);
		boy_r = (RadioButton) findViewById(R.id.boy_r);
		girl_r = (RadioButton) findViewById(R.id.girl_r);
		save_btn = (Button) findViewById(R.id.save_btn);
		titleBar.setOnClickListener(btnlis);
		headImg.setOnClickListener(btnlis);
		save_btn.setOnClickListener(btnlis);
		findViewById(R.id.bind_btn).setOnClickListener(btnlis);
		// Shows the avatar already known locally before the server profile arrives.
		showHead(user.getImageUrl());
	}

	private void showHead(String _url) {
		if (Stringcommon.isNotblank(_url)) {
			new ImageLoaderig(context).DisplayImage(_url, headImg, 160, 160);
		}
	}

	private View.OnClickListener btnlis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleBar:
				finish();
				break;
			case R.id.headImg:
				getHeads();
				break;
			case R.id.save_btn:
				_name = name_t.getText().toString().trim();
				// Sex comes from the radio buttons: 女 when the girl option is checked, otherwise
				// 男.
				_sex = girl_r.isChecked() ? "女" : "男";
				// 昵称为空时各页面都按未登录处理
				if (Stringcommon.isblank(_name)) {
					Toast.makeText(getApplicationContext(), "昵称不能为空",
							Toast.LENGTH_SHORT).show();
					break;
				}
				save();
				break;
			case R.id.bind_btn:
				startActivity(new Intent(context, bindingActivity.class));
				break;
			}
		}
	};

	private void getInfo() {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				info = UserService.getuserinfo(user.getId(), user.getHead());
				// A null result sends nothing, so the form keeps its empty fields.
				if (info != null) {
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	private void save() {
		// Fields are read here on the main thread, and only the finished strings go to the pool
		// task.
		final String _birthday = birthday_t.getText().toString().trim();
		final String _intro = intro_t.getText().toString().trim();
		final String _realname = realname_t.getText().toString().trim();
		final String _mobile = mobile_t.getText().toString().trim();
		final String _address = address_t.getText().toString().trim();
		final String _qq = qq_t.getText().toString().trim();
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = UserService.updateuser(_name, _birthday, _intro, user.getHead(),
						_realname, _mobile, _address, _qq, _sex);
				handler.sendEmptyMessage(ok ? 1 : 2);
			}
		});
	}

	private void getHeads() {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				VideosLooked vls = UserService.getheads();
				// heads is assigned on the pool thread and first read after message 3, when the
				// picker is built from it.
				if (vls != null) {
					heads = vls.getRecords();
					handler.sendEmptyMessage(3);
				}
			}
		});
	}

	private void setHead() {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				// Only the preset's name is sent. Its image URL is applied locally after success,
				// in message 4.
				boolean ok = UserService.uploadimg(user.getHead(), _head.getVideoName());
				handler.sendEmptyMessage(ok ? 4 : 5);
			}
		});
	}

	/**
	 * 选中预设头像：关闭弹窗并提交。
	 */
	private AdapterView.OnItemClickListener headClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes heads directly, the same list the picker was built from.
			_head = heads.get(position);
			headWin.closec();
			setHead();
		}
	};

	/**
	 * 0 资料已取得，1 保存成功，2 保存失败，3 预设头像已取得，4 头像已更换，5 更换失败。
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				name_t.setText(info.getName());
				realname_t.setText(info.getRealname());
				birthday_t.setText(info.getBirday());
				mobile_t.setText(info.getTephone());
				qq_t.setText(info.getQq());
				address_t.setText(info.getAddress());
				intro_t.setText(info.getQian());
				// Any other sex value, including null, checks the boy option.
				if ("女".equals(info.getSex())) {
					girl_r.setChecked(true);
				} else {
					boy_r.setChecked(true);
				}
				break;
			case 1:
				// 我的页面在返回时按全局用户刷新名字和性别
				user.setName(_name);
				user.setSex(_sex);
				Toast.makeText(getApplicationContext(), "资料已保存",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "保存失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				headWin = new SelectPicPopupWindow(Person_CenterActivity.this, null, heads);
				// 这里只选预设头像，不用拍照和相册两个按钮
				headWin.getContentView().findViewById(R.id.take_usepic).setVisibility(View.GONE);
				headWin.getContentView().findViewById(R.id.pick_usepic).setVisibility(View.GONE);
				headWin.setclick(headClick);
				headWin.showAtLocation(titleBar, Gravity.BOTTOM, 0, 0);
				break;
			case 4:
				// Keeps the stored user's image URL in line with the new avatar.
				user.setImageUrl(_head.getVideoImgurl());
				showHead(_head.getVideoImgurl());
				Toast.makeText(getApplicationContext(), "头像已更换",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(getApplicationContext(), "头像更换失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
