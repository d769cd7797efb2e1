/*
 * Layout and display settings kept in static fields, so any class can read or change them without
 * an instance; the -1 paddings and zero values hold until other code assigns real ones.
 */
package com.tortadex.small_laucher.model;

public class LaucherConfig {
	//默认的上下内边距
	public static int paddingTop1 = -1, paddingBottom1 = -1, paddingTop2 = -1, paddingBottom2 = -1;
	//子图标高度及图标下文字的微调
	public static int adjust1 = 0, adjust2 = 0, adjustAuto = 0;
	//屏幕宽及高
	public static int screenWidth = 0, screenHeight = 0;
	//列及行
	public static int col = 0, row = 0;
	//是否开启壁纸
	public static boolean isWallPaper = false;
	//是否隐藏桌面天气 
	public static boolean isHideWeather = false;
}
