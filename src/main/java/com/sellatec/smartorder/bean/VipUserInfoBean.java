/*
 * Empty serializable type for member information; it carries no data.
 */
package com.sellatec.smartorder.bean;

import java.io.Serializable;

/**
 * 会员信息
 */
public class VipUserInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
