/*
 * Shows one order, named by the "order_sn" intent extra, and lets staff add dishes, move the order
 * to another table or answer the customer's table choice. Each onResume asks the server for the
 * detail. The reply arrives in httpCallBack, which stores it in detailInfoBean and calls
 * showDetail to fill the views and decide which buttons show. Button taps do nothing until that
 * first detail has arrived. A table change first fetches free tables and then sends the move.
 * Replies to both the change and the confirm end by requesting the detail again, so the screen
 * always redraws from server data.
 */
package com.sellatec.smartorder.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatec.smartorder.R;
import com.sellatec.smartorder.adapter.OrderDetailAdapter;
import com.sellatec.smartorder.bean.OrderDetailInfoBean;
import com.sellatec.smartorder.bean.OrderMealInfoBean;
import com.sellatec.smartorder.bean.TableInfoBean;
import com.sellatec.smartorder.core.DBOperate;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.interfaces.OpenDeskDialogClick;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.GlbsProp;
import com.sellatec.smartorder.view.ChangeDeskDialog;
import com.sellatec.smartorder.view.ConfirmBindDeskDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订单详情：订单信息和菜品，加菜、换桌、确认或拒绝用户选桌
 */
public class OrderDetailAct extends SmartOrderBaseAct implements View.OnClickListener, HttpCallBack {
	private TextView order_sn_tv, order_table_tv, order_people_tv, order_status_tv, order_amount_tv, order_remark_tv;
	private TextView add_dish, change_table, confirm_table;
	private ListView order_detail_list;
	private SmartOrderHandler mSmartOrderHandler;
	private DBOperate dbOperate;
	/**
	 * Null until the first successful detail reply. onClick relies on this to ignore early taps,
	 * and the change-table dialog reads the current table name from it.
	 */
	private OrderDetailInfoBean detailInfoBean;
	private String order_sn = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_act);
		_setTitle("订单详情");
		// May be null if the caller left out the extra. It is sent as is to getOrderDetail, which
		// posts a null value as an empty field.
		order_sn = getIntent().getStringExtra("order_sn");
		mSmartOrderHandler = new SmartOrderHandler(this, this);
		dbOperate = new DBOperate(this);
		order_sn_tv = (TextView) findViewById(R.id.order_sn_tv);
		order_table_tv = (TextView) findViewById(R.id.order_table_tv);
		order_people_tv = (TextView) findViewById(R.id.order_people_tv);
		order_status_tv = (TextView) findViewById(R.id.order_status_tv);
		order_amount_tv = (TextView) findViewById(R.id.order_amount_tv);
		order_remark_tv = (TextView) findViewById(R.id.order_remark_tv);
		order_detail_list = (ListView) findViewById(R.id.order_detail_list);
		add_dish = (TextView) findViewById(R.id.add_dish);
		add_dish.setOnClickListener(this);
		change_table = (TextView) findViewById(R.id.change_table);
		change_table.setOnClickListener(this);
		confirm_table = (TextView) findViewById(R.id.confirm_table);
		confirm_table.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here rather than in onCreate also refreshes the order after returning from
		// the add-dish screen.
		mSmartOrderHandler.getOrderDetail(order_sn);
	}

	/**
	 * Must run on the main thread with detailInfoBean already set; httpCallBack provides both.
	 */
	private void showDetail() {
		order_sn_tv.setText(detailInfoBean.getOrder_sn());
		order_table_tv.setText(detailInfoBean.getTable_name());
		order_people_tv.setText(detailInfoBean.getTable_capacity());
		order_status_tv.setText(detailInfoBean.getStatus_desc());
		order_amount_tv.setText("￥" + detailInfoBean.getAmount());
		order_remark_tv.setText(detailInfoBean.getBuyer_remark());
		// 标题后跟其下的菜品
		List<Object> list = new ArrayList<Object>();
		// Flattens the groups into one list in which each group key is followed by its dishes. For
		// example, {"Hot": [a, b], "Cold": [c]} becomes ["Hot", a, b, "Cold", c], so the adapter
		// can tell headers (String) from dishes (beans) by type. The map's iteration order decides
		// the group order.
		for (Map.Entry<String, List<OrderMealInfoBean>> entry : detailInfoBean.getOrderMealInfo().entrySet()) {
			list.add(entry.getKey());
			list.addAll(entry.getValue());
		}
		order_detail_list.setAdapter(new OrderDetailAdapter(this, R.layout.order_detail_item, list));
		// The change button shows only when the order already has a table id; an order without one
		// cannot be moved.
		boolean hasTable = detailInfoBean.getTable_id() != null && !detailInfoBean.getTable_id().equals("");
		change_table.setVisibility(hasTable ? View.VISIBLE : View.GONE);
		String confirm_status = detailInfoBean.getConfirm_status();
		// Confirm shows for any status other than null, "", "0" or "2". For example, "1" shows the
		// button, while "0" and "2" hide it.
		boolean needConfirm = confirm_status != null && !confirm_status.equals("") && !confirm_status.equals("0")
				&& !confirm_status.equals("2");
		confirm_table.setVisibility(needConfirm ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Covers taps made before the first detail reply has arrived.
		if (detailInfoBean == null) {
			return;
		}
		switch (v.getId()) {
		// 加菜
		case R.id.add_dish:
			// Clears the shared dish selection so the add-dish screen starts empty instead of
			// carrying picks from an earlier order.
			GlbsProp.tempBeans.clear();
			Intent intent = new Intent(this, OrderMealAct.class);
			// A null table id is sent as "" so the next screen never receives a null extra.
			intent.putExtra("tableId", detailInfoBean.getTable_id() == null ? "" : detailInfoBean.getTable_id());
			intent.putExtra("order_sn", order_sn);
			// Both this extra and the next one carry the order type.
			intent.putExtra("goods_type", detailInfoBean.getOrder_type());
			intent.putExtra("order_type", detailInfoBean.getOrder_type());
			startActivity(intent);
			break;
		// 换桌：先取空闲桌台
		case R.id.change_table:
			// Asks for free tables (status "0") on one page of up to 10000 rows. The dialog opens
			// once the reply reaches httpCallBack.
			mSmartOrderHandler.getTableList("", "0", "", "10000", "1");
			break;
		// 确认用户选桌
		case R.id.confirm_table:
			// Uses the locally stored table list rather than the server's, and passes the
			// customer's chosen table name to the dialog.
			List<TableInfoBean> tables = dbOperate.getTableList(this, null, null);
			new ConfirmBindDeskDialog(this, tables, detailInfoBean.getTable_name_pre(),
					new ConfirmBindDeskDialog.ConfirmDeskDialogClick() {
						@Override
						public void onClickOk(String tableCode, String status, String capacity, String desc) {
							mSmartOrderHandler.confirmTable(order_sn, tableCode, status, capacity, desc);
						}
					}).show();
			break;
		}
	}

	@Override
	public void httpCallBack(String requestUrl, String result) {
		// == works here because the handler hands back the same constant instance it was called
		// with.
		if (requestUrl == Constantparams.method_order_detail) {
			OrderDetailInfoBean bean = ConvertStringJson.getOrderDetailInfoBean(result);
			// A reply that does not parse leaves the previous detail on screen.
			if (bean != null) {
				detailInfoBean = bean;
				showDetail();
			}
		} else if (requestUrl == Constantparams.method_table_list) {
			List<TableInfoBean> freeTables = ConvertStringJson.getTableListInfo(result);
			if (freeTables != null) {
				// Shows the current table name for context. Choosing a table and a people count
				// sends the move for this order.
				new ChangeDeskDialog(this, freeTables, "换桌", detailInfoBean.getTable_name(), new OpenDeskDialogClick() {
					@Override
					public void onClickOk(String tableId, String capacity) {
						mSmartOrderHandler.changeTable(order_sn, tableId, capacity);
					}

					// Left empty; the table change is driven by the two-argument callback.
					@Override
					public void onClickOk(String inputno) {
					}
				}).show();
			}
		} else {
			// 换桌、确认选桌之后重新加载
			if (!ConvertStringJson.getJSONCode(result).equals("0")) {
				// Any code other than "0" is shown as the server's "msg" text. The reload below
				// runs in both cases.
				Toast.makeText(this, ConvertStringJson.getJSONByKey(result, "msg"), Toast.LENGTH_SHORT).show();
			}
			// Reloads after both success and failure so the table and confirm state match the
			// server.
			mSmartOrderHandler.getOrderDetail(order_sn);
		}
	}
}
