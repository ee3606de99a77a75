/*
 * Code request that mirrors the identity fields of IdentityAuthenticationReqBody, presets jylb and
 * yhlb, and leaves zjlx to the caller.
 */
package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 个人身份认证验证码 - 请求body
 */
public class IdentityAuthenticationCodeReqBody extends CommonReqEntity {
    public String name;
    public String sfz;
    public String zjlx;
    public String jylb = "03";//固定值03
    public String sj;
    public String yhlb = "10";//固定值为10
    public String hb;
    public String sj_yh;
    public String yhkh;
    public String yzm;

}
