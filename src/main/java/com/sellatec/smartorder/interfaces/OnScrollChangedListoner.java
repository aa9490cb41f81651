/*
 * Callback that ExpendListView invokes with the adapter item now shown first.
 */
package com.sellatec.smartorder.interfaces;

/**
 * 列表滚动回调，item 为第一个可见的列表项
 */
public interface OnScrollChangedListoner {
	public void onScrollChanged(Object item);
}
