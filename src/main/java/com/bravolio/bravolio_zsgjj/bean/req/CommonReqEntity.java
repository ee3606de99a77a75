/*
 * Base of the request bodies here, holding operation and a sessionid that is read once at
 * construction, so each body keeps the id current when it was built.
 */
package com.bravolio.bravolio_zsgjj.bean.req;

import com.bravolio.util.PreferUtils;
import com.bravolio.bravolio_zsgjj.bean.Entity;

/**
 * Description: 公共请求body
 */
public class CommonReqEntity extends Entity {
    public String operation;
    public String sessionid = PreferUtils.getSessionId();//当前sessionid
}
