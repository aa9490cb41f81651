/*
 * Lets the user pick the side dishes for one set meal and returns the finished meal to the caller.
 * The goods id, title and meal bean come from the launching intent's extras, and the goods id is
 * used to request the collocation groups through SmartOrderHandler. The reply arrives in
 * httpCallBack, which stores the groups and posts a message to mHandler. The handler then binds
 * CollocationAdapter, whose rows edit each dish's num and remark in place. The finish button
 * checks each group's total against its choose_num before attaching the groups to the meal bean
 * and adding it to GlbsProp.tempBeans.
 */
package com.sellatec.smartorder.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatec.smartorder.R;
import com.sellatec.smartorder.bean.CollocationBean;
import com.sellatec.smartorder.bean.MealCollocationBean;
import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.GlbsProp;
import com.sellatec.smartorder.utils.SharedPreferencesUtils;
import com.sellatec.smartorder.view.CustomCreateTextView;
import com.sellatec.smartorder.view.OrderFilterDialog;
import com.sellatec.smartorder.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

public class OrderCollocationAct extends SmartOrderBaseAct implements HttpCallBack{
	private ScrollListView collocation_content;
	private MealInfoBean mealInfoBean;
	private SmartOrderHandler mSmartOrderHandler;
	/**
	 * Replaced as a whole by httpCallBack, and read by both the adapter and the finish button, so
	 * both see the same bean objects.
	 */
	private List<CollocationBean> collocationBeans =new ArrayList<CollocationBean>();
	private String goods_id = "";
	private String titleName = "";
	private String[] filterStrings;
	/**
	 * A no-argument Handler is bound to the looper of the thread that creates the activity, so the
	 * adapter is set on that thread whatever thread delivered the reply.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case 0:
				initData();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_collocation_act);
		initView();
		mSmartOrderHandler = new SmartOrderHandler(this, this);
		// initView must run first, because it copies goods_id from the extras; otherwise the
		// request would go out with an empty id.
		mSmartOrderHandler.getGoodsDetails(goods_id);
	}
	private void initView() {
		_setRightHomeGone();
		_setRightHomeText();
		// Refuses to finish while any group has fewer dishes than its choose_num. For example,
		// choose_num 2 with dish nums 1 and 0 gives a count of 1, so a toast names the group and
		// the activity stays open. With no groups, it finishes without setting a result.
		_setRightHomeTextViewListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderCollocationAct.this, OrderMealAct.class);
				for (int i = 0; i < collocationBeans.size(); i++) {
					CollocationBean collocationBean = collocationBeans.get(i);
					int maxnum = collocationBean.getChoose_num();
					int count = 0;
					List<MealCollocationBean> mealCollocaBeans = collocationBean.getDetail();
					for (int j = 0; j < mealCollocaBeans.size(); j++) {
						count+=mealCollocaBeans.get(j).getNum();
					}
					if (count < maxnum) {
						Toast.makeText(OrderCollocationAct.this, collocationBean.getTag_name()+",选择搭配不符合要求", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if (collocationBeans.size()!=0) {
				
					mealInfoBean.setmCollocationBeans(collocationBeans);
					// The set meal is always added with a quantity of 1, carrying the chosen
					// groups, and the caller gets result code 1 with IsSelect true.
					mealInfoBean.setMeal_num(1);
					GlbsProp.tempBeans.add(mealInfoBean);
					intent.putExtra("IsSelect", true);
					setResult(1, intent);
				}
				finish();
			}
		});
		collocation_content = (ScrollListView) findViewById(R.id.collocation_content);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			if (bundle.containsKey("goods_id")) {
				goods_id = bundle.getString("goods_id");
			}
			if (bundle.containsKey("name")) {
				titleName = bundle.getString("name");
			}
			if (bundle.containsKey("MealInfoBean")) {
				mealInfoBean = bundle.getParcelable("MealInfoBean");
				
			}
		}
	         
		String rightTitle = getResources().getString(R.string.str_order_collocation_finish);
		 _setRightHomeText();
		_setRightHomeText(rightTitle);
		_setTitle(titleName);
		
	}
	private void initData() {
		
		CollocationAdapter collocationAdapter = new CollocationAdapter(this);
		collocation_content.setAdapter(collocationAdapter);
	}

	@Override
	public void httpCallBack(String requestUrl, String result) {
		// An empty result closes the screen right after the toast, so the adapter is only bound
		// when at least one group exists.
		collocationBeans = ConvertStringJson.getCollocationBeans(result);
		if (collocationBeans.size()>0) {
			mHandler.sendEmptyMessage(0);
		}else {
			Toast.makeText(this, "该菜品没有配置套餐", Toast.LENGTH_SHORT).show();
			finish();
		}
		
	}
	
	class CollocationAdapter extends BaseAdapter  {
		private Context mContext;
		private LayoutInflater inflater; 
		  
		/**
		 * The context is cast to Activity when the taste dialog is built, so it must be an
		 * Activity.
		 */
		public CollocationAdapter(Context context) {  
			mContext = context;  
		  inflater = LayoutInflater.from(context);  
		  
		  }  
		@Override
		public int getCount() {
			return collocationBeans.size();
		}

