/*
 * Screen for changing the bound bank card. On start it queries the current binding and shows it.
 * The user then picks a bank from GlobalData.configBean.rzyh, enters a card and phone, requests a
 * verification code and submits. Three request ids, the INFO, CODE and SUBMIT constants, route
 * each success back through onSuccessCallback. State carried between steps lives in fields: bankId
 * is set only by the bank dialog and selfPhone only by the info reply, and both feed the code and
 * submit bodies.
 */
package com.bravolio.bravolio_zsgjj.comprehensivebusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravolio.util.JSONHelper;
import com.bravolio.util.PreferUtils;
import com.bravolio.util.RegexUtils;
import com.bravolio.util.Utils;
import com.bravolio.bravolio_zsgjj.GlobalData;
import com.bravolio.bravolio_zsgjj.NoTitleActivity;
import com.bravolio.bravolio_zsgjj.R;
import com.bravolio.bravolio_zsgjj.bean.ConfigBean;
import com.bravolio.bravolio_zsgjj.bean.req.BaseReq;
import com.bravolio.bravolio_zsgjj.bean.req.BindBankReqBody;
import com.bravolio.bravolio_zsgjj.bean.req.CommonReqEntity;
import com.bravolio.bravolio_zsgjj.bean.req.GetCodeReqBody;
import com.bravolio.bravolio_zsgjj.bean.res.GetBindBankInfoResBody;

/**
 * 银行卡信息修改
 */
public class BindBankActivity extends NoTitleActivity{

    private Button btnPersonReturn;

    private TextView tvBindBankName;

    private TextView tvBindCardNo;

    private TextView tvBankName;

    private EditText etCard;

    private EditText etPhone;

    private EditText etCode;

    private Button btnConfirm;

    private Button btnGetCode;

    /**
     * Phone from the info reply, sent as sj in both later requests. It stays null if getCode or
     * bindBank runs before that reply arrives; the possibly edited field goes separately as sj_yh.
     */
    private String selfPhone;

    /**
     * yhhb of the bank chosen in showBankDialog. It is null until then, which getCode and bindBank
     * both reject.
     */
    private String bankId;

