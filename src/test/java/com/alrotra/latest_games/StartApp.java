/*
 * Starts WebServiceStub, launches the app, and waits until the ad ids from the services the launch
 * started are stored. It then passes a new messaging token and waits until the stub has recorded
 * at least two calls. Next it prints the menu's title and classes, each button label, the
 * more-apps button, the music state and the banner unit, then opens the more-apps sheet and prints
 * its entries once they load. The finally block stops the stub even when a wait or lookup fails.
 */
package com.alrotra.latest_games;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrotra.latest_games.util.MyAndroidFirebaseMsgService;
import com.alrotra.latest_games.util.RandomUtil;
import com.alrotra.latest_games.util.SharePrefrClass;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.WebServiceStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the web service stand-in on the
 * app's built-in address, launches the manifest's launcher activity through CallCardGameApplication
 * under Robolectric, and prints what the menu shows. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		WebServiceStub stub = new WebServiceStub(8085);
		try {
			Activity menu = MenuTest.launchApp().get();
			// Robolectric only records the services the menu started, so they are run here before
			// the wait on their results.
			WebServiceTest.runStartedServices();
			SharePrefrClass ads = new SharePrefrClass(menu);
			// Blocks until SharePrefrClass holds ids, so the banner line below can print the
			// stored id beside the one in use.
			WebServiceTest.waitFor(ads::isContains);
			// A new random token goes through the messaging service's onNewToken, the path a new
			// device token takes.
			Robolectric.setupService(MyAndroidFirebaseMsgService.class).onNewToken(RandomUtil.generate());
			// Runs three seconds of main looper time, so tasks posted with a delay also run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			// Printing starts only after the stub's call list holds at least two entries.
			WebServiceTest.waitFor(() -> stub.calls.size() >= 2);

			System.out.println("\n" + menu.getTitle() + ": " + menu.getClass().getSimpleName() + " through "
					+ menu.getApplication().getClass().getSuperclass().getSimpleName());
			for (int id : new int[]{R.id.match_card_game, R.id.find_card_game, R.id.d_game, R.id.settings, R.id.high_scores})
				System.out.println("  [" + ((Button) menu.findViewById(id)).getText() + "]");
			System.out.println("  more apps button: " + (menu.findViewById(R.id.more).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
			System.out.println("  music: " + (CallCardGameApplication.player.isPlaying() ? "playing" : "off"));
			// Takes the first child of the banner container as the AdView and prints the unit id
			// the screen set.
			AdView banner = (AdView) ((RelativeLayout) menu.findViewById(R.id.adViewBanner)).getChildAt(0);
			System.out.println("  banner ad unit: " + banner.getAdUnitId() + " (stored by the ad id service: " + ads.getAdvBannerId() + ")");

			menu.findViewById(R.id.more).performClick();
			RecyclerView apps = ShadowDialog.getLatestDialog().findViewById(R.id.rvAppNavigations);
			// The sheet's list fills after its own request returns, so the loop waits until it has
			// children.
			WebServiceTest.waitFor(() -> apps.getChildCount() > 0);
			for (int i = 0; i < apps.getChildCount(); i++)
				System.out.println("  more apps sheet: " + ((TextView) apps.getChildAt(i).findViewById(R.id.grid_text)).getText());
		} finally {
			stub.stop();
		}
	}
}
