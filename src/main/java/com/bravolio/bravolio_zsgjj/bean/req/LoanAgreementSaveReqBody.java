package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 保存：贷款协议 - 请求body
 */
public class LoanAgreementSaveReqBody extends CommonReqEntity {
    //申请人姓名, 必填
    public String sqr;
    //合同号, 必填
    public String hth;
    /**
     * lcye and chklsh carry no required note, unlike the fields around them.
     */
    public String lcye;
    //申请类型, 填07, 必填
    public String sqlx;
    public String chklsh;
    //还款银行号, 必填
    public String hkyh;
    //还款账户, 必填
    public String hkzh;
    //还款户名, 必填
    public String hkhm;
}
