/*
 * Shows a single-choice dialog of the identity types, labelled through DisplayUtils, with the
 * current type checked, and hands the picked code to the listener.
 */
package com.pellezo.share.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 身份类型选择：个人（"1"）、公司（"2"）
 */
public class IdentityTypeDialog {

    private static final String[] TYPES = new String[]{"1", "2"};

    public void show(Activity activity, String currentType, final OnTypeSelectedListener listener) {
        String[] names = new String[TYPES.length];
        // -1 leaves no row checked when currentType is null or not one of the codes.
        int checked = -1;
        for (int i = 0; i < TYPES.length; i++) {
            names[i] = DisplayUtils.getIdentityName(TYPES[i]);
            if (TYPES[i].equals(currentType)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle("身份类型")
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing on the tap makes the pick final, with no confirm button.
                        dialog.dismiss();
                        // which is the row index, so it maps back to the code at the same place in
                        // TYPES: row 1 gives "2".
                        listener.onSelected(TYPES[which]);
                    }
                })
                .show();
    }

    public interface OnTypeSelectedListener {
        void onSelected(String type);
    }
}
