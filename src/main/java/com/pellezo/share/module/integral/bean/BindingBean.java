/*
 * Carries the Alipay binding result: data holds the bound account and its holder's name as
 * strings, read only through getters, and nothing here sets them.
 */
package com.pellezo.share.module.integral.bean;

/**
 * 绑定支付宝的返回
 */
public class BindingBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String extract_account;
        private String extract_name;

        public String getExtract_account() {
            return extract_account;
        }

        public String getExtract_name() {
            return extract_name;
        }
    }
}
