package com.sellatec.smartorder.utils;

/**
 * 接口方法名，请求地址为 url_api + "/" + 方法名。
 * 回调时原样传回常量本身，页面用 == 比较。
 */
public class Constantparams {
	// 登录
	public static final String method_login = "login";
	// 版本检查
	public static final String method_checkversion = "checkVersion";
	// 商品分类标签
	public static final String method_goods_tag = "getGoodsTag";
	// 桌台分类标签
	public static final String method_table_tag = "getTableTag";
	// 桌台列表
	public static final String method_table_list = "getTableList";
	// 商品列表
	public static final String method_goods_list = "getGoodsList";
	// 省份列表
	public static final String method_getProvinceList = "getProvinceList";
	// 城市列表
	public static final String method_getCityList = "getCityList";
	// 申请加盟验证码
	public static final String method_apply_verify = "sendVerifyCode";
	// 申请加盟
	public static final String method_apply_join = "applyJoin";
	// 套餐详情
	public static final String method_goods_details = "getGoodsDetails";
	// 堂食下单
	public static final String method_order_save = "orderSave";
	// 加菜
	public static final String method_order_renew = "orderRenew";
	// 外卖下单
	public static final String method_take_out = "takeOut";
	// 订单绑定桌台
	public static final String method_bind_table = "bindTable";
	// 订单列表
	public static final String method_order_list = "getOrderList";
	// 订单详情
	public static final String method_order_detail = "getOrderDetail";
	// 换桌
	public static final String method_change_table = "changeTable";
	// 确认或拒绝用户选桌
	public static final String method_confirm_table = "confirmTable";
	// 预定桌台
	public static final String method_reserve_table = "reserveTable";
	// 订单查询
	public static final String method_order_search = "searchOrder";
}
