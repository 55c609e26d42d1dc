/*
 * Draws solid dividers between list items and reserves room for them. getItemOffsets adds the
 * divider thickness below each item (HORIZONTAL) or to its right (VERTICAL), and onDraw paints a
 * rectangle into exactly that space. Both go through hasDivider, so the last item gets neither
 * space nor line unless drawAfterLast is set. The paint, orientation and thickness are fixed at
 * construction.
 */
package com.drasatec.webview02.activitys.adapters.decorations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线
 * orientation 为分割线方向：LinearLayoutManager.HORIZONTAL 画在每项下方的横线，VERTICAL 画在每项右侧的竖线
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    private final int mOrientation;
    private final int mDividerHeight;
    private final boolean mDrawAfterLast;

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor, boolean drawAfterLast) {
        // Only the two LinearLayoutManager constants are accepted, and any other value fails right
        // away at construction.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("orientation must be LinearLayoutManager.HORIZONTAL or VERTICAL");
        }
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mDrawAfterLast = drawAfterLast;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private boolean hasDivider(int position, RecyclerView.State state) {
        // Compares against the current item count, e.g. with 5 items position 4 gets no divider
        // unless mDrawAfterLast is true.
        return mDrawAfterLast || position != state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offset and the drawing below use the same test, so the painted line never lands
        // outside its reserved space.
        if (!hasDivider(parent.getChildAdapterPosition(view), state)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so the drawing cost follows the visible rows rather
        // than the adapter size.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent.getChildAdapterPosition(child), state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // The child's bottom plus its margin and translation keeps the line moving with
                // items during animations; it spans the parent's width inside its padding.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDividerHeight, mPaint);
            } else {
                // The same placement as above, turned sideways: the line starts at the child's
                // right edge and runs the parent's height inside its padding.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop(), left + mDividerHeight, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
