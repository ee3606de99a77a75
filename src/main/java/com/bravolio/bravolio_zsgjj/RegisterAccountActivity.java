/*
 * Registration form with three server steps: check the username, request a verification code, then
 * submit. Each step validates the fields in a fixed order and shows a toast for the first empty or
 * mismatched one. If all pass, it sends a BaseReq through sendRequest, tagged with an operation
 * string and a GlobalData request id. onSuccessCallback dispatches on that id. The userNameValid
 * flag links the steps: only a successful check sets it, any edit of the username clears it, and
 * both getting a code and registering refuse to run while it is false. Tapping the identity text
 * opens IdentityAuthenticationActivity.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravolio.util.Utils;
import com.bravolio.bravolio_zsgjj.bean.req.AccountNameCheckReqBody;
import com.bravolio.bravolio_zsgjj.bean.req.BaseReq;
import com.bravolio.bravolio_zsgjj.bean.req.RegisterAccountGetCodeReqBody;

/**
 * 注册账号-页面
 */
public class RegisterAccountActivity extends NoTitleActivity {

    private Button btnReturn;
    private LinearLayout llAuthenticate;
    private TextView tvIdentity;
    private EditText etName, etId, etPhone, etUserName, etPassword, etConfirmPassword, etCode;
    private Button btnCheckUserName, btnGetCode, btnRegister;

    /**
     * True only after a check success for the current username text; read by getCode and register.
     */
    private boolean userNameValid;//用户名是否有效

    /**
     * Static launcher, so callers need not build the Intent.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, RegisterAccountActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_account;
    }

    @Override
    protected void initView() {
        super.initView();
        btnReturn = (Button) findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(this);
        llAuthenticate = (LinearLayout) findViewById(R.id.ll_authenticate);
        tvIdentity = (TextView) findViewById(R.id.tv_identity);
        tvIdentity.setOnClickListener(this);

        etName = (EditText) findViewById(R.id.et_name);
        etId = (EditText) findViewById(R.id.et_id);
        etPhone = (EditText) findViewById(R.id.et_phone);

        etUserName = (EditText) findViewById(R.id.et_user_name);
        btnCheckUserName = (Button) findViewById(R.id.btn_check_user_name);
        btnCheckUserName.setOnClickListener(this);
        etPassword = (EditText) findViewById(R.id.et_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        etCode = (EditText) findViewById(R.id.et_code);
        btnGetCode = (Button) findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);

        // Clearing the flag after every edit forces a new check, so a name that passed and was
        // then changed cannot reach the code or register steps.
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                userNameValid = false;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onSuccessCallback(int requestId, String resBody, String msg) {
        super.onSuccessCallback(requestId, resBody, msg);
        if (GlobalData.G_REGISTER_ACCOUNT_GET_CODE == requestId) {
            // The code reply only shows the server message; the user then types the code into
            // etCode.
            Utils.showCommonMsgDialog(mContext, msg, null);
        } else if (GlobalData.G_REGISTER_ACCOUNT_CHECK_USER_NAME == requestId) {
            // Marks the currently typed username as checked; a later edit clears this again.
            userNameValid = true;
            Utils.showCommonMsgDialog(mContext, msg, null);
        } else if (GlobalData.G_REGISTER_ACCOUNT == requestId) {
            // A successful registration closes this page after the toast.
            Utils.toast(mContext, msg);
            finish();
        }
    }

    @Override
    protected void onErrorCallback(int requestId, String msg) {
        // Shows the server message in a dialog for every request id and does not call the base
        // handler; a failed check leaves userNameValid false.
        Utils.showCommonMsgDialog(mContext, msg, null);
    }

    /**
     * 检查用户名是否可用
     */
    private void checkUserName() {
        // Values are trimmed, so whitespace-only input counts as empty.
        String name = etName.getText().toString().trim();
        String userName = etUserName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String cardId = etId.getText().toString().trim();
        // Only the first failing field is reported; later fields are not checked until it is
        // filled.
        if (TextUtils.isEmpty(name)) {
            Utils.toast(mContext, "请输入姓名");
        } else if (TextUtils.isEmpty(cardId)) {
            Utils.toast(mContext, "请输入证件号码");
        } else if (TextUtils.isEmpty(phone)) {
            Utils.toast(mContext, "请输入电话号码");
        } else if (TextUtils.isEmpty(userName)) {
            Utils.toast(mContext, "请输入用户名");
        } else {
            AccountNameCheckReqBody reqBody = new AccountNameCheckReqBody();
            reqBody.name = name;
            reqBody.sfz = cardId;
            reqBody.sj = phone;
            reqBody.yhm = userName;
            // The operation string and the request id travel together; onSuccessCallback uses the
            // id to tell this reply from the others.
            BaseReq req = new BaseReq(reqBody, "yhmchk");
            sendRequest(req, GlobalData.G_REGISTER_ACCOUNT_CHECK_USER_NAME, true);
        }
    }

