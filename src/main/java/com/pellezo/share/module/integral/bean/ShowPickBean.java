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
        private int is_bind;
        private BindInfoBean bind_info;
        private List<InfoBean> info;

        public int getIs_bind() {
            return is_bind;
        }

        public BindInfoBean getBind_info() {
            return bind_info;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public static class BindInfoBean {
            private String account;
            private String name;

            public String getAccount() {
                return account;
            }

            public String getName() {
                return name;
            }
        }

        public static class InfoBean {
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
