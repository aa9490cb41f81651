/*
 * Shows a meal-ordering screen with two parts, both filled from the local database through
 * DBOperate. The top part is a horizontal strip of category titles. The list below mixes category
 * header rows with the dishes in each category. getData copies the quantities already picked, held
 * in GlbsProp.tempBeans, into the dish list, rebuilds the mixed rows and their adapter, and keeps
 * the highlighted title in step with list scrolling. Typing in the search box reloads the dishes
 * whose find_code matches, and tapping a title jumps the list to that category's header. The
 * view-menu button totals the picked dishes and passes the sum, with the table, party size, goods
 * type and order number, to OrderMenuAct.
 */
package com.sellatec.smartorder.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatec.smartorder.R;
import com.sellatec.smartorder.adapter.OrderListViewAdapter;
import com.sellatec.smartorder.bean.CategoryInfoBean;
import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.core.DBOperate;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.interfaces.OnScrollChangedListoner;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.GlbsProp;
import com.sellatec.smartorder.utils.StringUtils;
import com.sellatec.smartorder.view.ExpendListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own listener for button clicks, category-title clicks and HTTP results.
 */
public class OrderMealAct extends SmartOrderBaseAct implements
		AdapterView.OnItemClickListener, View.OnClickListener, HttpCallBack
{
	/**
	 * Set to the running activity in onCreate.
	 */
	public static Activity instance;// 点餐页面
	private LayoutInflater inflater;// 从relayout填充view
	private LinearLayout order_meal_header_layout;// 头部layout
	private HorizontalScrollView title_scrollview;// 滚动分类的View
	private GridView category_title;// 分类
	private ExpendListView order_meal_listview;// 菜品列表listview
	private ImageButton order_meal_back_imagebtn;// 返回按钮
	private EditText search_box;// 搜索输入框
	private ImageView cancel_or_ok;
	private TextView tv_view_menu;// 查看菜单
	private TextView meal_num;// 已点菜品数量
	/**
	 * Replaced in loadCategoryData by the database tags; its order sets both the title columns and
	 * the order of groups in the list.
	 */
	private List<CategoryInfoBean> listCategory = new ArrayList<CategoryInfoBean>();// 菜品分类列表
	private CategoryInfoBean categoryInfoBean;// 菜品分类实体bean
	private GridViewAdapter adapter;// 菜品分类适配器
	/**
	 * Dishes read with the current selection; search and httpCallBack both replace it.
	 */
	private List<MealInfoBean> mealInfoList = new ArrayList<MealInfoBean>();// 菜品列表
	/**
	 * Adapter rows: each category object once, followed by its dishes. getData only appends, so
	 * every caller clears this list first.
	 */
	private List<Object> mealInfoData=new ArrayList<Object>();
	private OrderListViewAdapter orderListAdapter;
	/**
	 * Rebuilt on each view-menu click from the picked dishes whose count is above zero.
	 */
	private List<MealInfoBean> dataList = new ArrayList<MealInfoBean>();
	private SmartOrderHandler mSmartOrderHandler;
	private DBOperate dbOperate;
	private String tableId = "";// 桌号
	/**
	 * Stays null until the search box changes; after that it holds a find_code LIKE condition.
	 */
	private String selection = null;// 查询条件
	private String capacity = "";// 就餐人数
	private String goods_type="";//堂食外卖等
	private String order_sn="";//订单编号
	private String categoryid = "";// 菜品分类ID
	/* 滚动条到下一个分类，则滚动title区域 */
	private int updateTitlePosition = 0;// 滚动条到下一个分类，则滚动title区域
	/**
	 * Running sum built by getData; it must be reset to zero before each rebuild because getData
	 * adds to it.
	 */
	private int totalMeal=0;//计算已点菜品总数
	private String TAG="com.sellatec.smartorder.act.OrderMealAct";
	/**
	 * The value "外卖" limits the list to dishes marked as takeout.
	 */
	private String ordertype="堂食";

	/**
	 * Created on the activity's thread, so the rebuild after a network reply runs on the looper of
	 * that thread; the message content is not read.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			getData();
		}
	};

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		if(requestCode == 1){
			if(data != null){
				Bundle bundle = data.getExtras();
				if(bundle.containsKey("IsSelect")){
					bundle.getBoolean("IsSelect");
				}
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// onResume also runs right after onCreate, so clearing here stops rows from being added
		// twice. It also picks up quantities changed on other screens through tempBeans.
		mealInfoData.clear();
		totalMeal=0;
		getData();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.order_meal_act, false);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		_setHeaderGone();
		// Must run before loadCategoryData, which sets the adapter on category_title.
		initView();
		
		instance=this;
		dbOperate=new DBOperate(this);
		// Categories must be loaded before getData, because the grouping walks listCategory.
		loadCategoryData();
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			if(bundle.containsKey("tableId")){
				tableId=bundle.getString("tableId");
			}
			if(bundle.containsKey("capacity")){
				capacity=bundle.getString("capacity");
			}
			if(bundle.containsKey("order_sn")){
				order_sn=bundle.getString("order_sn");
			}
			if(bundle.containsKey("goods_type")){
				goods_type=bundle.getString("goods_type");
			}
			if(bundle.containsKey("order_type"))
			{
				ordertype=bundle.getString("order_type");
			}
		}
		// When nothing comes back, only the toast is shown and the list stays empty.
		mealInfoList = dbOperate.getGoodList(this,selection);
		if(mealInfoList.size()<=0)
		{
			Toast.makeText(this, "本地数据可能被损坏，请重新下载数据", Toast.LENGTH_SHORT).show();
		}
		else
		{
			getData();
		}
	}

	/* controls绑定 */
	private void initView()
	{
		order_meal_header_layout = (LinearLayout) findViewById(R.id.order_meal_header_layout);
		search_box = (EditText) order_meal_header_layout.findViewById(R.id.search_box);
		search_box.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The row list and the count are cleared because getData appends to them.
				mealInfoData.clear();
				totalMeal=0;
				// 转义单引号，避免拼接进查询条件时出错
				String keyword = s.toString().replace("'", "''");
				// Example: typing ab gives find_code like '%ab%'. Empty text gives '%%', which in
				// SQL LIKE matches every non-null find_code.
				selection="find_code like '%"+keyword+"%'";
				mealInfoList=dbOperate.getGoodList(OrderMealAct.this, selection);
				getData();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		search_box.setOnKeyListener(new View.OnKeyListener()
		{
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Returning false lets the key event go on to its default handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER)
				{
					keyBoardCancel();
				}
				return false;
			}
		});
		order_meal_back_imagebtn = (ImageButton) order_meal_header_layout.findViewById(R.id.order_meal_back_imagebtn);
		order_meal_back_imagebtn.setOnClickListener(this);
		cancel_or_ok=(ImageView) order_meal_header_layout.findViewById(R.id.cancel_or_ok);
		cancel_or_ok.setOnClickListener(this);

		title_scrollview = (HorizontalScrollView) findViewById(R.id.title_scrollview);
		category_title = (GridView) findViewById(R.id.category_title);
		tv_view_menu = (TextView) findViewById(R.id.view_menu);
		tv_view_menu.setOnClickListener(this);
		meal_num = (TextView) findViewById(R.id.meal_num);
		order_meal_listview = (ExpendListView) findViewById(R.id.order_meal_listview);
	}

	/* 加载商品分类title */
	private void loadCategoryData()
	{
		listCategory = dbOperate.getGoodTags(this);
		adapter = new GridViewAdapter();
		category_title.setAdapter(adapter);
		category_title.setOnItemClickListener(this);
		int size = listCategory.size();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Example: 5 categories at density 2 give a 900 px grid with 160 px columns. Using one
		// column per category keeps the grid to a single row, which the HorizontalScrollView
		// scrolls.
		int gridviewWidth = (int) (size * (90) * density);
		int itemWidth = (int) (80 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		category_title.setLayoutParams(params);
		category_title.setColumnWidth(itemWidth);
		category_title.setNumColumns(size);
		category_title.setSelected(true);
	}

	/* set GridViewAdapter,title适配器 */
	class GridViewAdapter extends BaseAdapter
	{
		/**
		 * Sets only the first highlight; updateTitleStyle later restyles the child views directly.
		 */
		private int selectedPosition = 0;

		@Override
		public int getCount()
		{
			return listCategory.size();
		}

		@Override
		public Object getItem(int position)
		{
			return listCategory.get(position);
		}

		public void setSelectedPosition(int position)
		{
			selectedPosition = position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A fresh view is inflated on each call, so items that are not selected keep the
			// layout's default style.
			View view = inflater.inflate(R.layout.order_caterogry_title_item, null);
			TextView textView = (TextView) view.findViewById(R.id.category_name);
			String str=((CategoryInfoBean) getItem(position)).getName();
			textView.setText(str);
			TextView category_indicater = (TextView) view.findViewById(R.id.category_indicater);
			if (selectedPosition == position)
			{
				category_indicater.setVisibility(View.VISIBLE);
				textView.setTextColor(getResources().getColor(R.color.order_category_onselected));
				textView.setTextSize(18);
			}
			return view;
		}

	}

	public void getData()
	{
		
		/*重新加载已点菜品*/
		if(GlbsProp.tempBeans.size()!=0){
			for(int i=0;i<mealInfoList.size();i++){
				for(int j=0;j<GlbsProp.tempBeans.size();j++){
					if(GlbsProp.tempBeans.get(j) instanceof MealInfoBean){
						MealInfoBean mealInfoBean=(MealInfoBean)GlbsProp.tempBeans.get(j);
						if(mealInfoBean.getId().equals(mealInfoList.get(i).getId())){
							if(mealInfoBean.getMeal_num()>0){
								mealInfoList.get(i).setMeal_num(mealInfoBean.getMeal_num());
								totalMeal += mealInfoBean.getMeal_num();
							}
						}
					}
				}
			}
			meal_num.setText(totalMeal+"");
		}
		
		/*菜品根据分类进行重组*/
		for(int i=0;i<listCategory.size();i++)
		{
			for(int j=0;j<mealInfoList.size();j++){
				// StringUtils.isHas decides whether a dish belongs to this category.
				if(StringUtils.isHas(listCategory.get(i).getId(), mealInfoList.get(j).getTag_id())){
					// For takeout, only dishes with is_takeout equal to 1 are added. A category's
					// header appears only if at least one of its dishes qualifies.
					if(ordertype.equals("外卖"))
					{
						if(mealInfoList.get(j).getIs_takeout()==1)
						{
							if(!mealInfoData.contains(listCategory.get(i))){
								mealInfoData.add(listCategory.get(i));		
							}
							MealInfoBean curMealInfo = mealInfoList.get(j);
							// The dish's tag_id is overwritten with this category's id, so the
							// scroll listener can map a dish row back to its title.
							curMealInfo.setTag_id(listCategory.get(i).getId());
							mealInfoData.add(curMealInfo);
						}
					}
					else
					{
						if(!mealInfoData.contains(listCategory.get(i))){
							mealInfoData.add(listCategory.get(i));		
						}
						MealInfoBean curMealInfo = mealInfoList.get(j);
						curMealInfo.setTag_id(listCategory.get(i).getId());
						mealInfoData.add(curMealInfo);
					}
				}
			}
		}
		// A new adapter is built on every call; the Update callback puts the adapter's count text
		// into meal_num.
		orderListAdapter=new OrderListViewAdapter(OrderMealAct.this, R.layout.order_meal_item,TAG,dbOperate,mealInfoData, new OrderListViewAdapter.Update(){
			@Override
			public void onUpdate(String result)
			{
				meal_num.setText(result);
			}
		});
		order_meal_listview.setAdapter(orderListAdapter);
		// The listener gets a row object from ExpendListView and turns it into a category id. A
		// header row gives its own id, and a dish row gives the tag_id set during grouping.
		order_meal_listview.setOnScrollListener(new OnScrollChangedListoner()
		{			
			@SuppressLint("NewApi")
			@Override
			public void onScrollChanged(Object item)
			{
				String tagid="";
				if(item instanceof CategoryInfoBean){
					tagid=((CategoryInfoBean) item).getId();
				}else if(item instanceof MealInfoBean){
					tagid=((MealInfoBean) item).getTag_id();
				}
				// Nothing happens while the row still belongs to the highlighted category.
				CategoryInfoBean oldCategoryInfoBean= listCategory.get(updateTitlePosition);
				if(!oldCategoryInfoBean.getId().equals(tagid))
				{
					for(int i=0;i<listCategory.size();i++){
						if(listCategory.get(i).getId().equals(tagid)){
							int[] location=new int[2];
							View currentTitleView=category_title.getChildAt(i);
							currentTitleView.getLocationOnScreen(location);
							int screenWidth=_getScreenWidth();
							Log.i("currentTitleView",location[0]+":"+location[1]+"Left："+currentTitleView.getLeft()+"Right："+currentTitleView.getRight()+"Top："+currentTitleView.getTop()+"Bottom："+currentTitleView.getBottom());
							// location[0] is the title's left edge in screen pixels, so it is
							// negative once the title has scrolled off the left side. The bar is
							// moved by these on-screen distances, from where it is now.
							int currentLeft=location[0];
							int currentRight=currentLeft+currentTitleView.getWidth();
							// A negative left edge scrolls the strip back by that amount, which
							// brings the title to the left screen edge.
							if(currentLeft<0)
							{
								title_scrollview.scrollBy(currentLeft, 0);
							}
							else if ((currentRight >= screenWidth) && (currentRight < screenWidth * 2))
							{								
								// Example: screen width 1080 and title right edge 1200 move the
								// bar on by 120, so the title ends at the screen edge.
								title_scrollview.scrollBy(currentRight - screenWidth, 0);
							} 
							else if (currentRight >= screenWidth * 2)
							{								
								// A title more than two screen widths away is scrolled one extra
								// title width past the screen edge.
								title_scrollview.scrollBy(currentRight - screenWidth + currentTitleView.getWidth(), 0);
							}
							// Also stores the new index in updateTitlePosition, so later scroll
							// events for this category stop early.
							updateTitleStyle(i);
						}
					}
				}
			}
		});
	}	
	// 点击分类，列表定位到该分类
	@Override
	public void onItemClick(AdapterView<?> parent, View currentView, int position, long id)
	{
		// Looks for the header row whose name matches the tapped title and moves the list to that
		// row.
		updateTitleStyle(position);
		String selectString=listCategory.get(position).getName();
		for(int i=0;i<mealInfoData.size();i++)
		{
			if(mealInfoData.get(i) instanceof CategoryInfoBean){
				String item=((CategoryInfoBean) mealInfoData.get(i)).getName();
				if(selectString==item){
					order_meal_listview.setSelection(i);
				}
			}
		}
	}	
	@SuppressLint("NewApi")
	public void updateTitleStyle(int position)
	{
		// Sets the selected title to text size 18 with its indicator shown, and every other title
		// to size 16 with the indicator gone.
		updateTitlePosition = position;
		for (int i = 0; i < listCategory.size(); i++)
		{
			View view = category_title.getChildAt(i);
			TextView tv_category_name=(TextView)view.findViewById(R.id.category_name);
			TextView category_indicater=(TextView) view.findViewById(R.id.category_indicater);
			if (position == i)
			{
				tv_category_name.setTextColor(getResources().getColor(
						R.color.order_category_onselected));
				tv_category_name.setTextSize(18);
				category_indicater.setVisibility(View.VISIBLE);
			} else
			{
				
				tv_category_name.setTextColor(getResources().getColor(
						R.color.order_category_unselected));
				tv_category_name.setTextSize(16);
				category_indicater.setVisibility(View.GONE);
			}
		}
	}
	
	// 点击事件处理
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 查看菜单
		case R.id.view_menu:
			Intent intent = new Intent(OrderMealAct.this, OrderMenuAct.class);
			dataList.clear();
			// Every entry in tempBeans that is not a CategoryInfoBean is cast to MealInfoBean.
			for(int i = 0;i<GlbsProp.tempBeans.size();i++){
				boolean flag = GlbsProp.tempBeans.get(i) instanceof CategoryInfoBean;
				if(!flag){
					int mealNum = ((MealInfoBean)GlbsProp.tempBeans.get(i)).getMeal_num();
					if(mealNum>0){
						dataList.add((MealInfoBean)GlbsProp.tempBeans.get(i));
					}
				}
			}
			// Example: 2 × price "12.5" plus 1 × "8" gives 33.0, then formatted by twoDecimal.
			// Double.parseDouble throws NumberFormatException on a price that is not a number.
			double countPrice = 0;
			// If OrderMenuAct is already in the task, the activities above it are cleared and it
			// is brought to the front.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			for(int i=0;i<dataList.size();i++)
			{
				MealInfoBean infobean=dataList.get(i); 
				int num=infobean.getMeal_num();
				double price=Double.parseDouble(infobean.getPrice());
				double singleMoney=num*price;
				countPrice += singleMoney;
			}
			intent.putExtra("tableId",tableId);
			intent.putExtra("count",StringUtils.twoDecimal(countPrice));			
			intent.putExtra("people_count",capacity);
			intent.putExtra("goods_type", goods_type);
			intent.putExtra("order_sn", order_sn);
			startActivity(intent);
			break;
		// 后退键
		case R.id.order_meal_back_imagebtn:
			finish();
			break;
		// 清空搜索框
		case R.id.cancel_or_ok:
			// Setting empty text fires onTextChanged, so the full list reloads.
			search_box.setText("");
			break;
		}
	}

	// 网络请求回调
	@Override
	public void httpCallBack(String requestUrl, String result)
	{
		Message msg = new Message();
		// Only the goods-list reply is handled: it replaces mealInfoList with the parsed JSON and
		// posts a rebuild to mHandler. Other URLs are ignored.
		if(requestUrl.equals(Constantparams.method_goods_list)){
			mealInfoList=ConvertStringJson.getJsonMealInfoBeans(result);
			msg.obj = requestUrl;
			mHandler.sendMessage(msg);
		}
	}
}
