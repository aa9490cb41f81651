/*
 * Shows the home menu after login and, when needed, downloads the merchant's catalogue into the
 * local database. onCreate builds the views, then initData uses two preference values to decide
 * whether to wipe the tables and run a four-step download chain: goods tags, table tags, table
 * list, goods list. loadDataNet starts each step and httpCallBack receives the reply; the data is
 * saved through DBOperate, and only a successful save starts the next step. Only the goods-tag
 * save runs on mHandler. The chain shares the global GlbsProp.InitLoad counter and the "HasData"
 * preference, which marks a finished download.
 */
package com.sellatec.smartorder.act;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sellatec.smartorder.R;
import com.sellatec.smartorder.bean.CategoryInfoBean;
import com.sellatec.smartorder.bean.DeskCategoryBean;
import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.bean.TableInfoBean;
import com.sellatec.smartorder.core.DBOperate;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.interfaces.OpenDeskDialogClick;
import com.sellatec.smartorder.utils.ActUtil;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.ContentValuesUtils;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.GlbsProp;
import com.sellatec.smartorder.utils.SharedPreferencesUtils;
import com.sellatec.smartorder.view.ShowMessageViewMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 *
 */
public class HomeAct extends SmartOrderBaseAct implements View.OnClickListener,HttpCallBack{

