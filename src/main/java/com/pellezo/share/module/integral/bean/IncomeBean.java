package com.pellezo.share.module.integral.bean;

/**
 * 积分收入
 */

public class IncomeBean {
}
