/*
 * Holds a list of name and id pairs for the user to choose from.
 */
package com.bravolio.bravolio_zsgjj.bean.res;

import com.bravolio.bravolio_zsgjj.bean.Entity;

import java.util.List;

/**
 * 公积金贷款编号信息选择
 */
public class LoanCertificateGetCityResBody extends Entity{

    /**
     * rows : [{"name":"宁波市住房公积金管理中心","id":"1"},{"name":"慈溪市住房公积金贷款管理中心","id":"2"},{"name":"余姚市住房公积金管理中心","id":"3"},{"name":"奉化市住房公积金管理中心","id":"6"}]
     */

    public List<RowsBean> rows;

    public static class RowsBean extends Entity{
        /**
         * name : 宁波市住房公积金管理中心
         * id : 1
         */

        public String name;
        public String id;

        /**
         * Returns only the name, so a list adapter that renders items with toString, such as
         * ArrayAdapter, shows the name while the id stays on the object.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
