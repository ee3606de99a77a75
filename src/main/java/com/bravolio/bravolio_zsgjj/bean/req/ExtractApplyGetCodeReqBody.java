/*
 * Preset yhlb "10" and jylb "06"; the caller supplies sj.
 */
package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 提取申请验证码获取 - 请求body
 */
public class ExtractApplyGetCodeReqBody extends CommonReqEntity {
    public String yhlb = "10";
    public String jylb = "06";
    public String sj;
}
