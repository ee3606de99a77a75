/*
 * Every value is a string, e.g. jcbl "0.05". xm and sfz are absent from the sample above and may
 * stay null.
 */
package com.bravolio.bravolio_zsgjj.bean.res;

import com.bravolio.bravolio_zsgjj.bean.Entity;

/**
 * 贷款金额信息请求
 */
public class GetLoanPersonInfoResBody extends Entity{

    /**
     * nl : 35
     * jcjs : 5752
     * jcbl : 0.05
     * yjce : 287560.00
     */

    public String nl;
    public String jcjs;
    public String xm;
    public String sfz;
    public String jcbl;
    public String yjce;
}
