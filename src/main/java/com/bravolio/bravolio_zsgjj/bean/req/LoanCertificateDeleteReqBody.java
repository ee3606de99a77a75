/*
 * Names its target only by ywid, plus the inherited session fields.
 */
package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 贷款证明删除 - 请求body
 */
public class LoanCertificateDeleteReqBody extends CommonReqEntity {

    public String ywid;

}
