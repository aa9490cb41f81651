/*
 * Dialog collecting takeout details: it pre-fills contact, phone and address, checks them on OK in
 * a fixed order with one toast for the first problem, then dismisses and passes all five fields,
 * the invoice ones possibly empty, to onReverseDeskDialog. Cancel only dismisses.
 */
package com.sellatec.smartorder.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.sellatec.smartorder.R;
import com.sellatec.smartorder.utils.StringUtils;

/**
 * 外卖信息：联系人、电话、地址为必填项，发票抬头和内容可选
 */
public class TakeOutMealDialog extends Dialog {
	private Context mContext;
	/**
	 * Initial values for the three required fields; setText shows a null one as empty.
	 */
	private String contact, phone, address;
	private onReverseDeskDialog onclick;

	public TakeOutMealDialog(Activity context, String contact, String phone, String address, onReverseDeskDialog onclick) {
		super(context, R.style.desk_dialog);
		this.mContext = context;
		this.contact = contact;
		this.phone = phone;
		this.address = address;
		this.onclick = onclick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_meal_dialog);
		WindowManager wmManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Width is 80% of the display, e.g. 720 px gives 576; height wraps the content.
		getWindow().setLayout((int) (wmManager.getDefaultDisplay().getWidth() * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
		final EditText takeout_contact = (EditText) findViewById(R.id.takeout_contact);
		final EditText takeout_phone = (EditText) findViewById(R.id.takeout_phone);
		final EditText takeout_address = (EditText) findViewById(R.id.takeout_address);
		final EditText invoice_info = (EditText) findViewById(R.id.invoice_info);
		final EditText invoice_content = (EditText) findViewById(R.id.invoice_content);
		takeout_contact.setText(contact);
		takeout_phone.setText(phone);
		takeout_address.setText(address);
		findViewById(R.id.desk_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.desk_dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order matters: contact, then phone present, then phone format, then address, so
				// only the first failing check is reported.
				if (TextUtils.isEmpty(takeout_contact.getText())) {
					Toast.makeText(mContext, "联系人为必填项", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(takeout_phone.getText())) {
					Toast.makeText(mContext, "电话为必填项", Toast.LENGTH_SHORT).show();
				} else if (!StringUtils.isPhoneNumberValid(takeout_phone.getText().toString())) {
					Toast.makeText(mContext, "联系电话不符合格式", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(takeout_address.getText())) {
					Toast.makeText(mContext, "地址为必填项", Toast.LENGTH_SHORT).show();
				} else {
					// Invoice title and content are not checked and may be passed as empty
					// strings.
					dismiss();
					onclick.onClickOk(takeout_contact.getText().toString(), takeout_phone.getText().toString(),
							takeout_address.getText().toString(), invoice_info.getText().toString(),
							invoice_content.getText().toString());
				}
			}
		});
	}

	/**
	 * Receives the five field values in the order contact, phone, address, invoice title, invoice
	 * content.
	 */
	public interface onReverseDeskDialog {
		public void onClickOk(String contact, String phone, String address, String invoice_info, String invoice_content);
	}
}
