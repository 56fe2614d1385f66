/*
 * Drives the activity's service bridge directly: putTail text commands, the one-shot answer slot
 * read through getAnswer, the preferences editor, texture rescaling into the cache and its
 * clearing, and the ad banners. The banners are the stub MoPubView and AdLayout, which only count
 * loads and record destroy, so the tests play the SDK's part by calling the listener methods
 * themselves. App.system is set before start in the Amazon test, because the activity picks its ad
 * network while it starts.
 */
package ixbevik.mahjonghd;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.view.View;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.appbrain.AppBrain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import ixbevik.libese.App;
import ixbevik.libese.MaSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends GameTest {

    @Test
    public void putTailRunsItsCommandsAndShowsOtherTexts() {
        start();
        // The stub keeps one static AppBrain for every test, so the count is read first and
        // compared as a difference.
        int asked = AppBrain.getAds().interstitialRequests;
        activity.putTail("isend");
        assertEquals(asked + 1, AppBrain.getAds().interstitialRequests);

        activity.putTail("getAdWidth");
        assertEquals(activity.mAdView.getWidth(), activity.getAnswer());
        activity.putTail("getAdHeight");
        assertEquals(53, activity.getAnswer());
        assertEquals(53, activity.getAdHeight());
        activity.putTail("getDensity");
        assertEquals(10000, activity.getAnswer());
        activity.putTail("getAndroidID");
        // getAnswer hands out the pending answer once; the second read finds it spent and gives
        // -1.
        assertTrue(activity.getAnswer() > 0);
        assertEquals(-1, activity.getAnswer());

        // A text starting with ^ names a package: this app's own package starts its activity, and
        // any other opens that package's store page.
        activity.putTail("^ixbevik.mahjonghd");
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassicMahjongHD.class.getName(), launched.getComponent().getClassName());
        activity.putTail("^com.example.other");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.other", opened());
        // Text that matches no command is shown as a toast.
        activity.putTail("Hello");
        assertEquals("Hello", lastToast());

        activity.openUrl("https://example.com/");
        assertEquals("https://example.com/", opened());
        assertEquals("", activity.getUrlString("https://example.com/"));
        assertEquals("name", activity.getString("name"));
    }

    @Test
    public void askQuestionHandsTheAnswerOnce() {
        start();
        activity.askQuestion("Rate?", "Yes", "No");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the answer is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.getAnswer());
        assertEquals(-1, activity.getAnswer());
    }

    @Test
    public void preferencesEditorWritesOnlyBetweenOpenAndCommit() {
        start();
        // Written before the editor is opened; like the key written after commit, it must not
        // reach the file.
        activity.putPreferences("early", "x");
        activity.openEditPreferences("saved");
        activity.putPreferences("s", "text");
        activity.putPreferences("i", 3);
        activity.putPreferences("b", true);
        activity.putPreferences("f", 1.5f);
        activity.commitPreferences();
        activity.putPreferences("late", "x");
        SharedPreferences saved = activity.getSharedPreferences("saved", 0);
        assertEquals("text", saved.getString("s", ""));
        assertEquals(3, saved.getInt("i", 0));
        assertTrue(saved.getBoolean("b", false));
        assertEquals(1.5f, saved.getFloat("f", 0), 0);
        assertFalse(saved.contains("late") || saved.contains("early"));

        activity.openEditPreferences("saved");
        // Clearing inside an open edit empties the whole file once committed; saved is the same
        // SharedPreferences object, so it sees the change.
        activity.clearPreferences();
        activity.commitPreferences();
        assertTrue(saved.getAll().isEmpty());
    }

    @Test
    public void texturesAreRescaledIntoTheCacheWhichIsCleared() throws Exception {
        start();
        File half = new File(activity.cacheDir, "half.png");
        File fixed = new File(activity.cacheDir, "fixed.png");
        // Two forms are used: one takes a scale factor, the other a fixed width and height.
        activity.rescaleAndCacheTexture("gfx/tlo.jpg", half.getPath(), 2f);
        activity.rescaleAndCacheTexture("gfx/tlo.jpg", fixed.getPath(), 300, 200);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Reads only the sizes of the written files, without decoding their pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(half.getPath(), o);
        assertEquals(512, o.outWidth);
        BitmapFactory.decodeFile(fixed.getPath(), o);
        assertEquals(200, o.outHeight);

        File old = new File(activity.cacheDir, "old");
        assertTrue(old.mkdir() && new File(old, "a").createNewFile());
        // Times of 0 put both the file and its folder past the age of 1 given to clearCacheFolder,
        // which returns how many entries it removed.
        new File(old, "a").setLastModified(0);
        old.setLastModified(0);
        // only the old file goes: removing it makes its folder new again
        assertEquals(1, activity.clearCacheFolder(new File(activity.cacheDir), 1));
        assertTrue(old.exists());
        assertTrue(half.exists());
        // An age of 0 removes every cached file, the two fresh textures included.
        activity.clearCache(0);
        assertFalse(half.exists() || fixed.exists());
    }

    @Test
    public void adsViewSetShowsOrHidesTheBannerByDevice() {
        start();
        activity.adsViewSet(true, false);
        // Runs the posted work before the banner is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, activity.mAdView.getVisibility());
        assertFalse(activity.adsVisible);
        activity.adsViewSet(false, true);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.mAdView.getVisibility());
        assertTrue(activity.adsVisible);
    }

    @Test
    public void adCallbacksSwitchBetweenAmazonAndMoPub() {
        // Set before start, so the activity chooses Amazon: the Amazon banner loads once and MoPub
        // not at all.
        App.system = MaSystem.Amazon;
        start();
        assertTrue(activity.amazon);
        assertEquals(1, activity.amazonAdView.loads);
        assertEquals(0, activity.mAdView.loads);

        // An Amazon failure disables Amazon and falls back to a single MoPub load.
        activity.onAdFailedToLoad(activity.amazonAdView, new AdError());
        assertFalse(activity.amazonAdEnabled);
        assertEquals(1, activity.mAdView.loads);
        activity.onAdLoaded(activity.amazonAdView, new AdProperties());
        assertTrue(activity.amazonAdEnabled);
        // adRefresh reloads Amazon while it is enabled, and loads nothing while the ad is
        // expanded.
        activity.putTail("adRefresh");
        assertEquals(2, activity.amazonAdView.loads);
        activity.onAdExpanded(activity.amazonAdView);
        activity.putTail("adRefresh");
        assertEquals(2, activity.amazonAdView.loads);
        activity.onAdCollapsed(activity.amazonAdView);
        // After collapse, the reported ad height follows the Amazon view again.
        assertEquals(activity.amazonAdView.getHeight(), activity.getAdHeight());

        // Each MoPub failure retries a load, but 51 failures lead to only 50 retries.
        for (int a = 0; a < 51; a++) activity.mAdView.onAdFailedListener.OnAdFailed(activity.mAdView);
        assertEquals(1 + 50, activity.mAdView.loads);

        activity.finish();
        device.destroy(controller);
        assertTrue(activity.mAdView.destroyed);
        assertTrue(activity.amazonAdView.destroyed);
    }

    @Test
    public void adsOffLeaveNoAdViews() {
        ActivityController<ClassicMahjongHD> built = Robolectric.buildActivity(ClassicMahjongHD.class);
        // Ads are turned off on the built but not yet created activity, so its setup makes no ad
        // view and reports a height of 0.
        built.get().viewAds = false;
        start(built);
        assertNull(activity.mAdView);
        assertNull(activity.amazonAdView);
        assertEquals(0, activity.getAdHeight());
        assertEquals(0, app.getAdHeight());
    }
}
