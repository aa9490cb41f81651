package com.sellatec.smartorder.fragment;

/**
 * 由承载 BackHandledFragment 的页面实现，记录当前显示的 fragment
 */
public interface BackHandledInterface {
	public void setSelectedFragment(BackHandledFragment selectedFragment);
}
