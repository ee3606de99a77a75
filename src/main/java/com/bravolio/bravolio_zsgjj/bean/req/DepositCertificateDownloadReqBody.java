/*
 * Adds one type field, which stays null unless the caller sets it.
 */
package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 存款证明下载 - 请求body
 */
public class DepositCertificateDownloadReqBody extends CommonReqEntity {

    public String type;

}
