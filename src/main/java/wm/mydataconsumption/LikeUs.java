/*
 * A fragment whose whole view is a WebView built afresh on each onCreateView call.
 */
package wm.mydataconsumption;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Shows the app's like-us page in a WebView.
 */
public class LikeUs extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		// The address comes from the like_us_url string resource, so it can change without
		// touching code.
		webView.loadUrl(getResources().getString(R.string.like_us_url));
		return webView;
	}
}
