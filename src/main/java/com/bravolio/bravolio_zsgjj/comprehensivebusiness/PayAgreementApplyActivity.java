/*
 * Shows the info response passed in from the list screen and, on save, runs a chain of three
 * requests. save sends an "add" built from the stored response and applyType under id 200. That
 * success sends a query, and its success submits the lsh of the first row whose zt is "0" under id
 * 201. The submit success shows the returned message and closes the screen when the dialog is
 * clicked. The body and type arrive as Intent extras and are read back in initData, which fills
 * views that initView must already have created.
 */
package com.bravolio.bravolio_zsgjj.comprehensivebusiness;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravolio.util.JSONHelper;
import com.bravolio.util.ListUtils;
import com.bravolio.util.Utils;
import com.bravolio.bravolio_zsgjj.GlobalData;
import com.bravolio.bravolio_zsgjj.NoTitleActivity;
import com.bravolio.bravolio_zsgjj.R;
import com.bravolio.bravolio_zsgjj.adapter.LoanAgreementApplyDataChkAdapter;
import com.bravolio.bravolio_zsgjj.bean.req.BaseReq;
import com.bravolio.bravolio_zsgjj.bean.req.LoadAgreementApplySubmitReqBody;
import com.bravolio.bravolio_zsgjj.bean.req.LoanAgreementQueryReqBody;
import com.bravolio.bravolio_zsgjj.bean.req.LoanAgreementSaveReqBody;
import com.bravolio.bravolio_zsgjj.bean.res.LoanAgreementInfoResBody;
import com.bravolio.bravolio_zsgjj.bean.res.LoanAgreementQueryResBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 还款协议登记申请
 */
public class PayAgreementApplyActivity extends NoTitleActivity {
    /**
     * Extra keys used both by startActivity when writing the extras and by initData when reading
     * them back, so the two must stay equal.
     */
    private static final String BUNDLE_REQ_BODY = "reqBody";
    private static final String BUNDLE_TYPE = "sqlx";

    private Button btnReturn;
    private LinearLayout llContent;
    private TextView tvZdrxm;
    private TextView tvZdrsfz;
    private TextView tvZdrkhh;
    private TextView tvPoxm;
    private TextView tvPozjhm;
    private TextView tvPokhh;
    private TextView tvHfgx;
    private TextView tvHth;
    private TextView tvJkqx;
    private TextView tvSyqs;
    private TextView tvHkfs;
    private TextView tvJkje;
    private TextView tvQhkje;
    private TextView tvHfbdye;
    private Button btnSave;
    private ListView listView;
    private LoanAgreementApplyDataChkAdapter adapter;
    /**
     * The info response read from the Intent; save reads every field it sends from here.
     */
    private LoanAgreementInfoResBody mResBody;
    private TextView tvGrxxchkflag;
    private String applyType;

