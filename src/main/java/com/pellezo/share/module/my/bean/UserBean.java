package com.pellezo.share.module.my.bean;

/**
 * 登录、第三方登录、绑定手机的返回：用户信息和 token
 */
public class UserBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;
        private String nickname;
        private String head_pic;
        private String mobile;
        private String sex;
        private String is_company;
        private String check_status;
        private String refuse_reason;

        public String getToken() {
            return token;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public String getMobile() {
            return mobile;
        }

        public String getSex() {
            return sex;
        }

        public String getIs_company() {
            return is_company;
        }

        public String getCheck_status() {
            return check_status;
        }

        public String getRefuse_reason() {
            return refuse_reason;
        }
    }
}
