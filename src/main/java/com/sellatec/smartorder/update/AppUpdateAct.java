/*
 * Shows the "content" extra as update notes; OK opens the "url" extra with ACTION_VIEW and closes,
 * cancel closes with result code 1.
 */
package com.sellatec.smartorder.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sellatec.smartorder.R;
import com.sellatec.smartorder.act.SmartOrderBaseAct;

/**
 * 版本更新：显示更新内容，更新打开下载地址，取消返回结果 1
 */
public class AppUpdateAct extends SmartOrderBaseAct {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_update_act);
		_setTitle("版本更新");
		// On-screen back and home are hidden.
		_setLeftBackGone();
		_setRightHomeGone();
		((TextView) findViewById(R.id.update_content)).setText(getIntent().getStringExtra("content"));
		findViewById(R.id.update_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("url"))));
				finish();
			}
		});
		findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK finishes without setting a result, so the caller then sees RESULT_CANCELED
				// (0); code 1 comes only from cancel.
				setResult(1);
				finish();
			}
		});
	}
}
