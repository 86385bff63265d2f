/*
 * Tests each content page against a local ContentServer started on a temporary folder, into which
 * serve writes one JSON file per endpoint. The app's plain-http requests are steered to that
 * server through the JVM proxy properties, so whatever host the app names, the local server
 * answers. Each test starts from a fresh database and an open Settings screen, taps one row and
 * polls until the page's adapter fills.
 */
package wm.mydataconsumption;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static wm.mydataconsumption.TestSupport.waitFor;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Each page opened from Settings, filled by the content service stand-in with data written here. */
@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest {

	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private HttpServer server;
	private SettingsActivity settings;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshDatabase();
		// Port 0 lets the system pick a free port, which is read back from the server's address.
		server = ContentServer.start(data.getRoot(), 0);
		// Set before any page opens, so the page's request already goes to the local server.
		proxy(server.getAddress().getPort());
		settings = SettingsTest.openSettings();
	}

	@After
	public void tearDown() {
		server.stop(0);
		// Clearing the proxy keeps later tests in the same JVM from sending plain http to a
		// stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static void proxy(int port) {
		// These properties steer only http URLs; https requests would need the https.* properties.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	private void serve(String endpoint, String json) throws Exception {
		// The file is named after the endpoint plus .json and written as UTF-8, so non-ASCII
		// values arrive intact.
		Files.write(new File(data.getRoot(), endpoint + ".json").toPath(), json.getBytes("UTF-8"));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens a list page from its settings row and checks the first entry that the service gave. */
	private void assertFirstEntry(int settingsRow, String title, String text) throws Exception {
		Fragment page = SettingsTest.tapRow(settings, settingsRow);
		// Each page checked by this helper uses the AboutUsListView id, so one lookup serves them
		// all.
		ListView list = page.getView().findViewById(R.id.AboutUsListView);
		ListAdapter adapter = list.getAdapter();
		// The list fills only after the request comes back on the main thread, so the count is
		// polled rather than read once.
		waitFor(() -> adapter.getCount() > 0);
		// Passing null as the old view forces a fresh row, so the assertions see the adapter's own
		// binding.
		View row = adapter.getView(0, null, list);
		assertEquals(title, text(row, R.id.row_title));
		assertEquals(text, text(row, R.id.row_text));
	}

	private ExpandableListAdapter expandable(Fragment page, int id) throws Exception {
		ExpandableListAdapter adapter = ((ExpandableListView) page.getView().findViewById(id))
				.getExpandableListAdapter();
		waitFor(() -> adapter.getGroupCount() > 0);
		return adapter;
	}

	@Test
	public void aboutUsListsTheServiceEntries() throws Exception {
		serve("retrivedAboutUsByService", "{\"aboutUsList\":[{\"title\":\"Team\",\"description\":\"Who we are\"}]}");
		assertFirstEntry(R.id.text_aboutus, "Team", "Who we are");
	}

	@Test
	public void contactUsListsTheServiceEntries() throws Exception {
		serve("getContactUs", "{\"contactUsList\":[{\"contactType\":\"Email\",\"contactValue\":\"a@b.example\"}]}");
		assertFirstEntry(R.id.text_contactus, "Email", "a@b.example");
	}

	@Test
	public void disclaimerListsTheServiceEntries() throws Exception {
		serve("retrivedDisclaimerByService", "{\"returnStatus\":1,\"disclaimerData\":[{\"disclaimerTitle\":\"Figures\",\"disclaimertext\":\"Estimates\"}]}");
		assertFirstEntry(R.id.text_disclaimer, "Figures", "Estimates");
	}

	@Test
	public void privacyPolicyListsTheServiceEntries() throws Exception {
		// Here returnStatus is a string where the disclaimer test sends a number, so both forms
		// are exercised.
		serve("retrivedPolicyByService", "{\"returnStatus\":\"1\",\"policyData\":[{\"policyTitle\":\"Kept\",\"policyText\":\"On the phone\"}]}");
		assertFirstEntry(R.id.text_privacy_policy, "Kept", "On the phone");
	}

	@Test
	public void helpShowsCategoriesWithTheirHtmlSections() throws Exception {
		serve("getHelpList", "{\"catList\":[{\"categoryName\":\"Plan\",\"categoryDescription\":\"Your plan\","
				+ "\"secDTO\":[{\"sectionName\":\"Set it\",\"sectionDescription\":\"<b>Add Plan</b>\"}]}]}");
		ExpandableListAdapter help = expandable(SettingsTest.tapRow(settings, R.id.text_help), R.id.faqlist);
		// In the group view wv_description is a TextView holding the category text, while in a
		// child view the same id is a WebView holding the section's HTML.
		assertEquals("Plan", text(help.getGroupView(0, true, null, null), R.id.tv_title));
		assertEquals("Your plan", text(help.getGroupView(0, true, null, null), R.id.wv_description));
		View section = help.getChildView(0, 0, true, null, null);
		assertEquals("Set it", text(section, R.id.tv_title));
		// The HTML is checked as the exact string given to the WebView, as Robolectric renders
		// nothing.
		assertEquals("<b>Add Plan</b>", shadowOf((WebView) section.findViewById(R.id.wv_description)).getLastLoadData().data);
	}

	@Test
	public void faqWorksInAFragmentActivityOfTheApp() throws Exception {
		serve("getFAQList", "{\"catList\":[{\"categoryName\":\"Usage\",\"categoryDescription\":\"Counting\",\"secDTO\":[]}]}");
		FagList faq = new FagList();
		// FagList goes straight into Settings' container with commitNow, so its view exists before
		// the adapter is read.
		settings.getSupportFragmentManager().beginTransaction().replace(R.id.container, faq).commitNow();
		ExpandableListAdapter adapter = expandable(faq, R.id.faqlist);
		assertEquals("Usage", text(adapter.getGroupView(0, false, null, null), R.id.tv_title));
		// An empty secDTO array gives a group with no children.
		assertEquals(0, adapter.getChildrenCount(0));
	}

	@Test
	public void ourProductsShowLogosDetailsSnapshotsAndTheReviewLink() throws Exception {
		// The launcher icon is copied in as logo.png, so the proxied logo and snapshot requests
		// get a real image back.
		Files.copy(new File("src/main/res/drawable/ic_launcher.png").toPath(), data.newFile("logo.png").toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		serve("retrivedProductByService", "{\"product\":[{\"name\":\"Watch\",\"subTitle\":\"Tools\",\"description\":\"Battery\","
				+ "\"logoUrl\":\"http://cdn.example/logo.png\",\"followUpLink\":\"market://details?id=example.watch\","
				+ "\"snapImageData\":[{\"id\":1,\"snap_path_img\":\"http://cdn.example/logo.png\"}]}]}");
		ExpandableListAdapter products = expandable(SettingsTest.tapRow(settings, R.id.text_ourproduct), R.id.products);
		ViewGroup parent = (ViewGroup) settings.findViewById(R.id.container);
		View group = products.getGroupView(0, false, null, parent);
		assertEquals("Watch", text(group, R.id.AppName));
		ImageView logo = group.findViewById(R.id.LogoImage);
		// The logo loads asynchronously, so the test waits for the ImageView to receive a
		// drawable.
		waitFor(() -> logo.getDrawable() != null);

		View detail = products.getChildView(0, 0, true, null, parent);
		assertEquals("Tools", text(detail, R.id.SubTitle));
		assertEquals("Battery", text(detail, R.id.Description));
		// One snapImageData entry gives exactly one snapshot view.
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.LinearLayoutView)).getChildCount());
		// SnapShot and Detail switch between the snapshot scroll view and the description, one
		// visible while the other is gone.
		detail.findViewById(R.id.SnapShot).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ScrollView).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.Description).getVisibility());
		detail.findViewById(R.id.Detail).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.Description).getVisibility());
		detail.findViewById(R.id.Review).performClick();
		// Robolectric records the started activity instead of launching it, so its data can be
		// checked against followUpLink.
		Intent review = shadowOf(settings).getNextStartedActivity();
		assertEquals("market://details?id=example.watch", review.getDataString());
	}

	@Test
	public void anUnreachableServiceIsToldInAToast() throws Exception {
		server.stop(0);
		// A socket bound to port 0 and closed at once leaves a port with nothing listening, so the
		// proxied request fails at connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			proxy(closed.getLocalPort());
		}
		SettingsTest.tapRow(settings, R.id.text_aboutus);
		String unavailable = settings.getString(R.string.WSMBAvailable);
		// The failed request reaches the page as the WSMBAvailable text, which is expected as the
		// latest toast.
		waitFor(() -> unavailable.equals(ShadowToast.getTextOfLatestToast()));
	}
}
