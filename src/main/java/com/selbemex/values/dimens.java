package com.selbemex.values;

/**
 * 屏幕尺寸和缩放比例（splash启动时计算）
 */
public class dimens {
	public static int curWidth, curHeight;
	// 状态栏高度
	public static int topBarHeight;
	// 宽/720、高/1080
	public static Double appScale = 1.0, appScaleH = 1.0;
	// 宽/1080、高/1920
	public static Double realscaleW = 1.0, realscaleH = 1.0;
}
