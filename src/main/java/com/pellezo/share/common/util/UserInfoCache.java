/*
 * Keeps the signed-in user's profile in SPUtils under fixed keys. The login path writes the token
 * and then the profile, the refresh path writes only the profile, and clearUser removes every key
 * that either path writes. Both saveUser overloads share saveProfile, which works because
 * UserBean.DataBean extends UserFlashBean.DataBean.
 */
package com.pellezo.share.common.util;

import com.app.base.util.SPUtils;
import com.pellezo.share.common.bean.UserFlashBean;
import com.pellezo.share.module.my.bean.UserBean;

/**
 * 当前用户信息的本地存储（SPUtils）
 * check_status："-1" 未提交认证，"0" 审核中，"1" 已通过，"2" 未通过
 */
public class UserInfoCache {

    public static void saveUser(UserBean userBean) {
        // The token is written first, so a null getData() throws here before any key is stored.
        SPUtils.put("token", userBean.getData().getToken());
        saveProfile(userBean.getData());
    }

    /**
     * 刷新的返回不带 token，保留已存的 token
     */
    public static void saveUser(UserFlashBean userFlashBean) {
        saveProfile(userFlashBean.getData());
    }

    /**
     * Each field maps to one key, so a later save of either kind overwrites all seven values in
     * place.
     */
    private static void saveProfile(UserFlashBean.DataBean data) {
        SPUtils.put("nickname", data.getNickname());
        SPUtils.put("head_pic", data.getHead_pic());
        SPUtils.put("mobile", data.getMobile());
        SPUtils.put("sex", data.getSex());
        SPUtils.put("is_company", data.getIs_company());
        SPUtils.put("check_status", data.getCheck_status());
        SPUtils.put("refuse_reason", data.getRefuse_reason());
    }

    /**
     * 退出登录：清除后 isLoggedIn() 为 false
     */
    public static void clearUser() {
        SPUtils.remove("token");
        SPUtils.remove("nickname");
        SPUtils.remove("head_pic");
        SPUtils.remove("mobile");
        SPUtils.remove("sex");
        SPUtils.remove("is_company");
        SPUtils.remove("check_status");
        SPUtils.remove("refuse_reason");
    }
}
