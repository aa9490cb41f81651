/*
 * Shows one message in a dialog 80% of the display wide with a single OK button; OK closes the
 * dialog and then, if the three-argument constructor supplied a listener, calls its onClickOk with
 * null.
 */
package com.sellatec.smartorder.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sellatec.smartorder.R;
import com.sellatec.smartorder.interfaces.OpenDeskDialogClick;

public class ResultMessageDialog extends Dialog implements View.OnClickListener {
	private String resultMessage;
	private Context mContext;
	private OpenDeskDialogClick click;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_message_dialog);
		initView();
	}

	/**
	 * With no listener, OK only closes the dialog.
	 */
	public ResultMessageDialog(Context context, String resultMessage) {
		super(context, R.style.desk_dialog);
		mContext = context;
		this.resultMessage = resultMessage;
	}

	public ResultMessageDialog(Context context, String resultMessage,
			OpenDeskDialogClick click) {
		super(context, R.style.desk_dialog);
		mContext = context;
		this.resultMessage = resultMessage;
		this.click = click;
	}

	/**
	 * mContext, set by either constructor, supplies the window service used to size the dialog.
	 */
	private void initView() {
		WindowManager wmManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Window window = getWindow();
		int width = (int) (wmManager.getDefaultDisplay().getWidth() * 0.8);
		window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		TextView result_message = (TextView) findViewById(R.id.result_message);
		result_message.setText(resultMessage);
		TextView result_message_ok = (TextView) findViewById(R.id.result_message_ok);
		result_message_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.result_message_ok:
			// Dismissing first means the listener runs with this dialog already closed.
			dismiss();
			if (click != null) {
				click.onClickOk(null);
			}
			break;

		default:
			break;
		}
	}
}
