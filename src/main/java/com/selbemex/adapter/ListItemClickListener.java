package com.selbemex.adapter;

import android.view.View;

/**
 * 评论行的点击：type 为 "list" 时点的是行内第 which 条回复；
 * 其他 type 时 which 是被点控件的 id。position 是行号。
 */
public interface ListItemClickListener {
	void onClick(View item, View widget, String type, int position, int which);
}
