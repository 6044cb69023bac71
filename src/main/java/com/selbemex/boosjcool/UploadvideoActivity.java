/*
 * Uploads a local or recorded video and publishes it. upload checks the file and title, then
 * either reuses the stored credential of an unfinished record or requests one with getuptoken,
 * saves it to DBOService and posts message 1. The handler starts the transfer with MyTask and runs
 * checkRun on the thread pool. checkRun polls upvideoget once a second, reports progress as
 * message 2, and when the upload finishes publishes with fabuVideo and posts 3, or posts 4 with a
 * message. upBtn stays disabled from upload until message 3 or 4.
 */
package com.selbemex.boosjcool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.DBOService;
import com.selbemex.Common.Stringcommon;
import com.selbemex.asynctask.MyTask;
import com.selbemex.bean.MessageInfo;
import com.selbemex.bean.SearchBysort;
import com.selbemex.bean.Uploadvideo;
import com.selbemex.bean.Userinfo;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 上传视频：选本地视频（或录制），填标题、简介、标签、类型；取上传凭证（getuptoken），把文件传到凭证给的地址，
 * 按 upvideoget 查询上传进度，传完后用它答复的 path/image/playTime/bps 发布（fabuVideo）。
 * 上传记录存在 DBOService：拿到凭证后为 "2"（未完成），传完为 "1"，发布后为 "3"；
 * 启动时读出的未完成记录（Stringcommon.upvideos）在这里接着传。
 */
public class UploadvideoActivity extends Activity {
	private Context context;
	private Userinfo user;
	private TextView fileText, stateText;
	private EditText titleEdit, introEdit, tagEdit;
	private Spinner typeSpinner;
	private View upBtn;
	private SelectPicPopupWindow menuWindow;
	private String videoPath = "";
	/**
	 * Filled on a pool thread before message 0. Spinner positions match its indexes, which upload
	 * uses to pick typeId.
	 */
	private List<MessageInfo> types = new ArrayList<MessageInfo>();
	/**
	 * Credential of the upload in progress. It comes from a resumed record or a new getuptoken
	 * reply, and it is cleared after publishing.
	 */
	private Uploadvideo upinfo;
	/**
	 * Set in upload and read by checkRun when publishing, so they hold the form as it was when
	 * upBtn was pressed.
	 */
	private String title, intro, tags, typeId;

