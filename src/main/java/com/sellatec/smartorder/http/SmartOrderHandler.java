/*
 * Each public method only names its server method and lists key/value pairs in a fixed order.
 * request then encodes them, and post performs the blocking network exchange. The thread pool is
 * shared and unbounded, so several requests can be in flight at once, and replies arrive in
 * completion order, not call order. A failed exchange produces null rather than an exception, and
 * that null still goes through the session check before delivery.
 */
package com.sellatec.smartorder.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sellatec.smartorder.act.LoginAct;
import com.sellatec.smartorder.utils.ActUtil;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.SharedPreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 接口请求：以表单 POST 到 url_api + "/" + 方法名，附带 sessionid，
 * 在后台线程执行，结果回到主线程调用 HttpCallBack，requestUrl 为方法常量本身。
 * 服务器返回会话失效时打开登录页（数据 "Relogin"），不再回调。
 */
public class SmartOrderHandler {
	// 会话失效
	public static final String CODE_SESSION_INVALID = "2";
	/**
	 * Static and shared by every handler instance. A cached pool starts a thread for each
	 * concurrent request and reuses idle ones.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private Context mContext;
	private HttpCallBack callBack;
	/**
	 * Posts to the main looper so callbacks may touch views.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The context is used to read preferences and to start the login screen. The callback receives
	 * every reply except session-expired ones.
	 */
	public SmartOrderHandler(Context context, HttpCallBack callBack) {
		this.mContext = context;
		this.callBack = callBack;
	}

	public void loginAuth(String merchant_id, String username, String password) {
		request(Constantparams.method_login, "merchant_id", merchant_id, "username", username, "password", password);
	}

	public void checkApkVersion(String version_code) {
		request(Constantparams.method_checkversion, "version_code", version_code);
	}

	public void getGoodsTag() {
		request(Constantparams.method_goods_tag);
	}

	public void getTableTag() {
		request(Constantparams.method_table_tag);
	}

	/**
	 * Fields go out in this order: tag_id, status, code, page_size, page. Callers here pass
	 * "10000" and "1" to fetch everything in one page.
	 */
	public void getTableList(String tag_id, String status, String code, String page_size, String page) {
		request(Constantparams.method_table_list, "tag_id", tag_id, "status", status, "code", code,
				"page_size", page_size, "page", page);
	}

	public void getGoodsList(String tag_id, String keyword, String page_size, String page) {
		request(Constantparams.method_goods_list, "tag_id", tag_id, "keyword", keyword, "page_size", page_size,
				"page", page);
	}

	public void getProvinceList() {
		request(Constantparams.method_getProvinceList);
	}

	public void getCityList(String province_id) {
		request(Constantparams.method_getCityList, "province_id", province_id);
	}

	public void sendVerifyCode(String phone) {
		request(Constantparams.method_apply_verify, "phone", phone);
	}

	public void applyJoin(String merchant_name, String province, String city, String address, String merchant_id,
			String password, String phone, String verify_code) {
		request(Constantparams.method_apply_join, "merchant_name", merchant_name, "province", province, "city", city,
				"address", address, "merchant_id", merchant_id, "password", password, "phone", phone,
				"verify_code", verify_code);
	}

	public void getGoodsDetails(String goods_id) {
		request(Constantparams.method_goods_details, "goods_id", goods_id);
	}

	public void orderSave(String goods_ids, String remark, String order_source, String table_id, String people) {
		request(Constantparams.method_order_save, "goods_ids", goods_ids, "remark", remark, "order_source",
				order_source, "table_id", table_id, "people", people);
	}

	public void orderRenew(String goods_ids, String order_sn, String order_source, String remark, String goods_type) {
		request(Constantparams.method_order_renew, "goods_ids", goods_ids, "order_sn", order_sn, "order_source",
				order_source, "remark", remark, "goods_type", goods_type);
	}

	public void takeOut(String goods_ids, String remark, String contact, String phone, String address,
			String invoice_info, String invoice_content) {
		request(Constantparams.method_take_out, "goods_ids", goods_ids, "remark", remark, "contact", contact,
				"phone", phone, "address", address, "invoice_info", invoice_info, "invoice_content",
				invoice_content);
	}

	public void bindTable(String order_sn, String table_id, String capacity) {
		request(Constantparams.method_bind_table, "order_sn", order_sn, "table_id", table_id, "capacity", capacity);
	}

	public void getOrderList() {
		request(Constantparams.method_order_list);
	}

	public void getOrderDetail(String order_sn) {
		request(Constantparams.method_order_detail, "order_sn", order_sn);
	}

	public void changeTable(String order_sn, String table_id, String capacity) {
		request(Constantparams.method_change_table, "order_sn", order_sn, "table_id", table_id, "capacity",
				capacity);
	}

	public void confirmTable(String order_sn, String table_code, String status, String capacity, String desc) {
		request(Constantparams.method_confirm_table, "order_sn", order_sn, "table_code", table_code, "status",
				status, "capacity", capacity, "desc", desc);
	}

	public void reserveTable(String table_id, String name, String phone, String capacity, String reserve_time,
			String cancel_time, String deposit, String booking_type, String memo) {
		request(Constantparams.method_reserve_table, "table_id", table_id, "name", name, "phone", phone,
				"capacity", capacity, "reserve_time", reserve_time, "cancel_time", cancel_time, "deposit", deposit,
				"booking_type", booking_type, "memo", memo);
	}

	public void searchOrder(String keyword) {
		request(Constantparams.method_order_search, "keyword", keyword);
	}

	/**
	 * fields 为 键、值 交替排列
	 */
	private void request(final String method, String... fields) {
		// Both the base URL and the session id are read on every call, so a changed server or a
		// new login takes effect on the next request.
		final String url = SharedPreferencesUtils.getString(mContext, "url_api") + "/" + method;
		final StringBuilder body = new StringBuilder();
		try {
			body.append("sessionid=").append(URLEncoder.encode(SharedPreferencesUtils.getString(mContext, "sessionid"), "UTF-8"));
			// Pairs are read two at a time, and a trailing key without a value is dropped. For
			// example, ("order_sn", "A1", "table_id", null) appends "&order_sn=A1&table_id=".
			for (int i = 0; i + 1 < fields.length; i += 2) {
				String value = fields[i + 1] == null ? "" : fields[i + 1];
				body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (Exception e) {
			// If encoding throws, the error is logged and the request still goes out with whatever
			// body was built so far.
			LogUtil.e("SmartOrderHandler", e.toString());
		}
		// Only the network call runs off the main thread; the body is fully built before it.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// null when the exchange failed.
				final String result = post(url, body.toString());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Checked on the main thread before delivery. Code "2" is the only case
						// that skips the callback.
						if (CODE_SESSION_INVALID.equals(ConvertStringJson.getJSONCode(result))) {
							ActUtil.fromAct(mContext, LoginAct.class, "Relogin");
						} else {
							// The method constant, not the full URL, is passed back.
							callBack.httpCallBack(method, result);
						}
					}
				});
			}
		});
	}

	// 失败时返回 null
	private static String post(String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// 15-second limits apply to both connecting and reading, so a stalled server ends in a
			// null result.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Codes of 400 and above read the error body, so the server's error text still reaches
			// the caller.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// getErrorStream may return null, in which case the result is an empty string.
			while (in != null && (n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			// Decoded as UTF-8 to match the charset the request declares.
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			// The URL is logged with the exception to show which call failed.
			LogUtil.e("SmartOrderHandler", url + " " + e);
			return null;
		} finally {
			if (connection != null) {
				// Runs on both success and failure, releasing the connection.
				connection.disconnect();
			}
		}
	}
}
