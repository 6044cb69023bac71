package com.selbemex.values;

/**
 * 代码里直接设置的文字颜色（与res/values/colors.xml一致）
 */
public class color {
	public static final int color_btn = 0xFFE0457B;
	public static final int color_text = 0xFF333333;
}
