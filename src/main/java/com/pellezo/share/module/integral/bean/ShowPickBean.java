/*
 * Holds the withdrawal page's account data: is_bind decides whether the single bind_info account
 * or the info list applies. Both use the same AccountBean shape of account plus name.
 */
package com.pellezo.share.module.integral.bean;

import java.util.List;

/**
 * 提现页面的账户信息：is_bind 1 已绑定（bind_info），2 使用提现记录（info）
 */
public class ShowPickBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This is an int, unlike the other fields, so when it is left unset it stays 0, which is
         * neither 1 nor 2.
         */
        private int is_bind;
        private AccountBean bind_info;
        private List<AccountBean> info;

        public int getIs_bind() {
            return is_bind;
        }

        public AccountBean getBind_info() {
            return bind_info;
        }

        public List<AccountBean> getInfo() {
            return info;
        }

        public static class AccountBean {
            private String account;
            private String name;

            public String getAccount() {
                return account;
            }

            public String getName() {
                return name;
            }
        }
    }
}
