/*
 * Holds a rows list of records, each a flat set of string fields. No total count is carried, so
 * use rows.size() after a null check.
 */
package com.bravolio.bravolio_zsgjj.bean.res;

import com.bravolio.bravolio_zsgjj.bean.Entity;

import java.util.List;

/**
 * 贷款通知查询
 */
public class LoanAgreementQueryResBody extends Entity{

    public List<RowBean> rows;
    public static class RowBean extends Entity{

        public String hth;
        public String zhhfgx;
        public String zt;
        public String ztname;
        public String beiz;
        public String lsh;
        public String hfgx;
        public String hkhm;
        public String hkzh;
        public String grzh;
        public String qsny;
        public String djrq;
    }
}