    /**
     * 注册 获取验证码
     */
    private void getCode() {
        String name = etName.getText().toString().trim();
        String userName = etUserName.getText().toString().trim();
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
        } else if (TextUtils.isEmpty(userName)) {
            Utils.toast(mContext, "请输入用户名");
        } else if (!userNameValid) {
            Utils.toast(mContext, "请检查用户名");
        } else if (TextUtils.isEmpty(pwd)) {
            Utils.toast(mContext, "请输入密码");
        } else if (TextUtils.isEmpty(pwd2)) {
            Utils.toast(mContext, "请再次确认密码");
        } else if (!pwd.equals(pwd2)) {
            Utils.toast(mContext, "两次密码不一致");
        } else {
            // The body carries identity, phone and both passwords with an empty code, because the
            // code is what this request asks for; the username is validated but not set here.
            RegisterAccountGetCodeReqBody reqBody = new RegisterAccountGetCodeReqBody();
            reqBody.name = name;
            reqBody.sfz = cardId;
            reqBody.sj = phone;
            reqBody.yzm = "";
            reqBody.pwd = pwd;
            reqBody.pwd2 = pwd2;
            BaseReq req = new BaseReq(reqBody, "yzmfs");
            sendRequest(req, GlobalData.G_REGISTER_ACCOUNT_GET_CODE, true);
        }
    }


    /**
     * 注册 提交注册
     */
    private void register() {
        String name = etName.getText().toString().trim();
        String userName = etUserName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String cardId = etId.getText().toString().trim();
        String pwd = etPassword.getText().toString().trim();
        String pwd2 = etConfirmPassword.getText().toString().trim();
        String code = etCode.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            Utils.toast(mContext, "请输入姓名");
        } else if (TextUtils.isEmpty(cardId)) {
            Utils.toast(mContext, "请输入证件号码");
        } else if (TextUtils.isEmpty(phone)) {
            Utils.toast(mContext, "请输入电话号码");
        } else if (TextUtils.isEmpty(userName)) {
            Utils.toast(mContext, "请输入用户名");
        } else if (!userNameValid) {
            Utils.toast(mContext, "请检查用户名");
        } else if (TextUtils.isEmpty(pwd)) {
            Utils.toast(mContext, "请输入密码");
        } else if (TextUtils.isEmpty(pwd2)) {
            Utils.toast(mContext, "请再次确认密码");
        } else if (!pwd.equals(pwd2)) {
            Utils.toast(mContext, "两次密码不一致");
        } else if (TextUtils.isEmpty(code)) {
            Utils.toast(mContext, "请输入验证码");
        } else {
            // Reuses the code-request body class, now filled with the typed code and the username.
            RegisterAccountGetCodeReqBody reqBody = new RegisterAccountGetCodeReqBody();
            reqBody.name = name;
            reqBody.sfz = cardId;
            reqBody.sj = phone;
            reqBody.yzm = code;
            reqBody.pwd = pwd;
            reqBody.pwd2 = pwd2;
            reqBody.yhm = userName;
            BaseReq req = new BaseReq(reqBody, "zhjh");
            sendRequest(req, GlobalData.G_REGISTER_ACCOUNT, true);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first, then this switch handles the ids bound in initView.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.btn_get_code:
                getCode();
                break;
            case R.id.tv_identity:
                IdentityAuthenticationActivity.startActivity(this);
                break;
            case R.id.btn_check_user_name:
                checkUserName();
                break;
            case R.id.btn_register:
                register();
                break;
        }
    }
}
