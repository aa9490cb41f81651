/*
 * A TextView adding no behaviour; only the layout-inflation constructor (Context, AttributeSet) is
 * provided.
 */
package com.sellatec.smartorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 套餐菜品的加减按钮
 */
public class CustomCreateTextView extends TextView {
	public CustomCreateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
