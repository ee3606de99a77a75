package com.bravolio.bravolio_zsgjj.bean.res;

import com.bravolio.bravolio_zsgjj.bean.Entity;

import java.util.List;

/**
 * 提取申请信息校验
 */
public class ExtractCheckResBody extends Entity{

    /**
     * fcchk :
     * pofcchkflag :
     * yhlist : null
     * chklsh :
     * hychkflag :
     * hylx :
     * datachkflag :
     * dbchkflag :
     * grxxchk :
     * pofcchk :
     * yhkchkflag :
     * dbchk :
     * skyhbh : null
     * hychk :
     * datachk : []
     * posfz :
     * grxxchkflag :
     * bigdataparms :
     * poxm :
     * yhkchk :
     * fcchkflag :
     * yhsjhm : null
     */

    public String fcchk;
    public String pofcchkflag;
    /**
     * yhlist, skyhbh and yhsjhm are typed Object because the sample only shows them as null; check
     * the runtime type before casting.
     */
    public Object yhlist;
    public String chklsh;
    public String hychkflag;
    public String hylx;
    public String datachkflag;
    public String dbchkflag;
    public String grxxchk;
    public String pofcchk;
    public String yhkchkflag;
    public String dbchk;
    public Object skyhbh;
    public String hychk;
    public String posfz;
    public String grxxchkflag;
    public String bigdataparms;
    public String poxm;
    public String yhkchk;
    public String fcchkflag;
    public Object yhsjhm;

    /**
     * djxx is not in the sample and has no default value, so check it for null before reading its
     * fields.
     */
    public DjxxBean djxx;

    /**
     * datachk appears as an empty array in the sample and has no default value, so handle both
     * empty and null.
     */
    public List<DatachkBean> datachk;

    /**
     * Numeric values such as ll and bnje arrive as Strings; parse them before arithmetic or
     * comparison.
     */
    public static class DjxxBean extends Entity{
        /**
         * zhye : 0.0
         * skyhname :
         * snje :
         * dbchk :
         * zqlb :
         * fjgx : 25
         * kzqje :
         * snjs :
         * lx : 1
         * bnje : 1408
         * skhb : 01
         * ll : 0.035
         * skzh :
         * zqyy :
         * skhm :
         * jgmc :
         * bnjs : 76
         * jsfs :
         * fkyh :
         */

        public String zhye;
        public String skyhname;
        public String snje;
        public String dbchk;
        public String fjgx;
        public String sfz;
        public String fkhm;
        public String kzqje;
        public String snjs;
        public String fkzh;
        public String lx;
        public String bnje; //本年交存金额
        public String skhb;
        public String ll;
        public String skzh;
        public String skhm;
        public String jgmc;
        public String bnjs;//本年交存基数
        public String lxdh;
        public String jsfs;
        public String fkyh;
        public String djbh;

        public String zqlb;

        public String zqyy;

    }

    /**
     * Each entry is tagged by ywid, FCZM in the sample.
     */
    public static class DatachkBean extends Entity{
        /**
         * cxjg :
         * ywmc :
         * ywid : FCZM
         * cxzt :
         */

        public String cxjg;
        public String ywmc;
        public String ywid;
        public String cxzt;
    }
}
