/*
 * Shows one loan agreement's details and its list of check items, then on save runs a chain of
 * three requests to the "gr_gjjhfxy" service. The screen is filled either from a
 * LoanAgreementInfoResBody passed in the intent, or from the reply to request 0 when a
 * LoanAgreementInfoReqBody is passed instead. Save sends an "add" request (id 200) built from
 * mResBody. Its success triggers a "query", and the first returned row whose zt is "0" is
 * submitted by its lsh (id 201). That success shows the server message and closes the screen.
 * mResBody and applyType are set during loading and read by save.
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
import com.bravolio.bravolio_zsgjj.bean.req.LoanAgreementInfoReqBody;
import com.bravolio.bravolio_zsgjj.bean.req.LoanAgreementQueryReqBody;
import com.bravolio.bravolio_zsgjj.bean.req.LoanAgreementSaveReqBody;
import com.bravolio.bravolio_zsgjj.bean.res.LoanAgreementInfoResBody;
import com.bravolio.bravolio_zsgjj.bean.res.LoanAgreementQueryResBody;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoanAgreementApplyActivity extends NoTitleActivity {

    /**
     * Intent key shared by both startActivity overloads; initData tells the two payloads apart by
     * their runtime type.
     */
    private static final String BUNDLE_REQ_BODY = "reqBody";
    /**
     * Only the overload taking a response body stores this extra, so on the other path the type
     * comes from the request body instead.
     */
    private static final String BUNDLE_TYPE = "type";
    private Button btnReturn;
    private LinearLayout llContent;
    private TextView tvHfbdye;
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
    private ListView listView;
    private LoanAgreementApplyDataChkAdapter adapter;
    private Button btnSave;
    /**
     * Set by setData; save copies its fields into the add request, so it holds data only after the
     * info has been shown.
     */
    private LoanAgreementInfoResBody mResBody;
    private TextView tvGrxxchkflag;
    /**
     * Sent as sqlx in the add request; taken from the intent extra or, when opened with a request
     * body, from that body's sqlx.
     */
    private String applyType;

    /**
     * Opens the screen with agreement info that has already been loaded, so initData shows it at
     * once without a request.
     */
    public static void startActivity(Activity activity, LoanAgreementInfoResBody reqBody, String type) {
        Intent intent = new Intent(activity, LoanAgreementApplyActivity.class);
        intent.putExtra(BUNDLE_REQ_BODY, reqBody);
        intent.putExtra(BUNDLE_TYPE, type);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen with only a request body; initData then fetches the info as request 0 and
     * takes the apply type from reqBody.sqlx.
     */
    public static void startActivity(Activity activity, LoanAgreementInfoReqBody reqBody) {
        Intent intent = new Intent(activity, LoanAgreementApplyActivity.class);
        intent.putExtra(BUNDLE_REQ_BODY, reqBody);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_agreement_apply;
    }

    @Override
    protected void initData() {
        super.initData();
        // Both payload kinds are stored under the same key, so the extra is read as Serializable
        // and checked with instanceof.
        java.io.Serializable extra = getIntent().getSerializableExtra(BUNDLE_REQ_BODY);
        applyType = getIntent().getStringExtra(BUNDLE_TYPE);
        if (extra instanceof LoanAgreementInfoReqBody) {
            // Opened with the request body: the info is loaded as request 0, whose reply sets the
            // view, and the type is the one the request carries.
            LoanAgreementInfoReqBody reqBody = (LoanAgreementInfoReqBody) extra;
            applyType = reqBody.sqlx;
            sendRequest(new BaseReq(reqBody, "gr_gjjhfxy"), 0, true);
            return;
        }
        // Any other payload is taken as the already-loaded response body and shown directly, with
        // no network round trip.
        mResBody = (LoanAgreementInfoResBody) extra;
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
        }
    }

    /**
     * Copies the displayed agreement into an "add" request, with lcye taken from hfbdye and sqr
     * from hfgx, and sends it as request 200; its success is what starts query().
     */
    private void save() {
        LoanAgreementSaveReqBody reqBody = new LoanAgreementSaveReqBody();
        reqBody.operation = "add";
        reqBody.hth = mResBody.hth;
        reqBody.chklsh = mResBody.chklsh;
        reqBody.hkhm = mResBody.hkhm;
        reqBody.hkyh = mResBody.hkyh;
        reqBody.lcye = mResBody.hfbdye;
        reqBody.sqr = mResBody.hfgx;
        reqBody.sqlx = applyType;//申请类型
        reqBody.hkzh = mResBody.hkzh;
        BaseReq baseReq = new BaseReq(reqBody, "gr_gjjhfxy");
        sendRequest(baseReq, 200, true);
    }


    /**
     * Lists the agreement records so that the one just added can be found and submitted; the reply
     * arrives under the G_COMPREHENSIVE_LOAN_AGREEMENT_QUERY id.
     */
    private void query() {
        LoanAgreementQueryReqBody reqBody = new LoanAgreementQueryReqBody();
        reqBody.operation = "query";//查询
        BaseReq req = new BaseReq(reqBody, "gr_gjjhfxy");
        sendRequest(req, GlobalData.G_COMPREHENSIVE_LOAN_AGREEMENT_QUERY, true);
    }

    /**
     * Sent as request 201 with the lsh picked from the query reply; its success shows the message
     * and closes the screen.
     */
    private void submit(String lsh) {
        LoadAgreementApplySubmitReqBody reqBody = new LoadAgreementApplySubmitReqBody();
        reqBody.lsh = lsh;//查询结果中待提交记录的lsh号
        reqBody.operation = "submit";//提交申请
        BaseReq req = new BaseReq(reqBody, "gr_gjjhfxy");
        sendRequest(req, 201, true);
    }

    @Override
    protected void onSuccessCallback(int requestId, String resBody, String msg) {
        super.onSuccessCallback(requestId, resBody, msg);
        // Replies are routed by request id, so the chain add (200), then query, then submit (201)
        // runs strictly one step after another, each started only by the previous step's success.
        if (requestId == 0) {
            LoanAgreementInfoResBody body = JSONHelper.fromJson(resBody, LoanAgreementInfoResBody.class);
            //设置视图数据
            setData(body);
        } else if (200 == requestId) {
            query();
        } else if (GlobalData.G_COMPREHENSIVE_LOAN_AGREEMENT_QUERY == requestId) {
            LoanAgreementQueryResBody body = JSONHelper.fromJson(resBody, LoanAgreementQueryResBody.class);
            List<LoanAgreementQueryResBody.RowBean> data = new ArrayList<>();
            // Only the first row with zt "0" is submitted, and the method returns right there. If
            // rows is empty, or no row has zt "0", the chain stops silently: no dialog is shown
            // and the screen stays open.
            if (!ListUtils.isEmpty(body.rows)) {
                for (LoanAgreementQueryResBody.RowBean item : body.rows) {
                    if (item.zt.equals("0")) {
                        submit(item.lsh);
                        return;
                    }
                }
            }
        } else if (201 == requestId) {
            // Pressing the dialog button finishes the activity, which ends the apply flow.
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
        // A failed info load leaves nothing to show, so its error dialog closes the screen; errors
        // from the other requests use the base class handling.
        if (requestId == 0) {
            Utils.showCommonMsgDialog(mContext, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else {
            super.onErrorCallback(requestId, msg);
        }
    }

    /**
     * Keeps the body as mResBody, so a later save sends exactly what is displayed.
     */
    private void setData(LoanAgreementInfoResBody body) {
        this.mResBody = body;
        tvHfbdye.setText(body.hfbdye);
        tvZdrxm.setText(body.zdrxm);
        tvZdrsfz.setText(body.zdrsfz);
        tvZdrkhh.setText(body.zdrkhh);
        tvPoxm.setText(body.poxm);
        tvPozjhm.setText(body.pozjhm);
        tvPokhh.setText(body.pokhh);
        // Only the exact value "01" selects the first label; any other value, null included, shows
        // the second. "01".equals keeps a null field from throwing. hkfs below follows the same
        // rule.
        tvHfgx.setText("01".equals(body.hfgx) ? "本人" : "配偶");
        tvHth.setText(body.hth);
        tvJkqx.setText(body.jkqx);
        tvSyqs.setText(body.syqs);
        tvHkfs.setText("01".equals(body.hkfs) ? "等额本金" : "等额本息");
        tvJkje.setText(body.jkje);
        tvQhkje.setText(body.qhkje);

        // Every check item in body.datachk is copied into a fresh list, which is handed to the
        // adapter in a single addAll call.
        List<LoanAgreementInfoResBody.DatachkBean> data = new ArrayList<>();
        for (LoanAgreementInfoResBody.DatachkBean item : body.datachk) {
            data.add(item);
        }
        adapter.addAll(data);
    }
}
