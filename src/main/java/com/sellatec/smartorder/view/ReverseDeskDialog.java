/*
 * Collects a table reservation: name, phone, party size, reservation and cancel times, plus
 * optional deposit, booking type and memo. Tapping either time field opens dateTimePickDialog,
 * which writes a "yyyy-MM-dd HH:mm:ss" string into that field. On OK the inputs are checked in a
 * fixed order; the first failure shows a toast and keeps the dialog open, and only when all pass
 * is the dialog closed and every value handed to onReverseDeskDialog.onClickOk as text.
 */
package com.sellatec.smartorder.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sellatec.smartorder.R;
import com.sellatec.smartorder.bean.TableInfoBean;
import com.sellatec.smartorder.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReverseDeskDialog extends Dialog implements View.OnClickListener {

	private String tableId;
	private List<TableInfoBean> beans;
	private String type = "";
	private String desknoString;
	private EditText reserve_custom_name;
	private EditText reserve_custom_phone;
	private EditText reserve_capacity;
	private TextView reserve_time;
	private TextView cancel_time;
	private EditText reserve_deposit;
	private EditText booking_type;
	private EditText reserve_memo;
	/**
	 * Values sent on OK; each starts empty, and an optional one only changes when its input is
	 * non-empty, otherwise keeping its earlier value.
	 */
	private String str_reserve_time = "";
	private String str_cancel_time = "";
	private String str_reserve_custom_name = "";
	private String str_reserve_custom_phone = "";
	private String str_reserve_capacity = "";
	private String str_reserve_deposit = "";
	private String str_booking_type = "";
	private String str_reserve_memo = "";
	private Context mContext;
	private onReverseDeskDialog onclick;

	@Override
	public void dismiss() {
		// Hides the soft keyboard of the focused view before the dialog closes.
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		super.dismiss();
	}

	/**
	 * Takes an Activity because dateTimePickDialog casts mContext to Activity for its layout
	 * inflater.
	 */
	public ReverseDeskDialog(Activity context, List<TableInfoBean> list,
			String type, String deskno, onReverseDeskDialog onclick) {
		super(context, R.style.desk_dialog);
		this.mContext = context;
		this.type = type;
		this.desknoString = deskno;
		this.onclick = onclick;
		this.beans = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_reverse_dialog);
		initView();
	}

	private void initView() {
		WindowManager wmManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Window window = getWindow();
		// 80% of display width; height wraps the form.
		int width = (int) (wmManager.getDefaultDisplay().getWidth() * 0.8);
		window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

		TextView dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_title.setText(type);
		TextView desk_no = (TextView) findViewById(R.id.desk_no);
		desk_no.setText(desknoString);

		TextView desk_dialog_cancel = (TextView) findViewById(R.id.desk_dialog_cancel);
		desk_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView desk_dialog_ok = (TextView) findViewById(R.id.desk_dialog_ok);
		// This listener reads fields assigned further down in initView, which works because it
		// only runs on a click after initView has returned. With onclick null the button does
		// nothing.
		desk_dialog_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onclick != null) {
					if (TextUtils.isEmpty(reserve_custom_name.getText())) {
						Toast.makeText(mContext, "姓名为必填项", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					str_reserve_custom_name = reserve_custom_name.getText()
							.toString();
					if (TextUtils.isEmpty(reserve_custom_phone.getText())) {
						Toast.makeText(mContext, "电话为必填项", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					str_reserve_custom_phone = reserve_custom_phone.getText()
							.toString();
					if (!StringUtils.isPhoneNumberValid(str_reserve_custom_phone)) {
						Toast.makeText(mContext, "联系电话不符合格式",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (reserve_capacity.getText().toString().equals("")) {
						Toast.makeText(mContext, "人数为必填项", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					str_reserve_capacity = reserve_capacity.getText()
							.toString();
					// Accepts only positive integers without a leading zero: "12" passes, while
					// "0", "05" and "-3" fail.
					if (!StringUtils.isValidFormat(reserve_capacity.getText()
							.toString(), "^([1-9]|[1-9][0-9]*)$")) {
						Toast.makeText(mContext, "人数不符合要求",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (reserve_time.getText().toString().equals("")) {
						Toast.makeText(mContext, "预定就餐时间为必填项",
								Toast.LENGTH_SHORT).show();
						return;
					}
					str_reserve_time = reserve_time.getText().toString();
					if (cancel_time.getText().toString().equals("")) {
						Toast.makeText(mContext, "取消时间为必填项",
								Toast.LENGTH_SHORT).show();
						return;
					}
					str_cancel_time = cancel_time.getText().toString();
					// isValid also fails on equal times or an unparsable value, so this one toast
					// covers those cases too.
					if (!isValid(str_reserve_time, str_cancel_time)) {
						Toast.makeText(mContext, "取消时间早于预约时间",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (!reserve_deposit.getText().toString().equals("")) {
						str_reserve_deposit = reserve_deposit.getText()
								.toString();
					}
					if (!booking_type.getText().toString().equals("")) {
						str_booking_type = booking_type.getText().toString();
					}
					if (!reserve_memo.getText().toString().equals("")) {
						str_reserve_memo = reserve_memo.getText().toString();
					}
					dismiss();
					onclick.onClickOk(str_reserve_custom_name,
							str_reserve_custom_phone, str_reserve_capacity,
							str_reserve_time, str_cancel_time,
							str_reserve_deposit, str_booking_type,
							str_reserve_memo);
				}
			}
		});

		reserve_custom_name = (EditText) findViewById(R.id.reserve_custom_name);
		reserve_custom_phone = (EditText) findViewById(R.id.reserve_custom_phone);
		reserve_capacity = (EditText) findViewById(R.id.reserve_capacity);
		reserve_time = (TextView) findViewById(R.id.reserve_time);
		reserve_time.setOnClickListener(this);
		cancel_time = (TextView) findViewById(R.id.cancel_time);
		cancel_time.setOnClickListener(this);
		reserve_deposit = (EditText) findViewById(R.id.reserve_deposit);
		booking_type = (EditText) findViewById(R.id.booking_type);
		reserve_memo = (EditText) findViewById(R.id.reserve_memo);
	}

	@Override
	public void onClick(View v) {
		// Both time fields share this listener; each opens the picker aimed at its own TextView.
		switch (v.getId()) {
		case R.id.reserve_time:
			dateTimePickDialog(reserve_time);
			break;
		case R.id.cancel_time:
			dateTimePickDialog(cancel_time);
			break;
		}
	}

	/**
	 * Writes an unpadded "year-month-day" string; month is monthOfYear + 1 because the picker
	 * counts months from 0, so monthOfYear 0 shows as 1.
	 */
	public void selectDate(final TextView curDateText) {
		DatePickerDialog mdatePicker = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						curDateText.setText(new StringBuilder()
								.append(year)
								.append("-")
								.append((monthOfYear + 1))
								.append("-")
								.append(dayOfMonth).toString());

					}
				}, 2014, 7, 2);
		mdatePicker.show();
	}

	/**
	 * The picker shows a 12-hour clock, but getCurrentHour reports 0 to 23, which matches the HH
	 * pattern used for parsing below.
	 */
	public void dateTimePickDialog(final TextView inputDate) {
		LinearLayout dateTimeLayout = (LinearLayout) ((Activity) mContext)
				.getLayoutInflater().inflate(R.layout.datetime_dialog, null);
		final DatePicker datePicker = (DatePicker) dateTimeLayout
				.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) dateTimeLayout
				.findViewById(R.id.timepicker);
		timePicker.setIs24HourView(false);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {

			}
		});
		new AlertDialog.Builder(mContext)
				.setView(dateTimeLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Fields are unpadded here: month 3, day 7 at 21:05 gives a string ending
						// "-3-7 21:5:00".
						String selectDate = new StringBuilder()
								.append(datePicker.getYear())
								.append("-")
								.append(datePicker.getMonth() + 1)
								.append("-")
								.append(datePicker.getDayOfMonth())
								.append(" ")
								.append(timePicker.getCurrentHour())
								.append(":")
								.append(timePicker.getCurrentMinute())
								.append(":")
								.append("00").toString();
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");

						// a time in the past falls back to now
						if (!isEnable(selectDate)) {
							// The current time keeps its real seconds, unlike a picked time whose
							// seconds are always 00.
							selectDate = sdf.format(new Date());
						} else {
							// Parsing and reformatting pads single digits, turning "21:5:00" into
							// "21:05:00"; if parsing fails the unpadded string is kept.
							try {
								selectDate = sdf.format(sdf.parse(selectDate));
							} catch (ParseException e) {
								Log.e("dateTimePickDialog", "dateTimePickDialog==>时间转换失败");
							}
						}
						inputDate.setText(selectDate);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancel clears the field, so the required-time check on OK fails until a
						// time is picked again.
						inputDate.setText("");
					}
				}).show();
	}

	/**
	 * True only when both strings parse and createDate is strictly earlier than cancelDate; equal
	 * times or a parse failure give false.
	 */
	public boolean isValid(String createDate, String cancelDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date create = sdf.parse(createDate);
			Date cancel = sdf.parse(cancelDate);
			if (create.getTime() < cancel.getTime()) {
				return true;
			}
		} catch (ParseException e) {
			Log.e("isValid", "isValid==>时间转换失败");
		}
		return false;
	}

	/**
	 * False only when the string parses to a moment before now; an unparsable string returns true.
	 */
	public boolean isEnable(String selectDate) {
		long currentTime = System.currentTimeMillis();
		SimpleDateFormat sdfDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			Date select = sdfDateFormat.parse(selectDate);
			if (select.getTime() < currentTime) {
				return false;
			}
		} catch (ParseException e) {
			Log.e("isEnable", "isEnable==>时间转换失败");
		}
		return true;
	}

	/**
	 * Receives all eight values as text in form order; the two times come from the picker's
	 * "yyyy-MM-dd HH:mm:ss" layout.
	 */
	public interface onReverseDeskDialog {
		public void onClickOk(String str_reserve_custom_name,
				String str_reserve_custom_phone, String str_reserve_capacity,
				String str_reserve_time, String str_cancel_time,
				String str_reserve_deposit, String str_booking_type,
				String str_reserve_memo);
	}
}
