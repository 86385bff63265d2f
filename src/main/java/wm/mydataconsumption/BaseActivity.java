/*
 * Base for the app's screens: it requests the indeterminate progress feature and hides the
 * spinner, locks portrait, and gives the action bar a gradient background without the home icon.
 */
package wm.mydataconsumption;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

public class BaseActivity extends FragmentActivity {

	public static final int COLOR = Color.parseColor("#13bed1");

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must precede setContentView, so subclasses such as AppDetail call
		// super.onCreate first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.app_gradient));	
		getActionBar().setDisplayShowHomeEnabled(false);
		setProgressBarIndeterminateVisibility(false);
	}
}
