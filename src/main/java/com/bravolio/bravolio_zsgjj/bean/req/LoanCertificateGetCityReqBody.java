package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 购房贷款证明获取城市 - 请求body
 */
public class LoanCertificateGetCityReqBody extends CommonReqEntity {

    /**
     * Same key as ydksf in LoanCertificateApplyReqBody, so one province value fits both.
     */
    public String ydksf;  //贷款省份

}
