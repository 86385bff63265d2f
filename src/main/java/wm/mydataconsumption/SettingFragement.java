/*
 * Settings screen shown inside SettingsActivity. It inflates the settings layout and mirrors the
 * saved notification-widget preference on a selectable image that acts as a checkbox. It also
 * handles taps on the other entries, which SettingsActivity forwards to its onClick. Each entry
 * either swaps in another fragment through the host activity, sends an email or share intent
 * through a chooser, or opens a rating dialog. Intents are checked with resolveActivity first, and
 * a toast is shown when no app can handle them.
 */
package wm.mydataconsumption;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import wm.mydataconsumption.ui.SettingPref;

public class SettingFragement extends Fragment {
	private ImageView checkBoxEmail;
	private ImageView checkBoxNotification;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.setting_view, null);
		checkBoxNotification = (ImageView) view.findViewById(R.id.btn_noti_check);

		// The image's selected state carries the on/off value, and it is seeded from SettingPref
		// before the listener is attached, so the first render matches the stored preference.
		checkBoxNotification.setSelected(SettingPref.isNotificationWidgetON(getActivity()));

		initChangeListener();
		return view;
	}

	/**
	 * Each tap flips the selected state, writes the new value to SettingPref, and then calls
	 * AlarmOpt.setNotificationWidget, so the stored value is already updated when that call runs.
	 */
	private void initChangeListener() {

		checkBoxNotification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkBoxNotification.setSelected(!checkBoxNotification.isSelected());
				SettingPref.setNotificationWidget(getActivity(), checkBoxNotification.isSelected());
				AlarmOpt.setNotificationWidget(getActivity());
			}
		});
		
	}

	/**
	 * Not attached as a listener here: SettingsActivity.onClick forwards clicks to it only while
	 * this fragment is the current page, and ids without a case are ignored.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.text_privacy_policy:
			addFragement(new PrivecyPolicy(), "Privacy Policy");
			break;
		case R.id.text_disclaimer:
			addFragement(new Disclaimer(), "Disclaimer");
			break;
		case R.id.text_support:

			// EXTRA_EMAIL takes a String array, so the single support recipient goes in a
			// one-element array; the message/rfc822 type limits the chooser to apps that handle
			// email.
			Intent i = new Intent(Intent.ACTION_SEND);
			String[] strAddress = new String[1];
			strAddress[0] = "support@mydataapp.example";
			i.putExtra(Intent.EXTRA_EMAIL, strAddress);
			i.putExtra(Intent.EXTRA_SUBJECT, "Report a problem");
			i.putExtra(Intent.EXTRA_TEXT,
					getResources().getString(R.string.app_name));
			i.setType("message/rfc822");
			if (i.resolveActivity(getActivity().getPackageManager()) != null) {
				startActivity(Intent.createChooser(i, "Send email"));
			} else {
				Toast.makeText(getActivity(), "No app to email", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.text_help:
			addFragement(new HelpList(), "Help");
			break;
		case R.id.text_aboutus:
			addFragement(new AboutUs(), "About Us");
			break;
		case R.id.text_contactus:
			addFragement(new ContactUs(), "Contact Us");
			break;
		case R.id.text_ourproduct:
			addFragement(new Products(), "Our Product");
			break;
		case R.id.text_rateus:
			showRateDialog(getActivity());
			break;
		case R.id.text_likeus:
			addFragement(new LikeUs(), "Like Us");
			break;
		case R.id.text_sharefriend:
			// Shares one plain-text line holding a store details URI built from this app's package
			// name.
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);

			String subtitle = "Checkout market://details?id=" + getActivity().getPackageName();
			String subject = "subject";
			String subject_title = "subject_title";
			sendIntent.putExtra(Intent.EXTRA_TEXT, subtitle);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			sendIntent.putExtra(Intent.EXTRA_TITLE, subject_title);
			sendIntent.setType("text/plain");
			if (sendIntent.resolveActivity(getActivity().getPackageManager()) != null) {
				startActivity(Intent.createChooser(sendIntent, "Share.."));
			} else {
				Toast.makeText(getActivity(), "No app to share", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Requires the host activity to be SettingsActivity; any other host throws ClassCastException
	 * at the cast.
	 */
	public void addFragement(Fragment fragment, String title) {
		((SettingsActivity) getActivity()).addFragement(fragment, title);
	}

	/**
	 * Static and taking any Context, so it can run without this fragment. The Rate button opens
	 * the store details page for the app's package name, while Cancel has an empty handler and
	 * only closes the dialog.
	 */
	public static void showRateDialog(final Context mContext) {

		final String APP_TITLE = mContext.getResources().getString(R.string.app_name);// App Name

		final String APP_RATING_MESSAGE = "If you enjoy using " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!";
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("Rate " + APP_TITLE);
		builder.setMessage(APP_RATING_MESSAGE).setPositiveButton("Rate", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
						+ mContext.getApplicationContext().getPackageName()));
				if (rate.resolveActivity(mContext.getPackageManager()) != null) {
					mContext.startActivity(rate);
				} else {
					Toast.makeText(mContext, "No app to rate", Toast.LENGTH_SHORT).show();
				}

			}
		}).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.create().show();
	}
	
}
