/*
 * Wraps one record in data, reusing the field shape of RecordBean.DataBean.
 */
package com.pellezo.share.module.record.bean;

/**
 * recommend/detail 的返回：一条推荐记录
 */
public class RecordDetailBean {

    private RecordBean.DataBean data;

    public RecordBean.DataBean getData() {
        return data;
    }
}
