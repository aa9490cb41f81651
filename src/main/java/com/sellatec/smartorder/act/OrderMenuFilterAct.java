/*
 * Edits an order note. The text box is pre-filled from the "filters" extra, and on confirm the
 * typed text goes back to the caller as an OK result under "FilterStr". The home icon is hidden on
 * this screen.
 */
package com.sellatec.smartorder.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sellatec.smartorder.R;

/**
 * 订单备注：传入 "filters" 显示在输入框，确定后以 "FilterStr" 返回
 */
public class OrderMenuFilterAct extends SmartOrderBaseAct {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_menu_filter);
		_setTitle("备注");
		_setRightHomeGone();
		final EditText filter_desc = (EditText) findViewById(R.id.filter_desc);
		filter_desc.setText(getIntent().getStringExtra("filters"));
		findViewById(R.id.filter_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("FilterStr", filter_desc.getText().toString());
				// Leaving any other way gives the caller the default cancelled result with no
				// data.
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
