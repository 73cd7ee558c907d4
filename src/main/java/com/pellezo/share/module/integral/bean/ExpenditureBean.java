package com.pellezo.share.module.integral.bean;

/**
 * 积分支出
 */

public class ExpenditureBean {
}
