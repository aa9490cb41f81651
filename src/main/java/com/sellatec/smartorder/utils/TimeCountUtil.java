/*
 * Countdown that disables a button and shows the remaining seconds, then restores its original
 * text and clickability when done.
 */
package com.sellatec.smartorder.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时，倒计时期间按钮显示剩余秒数且不可点击
 */
public class TimeCountUtil extends CountDownTimer {
	private TextView button;
	private CharSequence text;

	public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, TextView button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.text = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setClickable(false);
		// Integer division truncates: 59500 ms left shows "59秒".
		button.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		// text is the label captured in the constructor.
		button.setText(text);
		button.setClickable(true);
	}
}
