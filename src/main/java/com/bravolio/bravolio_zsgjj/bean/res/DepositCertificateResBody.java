/*
 * Data holders for a response whose payload is one nested block, mxxx, holding a row count and a
 * list of rows. Every value, amounts and dates included, is kept as the string the server sent, so
 * callers parse numbers themselves.
 */
package com.bravolio.bravolio_zsgjj.bean.res;

import com.bravolio.bravolio_zsgjj.bean.Entity;

import java.util.List;

/**
 * 公积金缴存证明
 */
public class DepositCertificateResBody extends Entity{

    /**
     * mxxx : {"rows":[{"ssny":"201609","jdbz":"汇缴","dwje":"835.00","grje":"835.00","ye":"51270.00","jjyy":"上月基数1670.00元,公积金比例 50.00%连续缴存10个月截止2016-09份20709人户同名缴存年月(2016/01-2016/10)26709人账户正常272\r\n                      ","fse":"1670.00","xh":"10802","jzrq":"2016-10-27"}],"total":"1"}
     */

    public MxxxBean mxxx;

    /**
     * total is a String here, e.g. "1", so parse it before comparing it with rows.size().
     */
    public static class MxxxBean extends Entity{
        /**
         * rows : [{"ssny":"201609","jdbz":"汇缴","dwje":"835.00","grje":"835.00","ye":"51270.00","jjyy":"上月基数1670.00元,公积金比例 50.00%连续缴存10个月截止2016-09份20709人户同名缴存年月(2016/01-2016/10)26709人账户正常272\r\n                      ","fse":"1670.00","xh":"10802","jzrq":"2016-10-27"}]
         * total : 1
         */

        public String total;
        public List<MxxxItemBean> rows;
    }

    /**
     * jjyy can arrive with a trailing "\r\n" and a run of spaces, as the sample above shows, so
     * trim it before display or comparison.
     */
    public static class MxxxItemBean extends Entity{
        /**
         * ssny : 201609
         * jdbz : 汇缴
         * dwje : 835.00
         * grje : 835.00
         * ye : 51270.00
         * jjyy : 上月基数1670.00元,公积金比例 50.00%连续缴存10个月截止2016-09份20709人户同名缴存年月(2016/01-2016/10)26709人账户正常272
         * fse : 1670.00
         * xh : 10802
         * jzrq : 2016-10-27
         */

        public String ssny;
        public String jdbz;
        public String dwje;
        public String grje;
        public String ye;
        public String jjyy;
        public String fse;
        public String xh;
        public String jzrq;
    }
}
