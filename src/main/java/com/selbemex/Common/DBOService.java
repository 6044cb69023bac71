/*
 * Static read and write access to the upvideo table through the helper passed to initdata, which
 * must be called before any other method. getData turns every row of one state into an
 * Uploadvideo. save writes a whole record keyed by path, and updateState changes only the state
 * column of one path.
 */
package com.selbemex.Common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selbemex.bean.Uploadvideo;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传记录的读写。
 * state："2"上传未完成（选好文件、拿到token后保存，启动时读出以便续传），
 * "1"已上传完成，"3"已发布。
 */
public class DBOService {
	private static DBOpenHelper helper;

	public static void initdata(DBOpenHelper _helper) {
		helper = _helper;
	}

	// 某个状态的全部上传记录
	public static List<Uploadvideo> getData(String state) {
		List<Uploadvideo> list = new ArrayList<Uploadvideo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT path, name, size, token, uploadURL, state FROM upvideo WHERE state = ?",
				new String[] { state });
		// Column indexes follow the SELECT order, from 0 for path to 5 for state.
		while (c.moveToNext()) {
			Uploadvideo up = new Uploadvideo();
			up.setPath(c.getString(0));
			up.setName(c.getString(1));
			up.setSize(c.getString(2));
			up.setToken(c.getString(3));
			up.setUploadURL(c.getString(4));
			up.setState(c.getString(5));
			list.add(up);
		}
		c.close();
		return list;
	}

	// 保存一条上传记录，同一文件路径的旧记录被替换
	public static void save(Uploadvideo up) {
		ContentValues v = new ContentValues();
		v.put("path", up.getPath());
		v.put("name", up.getName());
		v.put("size", up.getSize());
		v.put("token", up.getToken());
		v.put("uploadURL", up.getUploadURL());
		v.put("state", up.getState());
		// path is the primary key, so CONFLICT_REPLACE drops an existing row for that path and
		// inserts this one; saving path /a with state "1" over a state "2" row leaves one row with
		// state "1".
		helper.getWritableDatabase().insertWithOnConflict("upvideo", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	// 改一个文件的上传状态
	public static void updateState(String path, String state) {
		ContentValues v = new ContentValues();
		v.put("state", state);
		// A path that was never saved matches no row, so nothing changes.
		helper.getWritableDatabase().update("upvideo", v, "path = ?", new String[] { path });
	}
}
