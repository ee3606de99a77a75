package com.bravolio.bravolio_zsgjj.bean.res;

import com.bravolio.bravolio_zsgjj.bean.Entity;

/**
 * 公积金贷款编号信息查询 通用
 */
public class LoanCertificateInfoResBody extends Entity{

    /**
     * lxksny : 200906
     * dqye :
     * khh :
     * gjjzt : 1
     * hm :
     * grjcbl :
     * zjlx : 0101
     * djrq : 2016-11-02
     * whdkje :
     * ljdkje :
     * msg :
     * yjce : 654718.00
     * dkcs :
     * zhzjlx : 0201
     * jcjs :
     * zjhm :
     * lxjzny :
     * zhgjjzt : 1
     * dwmc :
     * khrq :
     * dwjcbl :
     */

    public String lxksny;
    /**
     * Most fields can be empty, as the sample shows; check for empty before parsing amounts such
     * as yjce.
     */
    public String dqye;
    public String khh;
    public String gjjzt;
    public String hm;
    public String grjcbl;
    /**
     * zjlx and zhzjlx hold codes with leading zeros (sample 0101, 0201); parsing them as numbers
     * would lose the zeros, so compare them as text.
     */
    public String zjlx;
    public String djrq;
    public String whdkje;
    public String ljdkje;
    public String msg;
    public String yjce;
    public String dkcs;
    public String zhzjlx;
    public String jcjs; //缴存基数
    public String zjhm;
    public String lxjzny;
    public String zhgjjzt;
    public String dwmc;
    public String khrq;
    public String dwjcbl;
}
