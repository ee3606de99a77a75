/*
 * Modal confirmation dialog that asks whether the account holder or the spouse is applying, and
 * hands the answer back to the caller. Callers set the yes/no listeners and any tips before the
 * dialog is first shown, because onCreate builds the views and reads tips only once. Agree
 * validates the spouse fields when needed, dismisses the dialog, and passes a BundleData to the
 * yes listener as the clicked view's tag. Disagree dismisses the dialog and calls the no listener.
 */
package com.bravolio.bravolio_zsgjj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravolio.util.Utils;
import com.bravolio.bravolio_zsgjj.R;

/**
 * 办理业务确认信息弹窗
 */
public class ApplyConfirmDialog extends Dialog {
    private Context context;
    private RadioButton rbSpouse;
    private RadioButton rbOneself;
    private RadioGroup rgRelationship;
    private LinearLayout llSpouse;
    private EditText etCardNo;
    private EditText etName;
    private TextView tvDisagree;
    private TextView tvAgree;
    private android.view.View.OnClickListener onNOClickListener;
    private android.view.View.OnClickListener onYesClickListener;
    private String tips;
    private TextView tvTips;

    /**
     * The result given to the yes listener; sqr and sfz stay null when the holder applies.
     */
    public static class BundleData{
        public String hth;//办理事由，自己：01；配偶：10
        public String sqr;//申请人
        public String sfz;//身份证

        public BundleData() {
        }
    }

    public ApplyConfirmDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_apply_comfirm);
        // Touching outside does not close the dialog; the back key still can, and then neither
        // listener is called.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        tvTips= (TextView) findViewById(R.id.tv_tips);
        rgRelationship= (RadioGroup) findViewById(R.id.rg_relationship);
        rbOneself= (RadioButton) findViewById(R.id.rb_oneself);
        rbSpouse= (RadioButton) findViewById(R.id.rb_spouse);
        llSpouse= (LinearLayout) findViewById(R.id.ll_spouse);
        etCardNo= (EditText) findViewById(R.id.et_card_no);
        etName= (EditText) findViewById(R.id.et_name);
        tvDisagree= (TextView) findViewById(R.id.tv_disagree);
        tvAgree= (TextView) findViewById(R.id.tv_agree);
        tvDisagree.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onNOClickListener!=null)onNOClickListener.onClick(v);
            }
        });
        tvAgree.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts as the holder case "01" and switches to "10" only when the spouse button
                // is checked.
                BundleData bundleData=new BundleData();
                bundleData.hth="01";
                String name=etName.getText().toString().trim();
                String cardNo=etCardNo.getText().toString().trim();
                if(rgRelationship.getCheckedRadioButtonId()==R.id.rb_spouse){//配偶办理，需填写配偶信息
                    bundleData.hth="10";//10：配偶，01：本人
                    // The ID number is checked before the name, so with both empty only the ID
                    // toast shows. Returning here leaves the dialog open for correction.
                    if(TextUtils.isEmpty(cardNo)){
                        Utils.toast(context, "请输入配偶身份证号码");
                        return;
                    }
                    if(TextUtils.isEmpty(name)){
                        Utils.toast(context, "请输入配偶姓名");
                        return;
                    }
                    bundleData.sfz=cardNo;
                    bundleData.sqr=name;
                }
                // The dialog is dismissed before the listener runs. The listener receives the data
                // only through v.getTag(), and the tag is set only when a listener exists.
                dismiss();
                if(onYesClickListener!=null){
                    v.setTag(bundleData);//通过tag传递数据
                    onYesClickListener.onClick(v);
                }
            }
        });
        rgRelationship.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_oneself shows the spouse inputs; the starting
                // visibility comes from the layout.
                if(checkedId==R.id.rb_oneself){
                    llSpouse.setVisibility(View.GONE);
                }else {
                    llSpouse.setVisibility(View.VISIBLE);
                }
            }
        });

        // Empty or unset tips leave the layout's own text in place.
        if(!TextUtils.isEmpty(tips)){
            tvTips.setText(tips);
        }
    }

    public void setOnYesClickListener(android.view.View.OnClickListener onYesClickListener) {
        this.onYesClickListener = onYesClickListener;
    }

    public void setOnNOClickListener(android.view.View.OnClickListener onNOClickListener) {
        this.onNOClickListener = onNOClickListener;
    }

    /**
     * Takes effect only if called before the first show, since tips is read once in initView.
     */
    public void setTips(String tips) {
        this.tips = tips;
    }
}
