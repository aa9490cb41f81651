/*
 * Shows desks in tabs, where each tab stands for one usestatus filter string. Every tab change,
 * refresh tap and resume loads a new DeskStatus_Frag into the frame layout, with the current
 * status passed in its arguments. The selected tab's label is drawn black, and the other labels
 * use the tab_text colour. The HTTP callback does nothing here; the data is left to the fragment.
 */
package com.sellatec.smartorder.act;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.sellatec.smartorder.R;
import com.sellatec.smartorder.bean.DeskCategoryBean;
import com.sellatec.smartorder.bean.TableInfoBean;
import com.sellatec.smartorder.core.DBOperate;
import com.sellatec.smartorder.fragment.BackHandledFragment;
import com.sellatec.smartorder.fragment.BackHandledInterface;
import com.sellatec.smartorder.fragment.DeskStatus_Frag;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.SmartOrderHandler;

import java.util.ArrayList;
import java.util.List;

public class OrderDeskStatusAct extends SmartOrderBaseAct implements BackHandledInterface,TabHost.OnTabChangeListener,HttpCallBack{
	private TabHost tabHost;
	private SmartOrderHandler mSmartOrderHandler;
	private String usestatus = "";
	private DBOperate dbOperate;
	private List<TableInfoBean> diningInfoBeans = new ArrayList<TableInfoBean>();
	private List<TableInfoBean> filterDiningInfoBeans = new ArrayList<TableInfoBean>();
	private List<DeskCategoryBean> deskCategoryBeans = new ArrayList<DeskCategoryBean>(); 
	private  Handler mHandler = new Handler(){ 
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onResume() {
		// The fragment is rebuilt on each resume, including the first one after onCreate, so
		// returning to this screen always reloads the list.
		showData(usestatus);
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_desk_status_act,false);
		initView();
		mSmartOrderHandler = new SmartOrderHandler(this, this);
		showData(usestatus);
		dbOperate = new DBOperate(this);
		// TabHost calls the change listener when setCurrentTab moves to a different index. So the
		// switch to tab 1 in initView and back to tab 0 here each run onTabChanged, leaving
		// usestatus empty and tab 0 shown.
		updateTabStyle(tabHost.getCurrentTab());
		tabHost.setCurrentTab(0);
	}
	
	private void initView() {
		String titleStr = getResources().getString(R.string.title_activity_desk_status);
		_setTitle(titleStr);
		_setRightHomeImage(R.drawable.fresh2x);
		_setRightHomeListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showData(usestatus);
			}
		});
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();
		String[] tabTitles = getResources().getStringArray(R.array.str_tabs_title);
		for (int i = 0; i < tabTitles.length; i++) {
		
			// Each tab id is its index as a string, which onTabChanged parses back. The
			// tab_button_text view inside every TabButton is what updateTabStyle recolours.
			tabHost.addTab(tabHost.newTabSpec(String.valueOf(i)).setIndicator(new TabButton(this, tabTitles[i])).setContent(R.id.content_view));
		}
		tabHost.setOnTabChangedListener(this);
		tabHost.setCurrentTab(1);
		
	}
	
	/**
	 * Each call replaces the fragment with a new one, rather than updating the existing one.
	 */
	private void showData(String status) {
		Bundle bundle = new Bundle();
		bundle.putString("DeskStatusBean", status);
		DeskStatus_Frag deskStatusFragment = new DeskStatus_Frag();
		loadFragment(deskStatusFragment, R.id.show_deskstatus_framelayout,bundle);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Indices 0 to 3 map to "", "10", "0" and "20". Any other index keeps the previous status
		// but still reloads the fragment.
		int tabPosition = Integer.parseInt(tabId);
		filterDiningInfoBeans.clear();
		switch (tabPosition) {
		case 0:
			usestatus = "";
			
			break;
		case 1:
			usestatus = "10";
			
			break;
		case 2:
			usestatus = "0";
			
			break;
		case 3:
			usestatus = "20";
			
			break;
	
		default:
			break;
		}
		showData(usestatus);
		updateTabStyle(Integer.parseInt(tabId));
		
	}
	
	class TabButton extends LinearLayout {
		  public TabButton(Context c, String text) {
		    super(c);
		    View view = LayoutInflater.from(c).inflate(R.layout.tab_button_layout, null);
		    addView(view);
		    TextView tv = (TextView) view.findViewById(R.id.tab_button_text);
		    tv.setText(text);
		  }
		}
	public void updateTabStyle(int position){
		TabWidget tabWidget = tabHost.getTabWidget();
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View view = tabWidget.getChildAt(i);
			TextView tv_tab = (TextView) view.findViewById(R.id.tab_button_text);
			if (position == i) {
				tv_tab.setTextColor(getResources().getColor(R.color.black));
			}else {
				tv_tab.setTextColor(getResources().getColor(R.color.tab_text));
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Closes the screen directly, without giving mBackHandledFragment a chance to handle the
		// back press first.
		finish();
	}

	public BackHandledFragment mBackHandledFragment;
	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		// Holds the fragment that most recently registered itself through BackHandledInterface.
		this.mBackHandledFragment = selectedFragment;
	}
	
	@Override
	public void httpCallBack(String requestUrl, String result) {
		
	}
}