	/**
	 * 0: 类型列表到达；1: 上传凭证（obj）；2: 上传进度（arg1 百分比）；3: 已发布；4: 失败（obj 为提示）。
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				List<String> names = new ArrayList<String>();
				for (MessageInfo t : types) {
					names.add(t.getMsg());
				}
				ArrayAdapter<String> ad = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, names);
				ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				typeSpinner.setAdapter(ad);
				break;
			case 1:
				upinfo = (Uploadvideo) msg.obj;
				stateText.setText("正在上传...");
				// 文件以 multipart 的 file 字段传到凭证给的地址
				MyTask.uploadFile(user.getHead(), upinfo.getUploadURL() + "?token=" + upinfo.getToken(), upinfo.getName(), videoPath);
				// checkRun starts right after the transfer is started, and progress is learned
				// only from its polling.
				ThreadPoolUtils.execute(checkRun);
				break;
			case 2:
				stateText.setText("已上传 " + msg.arg1 + "%");
				break;
			case 3:
				// Clearing upinfo makes the next upload of the same path request a new credential.
				upinfo = null;
				stateText.setText("上传完成，视频已提交发布，审核通过后可见");
				Toast.makeText(context, "视频已提交发布", Toast.LENGTH_SHORT).show();
				upBtn.setEnabled(true);
				break;
			case 4:
				stateText.setText((String) msg.obj);
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
				upBtn.setEnabled(true);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadvideo);
		context = this;
		user = ((Commdata) getApplication()).getLoginUser();
		fileText = (TextView) findViewById(R.id.fileText);
		stateText = (TextView) findViewById(R.id.stateText);
		titleEdit = (EditText) findViewById(R.id.titleEdit);
		introEdit = (EditText) findViewById(R.id.introEdit);
		tagEdit = (EditText) findViewById(R.id.tagEdit);
		typeSpinner = (Spinner) findViewById(R.id.typeSpinner);
		upBtn = findViewById(R.id.upBtn);
		findViewById(R.id.backBtn).setOnClickListener(clickBtn);
		findViewById(R.id.chooseBtn).setOnClickListener(clickBtn);
		upBtn.setOnClickListener(clickBtn);
		// 上次没传完的视频
		if (Stringcommon.upvideos != null) {
			for (Uploadvideo up : Stringcommon.upvideos) {
				// The first unfinished record whose file still exists is resumed. Any later
				// records are left untouched.
				if (new File(up.getPath()).exists()) {
					upinfo = up;
					videoPath = up.getPath();
					fileText.setText("未完成的上传：" + videoPath);
					break;
				}
			}
		}
		// 视频类型：分类里第一组的各项（"全部" 除外）
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				List<SearchBysort> sorts = UserService.getsearchtypes("3402");
				if (sorts != null && sorts.size() > 0) {
					for (MessageInfo t : sorts.get(0).getNamesbytype()) {
						if (!t.getCode().equals("001")) {
							types.add(t);
						}
					}
				}
				// Message 0 is sent even when the request fails, which leaves an empty spinner.
				// upload then falls back to 3402.
				handler.sendEmptyMessage(0);
			}
		});
	}

	private View.OnClickListener clickBtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.backBtn:
				finish();
				break;
			case R.id.chooseBtn:
				// Both menu entries report back to clickBtn, so take_usepic and pick_usepic are
				// handled in this same switch.
				menuWindow = new SelectPicPopupWindow(UploadvideoActivity.this, clickBtn, null);
				menuWindow.hideopaizhao();
				menuWindow.showAtLocation((View) findViewById(R.id.uploadMain), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.take_usepic:// 录制视频
				menuWindow.dismiss();
				intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				// Recording and picking both use request code 1, so onActivityResult treats them
				// alike.
				startActivityForResult(intent, 1);
				break;
			case R.id.pick_usepic:// 本地视频
				menuWindow.dismiss();
				intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
				startActivityForResult(intent, 1);
				break;
			case R.id.upBtn:
				upload();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// A path that cannot be resolved becomes "", and upload rejects it.
			videoPath = getPath(data.getData());
			fileText.setText(videoPath);
		}
	}

	// content:// 地址查出文件路径，file:// 地址直接取路径
	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = "";
		// Queries only the DATA column, and the first row gives the path.
		Cursor c = getContentResolver().query(uri, new String[] { MediaStore.Video.Media.DATA }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				path = c.getString(0);
			}
			c.close();
		}
		return path;
	}

	private void upload() {
		File f = new File(videoPath);
		title = titleEdit.getText().toString().trim();
		// Example: a selected path whose file has since been deleted fails f.exists() and shows
		// the choose prompt.
		if (Stringcommon.isblank(videoPath) || !f.exists()) {
			Toast.makeText(context, "请先选择视频", Toast.LENGTH_SHORT).show();
			return;
		}
		if (Stringcommon.isblank(title)) {
			Toast.makeText(context, "请填写标题", Toast.LENGTH_SHORT).show();
			return;
		}
		intro = introEdit.getText().toString().trim();
		tags = tagEdit.getText().toString().trim();
		int t = typeSpinner.getSelectedItemPosition();
		// No selection (-1) or an empty types list falls back to 3402.
		typeId = t >= 0 && t < types.size() ? types.get(t).getCode() : "3402";
		upBtn.setEnabled(false);
		// 未完成的记录用它存下的凭证接着传
		if (upinfo != null && videoPath.equals(upinfo.getPath())) {
			handler.sendMessage(handler.obtainMessage(1, upinfo));
			return;
		}
		final String name = f.getName();
		final String size = f.length() + "";
		stateText.setText("正在获取上传凭证...");
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				Uploadvideo up = UserService.getuptoken(name, size, user.getHead());
				if (up == null) {
					handler.sendMessage(handler.obtainMessage(4, "获取上传凭证失败"));
				} else {
					// Path, name and size are stored on the credential so checkRun and a later
					// resume can use them.
					up.setPath(videoPath);
					up.setName(name);
					up.setSize(size);
					up.setState("2");
					DBOService.save(up);
					handler.sendMessage(handler.obtainMessage(1, up));
				}
			}
		});
	}

	/**
	 * 每秒查询一次上传状态（start 为已收到的字节数，finish 为是否收完），30 次没有进展就算失败；
	 * 收完后发布。
	 */
	private Runnable checkRun = new Runnable() {
		@Override
		public void run() {
			// upinfo is read once, so later changes to the field do not affect this poll.
			Uploadvideo up = upinfo;
			// The size was stored as the file length string and must parse as a long.
			long size = Long.parseLong(up.getSize());
			long last = -1;
			int idle = 0;
			// Stops after 30 polls in a row with no answer or no growth in start. Each poll sleeps
			// one second, so this is about 30 seconds without progress.
			while (idle < 30) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				JSONObject st = UserService.upvideoget(up.getName(), up.getSize(), user.getHead(), up.getUploadURL(), up.getToken());
				if (st == null) {
					idle++;
					continue;
				}
				if (st.optBoolean("finish", false)) {
					// State "1" is written before publishing, so if fabuVideo fails the record
					// stays marked as uploaded but not published.
					DBOService.updateState(up.getPath(), "1");
					if (!UserService.fabuVideo(st.optString("path"), typeId, title, intro, tags, st.optString("image"),
							user.getId(), user.getName(), user.getHead(), st.optString("playTime"), st.optString("bps"))) {
						handler.sendMessage(handler.obtainMessage(4, "发布失败，请重试"));
						return;
					}
					DBOService.updateState(up.getPath(), "3");
					if (Stringcommon.upvideos != null) {
						Stringcommon.upvideos.remove(up);
					}
					handler.sendEmptyMessage(3);
					return;
				}
				long start = st.optLong("start", 0);
				// Example: size 2000000 and start 500000 give 25%. A start no larger than last
				// counts as idle and sends no progress.
				if (start > last) {
					last = start;
					idle = 0;
					// start * 100 is computed in long before the cast, and a zero size reports 0%.
					handler.sendMessage(handler.obtainMessage(2, (int) (size > 0 ? start * 100 / size : 0), 0));
				} else {
					idle++;
				}
			}
			handler.sendMessage(handler.obtainMessage(4, "上传失败，请重试"));
		}
	};
}
