/*
 * Lists payment methods and gives each one a Chinese display label.
 */
package com.weltazo.em;

public enum PaymentType {

    /**
     * 支付宝支付
     * */
    ALIPAY,

    /**
     * 微信支付
     * */
    WXPAY,

    /**
     * 银联支付
     * */
    UNIONPAY,

    /**
     * 财付通支付
     * */
    TENPAY,

    /**
     * 短信支付
     * */
    SMSPAY,

    /**
     * 苹果内购支付
     * */
    APPLE,

    /**
     * 其他支付方式
     * */
    OTHER;

    /**
     * OTHER and null both fall through to the generic label, because neither matches a branch.
     */
    public static String changeStr(PaymentType pt) {
        if (pt == ALIPAY) {
            return "支付宝支付";
        } else if (pt == WXPAY) {
            return "微信支付";
        } else if (pt == UNIONPAY) {
            return "银联支付";
        } else if (pt == TENPAY) {
            return "财付通支付";
        } else if (pt == SMSPAY) {
            return "短信支付";
        } else if (pt == APPLE) {
            return "苹果内购";
        }

        return "其他支付";
    }
}
