/*
 * Dialog for opening a table: shows the title and table name, hints the maximum party size, and on
 * OK checks the typed count before dismissing and passing it to the one-string OpenDeskDialogClick
 * callback. Cancel only dismisses.
 */
package com.sellatec.smartorder.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatec.smartorder.R;
import com.sellatec.smartorder.interfaces.OpenDeskDialogClick;
import com.sellatec.smartorder.utils.StringUtils;

/**
 * 开台：输入就餐人数，通过检查后调用 onClickOk(人数)
 */
public class OpenDeskDialog extends Dialog {
	private Context mContext;
	private String title;
	private String tableName;
	/**
	 * Used only for the hint text, e.g. 6 shows "最多6人".
	 */
	private int capacityMax;
	private OpenDeskDialogClick onclick;

	public OpenDeskDialog(Activity context, String title, String tableName, int capacityMax, OpenDeskDialogClick onclick) {
		super(context, R.style.desk_dialog);
		this.mContext = context;
		this.title = title;
		this.tableName = tableName;
		this.capacityMax = capacityMax;
		this.onclick = onclick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_desk_dialog);
		WindowManager wmManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Width is 80% of the display, e.g. 1080 px gives 864; height wraps the content.
		getWindow().setLayout((int) (wmManager.getDefaultDisplay().getWidth() * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		((TextView) findViewById(R.id.desk_no)).setText(tableName);
		final EditText desk_meal_num = (EditText) findViewById(R.id.desk_meal_num);
		desk_meal_num.setHint("最多" + capacityMax + "人");
		findViewById(R.id.desk_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.desk_dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String people = desk_meal_num.getText().toString();
				// Accepts positive whole numbers without a leading zero: "12" passes, while "0",
				// "05" and an empty field fail.
				if (!StringUtils.isValidFormat(people, "^([1-9]|[1-9][0-9]*)$")) {
					Toast.makeText(mContext, "人数不符合要求", Toast.LENGTH_SHORT).show();
				} else {
					// The dialog is dismissed before the callback, which receives the count as
					// text.
					dismiss();
					onclick.onClickOk(people);
				}
			}
		});
	}
}
