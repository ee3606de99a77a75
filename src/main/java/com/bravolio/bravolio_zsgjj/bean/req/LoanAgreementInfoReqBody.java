package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 查询：贷款协议 - 请求body
 */
public class LoanAgreementInfoReqBody extends CommonReqEntity {
    //申请人姓名, 必填
    public String sqr;
    //合同号, 必填
    public String hth;
    //申请类型, 必填
    public String sqlx;
    //身份证, 必填
    public String sfz;
}
