/*
 * Spaces grid items in a RecyclerView of three columns below one leading item that gets no
 * offsets. Each item's column, found from its adapter position minus one, picks the side margins,
 * items in the first row also get a top margin, and every item gets a bottom margin.
 */
package cn.symetix.ysb.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallavia.base.utils.DisplayUtil;

public class KGridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount = 3;
    private int leftPadding;
    private int bottomPadding;

    public KGridSpacingItemDecoration(Context context) {
        leftPadding = DisplayUtil.dp2px(context, 12);
        bottomPadding = DisplayUtil.dp2px(context, 8);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        // the first adapter item gets no spacing
        if (position == 0) {
            return;
        }
        position--; // item position
        // For example, adapter position 5 becomes index 4, which is column 1, so it gets 6dp on
        // each side and 8dp at the bottom but no top margin, since 4 is not below spanCount.
        int column = position % spanCount;
        // Only columns 0 to 2 have cases, so any other spanCount needs matching cases here.
        switch (column) {
            case 0:
                outRect.left = leftPadding;
                outRect.right = 0;
                break;
            case 1:
                outRect.left = leftPadding / 2;
                outRect.right = leftPadding / 2;
                break;
            case 2:
                outRect.left = 0;
                outRect.right = leftPadding;
                break;
        }

        if (position < spanCount) {
            outRect.top = bottomPadding;
        }
        outRect.bottom = bottomPadding;
    }
}
