/*
 * Pairs yhhb with yhmc; toString returns only yhmc.
 */
package com.bravolio.bravolio_zsgjj.bean;

public class BankBean extends Entity {
    public String yhhb;
    public String yhmc;

    @Override
    public String toString() {
        return yhmc;
    }
}
