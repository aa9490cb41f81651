/*
 * Feeds a list of orders into a list widget: each row shows who placed the order, the serial
 * number, time, amount, status and buyer name, plus a table label for dine-in orders whose text
 * and colour depend on the confirm status. getView inflates or reuses a row through a ViewHolder
 * kept in the view's tag, fills it from the OrderInfoBean at that position, then calls addListener
 * to wire two tappable views. One view opens BindDeskDialog over the table list and passes the
 * chosen table to SmartOrderHandler.bindTable. The other opens OrderDetailAct for the row's order
 * serial. Both lists are kept by reference, not copied, so later changes to the caller's list show
 * up in getCount and getView.
 */
package com.sellatec.smartorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellatec.smartorder.R;
import com.sellatec.smartorder.act.OrderDetailAct;
import com.sellatec.smartorder.bean.OrderInfoBean;
import com.sellatec.smartorder.bean.TableInfoBean;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.interfaces.OpenDeskDialogClick;
import com.sellatec.smartorder.utils.EnumUtils;
import com.sellatec.smartorder.view.BindDeskDialog;

import java.util.List;

public class OrderManagerAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private int layoutId;
	/**
	 * Rows shown, one per entry; getCount and getItem index straight into it, so a position
	 * outside its size throws IndexOutOfBoundsException.
	 */
	private List<OrderInfoBean> listRes;
	/**
	 * Only handed to BindDeskDialog as the tables to pick from; the adapter never reads it itself.
	 */
	private List<TableInfoBean> tables;
	private SmartOrderHandler mSmartOrderHandler;
	
	public OrderManagerAdapter(Context context,int resid,List<TableInfoBean> tables,
			SmartOrderHandler mSmartOrderHandler,List<OrderInfoBean> list) {
		this.mContext = context;
		this.layoutId = resid;
		this.listRes = list;
		this.tables = tables;
		this.mSmartOrderHandler = mSmartOrderHandler;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return listRes.size();
	}
	@Override
	public OrderInfoBean getItem(int position) {
		return listRes.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so an id changes when rows are inserted or removed
		// ahead of it.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// A view without a ViewHolder tag is treated like no view and a fresh row is inflated;
		// otherwise the cached TextViews are reused and no findViewById lookups run.
		if(convertView == null || convertView.getTag() == null){
			holder = new ViewHolder();
			// Inflated with a null parent, so the root's layout params from the XML are not
			// applied against the list.
			convertView = mInflater.inflate(layoutId, null);
			holder.order_type = (TextView) convertView.findViewById(R.id.order_type);
			holder.order_code = (TextView) convertView.findViewById(R.id.order_code);
			holder.manager_desk_no = (TextView) convertView.findViewById(R.id.manager_desk_no);
			holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
			holder.order_count = (TextView) convertView.findViewById(R.id.order_count);
			holder.order_state = (TextView) convertView.findViewById(R.id.order_state);
			holder.select_detail_icon = (TextView) convertView.findViewById(R.id.select_detail_icon);
			holder.table_id = (TextView) convertView.findViewById(R.id.table_id);
			holder.operate_name = (TextView) convertView.findViewById(R.id.operate_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderInfoBean orderInfo = getItem(position);
		// The label and its background icon are set for three operator types only; any other value
		// leaves both as they were on the reused view.
		if (orderInfo.getOperator_type().equals("用户")){
			holder.order_type.setText("用户");
			holder.order_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shouji2x));
		} else if(orderInfo.getOperator_type().equals("商户")){
			holder.order_type.setText("商户");
			holder.order_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.pad2x));
		} else if(orderInfo.getOperator_type().equals(EnumUtils.OrdreOriginTypeEnum.Custom.toString())){
			holder.order_type.setText("客户");
			holder.order_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.kehu2x));
		}
		if (orderInfo.getOrder_type().equals("堂食")) { //堂食
			holder.table_id.setVisibility(View.VISIBLE);
			String confirm_status = orderInfo.getConfirm_status();
			// Confirm status 0 or 2 shows only the bound table name in black, or the unbound text
			// when that name is null or empty.
			if(confirm_status.equals("0") || confirm_status.equals("2")){
				holder.table_id.setTextColor(mContext.getResources().getColor(R.color.black));
				if (orderInfo.getTable_name() == null || orderInfo.getTable_name().equals("")){
					holder.table_id.setText("未绑定桌号");
				}else{
					holder.table_id.setText(orderInfo.getTable_name());
				}
			} else{
				// For other statuses, an empty table name falls back to table_name_pre in
				// orange-red; e.g. status 1, table name "", pre-name "A3" shows A3 in
				// pre_desk_orangered, and with both empty the unbound text shows in black.
				if (orderInfo.getTable_name() == null || orderInfo.getTable_name().equals("")){
					if (orderInfo.getTable_name_pre().equals("")){
						holder.table_id.setText("未绑定桌号");
						holder.table_id.setTextColor(mContext.getResources().getColor(R.color.black));
					}else{
						holder.table_id.setText(orderInfo.getTable_name_pre());
						holder.table_id.setTextColor(mContext.getResources().getColor(R.color.pre_desk_orangered));
					}
				} else{
					holder.table_id.setText(orderInfo.getTable_name());
					holder.table_id.setTextColor(mContext.getResources().getColor(R.color.black));
				}
			}
			
		} else{
			holder.table_id.setVisibility(View.GONE);
		}
		if (orderInfo.getBuyer_name().equals("")){
			holder.operate_name.setText("未知");
		}else{
			holder.operate_name.setText(orderInfo.getBuyer_name());
		}
		holder.order_code.setText(orderInfo.getOrder_sn());
		holder.order_time.setText(orderInfo.getCreate_time());
		// The amount string is shown unformatted after the yuan sign, e.g. "12.50" becomes ￥12.50.
		holder.order_count.setText("￥"+orderInfo.getAmount());
		holder.order_state.setText(orderInfo.getStatus_desc());
		// Listeners are set again on every bind so a reused row acts on its new position, not the
		// one it was first built for.
		addListener(convertView, position);
		return convertView;
	}
	
	/**
	 * Looks both views up by id again instead of using the ViewHolder, and replaces any listeners
	 * set on them earlier.
	 */
	public void addListener(View convertView,final int position){
		TextView manager_desk_no = (TextView) convertView.findViewById(R.id.manager_desk_no);
		manager_desk_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BindDeskDialog dialog = new BindDeskDialog(mContext, tables, new OpenDeskDialogClick() {
					
					@Override
					public void onClickOk(String tableId,String capacity) {
						// The order is read when OK is pressed, so it is whatever sits at this
						// index in the list at that moment.
						OrderInfoBean orderInfo = getItem(position);
						mSmartOrderHandler.bindTable(orderInfo.getOrder_sn(), tableId, capacity);
					}
					// This callback is left empty; only the table-and-capacity callback binds a
					// table.
					@Override
					public void onClickOk(String inputno) {
						
					}
				});
				dialog.show();
			}
		});
		TextView select_detail_icon = (TextView) convertView.findViewById(R.id.select_detail_icon);
		select_detail_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OrderDetailAct.class);
				// If an OrderDetailAct is already in the task, the activities above it are closed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("order_sn", getItem(position).getOrder_sn());
				mContext.startActivity(intent);
			}
		});
	}
	
	
	/**
	 * Cache of one row's TextViews, stored as that row view's tag.
	 */
	class ViewHolder{
		TextView order_type;
		TextView order_code;
		TextView manager_desk_no;
		TextView order_time;
		TextView order_count;
		TextView order_state;
		TextView select_detail_icon;
		TextView table_id;
		TextView operate_name;
	}
	
}
