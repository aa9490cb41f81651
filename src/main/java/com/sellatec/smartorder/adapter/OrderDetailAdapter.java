/*
 * Renders an order's contents as a mixed list. String entries become category header rows, and
 * OrderMealInfoBean entries become meal rows showing name, taste, unit price, quantity and line
 * total. Any item that is not a String is cast to OrderMealInfoBean, so the list may hold only
 * these two types. Each call inflates a fresh view rather than reusing convertView, so a header
 * layout is never bound as a meal row.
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
import com.sellatec.smartorder.bean.OrderMealInfoBean;
import com.sellatec.smartorder.utils.StringUtils;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {

	private Context mContext;
	private int layoutId;
	
	private List<Object> mealInfoBeans ;
	private LayoutInflater mInflater;
	
	public OrderDetailAdapter(Context context, int resid, List<Object> list) {
		mContext = context;
		layoutId = resid;
		mealInfoBeans=list;
		mInflater= LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return mealInfoBeans.size();
	}
	@Override
	public Object getItem(int position) {
		return mealInfoBeans.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay unique only while the list is unchanged.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		
		
			if(getItem(position) instanceof String){
				convertView=mInflater.inflate(R.layout.order_list_category, null);
				TextView title = (TextView)convertView.findViewById(R.id.order_category);
				title.setText(getItem(position).toString());
			}else{
				final OrderMealInfoBean bean = (OrderMealInfoBean) getItem(position);
				
					convertView=mInflater.inflate(layoutId, null);
					TextView meal_name=(TextView)convertView.findViewById(R.id.meal_name);
					TextView meal_taste=(TextView)convertView.findViewById(R.id.meal_taste);
					TextView meal_price=(TextView)convertView.findViewById(R.id.meal_price);
					TextView meal_num=(TextView)convertView.findViewById(R.id.meal_num);
					TextView meal_count=(TextView)convertView.findViewById(R.id.meal_count);
					ImageView give_icon=(ImageView)convertView.findViewById(R.id.give_icon);
					// The match is on the exact text "0.00", so a price sent as "0" or "0.0" does
					// not get this icon.
					if(bean.getPrice().equals("0.00")){
						give_icon.setBackgroundResource(R.drawable.zen);
					}
					meal_name.setText(bean.getName());
					// With a null taste, the taste view keeps whatever text the inflated layout
					// gives it.
					if(bean.getTaste()!=null){
					meal_taste.setText(bean.getTaste());
					}
					meal_price.setText(bean.getPrice());
					meal_num.setText(bean.getQuantity());
					// Quantity and price are both strings parsed as doubles. For example, "3" and
					// "12.50" give 37.5, which is then passed to StringUtils.twoDecimal for
					// display. Text that is not numeric throws NumberFormatException.
					double totalPrice=Double.parseDouble(bean.getQuantity())*Double.parseDouble(bean.getPrice());
					meal_count.setText(StringUtils.twoDecimal(totalPrice));
				
			}
		return convertView;
		
	}
	
}
