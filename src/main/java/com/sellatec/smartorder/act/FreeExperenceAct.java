/*
 * Shows an introduction screen with contact and download links, plus a one-tap demo login. The
 * demo button stores an API base and an image base in preferences, then calls loginAuth.
 * httpCallBack parses the answer into userInfo, records whether the merchant changed, and posts a
 * message. The handler copies session and merchant fields into preferences and opens HomeAct. The
 * other links open the dialer, a chat URI, a web page or ApplyCooperationAct.
 */
package com.sellatec.smartorder.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatec.smartorder.R;
import com.sellatec.smartorder.bean.UserInfoBean;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.LogUtil;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.utils.ActUtil;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.SharedPreferencesUtils;

/**
 * 免费体验
 * 
 */
public class FreeExperenceAct extends SmartOrderBaseAct implements
		OnClickListener, HttpCallBack {
	private TextView introduction_content;
	private TextView cooperation_tel;
	private TextView cooperation_qq;
	private TextView ipad_load_address;
	private TextView cashier_load_address;
	private Button free_experence_btn;
	private TextView free_experence_apply_tv;
	private SmartOrderHandler mSmartOrderHandler;
	/**
	 * The merchant id stored before this login, read once in initView, so httpCallBack can tell
	 * whether the same merchant logged in again.
	 */
	private String merchant_id;
	/**
	 * Set in httpCallBack before the message is posted, then read by mHandler.
	 */
	private UserInfoBean userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_experence_act);
		initView();
		mSmartOrderHandler = new SmartOrderHandler(this, this);
		initData();
	}

	private void initData() {
		// Underlines the apply link text.
		TextPaint mtextPaint = free_experence_apply_tv.getPaint();
		mtextPaint.setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
		mtextPaint.setAntiAlias(true);
		String telphone = this.getResources().getString(
				R.string.str_introduction_free_tel);
		// Splits the number into a first group of 3 and then groups of 4, each followed by a
		// space: the 11 characters abcdefghijk give "abc defg hijk ". Characters that do not fill
		// a last group of 4 are dropped, so 10 characters give "abc defg ". Three or fewer
		// characters give an empty string.
		int index = 0;
		String telphoneStr = "";
		if (telphone.length() > 3) {
			telphoneStr += telphone.substring(index, 3) + " ";
			index = 3;
		}
		while (telphone.length() >= index + 4) {
			telphoneStr += telphone.substring(index, index + 4) + " ";
			index += 4;
		}
		cooperation_tel.setText(telphoneStr);
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj == Constantparams.method_login) {
				// image_url was written by the demo button before the login, so the server's
				// relative image paths become full addresses by plain concatenation.
				String image_url = SharedPreferencesUtils.getString(FreeExperenceAct.this,
						"image_url");
				SharedPreferencesUtils.setSessionId(FreeExperenceAct.this,userInfo.getSessionid());
				SharedPreferencesUtils.setString(FreeExperenceAct.this,"branch", userInfo.getBranch());
				SharedPreferencesUtils.setString(FreeExperenceAct.this,
						"is_takeout", userInfo.getIs_takeout());
				SharedPreferencesUtils.setString(FreeExperenceAct.this,
						"merchant_id", userInfo.getMerchant_id());
				SharedPreferencesUtils.setString(FreeExperenceAct.this,
						"merchant_name", userInfo.getMerchant_name());
				SharedPreferencesUtils.setString(FreeExperenceAct.this,
						"image_login", image_url + userInfo.getImage_login());
				SharedPreferencesUtils.setString(FreeExperenceAct.this,
						"image_home", image_url + userInfo.getImage_home());
				// taste is written only when present, so a login without it keeps any earlier
				// value.
				if (userInfo.getTaste()!=null) {
					SharedPreferencesUtils.setString(FreeExperenceAct.this, "taste", userInfo.getTaste());
				}
				Intent intent = new Intent(FreeExperenceAct.this, HomeAct.class);
				// CLEAR_TOP removes any activities above an existing HomeAct in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		}

	};

	private void initView() {
		this._setRightHomeGone();
		String titleStr = this.getResources().getString(R.string.str_login);
		_setTitle(titleStr);
		merchant_id = SharedPreferencesUtils.getString(this, "merchant_id");
		introduction_content = (TextView) findViewById(R.id.introduction_content);
		cooperation_tel = (TextView) findViewById(R.id.cooperation_tel);
		cooperation_tel.setOnClickListener(this);
		cooperation_qq = (TextView) findViewById(R.id.cooperation_qq);
		cooperation_qq.setOnClickListener(this);
		ipad_load_address = (TextView) findViewById(R.id.ipad_load_address);
		ipad_load_address.setOnClickListener(this);
		cashier_load_address = (TextView) findViewById(R.id.cashier_load_address);
		cashier_load_address.setOnClickListener(this);
		free_experence_btn = (Button) findViewById(R.id.free_experence_btn);
		// The API and image bases are stored before loginAuth is called, because the handler later
		// reads image_url back from preferences.
		free_experence_btn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				SharedPreferencesUtils.setString(FreeExperenceAct.this,"url_api","https://shop.example/platform/api");
				SharedPreferencesUtils.setString(FreeExperenceAct.this,"image_url", "http://shop.example/xd/media/");
				if ("https://shop.example/platform/api".contains("http://203.0.113.10:8080")) {
					mSmartOrderHandler.loginAuth("1001", "testuser", "PASSWORD_PLACEHOLDER");
				} else {
					mSmartOrderHandler.loginAuth("1023", "demouser", "PASSWORD_PLACEHOLDER");
				}
			}
			
		});
		free_experence_apply_tv = (TextView) findViewById(R.id.free_experence_apply_tv);
		free_experence_apply_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.cooperation_tel:
			try{
				intent.setAction(Intent.ACTION_DIAL);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The spaces added by initData are stripped before the tel: URI is built. If
				// starting the dialer throws, the SIM state is logged and a toast says the device
				// cannot place calls.
				intent.setData(Uri.parse("tel:" + cooperation_tel.getText().toString().replace(" ", "")));
				startActivity(intent);
			}catch(Exception e) {
				String status = ActUtil.getSimCardStatus(FreeExperenceAct.this);
				LogUtil.e("SIM STATUS",status);
				Toast.makeText(FreeExperenceAct.this, "该设备不支持拨打电话", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.cooperation_qq:
			try {
				intent.setAction(Intent.ACTION_VIEW);
				// The displayed number is appended to a chat URI. If no app accepts it, a toast
				// asks the user to check whether the app is installed.
				intent.setData(Uri
						.parse("mqqwpa://im/chat?chat_type=wpa&uin="
								+ cooperation_qq.getText()
										.toString()));
				startActivity(intent);
			} catch (Exception e) {
				LogUtil.e("QQ Status",e.toString());
				Toast.makeText(this, "请查看是否安装QQ应用", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ipad_load_address:
			// Opens a fixed web address in whichever app handles a view intent.
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("http://shop.example/d/"));
			startActivity(intent);
			break;
		case R.id.cashier_load_address:
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("http://203.0.113.10:8080/xd"));
			startActivity(intent);
			break;
		case R.id.free_experence_apply_tv:
			// Opens the join application form, clearing activities above an existing instance.
			intent.setClass(this, ApplyCooperationAct.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:

			break;
		}
	}
	@Override
	public void httpCallBack(String requestUrl, String result) {
		// Only the login request is handled. A null parse result shows a toast and posts nothing.
		if (requestUrl == Constantparams.method_login) {
			userInfo = ConvertStringJson.getUserInfoBean(result);
			if (userInfo != null) {
				// Records whether this login's merchant matches the one stored before; the stored
				// id is then overwritten with the new one.
				if (!merchant_id.equals(userInfo.getMerchant_id())) {
					SharedPreferencesUtils.setBoolean(this, "IsLastMerChant", false);
				} else {
					SharedPreferencesUtils.setBoolean(this, "IsLastMerChant", true);
				}
				SharedPreferencesUtils.setString(this, "merchant_id", userInfo.getMerchant_id());
				String usernameString = null;
				// Keeps the part after the first underscore, so a_b_c gives b_c. A username
				// without an underscore leaves the stored username unchanged.
				if (userInfo.getUsername()!=null && userInfo.getUsername().contains("_")) {
					usernameString = userInfo.getUsername().substring(userInfo.getUsername().indexOf('_')+1, userInfo.getUsername().length());
				}
				if (usernameString != null) {
					SharedPreferencesUtils.setString(this, "username", usernameString);
				}
				// The message carries only the request constant; mHandler reads the login data
				// from the userInfo field.
				Message msg = new Message();
				msg.obj = requestUrl;
				mHandler.sendMessage(msg);
			} else {
				Toast.makeText(this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
