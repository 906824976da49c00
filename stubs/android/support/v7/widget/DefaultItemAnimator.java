// Stand-in for the support library's DefaultItemAnimator (recyclerview-v7): the RecyclerView
// stand-in shows its items without animation.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
