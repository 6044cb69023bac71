/*
 * Lists finished downloads from the download directory in name order and opens videos for offline
 * playback. onCreate first binds a SimpleAdapter to the files list and its click handler, then
 * fills that same list from one directory scan, so the rows are in place before the list is first
 * drawn. A notice shows when nothing matched.
 */
package com.selbemex.boosjcool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selbemex.net.streamDownLoadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 下载管理：播放页下载到下载目录的视频（标题.mp4）和舞曲（名称.mp3）；点击视频离线播放。
 */
public class downloadActivity extends Activity {
	/**
	 * Each row holds "name" (the file name without its extension) and "kind" (视频 or 舞曲), and the
	 * adapter maps exactly these two keys onto fileName and fileKind.
	 */
	private List<Map<String, String>> files = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download);
		((ImageButton) findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView downList = (ListView) findViewById(R.id.downList);
		downList.setAdapter(new SimpleAdapter(this, files, R.layout.downloaditem,
				new String[] { "name", "kind" }, new int[] { R.id.fileName, R.id.fileKind }));
		downList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is backed by this same list, so the clicked position indexes it
				// directly; tapping a 舞曲 row does nothing.
				Map<String, String> item = files.get(position);
				// 播放页按 name_key 在下载目录找 标题.mp4，找到就播放本地文件
				if ("视频".equals(item.get("kind"))) {
					Intent intent = new Intent(downloadActivity.this, playerActivity.class);
					intent.putExtra("name_key", item.get("name"));
					startActivity(intent);
				}
			}
		});
		// listFiles returns null when the path is not a readable directory; the loop is then
		// skipped and the empty notice is shown.
		File[] list = new File(streamDownLoadManager.getDownloadPath()).listFiles();
		if (list != null) {
			// File sorts by its path string, so "a.mp3" comes before "b.mp4" whatever the kind.
			Arrays.sort(list);
			for (File f : list) {
				String n = f.getName();
				// 只列出下载完成的视频和舞曲（下载中的是 .tmp，启动广告图片是 .jpg）
				if (n.endsWith(".mp4") || n.endsWith(".mp3")) {
					Map<String, String> item = new TreeMap<String, String>();
					// Drops the four-character extension, so "dance.mp4" becomes the name "dance",
					// which the player looks up again as dance.mp4.
					item.put("name", n.substring(0, n.length() - 4));
					item.put("kind", n.endsWith(".mp4") ? "视频" : "舞曲");
					files.add(item);
				}
			}
		}
		((TextView) findViewById(R.id.nulldata)).setVisibility(files.size() == 0 ? View.VISIBLE : View.GONE);
	}
}
