/*
 * Calculates a loan limit. The screen loads the borrower's details, and optionally a spouse's by
 * ID number, then asks the "gr_kdedjs" service for the maximum amount, term and rate. initData
 * takes the first center from two parallel string arrays and sends a "grinfo" request; a reply
 * carrying sfz fills the borrower fields and keeps sfz in zdrzjhm for later calculations. The
 * calculate button sends a "query_min" request using the checkbox choices and the entered number.
 * If a number was entered, it also re-sends the person request to refresh the spouse fields.
 * Listeners on the two checkboxes keep them mutually exclusive.
 */
package com.bravolio.bravolio_zsgjj.comprehensivebusiness;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bravolio.util.JSONHelper;
import com.bravolio.util.Utils;
import com.bravolio.bravolio_zsgjj.GlobalData;
import com.bravolio.bravolio_zsgjj.NoTitleActivity;
import com.bravolio.bravolio_zsgjj.R;
import com.bravolio.bravolio_zsgjj.bean.req.BaseReq;
import com.bravolio.bravolio_zsgjj.bean.req.GetLoanPersonInfoReqBody;
import com.bravolio.bravolio_zsgjj.bean.req.LoanCalculateReqBody;
import com.bravolio.bravolio_zsgjj.bean.res.GetLoanPersonInfoResBody;
import com.bravolio.bravolio_zsgjj.bean.res.LoanCalculateResBody;

public class LoanCalculateActivity extends NoTitleActivity {

