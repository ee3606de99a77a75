/*
 * Carries jkje, dknx, dkqs and hkfs as Strings, with no defaults.
 */
package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 贷款计算器 - 请求body
 */
public class LoanCalculatorReqBody extends CommonReqEntity {

    public String jkje;
    public String dknx;
    public String dkqs;
    public String hkfs;
}
