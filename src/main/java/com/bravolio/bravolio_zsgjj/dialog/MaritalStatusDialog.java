/*
 * Modal dialog that shows an institution name plus the holder's name and ID from caller-supplied
 * BundleExtraData, and collects spouse details only when that data says married. The constructor
 * stores the data, and onCreate builds the views from it. Agree and disagree both dismiss the
 * dialog and notify the caller's listeners; the agree path passes a BundleData as the clicked
 * view's tag.
 */
package com.bravolio.bravolio_zsgjj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravolio.util.Utils;
import com.bravolio.bravolio_zsgjj.R;
import com.bravolio.bravolio_zsgjj.bean.Entity;

/**
 * 婚姻状况确认弹窗，已婚时需填写配偶信息
 */
public class MaritalStatusDialog extends Dialog {
    private Context context;
    private LinearLayout llSpouse;
    private EditText etCardNo;
    private EditText etName;
    private TextView tvDisagree;
    private TextView tvAgree;
    private android.view.View.OnClickListener onNOClickListener;
    private android.view.View.OnClickListener onYesClickListener;
    private TextView tvTitle;
    private TextView tvOneself;
    /**
     * Must be non-null: initView and the agree handler read it without a check.
     */
    private BundleExtraData bundleExtraData;

    public static class BundleData extends Entity {
        public String hth;//婚姻状况，未婚：wh；已婚：yh
        public String sqr;//申请人
        public String sfz;//身份证

        public BundleData() {
        }
    }

    /**弹窗所需数据*/
    public static class BundleExtraData extends Entity {
        public boolean isMarried;//是否已婚
        public String jgmc;//机构名称
        public String name;//姓名
        public String sfz;//身份证

        public BundleExtraData() {
        }
    }

    public MaritalStatusDialog(Context context,BundleExtraData bundleExtraData) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.bundleExtraData=bundleExtraData;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_marital_status);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        tvOneself= (TextView) findViewById(R.id.tv_oneself);
        tvTitle= (TextView) findViewById(R.id.tv_title);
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
                // Defaults to "wh" with null sqr and sfz. When isMarried is set, it becomes "yh"
                // and both spouse fields are required, the ID number checked first.
                BundleData bundleData=new BundleData();
                bundleData.hth="wh";//wh：无婚；yh：有婚
                String name=etName.getText().toString().trim();
                String cardNo=etCardNo.getText().toString().trim();
                if(bundleExtraData.isMarried){//仅已婚，有配偶信息
                    bundleData.hth="yh";
                    // A failed check returns before dismiss, so the dialog stays open with what
                    // was typed.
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
                dismiss();
                if(onYesClickListener!=null){
                    // The caller gets the result only through v.getTag(); with no yes listener
                    // set, the result is dropped.
                    v.setTag(bundleData);//通过tag传递数据
                    onYesClickListener.onClick(v);
                }
            }
        });

        // Visibility is set once here and does not change while the dialog is open.
        llSpouse.setVisibility(bundleExtraData.isMarried?View.VISIBLE:View.GONE);
        tvTitle.setText(bundleExtraData.jgmc);
        // String concatenation turns a null name or sfz into the text "null".
        tvOneself.setText(bundleExtraData.name+"(身份证号："+bundleExtraData.sfz+")");
    }

    public void setOnYesClickListener(android.view.View.OnClickListener onYesClickListener) {
        this.onYesClickListener = onYesClickListener;
    }

    public void setOnNOClickListener(android.view.View.OnClickListener onNOClickListener) {
        this.onNOClickListener = onNOClickListener;
    }
}
