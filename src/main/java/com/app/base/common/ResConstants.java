/*
 * Shared constants: the divider colour resource from the base module's R, and the fixed link and
 * text that shares send.
 */
package com.app.base.common;

import com.app.base.R;

public class ResConstants {

    /**
     * Colour resource id of list dividers.
     */
    public static final int DIVIDER_COLOR = R.color.divider_color;

    /**
     * What an item's share shares: the app's link and one line about it.
     */
    public static final String SHARE_URL = "http://fapi.app.example/common/haibao/haibao.html";

    public static final String SHARE_DESCRIPTION = "推荐好友，轻松赚积分";
}
