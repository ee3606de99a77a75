/*
 * Validates a change-of-login-password form, sends it to the server, and on success returns the
 * user to the login screen. initView wires both buttons to onClick, which sends confirm taps to
 * updatePassword. updatePassword checks the three trimmed inputs and builds a "mmxg" request only
 * when every check passes. The request carries the id G_COMPREHENSIVE_UPDATE_PASSWORD, and
 * onSuccessCallback matches that same id to handle the reply.
 */
package com.bravolio.bravolio_zsgjj.comprehensivebusiness;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bravolio.util.Utils;
import com.bravolio.bravolio_zsgjj.GlobalData;
import com.bravolio.bravolio_zsgjj.LoginActivity;
import com.bravolio.bravolio_zsgjj.NoTitleActivity;
import com.bravolio.bravolio_zsgjj.R;
import com.bravolio.bravolio_zsgjj.bean.req.BaseReq;
import com.bravolio.bravolio_zsgjj.bean.req.UpdatePasswordReqBody;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改登录密码
 */
public class UpdatePasswordActivity extends NoTitleActivity {
    private Button btnReturn;
    private Button btnConfirm;
    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etConfirmPassword;

    public static void startActivity(Activity fromActivity) {
        Intent intent=new Intent(fromActivity,UpdatePasswordActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_password;
    }

    @Override
    protected void initView() {
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        btnReturn= (Button) findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(this);
        etOldPassword= (EditText) findViewById(R.id.et_old_password);
        etNewPassword= (EditText) findViewById(R.id.et_new_password);
        etConfirmPassword= (EditText) findViewById(R.id.et_confirm_password);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; after that, only the return and confirm ids are handled
        // here.
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.btn_confirm:
                updatePassword();
                break;
        }
    }

    /**
     * Checks run top to bottom and stop at the first failure, so only one toast appears. For
     * example, an empty old password hides every later message, and the length and letter-digit
     * rule is tested last.
     */
    private void updatePassword() {
        String oldPassword=etOldPassword.getText().toString().trim();
        String newPassword=etNewPassword.getText().toString().trim();
        String confirmPassword=etConfirmPassword.getText().toString().trim();
        if(TextUtils.isEmpty(oldPassword)){
            Utils.toast(mContext, "请输入密码");
        }else if(TextUtils.isEmpty(newPassword)){
            Utils.toast(mContext, "请输入新密码");
        }else if(TextUtils.isEmpty(confirmPassword)){
            Utils.toast(mContext, "请确认新密码");
        }else if(oldPassword.equals(newPassword)){
            Utils.toast(mContext, "新旧密码不能相同，请重新输入");
        }else if(!newPassword.equals(confirmPassword)){
            Utils.toast(mContext, "两次输入的新密码不一致");
        }else if(!isValidPassword(newPassword)){
            Utils.toast(mContext, "密码必须必须为字母和数字组合，6~12之间");
        }else {
            UpdatePasswordReqBody body=new UpdatePasswordReqBody();
            body.oldpwd=oldPassword;
            body.pwd=newPassword;
            body.pwd2=confirmPassword;
            BaseReq req=new BaseReq(body,"mmxg");
            sendRequest(req,GlobalData.G_COMPREHENSIVE_UPDATE_PASSWORD,true);
        }
    }

    @Override
    protected void onSuccessCallback(int requestId, String resBody, String msg) {
        super.onSuccessCallback(requestId, resBody, msg);
        if(GlobalData.G_COMPREHENSIVE_UPDATE_PASSWORD==requestId){
            Utils.toast(mContext, msg);
            Intent intent=new Intent(this, LoginActivity.class);
            intent.putExtra("clsname", "");
            // Clearing the task empties the back stack, so the login screen is all that remains;
            // finish() also ends this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**数字和字母的组合*/
    private boolean isValidPassword(String pwd) {
        boolean ret=false;
        int len=pwd.length();
        // The length is that of the trimmed input and must be 6 to 12 inclusive. "abc12" (5
        // characters) returns false without running the pattern.
        if(len>=6 && len<=12){
            // The two alternatives accept a letter before a digit or a digit before a letter, so
            // any string with at least one ASCII letter and one digit matches. "abc123" and
            // "1a2b3c" pass; "123456" and "abcdef" do not.
            Pattern p = Pattern.compile(".*[a-zA-Z].*[0-9].*|.*[0-9].*[a-zA-Z].*");
            Matcher m = p.matcher(pwd);
            ret= m.matches();
        }
        return ret;
    }
}
