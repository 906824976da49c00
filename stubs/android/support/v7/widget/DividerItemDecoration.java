// Stand-in for the support library's DividerItemDecoration (recyclerview-v7): the RecyclerView
// stand-in draws no dividers.
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    public DividerItemDecoration(Context context, int orientation) {
    }
}
