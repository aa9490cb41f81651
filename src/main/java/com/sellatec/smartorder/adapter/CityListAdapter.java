/*
 * Shows a list of CityBean entries as rows that display each city's name. Rows whose city id is
 * empty are drawn in gray and all others in black.
 */
package com.sellatec.smartorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellatec.smartorder.R;
import com.sellatec.smartorder.bean.CityBean;

import java.util.List;

public class CityListAdapter extends BaseAdapter {

	private Context mContext;
	private int layoutID;
	private List<CityBean> listCity;
	private LayoutInflater mInflater;
	public CityListAdapter(Context context, int resid, List<CityBean> listCity) {
		super();
		mContext = context;
		layoutID = resid;
		this.listCity = listCity;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return listCity.size();
	}

	@Override
	public CityBean getItem(int position) {
		return listCity.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell cities apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored, so no row view is
		// reused; with a null parent, the row's root layout params are not taken from the list.
		convertView = mInflater.inflate(layoutID, null);
		TextView address_city = (TextView) convertView.findViewById(R.id.address_name);
		address_city.setText(getItem(position).getCity_name());
		// The color is set on both branches because each row is freshly inflated and must not rely
		// on the layout's default color.
		if(getItem(position).getCity_id().equals("")){
			address_city.setTextColor(mContext.getResources().getColor(R.color.login_input_gray));
		}else{
			address_city.setTextColor(mContext.getResources().getColor(R.color.login_btn_black));
		}
		return convertView;
	}
	
}
