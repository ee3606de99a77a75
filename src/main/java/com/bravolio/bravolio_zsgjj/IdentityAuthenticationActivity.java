/*
 * Runs a form that verifies the user's identity against a chosen bank card and phone number. The
 * user picks a certificate type and a bank from list dialogs and types the ID number, name, card
 * number, phone and code. getCode sends a code request tagged G_IDENTITY_AUTHENTICATION_GET_CODE,
 * and auth sends the verification request tagged G_IDENTITY_AUTHENTICATION. onSuccessCallback
 * tells the two replies apart by that tag. Both senders check the bank choice first and then the
 * fields in order, and they stop at the first blank one with a toast.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravolio.util.Utils;
import com.bravolio.bravolio_zsgjj.bean.ConfigBean;
import com.bravolio.bravolio_zsgjj.bean.req.BaseReq;
import com.bravolio.bravolio_zsgjj.bean.req.IdentityAuthenticationCodeReqBody;
import com.bravolio.bravolio_zsgjj.bean.req.IdentityAuthenticationReqBody;

public class IdentityAuthenticationActivity extends NoTitleActivity {

    private Button btnReturn;
    private TextView tvCertificateType;
    private EditText etId;
    private EditText etName;
    private TextView tvBank;
    private EditText etBankNo;
    private EditText etPhone;
    private EditText etCode;
    private Button btnGetCode;
    private Button btnAuth;

    /**
     * Parallel arrays: the label at index i pairs with the id at the same index, so both resources
     * must list the same number of entries in the same order.
     */
    private String[] identityType;
    private String[] identityTypeId;

    /**
     * Stays null until a bank is picked, so both requests are refused until then.
     */
    private String bankId;
    private String idType;

    /**
     * Convenience launcher that starts this screen from the given activity.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, IdentityAuthenticationActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_identity_authentication;
    }

    @Override
    protected void initView() {
        super.initView();

        btnReturn = (Button) findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(this);

        tvCertificateType = (TextView) findViewById(R.id.tv_certificate_type);
        tvCertificateType.setOnClickListener(this);

        etId = (EditText) findViewById(R.id.et_id);

        etName = (EditText)findViewById(R.id.et_name);

        tvBank = (TextView) findViewById(R.id.tv_bank);
        tvBank.setOnClickListener(this);

        etBankNo = (EditText) findViewById(R.id.et_bank_no);

        etPhone = (EditText) findViewById(R.id.et_phone);

        etCode = (EditText) findViewById(R.id.et_code);

        btnGetCode = (Button) findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);

        btnAuth = (Button) findViewById(R.id.btn_authentication);
        btnAuth.setOnClickListener(this);
    }

    /**
     * The certificate type defaults to the first entry of each array, so a request always carries
     * a type even if the dialog is never opened.
     */
    @Override
    protected void initData() {
        super.initData();

        identityType = mContext.getResources().getStringArray(R.array.identity_type);
        identityTypeId = mContext.getResources().getStringArray(R.array.identity_type_id);

        tvCertificateType.setText(identityType[0]);
        idType = identityTypeId[0];
    }


    @Override
    public void onClick(View v) {
        // The superclass call runs first, then this switch handles only the five views registered
        // in initView.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;

            case R.id.btn_get_code:
                getCode();
                break;

            case R.id.tv_certificate_type:
                showIdentityType();
                break;

            case R.id.tv_bank:
                showBankDialog();
                break;

            case R.id.btn_authentication:
                auth();
                break;
        }
    }

    /**
     * Validation order is bank, ID, name, card, phone, code, and only the first missing item is
     * reported; for example with no bank picked and every field blank, only the bank prompt is
     * shown.
     */
    private void auth() {
        String idNo = etId.getText().toString().trim();
        String name = etName.getText().toString().trim();
        String bankNo = etBankNo.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();

        if (TextUtils.isEmpty(bankId)) {
            Utils.toast(mContext, "请选择银行");
            return;
        }

        if (TextUtils.isEmpty(idNo)) {
            Utils.toast(mContext, "请填写证件号码");
            return;
        }

        if (TextUtils.isEmpty(name)) {
            Utils.toast(mContext, "请输入姓名");
            return;
        }

        if (TextUtils.isEmpty(bankNo)) {
            Utils.toast(mContext, "请输入银行卡号");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            Utils.toast(mContext, "请输入手机号码");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            Utils.toast(mContext, "请输入验证码");
            return;
        }

        // The phone number fills both phone fields of the body, and the session id is sent as an
        // empty string.
        IdentityAuthenticationReqBody reqBody = new IdentityAuthenticationReqBody();
        reqBody.sessionid = "";
        reqBody.name = name;
        reqBody.sfz = idNo;
        reqBody.sj = phone;
        reqBody.sj_yh = phone;
        reqBody.yhkh = bankNo;
        reqBody.hb = bankId;
        reqBody.yzm = code;
        reqBody.zjlx = idType;

        // The body is wrapped with the method name "sfrz", and the request id is the one
        // onSuccessCallback checks.
        BaseReq baseReq = new BaseReq(reqBody, "sfrz");
        sendRequest(baseReq, GlobalData.G_IDENTITY_AUTHENTICATION, true);
    }

    private void showIdentityType() {
        new AlertDialog.Builder(mContext).setAdapter(new ArrayAdapter<CharSequence>
                (mContext, android.R.layout.simple_list_item_1, identityType), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes both arrays, so the shown label and the id sent stay in step.
                tvCertificateType.setText(identityType[which]);
                idType = identityTypeId[which];
            }
        }).setNegativeButton("取消", null).create().show();
    }

    /**
     * Same checks as auth except the code, which this request is meant to obtain.
     */
    private void getCode() {
        String name = etName.getText().toString().trim();
        String bankNo = etBankNo.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String id = etId.getText().toString().trim();

        if (TextUtils.isEmpty(bankId)) {
            Utils.toast(mContext, "请选择银行");
            return;
        }

        if (TextUtils.isEmpty(id)) {
            Utils.toast(mContext, "请填写证件号码");
            return;
        }

        if (TextUtils.isEmpty(name)) {
            Utils.toast(mContext, "请输入姓名");
            return;
        }

        if (TextUtils.isEmpty(bankNo)) {
            Utils.toast(mContext, "请输入银行卡号");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            Utils.toast(mContext, "请输入手机号码");
            return;
        }

        IdentityAuthenticationCodeReqBody reqBody = new IdentityAuthenticationCodeReqBody();
        reqBody.hb = bankId;
        reqBody.name = name;
        reqBody.sfz = id;
        reqBody.sj = phone;
        reqBody.sj_yh = phone;
        reqBody.zjlx = idType;
        reqBody.yhkh = bankNo;
        reqBody.sessionid = "";

        // Sent with the method name "yzmfs" and its own request id, so its reply is told apart
        // from the verification reply.
        BaseReq baseReq = new BaseReq(reqBody, "yzmfs");
        sendRequest(baseReq, GlobalData.G_IDENTITY_AUTHENTICATION_GET_CODE, true);
    }

    private void showBankDialog() {
        // The list rows show each bank entry through its toString, and the selected index is read
        // back from the same rzyh list.
        new AlertDialog.Builder(mContext).setAdapter(new ArrayAdapter<ConfigBean.RzyhBean>
                (mContext, android.R.layout.simple_list_item_1,
                 GlobalData.configBean.rzyh), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConfigBean.RzyhBean bean = GlobalData.configBean.rzyh.get(which);
                tvBank.setText(bean.yhmc);
                // Records the bank's code, which becomes the hb field in both request bodies.
                bankId = bean.yhhb;
            }
        }).setNegativeButton("取消", null).create().show();
    }

    @Override
    protected void onSuccessCallback(int requestId, String resBody, String msg) {
        super.onSuccessCallback(requestId, resBody, msg);
        // A code reply only shows the server message and keeps the form open for entering the
        // code.
        if (GlobalData.G_IDENTITY_AUTHENTICATION_GET_CODE == requestId) {
            Utils.showCommonMsgDialog(mContext, msg, null);
        }
        else if (GlobalData.G_IDENTITY_AUTHENTICATION == requestId) {
            // A verification reply closes this screen once the message dialog's button is pressed.
            Utils.showCommonMsgDialog(mContext, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onErrorCallback(int requestId, String msg) {
        // Adds no screen-specific handling and leaves error replies to the superclass.
        super.onErrorCallback(requestId, msg);
    }
}