	/**
	 * Set by the first back press; mHandler clears it when the delayed what-0 message arrives, so
	 * only a second press inside that window exits.
	 */
	boolean isExit=false;
	private String branchString="",merchant_name="";
	private TextView hotel_name;
	private ImageView back_image;
	//菜单
	private TextView orders_manager,make_order,take_out,data_load,ordes_search;
	ViewGroup.LayoutParams orders_manager_lp,make_order_lp,take_out_lp,data_load_lp,ordes_search_lp;
	//主页面顶上的图片
	private ImageView main_top_image;
	private RelativeLayout main_top_layout;
	/**
	 * Each of these lists is replaced by its own step's parsed reply in httpCallBack; goodTagBeans
	 * is saved later on mHandler, the others are saved at once.
	 */
	private List<DeskCategoryBean> deskCategoryBeans=new ArrayList<DeskCategoryBean>();
	private DBOperate dbOperate;
	private List<CategoryInfoBean> goodTagBeans=new ArrayList<CategoryInfoBean>();
	private List<TableInfoBean> tableInfoBeans=new ArrayList<TableInfoBean>();
	private List<MealInfoBean> mealInfoList=new ArrayList<MealInfoBean>();
	private int initLoad=5;
	private SmartOrderHandler mSmartOrderHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		initView();
		dbOperate=new DBOperate(this);
		mSmartOrderHandler=new SmartOrderHandler(this,this);
		// Resets the shared download counter before initData, which raises it to 5 only when a
		// full download starts.
		GlbsProp.InitLoad=0;
		initData();
	}

	private void initData() {
		branchString=SharedPreferencesUtils.getString(this, "branch");
		merchant_name=SharedPreferencesUtils.getString(this, "merchant_name");
		// Merchant name and branch are joined with no separator.
		hotel_name.setText(merchant_name+branchString);
		String init=SharedPreferencesUtils.getString(this, "HasData");
		boolean isLastMerchant=SharedPreferencesUtils.getBoolean(this, "IsLastMerChant");
		// Downloads everything when the "HasData" marker is missing or when the last login was for
		// a different merchant. The local tables are wiped first, so rows that a download cut short
		// left behind are not saved twice.
		if(!init.equals("HasData")||!isLastMerchant){
			dbOperate.deleteTable();
			//块数据加载到SqlLite
			GlbsProp.InitLoad=5;
			loadDataNet(Constantparams.method_goods_tag);
			// The marker is cleared while the chain runs and written only when its last list saves.
			SharedPreferencesUtils.setString(HomeAct.this, "HasData", "");
		}
		// Saved at login as the image base address plus the server's home image name; an empty
		// value leaves the layout's own image in place.
		String imageUri=SharedPreferencesUtils.getString(this, "image_home");
		if(!imageUri.equals("")){
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnFail(R.drawable.scafe)// 设置图片加载/解码过程中错误时候显示的图片			
			.showImageOnLoading(R.drawable.scafe)// 设置图片在下载期间显示的图片 
			.showStubImage(R.drawable.scafe)// 设置图片在下载期间显示的图片			
			.showImageForEmptyUri(R.drawable.scafe) // 设置图片Uri为空或是错误的时候显示的图片
			.build();
			ImageLoader.getInstance().displayImage(imageUri, main_top_image,options);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		_setHeaderGone();
		main_top_layout=(RelativeLayout) findViewById(R.id.main_top_layout);
		main_top_image=(ImageView) findViewById(R.id.main_top_image);
		// The top banner takes the screen width with a 1.6 width-to-height ratio, so a 1080 px
		// wide screen gives 1080 / 1.6 = 675 px of height.
		int windowsWidth=getWindowManager().getDefaultDisplay().getWidth();
		float Scalex=1.60f;
		int windowsHeight=(int) (windowsWidth/Scalex);
		main_top_layout.setLayoutParams(new RelativeLayout.LayoutParams(windowsWidth, windowsHeight));
		back_image=(ImageView) findViewById(R.id.back_image);
		back_image.setOnClickListener(this);
		hotel_name=(TextView) findViewById(R.id.hotel_name);
		hotel_name.setOnClickListener(this);
		//订单管理
		orders_manager=(TextView) findViewById(R.id.orders_manager);
		orders_manager.setOnClickListener(this);
		//选座点餐
		make_order=(TextView) findViewById(R.id.make_order);
		make_order.setOnClickListener(this);
		//外卖
		take_out=(TextView) findViewById(R.id.take_out);
		take_out.setOnClickListener(this);
		//数据加载
		data_load=(TextView) findViewById(R.id.data_load);
		data_load.setOnClickListener(this);
		//订单查询
		ordes_search=(TextView) findViewById(R.id.ordes_search);
		ordes_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One intent with FLAG_ACTIVITY_CLEAR_TOP serves every navigating case, so opening a
		// screen already in the task closes the screens above it.
		Intent intent=new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		switch (v.getId()) {
		//账号注销
		case R.id.back_image:
			String loginout=getResources().getString(R.string.str_message_loginout);
			ShowMessageViewMenu loginoutDialog=new ShowMessageViewMenu(HomeAct.this, loginout,new OpenDeskDialogClick() {

				@Override
				public void onClickOk(String inputno) {
					// Logout only opens the login screen and closes this one; no stored value is
					// cleared here.
					ActUtil.fromAct(HomeAct.this, LoginAct.class);
					finish();
				}

				@Override
				public void onClickOk(String number, String people) {

				}
			});
			loginoutDialog.show();
			break;
		//订单管理
		case R.id.orders_manager:
			intent.setClass(HomeAct.this, OrderManagerAct.class);
			startActivity(intent);
			break;
		//选座点餐
		case R.id.make_order:
			intent.setClass(HomeAct.this, OrderDeskStatusAct.class);
			startActivity(intent);
			break;
		//外卖
		case R.id.take_out:
			// Empties the shared GlbsProp.tempBeans list before the take-out screen opens; the
			// "order_type" extra tells OrderMealAct which kind of order to start.
			GlbsProp.tempBeans.clear();
			intent.setClass(HomeAct.this, OrderMealAct.class);
			intent.putExtra("order_type", "外卖");
			startActivity(intent);
			break;
		//数据更新
		case R.id.data_load:
			String infoString=getResources().getString(R.string.str_message_load);
			ShowMessageViewMenu dialog=new ShowMessageViewMenu(this, infoString, new OpenDeskDialogClick() {

				@Override
				public void onClickOk(String inputno) {
					// Runs the same steps as the automatic download in initData: wipe the tables,
					// clear the marker, set the counter to 5 and start with the goods tags.
					dbOperate.deleteTable();
					SharedPreferencesUtils.setString(HomeAct.this, "HasData", "");
					GlbsProp.InitLoad=5;
					loadDataNet(Constantparams.method_goods_tag);
				}

				@Override
				public void onClickOk(String number, String people) {
					
				}
			});
			dialog.show();
			break;
		//订单查询
		case R.id.ordes_search:
			intent.setClass(HomeAct.this, OrderSearchAct.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * 两秒内连按两次返回键回到桌面
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		boolean flag = false;  
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			if (isExit == false) {
				isExit = true;   
				Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();    
				// The delayed message has what 0 and no obj, so it falls into mHandler's else
				// branch and clears isExit after 2000 ms.
				mHandler.sendEmptyMessageDelayed(0, 2000);  
			} 
			else {   
				Intent home = new Intent(Intent.ACTION_MAIN);   
				home.addCategory(Intent.CATEGORY_HOME);   
				startActivity(home); 
				finish();

			}  
			flag = false;    
		}   
		else {            
			flag = super.onKeyDown(keyCode, event);    
		}    
		return flag;  
	}    
	Handler mHandler = new Handler() {   
		@Override 
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// obj is compared by reference with the constant, so only the message httpCallBack
			// posts for the goods-tag reply takes this branch, and those tags are saved on this
			// handler's looper instead of in the callback.
			if(msg.obj==Constantparams.method_goods_tag){
				List<ContentValues> contentValues=new ArrayList<ContentValues>();
				for (int i = 0; i < goodTagBeans.size(); i++) {
					ContentValues values=new ContentValues();
					values.put("id", goodTagBeans.get(i).getId());
					values.put("name", goodTagBeans.get(i).getName());
					contentValues.add(values);
				}
				// A failed save stops the chain here, leaving InitLoad above 0 and "HasData"
				// empty, so the next start of this screen downloads everything again.
				boolean isSuccess=dbOperate.saveDeskTags(HomeAct.this, "CategoryInfoBean", contentValues);
				if(isSuccess){
					loadDataNet(Constantparams.method_table_tag);
				}

			}
			else{
				// Callback messages are also created with what 0, so each table-tag, table-list or
				// goods-list reply also clears isExit.
				switch (msg.what) {   
				case 0:        
					isExit = false;             
					break;    
				}  
			}
		} 
	};
	@Override
	public void httpCallBack(String requestUrl, String result) {
		// obj carries the request constant so mHandler can pick out the goods-tag reply; what
		// keeps its default of 0.
		Message message=new Message();
		message.obj=requestUrl;
		// Only this branch compares with equals; the later branches compare by reference and match
		// only when requestUrl is the very Constantparams string object.
		if(requestUrl.equals(Constantparams.method_goods_tag)){
			goodTagBeans=ConvertStringJson.getGoodsTag(result);
		}
		//加载分类标签
		else if(requestUrl==Constantparams.method_table_tag){
			deskCategoryBeans=ConvertStringJson.getDeskCategoryBeans(result);
			// A null parse skips saving and ends the chain, but the message below is still posted.
			if(deskCategoryBeans!=null){
				List<ContentValues> listValues=new ArrayList<ContentValues>();
				for (int i = 0; i < deskCategoryBeans.size(); i++) {
					ContentValues values=new ContentValues();
					values.put("id", deskCategoryBeans.get(i).getId());
					values.put("name", deskCategoryBeans.get(i).getName());
					listValues.add(values);
				}
				boolean isSuccess=dbOperate.saveDeskTags(HomeAct.this, "DeskCategoryBean", listValues);
				if(isSuccess){
					loadDataNet(Constantparams.method_table_list);
				}
			}
		}
		//加载桌台列表
		else if(requestUrl==Constantparams.method_table_list){
			tableInfoBeans=ConvertStringJson.getTableListInfo(result);
			if(tableInfoBeans!=null){
				// ContentValuesUtils turns the table beans into rows before they are saved under
				// "TableInfoBean".
				List<ContentValues> listValues=ContentValuesUtils.getTableListContentValues(tableInfoBeans);
				boolean isSuccess=dbOperate.saveDeskTags(HomeAct.this, "TableInfoBean", listValues);
				if(isSuccess){
					loadDataNet(Constantparams.method_goods_list);
				}
			}
		}
		//菜品列表
		else if(requestUrl==Constantparams.method_goods_list){
			mealInfoList=ConvertStringJson.getJsonMealInfoBeans(result);
			if(mealInfoList!=null){
				List<ContentValues> listValues=ContentValuesUtils.getGoodListContentValues(mealInfoList);
				boolean isSuccess=dbOperate.saveDeskTags(HomeAct.this, "MealInfoBean", listValues);
				if(isSuccess){
					// InitLoad goes back to 0, the marker is written and the success toast appears,
					// only when the last list saves.
					GlbsProp.InitLoad=0;
					SharedPreferencesUtils.setString(HomeAct.this, "HasData", "HasData");
					Toast.makeText(HomeAct.this, "下载成功", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Posted after every reply, whichever branch ran above.
		mHandler.sendMessage(message);
	}
	/**
	 * 加载网络数据
	 * @param netMethod
	 */
	public void loadDataNet(String netMethod){
		// Each call lowers the shared counter by one: a full chain started at 5 passes 4, 3, 2 and
		// 1 for its four requests, and the final goods-list save then sets it to 0.
		GlbsProp.InitLoad=GlbsProp.InitLoad-1;
		// Branches compare by reference with the constants; a string that matches none of them
		// only lowers the counter and sends no request.
		if(Constantparams.method_goods_tag==netMethod){
			//加载商品分类标签
			mSmartOrderHandler.getGoodsTag();
		}
		else if(Constantparams.method_table_list==netMethod){
			//加载桌台列表
			mSmartOrderHandler.getTableList("", "", "", "10000", "1");
		}
		else if(Constantparams.method_table_tag==netMethod){
			mSmartOrderHandler.getTableTag();
		}
		//加载商品列表
		else if(Constantparams.method_goods_list==netMethod){
			mSmartOrderHandler.getGoodsList("", "", "10000", "1");
		}
	}
	/**
	 * 本地数据库是否有数据
	 * @return
	 */
	public boolean isHaveData(){
		dbOperate.isopen();
		return false;
	}
}
