/*
 * Wraps the avatar-change response: data.head_pic holds the new picture address, and it is null if
 * the key is absent.
 */
package com.pellezo.share.module.my.bean;

/**
 * 修改头像的返回：新头像地址
 */
public class PersonalBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String head_pic;

        public String getHead_pic() {
            return head_pic;
        }
    }
}
