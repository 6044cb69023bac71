/*
 * Shows a full-screen, swipeable slideshow of three bundled images. init inflates the layout,
 * stretches the ViewFlipper to the display's pixel size and adds one FIT_XY ImageView per
 * drawable. onTouchEvent then turns a horizontal drag of more than 100 pixels into a step back or
 * forward, with slide animations that match the direction. startX carries the touch-down position
 * of a gesture over to its release.
 */
package com.selbemex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.selbemex.boosjcool.R;
import com.selbemex.net.imageLoader;
import com.selbemex.values.dimens;

public class aboutView extends FrameLayout{
	
	public aboutView(Context context) {
		super(context);

		init(context);
	}

	public aboutView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private ViewFlipper viewFlipper;
	private float startX;
	private float endX;
	private Context _context;

	private void init(Context context){
		// One MATCH_PARENT params object is reused for every page, so each image fills the whole
		// flipper.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		_context  = context;
		LayoutInflater.from(context).inflate(R.layout.aboutview_l, this);
		viewFlipper = (ViewFlipper)findViewById(R.id.aboutList);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();  
		// Size comes from the full display in pixels rather than from the parent, so the flipper
		// covers the screen whatever size this layout gets.
		viewFlipper.getLayoutParams().width = dm.widthPixels;
		viewFlipper.getLayoutParams().height = dm.heightPixels;
		int[] imgs = { R.drawable.s1, R.drawable.s2,R.drawable.s3};
		
		    for (int i = 0; i < imgs.length; i++) {
		    	ImageView iv = new ImageView(context);
		    	Bitmap imageBitmap;
				// Each bitmap is decoded at dimens.curWidth by dimens.curHeight; FIT_XY then
				// stretches it to the page without keeping its aspect ratio.
				imageBitmap = imageLoader.returnBitMapLib(context,imgs[i], dimens.curWidth, dimens.curHeight);
				iv.setImageBitmap(imageBitmap);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				viewFlipper.addView(iv,lp); 
				}
		
	}
	/** 用户触摸滑屏时，判断出手指滑动的方向 */  
    public boolean onTouchEvent(MotionEvent event) {  
    	// Returning true for ACTION_DOWN claims the gesture, so the later UP or CANCEL reaches
    	// this method; MOVE and all other actions return false.
    	boolean res = true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {  
            startX = event.getX();  //动作按下时的X轴坐标
        } else if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL) {  
            endX = event.getX();  //动作离开的时候X轴坐标
            // Example: down at x=300 and up at x=150 gives startX - endX = 150 > 100, so the next
            // image shows. A drag of exactly 100 pixels either way changes nothing.
            if (endX - startX > 100) {//从左向右滑动(看上一屏)  
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(_context,R.anim.push_right_in));  
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(_context,R.anim.push_right_out));  
                viewFlipper.showPrevious();  
                
            } else if (startX - endX > 100) {//从右向左滑动(看下一屏) 
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(_context,R.anim.push_left_in));  
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(_context,R.anim.push_left_out));  
                viewFlipper.showNext();  
                
            }  
        } else {
            res = false;
        }
        return res;
    }
    
    
	



}
