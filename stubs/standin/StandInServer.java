/*
 * Stand-in for the SmartOrder server (a replacement written for local runs and tests, not the real
 * service). It serves the app's own addresses, https://orders.example/platform/api and
 * https://shop.example/platform/api, once the hosts file stubs/hosts points those names at this
 * machine; its TLS key is target/standin.p12, which the build makes.
 * Its plain HTTP side on 127.0.0.1:80 answers GET /xd/media/<name> with that file from media/ beside this file, or 404.
 *
 * Protocol, the same for every call: the app POSTs form fields (application/x-www-form-urlencoded,
 * UTF-8) to <url_api>/<method>, always with "sessionid". The reply is JSON
 * {"code": "0" | "1" | "2", "msg": "...", "data": ...}: "0" done, "1" refused (msg says why),
 * "2" the session is unknown (the app then opens its login screen with "Relogin").
 *
 * Merchants, users, goods, tables, set meals, provinces and versions come from data.json beside
 * this file; orders, reservations, sessions, SMS codes and applications are kept in memory.
 * The SMS gateway is a stand-in too: a "sent" code is written to the log (standard output and smsLog).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

	private static HttpsServer server;
	private static JSONObject data;
	private static final Map<String, String> sessions = new HashMap<String, String>();
	private static final Map<String, String> smsCodes = new HashMap<String, String>();
	public static final List<String> smsLog = new ArrayList<String>();
	public static final List<JSONObject> applications = new ArrayList<JSONObject>();
	private static int orderSeq;

	/** Starts the server on 127.0.0.1:443 and its media side on 127.0.0.1:80 once; later calls do nothing. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		reset();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("target/standin.p12")) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		try {
			server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		} catch (BindException e) {
			System.out.println("[stand-in] port 443 is taken: another stand-in is serving");
			return;
		}
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/platform/api/", StandInServer::handle);
		server.start();
		HttpServer media = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		media.createContext("/xd/media/", StandInServer::media);
		media.start();
		System.out.println("[stand-in] serving https://orders.example and https://shop.example on 127.0.0.1:443, their /xd/media/ on :80");
	}

	/** GET /xd/media/<name>: the file of that name in stubs/standin/media, or 404 for a name it does not hold. */
	private static void media(HttpExchange exchange) {
		String name = exchange.getRequestURI().getPath().substring("/xd/media/".length());
		Path file = Paths.get("stubs/standin/media", name);
		try {
			if (name.contains("/") || !Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			send(exchange, URLConnection.guessContentTypeFromName(name), Files.readAllBytes(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Reloads data.json and forgets everything kept in memory. */
	public static synchronized void reset() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/data.json")), StandardCharsets.UTF_8));
		sessions.clear();
		smsCodes.clear();
		smsLog.clear();
		applications.clear();
		orderSeq = 2;
		for (JSONObject merchant : list(data.getJSONArray("merchants"))) {
			for (JSONObject order : list(merchant.getJSONArray("orders"))) {
				bindOrderTable(merchant, order, table(merchant, "id", order.optString("table_id")));
				price(merchant, order);
			}
		}
	}

	private static void handle(HttpExchange exchange) {
		JSONObject reply;
		try {
			String method = exchange.getRequestURI().getPath().substring("/platform/api/".length());
			Map<String, String> form = parseForm(exchange.getRequestBody());
			synchronized (StandInServer.class) {
				reply = call(method, form);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = fail("服务器错误：" + e);
		}
		try {
			send(exchange, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void send(HttpExchange exchange, String contentType, byte[] body) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static JSONObject call(String method, Map<String, String> f) throws Exception {
		switch (method) {
		case "login": return login(f);
		case "checkVersion": return checkVersion(f.get("version_code"));
		case "getProvinceList": return ok(strip(data.getJSONArray("provinces"), "cities"));
		case "getCityList": return getCityList(f.get("province_id"));
		case "sendVerifyCode": return sendVerifyCode(f.get("phone"));
		case "applyJoin": return applyJoin(f);
		}
		String merchantId = sessions.get(f.get("sessionid"));
		if (merchantId == null) {
			return new JSONObject().put("code", "2").put("msg", "登录已失效，请重新登录");
		}
		JSONObject m = merchant(merchantId);
		switch (method) {
		case "getGoodsTag": return ok(m.getJSONArray("goods_tags"));
		case "getTableTag": return ok(m.getJSONArray("table_tags"));
		case "getTableList": return getTableList(m, f);
		case "getGoodsList": return ok(m.getJSONArray("goods"));
		case "getGoodsDetails": return ok(m.getJSONObject("sets").optJSONArray(f.get("goods_id")) == null ? new JSONArray() : m.getJSONObject("sets").getJSONArray(f.get("goods_id")));
		case "orderSave": return orderSave(m, f);
		case "orderRenew": return orderRenew(m, f);
		case "takeOut": return takeOut(m, f);
		case "bindTable": return bindTable(m, f);
		case "getOrderList": return orderRows(m, "");
		case "searchOrder": return f.get("keyword").isEmpty() ? ok(new JSONArray()) : orderRows(m, f.get("keyword"));
		case "getOrderDetail": return getOrderDetail(m, f.get("order_sn"));
		case "changeTable": return changeTable(m, f);
		case "confirmTable": return confirmTable(m, f);
		case "reserveTable": return reserveTable(m, f);
		}
		return fail("未知接口 " + method);
	}

	private static JSONObject login(Map<String, String> f) throws Exception {
		JSONObject m = merchant(f.get("merchant_id"));
		for (JSONObject user : m == null ? new ArrayList<JSONObject>() : list(m.getJSONArray("users"))) {
			if (user.getString("username").equals(f.get("username")) && user.getString("password").equals(f.get("password"))) {
				String sessionid = UUID.randomUUID().toString();
				sessions.put(sessionid, m.getString("merchant_id"));
				JSONObject reply = new JSONObject().put("sessionid", sessionid).put("user_id", user.getString("user_id"))
						.put("username", m.getString("merchant_id") + "_" + user.getString("username"));
				for (String key : new String[] { "merchant_id", "merchant_name", "branch", "is_takeout", "taste", "image_login", "image_home" }) {
					reply.put(key, m.getString(key));
				}
				return ok(reply);
			}
		}
		return fail("用户名或密码错误");
	}

	/** update_type: "3" withdrawn version, "2" below the minimum, "1" older than the latest, "" up to date. */
	private static JSONObject checkVersion(String versionCode) throws Exception {
		JSONObject v = data.getJSONObject("versions");
		int code = Integer.parseInt(versionCode);
		String type = "";
		if (v.getJSONArray("withdrawn").toString().matches(".*\\b" + code + "\\b.*")) {
			type = "3";
		} else if (code < v.getInt("minimum")) {
			type = "2";
		} else if (code < v.getInt("latest")) {
			type = "1";
		}
		return ok(new JSONObject().put("update_type", type).put("version_desc", v.getString("desc")).put("url", v.getString("url")));
	}

	private static JSONObject getCityList(String provinceId) throws Exception {
		for (JSONObject p : list(data.getJSONArray("provinces"))) {
			if (p.getString("province_id").equals(provinceId)) {
				return ok(p.getJSONArray("cities"));
			}
		}
		return ok(new JSONArray());
	}

	private static JSONObject sendVerifyCode(String phone) throws Exception {
		if (phone == null || !phone.matches("^1[3-9][0-9]{9}$")) {
			return fail("手机号不正确");
		}
		String code = String.format("%06d", new Random().nextInt(1000000));
		smsCodes.put(phone, code);
		String line = "[SMS] to " + phone + ": 您的验证码是 " + code;
		smsLog.add(line);
		System.out.println(line);
		return ok(new JSONObject());
	}

	private static JSONObject applyJoin(Map<String, String> f) throws Exception {
		if (f.get("verify_code") == null || !f.get("verify_code").equals(smsCodes.get(f.get("phone")))) {
			return fail("验证码错误");
		}
		JSONObject application = new JSONObject();
		for (String key : new String[] { "merchant_name", "province", "city", "address", "merchant_id", "password", "phone" }) {
			if (f.get(key) == null || f.get(key).trim().isEmpty()) {
				return fail("申请信息不完整：" + key);
			}
			application.put(key, f.get(key));
		}
		smsCodes.remove(f.get("phone"));
		applications.add(application);
		return ok(new JSONObject());
	}

	private static JSONObject getTableList(JSONObject m, Map<String, String> f) throws Exception {
		JSONArray tables = new JSONArray();
		for (JSONObject t : list(m.getJSONArray("tables"))) {
			boolean statusOk = f.get("status").isEmpty() || f.get("status").equals(t.getString("status"));
			boolean tagOk = f.get("tag_id").isEmpty() || f.get("tag_id").equals(t.getString("tag_id"));
			if (statusOk && tagOk) {
				String[] desc = { "空闲", "使用中", "已预订" };
				t.put("status_desc", desc[Integer.parseInt(t.getString("status")) / 10]);
				t.put("tag_name", name(m.getJSONArray("table_tags"), t.getString("tag_id")));
				tables.put(t);
			}
		}
		return ok(tables);
	}

	private static JSONObject orderSave(JSONObject m, Map<String, String> f) throws Exception {
		JSONObject t = table(m, "id", f.get("table_id"));
		if (t == null || t.getString("status").equals("10")) {
			return fail("桌台不可用");
		}
		JSONObject order = newOrder(m, "堂食", f.get("remark"));
		if (!addBatch(m, order, "下单", f.get("goods_ids"))) {
			return fail("菜单不能为空");
		}
		order.put("table_capacity", f.get("people"));
		bindOrderTable(m, order, t);
		t.put("operator_type", "merchant");
		return saved(m, order);
	}

	private static JSONObject orderRenew(JSONObject m, Map<String, String> f) throws Exception {
		JSONObject order = order(m, f.get("order_sn"));
		if (order == null) {
			return fail("订单不存在");
		}
		if (!addBatch(m, order, "加菜" + order.getJSONArray("batches").length(), f.get("goods_ids"))) {
			return fail("菜单不能为空");
		}
		price(m, order);
		return ok(new JSONObject().put("order_sn", order.getString("order_sn")));
	}

	private static JSONObject takeOut(JSONObject m, Map<String, String> f) throws Exception {
		for (String key : new String[] { "contact", "phone", "address" }) {
			if (f.get(key).trim().isEmpty()) {
				return fail("外卖信息不完整：" + key);
			}
		}
		JSONObject order = newOrder(m, "外卖", f.get("remark"));
		if (!addBatch(m, order, "下单", f.get("goods_ids"))) {
			return fail("菜单不能为空");
		}
		order.put("buyer_name", f.get("contact")).put("buyer_phone", f.get("phone")).put("address", f.get("address"))
				.put("invoice_info", f.get("invoice_info")).put("invoice_content", f.get("invoice_content"));
		return saved(m, order);
	}

	private static JSONObject bindTable(JSONObject m, Map<String, String> f) throws Exception {
		JSONObject order = order(m, f.get("order_sn"));
		JSONObject t = table(m, "id", f.get("table_id"));
		if (order == null || t == null || t.getString("status").equals("10")) {
			return fail("桌台不可用");
		}
		freeTable(m, order);
		order.put("table_capacity", f.get("capacity"));
		bindOrderTable(m, order, t);
		t.put("operator_type", "merchant");
		return ok(new JSONObject());
	}

	private static JSONObject changeTable(JSONObject m, Map<String, String> f) throws Exception {
		JSONObject order = order(m, f.get("order_sn"));
		if (order == null || order.optString("table_id").isEmpty()) {
			return fail("订单没有桌台");
		}
		return bindTable(m, f);
	}

	/** status CONFIRM binds the table the customer asked for (by code); REFUSE turns the request down. */
	private static JSONObject confirmTable(JSONObject m, Map<String, String> f) throws Exception {
		JSONObject order = order(m, f.get("order_sn"));
		JSONObject t = table(m, "code", f.get("table_code"));
		if (order == null || t == null) {
			return fail("桌台不存在");
		}
		if (f.get("status").equals("REFUSE")) {
			order.put("confirm_status", "0").put("confirm_status_desc", "已拒绝");
			return ok(new JSONObject());
		}
		if (t.getString("status").equals("10")) {
			return fail("桌台不可用");
		}
		freeTable(m, order);
		order.put("confirm_status", "2").put("confirm_status_desc", "已确认").put("table_capacity", f.get("capacity"));
		bindOrderTable(m, order, t);
		t.put("operator_type", "user");
		return ok(new JSONObject());
	}

	private static JSONObject reserveTable(JSONObject m, Map<String, String> f) throws Exception {
		JSONObject t = table(m, "id", f.get("table_id"));
		if (t == null || !t.getString("status").equals("0")) {
			return fail("桌台不可预定");
		}
		JSONObject reservation = new JSONObject();
		for (String key : new String[] { "name", "phone", "capacity", "reserve_time", "cancel_time", "deposit", "booking_type", "memo" }) {
			reservation.put(key, f.get(key));
		}
		t.put("reservation", reservation).put("status", "20").put("operator_type", "merchant").put("capacity", Integer.parseInt(f.get("capacity")));
		return ok(new JSONObject());
	}

	private static JSONObject orderRows(JSONObject m, String keyword) throws Exception {
		JSONArray rows = new JSONArray();
		List<JSONObject> orders = list(m.getJSONArray("orders"));
		for (int i = orders.size() - 1; i >= 0; i--) {
			JSONObject o = orders.get(i);
			if (o.getString("order_sn").contains(keyword) || o.optString("buyer_phone").contains(keyword)) {
				rows.put(strip(new JSONArray().put(o), "batches").getJSONObject(0));
			}
		}
		return ok(rows);
	}

	private static JSONObject getOrderDetail(JSONObject m, String orderSn) throws Exception {
		JSONObject order = order(m, orderSn);
		if (order == null) {
			return fail("订单不存在");
		}
		JSONObject detail = strip(new JSONArray().put(order), "batches").getJSONObject(0);
		JSONObject mealInfo = new JSONObject();
		for (JSONObject batch : list(order.getJSONArray("batches"))) {
			mealInfo.put(batch.getString("title"), batch.getJSONArray("lines"));
		}
		return ok(detail.put("orderMealInfo", mealInfo));
	}

	private static JSONObject newOrder(JSONObject m, String type, String remark) throws Exception {
		return new JSONObject().put("order_sn", String.format("%s%08d", m.getString("merchant_id"), ++orderSeq))
				.put("order_type", type).put("operator_type", "商户").put("confirm_status", "0").put("buyer_remark", remark)
				.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("batches", new JSONArray());
	}

	private static JSONObject saved(JSONObject m, JSONObject order) throws Exception {
		price(m, order);
		m.getJSONArray("orders").put(order);
		return ok(new JSONObject().put("order_sn", order.getString("order_sn")));
	}

	/**
	 * Adds the lines of goods_ids ([{goods_id, quantity, remark}] or a set's {goods_id, quantity,
	 * details: [...]}) as one batch. A set's dishes are lines of their own at 0.00; their quantity is
	 * per set, so it is multiplied by the number of sets.
	 */
	private static boolean addBatch(JSONObject m, JSONObject order, String title, String goodsIds) throws Exception {
		JSONArray items = goodsIds == null || goodsIds.isEmpty() ? new JSONArray() : new JSONArray(goodsIds);
		JSONArray lines = new JSONArray();
		for (JSONObject item : list(items)) {
			JSONObject goods = goods(m, item.getString("goods_id"));
			if (goods == null || item.getInt("quantity") <= 0) {
				return false;
			}
			lines.put(new JSONObject().put("goods_id", goods.getString("id")).put("quantity", item.getInt("quantity")).put("remark", item.optString("remark")));
			for (JSONObject detail : list(item.optJSONArray("details") == null ? new JSONArray() : item.getJSONArray("details"))) {
				lines.put(new JSONObject().put("goods_id", detail.getString("goods_id")).put("quantity", detail.getInt("quantity") * item.getInt("quantity"))
						.put("remark", detail.optString("remark")).put("in_set", true));
			}
		}
		if (lines.length() == 0) {
			return false;
		}
		order.getJSONArray("batches").put(new JSONObject().put("title", title).put("lines", lines));
		return true;
	}

	/** Names and prices every line from the goods, and sums the order's amount. */
	private static void price(JSONObject m, JSONObject order) throws Exception {
		BigDecimal amount = BigDecimal.ZERO;
		for (JSONObject batch : list(order.getJSONArray("batches"))) {
			for (JSONObject line : list(batch.getJSONArray("lines"))) {
				JSONObject goods = goods(m, line.getString("goods_id"));
				String price = line.optBoolean("in_set") ? "0.00" : goods.getString("price");
				line.put("name", goods.getString("name")).put("price", price).put("taste", line.optString("remark"));
				amount = amount.add(new BigDecimal(price).multiply(new BigDecimal(line.getInt("quantity"))));
			}
		}
		order.put("amount", amount.setScale(2).toPlainString()).put("goods_amount", amount.setScale(2).toPlainString())
				.put("status", "10").put("status_desc", "待支付");
	}

	private static void bindOrderTable(JSONObject m, JSONObject order, JSONObject t) throws Exception {
		if (t == null) {
			return;
		}
		order.put("table_id", t.getString("id")).put("table_name", t.getString("name"));
		t.put("status", "10").put("order_sn", order.getString("order_sn")).put("capacity", Integer.parseInt(order.optString("table_capacity", "0")));
		t.remove("reservation");
	}

	private static void freeTable(JSONObject m, JSONObject order) throws Exception {
		JSONObject old = table(m, "id", order.optString("table_id"));
		if (old != null) {
			old.put("status", "0").put("operator_type", "").put("order_sn", "").put("capacity", 0);
		}
	}

	private static JSONObject merchant(String merchantId) throws Exception {
		return find(data.getJSONArray("merchants"), "merchant_id", merchantId);
	}

	private static JSONObject table(JSONObject m, String key, String value) throws Exception {
		return find(m.getJSONArray("tables"), key, value);
	}

	private static JSONObject goods(JSONObject m, String id) throws Exception {
		return find(m.getJSONArray("goods"), "id", id);
	}

	private static JSONObject order(JSONObject m, String orderSn) throws Exception {
		return find(m.getJSONArray("orders"), "order_sn", orderSn);
	}

	private static String name(JSONArray array, String id) throws Exception {
		JSONObject item = find(array, "id", id);
		return item == null ? "" : item.getString("name");
	}

	private static JSONObject find(JSONArray array, String key, String value) throws Exception {
		for (JSONObject item : list(array)) {
			if (item.optString(key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	/** Copies of the objects without one key. */
	private static JSONArray strip(JSONArray array, String key) throws Exception {
		JSONArray copy = new JSONArray(array.toString());
		for (JSONObject item : list(copy)) {
			item.remove(key);
		}
		return copy;
	}

	private static List<JSONObject> list(JSONArray array) throws Exception {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			items.add(array.getJSONObject(i));
		}
		return items;
	}

	private static JSONObject ok(Object result) throws Exception {
		return new JSONObject().put("code", "0").put("msg", "").put("data", result);
	}

	private static JSONObject fail(String msg) {
		try {
			return new JSONObject().put("code", "1").put("msg", msg);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Map<String, String> parseForm(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}
