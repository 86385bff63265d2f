/*
 * Hosts one settings page at a time in R.id.container and remembers the current fragment, so
 * clicks and Back both depend on it. Pages are swapped with replace and never added to the back
 * stack, so onBackPressed does the navigation itself: any sub-page returns to a new
 * SettingFragement, and the settings page closes the activity with a custom transition.
 */
package wm.mydataconsumption;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class SettingsActivity extends BaseActivity {

	Fragment fragment;
	TextView titleText;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setContentView(R.layout.setting_act);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		addFragement(new SettingFragement(), "Settings");
	}

	public void onClick(View v) {
		if (fragment != null && fragment instanceof SettingFragement) {
			((SettingFragement) fragment).onClick(v);
		}
	}

	public void addFragement(Fragment fragment, String title) {
		this.fragment = fragment;
		getActionBar().setTitle(title);
		FragmentTransaction ft = getFragmentManager().beginTransaction();

		ft.replace(R.id.container, fragment).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar Up button takes the same route as Back.
		if (item.getItemId() == android.R.id.home)
			onBackPressed();

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (!(fragment instanceof SettingFragement)) {
			addFragement(new SettingFragement(), "Settings");
		} else {
			finish();
			overridePendingTransition(R.anim.open_main, R.anim.close_next);
		}
	}
}
