package com.selbemex.adapter;

import android.view.View;

/**
 * 列表行内控件的点击：item 是行，widget 是列表，position 是行号，which 是被点控件的 id。
 */
public interface ListItemClickHelp {
	void onClick(View item, View widget, int position, int which);
}
