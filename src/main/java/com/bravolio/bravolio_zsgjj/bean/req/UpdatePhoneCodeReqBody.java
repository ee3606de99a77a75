package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 修改手机号码 - 请求body
 */
public class UpdatePhoneCodeReqBody extends CommonReqEntity {
    /**
     * "04" is the phone-change entry in the jylb list in RegisterAccountGetCodeReqBody.
     */
    public String jylb = "04";//固定值04
    public String yhlb = "10";//固定值10
    public String sj;//新手机号
    public String yzm;//短信验证码
    public String pwd;//登录密码

}
