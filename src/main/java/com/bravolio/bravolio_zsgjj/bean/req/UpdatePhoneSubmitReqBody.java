/*
 * Carries newsj, pwd and yzm, all null until set.
 */
package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 修改手机号码提交 - 请求body
 */
public class UpdatePhoneSubmitReqBody extends CommonReqEntity {
    public String newsj;
    public String pwd;
    public String yzm;

}
