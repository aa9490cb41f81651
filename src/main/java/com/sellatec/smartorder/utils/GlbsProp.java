package com.sellatec.smartorder.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局变量
 */
public class GlbsProp {
	// 数据下载剩余步骤
	public static int InitLoad = 0;
	// 已点菜品（分类标题与菜品混合）
	public static List<Object> tempBeans = new ArrayList<Object>();
}
