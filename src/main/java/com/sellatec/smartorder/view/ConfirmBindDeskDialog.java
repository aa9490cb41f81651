/*
 * Shows a dialog where the user picks or types a table name, edits a party size prefilled with 2,
 * and adds a description. OK and refuse each send the table code, a status string, the size and
 * the description to a ConfirmDeskDialogClick. Names become codes in getTableCode by exact match.
 * It runs once at setup for the name given to the constructor, and again on every edit of the name
 * field. Picking from the list also writes into that field, so all three routes end in the same
 * lookup. tableCode is the shared state that onClick checks before calling back.
 */
package com.sellatec.smartorder.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.sellatec.smartorder.utils.StringUtils;

import java.util.List;

public class ConfirmBindDeskDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private ConfirmDeskDialogClick onclick;
    private List<TableInfoBean> beans;
    private EditText new_change_table;
    private EditText confirm_desc, confirm_dialog_capacity;
    /**
     * Code of the table whose name matches the field. It is null when no bean matches, which
     * onClick reports as a wrong or missing table.
     */
    private String tableCode;
    /**
     * Starts as the table number given to the constructor, then follows each edit of the name
     * field.
     */
    private String tablename;
    private int maxCapacity;

    @Override
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                // 强制关闭键盘
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        super.dismiss();
    }


    /**
     * tableNo is only stored here. initView uses it to preselect a matching table. A name with no
     * match leaves tableCode null.
     */
    public ConfirmBindDeskDialog(Context context, List<TableInfoBean> list,String tableNo,ConfirmDeskDialogClick onclick) {
        super(context, R.style.desk_dialog);
        this.mContext=context;
        this.onclick=onclick;
        this.beans=list;
        this.tablename=tableNo;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_bind_table_dialog);
        initView();
    }


    private void initView(){
        WindowManager wmManager=(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Window window=this.getWindow();

        // 80% of the display width, e.g. 1200 px wide gives 960 px. Height wraps the content.
        int width=(int) (wmManager.getDefaultDisplay().getWidth()*0.8);
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        final ListView select_table_lv=(ListView)findViewById(R.id.select_table_lv);
        new_change_table = (EditText) findViewById(R.id.new_change_table);
        new_change_table.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit looks the typed name up again. Passing true keeps getTableCode from
                // calling setText, which would fire this watcher again from inside itself.
                tablename = s.toString();
                getTableCode(beans, tablename, true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        final LinearLayout layout_select_table=(LinearLayout)findViewById(R.id.layout_select_table);
        ImageView confirm_table_list = (ImageView) findViewById(R.id.confirm_table_list);

        final Animation show= AnimationUtils.loadAnimation(mContext, R.anim.out_anim);
        final Animation hidden=AnimationUtils.loadAnimation(mContext, R.anim.in_anim);

        confirm_table_list.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    layout_select_table.setVisibility(View.VISIBLE);
                    layout_select_table.startAnimation(show);
                }
                // Returning true consumes every touch on the image, so nothing else handles it.
                return true;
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

                return true;

            }
        });
        select_table_lv.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_dropdown_item_1line,beans));
        // Preselects the constructor's table. Passing false writes the matched name into the
        // field, which fires the watcher above and repeats the same lookup with the same result.
        getTableCode(beans, tablename, false);
        select_table_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                layout_select_table.setVisibility(View.GONE);
                layout_select_table.startAnimation(hidden);
                tableCode=beans.get(position).getCode();
                // setText fires the TextWatcher synchronously, which recomputes tableCode by name.
                // After this line, tableCode holds the lookup result for this name, the last bean
                // bearing it, replacing the value set on the line above.
                new_change_table.setText(beans.get(position).getName());
                maxCapacity=beans.get(position).getCapacity_max();
            }

        });

        confirm_desc = (EditText) findViewById(R.id.confirm_dialog_desc);
        confirm_dialog_capacity = (EditText) findViewById(R.id.confirm_dialog_capacity);
        // Prefilled party size, which the user may change before pressing OK or refuse.
        confirm_dialog_capacity.setText("2");
        TextView desk_dialog_cancel=(TextView)findViewById(R.id.desk_dialog_cancel);
        desk_dialog_cancel.setOnClickListener(this);
        TextView desk_dialog_refuse=(TextView)findViewById(R.id.desk_dialog_refuse);
        desk_dialog_refuse.setOnClickListener(this);
        TextView desk_dialog_ok=(TextView)findViewById(R.id.desk_dialog_ok);
        desk_dialog_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read for every button, cancel included, though only OK and refuse use
        // them.
        String desc=confirm_desc.getText().toString();
        String capacity=confirm_dialog_capacity.getText().toString();
        switch (v.getId()){
            case R.id.desk_dialog_cancel:
                dismiss();
                break;
            case R.id.desk_dialog_ok:
                // Checks run in order: a typed name that matched no table, then an invalid size,
                // then a missing table. E.g. name "A9" with no such bean gives the first message.
                // An empty name with size "3" gives the third. A known name with size "0" gives
                // the second.
                if (tableCode == null && !new_change_table.getText().toString().equals("")) {
                    Toast.makeText(mContext, "请检查桌位号是否输入正确", Toast.LENGTH_SHORT).show();
                } else if (!StringUtils.isValidFormat(capacity, "^([1-9]|[1-9][0-9]*)$")) {
                    Toast.makeText(mContext, "人数不符合要求", Toast.LENGTH_SHORT).show();
                } else if(tableCode == null || capacity.equals("")){
                    Toast.makeText(mContext, "人数和桌台为必填项", Toast.LENGTH_SHORT).show();
                }else {
                    // Closes before the callback, so the receiver gets the validated code and
                    // "CONFIRM" after the keyboard is hidden.
                    dismiss();
                    if (onclick!=null) {
                        onclick.onClickOk(tableCode, "CONFIRM", capacity, desc);
                    }
                }
                break;

            // Runs the same three checks as OK and differs only in sending "REFUSE" as the status.
            case R.id.desk_dialog_refuse:
                if (tableCode == null && !new_change_table.getText().toString().equals("")) {
                    Toast.makeText(mContext, "请检查桌位号是否输入正确", Toast.LENGTH_SHORT).show();
                }else if(!StringUtils.isValidFormat(capacity,"^([1-9]|[1-9][0-9]*)$")){
                    Toast.makeText(mContext, "人数不符合要求", Toast.LENGTH_SHORT).show();
                }else if(tableCode == null || capacity.equals("")){
                    Toast.makeText(mContext, "人数和桌台为必填项", Toast.LENGTH_SHORT).show();
                }else {
                    dismiss();
                    if (onclick!=null) {
                        onclick.onClickOk(tableCode, "REFUSE", capacity, desc);
                    }
                }
                break;
        }
    }


    /**
     * Receives the result of OK or refuse. status is the literal "CONFIRM" or "REFUSE", and
     * capacity is the size text that passed the pattern.
     */
    public interface ConfirmDeskDialogClick {

        public void onClickOk(String tableCode, String status, String capacity, String desc);

    }


    /**
     * Sets tableCode from the bean whose name equals tablename exactly. The loop does not stop at
     * a match, so the last match wins, and width no match tableCode is null. When isNoneTable is
     * false, the matched name is also written into the field.
     */
    public void getTableCode(List<TableInfoBean> beans, String tablename, boolean isNoneTable) {
        // Reset first, so a name that no longer matches any bean leaves no earlier code behind.
        tableCode = null;
        for(int i=0; i < beans.size(); i++) {
            // String.equals makes the match exact and case-sensitive. A null tablename matches
            // nothing, so tableCode stays null.
            if(beans.get(i).getName().equals(tablename)) {
                if(!isNoneTable) {
                    new_change_table.setText(beans.get(i).getName());
                }
                tableCode = beans.get(i).getCode();
            }
        }
    }

}
