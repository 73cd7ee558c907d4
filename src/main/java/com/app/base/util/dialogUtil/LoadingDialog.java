/*
 * A Dialog subclass whose constructor applies the theme and then sets the layout resource as its
 * content; showing and dismissing are left to the caller.
 */
package com.app.base.util.dialogUtil;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that shows the layout given, in the theme given.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int layout, int theme) {
        super(context, theme);
        setContentView(layout);
    }
}
