/*
 * Groups one configuration payload into a shouye holder, an initparam holder and lists of ads,
 * tqsx and rzyh entries, all stored as public Strings.
 */
package com.bravolio.bravolio_zsgjj.bean;

import java.util.List;

public class ConfigBean extends Entity {

    public ShouyeBean shouye;
    public InitparamBean initparam;

    public List<AdsBean> ads;

    public List<TqsxBean> tqsx;

    public List<RzyhBean> rzyh;

    public static class ShouyeBean {
        public String h5url;
        public String ver;
        public String upurl;
        public String ywzn;
        public String ywwd;
        public String sfrz;
        public String mmzh;
        public String dkjsq;
        public String zhjh;
    }

    public static class InitparamBean {
        public String snsopen;
        public String snsshare;
        public String iossnsshare;
    }

    public static class AdsBean {
        public String url;
        public String link;
    }

    public static class TqsxBean extends Entity {
        public String sxdm;
        public String sxmc;

        /**
         * Returning sxmc alone means any text rendering of this bean shows only that value, and a
         * missing sxmc makes toString return null.
         */
        @Override
        public String toString() {
            return sxmc;
        }
    }

    public static class RzyhBean extends Entity {
        public String yhhb;
        public String yhmc;

        /**
         * Same display rule as TqsxBean: only yhmc is exposed, mirroring BankBean's two fields.
         */
        @Override
        public String toString() {
            return yhmc;
        }
    }
}
