/*
 * Groups app enums; the order-origin enum has one constant, Custom.
 */
package com.sellatec.smartorder.utils;

/**
 * 枚举
 */
public class EnumUtils {
	// 订单来源
	public enum OrdreOriginTypeEnum {
		Custom
	}
}
