/*
 * Card-binding body in which zjlx defaults to "01" and the other fields start null.
 */
package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 绑定银行卡 - 请求body
 */
public class BindBankReqBody extends CommonReqEntity {
    public String zjlx = "01";
    public String kh;
    public String sj_yh;
    public String sj;
    public String hb;
    public String yhlb;
    public String yzm;
}
