package com.sellatec.smartorder.http;

/**
 * 网络请求回调，requestUrl 为 Constantparams 中的接口常量本身
 */
public interface HttpCallBack {
	public void httpCallBack(String requestUrl, String result);
}
