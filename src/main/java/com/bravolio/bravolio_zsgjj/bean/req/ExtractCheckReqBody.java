package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 提取检查 - 请求body
 */
public class ExtractCheckReqBody extends CommonReqEntity {
    /**
     * Adds only tqlx and dt to the inherited operation and sessionid.
     */
    public String tqlx;
    public String dt;//当前时间
}
