/*
 * Shows the tables of one status in a grid, fetched from the server each time the view is created
 * and again after a successful reservation. A tap acts on the table's status: a table in use opens
 * its current order, a free table offers open or reserve, and any other status goes straight to
 * opening. Opening leads to the dish-ordering screen with the table id and people count. Reserving
 * sends the booking and shows the outcome.
 */
package com.sellatec.smartorder.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.sellatec.smartorder.R;
import com.sellatec.smartorder.act.OrderDetailAct;
import com.sellatec.smartorder.act.OrderMealAct;
import com.sellatec.smartorder.adapter.OrderGridViewAdapter;
import com.sellatec.smartorder.bean.TableInfoBean;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.interfaces.OpenDeskDialogClick;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.GlbsProp;
import com.sellatec.smartorder.view.OpenDeskDialog;
import com.sellatec.smartorder.view.ReverseDeskDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌台状态：按参数 "DeskStatusBean" 的状态（"" 为全部）从服务器取桌台并以网格显示
 */
public class DeskStatus_Frag extends BackHandledFragment implements HttpCallBack, AdapterView.OnItemClickListener {
	private GridView desk_gridview;
	private SmartOrderHandler mSmartOrderHandler;
	/**
	 * The same list the grid shows, so a click position indexes straight into it.
	 */
	private List<TableInfoBean> tableInfoBeans = new ArrayList<TableInfoBean>();
	/**
	 * Status filter sent with every table request; "" asks for all statuses.
	 */
	private String status = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.desk_status_frag, container, false);
		desk_gridview = (GridView) view.findViewById(R.id.desk_gridview);
		desk_gridview.setOnItemClickListener(this);
		if (getArguments() != null) {
			// If the arguments or the key are missing, the filter stays "".
			status = getArguments().getString("DeskStatusBean", "");
		}
		mSmartOrderHandler = new SmartOrderHandler(getActivity(), this);
		loadTables();
		return view;
	}

	private void loadTables() {
		// Empty tag and code, with one page of up to 10000 tables, so every match comes back at
		// once.
		mSmartOrderHandler.getTableList("", status, "", "10000", "1");
	}

	@Override
	public void httpCallBack(String requestUrl, String result) {
		// 已被替换的 fragment 不再处理
		if (getActivity() == null) {
			return;
		}
		// Same-instance check against the constant that SmartOrderHandler passes back.
		if (requestUrl == Constantparams.method_table_list) {
			List<TableInfoBean> list = ConvertStringJson.getTableListInfo(result);
			if (list != null) {
				// Replaced together with the adapter so clicks keep matching what is shown. A
				// failed parse keeps the old grid.
				tableInfoBeans = list;
				desk_gridview.setAdapter(new OrderGridViewAdapter(getActivity(), tableInfoBeans, R.layout.desk_grid_item));
			}
		} else if (requestUrl == Constantparams.method_reserve_table) {
			// Only success reloads, so the reserved table shows its new status.
			if (ConvertStringJson.getJSONCode(result).equals("0")) {
				Toast.makeText(getActivity(), "预定成功", Toast.LENGTH_SHORT).show();
				loadTables();
			} else {
				Toast.makeText(getActivity(), "预定失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is valid because the adapter was built from this same list.
		final TableInfoBean bean = tableInfoBeans.get(position);
		if (bean.status.equals("10")) {
			// 使用中的桌台打开当前订单
			Intent intent = new Intent(getActivity(), OrderDetailAct.class);
			intent.putExtra("order_sn", bean.getOrder_sn());
			startActivity(intent);
		} else if (bean.status.equals("0")) {
			new AlertDialog.Builder(getActivity()).setTitle(bean.getName())
					.setItems(new String[] { "开台", "预定" }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								openDesk(bean);
							} else {
								reserveDesk(bean);
							}
						}
					}).show();
		} else {
			// Any other status, for example "20" for a reserved table, goes straight to opening.
			openDesk(bean);
		}
	}

	private void openDesk(final TableInfoBean bean) {
		// The dialog gets the table name and its maximum capacity. The typed people count comes
		// back as inputno.
		new OpenDeskDialog(getActivity(), "开台", bean.getName(), bean.getCapacity_max(), new OpenDeskDialogClick() {
			@Override
			public void onClickOk(String inputno) {
				// Clears the shared selection so the new order starts with no dishes.
				GlbsProp.tempBeans.clear();
				Intent intent = new Intent(getActivity(), OrderMealAct.class);
				intent.putExtra("tableId", bean.getId());
				intent.putExtra("capacity", inputno);
				startActivity(intent);
			}

			// Not used when opening a table.
			@Override
			public void onClickOk(String number, String people) {
			}
		}).show();
	}

	private void reserveDesk(final TableInfoBean bean) {
		// Passes the whole table list along with the chosen table's name.
		new ReverseDeskDialog(getActivity(), tableInfoBeans, "预定", bean.getName(), new ReverseDeskDialog.onReverseDeskDialog() {
			@Override
			public void onClickOk(String name, String phone, String capacity, String reserve_time, String cancel_time,
					String deposit, String booking_type, String memo) {
				// The booking goes out for the clicked table's id, and the reply lands in
				// httpCallBack's reserve branch.
				mSmartOrderHandler.reserveTable(bean.getId(), name, phone, capacity, reserve_time, cancel_time,
						deposit, booking_type, memo);
			}
		}).show();
	}
}
