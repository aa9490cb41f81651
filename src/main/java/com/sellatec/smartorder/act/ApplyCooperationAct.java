/*
 * Collects a restaurant's join application and submits it through SmartOrderHandler: restaurant
 * name, province and city, address, login name, password, phone and verification code. On creation
 * it asks for the province list. Each server answer arrives in httpCallBack, which parses it into
 * provinceList or cityList or reads the result code. httpCallBack then posts a Message whose obj
 * is the request constant and whose what is 0 on success. The handler fills the province spinner,
 * rebuilds the city spinner or shows a toast. Choosing a province triggers the city request, so
 * the two spinners always load in that order.
 */
package com.sellatec.smartorder.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatec.smartorder.R;
import com.sellatec.smartorder.adapter.CityListAdapter;
import com.sellatec.smartorder.bean.CityBean;
import com.sellatec.smartorder.bean.ProvinceBean;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.utils.ActUtil;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.StringUtils;
import com.sellatec.smartorder.utils.TimeCountUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 申请加盟
 * 
 */
public class ApplyCooperationAct extends SmartOrderBaseAct implements
		OnClickListener, HttpCallBack {
	private Spinner select_province_sp;
	private Spinner select_city_sp;
	private CityListAdapter cityAdapter;
	/**
	 * Text of the current spinner selections. Both are null until a selection is made, and submit
	 * compares them with the placeholder labels.
	 */
	private String province_str;
	private String city_str;
	/**
	 * Filled from the inputs only after every submit check passes, then handed to applyJoin;
	 * telphonestr is also set when a code is requested.
	 */
	private String merchantName = "";
	private String merchant_id = "";
	private String login_passwordstr = "";
	private String telphonestr = "";
	private String verfy_codestr = "";
	private String detailAddress = "";
	private Button apply_submit_btn;
	private TextView send_verfication_code;
	private EditText apply_cooperation_restaurant_name;
	private EditText restaurant_detail_address;
	private EditText login_name;
	private EditText set_login_password;
	private EditText apply_telphone;
	private EditText verfication_code;
	private SmartOrderHandler mSmartOrderHandler;
	/**
	 * Replaced by each province response. initProvinceData then inserts a placeholder at index 0,
	 * so spinner positions match indexes in this list.
	 */
	private List<ProvinceBean> provinceList = new ArrayList<ProvinceBean>();
	private List<CityBean> cityList = new ArrayList<CityBean>();

	List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();

	/**
	 * Bound to the thread that creates the activity, so spinner and toast work runs there.
	 * Dispatch is by msg.obj, the request constant copied in httpCallBack. A what other than 0
	 * shows nothing.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj == Constantparams.method_getProvinceList) {
				initProvinceData(provinceList);
			} else if (msg.obj == Constantparams.method_getCityList) {
				initCityData();
			} else if (msg.obj == Constantparams.method_apply_verify) {
				if (msg.what == 0) {
					Toast.makeText(ApplyCooperationAct.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.obj == Constantparams.method_apply_join) {
				if (msg.what == 0) {
					Toast.makeText(ApplyCooperationAct.this,
							"申请信息已发送成功，稍后我们会将以短信的方式发送至您的手机，当前申请用户可能较多，请您耐心等待审核",
							Toast.LENGTH_LONG).show();
					// After a successful application the user is sent on to the login screen, with
					// the string passed to ActUtil.fromAct as the source tag.
					ActUtil.fromAct(ApplyCooperationAct.this, LoginAct.class,
							"ApplyCooperation");
				}
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_cooperation_act);
		// The saved state is only logged; no field is restored from it.
		if (savedInstanceState == null) {
			Log.i("savedInstanceState", "savedInstanceState为空");
		}
		// Views, handler and province request are set up on a fresh start and on a recreation
		// with saved state alike.
		initView();
		mSmartOrderHandler = new SmartOrderHandler(this, this);
		mSmartOrderHandler.getProvinceList();
	}

	private void initView() {
		_setRightHomeGone();
		String titleStr = this.getResources().getString(
				R.string.str_apply_title);
		_setTitle(titleStr);
		select_province_sp = (Spinner) findViewById(R.id.select_province_sp);
		select_city_sp = (Spinner) findViewById(R.id.select_city_sp);
		apply_cooperation_restaurant_name = (EditText) findViewById(R.id.apply_cooperation_restaurant_name);
		restaurant_detail_address = (EditText) findViewById(R.id.restaurant_detail_address);
		login_name = (EditText) findViewById(R.id.set_login_name);
		set_login_password = (EditText) findViewById(R.id.set_login_password);
		apply_telphone = (EditText) findViewById(R.id.apply_telphone);
		verfication_code = (EditText) findViewById(R.id.verfication_code);
		send_verfication_code = (TextView) findViewById(R.id.send_verfication_code);
		send_verfication_code.setOnClickListener(this);
		apply_submit_btn = (Button) findViewById(R.id.apply_submit_btn);
		apply_submit_btn.setOnClickListener(this);
	}

	/**
	 * Mutates the list it is given, which is provinceList. After the insert, position 0 is the
	 * placeholder with an empty id and position n holds server province n-1. Each row map stores
	 * the bean itself under AddressName, so the row shows the bean's string form. A second call on
	 * the same list would insert a second placeholder.
	 */
	private void initProvinceData(List<ProvinceBean> listbean) {
		ProvinceBean defaultSelect = new ProvinceBean();
		defaultSelect.setProvince_id("");
		defaultSelect.setProvince_name("选择省份");
		listbean.add(0, defaultSelect);
		List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < listbean.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("AddressName", listbean.get(i));
			dataList.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, dataList,
				R.layout.province_or_city_tv, new String[] { "AddressName" },
				new int[] { R.id.address_name });
		select_province_sp.setAdapter(adapter);
		select_province_sp
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						TextView address_name = (TextView) view
								.findViewById(R.id.address_name);
						// Indexing provinceList by spinner position works only because the adapter
						// was built from this same list after the placeholder was added.
						province_str = provinceList.get(position).toString();
						// An empty id marks the placeholder. Its text is grayed, and the city
						// spinner is reset to a single placeholder city without a server call, so
						// cities of an earlier province cannot stay selected.
						if (provinceList.get(position).getProvince_id()
								.equals("")) {
							address_name.setTextColor(getResources().getColor(
									R.color.login_input_gray));
							List<CityBean> listbeanBeans = new ArrayList<CityBean>();
							CityBean defaultCity = new CityBean();
							defaultCity.setCity_id("");
							defaultCity.setCity_name("选择城市");
							listbeanBeans.add(defaultCity);
							cityList = listbeanBeans;
							initCityData();
						} else {
							// For a real province its cities are requested. The response replaces
							// cityList, and the handler then calls initCityData.
							mSmartOrderHandler.getCityList(provinceList.get(
									position).getProvince_id());
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});
	}

	/**
	 * Builds a new adapter over whatever cityList holds at the time of the call, so it must run
	 * after cityList is replaced, as both of its callers do.
	 */
	public void initCityData() {
		cityAdapter = new CityListAdapter(this,
				R.layout.province_or_city_tv, cityList);
		select_city_sp.setAdapter(cityAdapter);
		select_city_sp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				TextView address_name = (TextView) view
						.findViewById(R.id.address_name);
				// An empty city id marks the placeholder row, which is shown in gray.
				city_str = cityList.get(position).toString();
				if (cityList.get(position).getCity_id().equals("")) {
					address_name.setTextColor(getResources().getColor(
							R.color.login_input_gray));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_verfication_code:
			telphonestr = apply_telphone.getText().toString();
			if (!telphonestr.equals("")) {
				if (StringUtils.isPhoneNumberValid(telphonestr)) {
					// The countdown on the send view starts with 60000 ms total and 1000 ms steps
					// before the code request goes out. An empty or badly formed number only shows
					// a toast.
					TimeCountUtil timeCount = new TimeCountUtil(this, 60000,
							1000, send_verfication_code);
					timeCount.start();
					mSmartOrderHandler.sendVerifyCode(telphonestr);
				} else {
					Toast.makeText(this, "联系电话不符合格式", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.apply_submit_btn:
			// Checks run in this order, and only the first failure is reported. Nothing is sent
			// until every check passes.
			if (apply_cooperation_restaurant_name.getText().toString().trim()
					.equals("")) {
				Toast.makeText(this, "餐厅名称不能为空", Toast.LENGTH_SHORT).show();
			} else if (province_str == null || province_str.equals("选择省份")
					|| city_str == null || city_str.equals("选择城市")) {
				Toast.makeText(this, "餐厅所在省市不能为空", Toast.LENGTH_SHORT).show();
			} else if (restaurant_detail_address.getText().toString().trim()
					.equals("")) {
				Toast.makeText(this, "餐厅详细地址不能为空", Toast.LENGTH_SHORT).show();
			} else if (!StringUtils.isValidFormat(login_name.getText()
					.toString(), "^(?![0-9]+$)[0-9A-Za-z]{6,16}$")) {
				// The login name must be 6 to 16 letters or digits and not digits only: abc123
				// passes, and 123456 fails the lookahead. The password pattern has no lookahead,
				// so 123456 passes there.
				Toast.makeText(this, "用户名必须由6-16个字母或数字组成", Toast.LENGTH_SHORT).show();
			} else if (!StringUtils.isValidFormat(set_login_password.getText()
					.toString(), "^[0-9A-Za-z]{6,16}$")) {
				Toast.makeText(this, "密码必须由6-16个字母或数字组成", Toast.LENGTH_SHORT).show();
			} else if (apply_telphone.getText().toString().trim().equals("")) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			} else if (verfication_code.getText().toString().trim().equals("")) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// Values are read again here without trimming, so leading or trailing spaces go to
				// the server even though emptiness was tested on trimmed text.
				merchantName = apply_cooperation_restaurant_name.getText()
						.toString();
				merchant_id = login_name.getText().toString();
				login_passwordstr = set_login_password.getText().toString();
				telphonestr = apply_telphone.getText().toString();
				detailAddress = restaurant_detail_address.getText()
						.toString();
				verfy_codestr = verfication_code.getText().toString();
				mSmartOrderHandler.applyJoin(merchantName, province_str,
						city_str, detailAddress, merchant_id,
						login_passwordstr, telphonestr, verfy_codestr);
			}
			break;
		}
	}

	@Override
	public void httpCallBack(String requestUrl, String result) {
		// Parses responses and leaves all UI work to mHandler. The parsed list is assigned before
		// the message is posted, so the handler sees the new list. Province and city answers keep
		// what at 1, and the handler ignores what for those two cases.
		Message msg = new Message();
		msg.obj = requestUrl;
		// what stays 1 unless the server answers code 0; a new Message starts at 0.
		msg.what = 1;
		if (requestUrl == Constantparams.method_getProvinceList) {
			provinceList = ConvertStringJson.getProvinceBeans(result);
		} else if (requestUrl == Constantparams.method_getCityList) {
			cityList = ConvertStringJson.getCityBeans(result);
		} else if (requestUrl == Constantparams.method_apply_verify) {
			if (ConvertStringJson.getJSONCode(result).equals("0")) {
				msg.what = 0;
			}
		} else if (requestUrl == Constantparams.method_apply_join) {
			if (ConvertStringJson.getJSONCode(result).equals("0")) {
				msg.what = 0;
			}
		}
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i("onRestoreInstanceState", "onRestoreInstanceState被调用");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("onSaveInstanceState", "onSaveInstanceState被调用");
	}

}
