package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 购房贷款证明查询 - 请求body
 */
public class LoanCertificateQueryReqBody extends CommonReqEntity {

}
