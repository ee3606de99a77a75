package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 月贷款申请 - 请求body
 */
public class LoanCalculateReqBody extends CommonReqEntity {
    //基本工资, 必填
    public String lsjz;
    //主贷人证件号码, 必填
    public String zdrzjhm;
    //配偶证件号码, 选填
    public String pozjhm;
    //主贷每月贷款金额, 必填
    public String ydkzx;
    //配偶每月贷款金额, 选填
    public String etf;
}
