/*
 * Small string checks: regex matching, comma-list membership and two-decimal formatting.
 */
package com.sellatec.smartorder.utils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	// 手机号：1 开头的 11 位数字
	public static boolean isPhoneNumberValid(String phone) {
		return isValidFormat(phone, "^1[3-9][0-9]{9}$");
	}

	public static boolean isValidFormat(String str, String regex) {
		// Pattern.matches needs the whole string to match; null always gives false.
		return str != null && Pattern.matches(regex, str);
	}

	// tagIds 为逗号分隔的分类id，判断其中是否有 id
	public static boolean isHas(String id, String tagIds) {
		if (id == null || tagIds == null) {
			return false;
		}
		for (String tagId : tagIds.split(",")) {
			// Parts are trimmed but id is not, e.g. id "5" is found in "3, 5,7".
			if (tagId.trim().equals(id)) {
				return true;
			}
		}
		return false;
	}

	// 保留两位小数
	public static String twoDecimal(double value) {
		return new DecimalFormat("0.00").format(value);
	}
}
