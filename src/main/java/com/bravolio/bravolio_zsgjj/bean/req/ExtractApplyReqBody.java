/*
 * All ten String fields start null, and the default Gson that BaseReq uses omits any field left
 * unset from the JSON.
 */
package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 提取申请提交 - 请求body
 */
public class ExtractApplyReqBody extends CommonReqEntity {
    public String tqlx;
    public String tqje;
    public String hylx;
    public String zqlb;
    public String chklsh;
    public String sj;
    public String yzm;
    public String skzh;
    public String poxm;
    public String posfz;
}
