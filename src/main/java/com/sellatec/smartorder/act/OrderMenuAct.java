/*
 * Shows the dishes picked for a table or a take-out order, grouped under category headers, and
 * lets staff change quantities and tastes, expand set-meal contents and submit the order. initData
 * reads the intent extras and, when GlbsProp.tempBeans holds items, adopts that same list as
 * mealInfoData. The adapter's add and cut buttons then change meal_num on those shared beans and
 * refresh the total. The confirm button first builds the goods_ids JSON with makeOrderIdsJson,
 * then calls orderSave, orderRenew or takeOut depending on tableId, goods_type and people_count.
 * httpCallBack treats a reply carrying an order_sn as success, clears the shared list and moves on
 * to OrderDetailAct.
 */
package com.sellatec.smartorder.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatec.smartorder.R;
import com.sellatec.smartorder.bean.CategoryInfoBean;
import com.sellatec.smartorder.bean.CollocationBean;
import com.sellatec.smartorder.bean.MealCollocationBean;
import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.bean.TableInfoBean;
import com.sellatec.smartorder.core.DBOperate;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.interfaces.OpenDeskDialogClick;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.GlbsProp;
import com.sellatec.smartorder.utils.SharedPreferencesUtils;
import com.sellatec.smartorder.utils.StringUtils;
import com.sellatec.smartorder.view.OpenDeskDialog;
import com.sellatec.smartorder.view.OrderFilterDialog;
import com.sellatec.smartorder.view.OrderFilterDialog.OnSelectFilterDialog;
import com.sellatec.smartorder.view.TakeOutMealDialog;
import com.sellatec.smartorder.view.TakeOutMealDialog.onReverseDeskDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息活动类
 * 
 */