		@Override
		public CollocationBean getItem(int position) {
			return collocationBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CollocationBean currentBean = getItem(position);
			final String is_required = currentBean.getIs_required();
			final String is_duplicate = currentBean.getIs_duplicate();
			final int maxNum = currentBean.getChoose_num();
			final String showMsg = currentBean.getTag_name();
			View collocationViewMainView = inflater.inflate(R.layout.order_collocation_list_item, null);
			TextView collocation_tag_name= (TextView) collocationViewMainView.findViewById(R.id.collocation_tag_name);
			LinearLayout list_detail = (LinearLayout) collocationViewMainView.findViewById(R.id.list_detail);
			
			collocation_tag_name.setText(currentBean.getTag_name());
			final List<MealCollocationBean> mealCollocaInfoBeans = currentBean.getDetail();
			for (int i = 0; i < mealCollocaInfoBeans.size(); i++) {
				final MealCollocationBean collocation_mealInfoBean = mealCollocaInfoBeans.get(i);
				final View itemView = inflater.inflate(R.layout.collocation_list_detail_item, null);
				list_detail.addView(itemView);
				
				final TextView item_taste = (TextView) itemView.findViewById(R.id.item_taste);
				LinearLayout collocation_item = (LinearLayout) itemView.findViewById(R.id.collocation_item);
				// Taste editing is only offered when the dish's support_taste is "1". The saved
				// "taste" preference is split on spaces to give the choices, and the row's current
				// text is passed as the preselection.
				collocation_item.setOnClickListener(new View.OnClickListener() {
					
					@SuppressWarnings("null")
					@Override
					public void onClick(View v) {
						if (collocation_mealInfoBean.getSupport_taste().equals("1")) {
							String tasteString = SharedPreferencesUtils.getString(mContext, "taste");
							String[] requestTastes = null;
							String oldTastes = null;
							if (!tasteString.equals("")) {
								requestTastes = tasteString.split(" ");
							}
							if (!TextUtils.isEmpty(item_taste.getText())) {
								oldTastes = item_taste.getText().toString();
							}
							OrderFilterDialog filterDialog = new OrderFilterDialog((Activity) mContext, oldTastes, requestTastes, new OrderFilterDialog.OnSelectFilterDialog() {
								@Override
								public void onClickOk(String filterRequire) {
									// A non-null choice is written both to the row and to the
									// bean's remark, which is the value that travels with the
									// meal.
									if (filterRequire!=null) {
										item_taste.setText(filterRequire);
										collocation_mealInfoBean.setRemark(filterRequire);
									}
								}
							});
								filterDialog.show();
							
						}else {
							Toast.makeText(OrderCollocationAct.this, "该菜品不支持口味编辑", Toast.LENGTH_SHORT).show();
						}
					}
				});
				item_taste.setText(collocation_mealInfoBean.getRemark());
				TextView collocation_meal_name = (TextView) itemView.findViewById(R.id.collocation_meal_name);
				collocation_meal_name.setText(collocation_mealInfoBean.getName()+ " x" + collocation_mealInfoBean.getQuantity());
				LinearLayout collocation_add_cut_layout=(LinearLayout) itemView.findViewById(R.id.collocation_add_cut_layout);
				TextView collocation_meal_num_tv=(TextView) itemView.findViewById(R.id.collocation_meal_num_tv);
				// A rebuilt row shows the count the bean already holds.
				int count = collocation_mealInfoBean.getNum();
				// In a required group ("1"), every dish is fixed at 1 with the plus and minus
				// controls hidden. Each dish is counted toward choose_num without any tap.
				if (is_required.equals("1")) {
					collocation_add_cut_layout.setVisibility(View.GONE);
					collocation_meal_num_tv.setVisibility(View.VISIBLE);
					collocation_meal_num_tv.setText("1");
					count = 1;
					collocation_mealInfoBean.setNum(count);
					itemView.setBackgroundColor(mContext.getResources().getColor(R.color.order_listview_item_onselected));
				} else if (count > 0) {
					itemView.setBackgroundColor(mContext.getResources().getColor(R.color.order_listview_item_onselected));
				}
				final TextView collocation_meal_num = (TextView) itemView.findViewById(R.id.collocation_meal_num);
				CustomCreateTextView collocation_cut_meal = (CustomCreateTextView) itemView.findViewById(R.id.collocation_cut_meal);
				CustomCreateTextView collocation_add_meal = (CustomCreateTextView) itemView.findViewById(R.id.collocation_add_meal);
				collocation_meal_num.setText(String.valueOf(count));
				collocation_add_meal.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The new count is the displayed count plus one. The limit test sums the
						// nums of all dishes in this group. For example, with maxNum 3 and nums 2
						// and 1, the sum 3 plus 1 exceeds 3, so the tap is refused.
						int num = Integer.parseInt(collocation_meal_num.getText().toString());
						num++;
						int localCount =0;
						for (int j = 0; j < mealCollocaInfoBeans.size(); j++) {
							localCount += mealCollocaInfoBeans.get(j).getNum();
						}
						if (localCount+1>maxNum) {
							Toast.makeText(mContext, showMsg+","+"只能选择"+maxNum+"份", Toast.LENGTH_LONG).show();
						}else if (is_duplicate.equals("0") && num>1) {
							Toast.makeText(mContext, "该类别下菜品不可复选", Toast.LENGTH_LONG).show();
						}else {
							collocation_mealInfoBean.setNum(num);
							collocation_meal_num.setText(String.valueOf(num));
							if (num > 0) {
								itemView.setBackgroundColor(mContext.getResources().getColor(R.color.order_listview_item_onselected));								
							}
							
						}
						
					}
				});
				collocation_cut_meal.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The count never drops below 0. Reaching 0 turns the row white to show it
						// is no longer selected.
						int num = Integer.parseInt(collocation_meal_num.getText().toString());
						if(num > 0)
							num--;
						
						collocation_mealInfoBean.setNum(num);
						collocation_meal_num.setText(String.valueOf(num));
						if (num <=0) {
							itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
						}
					}
				});
			}
				return collocationViewMainView;
		}
		 
	}  
	 
	 class ViewHolder{
		 private TextView collocation_tag_name;
		 private LinearLayout list_detail;
		 
	 }
	 
}
