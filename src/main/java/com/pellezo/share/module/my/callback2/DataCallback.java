/*
 * Two-method callback: onSuccess gets the typed result, onFailure gets codeMessage.
 */
package com.pellezo.share.module.my.callback2;

import com.zhy.http.okhttp.utils.e;

public interface DataCallback<T> {
    void onSuccess(T backData);

    void onFailure(e codeMessage);
}
