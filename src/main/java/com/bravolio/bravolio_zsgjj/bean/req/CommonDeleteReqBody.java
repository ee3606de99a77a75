/*
 * Adds only lsh to the inherited operation and sessionid fields.
 */
package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 通用删除的请求body
 */
public class CommonDeleteReqBody extends CommonReqEntity {
    public String lsh;
}
