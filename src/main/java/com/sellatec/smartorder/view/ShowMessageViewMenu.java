/*
 * Shows an information message in a dialog 80% of the display wide with cancel and OK buttons;
 * cancel only closes it, while OK closes it and then calls the listener's onClickOk with null if a
 * listener was given.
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

public class ShowMessageViewMenu extends Dialog {
	private OpenDeskDialogClick onClick;
	private Context mContext;
	private String infoString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_order_error_dialog);
		initView();
	}
	private void initView() {
		WindowManager wmManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Window window = getWindow();
		int width = (int) (wmManager.getDefaultDisplay().getWidth() * 0.8);
		window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		TextView result_message = (TextView) findViewById(R.id.result_message);
		result_message.setText(infoString);
		TextView desk_dialog_cancel = (TextView) findViewById(R.id.desk_dialog_cancel);
		desk_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView desk_dialog_ok = (TextView) findViewById(R.id.desk_dialog_ok);
		desk_dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the callback means the listener always runs with this dialog
				// already closed.
				dismiss();
				if (onClick != null) {
					onClick.onClickOk(null);
				}
			}
		});
	}
	/**
	 * onclick may be null, in which case OK behaves exactly like cancel.
	 */
	public ShowMessageViewMenu(Context context, String info,OpenDeskDialogClick onclick) {
		super(context, R.style.desk_dialog);
		this.onClick = onclick;
		mContext = context;
		infoString = info;
	}
}
