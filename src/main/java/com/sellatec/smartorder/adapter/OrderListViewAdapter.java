/*
 * Lists menu meals under CategoryInfoBean headers and lets the user pick meals into the shared
 * GlbsProp.tempBeans order list, which keeps each category header followed by its meals. Rows with
 * goods_type "2" open OrderCollocationAct on click. Other rows show an add button, and a row tap
 * opens a taste dialog when the stored meal supports tastes. Each pick reloads the meal from
 * DBOperate by id, then either adds one to a matching untasted entry or inserts the meal under its
 * header, appending the header from the database when it is missing. After each pick, the total
 * quantity is reported through the optional Update callback.
 */
package com.sellatec.smartorder.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatec.smartorder.R;
import com.sellatec.smartorder.act.OrderCollocationAct;
import com.sellatec.smartorder.bean.CategoryInfoBean;
import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.core.DBOperate;
import com.sellatec.smartorder.utils.GlbsProp;
import com.sellatec.smartorder.utils.SharedPreferencesUtils;
import com.sellatec.smartorder.utils.StringUtils;
import com.sellatec.smartorder.view.OrderFilterDialog;

import java.util.List;

public class OrderListViewAdapter extends BaseAdapter {

	private Context mContext;
	private int layoutID;
	private List<Object> listMeal;
	private LayoutInflater inflater;
	// 更新接口
	private Update update;
	/**
	 * Used by the click handlers to load the stored meal by id and the category header by tag id.
	 */
	private DBOperate dbOperate;

	/**
	 * Holds the meal loaded by the latest click for all rows; the taste dialog callback reads this
	 * field when OK is pressed, not a copy taken at click time.
	 */
	private MealInfoBean mealInfoBean;

	/**
	 * The update callback may be null; each use is guarded.
	 */
	public OrderListViewAdapter(Context context, int layout, String status,
			DBOperate dbOperate, List<Object> list, Update update) {
		mContext = context;
		layoutID = layout;
		listMeal = list;
		this.dbOperate = dbOperate;
		inflater = LayoutInflater.from(context);
		this.update = update;
	}
	
	/**
	 * This constructor leaves update unset, which is null-checked before use. dbOperate, which the
	 * click handlers read, is made here from the context.
	 */
	public OrderListViewAdapter(Context context, int layout, String status, List<Object> list) {
		mContext = context;
		layoutID = layout;
		listMeal = list;
		dbOperate = new DBOperate(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listMeal.size();
	}

	@Override
	public Object getItem(int position) {
		return listMeal.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Header rows are inflated fresh with no tag, so a header view that is recycled fails the
		// tag check below and is replaced by a new meal row.
		if (listMeal.get(position) instanceof CategoryInfoBean) {
			convertView = inflater.inflate(R.layout.order_list_category, null);
			TextView title = (TextView) convertView
					.findViewById(R.id.order_category);
			CategoryInfoBean category = (CategoryInfoBean) listMeal
					.get(position);
			title.setText(category.getName());
		} else if (listMeal.get(position) instanceof MealInfoBean) {
			final MealInfoBean infoBean = (MealInfoBean) getItem(position);
			ViewHolder holder;
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = inflater.inflate(layoutID, null);
				holder.meal_name = (TextView) convertView
						.findViewById(R.id.meal_name);
				holder.meal_price = (TextView) convertView.findViewById(R.id.meal_price);
				holder.meal_unit = (TextView) convertView.findViewById(R.id.meal_unit);
				holder.meal_num = (TextView) convertView
						.findViewById(R.id.meal_num);
				holder.add_meal = (TextView) convertView
						.findViewById(R.id.add_meal);
				holder.cut_meal = (TextView) convertView
						.findViewById(R.id.cut_meal);
				holder.meal_taste=(TextView)convertView.findViewById(R.id.meal_taste);
				holder.add_cut_layout = (LinearLayout) convertView
						.findViewById(R.id.add_cut_layout);
				convertView.setTag(holder);
			}
			holder.meal_name.setText(infoBean.getName());
			holder.meal_price.setText(infoBean.getPrice());
			// Both branches set the background because a recycled row would otherwise keep the
			// highlight of the meal it showed before.
			if (infoBean.getMeal_num() > 0) {
				convertView
						.setBackgroundColor(mContext
								.getResources()
								.getColor(R.color.order_listview_item_onselected));
			} else {
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			}
			holder.meal_num.setText(String.valueOf(infoBean.getMeal_num()));
			// Set meals hide all add/cut controls. Other meals keep the layout but hide the cut
			// button and the count, leaving only the add button.
			if (infoBean.getGoods_type().equals("2")) {
				holder.add_cut_layout.setVisibility(View.GONE);
			} else {
				holder.add_cut_layout.setVisibility(View.VISIBLE);
				holder.cut_meal.setVisibility(View.GONE);
				holder.meal_num.setVisibility(View.GONE);
			}
			// Listeners are rebound on every bind so that a recycled row acts on its current bean.
			addListener(convertView, infoBean, position);
		}
		return convertView;
	}

