/*
 * Bottom popup with two option buttons and a cancel button, and optionally a four-column grid of
 * head images. The Activity constructor inflates alertselectdialog and gives both option buttons
 * the caller's click listener. It also arranges dismissal on cancel or on a release above the
 * dialog body, and setclick later attaches the grid's item listener. The other three constructors
 * only pass through to PopupWindow and leave the buttons and grid unset, so hideopaizhao and
 * setclick need the Activity constructor.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.selbemex.adapter.HeadImagehAdapter;
import com.selbemex.bean.Videoinfo;
import com.selbemex.values.dimens;

import java.util.List;

public class SelectPicPopupWindow extends PopupWindow {

	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private View mMenuView;
	private GridView headimageview;

	/**
	 * Replaces the two option buttons' labels with video-recording and local-video texts.
	 */
	public void hideopaizhao(){
		btn_take_photo.setText("录制视频");
		btn_pick_photo.setText("本地视频");	
	}

	public SelectPicPopupWindow(Context context) {
		super(context);
	}

	public SelectPicPopupWindow(Context context, AttributeSet att) {
		super(context,att);
	}

	public SelectPicPopupWindow(Context context, AttributeSet att, int defStyleAttr) {
		super(context,att,defStyleAttr);
	}

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick,List<Videoinfo> touxiangs) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alertselectdialog, null);
		btn_take_photo = (Button) mMenuView.findViewById(R.id.take_usepic);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.pick_usepic);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel_1_usepic);
		headimageview = (GridView) mMenuView.findViewById(R.id.headimageview);
		// 禁止头像网格滑动
		headimageview.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming ACTION_MOVE stops the grid from scrolling, while down and up events
				// still reach it so items stay clickable.
				if(event.getAction()==MotionEvent.ACTION_MOVE)
					return true;
				else 
					return false;
			}
			
		});
		headimageview.setVisibility(View.GONE);
		// With a null list the grid stays hidden and only the buttons show.
		if(touxiangs!=null){
			HeadImagehAdapter headapter = new HeadImagehAdapter(context, touxiangs);
			headimageview.setStretchMode(GridView.NO_STRETCH);
			headimageview.setVisibility(View.VISIBLE);
			headimageview.setNumColumns(4);
			// Splits the screen width, less 52 scaled units, into four columns and subtracts 10
			// scaled units from each; for example curWidth 1080 and appScale 3 give
			// (1080-156)/4-30 = 201.
			int wi = (int)((dimens.curWidth-52*dimens.appScale)/4-10*dimens.appScale);
			headimageview.setColumnWidth(wi);
			// The grid height is fixed at 300 times realscaleH, whatever the number of images.
			headimageview.getLayoutParams().height = (new Double(300*dimens.realscaleH.doubleValue())).intValue(); 
			headimageview.setHorizontalSpacing(dimens.appScale.intValue()*4);
			headimageview.setAdapter(headapter);
		}
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);

		setContentView(mMenuView);
		
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true); 
		this.setAnimationStyle(R.style.AnimBottom);
		// Semi-transparent black drawn as the popup's background.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
		// 点击弹出框以外区域时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Measures the touch against the top of alert2_ly in the popup's own coordinates.
				// Only a release above that line dismisses, and every touch that reaches this
				// listener is consumed.
				int height = mMenuView.findViewById(R.id.alert2_ly).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}				
				return true;
			}
		});
	}
	/**
	 * Works only after the Activity constructor, which is where the grid is looked up.
	 */
	public void setclick(AdapterView.OnItemClickListener item){
		headimageview.setOnItemClickListener(item);		
	}
	public void closec(){
		this.dismiss();		
	}

}
