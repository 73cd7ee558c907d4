/*
 * Adds token to the shared profile fields by extending UserFlashBean.DataBean, so
 * UserInfoCache.saveProfile can store either response type.
 */
package com.pellezo.share.module.my.bean;

import com.pellezo.share.common.bean.UserFlashBean;

/**
 * 登录、第三方登录、绑定手机的返回：用户信息和 token
 */
public class UserBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends UserFlashBean.DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
