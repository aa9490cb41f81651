/*
 * A ListView whose setOnScrollListener overload wraps the platform scroll listener and passes the
 * first visible adapter item to an OnScrollChangedListoner.
 */
package com.sellatec.smartorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.sellatec.smartorder.interfaces.OnScrollChangedListoner;

/**
 * 滚动时报告第一个可见的列表项
 */
public class ExpendListView extends ListView {
	public ExpendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(final OnScrollChangedListoner listener) {
		// This replaces any platform scroll listener set earlier.
		setOnScrollListener(new AbsListView.OnScrollListener() {
			// Starting at -1 lets the very first callback report position 0.
			private int lastFirst = -1;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 第一个可见项变化时才报告
				if (firstVisibleItem != lastFirst && firstVisibleItem < totalItemCount) {
					// Comparing with totalItemCount skips an empty list, where 0 < 0 fails.
					lastFirst = firstVisibleItem;
					listener.onScrollChanged(getAdapter().getItem(firstVisibleItem));
				}
			}
		});
	}
}
