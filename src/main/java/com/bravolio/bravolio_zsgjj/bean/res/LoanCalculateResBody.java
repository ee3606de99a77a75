/*
 * All three values are strings, so callers parse them before any arithmetic.
 */
package com.bravolio.bravolio_zsgjj.bean.res;

import com.bravolio.bravolio_zsgjj.bean.Entity;

public class LoanCalculateResBody extends Entity{

    /**
     * dkll : 0.035
     * qx_max : 132
     * je_max : 1000000
     */

    public String dkll;
    public String qx_max;
    public String je_max;
}
