/*
 * Lets the user tick filter labels and type an optional note, then returns them as one
 * comma-joined string. The constructor splits a previous selection into oldfilters, onCreate
 * builds the views, and createViewGroup adds one checkbox per non-empty label, ticking those found
 * in oldfilters. On OK the ticked labels and the note are joined, the dialog closes, and
 * OnSelectFilterDialog.onClickOk receives the string, whose comma layout matches what the
 * constructor splits.
 */
package com.sellatec.smartorder.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sellatec.smartorder.R;

import java.util.ArrayList;
import java.util.List;

public class OrderFilterDialog extends Dialog {
	private FlowViewGroup view_group;
	private TextView filter_ok;
	private LayoutInflater inflater;
	private EditText filter_desc;
	private String filter_desc_str;
	private WindowManager wmManager;
	private TextView taste_title;
	/**
	 * One entry per checkbox added by createViewGroup, in filter order; the OK handler reads the
	 * ticks from here.
	 */
	List<CheckBox> listCheckBox = new ArrayList<CheckBox>();
	private String[] filters = null;
	/**
	 * Stays null when selectFilter is null or empty, which skips both the pre-ticking and the note
	 * restore.
	 */
	private String[] oldfilters = null;
	private String selectFilter;
	private Context mContext;
	private OnSelectFilterDialog onclick;

	@Override
	public void dismiss() {
		// Hides the soft keyboard of the focused view before closing, so it is not left on screen.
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

	public OrderFilterDialog(Activity context, String selectFilter,
			String[] filters, OnSelectFilterDialog onclick) {
		super(context, R.style.desk_dialog);
		this.mContext = context;
		this.onclick = onclick;
		this.filters = filters;
		this.selectFilter = selectFilter;
		if (this.selectFilter != null && !this.selectFilter.equals("")) {
			oldfilters = this.selectFilter.split(",");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_menu_filter);
		initView();
	}

	private void initView() {
		inflater = LayoutInflater.from(mContext);
		wmManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Window window = getWindow();
		// 80% of display width and 60% of height, e.g. 1024 x 480 on a 1280 x 800 screen.
		int width = (int) (wmManager.getDefaultDisplay().getWidth() * 0.8);
		int height = (int) (wmManager.getDefaultDisplay().getHeight() * 0.6);
		window.setLayout(width, height);

		taste_title = (TextView) findViewById(R.id.taste_title);
		taste_title.setVisibility(View.VISIBLE);
		view_group = (FlowViewGroup) findViewById(R.id.view_group);
		filter_ok = (TextView) findViewById(R.id.filter_ok);
		filter_desc = (EditText) findViewById(R.id.filter_desc);
		// Unfocusable at first so the note does not take focus when the dialog opens; the first
		// touch makes it focusable, and returning false lets the EditText still handle that touch.
		filter_desc.setFocusable(false);
		filter_desc.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					filter_desc.setFocusableInTouchMode(true);
				}
				return false;
			}
		});

		filter_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appends "label," per ticked box and "note," if a note is typed, then drops the
				// last comma: ticked A and B with note "x\ny" gives "A,B,x y"; nothing at all
				// gives "".
				StringBuffer require = new StringBuffer();
				for (int i = 0; i < listCheckBox.size(); i++) {
					if (listCheckBox.get(i).isChecked()) {
						require.append(
								listCheckBox.get(i).getText().toString())
								.append(",");
					}
				}
				filter_desc_str = filter_desc.getText().toString();
				if (filter_desc_str != null && !filter_desc_str.equals("")) {
					require.append(filter_desc_str).append(",");
				}
				dismiss();
				if (require.length() != 0) {
					require.deleteCharAt(require.length() - 1);
					onclick.onClickOk(require.toString().replace("\n", " "));
				} else {
					onclick.onClickOk("");
				}
			}
		});

		if (filters != null) {
			createViewGroup(filters);
		}
	}

	public interface OnSelectFilterDialog {
		public void onClickOk(String filter);
	}

	/**
	 * Uses inflater, view_group and filter_desc set in initView, so it must run after onCreate.
	 * For old "A,B,note" and filters A, B, C, boxes A and B are ticked and "note" goes to the text
	 * field.
	 */
	public void createViewGroup(String[] filtersStr) {
		boolean isHas = false;
		for (int i = 0; i < filtersStr.length; i++) {
			if (filtersStr[i] != null && !filtersStr[i].equals("")) {
				View view = inflater.inflate(R.layout.group_checkbox_item, null);
				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.checks_box);
				checkBox.setText(filtersStr[i]);
				if (oldfilters != null) {
					for (int j = 0; j < oldfilters.length; j++) {
						if (oldfilters[j].equals(filtersStr[i])) {
							checkBox.setChecked(true);
						}
					}
					// Only the last old entry can be the note, so isHas records whether it matched
					// a real label.
					if (oldfilters[oldfilters.length - 1].equals(filtersStr[i])) {
						isHas = true;
					}
				}
				view_group.addView(view);
				listCheckBox.add(checkBox);
			}
		}
		// a last previous entry that matches no checkbox is free text
		if (!isHas && oldfilters != null) {
			filter_desc.setText(oldfilters[oldfilters.length - 1]);
		}
	}

}
