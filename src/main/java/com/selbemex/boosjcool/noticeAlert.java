/*
 * Full-screen popup window with a translucent dark background, holding a message button and an OK
 * button. Only the constructor that takes an Activity and a listener inflates the layout: OK
 * dismisses the popup, the message button runs the caller's listener, and a touch outside the
 * alert box dismisses it. settishitext changes the message text and needs that constructor,
 * because the other constructors leave the buttons unset.
 */
package com.selbemex.boosjcool;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

public class noticeAlert extends PopupWindow {

	private View mMenuView;
	private Button tishitext, btnok;

	public noticeAlert(Context context) {
		super(context);
	}

	public noticeAlert(Context context, AttributeSet att) {
		super(context, att);
	}

	public noticeAlert(Context context, AttributeSet att, int defStyleAttr) {
		super(context, att, defStyleAttr);
	}

	public noticeAlert(final Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.noticealert, null);
		tishitext = (Button) mMenuView.findViewById(R.id.tishitext);
		btnok = (Button) mMenuView.findViewById(R.id.btnok);
		//取消按钮
		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		tishitext.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Uses alert1_ly's top and bottom edges. For example, with top 400 and bottom 800,
				// releasing at y 300 or pressing at y 900 dismisses the popup, while touches at y
				// 500 do not. Every touch returns true, so the view consumes it.
				int height = mMenuView.findViewById(R.id.alert1_ly).getTop();
				int height2 = mMenuView.findViewById(R.id.alert1_ly).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (y > height2) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	public void settishitext(String text) {
		tishitext.setText(text);
	}

}
