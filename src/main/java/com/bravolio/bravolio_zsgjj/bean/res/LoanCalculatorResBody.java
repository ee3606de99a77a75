package com.bravolio.bravolio_zsgjj.bean.res;

import com.bravolio.bravolio_zsgjj.bean.Entity;

import java.util.List;

/**
 * 贷款计算器信息
 */
public class LoanCalculatorResBody extends Entity{

    /**
     * rows : [{"ye":"85608.35","bxhj":"2342.13","hkrq":"201612","bj":"661.25","nll":"","lx":"1680.87","qc":"1"}]
     * total : 1
     */

    public int total;
    /**
     * total is an int; rows has no default value, so check it for null before iterating.
     */
    public List<RowsBean> rows;

    public static class RowsBean extends Entity{
        /**
         * ye : 85608.35
         * bxhj : 2342.13
         * hkrq : 201612
         * bj : 661.25
         * nll :
         * lx : 1680.87
         * qc : 1
         */

        public String ye; //剩余还款金额
        public String bxhj; //本息合计
        public String hkrq; //还款年月
        public String bj; //本金
        public String nll; //年利率
        /**
         * lx is a double while bj and bxhj are Strings; mixing them needs parsing, and sums of
         * doubles can carry rounding error.
         */
        public double lx; //1680.87
        public String qc; //第几次还款
    }
}
