/*
 * Empty serializable type for an order's payment information; it carries no data.
 */
package com.sellatec.smartorder.bean;

import java.io.Serializable;

/**
 * 支付信息
 */
public class Payment_Info implements Serializable {

	private static final long serialVersionUID = 1L;
}
