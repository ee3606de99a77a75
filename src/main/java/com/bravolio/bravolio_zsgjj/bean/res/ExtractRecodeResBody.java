/*
 * Holds a list-style response: an int total plus a rows list whose entries keep every value as a
 * string, amounts such as "140.00" included.
 */
package com.bravolio.bravolio_zsgjj.bean.res;

import com.bravolio.bravolio_zsgjj.bean.Entity;

import java.util.List;

/**
 * 提取记录查询
 */
public class ExtractRecodeResBody extends Entity{

    /**
     * total : 3
     */

    public int total;
    /**
     * Not initialised here, so it stays null unless the parser sets it; check before iterating.
     */
    public List<RowsBean> rows;

    public static class RowsBean extends Entity{
        /**
         * lsh : B2017101270791
         * skyh : 41
         * zqje : 140.00
         * beiz : 智能作业受理
         * sqrq : 2017-10-12
         * zqyy : B0705
         * zt : 22
         * ztname : 受理
         * zqyyname : 内部提现
         */

        public String lsh;
        public String skyh;
        public String zqje;
        public String beiz;
        public String sqrq;
        public String zqyy;
        public String zt;
        public String ztname;
        /**
         * skzh and zqjsfs do not appear in the sample record above, so code reading them must
         * allow null.
         */
        public String skzh;
        public String zqyyname;
        public String zqjsfs;
    }
}
