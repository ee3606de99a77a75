/*
 * Only yhlb is preset; name, sfz, sj, hb, sj_yh, yhkh, zjlx and yzm all come from the caller.
 */
package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 个人身份认证 - 请求body
 */
public class IdentityAuthenticationReqBody extends CommonReqEntity {
    public String name;
    public String sfz;
    public String sj;
    public String hb;
    public String sj_yh;
    public String yhlb = "10";//固定值为10
    public String yhkh;
    public String zjlx;
    public String yzm;

}
