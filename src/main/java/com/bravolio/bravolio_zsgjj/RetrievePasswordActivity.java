/*
 * Password reset form in two server steps: request a verification code, then submit the new
 * password with that code. Both steps read the same fields, trim them and stop at the first empty
 * or mismatched one with a toast. Both send a RegisterAccountGetCodeReqBody with jylb "02" through
 * sendRequest, under different operation strings and GlobalData request ids. onSuccessCallback
 * tells the two replies apart by that id. Unlike registration, there is no username and no
 * required order check between the steps.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bravolio.util.Utils;
import com.bravolio.bravolio_zsgjj.bean.req.BaseReq;
import com.bravolio.bravolio_zsgjj.bean.req.RegisterAccountGetCodeReqBody;

/**
 * 找回密码-页面
 */
public class RetrievePasswordActivity extends NoTitleActivity {

    private Button btnReturn;
    private EditText etName, etId, etPhone, etPassword, etConfirmPassword, etCode;
    private Button btnGetCode, btnResetPassword;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, RetrievePasswordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // Layout resource for this page.
        return R.layout.activity_reset_password;
    }

    @Override
    protected void initView() {
        super.initView();
        btnReturn = (Button) findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(this);

        etName = (EditText) findViewById(R.id.et_name);
        etId = (EditText) findViewById(R.id.et_id);
        etPhone = (EditText) findViewById(R.id.et_phone);

        etPassword = (EditText) findViewById(R.id.et_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        etCode = (EditText) findViewById(R.id.et_code);

        btnGetCode = (Button) findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        btnResetPassword = (Button) findViewById(R.id.btn_reset_password);
        btnResetPassword.setOnClickListener(this);
    }

    /**
     * super.onClick runs before the ids bound in initView are handled.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.btn_get_code:
                getCode();
                break;
            case R.id.btn_reset_password:
                resetPassword();
                break;
        }
    }

    /**
     * 找回密码验证码
     */
    private void getCode() {
        // Values are trimmed, so whitespace-only input counts as empty and passwords are compared
        // without surrounding spaces.
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String cardId = etId.getText().toString().trim();
        String pwd = etPassword.getText().toString().trim();
        String pwd2 = etConfirmPassword.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            Utils.toast(mContext, "请输入姓名");
        } else if (TextUtils.isEmpty(cardId)) {
            Utils.toast(mContext, "请输入证件号码");
        } else if (TextUtils.isEmpty(phone)) {
            Utils.toast(mContext, "请输入电话号码");
        } else if (TextUtils.isEmpty(pwd)) {
            Utils.toast(mContext, "请输入密码");
        } else if (TextUtils.isEmpty(pwd2)) {
            Utils.toast(mContext, "请再次确认密码");
        } else if (!pwd.equals(pwd2)) {
            Utils.toast(mContext, "两次密码不一致");
        } else {
            // The code request already carries both passwords, with the code field left empty.
            RegisterAccountGetCodeReqBody reqBody = new RegisterAccountGetCodeReqBody();
            reqBody.name = name;
            reqBody.sfz = cardId;
            reqBody.sj = phone;
            reqBody.yzm = "";
            reqBody.pwd = pwd;
            reqBody.pwd2 = pwd2;
            // The same jylb value is set in both steps.
            reqBody.jylb = "02";
            BaseReq req = new BaseReq(reqBody, "yzmfs");
            sendRequest(req, GlobalData.G_RESET_PASSWORD_GET_CODE, true);
        }
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String cardId = etId.getText().toString().trim();
        String pwd = etPassword.getText().toString().trim();
        String pwd2 = etConfirmPassword.getText().toString().trim();
        // The code is the only extra field compared with getCode, and it is checked last.
        String code = etCode.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            Utils.toast(mContext, "请输入姓名");
        } else if (TextUtils.isEmpty(cardId)) {
            Utils.toast(mContext, "请输入证件号码");
        } else if (TextUtils.isEmpty(phone)) {
            Utils.toast(mContext, "请输入电话号码");
        } else if (TextUtils.isEmpty(pwd)) {
            Utils.toast(mContext, "请输入密码");
        } else if (TextUtils.isEmpty(pwd2)) {
            Utils.toast(mContext, "请再次确认密码");
        } else if (!pwd.equals(pwd2)) {
            Utils.toast(mContext, "两次密码不一致");
        } else if (TextUtils.isEmpty(code)) {
            Utils.toast(mContext, "请输入验证码");
        } else {
            RegisterAccountGetCodeReqBody reqBody = new RegisterAccountGetCodeReqBody();
            reqBody.name = name;
            reqBody.sfz = cardId;
            reqBody.sj = phone;
            reqBody.yzm = code;
            reqBody.pwd = pwd;
            reqBody.pwd2 = pwd2;
            reqBody.jylb = "02";
            // A different operation string and request id from getCode, with an otherwise
            // identical body apart from the code.
            BaseReq req = new BaseReq(reqBody, "zhmm");
            sendRequest(req, GlobalData.G_RESET_PASSWORD, true);
        }
    }

    @Override
    protected void onSuccessCallback(int requestId, String resBody, String msg) {
        super.onSuccessCallback(requestId, resBody, msg);
        if (GlobalData.G_RESET_PASSWORD_GET_CODE == requestId) {
            // The code reply only shows the server message and leaves the form open for entering
            // the code.
            Utils.showCommonMsgDialog(mContext, msg, null);
        } else if (GlobalData.G_RESET_PASSWORD == requestId) {
            // After a successful reset the page closes only when the dialog's button is pressed.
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
        // Errors go to the base class handling unchanged for both request ids.
        super.onErrorCallback(requestId, msg);
    }
}
