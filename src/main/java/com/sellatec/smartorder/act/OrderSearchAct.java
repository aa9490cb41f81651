/*
 * Searches orders by a typed keyword and shows the matches with the same row adapter the order
 * manager screen uses. The button sends the trimmed text to the server, and each reply builds a
 * fresh adapter. A table bind made from a row repeats the current search so the results update.
 */
package com.sellatec.smartorder.act;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * 订单查询：按订单号或电话查找
 */
public class OrderSearchAct extends SmartOrderBaseAct implements HttpCallBack {
	private EditText search_input;
	private ListView search_list;
	private SmartOrderHandler mSmartOrderHandler;
	private DBOperate dbOperate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_search_act, false);
		_setTitle("订单查询");
		search_input = (EditText) findViewById(R.id.search_input);
		search_list = (ListView) findViewById(R.id.search_list);
		mSmartOrderHandler = new SmartOrderHandler(this, this);
		dbOperate = new DBOperate(this);
		findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed so leading or trailing spaces do not change the match. An empty box
				// still sends a search with an empty keyword.
				mSmartOrderHandler.searchOrder(search_input.getText().toString().trim());
			}
		});
	}

	@Override
	public void httpCallBack(String requestUrl, String result) {
		if (requestUrl == Constantparams.method_order_search) {
			List<OrderInfoBean> orders = ConvertStringJson.getOrderInfoBeans(result);
			if (orders != null) {
				// An empty result still replaces the adapter, which clears earlier matches, after
				// a toast says nothing was found.
				if (orders.size() == 0) {
					Toast.makeText(this, "没有找到相关订单", Toast.LENGTH_SHORT).show();
				}
				search_list.setAdapter(new OrderManagerAdapter(this, R.layout.order_manager_item,
						dbOperate.getTableList(this, null, null), mSmartOrderHandler, orders));
			}
		} else if (requestUrl == Constantparams.method_bind_table) {
			// Reruns the search with whatever is in the box now, which may differ from the search
			// that produced the row. Bind failure codes are not shown on this screen.
			mSmartOrderHandler.searchOrder(search_input.getText().toString().trim());
		}
	}
}
