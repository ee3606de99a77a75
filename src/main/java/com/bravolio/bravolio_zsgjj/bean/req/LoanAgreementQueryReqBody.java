package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 查询：贷款协议 - 请求body
 */
public class LoanAgreementQueryReqBody extends CommonReqEntity {
    //贷款类型, 此字段使用大写字母的GD, 必填
    public String dklx = "G";
}
