/*
 * Displays the result of an earlier extraction check, which arrives in the launching intent with a
 * type label, and submits the application after the user confirms a contact phone and a
 * verification code. initData reads both extras before setData fills the fields and adds one row
 * per check item. The marital-status section appears only when the check reports the status as
 * unknown. Choosing a marital option opens MaritalStatusDialog, and its confirm button writes
 * hylx, poxm and posfz back into the shared resBody, which save() then copies into the request. A
 * successful code request disables the code button for a 60-second countdown, and onDestroy
 * cancels it.
 */
package com.bravolio.bravolio_zsgjj.comprehensivebusiness;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravolio.util.ListUtils;
import com.bravolio.util.Utils;
import com.bravolio.bravolio_zsgjj.GlobalData;
import com.bravolio.bravolio_zsgjj.NoTitleActivity;
import com.bravolio.bravolio_zsgjj.R;
import com.bravolio.bravolio_zsgjj.bean.req.BaseReq;
import com.bravolio.bravolio_zsgjj.bean.req.ExtractApplyGetCodeReqBody;
import com.bravolio.bravolio_zsgjj.bean.req.ExtractApplyReqBody;
import com.bravolio.bravolio_zsgjj.bean.res.ExtractCheckResBody;
import com.bravolio.bravolio_zsgjj.dialog.MaritalStatusDialog;

/**
 * 提取-提取业务申请
 */

public class ExtractApplyActivity extends NoTitleActivity {
    private static final String BUNDLE_EXTRACT_INFO = "extract_info";
    private static final String BUNDLE_EXTRACT_TYPE = "extract_type";
    private Button btnReturn;
    private LinearLayout llContent;
    private ExtractCheckResBody resBody;
    private TextView tvZqyy;
    private TextView tvZhye;
    private TextView tvKzqje;
    private TextView tvSkyhname;
    private TextView tvSkhm;
    private TextView tvSkzh;
    private EditText etLxdh;
    private LinearLayout llCheckInfo;
    private EditText etCode;
    private Button btnGetCode;
    private Button btnSave;
    private Button btnCancel;
    private RadioButton rbOneself;
    private RadioButton rbSpouse;
    private LinearLayout llMaritalStatus;
    private CountDownTimer timer;
    private String extractType;
    private TextView tvSkkjy;
    private TextView tvSfxxjy;

