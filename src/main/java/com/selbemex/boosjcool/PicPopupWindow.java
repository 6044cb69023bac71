/*
 * Bottom popup menu built from the alertdialog layout, with a change button whose click goes to
 * the caller's listener and a cancel button that dismisses it. A touch released above the
 * alert1_ly container also dismisses it, and setvalue relabels the change button.
 */
package com.selbemex.boosjcool;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

public class PicPopupWindow extends PopupWindow
{

	private Button btn_chang_photo, btn_cancel;

	private View mMenuView;

	public PicPopupWindow(Context context)
	{
		super(context);
	}

	public PicPopupWindow(Context context, AttributeSet att)
	{
		super(context, att);
	}

	public PicPopupWindow(Context context, AttributeSet att, int defStyleAttr)
	{
		super(context, att, defStyleAttr);
	}

	/**
	 * Only this constructor inflates the content and wires the buttons; the other three leave
	 * mMenuView and both buttons null, so setvalue works only after this one.
	 */
	public PicPopupWindow(Activity context,View.OnClickListener itemsOnClick)
	{
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alertdialog, null);
		btn_chang_photo = (Button) mMenuView
				.findViewById(R.id.change_usepic);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel_usepic);
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		btn_chang_photo.setOnClickListener(itemsOnClick);
		
		// 设置PicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置PicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置PicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置PicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置PicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置PicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener()
		{

			public boolean onTouch(View v, MotionEvent event)
			{

				// Top edge of alert1_ly inside mMenuView; a release with y above it, on the
				// translucent area, dismisses the popup.
				int height = mMenuView.findViewById(R.id.alert1_ly)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (y < height)
					{
						dismiss();
					}
				}
				// Returns true for every event, so each touch on mMenuView is consumed here.
				return true;
			}
		});

	}
	
	public void setvalue(){
		btn_chang_photo.setText("上传视频");
	}

}
