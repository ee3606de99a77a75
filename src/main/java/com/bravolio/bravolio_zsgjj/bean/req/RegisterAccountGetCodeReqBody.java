package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 注册账户获取验证码 - 请求body
 */
public class RegisterAccountGetCodeReqBody extends CommonReqEntity {
    public String pwd;
    public String name;
    public String yhm;
    public String sfz;
    public String yzm;
    public String pwd2;
    /**
     * Gson writes private fields too, so yhlb "10" and mmlx "2" are always sent.
     */
    private String yhlb = "10";
    public String sj;
    /**
     * Defaults to "01" (registration). Other code requests set their own entry from this list.
     */
    public String jylb = "01";//为空01：注册用户；02：密码重置; 04：修改手机号码; 05：查询短信验证码; 06：提取验证码使用; 07：还贷申请验证码使用; 08：贷款额度试算; 09：预约; 16：贷款证明查询
    private String mmlx = "2";//为空0：账号登陆密码:1：账号查询密码;2：手机登陆密码;3：手机查询密码


}
