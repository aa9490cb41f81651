/*
 * Shows dining tables as grid cells. Each cell has an occupancy label "capacity/capacity_max", the
 * table name, a table icon chosen by status, and, for statuses "10" and "20", an operator icon
 * chosen by operator_type. Cells are reused through a ViewHolder kept as the view's tag, so each
 * bind must reset every child it may have changed.
 */
package com.sellatec.smartorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellatec.smartorder.R;
import com.sellatec.smartorder.bean.TableInfoBean;

import java.util.List;

/**
 * 首页桌位显示
 */
public class OrderGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private int layoutId;
	private Object[] diningInfoBeans =null;
	private LayoutInflater inflater;
	
	public OrderGridViewAdapter(Context context, List<TableInfoBean> list, int resid) {
		mContext = context;
		layoutId = resid;	
		// The list is copied to an array once here, so items added to or removed from the list
		// later are not seen by getCount or getView.
		diningInfoBeans=list.toArray(); 
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return diningInfoBeans.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; getView reads the array directly instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TableInfoBean bean =(TableInfoBean) diningInfoBeans[position];
		
		ViewHolder viewHolder;
		// A cell is inflated only when no recycled view is given; otherwise its holder is taken
		// back from the tag set below.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView =inflater.inflate(layoutId, null);
			viewHolder.customstatus=(TextView)convertView.findViewById(R.id.customstatus);
			viewHolder.desk_num=(TextView)convertView.findViewById(R.id.desk_num);
			viewHolder.desk_item_icon=(ImageView)convertView.findViewById(R.id.desk_item_icon);
			viewHolder.desk_order_operater=(ImageView)convertView.findViewById(R.id.desk_order_operater);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		viewHolder.customstatus.setText(bean.capacity+"/"+bean.capacity_max);
		// The operator icon is made visible again on each bind because a recycled cell may still
		// have it hidden from an earlier status-"0" table.
		viewHolder.desk_order_operater.setVisibility(View.VISIBLE);
		// Status is compared as text. A status other than "10", "0" or "20" sets no table icon,
		// and an operator_type other than "merchant" or "user" sets no operator image.
		if(bean.status.equals("10")){
			viewHolder.desk_item_icon.setImageResource(R.drawable.z_m);
			if(bean.operator_type.equals("merchant")){
				viewHolder.desk_order_operater.setImageResource(R.drawable.orderpad);
			}else if(bean.operator_type.equals("user")){
				viewHolder.desk_order_operater.setImageResource(R.drawable.orderiphone);
			}
		}else if(bean.status.equals("0")){
			viewHolder.desk_item_icon.setImageResource(R.drawable.z_kong);
			viewHolder.desk_order_operater.setVisibility(View.GONE);
		}else if(bean.status.equals("20")){
			viewHolder.desk_item_icon.setImageResource(R.drawable.z_ding);
				if(bean.operator_type.equals("merchant")){
				viewHolder.desk_order_operater.setImageResource(R.drawable.orderpad);
			}else if(bean.operator_type.equals("user")){
				viewHolder.desk_order_operater.setImageResource(R.drawable.orderiphone);
			}
		}
		
		viewHolder.desk_num.setText(bean.getName());
		return convertView;
	}
	
	/**
	 * Holds the four child views, looked up once per inflated cell so that rebinding needs no
	 * findViewById calls.
	 */
	class ViewHolder{
		TextView customstatus;
		TextView desk_num;
		ImageView desk_item_icon;
		ImageView desk_order_operater;
	}

	
}
