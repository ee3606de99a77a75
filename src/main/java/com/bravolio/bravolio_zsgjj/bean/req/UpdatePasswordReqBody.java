/*
 * Carries oldpwd, pwd and pwd2, with mmlx preset to "0".
 */
package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 修改密码 - 请求body
 */
public class UpdatePasswordReqBody extends CommonReqEntity {
    public String oldpwd;
    public String pwd;
    public String pwd2;
    public String mmlx = "0";

}
