/*
 * Holds a phone block and a list of entries, each with an int selection flag.
 */
package com.bravolio.bravolio_zsgjj.bean.res;

import com.bravolio.bravolio_zsgjj.bean.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信通知定制信息查询
 */
public class GetSmsSubscriptionResBody extends Entity{

    public JbxxBean jbxx;
    public MxxxBean mxxx;

    public static class MxxxBean{
        public int total;
        /**
         * Starts empty, so looping is safe if the parser never sets rows; MxxxBean, unlike its
         * sibling classes, does not extend Entity.
         */
        public List<MxxxItemBean> rows = new ArrayList<>();
    }

    public static class MxxxItemBean extends Entity{
        public String ywdl;
        public String ywmc;
        public int flag; //0没选中 1选中
    }

    public static class JbxxBean extends Entity{
        public String sj;//手机号码
    }
}