    private Button btnReturn;
    private TextView tvLoanCentre;
    private EditText etCardNo;
    private CheckBox cbSecondBuilding;
    private CheckBox cbGreenBuilding;
    private Button btnCalculate;
    /**
     * Parallel to prepaymentCenterId: the same index gives a center's displayed name in this array
     * and its id in the other.
     */
    private String[] prepaymentCenter;
    private String[] prepaymentCenterId;
    private TextView tvAge;
    private TextView tvDepositBase;
    private TextView tvDepositRate;
    private TextView tvDepositMoney;
    private TextView tvSpouseName;
    private TextView tvSpouseAge;
    private TextView tvMaxCreditCeiling;
    private TextView tvMaxTimeLimit;
    private TextView tvApr;
    /**
     * Center id sent with every person-info request; set once in initData from index 0 of the id
     * array.
     */
    private String ydkzx;
    /**
     * Borrower ID number, taken from the sfz of a person reply and sent with each calculation; it
     * stays null until such a reply arrives.
     */
    private String zdrzjhm;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, LoanCalculateActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        btnReturn = (Button) findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(this);
        tvLoanCentre = (TextView) findViewById(R.id.tv_loan_centre);
        etCardNo = (EditText) findViewById(R.id.et_card_no);
        cbSecondBuilding = (CheckBox) findViewById(R.id.cb_second_building);
        cbGreenBuilding = (CheckBox) findViewById(R.id.cb_green_building);
        btnCalculate = (Button) findViewById(R.id.btn_calculate);
        btnCalculate.setOnClickListener(this);
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvDepositBase = (TextView) findViewById(R.id.tv_deposit_base);
        tvDepositRate = (TextView) findViewById(R.id.tv_deposit_rate);
        tvDepositMoney = (TextView) findViewById(R.id.tv_deposit_money);
        tvSpouseName = (TextView) findViewById(R.id.tv_spouse_name);
        tvSpouseAge = (TextView) findViewById(R.id.tv_spouse_age);
        tvMaxCreditCeiling = (TextView) findViewById(R.id.tv_max_credit_ceiling);
        tvMaxTimeLimit = (TextView) findViewById(R.id.tv_max_time_limit);
        tvApr = (TextView) findViewById(R.id.tv_apr);
        // Checking either box unchecks the other, so at most one is ever checked; unchecking a box
        // leaves the other as it is.
        cbSecondBuilding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbGreenBuilding.setChecked(false);
                }
            }
        });
        cbGreenBuilding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbSecondBuilding.setChecked(false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        prepaymentCenter = mContext.getResources().getStringArray(R.array.prepayment_center);
        prepaymentCenterId = mContext.getResources().getStringArray(R.array.prepayment_center_id);
        // The shown name and ydkzx both use index 0 of the parallel arrays, so the label and the
        // id sent stay paired.
        tvLoanCentre.setText(prepaymentCenter[0]);
        ydkzx = prepaymentCenterId[0];
        getLoanPersonInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_calculate;
    }

    /**
     * With an empty ID field, the request goes out with zdrzjhm "" and sf "br". With a number such
     * as one typed by the user, it carries that number with sf "po". The reply is then handled in
     * the spouse branch of onSuccessCallback when it has no sfz.
     */
    private void getLoanPersonInfo() {
        GetLoanPersonInfoReqBody reqBody = new GetLoanPersonInfoReqBody();
        reqBody.operation = "grinfo";
        reqBody.ydkzx = ydkzx;
        String cardNo = etCardNo.getText().toString().trim();
        if (TextUtils.isEmpty(cardNo)) {
            reqBody.zdrzjhm = "";
            reqBody.sf = "br";
        } else {
            reqBody.zdrzjhm = cardNo;
            reqBody.sf = "po";
        }
        BaseReq req = new BaseReq(reqBody, "gr_kdedjs");
        sendRequest(req, GlobalData.G_COMPREHENSIVE_LOAN_PERSON_QUERY, true);
    }

    @Override
    protected void onSuccessCallback(int requestId, String resBody, String msg) {
        super.onSuccessCallback(requestId, resBody, msg);
        if (GlobalData.G_COMPREHENSIVE_LOAN_PERSON_QUERY == requestId) {
            GetLoanPersonInfoResBody body = JSONHelper.fromJson(resBody, GetLoanPersonInfoResBody.class);
            // The two reply kinds are told apart by sfz. A non-empty value fills the borrower's
            // deposit fields and age and stores sfz. An empty value fills only the spouse's name
            // and age.
            if (!TextUtils.isEmpty(body.sfz)) {
                tvDepositBase.setText(Utils.fmtMicrometer(body.jcjs) + "元");
                tvDepositRate.setText(body.jcbl + "%");
                tvDepositMoney.setText(Utils.fmtMicrometer(body.yjce) + "元");
                tvAge.setText(body.nl);
                zdrzjhm = body.sfz;
            } else {
                tvSpouseName.setText(body.xm);
                tvSpouseAge.setText(body.nl);
            }
        } else if (GlobalData.G_COMPREHENSIVE_LOAN_CALCULATE == requestId) {//额度计算
            LoanCalculateResBody body = JSONHelper.fromJson(resBody, LoanCalculateResBody.class);
            tvMaxCreditCeiling.setText(Utils.fmtMicrometer(body.je_max) + "元");
            tvMaxTimeLimit.setText(body.qx_max + "年");
            tvApr.setText(body.dkll + "%");
        }
    }

    @Override
    protected void onErrorCallback(int requestId, String msg) {
        // Base handling runs first; failures of the person query additionally show a dialog that
        // has no click action.
        super.onErrorCallback(requestId, msg);
        if (GlobalData.G_COMPREHENSIVE_LOAN_PERSON_QUERY == requestId) {
            Utils.showCommonMsgDialog(mContext, msg,null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.btn_calculate:
                // The calculation is sent before the spouse refresh. It uses the typed number
                // directly, so it does not wait for the refreshed spouse reply.
                calculateLoan();
                //更新配偶信息
                if (!TextUtils.isEmpty(etCardNo.getText().toString())) {
                    getLoanPersonInfo();
                }
                break;
        }
    }

    private void calculateLoan() {
        LoanCalculateReqBody reqBody = new LoanCalculateReqBody();
        reqBody.operation = "query_min";
        // Because the boxes exclude each other, only three pairs are sent: etf "21" with lsjz "0",
        // etf "10" with lsjz "1", or etf "10" with lsjz "0".
        reqBody.etf = cbSecondBuilding.isChecked() ? "21" : "10";
        reqBody.lsjz = cbGreenBuilding.isChecked() ? "1" : "0";
        reqBody.ydkzx = "05";
        reqBody.pozjhm = etCardNo.getText().toString().trim();
        reqBody.zdrzjhm = zdrzjhm;
        BaseReq req = new BaseReq(reqBody, "gr_kdedjs");
        sendRequest(req, GlobalData.G_COMPREHENSIVE_LOAN_CALCULATE, true);
    }
}