public class OrderMenuAct extends SmartOrderBaseAct implements
		OnClickListener, HttpCallBack {

	/**
	 * Mixed list of CategoryInfoBean headers and MealInfoBean dishes. Once it refers to
	 * GlbsProp.tempBeans, every quantity or taste edit changes the shared beans, and
	 * GlbsProp.tempBeans.clear() in httpCallBack empties this list too.
	 */
	private List<Object> mealInfoData = new ArrayList<Object>();

	private TextView desk_num;
	private TextView order_people_num;
	/**
	 * Starts as "￥" plus the received count; the add and cut listeners overwrite it with
	 * getTotal's formatted sum, which has no currency sign.
	 */
	public TextView order_menu_count;
	private ListView order_menu_list;
	private TextView order_go;
	private TextView filter_button;
	private TextView order_ok;
	private TextView filter_strs;
	private OrderMenuAdapter orderListAdapter;
	private DBOperate dbOperate;
	private LayoutInflater inflater;
	private CategoryInfoBean categoryInfoBean;
	private SmartOrderHandler mSmartOrderHandler;
	/**
	 * JSON array text rebuilt by each makeOrderIdsJson call, and "" when no dish has a nonzero
	 * quantity.
	 */
	String goods_ids = "";
	private String orderDesc = "";
	/**
	 * An empty tableId sends the confirm button down the take-out or renew branch instead of the
	 * table branch.
	 */
	private String tableId = "";
	private String count = "";
	private String people_count = "";
	/**
	 * A non-empty goods_type means dishes are being added to the existing order order_sn, so
	 * orderRenew is used rather than orderSave.
	 */
	private String goods_type = "";
	private String order_sn = "";
	private String tagid = "";
	private String TAG = OrderMenuAct.class.getName();

	protected void onResume() {
		super.onResume();

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_menu_act, false);
		dbOperate = new DBOperate(this);
		mSmartOrderHandler = new SmartOrderHandler(this, this);
		initView();
		initData();
	}

	/**
	 * Each extra is read only when present, so a missing key leaves its field as "". mealInfoData
	 * stays the empty list created with the field unless tempBeans has items.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		inflater = LayoutInflater.from(this);
		if (bundle != null) {
			if(bundle.containsKey("tableId")){
				tableId = bundle.getString("tableId");
			}
			if (bundle.containsKey("count")) {
				count = bundle.getString("count");
			}
			if (bundle.containsKey("goods_type")) {
				goods_type = bundle.getString("goods_type");
			}
			if (bundle.containsKey("order_sn")) {
				order_sn = bundle.getString("order_sn");
			}
			if (bundle.containsKey("people_count")) {
				people_count = bundle.getString("people_count");
			}
			if (GlbsProp.tempBeans.size() > 0) {
				mealInfoData = GlbsProp.tempBeans;
			}
		}
		// desk_num keeps its layout text when the table name lookup gives null or "".
		String tableName = dbOperate.getTableName(this, "TableInfoBean", tableId);
		if (tableName != null && !tableName.equals("")) {
			desk_num.setText(tableName);
		}
		order_people_num.setText(people_count);
		order_menu_count.setText("￥" + count);
		// The adapter is created only once; a later call just redraws it over the current list.
		if (orderListAdapter == null) {
			orderListAdapter = new OrderMenuAdapter(this,
					R.layout.order_meal_item, TAG);
			order_menu_list.setAdapter(orderListAdapter);
		} else {
			orderListAdapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		String title = getResources().getString(R.string.str_order_menu_title);
		_setTitle(title);
		desk_num = (TextView) findViewById(R.id.desk_num);
		order_people_num = (TextView) findViewById(R.id.order_people_num);
		order_menu_count = (TextView) findViewById(R.id.order_menu_count);
		order_menu_list = (ListView) findViewById(R.id.order_menu_listview);
		// For set meals (goods_type "2"), the first tap fills order_collocation_detail with one
		// row per component whose num is above 0. Later taps only toggle its visibility. Plain
		// dishes have no detail rows, so a tap here changes nothing for them.
		order_menu_list.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View convertView,
					int position, long id) {
				Object object = mealInfoData.get(position);
				if(object instanceof MealInfoBean){
					LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.order_collocation_detail);
					ViewGroup group	 = (ViewGroup)convertView;
					// Children are present only if they were built for the position this row still
					// shows, because the adapter clears them when the row is rebound elsewhere.
					if(linearLayout.getChildCount() != 0){
						if(linearLayout.getVisibility() == View.VISIBLE){
							linearLayout.setVisibility(View.GONE);
						}else{
							linearLayout.setVisibility(View.VISIBLE);
						}
					}else{
						MealInfoBean mealInfoBean = (MealInfoBean)object;
						if(mealInfoBean.getGoods_type().equals("2")){
							List<CollocationBean> listCollocationBeans = mealInfoBean.getmCollocationBeans();
							int size = listCollocationBeans.size();
							for(int i = 0;i < size;i++){
								CollocationBean mCollocationBean = listCollocationBeans.get(i);
								List<MealCollocationBean> mealInfoBeans = mCollocationBean.getDetail();
								int mealNum = mealInfoBeans.size();
								for(int j = 0;j < mealNum;j++){
									MealCollocationBean mealInfoBeanItem = mealInfoBeans.get(j);
									if(mealInfoBeanItem.getNum() > 0){
										View view = inflater.inflate(R.layout.order_collocation_detail_layout, null);
										linearLayout.addView(view);
										TextView mealname = (TextView) view.findViewById(R.id.meal_name);
										TextView mealnum = (TextView) view.findViewById(R.id.meal_num);
										TextView meal_remark = (TextView) view.findViewById(R.id.meal_remark);
										mealname.setText(mealInfoBeanItem.getName());
										int num = mealInfoBeanItem.getNum();
										// The component quantity is a string and must parse as an
										// int. The shown count is num times quantity, e.g. num 2
										// and quantity "3" give "x6".
										int quantity = Integer.parseInt(mealInfoBeanItem.getQuantity());
										mealnum.setText("x"+String.valueOf(num*quantity));
										meal_remark.setText(mealInfoBeanItem.getRemark());
									}
								}
							}
							// The detail area becomes visible even when no component has num above
							// 0, in which case it stays empty.
							linearLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			
		});
		filter_button = (TextView) findViewById(R.id.filter_button);
		filter_button.setOnClickListener(this);
		filter_strs = (TextView) findViewById(R.id.filter_strs);
		order_go = (TextView) findViewById(R.id.order_go);
		order_go.setOnClickListener(this);
		order_ok = (TextView) findViewById(R.id.order_ok);
		order_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filter_button:
			// Passes the current filter text to OrderMenuFilterAct under request code 1; the reply
			// is handled in onActivityResult.
			Intent intent = new Intent(this, OrderMenuFilterAct.class);
			String filters = filter_strs.getText().toString();
			intent.putExtra("filters", filters);
			startActivityForResult(intent, 1);
			break;
		case R.id.order_go:
			// Hands the edited list back through GlbsProp.tempBeans before closing, so the
			// previous screen sees the new quantities.
			GlbsProp.tempBeans = mealInfoData;
			finish();
			break;
		case R.id.order_ok:
			// Must run first: it resets goods_ids and rebuilds it from the current quantities.
			makeOrderIdsJson();
			// With no dish selected nothing is sent; makeOrderIdsJson has shown its toast.
			if (goods_ids.equals("")) {
				break;
			}
			if (filter_strs.getText() != null) {
				orderDesc = filter_strs.getText().toString();
			}
			// Table branch: a new order when goods_type is empty, otherwise a renewal of order_sn.
			if (!tableId.equals("") && tableId != null) {
				if (goods_type.equals("")) {
					// Without a diner count from the extras, the count is asked for in
					// OpenDeskDialog, and the order is saved only from that dialog's callback
					// using the number entered.
					if(people_count.equals("")){
						// The table bean supplies the name and the maximum capacity shown in the
						// dialog.
						TableInfoBean tableInfoBean = dbOperate.getTableById(this, tableId);
						OpenDeskDialog deskDialog = new OpenDeskDialog(this, "请输入就餐人数", tableInfoBean.getName(),
								tableInfoBean.getCapacity_max(),new OpenDeskDialogClick(){
							
							// The two-argument callback does nothing here; only the single-input
							// callback below places the order.
							@Override
							public void onClickOk(String name, String pwd){
								
							}
							@Override
							public void onClickOk(String inputno){
								mSmartOrderHandler.orderSave(
										goods_ids, orderDesc, "1",tableId,inputno);
							}
						});
						deskDialog.show();
					}else{
						mSmartOrderHandler.orderSave(
								goods_ids, orderDesc, "1",tableId,people_count);
					}
				} else {
					mSmartOrderHandler.orderRenew(goods_ids,
							order_sn, "1", orderDesc, goods_type);
				}

			} else {
				// No table: renew the existing order when goods_type is set, otherwise collect
				// contact, phone, address and invoice details for a take-out order.
				if (!goods_type.equals("")) {
					mSmartOrderHandler.orderRenew(goods_ids,
							order_sn, "1", orderDesc, goods_type);
				} else {
					TakeOutMealDialog dialog = new TakeOutMealDialog(this,
							null, null, null, new onReverseDeskDialog() {

								@Override
								public void onClickOk(String contact,
										String phone, String address,
										String invoice_info,
										String invoice_content){
									// 调用外卖订单接口
									mSmartOrderHandler.takeOut(goods_ids,
											orderDesc, contact, phone, address,
											invoice_info, invoice_content);
								}
							});
					dialog.show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Emits one entry per dish with meal_num not 0, skipping category headers. Every other item is
	 * cast to MealInfoBean. Plain dishes give {"goods_id","quantity","remark"}, with the remark
	 * taken from getTastes(). Set meals give {"goods_id","quantity","details":[...]}.
	 */
	public void makeOrderIdsJson() {
		goods_ids = "";
		JSONArray goodsIdsJsonArray = new JSONArray();
		for (int i = 0; i < mealInfoData.size(); i++) {
			if (!(mealInfoData.get(i) instanceof CategoryInfoBean)) {
				MealInfoBean mealInfoBean = (MealInfoBean) mealInfoData.get(i);
				if (mealInfoBean.getMeal_num() != 0) {
					JSONObject goodsIdJsonObject = new JSONObject();
					// Set meal: the top-level entry carries no remark. Each component with num
					// above 0 becomes a detail with quantity num × parsed quantity, e.g. 2 × "3" =
					// 6, plus its own remark.
					if (mealInfoBean.getGoods_type().equals("2")) {
						// 生成套餐
						try {
							goodsIdJsonObject.put("goods_id",
									mealInfoBean.getId());
							goodsIdJsonObject.put("quantity",
									mealInfoBean.getMeal_num());
						} catch (JSONException e) {
							Log.e("MAKE_GOODSID", "套餐ID组成出现异常1：" + e.toString());
						}
						JSONArray collocationJsonArray = new JSONArray();
						List<CollocationBean> collocationBeans = mealInfoBean
								.getmCollocationBeans();
						for (int j = 0; j < collocationBeans.size(); j++) {
							CollocationBean collocationBean = collocationBeans
									.get(j);
							List<MealCollocationBean> collocationMealBeans = collocationBean
									.getDetail();
							for (int k = 0; k < collocationMealBeans.size(); k++) {
								if (collocationMealBeans.get(k).getNum() > 0) {
									JSONObject detailJsonObject = new JSONObject();
									try {
										int quantity = collocationMealBeans
												.get(k).getNum()
												* Integer
														.parseInt(collocationMealBeans
																.get(k)
																.getQuantity());
										detailJsonObject.put("goods_id",
												collocationMealBeans.get(k).getId());
										detailJsonObject.put("quantity",
												quantity);
										detailJsonObject.put("remark",
												collocationMealBeans.get(k)
														.getRemark());
									} catch (JSONException e) {
										Log.e("MAKE_GOODSID", "套餐ID组成出现异常2："
												+ e.toString());
									}
									collocationJsonArray.put(detailJsonObject);
								}
							}
						}
						try {
							goodsIdJsonObject.put("details", collocationJsonArray);
						} catch (JSONException e) {
							Log.e("MAKE_GOODSID", "套餐ID组成出现异常3："
									+ e.toString());
						}
					} else {
						try {
							goodsIdJsonObject.put("goods_id",
									mealInfoBean.getId());
							goodsIdJsonObject.put("quantity",
									mealInfoBean.getMeal_num());
							goodsIdJsonObject.put("remark",
									mealInfoBean.getTastes());
						} catch (JSONException e) {
							Log.e("MAKE_GOODSID", "普通菜ID组成出现异常4：" + e.toString());
						}
					}
					goodsIdsJsonArray.put(goodsIdJsonObject);
				}
			}
		}
		// With no dish selected, goods_ids stays "" and a toast is shown. The caller in onClick
		// then sends nothing.
		if (goodsIdsJsonArray.length() > 0) {
			goods_ids = goodsIdsJsonArray.toString();
			Log.i("goods_id", "goods_id=" + goods_ids);
			if (goods_ids.length() <= 0) {
				Toast.makeText(this, "菜单不能为空", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "菜单不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only request code 1 is handled. A reply with data but no FilterStr extra clears the filter
	 * text, while a null data leaves it unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			String filtersString = "";
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					if (bundle.containsKey("FilterStr")) {
						filtersString = bundle.getString("FilterStr");
					}
				}
				filter_strs.setText(filtersString);
			}
		}
	}

	/**
	 * Reads mealInfoData directly. It draws header rows for categories and editable rows for
	 * dishes; items of any other type return convertView unchanged.
	 */
	class OrderMenuAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context mContext;
		private int layoutID;

		public OrderMenuAdapter(Context context, int resid, String tag) {
			this.mContext = context;
			this.layoutID = resid;
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mealInfoData.size();
		}

		public Object getItem(int position) {
			return mealInfoData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Header rows are inflated fresh each time and never get a tag. A recycled header view
			// therefore fails the tag check below, and a dish row is inflated instead of reusing
			// it.
			if (getItem(position) instanceof CategoryInfoBean) {
				convertView = inflater.inflate(R.layout.order_list_category,
						null);
				TextView title = (TextView) convertView
						.findViewById(R.id.order_category);
				CategoryInfoBean category = (CategoryInfoBean) mealInfoData
						.get(position);
				title.setText(category.getName());
			} else if (getItem(position) instanceof MealInfoBean) {
				MealInfoBean infoBean = (MealInfoBean) getItem(position);
				ViewHolder holder = null;
				// A recycled view is reused only when its tag holds a ViewHolder, that is when it
				// was last a dish row.
				if (convertView == null || convertView.getTag() == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(layoutID, null);
					holder.meal_name = (TextView) convertView
							.findViewById(R.id.meal_name);
					holder.meal_price = (TextView) convertView
							.findViewById(R.id.meal_price);
					holder.meal_unit = (TextView) convertView
							.findViewById(R.id.meal_unit);
					holder.meal_num = (TextView) convertView
							.findViewById(R.id.meal_num);
					holder.add_meal = (TextView) convertView
							.findViewById(R.id.add_meal);
					holder.cut_meal = (TextView) convertView
							.findViewById(R.id.cut_meal);
					holder.meal_taste = (TextView) convertView
							.findViewById(R.id.meal_taste);
					holder.add_cut_layout = (LinearLayout) convertView
							.findViewById(R.id.add_cut_layout);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// A row bound to another position drops the set-meal detail rows built for the last one.
				if (holder.position != position) {
					LinearLayout detail = (LinearLayout) convertView.findViewById(R.id.order_collocation_detail);
					detail.removeAllViews();
					detail.setVisibility(View.GONE);
					holder.position = position;
				}
				holder.meal_name.setText(infoBean.getName());
				holder.meal_price.setText(infoBean.getPrice());
				if (infoBean.getTastes() != null) {
					holder.meal_taste.setText(infoBean.getTastes());
				} else {
					holder.meal_taste.setText("");
				}
				// Dishes with a quantity above 0 are highlighted; all others are reset to white,
				// because views are recycled.
				if (infoBean.getMeal_num() > 0) {
					convertView.setBackgroundColor(mContext.getResources()
							.getColor(R.color.order_listview_item_onselected));
				} else {
					convertView.setBackgroundColor(mContext.getResources()
							.getColor(R.color.white));
				}
				holder.meal_num.setText(String.valueOf(infoBean.getMeal_num()));
				// Listeners are rebound on every call, so they always refer to the bean and
				// position this view now shows.
				addListener(convertView, position, infoBean);
				holder.add_cut_layout.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * The closures hold the row view and its bean. The count is read back from the meal_num
		 * text that getView wrote, changed, stored in the bean, and the total is recomputed over
		 * the whole list.
		 */
		public void addListener(final View convertView, final int position,
				final MealInfoBean bean) {
			final TextView tv_num = ((TextView) convertView
					.findViewById(R.id.meal_num));
			final TextView meal_taste = (TextView) convertView.findViewById(R.id.meal_taste);
			// Only plain dishes get a row click listener for tastes. Taps on set-meal rows are
			// left to the list's item click listener, which expands their contents, so a recycled
			// row drops the listener of the dish it showed before.
			if(!bean.getGoods_type().equals("2")){
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(bean.getSupport_taste().equals("1")){
							String tasteString = SharedPreferencesUtils.getString(mContext, "taste");
							String requestTastes[] = null;
							String oldTastes = null;
							if(!tasteString.equals("")){
								requestTastes = tasteString.split(" ");
							}
							if(!TextUtils.isEmpty(bean.getTastes())){
								oldTastes = bean.getTastes();
							}
							OrderFilterDialog tasteDialog = new OrderFilterDialog((Activity)mContext,oldTastes,requestTastes,new OnSelectFilterDialog() {
								
								@Override
								public void onClickOk(String inputStr) {
									if(inputStr!=null){
										meal_taste.setText(inputStr);
										bean.setTastes(inputStr);
									}
								}
							});
							tasteDialog.show();
						}else{
							Toast.makeText(mContext, "该菜品不支持编辑口味", Toast.LENGTH_SHORT).show();
						}
					}
				});
				
			} else {
				convertView.setOnClickListener(null);
				convertView.setClickable(false);
			}
			TextView add_meal = (TextView) convertView.findViewById(R.id.add_meal);
			add_meal.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String str = tv_num.getText().toString();
					// The shown text is always String.valueOf of an int, so parseInt gets a valid
					// number.
					int num = Integer.parseInt(str);
					num++;
					tv_num.setText(String.valueOf(num));
					if (num > 0) {
						convertView
								.setBackgroundColor(mContext
										.getResources()
										.getColor(
												R.color.order_listview_item_onselected));
					}
					bean.setMeal_num(num);
					String totalCount = getTotal(mealInfoData);
					order_menu_count.setText(totalCount);
					// Redraws all rows, so the highlight and count of every row follow the beans.
					notifyDataSetChanged();
				}
			});
			TextView cut_meal = (TextView) convertView.findViewById(R.id.cut_meal);
			cut_meal.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String str = tv_num.getText().toString();
					int num = Integer.parseInt(str);
					// The quantity never drops below 0; at 0 the row turns white and
					// makeOrderIdsJson leaves the dish out.
					if (num > 0) {
						num--;
					}
					tv_num.setText(String.valueOf(num));
					if (num <= 0) {
						convertView.setBackgroundColor(mContext.getResources()
								.getColor(R.color.white));
					}
					bean.setMeal_num(num);
					String totalCount = getTotal(mealInfoData);
					order_menu_count.setText(totalCount);
					notifyDataSetChanged();
				}
			});
		}

		/**
		 * Cached views of a dish row. position is the list index the row last showed, and is used
		 * to drop set-meal detail rows when the row moves to another index.
		 */
		class ViewHolder {
			TextView meal_name;
			TextView meal_price;
			TextView meal_unit;
			TextView meal_num;
			TextView add_meal;
			TextView cut_meal;
			TextView meal_taste;
			LinearLayout add_cut_layout;
			int position;
		}

		/**
		 * Sums meal_num times price over dish rows, e.g. 2 × "12.5" + 1 × "8" = 33.0 before
		 * StringUtils.twoDecimal formats it. A price that does not parse as a double throws
		 * NumberFormatException.
		 */
		public String getTotal(List<Object> dataList) {
			double countPrice = 0;
			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.get(i) instanceof MealInfoBean) {
					MealInfoBean infobean = (MealInfoBean) dataList.get(i);
					int num = infobean.getMeal_num();
					double price = Double.parseDouble(infobean.getPrice());
					double singleMoney = num * price;
					countPrice += singleMoney;
				}
			}
			return StringUtils.twoDecimal(countPrice);
		}

		/**
		 * Adds up meal_num over the dish rows and returns the sum as text, e.g. 2 + 1 gives "3".
		 */
		public String getTotalNum(List<Object> dataList) {
			int totalNum = 0;
			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.get(i) instanceof MealInfoBean) {
					MealInfoBean infobean = (MealInfoBean) dataList.get(i);
					int num = infobean.getMeal_num();
					totalNum += num;
				}
			}
			return totalNum + "";
		}

	}

	/**
	 * Handles the reply to any of the order requests. Success is judged only by a non-empty
	 * order_sn in the result; otherwise the screen stays as it is.
	 */
	@Override
	public void httpCallBack(String requestUrl, String result) {
		if(result!=null){
			String returnOrder_sn = ConvertStringJson.getJSONByKey(result,"order_sn");
			if(!returnOrder_sn.equals("")){
				// Empties the shared list, which is also mealInfoData when it was adopted in
				// initData, so the next order starts clean.
				GlbsProp.tempBeans.clear();
				// Relies on the static OrderMealAct.instance being set, and closes that
				// dish-picking screen.
				OrderMealAct.instance.finish();
				Intent intent = new Intent(this,OrderDetailAct.class);
				// With CLEAR_TOP, if OrderDetailAct is already in the task, the activities above
				// it are closed and it receives the new order_sn.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("order_sn", returnOrder_sn);
				startActivity(intent);
				finish();
			}
		}
	}
}
