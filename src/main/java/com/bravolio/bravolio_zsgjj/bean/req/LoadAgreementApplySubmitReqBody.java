package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 提交：贷款协议 - 请求body
 */
public class LoadAgreementApplySubmitReqBody extends CommonReqEntity {

    /**
     * This is the only field added to the inherited operation and sessionid.
     */
    public String lsh;//流水号, 合同签订的流水号
}
