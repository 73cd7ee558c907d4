/*
 * Builds a bottom sheet dialog entirely in code. init creates the dialog, the white item column
 * and the cancel row; addSheetItem only records items in a list; show rebuilds the item rows from
 * that list each time and then shows the dialog. The setters act on the dialog or cancel row that
 * init creates, so they must be called after init. Every row is 48dp high with centred 16sp text.
 */
package com.app.base.util.dialogUtil;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.R;
import com.app.base.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of items at the bottom of the screen with a cancel row under them. Call init() first;
 * the items added are laid out by show(). A tap on an item dismisses the sheet, then calls its
 * listener with the item's place counting from 1.
 */
public class ActionSheetDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout itemLayout;
    private TextView cancelText;
    /**
     * Items in the order added; the list is kept across show calls, so an item added later appears
     * on the next show.
     */
    private List<SheetItem> sheetItems = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog init() {
        // 8dp serves as the sheet's outer padding and as the gap between the item column and the
        // cancel row.
        int padding = DensityUtils.dpToPx(context, 8);

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setPadding(padding, padding, padding, padding);

        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setBackgroundColor(Color.WHITE);
        rootLayout.addView(itemLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelText = createRow("取消", SheetItemColor.MAIN_BACK.getColor());
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog; no item listener is called.
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 48));
        cancelParams.topMargin = padding;
        rootLayout.addView(cancelText, cancelParams);

        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootLayout);
        Window window = dialog.getWindow();
        // A transparent window background lets the root padding show as a margin around the white
        // rows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full width and bottom gravity pin the sheet to the bottom edge; the height wraps its
        // rows.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog setCancelTextColor(int color) {
        cancelText.setTextColor(color);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItems.add(new SheetItem(text, color, listener));
        return this;
    }

    public ActionSheetDialog show() {
        // Clearing old rows first stops a second show from duplicating every item.
        itemLayout.removeAllViews();
        for (int i = 0; i < sheetItems.size(); i++) {
            // Counts from 1: the first item added gives 1, the third gives 3.
            final int which = i + 1;
            final SheetItem item = sheetItems.get(i);
            // A 1px divider goes before every item but the first, so n items get n-1 dividers.
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
                itemLayout.addView(divider, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView textView = createRow(item.name, item.color.getColor());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so a listener that opens
                    // another dialog does so with this one already closed.
                    dialog.dismiss();
                    // A null listener is allowed; the tap then only closes the sheet.
                    if (item.listener != null) {
                        item.listener.onItemClick(which);
                    }
                }
            });
            itemLayout.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 48)));
        }
        dialog.show();
        return this;
    }

    private TextView createRow(String text, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.WHITE);
        return textView;
    }

    public interface OnSheetItemClickListener {
        /**
         * @param which the item's place in the sheet, counting from 1
         */
        void onItemClick(int which);
    }

    public enum SheetItemColor {
        /**
         * The only colour, an opaque dark grey in ARGB; init also uses it for the cancel row.
         */
        MAIN_BACK(0xFF333333);

        private int color;

        SheetItemColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    /**
     * Holds an item's text, colour and listener until show turns it into a row.
     */
    private static class SheetItem {
        String name;
        SheetItemColor color;
        OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }
}
