package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 购房贷款证明下载 - 请求body
 */
public class LoanCertificateDownloadReqBody extends CommonReqEntity {

    //业务id
    public String ywid;

    //pdf(默认)、word,两者选一
    public String type = "pdf";

}
