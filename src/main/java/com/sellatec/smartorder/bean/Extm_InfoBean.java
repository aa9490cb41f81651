/*
 * Empty serializable type for an order's extension info; it carries no data.
 */
package com.sellatec.smartorder.bean;

import java.io.Serializable;

/**
 * 订单扩展信息
 */
public class Extm_InfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
