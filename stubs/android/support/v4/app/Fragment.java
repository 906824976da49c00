// Stand-in for the support library's Fragment (support-v4): the platform's own Fragment, which has
// every member the project calls.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
