/*
 * Two int flags, one for each payment way; as ints they default to 0, so a way that is never set
 * reads 0 rather than 1.
 */
package cn.torsalio.jiaxiao.api.model;

/**
 * Which payment ways are offered; 1 means offered.
 */
public class PayStyle {

    private int wxPay;
    private int bankPay;

    public int getWxPay() {
        return wxPay;
    }

    public void setWxPay(int wxPay) {
        this.wxPay = wxPay;
    }

    public int getBankPay() {
        return bankPay;
    }

    public void setBankPay(int bankPay) {
        this.bankPay = bankPay;
    }
}
