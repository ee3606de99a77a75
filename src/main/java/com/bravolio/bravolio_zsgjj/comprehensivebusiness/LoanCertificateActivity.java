/*
 * Lists the user's certificate records and starts the apply, delete and download flows for them.
 * Each onResume sends a query, and onSuccessCallback fills the adapter with only the rows whose zt
 * is non-empty. The adapter's delete and download callbacks send requests keyed by the row's bh,
 * and onSuccessCallback dispatches every response by request id. A download response is treated as
 * a file URL and handed to DownloadManager, and a completion broadcast then checks that task's
 * status. deletePosition, taskId and isRegister carry state from a request to its later callback
 * or to onDestroy.
 */
package com.bravolio.bravolio_zsgjj.comprehensivebusiness;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ListView;

import com.bravolio.util.JSONHelper;
import com.bravolio.util.ListUtils;
import com.bravolio.util.Utils;
import com.bravolio.bravolio_zsgjj.GlobalData;
import com.bravolio.bravolio_zsgjj.NoTitleActivity;
import com.bravolio.bravolio_zsgjj.R;
import com.bravolio.bravolio_zsgjj.adapter.LoanCertificateAdapter;
import com.bravolio.bravolio_zsgjj.bean.req.BaseReq;
import com.bravolio.bravolio_zsgjj.bean.req.CommonReqEntity;
import com.bravolio.bravolio_zsgjj.bean.req.LoanCertificateDeleteReqBody;
import com.bravolio.bravolio_zsgjj.bean.req.LoanCertificateDownloadReqBody;
import com.bravolio.bravolio_zsgjj.bean.req.LoanCertificateQueryReqBody;
import com.bravolio.bravolio_zsgjj.bean.res.LoanCertificateInfoResBody;
import com.bravolio.bravolio_zsgjj.bean.res.LoanCertificateQueryResBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoanCertificateActivity extends NoTitleActivity {

    private Button btnReturn;
    private ListView lvLoanCertificate;
    private Button btnApply;
    private LoanCertificateAdapter adapter;
    /**
     * Row index saved when a delete is requested and read by the DELETE success branch to remove
     * that row from the adapter.
     */
    private int deletePosition;
    private boolean isRegister;             // 标识广播是否注册
    /**
     * Each enqueue in onSuccessCallback overwrites this, and checkDownloadStatus filters its query
     * by it, so only the latest download is ever looked up.
     */
    private long taskId;         // 下载任务id

    /**
     * 下载异地贷款证明广播接收
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent is not inspected; the status check always looks up the task stored in
            // taskId.
            checkDownloadStatus();
        }
    };

    /**
     * Starts the list screen with no extras; its data comes from the query sent in onResume.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, LoanCertificateActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_certificate;
    }

    @Override
    protected void initView() {
        super.initView();
        btnReturn = findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(this);

        btnApply = findViewById(R.id.btn_apply);
        btnApply.setOnClickListener(this);

        lvLoanCertificate = findViewById(R.id.lv_loan_certificate);
        adapter = new LoanCertificateAdapter(mContext);
        adapter.setOperation(new LoanCertificateAdapter.Operation() {
            @Override
            public void onDelete(int position, LoanCertificateQueryResBody.RowsBean item) {
                // Stored before the request goes out because the success callback only receives
                // the request id, not the row.
                deletePosition = position;
                delete(item.bh);
            }

            @Override
            public void onDownload(int position, LoanCertificateQueryResBody.RowsBean item) {
                getDownloadUrl(item.bh);
            }
        });
        lvLoanCertificate.setAdapter(adapter);
    }

    /**
     * 异地贷款证明查询
     */
    private void queryLoanCertificate() {
        LoanCertificateQueryReqBody reqBody = new LoanCertificateQueryReqBody();
        // Sent with the same service code as every other request here; the reply is parsed in the
        // QUERY branch of onSuccessCallback.
        reqBody.operation = "query";

        BaseReq req = new BaseReq(reqBody, "gr_yddkzm");
        sendRequest(req, GlobalData.G_COMPREHENSIVE_LOAN_CERTIFICATE_QUERY, true);
    }

    /**
     * 异地贷款证明申请条件信息
     */
    private void queryInfo() {
        CommonReqEntity commonReqEntity = new CommonReqEntity();
        // The reply to "load" goes to the INFO branch, which either shows a message or opens the
        // apply screen with the returned body.
        commonReqEntity.operation = "load";

        BaseReq baseReq = new BaseReq(commonReqEntity, "gr_yddkzm");
        sendRequest(baseReq, GlobalData.G_COMPREHENSIVE_LOAN_CERTIFICATE_INFO, true);
    }

    @Override
    protected void onSuccessCallback(int requestId, String resBody, String msg) {
        super.onSuccessCallback(requestId, resBody, msg);

        // Request ids match the ones passed to sendRequest in this class; an id matching no branch
        // is ignored here after the base class handles it.
        if (GlobalData.G_COMPREHENSIVE_LOAN_CERTIFICATE_QUERY == requestId) {
            LoanCertificateQueryResBody body = JSONHelper.fromJson(resBody, LoanCertificateQueryResBody.class);
            // The list is replaced on every query; a null or empty rows list empties it.
            List<LoanCertificateQueryResBody.RowsBean> data = new ArrayList<>();
            if (!ListUtils.isEmpty(body.rows)) {
                for (LoanCertificateQueryResBody.RowsBean item : body.rows) {
                    // 过滤状态为空的数据
                    if (!TextUtils.isEmpty(item.zt)) {
                        data.add(item);
                    }
                }
            }
            adapter.addAll(data);
        } else if (GlobalData.G_COMPREHENSIVE_LOAN_CERTIFICATE_INFO == requestId) {
            LoanCertificateInfoResBody body = JSONHelper.fromJson(resBody, LoanCertificateInfoResBody.class);
            // An empty hm keeps the user on this screen and shows the server's msg; otherwise the
            // whole parsed body is passed to the apply screen as an extra.
            if (TextUtils.isEmpty(body.hm)) {
                Utils.showCommonMsgDialog(mContext, body.msg, null);
            } else {
                LoanCertificateApplyActivity.startActivity(this, body);
            }
        } else if (GlobalData.G_COMPREHENSIVE_LOAN_CERTIFICATE_DELETE == requestId) {
            Utils.toast(mContext, msg);
            // Removes the row whose delete button was tapped, using the index saved in onDelete.
            adapter.remove(deletePosition);
        } else if (GlobalData.G_COMPREHENSIVE_LOAN_CERTIFICATE_DOWNLOAD == requestId) {
            Utils.toast(mContext, "异地贷款证明开始下载...");

            // The response body itself is the download URL; it is parsed as-is with no JSON
            // decoding.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(resBody));
            // The file name is fixed, and checkDownloadStatus rebuilds the same path to tell the
            // user where the file is.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "异地贷款证明.pdf");
            DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // The MIME type comes from the URL's extension, e.g. a URL ending in ".pdf" gives
            // "application/pdf"; a URL with no known extension yields null.
            String mimeString = mimeTypeMap.getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(resBody));
            request.setMimeType(mimeString);
            request.setTitle("异地贷款下载中...");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setVisibleInDownloadsUi(true);

            // The id returned by enqueue is what the completion check filters on.
            taskId = downloadManager.enqueue(request);

            // Registered after enqueue, and isRegister is set so onDestroy knows to unregister.
            mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            isRegister = true;
        }
    }

    @Override
    protected void onErrorCallback(int requestId, String msg) {
        // Info and delete failures are shown as dialogs; errors for every other request id go to
        // the base class.
        if (GlobalData.G_COMPREHENSIVE_LOAN_CERTIFICATE_INFO == requestId) {
            Utils.showCommonMsgDialog(mContext, msg, null);
        } else if (GlobalData.G_COMPREHENSIVE_LOAN_CERTIFICATE_DELETE == requestId) {
            Utils.showCommonMsgDialog(mContext, msg, null);
        } else {
            super.onErrorCallback(requestId, msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the apply screen reloads the list.
        queryLoanCertificate();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.btn_apply:
                queryInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 删除异地贷款证明
     *
     * @param lsh 业务ID
     */
    private void delete(String lsh) {
        LoanCertificateDeleteReqBody reqBody = new LoanCertificateDeleteReqBody();
        reqBody.operation = "delete";
        // The row's bh is sent as ywid.
        reqBody.ywid = lsh;

        BaseReq req = new BaseReq(reqBody, "gr_yddkzm");
        sendRequest(req, GlobalData.G_COMPREHENSIVE_LOAN_CERTIFICATE_DELETE, true);
    }

    /**
     * 获取下载异地贷款证明地址
     *
     * @param bh 编号
     */
    private void getDownloadUrl(String bh) {
        LoanCertificateDownloadReqBody reqBody = new LoanCertificateDownloadReqBody();
        // A successful "pdfigm" reply is handled in the DOWNLOAD branch, which treats the body as
        // the file URL.
        reqBody.operation = "pdfigm";
        reqBody.ywid = bh;

        BaseReq req = new BaseReq(reqBody, "gr_yddkzm");
        sendRequest(req, GlobalData.G_COMPREHENSIVE_LOAN_CERTIFICATE_DOWNLOAD, true);
    }

    /**
     * 检测下载状态
     */
    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        //筛选下载任务，传入任务ID，可变参数
        query.setFilterById(taskId);
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = downloadManager.query(query);
        // If no row matches taskId, nothing is shown, and the cursor is still closed below.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // In-progress states produce no feedback; only success or failure reaches the
                // user.
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // The path is rebuilt from the directory and file name used when the request
                    // was made, not read from the cursor.
                    String downloadPath = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            .getAbsolutePath()
                            + File.separator + "异地贷款证明.pdf";

                    // 下载完成提示文件位置
                    Utils.showCommonMsgDialog(mContext, "下载成功，请前往" + downloadPath + "查看", null);
                    break;
                case DownloadManager.STATUS_FAILED:
                    Utils.toast(mContext, "下载失败，请重新下载");
                    break;
            }
        }
        c.close();
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // the flag guards this call.
        if (isRegister) {
            mContext.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
