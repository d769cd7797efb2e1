/*
 * Key names for values kept in preferences, held as constants so that writers and readers use
 * identical strings; IdleService, for example, reads IsInforceMode through readStringTextSp.
 */
package com.tortadex.small_laucher.model;

public class SPConfig {
	//是否开启壁纸
	public static final String IsOpenWallPaper = "IsOpenWallPaper";
	//是否开启后台加固模式
	public static final String IsInforceMode = "isInforceMode";
	//是否隐藏桌面天气
	public static final String isHideWeather = "isHideWeather";
	//上次桌面天气的信息,如："25℃ 晴 西南风"
	public static final String WeatherText = "weatherText";
	//开启及关闭横向滑动功能配置
	public static final String IsScrollMode = "IsScrollMode";
	//框架区域的顶部值
	public static final String FrameTop = "FrameTopInt";
}
