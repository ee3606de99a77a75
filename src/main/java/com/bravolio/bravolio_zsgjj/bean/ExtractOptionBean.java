/*
 * Pairs sxdm with sxmc; toString returns sxmc for display.
 */
package com.bravolio.bravolio_zsgjj.bean;

/**
 * Description: 提取原因 - bean
 */
public class ExtractOptionBean extends Entity {
    public String sxdm;
    public String sxmc;

    @Override
    public String toString() {
        return sxmc;
    }
}
