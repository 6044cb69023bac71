/*
 * Opens or creates selbemexcool.db at version 1 and creates the single upvideo table on first
 * open. onUpgrade leaves an existing database as it is.
 */
package com.selbemex.Common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：上传记录表upvideo，一个本地视频文件一条
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context) {
		super(context, "selbemexcool.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// state："2"上传未完成，"1"已上传完成，"3"已发布（见DBOService）
		db.execSQL("CREATE TABLE upvideo (path TEXT PRIMARY KEY, name TEXT, size TEXT, token TEXT, uploadURL TEXT, state TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
