/*
 * Confirm callbacks; OpenDeskDialog calls the one-string form with the entered people count.
 */
package com.sellatec.smartorder.interfaces;

/**
 * 对话框确定按钮回调
 */
public interface OpenDeskDialogClick {
	public void onClickOk(String inputno);

	public void onClickOk(String number, String people);
}
