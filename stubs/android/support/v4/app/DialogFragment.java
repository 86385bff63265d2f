// Stand-in for the support library's DialogFragment: the framework's android.app.DialogFragment,
// which allows a non-static inner fragment at targetSdk 25 and below.
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {
}
