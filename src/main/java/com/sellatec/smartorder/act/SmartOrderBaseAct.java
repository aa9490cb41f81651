/*
 * Base activity that wraps every page in a common header with back, title, home icon and
 * right-side text. Subclasses call setContentView, which inflates the shared frame and places the
 * page layout inside it, inside a ScrollView unless told not to. It then looks up the header views
 * and wires back and home. The header setters work only after that call, because the header fields
 * stay null until then.
 */
package com.sellatec.smartorder.act;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellatec.smartorder.R;

/**
 * 所有页面的基类：顶部为返回、标题、右侧首页图标和右侧文字，下面是页面内容
 */
public class SmartOrderBaseAct extends Activity {

	/**
	 * Pixels per density-independent pixel, set in onCreate for subclasses that size views in
	 * code.
	 */
	protected float density;
	private View header_layout;
	private TextView header_back;
	private TextView header_title;
	private ImageView header_right_home;
	private TextView header_right_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		density = getResources().getDisplayMetrics().density;
	}

	/**
	 * 内容放在 ScrollView 中
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Default path for pages that call the standard setContentView: the content scrolls.
		setContentView(layoutResID, true);
	}

	public void setContentView(int layoutResID, boolean isScroll) {
		// Each call replaces the whole window content, so the header is looked up and wired again
		// every time.
		super.setContentView(R.layout.smart_order_base_act);
		FrameLayout base_content = (FrameLayout) findViewById(R.id.base_content);
		ViewGroup parent = base_content;
		// With isScroll false the page goes straight into the frame; list pages use this so their
		// own scrolling works.
		if (isScroll) {
			ScrollView scrollView = new ScrollView(this);
			base_content.addView(scrollView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			parent = scrollView;
		}
		// attachToRoot true adds the page to parent at once. A ScrollView accepts only one direct
		// child, so the layout must have a single root view.
		getLayoutInflater().inflate(layoutResID, parent, true);
		header_layout = findViewById(R.id.header_layout);
		header_back = (TextView) findViewById(R.id.header_back);
		header_title = (TextView) findViewById(R.id.header_title);
		header_right_home = (ImageView) findViewById(R.id.header_right_home);
		header_right_text = (TextView) findViewById(R.id.header_right_text);
		header_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// If the home screen is already in the task, FLAG_ACTIVITY_CLEAR_TOP finishes every
		// activity above it instead of stacking another copy.
		_setRightHomeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SmartOrderBaseAct.this, HomeAct.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	/**
	 * Like the other header setters, this throws if called before setContentView.
	 */
	public void _setHeaderGone() {
		header_layout.setVisibility(View.GONE);
	}

	public void _setLeftBackGone() {
		header_back.setVisibility(View.GONE);
	}

	public void _setRightHomeGone() {
		header_right_home.setVisibility(View.GONE);
	}

	public void _setTitle(String title) {
		header_title.setText(title);
	}

	public void _setRightHomeImage(int resId) {
		header_right_home.setImageResource(resId);
	}

	public void _setRightHomeListener(View.OnClickListener listener) {
		header_right_home.setOnClickListener(listener);
	}

	/**
	 * 显示右侧文字
	 */
	public void _setRightHomeText() {
		// Only makes the right-side text visible; its text and click listener are set separately.
		header_right_text.setVisibility(View.VISIBLE);
	}

	public void _setRightHomeText(String text) {
		header_right_text.setText(text);
	}

	public void _setRightHomeTextViewListener(View.OnClickListener listener) {
		header_right_text.setOnClickListener(listener);
	}

	/**
	 * 隐藏软键盘
	 */
	public void keyBoardCancel() {
		// With no focused view there is no window token to hide against, so nothing is done.
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public int _getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 把 fragment 放入 containerId，bundle 作为参数
	 */
	public void loadFragment(Fragment fragment, int containerId, Bundle bundle) {
		fragment.setArguments(bundle);
		// Replaces whatever fragment is in the container. commitAllowingStateLoss lets the swap go
		// ahead even after state was saved, at the cost of losing the change if the activity is
		// restored.
		getFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
	}
}
