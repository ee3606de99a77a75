package com.bravolio.bravolio_zsgjj.bean.res;

import com.bravolio.bravolio_zsgjj.bean.Entity;

import java.util.List;

/**
 * 贷款协议信息
 */
public class LoanAgreementInfoResBody extends Entity{

    /**
     * hfjzny :
     * grxxchkmsg : 请输入账号
     * hth :
     * hkfs :
     * hfsfz :
     * datachk : []
     * grxxchkflag :
     * poxm :
     * zdrsfz :
     * jkqx :
     * hkyh :
     * dklx :
     * zdrkhh :
     * xyhkrq :
     * wtdkyh :
     * bigdataparms :
     * hfgx :
     * hfgze :
     * hfxm :
     * hfbdye :
     * pokhh :
     * syqs :
     * pozjhm :
     * chklsh :
     * hkhm :
     * wtdkyhmc : 建设银行宁波人民路支行营业室
     * zdrxm :
     * hfye :
     * qhkje :
     * jkje :
     * hkzh :
     * hfzh :
     * dz :
     * hfyjce :
     */

    public String hfjzny;
    /**
     * In the sample only grxxchkmsg carries text and every other field is empty, so empty strings
     * are a normal reply.
     */
    public String grxxchkmsg;
    public String hth;
    public String hkfs;
    public String hfsfz;
    public String grxxchkflag;
    public String poxm;
    public String zdrsfz;
    public String jkqx;
    public String hkyh;
    public String dklx;
    public String zdrkhh;
    public String xyhkrq;
    public String wtdkyh;
    public String bigdataparms;
    public String hfgx;
    public String hfgze;
    public String hfxm;
    public String hfbdye;
    public String pokhh;
    public String syqs;
    public String pozjhm;
    public String chklsh;
    public String hkhm;
    public String wtdkyhmc;
    public String zdrxm;
    public String hfye;
    public String qhkje;
    public String jkje;
    public String hkzh;
    public String hfzh;
    public String dz;
    public String hfyjce;

    /**
     * cxjg :
     * cxzt :
     * ywid : DKXYXX
     * ywmc :
     */

    public List<DatachkBean> datachk;

    /**
     * Each entry is tagged by ywid, DKXYXX in the sample; datachk has no default value, so check
     * it for null.
     */
    public static class DatachkBean extends Entity{
        public String cxjg;
        public String cxzt;
        public String ywid;
        public String ywmc;
    }
}
