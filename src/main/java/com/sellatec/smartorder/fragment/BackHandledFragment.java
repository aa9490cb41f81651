/*
 * Fragment base that registers itself with its activity as the selected fragment each time it
 * starts, provided the activity implements BackHandledInterface; other activities are left alone.
 */
package com.sellatec.smartorder.fragment;

import android.app.Fragment;

/**
 * 显示时告诉所在页面自己是当前 fragment
 */
public class BackHandledFragment extends Fragment {
	@Override
	public void onStart() {
		super.onStart();
		// The check lets these fragments sit in any activity without a cast failure.
		if (getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}
}
