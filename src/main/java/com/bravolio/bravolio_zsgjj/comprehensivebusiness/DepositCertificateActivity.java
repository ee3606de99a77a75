/*
 * Shows the user's deposit certificate records in a list and downloads the certificate PDF through
 * the system DownloadManager. initData requests the list, and tapping the option menu requests a
 * download link. onSuccessCallback tells the two responses apart by request id. The download
 * response body is used directly as the file URL: it is enqueued, and then a receiver for
 * download-complete broadcasts is registered. checkDownloadStatus uses the stored taskId to report
 * the outcome, and onDestroy unregisters the receiver only when isRegister shows it was
 * registered.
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
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bravolio.util.JSONHelper;
import com.bravolio.util.PreferUtils;
import com.bravolio.util.Utils;
import com.bravolio.bravolio_zsgjj.GlobalData;
import com.bravolio.bravolio_zsgjj.NoTitleActivity;
import com.bravolio.bravolio_zsgjj.R;
import com.bravolio.bravolio_zsgjj.adapter.DepositCertificateAdapter;
import com.bravolio.bravolio_zsgjj.bean.req.BaseReq;
import com.bravolio.bravolio_zsgjj.bean.req.CommonReqEntity;
import com.bravolio.bravolio_zsgjj.bean.req.DepositCertificateDownloadReqBody;
import com.bravolio.bravolio_zsgjj.bean.res.DepositCertificateResBody;

import java.io.File;

/**
 * 缴存证明
 */

public class DepositCertificateActivity extends NoTitleActivity {
    private Button btnReturn;
    private ListView lvDeposit;
    //下载相关Id实例
    private long taskId;
    /**
     * Android broadcasts download completion for every finished download, not only this one.
     * checkDownloadStatus filters by taskId, so a broadcast for another download shows nothing
     * unless this task has also finished.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            //下载完毕，调用
            checkDownloadStatus();
        }
    };
    /**
     * Set only after registerReceiver succeeds. onDestroy checks it because unregistering a
     * receiver that was never registered throws IllegalArgumentException.
     */
    private boolean isRegister;
    private TextView tvOptionMenu;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, DepositCertificateActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deposit_certificate;
    }

    @Override
    protected void initView() {
        super.initView();
        btnReturn = (Button) findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(this);
        tvOptionMenu = (TextView) findViewById(R.id.tv_option_menu);
        tvOptionMenu.setOnClickListener(this);
        lvDeposit = (ListView) findViewById(R.id.lv_deposit);
    }

    @Override
    protected void initData() {
        super.initData();
        //请求数据
        getDeposit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.tv_option_menu:
                //获取下载路径
                getDepositDownloadUrl();
                break;
        }
    }


    private void getDeposit() {
        CommonReqEntity commonReqEntity = new CommonReqEntity();
        commonReqEntity.operation = "cs";
        commonReqEntity.sessionid = PreferUtils.getSessionId(mContext);
        // Both requests go to the same "gr_jczm" service and differ only in operation. The request
        // id passed to sendRequest is what onSuccessCallback later matches on.
        BaseReq baseReq = new BaseReq("gr_jczm");
        baseReq.body = commonReqEntity;
        sendRequest(baseReq, GlobalData.G_COMPREHENSIVE_DEPOSIT_QUERY);
    }

    private void getDepositDownloadUrl() {
        DepositCertificateDownloadReqBody reqBody = new DepositCertificateDownloadReqBody();
        reqBody.operation = "pdfigm";
        reqBody.sessionid = PreferUtils.getSessionId(mContext);
        reqBody.type = "pdf";
        BaseReq baseReq = new BaseReq("gr_jczm");
        baseReq.body = reqBody;
        sendRequest(baseReq, GlobalData.G_COMPREHENSIVE_DEPOSIT_DOWNLOAD);
    }

    @Override
    protected void onSuccessCallback(int requestId, String resBody, String msg) {
        super.onSuccessCallback(requestId, resBody, msg);
        if (GlobalData.G_COMPREHENSIVE_DEPOSIT_QUERY == requestId) {
            // The list stays empty until this response arrives; its mxxx.rows list becomes the
            // adapter's data.
            DepositCertificateResBody body = JSONHelper.fromJson(resBody, DepositCertificateResBody.class);
            lvDeposit.setAdapter(new DepositCertificateAdapter(mContext, body.mxxx.rows));
        } else if (GlobalData.G_COMPREHENSIVE_DEPOSIT_DOWNLOAD == requestId) {
            //开始下载文件
            Utils.toast(mContext, "缴存证明开始下载...");
            //创建下载请求
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(resBody));
            // The file name is fixed. checkDownloadStatus rebuilds the same path for its success
            // message, so the two must change together.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "缴存证明.pdf");
            //下载管理器
            DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            //获取MimeTypeMap单例对象
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // The extension is taken from the URL itself. For example, a link ending in .pdf gives
            // application/pdf, but a URL without a recognised extension makes the lookup return
            // null.
            String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(resBody));
            request.setMimeType(mimeString);
            //下载开始，建立相应通知
            //使用setTitle设置下载内容的标题
            request.setTitle("缴存证明下载中...");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setVisibleInDownloadsUi(true);
            //返回的long型表示该下载的下载Id，可以用于在后面查证下载的下载状态。
            taskId = downloadManager.enqueue(request);
            //注册广播接收者，监测广播下载完成状态
            mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            isRegister = true;
        }
    }

    //下载完毕调用
    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        // 按下载Id查询
        query.setFilterById(taskId);
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = downloadManager.query(query);
        // If DownloadManager no longer knows the id, the cursor is empty and no message appears.
        // The cursor is closed in either case.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                //下载完成
                    String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                            + File.separator + "缴存证明.pdf";
                    //下载完成提示框
                    Utils.showCommonMsgDialog(mContext, "缴存证明下载成功，请前往" + downloadPath + "查看", null);
                    break;
                case DownloadManager.STATUS_FAILED:
                    Utils.toast(mContext, "缴存证明下载失败，请重新下载");
                    break;
                // Pending, running or paused states show nothing. This happens when another
                // download's completion triggered the receiver.
                default:
                    break;
            }
        }
        c.close();
    }



    @Override
    protected void onDestroy() {
        if (isRegister) {
            mContext.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
