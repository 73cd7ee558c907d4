/*
 * A RecyclerView decoration that reserves space below each row and paints a filled rectangle
 * there. getItemOffsets and onDraw both ask isLast, so the last adapter item gets neither space
 * nor line. The paint, height and inset are fixed in the constructor.
 */
package com.app.base.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given height and colour under every row but the last, inset by the given amount
 * at both ends. Draws for vertical lists (orientation 0), the only kind the app passes.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private int height;
    private int inset;
    private Paint paint;

    public DividerItemDecoration(Context context, int orientation, int height, int inset, int colour) {
        this.height = height;
        this.inset = inset;
        paint = new Paint();
        paint.setColor(colour);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, making room of height pixels for the line under the row;
        // the last item gets none, so no line trails the list.
        if (isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line spans the list's inner width less the inset at each side.
        int left = parent.getPaddingLeft() + inset;
        int right = parent.getWidth() - parent.getPaddingRight() - inset;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just under the child's bottom margin and follows its translationY,
            // so it moves with the row during item animations.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + height, paint);
        }
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        // A child with no adapter position gives -1, which matches only when the item count is 0.
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }
}
