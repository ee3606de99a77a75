/*
 * BindBankActivity matches hb against configured bank codes, shows kh as the bound card and
 * pre-fills sj as the phone.
 */
package com.bravolio.bravolio_zsgjj.bean.res;

import com.bravolio.bravolio_zsgjj.bean.Entity;

/**
 * 银行卡信息修改
 */
public class GetBindBankInfoResBody extends Entity{

    /**
     * hb : 04
     */

    public String kh;
    public String hb;
    public String sj;
}
