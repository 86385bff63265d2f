/*
 * Robolectric tests that reach the settings screen the way a user does, from the Home menu, and
 * check its notification toggle, its page navigation and its support, share and rate rows. Each
 * test resets the database and then opens a new SettingsActivity from the intent Home started.
 * Rows are tapped through tapRow, which idles the main looper and then reads the fragment left in
 * the container. Tests that use outside apps first check the no-app toast. They then register
 * handlers with addHandler, so the package manager can resolve the intent and a chooser or store
 * intent is started.
 */
package wm.mydataconsumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wm.mydataconsumption.TestSupport.context;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import wm.mydataconsumption.ui.HomeActivity;
import wm.mydataconsumption.ui.SettingPref;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Opened anew for each test by setUp, after the database reset.
	 */
	private SettingsActivity settings;

	@Before
	public void setUp() throws Exception {
		// Reset first, so the activities opened next get a new DBOpt with zeroed counters and no
		// rows left by an earlier test.
		TestSupport.freshDatabase();
		settings = openSettings();
	}

	/** Settings as a user opens it: the Home screen's menu. */
	static SettingsActivity openSettings() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The click only records the intent Home starts, and Settings is then built from that
		// intent, so it runs with exactly what Home sent.
		shadowOf(home).clickMenuItem(R.id.action_settings);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// Lets work posted during setup run before a test inspects the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	/** Taps a row of the settings list and returns the page it shows. */
	static Fragment tapRow(SettingsActivity settings, int row) {
		settings.findViewById(row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Whatever fragment R.id.container holds after the click and the idle is the page the row
		// showed.
		return settings.getFragmentManager().findFragmentById(R.id.container);
	}

	/**
	 * Adds an activity as a match for intents like this one, so the app's lookup finds a handler
	 * and starts an activity instead of showing a toast.
	 */
	private static void addHandler(Intent intent) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "example.handler";
		info.activityInfo.name = "example.handler.Main";
		shadowOf(context().getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void notificationToggleSavesItsStateAndOffCancelsTheNotification() throws Exception {
		ImageView toggle = settings.findViewById(R.id.btn_noti_check);
		// With a fresh database the widget notification starts on.
		assertTrue(toggle.isSelected());
		// Kept so the test can check that the toggle changes its image, not only its selected
		// flag.
		Drawable on = toggle.getDrawable().getCurrent();
		NotificationManager notices = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification can appear after background work, so poll until exactly one is showing.
		TestSupport.waitFor(() -> shadowOf(notices).size() == 1);
		toggle.performClick();
		assertFalse(toggle.isSelected());
		assertNotSame(on, toggle.getDrawable().getCurrent());
		// Turning it off must both save the setting and cancel the notification at once, since no
		// wait comes before the count check.
		assertFalse(SettingPref.isNotificationWidgetON(context()));
		assertEquals(0, shadowOf(notices).size());
		toggle.performClick();
		assertTrue(SettingPref.isNotificationWidgetON(context()));
		// Turning it back on posts the notification again, possibly later, hence the wait.
		TestSupport.waitFor(() -> shadowOf(notices).size() == 1);
	}

	@Test
	public void pagesOpenFromTheirRowsAndBackReturnsToSettings() {
		assertTrue(tapRow(settings, R.id.text_aboutus) instanceof AboutUs);
		assertEquals("About Us", settings.getActionBar().getTitle());
		// Back pops the page, and the list and its title come back once the looper idles.
		settings.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(settings.getFragmentManager().findFragmentById(R.id.container) instanceof SettingFragement);
		assertEquals("Settings", settings.getActionBar().getTitle());

		// Like Us is a WebView page that loads the URL kept in resources.
		Fragment likeUs = tapRow(settings, R.id.text_likeus);
		assertEquals(settings.getString(R.string.like_us_url),
				shadowOf((WebView) likeUs.getView()).getLastLoadedUrl());
		settings.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// The first back returned to the list, and with no page left to pop this one finishes the
		// activity.
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void supportAndShareUseAChooserOrSayThereIsNoApp() {
		// With no handler installed, both rows fall back to a toast.
		tapRow(settings, R.id.text_support);
		assertEquals("No app to email", ShadowToast.getTextOfLatestToast());
		tapRow(settings, R.id.text_sharefriend);
		assertEquals("No app to share", ShadowToast.getTextOfLatestToast());

		// The email type serves the support row and the plain-text type serves the share row.
		addHandler(new Intent(Intent.ACTION_SEND).setType("message/rfc822"));
		addHandler(new Intent(Intent.ACTION_SEND).setType("text/plain"));
		tapRow(settings, R.id.text_support);
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		// The email intent is not started directly but wrapped in a chooser under EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@mydataapp.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		tapRow(settings, R.id.text_sharefriend);
		Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Checkout market://details?id=wm.mydataconsumption", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateUsAsksThenOpensTheStorePageOrSaysThereIsNoStore() {
		tapRow(settings, R.id.text_rateus);
		// The row first asks in a dialog, and the store is only opened from the positive button.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate My Data Consumption", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No app to rate", ShadowToast.getTextOfLatestToast());
		// Without a store app nothing is started and only the toast is shown.
		assertEquals(null, shadowOf(settings).getNextStartedActivity());

		// A handler for this exact market URI lets the positive button start the view intent.
		addHandler(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=wm.mydataconsumption")));
		tapRow(settings, R.id.text_rateus);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(settings).getNextStartedActivity();
		assertEquals("market://details?id=wm.mydataconsumption", store.getDataString());
	}
}