    /**
     * resBody travels as a Serializable extra and type as a string. initData reads both back under
     * the same two keys, so callers must supply both.
     */
    public static void startActivity(Activity activity, ExtractCheckResBody resBody, String type) {
        Intent intent = new Intent(activity, ExtractApplyActivity.class);
        intent.putExtra(BUNDLE_EXTRACT_INFO, resBody);
        intent.putExtra(BUNDLE_EXTRACT_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_extract;
    }

    @Override
    protected void initView() {
        super.initView();
            btnReturn = (Button) findViewById(R.id.btn_return);
            btnReturn.setOnClickListener(this);
            llContent = (LinearLayout) findViewById(R.id.ll_content);
            tvZqyy = (TextView) findViewById(R.id.tv_zqyy);
            tvZhye = (TextView) findViewById(R.id.tv_zhye);
            tvKzqje = (TextView) findViewById(R.id.tv_kzqje);
            tvSkyhname = (TextView) findViewById(R.id.tv_skyhname);
            tvSkhm = (TextView) findViewById(R.id.tv_skhm);
            tvSkzh = (TextView) findViewById(R.id.tv_skzh);
            etLxdh = (EditText) findViewById(R.id.et_lxdh);
            llCheckInfo = (LinearLayout) findViewById(R.id.ll_check_info);
            etCode = (EditText) findViewById(R.id.et_code);
            btnGetCode = (Button) findViewById(R.id.btn_get_code);
            btnGetCode.setOnClickListener(this);
            btnSave = (Button) findViewById(R.id.btn_save);
            btnSave.setOnClickListener(this);
            btnCancel = (Button) findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(this);
            llMaritalStatus = (LinearLayout) findViewById(R.id.ll_marital_status);
            rbOneself = (RadioButton) findViewById(R.id.rb_oneself);
            // The two buttons are kept exclusive by hand. Unchecking the other fires its listener
            // with isChecked false, which is ignored, so the calls do not loop. Each new check
            // opens the dialog again.
            rbOneself.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        rbSpouse.setChecked(false);
                        //弹窗显示信息
                        showMaritalStatusDialog(false);
                    }
                }
            });
            rbSpouse = (RadioButton) findViewById(R.id.rb_spouse);
            rbSpouse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        rbOneself.setChecked(false);
                        //弹窗显示信息
                        showMaritalStatusDialog(true);
                    }
                }
            });

        }


    @Override
    protected void initData() {
        super.initData();
            // Both extras must be read before setData, which dereferences resBody.djxx throughout
            // and shows extractType as the reason.
            extractType = getIntent().getStringExtra(BUNDLE_EXTRACT_TYPE);
            resBody = (ExtractCheckResBody) getIntent().getSerializableExtra(BUNDLE_EXTRACT_INFO);
            setData();

    }

    private void setData() {
        tvZqyy.setText(extractType);
        tvZhye.setText(Utils.fmtMicrometer(resBody.djxx.zhye));
        String kzqje = Utils.fmtMicrometer(resBody.djxx.kzqje);
        // When formatting yields "0", the raw kzqje string is shown instead, so the text the
        // server sent still appears.
        tvKzqje.setText("0".equals(kzqje) ? resBody.djxx.kzqje : kzqje);
        tvSkyhname.setText(resBody.djxx.skyhname);
        tvSkhm.setText(resBody.djxx.skhm);
        tvSkzh.setText(resBody.djxx.skzh);
        etLxdh.setText(resBody.djxx.lxdh);
        //检查详情
        if (!ListUtils.isEmpty(resBody.datachk)) {
            for (ExtractCheckResBody.DatachkBean item :
                    resBody.datachk) {
                View child = LayoutInflater.from(mContext).inflate(R.layout.item_apply_check, null);
                TextView tvLabel = (TextView) child.findViewById(R.id.tv_label);
                TextView tvValue = (TextView) child.findViewById(R.id.tv_value);
                tvValue.setText(item.cxjg);
                tvLabel.setText(item.ywmc);
                llCheckInfo.addView(child);
            }
        }
        //是否未知, 若为未知,显示婚姻状态输入
        if ("未知".equals(resBody.hychk)) {
            llMaritalStatus.setVisibility(View.VISIBLE);
        }
    }

    private void getCode() {
        String lxdh = etLxdh.getText().toString().trim();
        // The phone text is trimmed first, so a value of only spaces counts as empty.
        if (TextUtils.isEmpty(lxdh)) {
            Utils.toast(mContext, "请填写联系电话");
        } else {
            ExtractApplyGetCodeReqBody reqBody = new ExtractApplyGetCodeReqBody();
            reqBody.sj = lxdh;
            BaseReq baseReq = new BaseReq(reqBody, "yzmfs_yh");
            sendRequest(baseReq, GlobalData.G_COMPREHENSIVE_EXTRACT_GET_CODE, true);
        }
    }

    private void save() {
        String lxdh = etLxdh.getText().toString().trim();
        String yzm = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(lxdh)) {
            Utils.toast(mContext, "请填写联系电话");
        } else if (TextUtils.isEmpty(yzm)) {
            Utils.toast(mContext, "请填写验证码");
        } else if (llMaritalStatus.getVisibility() == View.VISIBLE && !rbOneself.isChecked() && !rbSpouse.isChecked()) {
            Utils.toast(mContext, "请选择婚姻状况");
        } else {
            ExtractApplyReqBody reqBody = new ExtractApplyReqBody();
            reqBody.operation = "add";
            reqBody.chklsh = resBody.chklsh;
            reqBody.sj = lxdh;
            reqBody.skzh = resBody.djxx.skzh;
            // The requested amount is the full kzqje from the check, not user input. tqlx comes
            // from djxx.zqyy, not from the extractType label shown on screen.
            reqBody.tqje = resBody.djxx.kzqje;
            reqBody.yzm = yzm;
            reqBody.tqlx = resBody.djxx.zqyy;
            reqBody.zqlb = resBody.djxx.zqlb;
            reqBody.hylx = resBody.hylx;
            reqBody.poxm = resBody.poxm;
            reqBody.posfz = resBody.posfz;
            BaseReq baseReq = new BaseReq(reqBody, "gr_tq_yh");
            sendRequest(baseReq, GlobalData.G_COMPREHENSIVE_EXTRACT_APPLY, true);
        }
    }

    @Override
    protected void onSuccessCallback(int requestId, String resBody, String msg) {
        super.onSuccessCallback(requestId, resBody, msg);
        if (GlobalData.G_COMPREHENSIVE_EXTRACT_GET_CODE == requestId) {
            Utils.showCommonMsgDialog(mContext, msg, null);
            // The countdown starts only after the server accepts the code request. On an error,
            // onErrorCallback only shows the message, so the button stays enabled for another try.
            startCountDownTimer();
        } else if (GlobalData.G_COMPREHENSIVE_EXTRACT_APPLY == requestId) {
            // The screen closes only when the user presses the success dialog's button.
            Utils.showCommonMsgDialog(mContext, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    //返回
                    finish();
                }
            });
        }
    }

    @Override
    protected void onErrorCallback(int requestId, String msg) {
        // Code-request errors get a dialog here instead of the base handling. All other errors,
        // including a failed application, go to super.
        if (GlobalData.G_COMPREHENSIVE_EXTRACT_GET_CODE == requestId) {
            Utils.showCommonMsgDialog(mContext, msg, null);
        } else {
            super.onErrorCallback(requestId, msg);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.btn_get_code:
                //获取验证码
                getCode();
                break;
            case R.id.btn_save:
                //保存
                save();
                break;
            case R.id.btn_cancel:
                //返回
                onBackPressed();
                break;
        }
    }

    private void startCountDownTimer() {
        btnGetCode.setEnabled(false);
        //总共60s
        timer = new CountDownTimer(1000 * 60, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies to millisUntilFinished before the division. For example,
                // 59999 ms becomes 59999 / 1000, which is 59, so the button shows "59s".
                btnGetCode.setText((int) millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Restoring the text and enabled state here lets the user request a new code once
                // the minute has passed.
                btnGetCode.setText("获取验证码");
                btnGetCode.setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // timer is null if no code was ever sent successfully. Cancelling stops onTick and
        // onFinish from touching btnGetCode after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * isMarried is true for the spouse button and false for the oneself button. The dialog also
     * receives jgmc, skhm as the name, and sfz from the check data.
     */
    private void showMaritalStatusDialog(boolean isMarried) {
        MaritalStatusDialog.BundleExtraData extraData = new MaritalStatusDialog.BundleExtraData();
        extraData.isMarried = isMarried;
        extraData.jgmc = resBody.djxx.jgmc;
        extraData.name = resBody.djxx.skhm;
        extraData.sfz = resBody.djxx.sfz;
        MaritalStatusDialog dialog = new MaritalStatusDialog(mContext, extraData);
        dialog.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expects the confirmed data as the clicked view's tag. The values overwrite
                // resBody so a later save() sends them, and each confirmation replaces the
                // previous one.
                MaritalStatusDialog.BundleData data = (MaritalStatusDialog.BundleData) view.getTag();
                resBody.hylx = data.hth;
                resBody.poxm = data.sqr;
                resBody.posfz = data.sfz;
            }
        });
        dialog.show();
    }

}