    /**
     * The body is put as an extra and read back with getSerializableExtra, so it travels as a copy
     * rather than as the caller's object.
     */
    public static void startActivity(Activity activity, LoanAgreementInfoResBody body, String type) {
        Intent intent = new Intent(activity, PayAgreementApplyActivity.class);
        intent.putExtra(BUNDLE_REQ_BODY, body);
        intent.putExtra(BUNDLE_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_agreement_apply;
    }


    @Override
    protected void initData() {
        super.initData();
        mResBody = (LoanAgreementInfoResBody) getIntent().getSerializableExtra(BUNDLE_REQ_BODY);
        applyType = getIntent().getStringExtra(BUNDLE_TYPE);
        setData(mResBody);
    }

    @Override
    protected void initView() {
        super.initView();
        btnReturn = (Button) findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(this);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        tvZdrxm = (TextView) findViewById(R.id.tv_zdrxm);
        tvZdrsfz = (TextView) findViewById(R.id.tv_zdrsfz);
        tvZdrkhh = (TextView) findViewById(R.id.tv_zdrkhh);
        tvPoxm = (TextView) findViewById(R.id.tv_poxm);
        tvPozjhm = (TextView) findViewById(R.id.tv_pozjhm);
        tvPokhh = (TextView) findViewById(R.id.tv_pokhh);
        tvHfgx = (TextView) findViewById(R.id.tv_hfgx);
        tvHth = (TextView) findViewById(R.id.tv_hth);
        tvJkqx = (TextView) findViewById(R.id.tv_jkqx);
        tvSyqs = (TextView) findViewById(R.id.tv_syqs);
        tvHkfs = (TextView) findViewById(R.id.tv_hkfs);
        tvJkje = (TextView) findViewById(R.id.tv_jkje);
        tvQhkje = (TextView) findViewById(R.id.tv_qhkje);
        tvHfbdye = (TextView) findViewById(R.id.tv_hfbdye);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.datachk_list_view);
        adapter = new LoanAgreementApplyDataChkAdapter(mContext);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.btn_save:
                save();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the "add" body entirely from mResBody and applyType; lcye is filled from hfbdye, and
     * nothing the user types on this screen is sent.
     */
    private void save() {
        LoanAgreementSaveReqBody reqBody = new LoanAgreementSaveReqBody();
        reqBody.operation = "add";
        reqBody.hth = mResBody.hth;
        reqBody.chklsh = mResBody.chklsh;
        reqBody.hkhm = mResBody.hkhm;
        reqBody.hkyh = mResBody.hkyh;
        reqBody.lcye = mResBody.hfbdye;
        // sqr gets hfgx, which the list screen set to the dialog's relation code.
        reqBody.sqr = mResBody.hfgx;
        // 申请类型：签约登记 sqdj，终止登记 ty
        reqBody.sqlx = applyType;
        reqBody.hkzh = mResBody.hkzh;
        BaseReq baseReq = new BaseReq(reqBody, "gr_txhfxy");
        // Uses the literal id 200, which onSuccessCallback matches to start the query step.
        sendRequest(baseReq, 200, true);
    }


    /**
     * Repeats the list screen's query, reusing its QUERY id, so the success branch can find the
     * row to submit.
     */
    private void query() {
        LoanAgreementQueryReqBody reqBody = new LoanAgreementQueryReqBody();
        reqBody.operation = "query";
        reqBody.dklx = "T";
        BaseReq req = new BaseReq(reqBody, "gr_txhfxy");
        sendRequest(req, GlobalData.G_COMPREHENSIVE_PAY_AGREEMENT_QUERY, true);
    }

    /**
     * Submits a single record by lsh under the literal id 201, which the success callback uses to
     * show the result and close.
     */
    private void submit(String lsh) {
        LoadAgreementApplySubmitReqBody reqBody = new LoadAgreementApplySubmitReqBody();
        reqBody.lsh = lsh;
        reqBody.operation = "submit";
        BaseReq req = new BaseReq(reqBody, "gr_txhfxy");
        sendRequest(req, 201, true);
    }


    @Override
    protected void onSuccessCallback(int requestId, String resBody, String msg) {
        super.onSuccessCallback(requestId, resBody, msg);
        if (200 == requestId) {
            query();
        } else if (GlobalData.G_COMPREHENSIVE_PAY_AGREEMENT_QUERY == requestId) {
            LoanAgreementQueryResBody body = JSONHelper.fromJson(resBody, LoanAgreementQueryResBody.class);
            List<LoanAgreementQueryResBody.RowBean> data = new ArrayList<>();
            // When rows is empty or no row has zt "0", nothing is submitted and the screen stays
            // open with no message.
            if (!ListUtils.isEmpty(body.rows)) {
                // 提交第一条状态为0的记录
                for (LoanAgreementQueryResBody.RowBean item : body.rows) {
                    if ("0".equals(item.zt)) {
                        submit(item.lsh);
                        break;
                    }
                }
            }
        } else if (201 == requestId) {
            // The message dialog's click calls finish, so the screen closes only after the user
            // acknowledges the result.
            Utils.showCommonMsgDialog(mContext, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    /**
     * hfgx "01" shows 本人 and any other value, null included, shows 配偶; hkfs "01" shows 等额本金 and
     * any other value shows 等额本息.
     */
    private void setData(LoanAgreementInfoResBody body) {
        mResBody = body;
        tvHfbdye.setText(body.hfbdye);
        tvZdrxm.setText(body.zdrxm);
        tvZdrsfz.setText(body.zdrsfz);
        tvZdrkhh.setText(body.zdrkhh);
        tvPoxm.setText(body.poxm);
        tvPozjhm.setText(body.pozjhm);
        tvPokhh.setText(body.pokhh);
        tvHfgx.setText("01".equals(body.hfgx) ? "本人" : "配偶");
        tvHth.setText(body.hth);
        tvJkqx.setText(body.jkqx);
        tvSyqs.setText(body.syqs);
        // 还款方式
        tvHkfs.setText("01".equals(body.hkfs) ? "等额本金" : "等额本息");
        tvJkje.setText(body.jkje);
        tvQhkje.setText(body.qhkje);
        List<LoanAgreementInfoResBody.DatachkBean> data = new ArrayList<>();
        // Iterates body.datachk directly, so this screen expects datachk to be present in every
        // info response.
        for (LoanAgreementInfoResBody.DatachkBean item : body.datachk) {
            data.add(item);
        }
        adapter.addAll(data);
    }
}
