/*
 * Moves the account's bound mobile number to a new one in three server round-trips. First,
 * initData requests the profile ("gr_gjjzl") and shows its sjhm value in tvOriginPhone. Next,
 * getCode sends the password and that displayed number ("yzmfs"), and submit sends the password,
 * the new number and the code ("xgsj"). Each request carries its own GlobalData id, and
 * onSuccessCallback branches on that id to fill in the number, start the resend countdown, or show
 * a closing message. The timer field is shared between startCountDownTimer and onDestroy.
 */
package com.bravolio.bravolio_zsgjj.comprehensivebusiness;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravolio.util.JSONHelper;
import com.bravolio.util.Utils;
import com.bravolio.bravolio_zsgjj.GlobalData;
import com.bravolio.bravolio_zsgjj.NoTitleActivity;
import com.bravolio.bravolio_zsgjj.R;
import com.bravolio.bravolio_zsgjj.bean.req.BaseReq;
import com.bravolio.bravolio_zsgjj.bean.req.CommonReqEntity;
import com.bravolio.bravolio_zsgjj.bean.req.UpdatePhoneCodeReqBody;
import com.bravolio.bravolio_zsgjj.bean.req.UpdatePhoneSubmitReqBody;
import com.bravolio.bravolio_zsgjj.bean.res.UpdatePhoneInfoResBody;

/**
 * 修改绑定手机号
 */
public class UpdatePhoneActivity extends NoTitleActivity {
    private Button btnReturn;
    private Button btnGetCode;
    private Button btnConfirm;
    private EditText etPassword;
    private TextView tvOriginPhone;
    private EditText etNewPhone;
    private EditText etCode;
    /**
     * Holds the latest resend countdown so onDestroy can cancel it; it stays null until a code
     * request first succeeds.
     */
    private CountDownTimer timer;

    public static void startActivity(Activity fromActivity) {
        Intent intent=new Intent(fromActivity,UpdatePhoneActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_phone;
    }

    @Override
    protected void initView() {
        etPassword= (EditText) findViewById(R.id.et_password);
        tvOriginPhone=(TextView)findViewById(R.id.tv_origin_phone);
        etNewPhone= (EditText) findViewById(R.id.et_new_phone);
        etCode= (EditText) findViewById(R.id.et_code);
        btnGetCode = (Button) findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        btnReturn= (Button) findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getInfo();
    }

    /**
     * Sends an empty common body; the reply handled in onSuccessCallback is the only source of the
     * original number.
     */
    private void getInfo() {
        CommonReqEntity reqEntity=new CommonReqEntity();
        BaseReq baseReq=new BaseReq(reqEntity,"gr_gjjzl");
        sendRequest(baseReq,GlobalData.G_COMPREHENSIVE_BIND_UPDATE_PHONE_INFO, true);
    }

    @Override
    protected void onSuccessCallback(int requestId, String resBody, String msg) {
        super.onSuccessCallback(requestId, resBody, msg);
        if (GlobalData.G_COMPREHENSIVE_BIND_UPDATE_PHONE_INFO == requestId) {//获取基本信息
            // If the reply has no sjhm, the label stays empty and getCode refuses to request a
            // code.
            UpdatePhoneInfoResBody body= JSONHelper.fromJson(resBody, UpdatePhoneInfoResBody.class);
            tvOriginPhone.setText(body.sjhm);
        }else if(GlobalData.G_COMPREHENSIVE_BIND_UPDATE_PHONE_CODE==requestId){//获取验证码
            Utils.showCommonMsgDialog(mContext,msg,null);
            startCountDownTimer();
        }else if(GlobalData.G_COMPREHENSIVE_BIND_UPDATE_PHONE_SUBMIT==requestId){//提交
            // The dialog's button finishes the screen, so the server message is seen before
            // leaving.
            Utils.showCommonMsgDialog(mContext, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.btn_get_code:
                getCode();
                break;
            case R.id.btn_confirm:
                submit();
                break;
        }
    }

    /**
     * Checks only for empty fields, in the order password, new number, code. The number format,
     * and whether a code was ever requested, are not checked here.
     */
    private void submit() {
        String pwd=etPassword.getText().toString().trim();
        String newPhone=etNewPhone.getText().toString().trim();
        String code=etCode.getText().toString().trim();
        if(TextUtils.isEmpty(pwd)){
            Utils.toast(mContext, "请输入登录密码");
        }else if(TextUtils.isEmpty(newPhone)){
            Utils.toast(mContext, "请输入新手机号码");
        }else if(TextUtils.isEmpty(code)){
            Utils.toast(mContext, "请输入验证码");
        }else {
            UpdatePhoneSubmitReqBody reqBody=new UpdatePhoneSubmitReqBody();
            reqBody.newsj=newPhone;
            reqBody.pwd=pwd;
            reqBody.yzm=code;
            BaseReq baseReq=new BaseReq(reqBody,"xgsj");
            sendRequest(baseReq, GlobalData.G_COMPREHENSIVE_BIND_UPDATE_PHONE_SUBMIT, true);
        }
    }

    private void getCode() {
        String pwd=etPassword.getText().toString().trim();
        // Reads the number back from the label, so it depends on getInfo's reply having been
        // displayed.
        String originPhone=tvOriginPhone.getText().toString().trim();
        if(TextUtils.isEmpty(pwd)){
            Utils.toast(mContext, "请输入登录密码");
        }else if(TextUtils.isEmpty(originPhone)){
            Utils.toast(mContext, "原手机号码获取失败，请退出重试");
        }else {
            UpdatePhoneCodeReqBody reqBody=new UpdatePhoneCodeReqBody();
            reqBody.pwd=pwd;
            reqBody.sj=originPhone;
            BaseReq req=new BaseReq(reqBody,"yzmfs");
            sendRequest(req, GlobalData.G_COMPREHENSIVE_BIND_UPDATE_PHONE_CODE, true);
        }
    }

    private void startCountDownTimer(){
        // The button is disabled first so no second code request can start while the countdown
        // runs; onFinish re-enables it.
        btnGetCode.setEnabled(false);
        // Runs for 60 seconds and asks for a tick every millisecond.
        timer=new CountDownTimer(60000,1) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, so integer division gives whole seconds:
                // 59999 ms becomes 59 and shows "59s".
                btnGetCode.setText((int)millisUntilFinished/1000+"s");
            }

            @Override
            public void onFinish() {
                btnGetCode.setText("获取验证码");
                btnGetCode.setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancels a running countdown so no tick or finish callback touches the button after the
        // screen is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
