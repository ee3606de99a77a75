/*
 * Carries a single string field, sjhm, from the phone update response.
 */
package com.bravolio.bravolio_zsgjj.bean.res;

import com.bravolio.bravolio_zsgjj.bean.Entity;

/**
 * 手机号信息修改
 */
public class UpdatePhoneInfoResBody extends Entity{

    public String sjhm;
}
