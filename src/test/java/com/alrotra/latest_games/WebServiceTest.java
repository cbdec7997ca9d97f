/*
 * Robolectric tests for the app's web-service features, each run against a fresh local
 * WebServiceStub whose recorded calls are the evidence. A test points ClsCommon's static service
 * URLs at the stub, drives screens, dialogs and the messaging service, then asserts on both the UI
 * and the posted fields. Network replies come back on real background threads, so waitFor
 * alternates real sleeps with advancing Robolectric's paused main looper until the result lands.
 * runStartedServices does the system's part of running any services the app started, which is how
 * click reports and ad-id fetches reach the stub.
 */
package com.alrotra.latest_games;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrotra.latest_games.activity.DGameActivity;
import com.alrotra.latest_games.activity.FindGameActivity;
import com.alrotra.latest_games.activity.HighScoresActivity;
import com.alrotra.latest_games.activity.MatchGameActivity;
import com.alrotra.latest_games.activity.SelectGameActivity;
import com.alrotra.latest_games.activity.SettingsActivity;
import com.alrotra.latest_games.util.ClsCommon;
import com.alrotra.latest_games.util.MyAndroidFirebaseMsgService;
import com.alrotra.latest_games.util.SharePrefrClass;
import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubs.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 to 12, against the web service stand-in of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

	/**
	 * One server per test, so the calls list only ever holds what the current test caused.
	 */
	WebServiceStub stub;

	@Before
	public void startStub() throws Exception {
		// Port 0 lets the system choose a free port, so runs never collide with each other or with
		// a server already on 8085. baseUrl then reports the chosen port.
		stub = new WebServiceStub(0);
		// Set before any activity is built so that requests made during setup already go to this
		// test's server. The path segment is what the stub's switch matches on.
		ClsCommon.WEBSERVICE_URL = stub.baseUrl() + "DeviceService/";
		ClsCommon.WEBSERVICE_APPS_URL = stub.baseUrl() + "AppService/";
	}

	@After
	public void stopStub() {
		// A delay of 0 closes the server at once, freeing the port for the next test.
		stub.stop();
	}

	/** Lets the app's clock and its background work run until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		// The limit is in wall time, not in Robolectric's clock, because background HTTP threads
		// run in real time.
		long end = System.currentTimeMillis() + 120_000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				// The real sleep lets background threads finish. idleFor then moves the main
				// looper's clock by 100 ms and runs what is due, so posted results and delayed
				// callbacks fire. The app's clock therefore runs about ten times faster than real
				// time while waiting.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Android's part: runs each service that the app started, as the system would. */
	@SuppressWarnings("unchecked")
	static void runStartedServices() throws Exception {
		Intent intent;
		// getNextStartedService removes each queued intent, so the loop also drains services
		// started by the services it has just run. Each one is built from its component's class
		// name and given one startCommand (flags 0, startId 1).
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent)
					.create().startCommand(0, 1);
	}

	private List<Map<String, String>> calls(String method) {
		// Only the end of the path is compared, so a method is found whatever service segment
		// precedes it. Results keep arrival order because the stub appends each call as it is
		// received.
		return stub.calls.stream().filter(c -> c.get("method").endsWith("/" + method)).collect(Collectors.toList());
	}

	@Test
	public void moreAppsListsTheServiceAppsAndReportsATap() throws Exception {
		SelectGameActivity menu = Robolectric.buildActivity(SelectGameActivity.class).setup().get();
		menu.findViewById(R.id.more).performClick();
		// The More button opens a dialog, and its list only gets an adapter once the app-list
		// reply has arrived.
		RecyclerView apps = ShadowDialog.getLatestDialog().findViewById(R.id.rvAppNavigations);
		waitFor(() -> apps.getAdapter() != null);
		assertEquals(3, ((GridLayoutManager) apps.getLayoutManager()).getSpanCount());
		assertEquals(4, apps.getAdapter().getItemCount());
		// skip(1) passes over the "method" entry the stub always puts first. Map.Entry's toString
		// gives "key=value", so this checks both the name and the value of the first posted field.
		assertEquals("AppID=225", calls("getAPPList").get(0).entrySet().stream().skip(1).findFirst().get().toString());
		// Rows exist only after layout; index 1 is the second app in the stub's list.
		waitFor(() -> apps.getChildCount() > 1);
		assertEquals("Memory Cards", ((TextView) apps.getChildAt(1).findViewById(R.id.grid_text)).getText().toString());

		apps.getChildAt(1).findViewById(R.id.imgView).performClick();
		assertEquals("market://details?id=com.example.memorycards",
				shadowOf(menu).getNextStartedActivity().getDataString());
		// Runs the services the tap started; their post arrives on a background thread, hence the
		// wait.
		runStartedServices();
		waitFor(() -> !calls("InsertAppClick").isEmpty());
		Map<String, String> click = calls("InsertAppClick").get(0);
		assertEquals("302", click.get("ClickedAppID"));
		// An empty type marks a tap in the app list; the push-notification test expects
		// "Notification" here instead.
		assertEquals("", click.get("type"));
		assertEquals("225", click.get("AppID"));
	}

	@Test
	public void moreAppsShowsTheNoConnectionToastOnAnErrorAnswer() {
		// No case in the stub matches this path, so it answers its error marker and the app falls
		// back to the no-connection toast.
		ClsCommon.WEBSERVICE_APPS_URL = stub.baseUrl() + "UnknownService/";
		SelectGameActivity menu = Robolectric.buildActivity(SelectGameActivity.class).setup().get();
		menu.findViewById(R.id.more).performClick();
		// The latest toast text stays null until a toast is shown.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Internet connection not available. Please try again later.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMenuRegistersThePushTokenThreeSecondsAfterItStarts() throws Exception {
		// The screen turns: the first menu is destroyed and a new one takes its place; both register.
		Robolectric.buildActivity(SelectGameActivity.class).setup().recreate();
		Robolectric.setupService(MyAndroidFirebaseMsgService.class).onNewToken("token-123");
		// Moves the clock past the three-second delay so that both delayed registrations are
		// posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> calls("InsertDeviceID").size() == 2);
		// Only the menu on screen takes the token.
		List<Map<String, String>> registrations = calls("InsertDeviceID").stream()
				.filter(c -> "token-123".equals(c.get("DeviceID"))).collect(Collectors.toList());
		// Exactly one of the two calls carries the new token; the other posts some other DeviceID.
		assertEquals(1, registrations.size());
		Map<String, String> registration = registrations.get(0);
		assertEquals("Android", registration.get("DeviceType"));
		assertEquals("225", registration.get("AppID"));
	}

	/**
	 * The JSON travels under the "message" key of the RemoteMessage's data bundle.
	 */
	private static Bundle push(String json) {
		Bundle data = new Bundle();
		data.putString("message", json);
		return data;
	}

	@Test
	public void aPushMessageShowsANotificationThatOpensTheAppLinkAndIsReported() throws Exception {
		MyAndroidFirebaseMsgService service = Robolectric.setupService(MyAndroidFirebaseMsgService.class);
		// The image URL points at the stub's /images/app.png, so the image download during
		// notification building also stays local.
		service.onMessageReceived(new RemoteMessage(push("{\"Title\":\"New game\",\"Description\":\"Try it\","
				+ "\"ImageURL\":\"" + stub.baseUrl() + "images/app.png\",\"NotificationID\":\"77\","
				+ "\"AppURL\":\"https://play.google.com/store/apps/details?id=com.example.rummy&hl=en\"}")));
		// A newer message must not change what the first notification opens.
		service.onMessageReceived(new RemoteMessage(push("{\"Title\":\"Newer\",\"Description\":\"\",\"ImageURL\":\"\","
				+ "\"NotificationID\":\"78\",\"AppURL\":\"https://example.com/newer\"}")));
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up under 77, the message's NotificationID, which is why the
		// second message (78) cannot replace it.
		Notification notification = shadowOf(manager).getNotification(77);
		assertEquals("New game", shadowOf(notification).getContentTitle().toString());
		assertEquals("Try it", shadowOf(notification).getContentText().toString());

		// A tap is imitated by starting the menu with the last intent saved in the notification's
		// PendingIntent.
		Intent[] tapped = shadowOf(notification.contentIntent).getSavedIntents();
		Activity menu = Robolectric.buildActivity(SelectGameActivity.class, tapped[tapped.length - 1]).setup().get();
		assertEquals("market://details?id=com.example.rummy", shadowOf(menu).getNextStartedActivity().getDataString());
		runStartedServices();
		waitFor(() -> !calls("InsertAppClick").isEmpty());
		// For a push, ClickedAppID is the NotificationID, not an app id.
		assertEquals("77", calls("InsertAppClick").get(0).get("ClickedAppID"));
		assertEquals("Notification", calls("InsertAppClick").get(0).get("type"));
	}

	@Test
	public void aPushLinkOutsideTheStoreOpensAsItIsAndAMessageMissingAKeyShowsNothing() {
		// This builds by hand the intent that a notification tap would deliver. The extras are
		// spelled exactly as the app reads them, "NotiticationPage" included.
		Intent tapped = new Intent(RuntimeEnvironment.getApplication(), SelectGameActivity.class)
				.putExtra("From", "NotiticationPage")
				.putExtra("NotificationJSONObject", "{\"NotificationID\":\"5\",\"AppURL\":\"https://example.com/news\"}");
		Activity menu = Robolectric.buildActivity(SelectGameActivity.class, tapped).setup().get();
		Intent opened = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// A link outside the store is opened with ACTION_VIEW, unchanged.
		assertEquals("https://example.com/news", opened.getDataString());

		MyAndroidFirebaseMsgService service = Robolectric.setupService(MyAndroidFirebaseMsgService.class);
		// This message has no ImageURL key, and no notification at all is posted.
		service.onMessageReceived(new RemoteMessage(push("{\"Title\":\"T\",\"Description\":\"D\",\"NotificationID\":\"8\",\"AppURL\":\"\"}")));
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	private static String bannerId(Activity screen) {
		RelativeLayout banner = screen.findViewById(R.id.adViewBanner);
		// The screen adds its AdView as the first child of the banner container.
		return ((AdView) banner.getChildAt(0)).getAdUnitId();
	}

	@Test
	public void adIdsFromTheServiceTakePriorityAndBackReturnsToTheMenu() throws Exception {
		// Before any service reply is stored, a screen falls back to the built-in
		// ClsCommon.ADV_BANNER_ID.
		assertEquals(ClsCommon.ADV_BANNER_ID, bannerId(Robolectric.buildActivity(SettingsActivity.class).setup().get()));
		Robolectric.buildActivity(SelectGameActivity.class).setup();
		// The menu's start queues the ad-id fetch service; running it makes the
		// getAdvertisementIDs post.
		runStartedServices();
		SharePrefrClass stored = new SharePrefrClass(RuntimeEnvironment.getApplication());
		// isContains turns true once the fetched ids have been written to the stored preferences.
		waitFor(stored::isContains);
		// This is the BannerID value the stub serves from its properties.
		assertEquals("ca-app-pub-3940256099942544/9214589741", stored.getAdvBannerId());

		Class<?>[] screens = {SettingsActivity.class, HighScoresActivity.class, MatchGameActivity.class,
				FindGameActivity.class, DGameActivity.class};
		// Every screen is built after the ids were stored, so each must show the stored id. Back
		// must start SelectGameActivity and finish the screen.
		for (Class<?> type : screens) {
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) type).setup().get();
			assertEquals(stored.getAdvBannerId(), bannerId(screen));
			screen.onBackPressed();
			assertEquals(SelectGameActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			assertTrue(screen.isFinishing());
		}
	}
}
