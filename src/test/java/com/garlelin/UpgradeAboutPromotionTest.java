/*
 * Robolectric tests cover the ad-free offer, the about screen, the launch message and the
 * promotion prompt, each by launching activities and reading preferences, dialogs, toasts and
 * started intents. The upgrade test follows the noAds launch counter that a successful share sets
 * and each MainActivity launch lowers. The promotion tests start StubServer, seed the publish_app
 * launch count and first-launch time, and let prompt() wait on the real network answer before
 * reading the dialog it leads to. Button clicks go through click so the looper runs and the dialog
 * must close.
 */
package com.garlelin;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.facebook.share.Sharer;
import com.firebase.ShowMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeAboutPromotionTest {
    /**
     * All tests share this application, so started intents, preferences and dialogs are read
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds launch_count and date_first_launch, the figures the promotion prompt is judged on.
     */
    private final SharedPreferences publish = app.getSharedPreferences("publish_app", 0);

    @Test
    public void upgradeOpensTheStoreAndOnlyADeliveredShareHidesAdsFor30Launches() {
        Upgrade upgrade = Robolectric.buildActivity(Upgrade.class).setup().get();
        // The first button only opens the store page through an ACTION_VIEW intent.
        upgrade.findViewById(R.id.ripplebutton).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.garlelin", store.getDataString());

        // The second button hides bubble2, but ads stay on and no dialog opens until a share is
        // actually delivered.
        upgrade.findViewById(R.id.ripplebutton2).performClick();
        assertEquals(View.GONE, upgrade.findViewById(R.id.bubble2).getVisibility());
        SharedPreferences prefs = app.getSharedPreferences(Setting.filename, 0);
        assertFalse(prefs.contains("noAds"));
        assertNull(ShadowDialog.getLatestDialog());

        // Calling the share callback's onSuccess stands for a delivered share; it grants 30
        // launches without ads and asks for a restart through a dialog.
        upgrade.callbackManager.callback.onSuccess(new Sharer.Result());
        assertEquals(30, prefs.getInt("noAds", 0));
        AlertDialog restart = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(restart.isShowing());
        click(restart, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(upgrade.isFinishing());

        // Each launch counts down one: 30 becomes 29, and ads stay hidden.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(MainActivity.showAds);
        assertEquals(29, prefs.getInt("noAds", 0));
        // Starting from 1, one more launch still hides ads and the launch after it shows them.
        prefs.edit().putInt("noAds", 1).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(MainActivity.showAds);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(MainActivity.showAds);
    }

    @Test
    public void aboutItemOpensShowMessage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.about));
        ShowMessage about = showMessage();
        assertEquals(app.getString(R.string.app_name), text(about, R.id.appname));
        assertEquals("1.0", text(about, R.id.appversion));
        assertTrue(text(about, R.id.showtext).startsWith("An alarm clock."));
    }

    @Test
    public void aDataExtraAtLaunchIsShownByShowMessage() {
        // A "data" extra in the launch intent is passed on unchanged to ShowMessage as its text.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("data", "New tones are here")).setup();
        assertEquals("New tones are here", text(showMessage(), R.id.showtext));
    }

    @Test
    public void promotionPromptShowsOnceTheServedFiguresAreReached() throws Exception {
        StubServer server = StubServer.start();
        try {
            // With 4 launches stored and a first launch 4 days ago, this launch counts as the
            // fifth and must bring the prompt.
            publish.edit().putLong("launch_count", 4).putLong("date_first_launch", daysAgo(4)).commit();
            AlertDialog prompt = prompt();
            assertEquals("Visit Example Clock", ((TextView) prompt.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
            assertEquals(AppPublisher.desc, ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
            // Neutral keeps the count this launch reached, 5, so the prompt may come back later.
            click(prompt, DialogInterface.BUTTON_NEUTRAL);
            assertEquals("Thank You", ShadowToast.getTextOfLatestToast());
            assertEquals(5, publish.getLong("launch_count", 0));

            // Negative sets the count to -20, and the very next launch shows no prompt.
            click(prompt(), DialogInterface.BUTTON_NEGATIVE);
            assertEquals("Thanks for Choose Our Application", ShadowToast.getTextOfLatestToast());
            assertEquals(-20, publish.getLong("launch_count", 0));
            assertNull(prompt());

            publish.edit().putLong("launch_count", 4).commit();
            // Positive also sets -20 and opens the store entry that the server named.
            click(prompt(), DialogInterface.BUTTON_POSITIVE);
            assertEquals(-20, publish.getLong("launch_count", 0));
            assertEquals("market://details?id=com.example.clock", shadowOf(app).getNextStartedActivity().getDataString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void promotionPromptWaitsForBothFigures() throws Exception {
        StubServer server = StubServer.start();
        try {
            // Ten days but only 3 launches once counted gives no prompt; the count still goes up
            // by one.
            publish.edit().putLong("launch_count", 2).putLong("date_first_launch", daysAgo(10)).commit();
            assertNull(prompt());
            assertEquals(3, publish.getLong("launch_count", 0));
            // Ten launches within 2 days gives no prompt either, so both figures must be reached.
            publish.edit().putLong("launch_count", 9).putLong("date_first_launch", daysAgo(2)).commit();
            assertNull(prompt());
        } finally {
            server.stop();
        }
    }

    private static long daysAgo(int days) {
        // The 24L makes the product long; in int arithmetic 25 days of milliseconds already
        // overflows. For 4 days this subtracts 345,600,000 ms.
        return System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
    }

    /** Launches the app and waits for the promotion answer; the prompt it shows, or null. */
    private AlertDialog prompt() throws InterruptedException {
        // Clearing the shown dialogs and desc first lets a null result mean this launch showed no
        // prompt.
        ShadowDialog.reset();
        AppPublisher.desc = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        // desc is set when the answer arrives off the main thread; up to 200 polls of 50 ms give
        // 10 s of real time, and each idle delivers any posted work.
        for (int i = 0; i < 200 && AppPublisher.desc == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Failing here means no answer came, so a timeout is never read as "no prompt".
        assertEquals("A sample app offered by the local stand-in promotion service.", AppPublisher.desc);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        // Idling after the click runs the button's posted work before the dialog is checked.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private ShowMessage showMessage() {
        Intent shown = shadowOf(app).getNextStartedActivity();
        while (shown.getComponent() == null) // the alarm tab's permission requests
            shown = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowMessage.class.getName(), shown.getComponent().getClassName());
        return Robolectric.buildActivity(ShowMessage.class, shown).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
