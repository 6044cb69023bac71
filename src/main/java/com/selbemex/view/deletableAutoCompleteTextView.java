/*
 * Shows a clear icon at the right edge only while the field has focus and holds text, and empties
 * the field when a touch is released over that icon. The text watcher and the focus callback both
 * decide visibility through showClear. The clearing setText runs the watcher again, which hides
 * the icon.
 */
package com.selbemex.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * 带清除按钮的输入框：有文字时右边出现叉，点叉清空文字。
 */
public class deletableAutoCompleteTextView extends AutoCompleteTextView {

	private Drawable clearIcon;

	public deletableAutoCompleteTextView(Context context) {
		super(context);
		init();
	}

	public deletableAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		clearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// The icon side is 1.2 times the text size, e.g. a 40 px text gives a 48 px square.
		int s = (int) (getTextSize() * 1.2f);
		clearIcon.setBounds(0, 0, s, s);
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				showClear(s.length() > 0 && hasFocus());
			}
		});
		showClear(false);
	}

	private void showClear(boolean show) {
		// The current drawables are read back so only the right one changes and the left, top and
		// bottom ones are kept.
		Drawable[] ds = getCompoundDrawables();
		setCompoundDrawables(ds[0], ds[1], show ? clearIcon : null, ds[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		showClear(focused && getText().length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 抬起的位置落在叉上就清空
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
			// The hit zone starts the icon width plus the right padding in from the right edge,
			// e.g. width 400, padding 10 and icon 48 accept x from 342.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
