/*
 * Code request body in which zjlx defaults to "01" and jylb to "05", while yhlb has no default.
 */
package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 查询验证码 - 请求body
 */
public class GetCodeReqBody extends CommonReqEntity {

    public String zjlx = "01";
    public String yhkh;
    public String yhlb;  //银行类别
    public String jylb = "05";
    public String sj;
    public String hb;
    public String sj_yh;
}
