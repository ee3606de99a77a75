package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 贷款人信息 - 请求body
 */
public class GetLoanPersonInfoReqBody extends CommonReqEntity {

    /**
     * sf, zdrzjhm and ydkzx have no default. Only yhlb is preset.
     */
    public String sf;
    public String zdrzjhm;
    public String yhlb = "10";//固定值为10

    public String ydkzx;//月贷款总现

}
