/*
 * Shows a dialog in which the user picks a table from a slide-in list and types a party size, then
 * passes the table id and the size to an OpenDeskDialogClick. onCreate inflates the layout and
 * calls initView, which wires every listener. The list click stores the picked table in tableId,
 * and the OK handler requires that field, so a table must be picked before OK can succeed. The
 * cancel and OK paths close through the overridden dismiss, which hides the soft keyboard first.
 */
package com.sellatec.smartorder.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatec.smartorder.R;
import com.sellatec.smartorder.bean.TableInfoBean;
import com.sellatec.smartorder.interfaces.OpenDeskDialogClick;
import com.sellatec.smartorder.utils.StringUtils;

import java.util.List;

public class BindDeskDialog extends Dialog{
	
	private Context mContext;	
	private OpenDeskDialogClick onclick;
	private List<TableInfoBean> beans;
	/**
	 * Id of the table last picked from the list. It stays null until an item is clicked, and the
	 * OK handler treats null as no table chosen.
	 */
	private String tableId;
	private int maxCapacity;
	
	@Override
	public void dismiss() {
		// The keyboard is hidden before super.dismiss() while the dialog is still showing, because
		// hiding it needs the focused view's window token. With no focused view there is nothing
		// to hide.
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
        // 得到InputMethodManager的实例  
        if (imm.isActive() && getCurrentFocus() != null ) {  
            if (getCurrentFocus().getWindowToken() != null) {  
                // 强制关闭键盘  
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS);  
            }  
        }
		super.dismiss();
	}
	

	public BindDeskDialog(Context context,List<TableInfoBean> list,OpenDeskDialogClick onclick) {		
		super(context, R.style.desk_dialog);
		this.mContext=context;
		this.onclick=onclick;	
		this.beans=list;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_table_dialog);
		initView();
	}
	
	
	private void initView(){
		WindowManager wmManager=(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Window window=this.getWindow();
	
		// The dialog is sized to 80% of the display width, e.g. 864 px on a 1080 px wide screen,
		// and its height follows the content.
		int width=(int) (wmManager.getDefaultDisplay().getWidth()*0.8);
		window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		   
		final ListView select_table_lv=(ListView)findViewById(R.id.select_table_lv);
		final TextView new_change_table=(TextView) findViewById(R.id.new_change_table);
		final LinearLayout layout_select_table=(LinearLayout)findViewById(R.id.layout_select_table);
		final Animation show= AnimationUtils.loadAnimation(mContext, R.anim.out_anim);
		final Animation hidden=AnimationUtils.loadAnimation(mContext, R.anim.in_anim);
		
		new_change_table.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN opens the list. Returning false leaves the touch unconsumed, so
				// the view's default handling still runs.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					layout_select_table.setVisibility(View.VISIBLE);
					layout_select_table.startAnimation(show);
				}
				return false;
			}
		});
		
		ImageView hidden_tv=(ImageView)findViewById(R.id.hidden_tv);
		hidden_tv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					layout_select_table.setVisibility(View.GONE);
					layout_select_table.startAnimation(hidden);
				}
				return false;
			}
		});
		// The adapter shows each TableInfoBean through its toString(). List positions equal
		// indexes into beans, which the item click relies on.
		select_table_lv.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_dropdown_item_1line,beans));
		
		select_table_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				layout_select_table.setVisibility(View.GONE);
				layout_select_table.startAnimation(hidden);
				// Each pick overwrites tableId, so the last item clicked is the one OK submits.
				tableId=beans.get(position).getId();
				new_change_table.setText(beans.get(position).getName());
				maxCapacity=beans.get(position).getCapacity_max();
			}
			
		});
		
		final EditText desk_meal_num=(EditText)findViewById(R.id.desk_meal_num);
		TextView desk_dialog_cancel=(TextView)findViewById(R.id.desk_dialog_cancel);
		desk_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dismiss();				
			}
		});
		TextView desk_dialog_ok=(TextView)findViewById(R.id.desk_dialog_ok);
		desk_dialog_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String capacity=desk_meal_num.getText().toString();
				// The pattern accepts only positive integers without leading zeros: "4" and "12"
				// pass, while "0", "012" and "-1" fail. The size is checked before the table, so a
				// bad size is reported even when no table is picked.
				if (!StringUtils.isValidFormat(capacity,"^([1-9]|[1-9][0-9]*)$")) {
					Toast.makeText(mContext, "人数不符合要求", Toast.LENGTH_SHORT).show();
				}
				else if(tableId==null||capacity.equals("")){
					Toast.makeText(mContext, "人数和桌台为必填项", Toast.LENGTH_SHORT).show();
				}else {
					// The dialog closes before the callback runs. The callback gets the table id
					// and the size text, read again from the field.
					dismiss();
					if (onclick!=null) {
						onclick.onClickOk(tableId,desk_meal_num.getText().toString());
					}
				}		
							
			}
		});
	}
}
