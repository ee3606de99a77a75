package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 购房贷款证明申请（按月贷款额申请） - 请求body
 */
public class LoanCertificateApplyReqBody extends CommonReqEntity {

    /**
     * The amount is sent as a string, so no numeric check happens in this class.
     */
    public String ydkzx;//每月贷款总额
    public String ydksf;//贷款省份
    public String ydkcs;//贷款城市
}
