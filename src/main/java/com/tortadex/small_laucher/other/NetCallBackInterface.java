package com.tortadex.small_laucher.other;

//网络回调接口
public interface NetCallBackInterface {
	// 回调更新
	void update(String jsonStr);
}