    /**
     * Created on each successful code send and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;

    /**
     * Needs no extras, because initData fetches everything the screen shows.
     */
    public static void startActivity(Activity activity){
        Intent i = new Intent(activity, BindBankActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_bank;
    }

    @Override
    protected void initView() {
        super.initView();

        btnPersonReturn = (Button) findViewById(R.id.btn_person_return);
        btnPersonReturn.setOnClickListener(this);

        tvBindBankName = (TextView) findViewById(R.id.tv_bind_bank_name);
        tvBindCardNo = (TextView) findViewById(R.id.tv_bind_card_no);

        tvBankName = (TextView) findViewById(R.id.tv_bank_name);
        // The bank name label acts as the picker: tapping it opens showBankDialog.
        tvBankName.setOnClickListener(this);
        etCard = (EditText) findViewById(R.id.et_card);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        btnGetCode = (Button) findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

        // Fetches the current binding as soon as the screen loads; its reply also supplies
        // selfPhone.
        getBindBankInfo();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each view given this listener in initView maps to one action here.
        switch (v.getId()){
            case R.id.btn_get_code:
                getCode();
                break;
            case R.id.btn_person_return:
                onBackPressed();
                break;
            case R.id.tv_bank_name:
                showBankDialog();
                break;
            case R.id.btn_confirm:
                bindBank();
                break;
        }
    }

    //显示现在绑定的银行卡
    private void getBindBankInfo(){
        // Uses the same rzyhkxg service as submit, told apart by operation "query" versus
        // "submit"; only the session id is sent.
        BaseReq baseReq = new BaseReq("rzyhkxg");
        CommonReqEntity commonReqEntity = new CommonReqEntity();
        commonReqEntity.sessionid = PreferUtils.getSessionId(mContext);
        commonReqEntity.operation = "query";
        baseReq.body = commonReqEntity;
        sendRequest(baseReq, GlobalData.G_COMPREHENSIVE_BIND_BANK_INFO, true);
    }

    /**
     * Checks bank, card, non-empty phone and phone format in that order, stopping at the first
     * failure with a toast. For example, with a bank picked but the card empty, it shows "请输入银行卡号"
     * and sends nothing.
     */
    private void getCode(){
        String cardNo = etCard.getText().toString().trim();
        String bankBindTel = etPhone.getText().toString().trim();
        if(TextUtils.isEmpty(bankId)){
            Utils.toast(mContext, "请先选择银行");
            return;
        }

        if(TextUtils.isEmpty(cardNo)){
            Utils.toast(mContext, "请输入银行卡号");
            return;
        }
        if(TextUtils.isEmpty(bankBindTel)){
            Utils.toast(mContext, "请输入银行绑定手机号码");
            return;
        }
        if(!RegexUtils.isPhone(bankBindTel)){
            Utils.toast(mContext, "请输入正确的手机号码");
            return;
        }
        GetCodeReqBody reqBody = new GetCodeReqBody();
        reqBody.yhlb = "10";
        reqBody.hb = bankId;
        reqBody.sj = selfPhone;
        reqBody.sj_yh = bankBindTel;
        reqBody.yhkh = cardNo;

        BaseReq baseReq = new BaseReq(reqBody, "yzmfs");

        sendRequest(baseReq, GlobalData.G_COMPREHENSIVE_BIND_BANK_CODE, true);
    }

    /**
     * Disables the button for 60000 ms and relabels it with whole seconds left until onFinish
     * restores it.
     */
    private void startCountDownTimer(){
        btnGetCode.setEnabled(false);
        countDownTimer = new CountDownTimer(60000L, 1L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, so 59999 ms becomes the int 59999 and then
                // 59, shown as "59s"; values up to 60000 fit easily in an int.
                btnGetCode.setText((int) millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                btnGetCode.setText("获取验证码");
                btnGetCode.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onSuccessCallback(int requestId, String resBody, String msg) {
        // Dispatches on the id given to sendRequest; any other id gets only the superclass
        // handling.
        super.onSuccessCallback(requestId, resBody, msg);
        if(GlobalData.G_COMPREHENSIVE_BIND_BANK_INFO == requestId){
            GetBindBankInfoResBody getBindBankInfoResBody = JSONHelper.fromJson(resBody, GetBindBankInfoResBody.class);
            //如果返回的模式银行卡存在，就显示现在绑定的银行卡
            for (ConfigBean.RzyhBean rzyhBean : GlobalData.configBean.rzyh) {
                if(rzyhBean.yhhb.equals(getBindBankInfoResBody.hb)){
                    tvBindBankName.setText(rzyhBean.yhmc);
                    break;
                }
            }

            tvBindCardNo.setText(getBindBankInfoResBody.kh);

            // Pre-fills the editable phone and keeps the original in selfPhone, so later requests
            // carry both the stored and the possibly edited number.
            etPhone.setText(getBindBankInfoResBody.sj);
            this.selfPhone = getBindBankInfoResBody.sj;
        }else if(GlobalData.G_COMPREHENSIVE_BIND_BANK_CODE == requestId){
            // The countdown starts only here, after the server accepts the send.
            showCodeSendMsg(msg);
            startCountDownTimer();
        }else if(GlobalData.G_COMPREHENSIVE_BIND_BANK_SUBMIT == requestId){
            // Closing the result dialog finishes the screen and returns to the caller.
            Utils.showCommonMsgDialog(mContext,msg,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    finish();
                }
            });
        }
    }

    /**
     * The adapter renders each configured bank with its toString. The tapped position indexes the
     * same list to set the label and bankId. Cancelling keeps any earlier choice.
     */
    private void showBankDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        ArrayAdapter<ConfigBean.RzyhBean> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, GlobalData.configBean.rzyh);

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                ConfigBean.RzyhBean rzyhBean = GlobalData.configBean.rzyh.get(position);
                tvBankName.setText(rzyhBean.yhmc);
                bankId = rzyhBean.yhhb;
            }
        }).setNegativeButton("取消",null)
                .create().show();
    }

    /**
     * Same checks as getCode plus a non-empty code, then submits under operation "submit". Whether
     * the code is valid is decided by the server's reply.
     */
    private void bindBank(){
        String cardNo = etCard.getText().toString().trim();
        String bankBindTel = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();

        if (TextUtils.isEmpty(bankId)) {
            Utils.toast(mContext, "请先选择银行");
            return;
        }

        if (TextUtils.isEmpty(cardNo)) {
            Utils.toast(mContext, "请输入银行卡号");
            return;
        }

        if (TextUtils.isEmpty(bankBindTel)) {
            Utils.toast(mContext, "请输入银行绑定手机号码");
            return;
        }

        if(!RegexUtils.isPhone(bankBindTel)){
            Utils.toast(mContext, "请输入正确的手机号码");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            Utils.toast(mContext, "请输入验证码");
            return;
        }

        BindBankReqBody bindBankReqBody = new BindBankReqBody();
        bindBankReqBody.operation = "submit";
        bindBankReqBody.hb = bankId;
        bindBankReqBody.kh = cardNo;
        bindBankReqBody.sj = selfPhone;
        bindBankReqBody.sj_yh = bankBindTel;
        bindBankReqBody.yzm = code;


        BaseReq baseReq = new BaseReq(bindBankReqBody,"rzyhkxg");


        sendRequest(baseReq, GlobalData.G_COMPREHENSIVE_BIND_BANK_SUBMIT, true);
    }

    /**
     * Shows the server's message with one dismiss button; unlike the submit dialog, closing it
     * keeps the screen open.
     */
    private void showCodeSendMsg(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(msg).setPositiveButton("确定", null);
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        // Stops further onTick calls once the screen is destroyed; the timer is null if no code
        // was ever sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
