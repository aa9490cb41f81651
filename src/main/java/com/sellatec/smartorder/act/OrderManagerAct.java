/*
 * Lists the merchant's orders and reloads them from the server each time the screen returns to the
 * foreground. The list adapter receives this screen's SmartOrderHandler, so any request it sends
 * through that handler, such as a table bind, is answered in httpCallBack here. A bind reply shows
 * the server message if it failed, then reloads the whole list.
 */
package com.sellatec.smartorder.act;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.sellatec.smartorder.R;
import com.sellatec.smartorder.adapter.OrderManagerAdapter;
import com.sellatec.smartorder.bean.OrderInfoBean;
import com.sellatec.smartorder.core.DBOperate;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.ConvertStringJson;

import java.util.List;

/**
 * 订单管理：商户的订单列表，可绑定桌台、查看详情
 */
public class OrderManagerAct extends SmartOrderBaseAct implements HttpCallBack {
	private ListView order_manager_list;
	private SmartOrderHandler mSmartOrderHandler;
	private DBOperate dbOperate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// false keeps the list out of the base ScrollView, so the ListView does its own scrolling.
		setContentView(R.layout.order_manager_act, false);
		_setTitle("订单管理");
		order_manager_list = (ListView) findViewById(R.id.order_manager_list);
		mSmartOrderHandler = new SmartOrderHandler(this, this);
		dbOperate = new DBOperate(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSmartOrderHandler.getOrderList();
	}

	@Override
	public void httpCallBack(String requestUrl, String result) {
		if (requestUrl == Constantparams.method_order_list) {
			List<OrderInfoBean> orders = ConvertStringJson.getOrderInfoBeans(result);
			if (orders != null) {
				// Tables are read fresh from the local database each time the list is rebuilt.
				order_manager_list.setAdapter(new OrderManagerAdapter(this, R.layout.order_manager_item,
						dbOperate.getTableList(this, null, null), mSmartOrderHandler, orders));
			}
		} else if (requestUrl == Constantparams.method_bind_table) {
			// Code "0" means success; any other code shows the server's "msg".
			if (!ConvertStringJson.getJSONCode(result).equals("0")) {
				Toast.makeText(this, ConvertStringJson.getJSONByKey(result, "msg"), Toast.LENGTH_SHORT).show();
			}
			// Reloads even after a failed bind so the rows reflect the server's state.
			mSmartOrderHandler.getOrderList();
		}
	}
}
