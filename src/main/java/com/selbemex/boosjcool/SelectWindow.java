/*
 * Full-screen confirmation popup built from the selectkuang layout. Its prompt and two buttons all
 * call the single listener the caller passes, which tells them apart by view id. Touches on the
 * area around the alert1_ly box dismiss it, and settishitext replaces the prompt text after
 * construction.
 */
package com.selbemex.boosjcool;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

public class SelectWindow extends PopupWindow {
	private Button tishitext,sbtncell,btnok;
	private View mMenuView;

	public SelectWindow(Activity context,  View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.selectkuang, null);
		tishitext = (Button) mMenuView.findViewById(R.id.tishitext);
		btnok = (Button) mMenuView.findViewById(R.id.sbtnok);
		sbtncell = (Button) mMenuView.findViewById(R.id.sbtncell);
		sbtncell.setOnClickListener(itemsOnClick);
		tishitext.setOnClickListener(itemsOnClick);
		btnok.setOnClickListener(itemsOnClick);

		setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// Both dimensions fill the parent, so touches anywhere outside the box arrive at
		// mMenuView.
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
		// 点击弹出框上方或下方区域时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
							
				// A release above the box dismisses, and a press below it dismisses at once.
				// Touches on the box that no button takes are consumed with no effect.
				int height = mMenuView.findViewById(R.id.alert1_ly).getTop();
				int height2 =mMenuView.findViewById(R.id.alert1_ly).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}else if(event.getAction() == MotionEvent.ACTION_DOWN){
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