	public void addListener(final View convertView, final MealInfoBean bean, final int position) {
			final TextView tv_num=(TextView)convertView.findViewById(R.id.meal_num);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The stored meal is loaded by an "id=" selection, and tag_id is copied from
					// the row's bean because the category lookups below match on it.
					if (!bean.getGoods_type().equals("2")) {// 非套餐，点击弹出编辑口味框，进行编辑
						mealInfoBean = dbOperate.getGoodBySelection(mContext,
								"MealInfoBean", "id=" + bean.getId());
						mealInfoBean.setTag_id(bean.getTag_id());
						// Only a support_taste of "1" opens the dialog. Saved taste options come
						// from the "taste" preference split on spaces, and an empty preference
						// passes null. The stored meal's current tastes are passed as the
						// preselection.
						if (mealInfoBean.getSupport_taste().equals("1")) {
							String tasteString = SharedPreferencesUtils.getString(mContext, "taste");
							String[] requestTastes = null;
							String oldTastes = null;
							if(!tasteString.equals("")){
								requestTastes = tasteString.split(" ");
							}
							if(!TextUtils.isEmpty(mealInfoBean.getTastes())) {
								oldTastes = mealInfoBean.getTastes();
							}
							
							OrderFilterDialog tasteDialog = new OrderFilterDialog((Activity) mContext,oldTastes, requestTastes,
									new OrderFilterDialog.OnSelectFilterDialog() {
										@Override
										public void onClickOk(
												String filterRequire) {
											// A null result from the dialog leaves the order list
											// untouched.
											if (filterRequire != null) {
												mealInfoBean.setTastes(filterRequire);
												// 数量从零加一
												int num = 0;
												// The new entry always starts at 1, and the row's
												// counter shows 1 even when the pick is merged into
												// an existing entry with a higher count.
												num++;
												tv_num.setText(String.valueOf(num));
												if (num > 0) {
												convertView.setBackgroundColor(mContext.getResources().getColor(R.color.order_listview_item_onselected));
												}
												mealInfoBean.setMeal_num(num);
												boolean ishasCategory = false;
												// Only the first header whose id equals the meal's
												// tag_id is used; the break below stops the scan.
												for (int i = 0; i < GlbsProp.tempBeans.size(); i++) {
													if (GlbsProp.tempBeans.get(i) instanceof CategoryInfoBean) {
														CategoryInfoBean categoryInfoBean = (CategoryInfoBean) GlbsProp.tempBeans.get(i);
														if (categoryInfoBean.getId().equals(mealInfoBean.getTag_id())) {
															// An untasted pick adds one to the first entry after
															// the header with the same id and an empty taste (null
															// or ""). A pick with any taste text always becomes
															// its own entry.
															if(mealInfoBean.getTastes().equals("")) {
																boolean hasBean = false;
																for (int j = (i+1); j < GlbsProp.tempBeans.size(); j++) {
																	if (GlbsProp.tempBeans.get(j) instanceof MealInfoBean) {
																		MealInfoBean oldBean = (MealInfoBean) GlbsProp.tempBeans.get(j);
																		if (oldBean.getId().equals(mealInfoBean.getId())
																				&& TextUtils.isEmpty(oldBean.getTastes())) {
																			int meal_num=oldBean.getMeal_num();
																			meal_num++;
																			oldBean.setMeal_num(meal_num);
																			hasBean = true;
																			break;
																		} 
																	}
																}
																if(!hasBean) {
																	GlbsProp.tempBeans.add((i + 1), mealInfoBean);
																}
															} else {
																GlbsProp.tempBeans.add((i + 1), mealInfoBean);
															}
															
															ishasCategory = true;
															break;
														} 
													}
												}
												// If no header matched, the header from the database
												// is appended at the end, followed by the meal. If
												// the database has no header, only the meal is
												// appended and a log line is written.
												if (GlbsProp.tempBeans.size()==0 || ishasCategory == false) {
												
													// 类别不在列表中时，先插入类别再插入菜品
												CategoryInfoBean categoryInfoBean = dbOperate.getGoodTagById(mealInfoBean.getTag_id());												
												if(categoryInfoBean!=null) {
													GlbsProp.tempBeans.add(categoryInfoBean);												
												} else {	
													Log.i("isGetCategory", "\u6ca1\u6709\u83b7\u53d6\u5230\u7c7b\u522b\uff0c\u53ea\u662f\u6dfb\u52a0\u4e86\u83dc\u54c1\uff0c\u6ca1\u6709\u6dfb\u52a0\u7c7b\u522b");
												}
												GlbsProp.tempBeans.add(mealInfoBean);															
											}
											if (update !=null) {
												// The value passed is the sum of meal_num over all
												// meals in the order list, as text.
												update.onUpdate(getTotalNum(GlbsProp.tempBeans));
											}
										}
										}
									});
							tasteDialog.show();
						} else {
							Toast.makeText(mContext, "\u8be5\u83dc\u54c1\u4e0d\u652f\u6301\u7f16\u8f91\u53e3\u5473", Toast.LENGTH_SHORT).show();
						}
					} else {// 套餐，点击跳转到套餐内容，查看套餐详细内容
						// A set meal opens OrderCollocationAct with the bean, its name and its id,
						// using request code 1. The cast requires the adapter's context to be an
						// Activity.
						Intent intent = new Intent(mContext, OrderCollocationAct.class);
						intent.putExtra("MealInfoBean", bean);
						intent.putExtra("name", bean.getName());
						intent.putExtra("goods_id", bean.getId());
						((Activity)mContext).startActivityForResult(intent, 1);
					}
				
				}
			});
		TextView add_meal = (TextView) convertView.findViewById(R.id.add_meal);
		add_meal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add button reloads the stored meal by id in the same way as the row tap, but
				// opens no taste dialog.
				mealInfoBean = dbOperate.getGoodBySelection(mContext,
						"MealInfoBean", "id=" + bean.getId());// 从数据库中获取到实际对象
				mealInfoBean.setTag_id(bean.getTag_id());
				// 数量从零加一
				int num = 0;
				num++;
				tv_num.setText(String.valueOf(num));
				if (num > 0) {
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.order_listview_item_onselected));
				}
				mealInfoBean.setMeal_num(num);
				boolean hasBean = false;
				// Unlike the dialog path, this loop matches only entries whose tastes are null
				// (not ""), and it has no break, so every matching entry in the list is
				// incremented.
				for (int i = 0; i < GlbsProp.tempBeans.size(); i++) {
					if (GlbsProp.tempBeans.get(i) instanceof MealInfoBean) {
						MealInfoBean oldBean = (MealInfoBean) GlbsProp.tempBeans.get(i);
						if (oldBean.getId().equals(mealInfoBean.getId()) 
								&& oldBean.getTastes() == null) {
							num = oldBean.getMeal_num();
							num++;
							oldBean.setMeal_num(num);
							hasBean = true;
						} 
					}
				}
				boolean ishasCategory = false;
				if(!hasBean) {
					// With no match, the meal is inserted after each header whose id equals its
					// tag_id. With a single such header, that is one insert.
					for (int i = 0; i < GlbsProp.tempBeans.size(); i++) {
						if (GlbsProp.tempBeans.get(i) instanceof CategoryInfoBean) {
							CategoryInfoBean categoryInfoBean = (CategoryInfoBean) GlbsProp.tempBeans.get(i);
							if (categoryInfoBean.getId().equals(mealInfoBean.getTag_id())) {
								GlbsProp.tempBeans.add((i + 1), mealInfoBean);
								ishasCategory = true;
							} 
						}
					}
					
				} else {
					// A merged pick counts as already placed, so nothing is appended below.
					ishasCategory = true;
				}
				
				if (GlbsProp.tempBeans.size()==0 || ishasCategory == false) {
					// 类别不在列表中时，先插入类别再插入菜品
										
				CategoryInfoBean categoryInfoBean = dbOperate.getGoodTagById(mealInfoBean.getTag_id());
					
					if(categoryInfoBean!=null){
						GlbsProp.tempBeans.add(categoryInfoBean);
					}else{						
						Log.i("isGetCategory", "\u6ca1\u6709\u83b7\u53d6\u5230\u7c7b\u522b\uff0c\u53ea\u662f\u6dfb\u52a0\u4e86\u83dc\u54c1\uff0c\u6ca1\u6709\u6dfb\u52a0\u7c7b\u522b");
					}
					GlbsProp.tempBeans.add(mealInfoBean);												
					
				}
				if (update !=null) {
					update.onUpdate(getTotalNum(GlbsProp.tempBeans));
				}

			}
		});
}

	/**
	 * Uses the same merge-or-insert logic as the add button, but takes the bean as passed: it is
	 * not reloaded and its meal_num is not reset. A merged pick adds one to each untasted entry
	 * with the same id.
	 */
	public void addMealToList(MealInfoBean bean) {
		boolean hasBean = false;
		for (int i = 0; i < GlbsProp.tempBeans.size(); i++) {
			if (GlbsProp.tempBeans.get(i) instanceof MealInfoBean) {
				MealInfoBean oldBean = (MealInfoBean) GlbsProp.tempBeans.get(i);
				if (oldBean.getId().equals(bean.getId()) 
						&& oldBean.getTastes() == null) {
					int num = oldBean.getMeal_num();
					num++;
					oldBean.setMeal_num(num);
					hasBean = true;
				} 
			}
		}
		boolean ishasCategory = false;
		if(!hasBean) {
			for (int i = 0; i < GlbsProp.tempBeans.size(); i++) {
				if (GlbsProp.tempBeans.get(i) instanceof CategoryInfoBean) {
					CategoryInfoBean categoryInfoBean = (CategoryInfoBean) GlbsProp.tempBeans.get(i);
					if (categoryInfoBean.getId().equals(bean.getTag_id())) {
						GlbsProp.tempBeans.add((i + 1), bean);
						ishasCategory = true;
					} 
				}
			}
			
		} else {
			ishasCategory = true;
		}
		
		if (GlbsProp.tempBeans.size()==0 || ishasCategory == false) {
			// 类别不在列表中时，先插入类别再插入菜品
								
		CategoryInfoBean categoryInfoBean = dbOperate.getGoodTagById(bean.getTag_id());
			
			if(categoryInfoBean!=null){
				GlbsProp.tempBeans.add(categoryInfoBean);
			}else{						
				Log.i("isGetCategory", "\u6ca1\u6709\u83b7\u53d6\u5230\u7c7b\u522b\uff0c\u53ea\u662f\u6dfb\u52a0\u4e86\u83dc\u54c1\uff0c\u6ca1\u6709\u6dfb\u52a0\u7c7b\u522b");
			}
			GlbsProp.tempBeans.add(bean);												
			
		}
		if (update !=null) {
			update.onUpdate(getTotalNum(GlbsProp.tempBeans));
		}
	}
	
	/**
	 * Caches a meal row's child views, found once per inflated meal row.
	 */
	class ViewHolder {
		TextView meal_name, meal_price, meal_unit,meal_num, add_meal, cut_meal,meal_taste;
		LinearLayout add_cut_layout;
	}

	/**
	 * Headers are skipped. For example, meals of 2 × "8.50" and 1 × "3.00" give 20.0, which is
	 * passed to StringUtils.twoDecimal. A price that is not numeric throws NumberFormatException.
	 */
	public String getTotal(List<Object> dataList) {
		MealInfoBean infobean;
		double countPrice=0; 
		for(int i=0;i<dataList.size();i++){
			if(dataList.get(i) instanceof MealInfoBean){
				infobean=(MealInfoBean)dataList.get(i);
				int num = infobean.getMeal_num();
				double price = Double.parseDouble(infobean.getPrice());
				double singleMoney = num*price; 
				countPrice=countPrice+singleMoney;			
			}

		}
		return StringUtils.twoDecimal(countPrice);
	}
	/**
	 * Sums meal_num over the meals only; counts of 2 and 1 return "3".
	 */
	public String getTotalNum(List<Object> dataList) {
		MealInfoBean infobean;
		int totalNum=0;
		for(int i=0;i<dataList.size();i++){
			if(dataList.get(i) instanceof MealInfoBean){
			   infobean=(MealInfoBean)dataList.get(i);
			   int num = infobean.getMeal_num();
			   totalNum=totalNum+num;			
			}
	
		}
		return String.valueOf(totalNum);
	}
	/**
	 * Callback that receives the order's total quantity as text after each pick.
	 */
	public interface Update {
		public void onUpdate(String total);
	}
	
	
}
