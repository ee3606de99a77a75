/*
 * Body of yhm, name, sfz, sj and a private yhlb fixed at "10", which Gson still serializes.
 */
package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description:  姓名重复验证 - 请求body
 */
public class AccountNameCheckReqBody extends CommonReqEntity {
    public String yhm;
    public String name;
    public String sfz;
    public String sj;
    private String yhlb = "10";
}
