// Stand-in for the support library's LinearLayoutManager (recyclerview-v7): the RecyclerView
// stand-in always lays its items out in a vertical line.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
