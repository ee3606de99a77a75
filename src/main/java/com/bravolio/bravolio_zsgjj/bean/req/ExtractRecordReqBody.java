/*
 * Query body of start, end, lsh and dt, with order defaulting to "desc".
 */
package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 提取明细 - 请求body
 */
public class ExtractRecordReqBody extends CommonReqEntity {
    public String start;
    public String end;
    public String order = "desc";
    public String lsh;
    public String dt;
}
