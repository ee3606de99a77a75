/*
 * Holds a rows list of records whose fields are all strings. There is no total field, so count the
 * list itself.
 */
package com.bravolio.bravolio_zsgjj.bean.res;

import com.bravolio.bravolio_zsgjj.bean.Entity;

import java.util.List;

/**
 * 公积金贷款编号记录查询
 */
public class LoanCertificateQueryResBody extends Entity{

    public List<RowsBean> rows;

    public static class RowsBean extends Entity{
        /**
         * ydkzx : 慈溪
         * dyrq : 2016-09-20
         * zt : 2
         * zhdyzt : 1
         * zhzt :
         * dyzt : 1
         * djrq : 2016-09-19
         */

        public String ydkzx;
        /**
         * hm and bh do not appear in the sample record above, so they may stay null.
         */
        public String hm;
        public String dyrq;
        public String zt;
        public String zhdyzt;
        public String zhzt;
        public String bh;
        public String dyzt;
        public String djrq;
    }
}
