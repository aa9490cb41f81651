/*
 * Logs a user in with a merchant number, an account and a password, and checks for an app update
 * when the screen is created. onCreate reads the installed version code, builds the views, fills
 * the form from saved preferences and asks SmartOrderHandler for a version check. The login button
 * sends the credentials only when all three fields are filled. Both server replies arrive in
 * httpCallBack: a version reply may open AppUpdateAct or a closing dialog, and a valid login reply
 * goes to mHandler, which stores session and merchant details in preferences and then opens
 * HomeAct or just closes. The "IsLastMerChant" flag written here decides whether HomeAct reloads
 * all its data.
 */
package com.sellatec.smartorder.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sellatec.smartorder.R;
import com.sellatec.smartorder.bean.UserInfoBean;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.interfaces.OpenDeskDialogClick;
import com.sellatec.smartorder.update.AppUpdateAct;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.SharedPreferencesUtils;
import com.sellatec.smartorder.view.ResultMessageDialog;

/**
 * 登录
 */
public class LoginAct extends SmartOrderBaseAct implements HttpCallBack{

	private EditText user_account,login_password,merchants_num;
	private Button login_btn;
	private String merchant_id,username,password;
	private SmartOrderHandler mSmartOrderHandler;
	private UserInfoBean userInfo;
	/**
	 * Data string of the starting intent; the value "Relogin" makes a successful login close this
	 * screen instead of opening HomeAct.
	 */
	private String codeString;
	private TextView free_login_btn;
	/**
	 * Installed versionCode, read in onCreate and sent as text to the version check.
	 */
	private int VERSION_CODE = 1;
	@Override
	public void onBackPressed() {
		// Back sends the user to the launcher and finishes this screen instead of returning to an
		// earlier one.
		Intent home = new Intent(Intent.ACTION_MAIN);   
		home.addCategory(Intent.CATEGORY_HOME);   
		startActivity(home); 
		finish();
		super.onBackPressed();
	}
	@Override
	protected void onResume() {
		// initData runs here as well as in onCreate, so the base addresses, the form fields and
		// codeString are refreshed each time the screen comes back.
		initData();
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		mSmartOrderHandler=new SmartOrderHandler(LoginAct.this, LoginAct.this);
		PackageManager pm = this.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		VERSION_CODE = info.versionCode;
		initView();
		initData();
		// The reply returns in httpCallBack under method_checkversion.
		mSmartOrderHandler.checkApkVersion(VERSION_CODE+"");
	}
	/**
	 * Kept from the version reply so onActivityResult can tell whether the update was forced.
	 */
	private String updateType="";
	/**
	 * 安装新版本应用
	 *
	 * @param url  新版apk路径
	 */
	public void installApk(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);  
		// NEW_TASK is needed because the activity is started from the application context, not
		// from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		intent.setData(Uri.parse(url));  
		getApplicationContext().startActivity(intent); 
	}
	/**
	 * 初始话数据
	 */
	private void initData() {
		//登录前的域名 
		SharedPreferencesUtils.setString(this, "url_api", "https://orders.example/platform/api");
		//登录前的图片地址
		SharedPreferencesUtils.setString(this, "image_url", "http://orders.example/xd/media/");
		// The pre-login API and image base addresses above are written on every call, before any
		// request needs them; the saved merchant number and account then refill the form, and the
		// password is not among the saved values.
		merchant_id=SharedPreferencesUtils.getString(this, "merchant_id");
		username=SharedPreferencesUtils.getString(this, "username");
		if(merchant_id!=null){
			merchants_num.setText(merchant_id);

		}
		if(username!=null){
			user_account.setText(username);
		}
		codeString=getIntent().getDataString();
	}
	@SuppressLint("NewApi")
	private void initView() {
		_setLeftBackGone();
		_setRightHomeGone();
		String titleStr=getResources().getString(R.string.str_login);
		_setTitle(titleStr);
		ImageView login_background=(ImageView) findViewById(R.id.login_background);
		String image_loginUrl=SharedPreferencesUtils.getString(this, "image_login");
		if(!image_loginUrl.equals("")){
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnFail(R.drawable.shouyetu2x)// 设置图片加载/解码过程中错误时候显示的图片			
			.showImageOnLoading(R.drawable.shouyetu2x)// 设置图片在下载期间显示的图片 
			.showStubImage(R.drawable.shouyetu2x)// 设置图片在下载期间显示的图片			
			.showImageForEmptyUri(R.drawable.shouyetu2x) // 设置图片Uri为空或是错误的时候显示的图片
			.build();
			ImageLoader.getInstance().displayImage(image_loginUrl, login_background,options);
		}
		ViewGroup.LayoutParams lParams=login_background.getLayoutParams();
		// The background's layout height is multiplied in place by density, so a height of 200
		// with a density of 2.0 becomes 400.
		lParams.height=(int)(lParams.height*density);
		merchants_num=(EditText) findViewById(R.id.merchants_num);
		user_account=(EditText) findViewById(R.id.user_account);
		login_password=(EditText) findViewById(R.id.login_password);
		login_btn=(Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fields are checked in the order merchant number, account, password, and only
				// the first empty one is reported.
				if(TextUtils.isEmpty(merchants_num.getText())){
					Toast.makeText(LoginAct.this, "商户号为必填项", Toast.LENGTH_SHORT).show();
				}
				else if(TextUtils.isEmpty(user_account.getText())){
					Toast.makeText(LoginAct.this, "账号为必填项", Toast.LENGTH_SHORT).show();
				}
				else if(TextUtils.isEmpty(login_password.getText())){
					Toast.makeText(LoginAct.this, "密码为必填项", Toast.LENGTH_SHORT).show();
				}
				else{
					// Compares the typed merchant number with the one saved at the last login;
					// when the resulting "IsLastMerChant" flag is false, HomeAct wipes and
					// downloads all its data again.
					if(!merchant_id.equals(merchants_num.getText().toString())){
						SharedPreferencesUtils.setBoolean(LoginAct.this, "IsLastMerChant", false);
					}
					else{
						SharedPreferencesUtils.setBoolean(LoginAct.this, "IsLastMerChant", true);
					}
					merchant_id=merchants_num.getText().toString();
					username=user_account.getText().toString();
					password=login_password.getText().toString();
					// Merchant number and account are saved before the reply arrives, so they
					// refill the form next time even if the login fails.
					SharedPreferencesUtils.setString(LoginAct.this, "merchant_id", merchant_id);
					SharedPreferencesUtils.setString(LoginAct.this, "username", username);
					mSmartOrderHandler.loginAuth(merchant_id, username,password);
				}

			}
		});
		free_login_btn=(TextView) findViewById(R.id.free_login_btn);
		// Underlines the free-trial link by setting flags on its paint.
		TextPaint mtextPaint =free_login_btn.getPaint();
		mtextPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mtextPaint.setAntiAlias(true);
		free_login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(LoginAct.this, FreeExperenceAct.class);
				startActivity(intent);
			}


		});

	}

	@Override
	public void httpCallBack(String requestUrl, String result) {
		// Compared by reference with the constant, like the version-check branch below.
		if(requestUrl==Constantparams.method_login){
			userInfo=ConvertStringJson.getUserInfoBean(result);
			if(userInfo!=null){
				Message message=new Message();
				message.obj=requestUrl;
				mHandler.sendMessage(message);
			}
			else{
				// A reply that does not parse into a user is reported as a wrong account or
				// password.
				Toast.makeText(this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
			}
		}
		else if(requestUrl==Constantparams.method_checkversion){
			updateType=ConvertStringJson.getJSONByKey(result, "update_type");
			String version_desc=ConvertStringJson.getJSONByKey(result, "version_desc");
			String url=ConvertStringJson.getJSONByKey(result, "url");
			// Types "1" and "2" open the update screen; type "3" shows a dialog whose OK closes
			// this screen; any other value does nothing.
			if ("1".equals(updateType) || "2".equals(updateType)) {
				//1不强制升级  2强制升级
				Intent mIntent = new Intent();
				mIntent.setClass(this, AppUpdateAct.class);
				mIntent.putExtra("content", version_desc);
				mIntent.putExtra("url", url);
				mIntent.putExtra("update_type",updateType );
				// Request code 0 is not checked later; onActivityResult looks only at the result
				// code.
				startActivityForResult(mIntent,0);	
			}
			else if("3".equals(updateType)){
				ResultMessageDialog messageDialog=new ResultMessageDialog(this, version_desc, new OpenDeskDialogClick() {

					@Override
					public void onClickOk(String inputno) {
						finish();
					}

					@Override
					public void onClickOk(String number, String people) {
						
					}
				});
				messageDialog.show();
			}
		}
	}
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.obj==Constantparams.method_login){
				//设置图片地址
				String image_url=SharedPreferencesUtils.getString(LoginAct.this, "image_url");
				SharedPreferencesUtils.setSessionId(LoginAct.this, userInfo.getSessionid());
				SharedPreferencesUtils.setString(LoginAct.this,"branch",userInfo.getBranch());
				SharedPreferencesUtils.setString(LoginAct.this, "is_takeout", userInfo.getIs_takeout());
				// The merchant id from the server replaces the one typed in the form.
				SharedPreferencesUtils.setString(LoginAct.this, "merchant_id", userInfo.getMerchant_id());
				SharedPreferencesUtils.setString(LoginAct.this, "merchant_name", userInfo.getMerchant_name());
				SharedPreferencesUtils.setString(LoginAct.this, "img", userInfo.getImg());
				SharedPreferencesUtils.setString(LoginAct.this, "image_login", image_url+userInfo.getImage_login());
				SharedPreferencesUtils.setString(LoginAct.this, "image_home", image_url+userInfo.getImage_home());
				// taste is written only when the server sends one; otherwise the earlier saved
				// value stays.
				if(userInfo.getTaste()!=null){
					SharedPreferencesUtils.setString(LoginAct.this, "taste", userInfo.getTaste());
				}
				if(codeString!=null&&codeString.equals("Relogin")){
					finish();
				}
				else{
					// The password field is cleared before HomeAct opens, so it is empty when this
					// screen is shown again.
					login_password.setText("");
					Intent intent=new Intent(LoginAct.this, HomeAct.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		};
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1 closes the login screen only when the update was the forced type "2"; any other
		// result code is ignored.
		switch (resultCode) {
		case 1:
			if ("2".equals(updateType)) {
				finish();
			}
			break;
		}
	}


}
