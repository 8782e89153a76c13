/*
 * Drives MainActivity end to end in Robolectric. Each test launches the manifest's launcher
 * activity through Start.launch and feeds amplitudes through ShadowMicrophone.hear. It then checks
 * what the views, shared preferences, toasts, dialogs, started intents and running threads show.
 * The app field holds the running controller, and destroy ends it after each test. Tests that
 * launch a second time also call destroy midway, which is why it checks isDestroyed first. Buttons
 * are pressed by the text they show, through find and click, rather than by id.
 */
package ralveno.soundmeter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.anastr.speedviewlib.SpeedView;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** Each feature of the meter, through MainActivity as the manifest's launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The order matters: the test at the second launch compares the requested permissions with
     * this array element by element.
     */
    private static final String[] BOTH = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    /**
     * Set by launch and read by destroy after every test, so a test that never launches would fail
     * in destroy with a null controller.
     */
    private ActivityController<Activity> app;

    /**
     * With true, both permissions are granted before the activity starts; with false, whatever
     * grants or denials the test set up stay in force.
     */
    private Activity launch(boolean granted) throws Exception {
        app = Start.launch(granted);
        return app.get();
    }

    @After
    public void destroy() {
        // Tests such as the pause and calibration ones destroy the activity themselves before
        // relaunching or ending, and a second destroy of the same controller is avoided here.
        if (!app.get().isDestroyed()) {
            app.pause().stop().destroy();
        }
    }

    /**
     * The stub gauge sets its speed at once, clamped to 0..max, so the value can be read right
     * after a reading without waiting for an animation.
     */
    private static float gauge(Activity activity) {
        return ((SpeedView) activity.findViewById(R.id.speedView)).getSpeed();
    }

    private static boolean keepsScreenOn(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /** The text view, button or not, that shows this text, or null. */
    private static TextView find(View view, String text) {
        // Depth first in child order, so when two views show the same text the first found wins;
        // the table dialog is searched from its own decor view so the calibration panel's OK is
        // not picked.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the button that shows this text, as a user would. */
    private static void click(Activity activity, String text) {
        // Fails with a null pointer when no view shows the text, and fails the assertion when the
        // view has no click listener, since performClick returns false then.
        assertTrue(find(activity.getWindow().getDecorView(), text).performClick());
    }

    @Test
    public void startShowsTheMeterWithTheDefaultOffset() throws Exception {
        Activity activity = launch(true);
        assertTrue(activity instanceof MainActivity);
        // The stub's defaults are a max of 100 and tremble on, so 140 and false here can only come
        // from the activity's own setup.
        assertEquals(140, ((SpeedView) activity.findViewById(R.id.speedView)).getMaxSpeed(), 0);
        assertFalse(((SpeedView) activity.findViewById(R.id.speedView)).isWithTremble());
        assertEquals("5", Start.text(activity, R.id.text_view_delta_calibrate));
        assertEquals(View.GONE, activity.findViewById(R.id.llCalibrate).getVisibility());
        assertTrue(keepsScreenOn(activity));
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void readingsMoveTheGaugeChartAndStatistics() throws Exception {
        Activity activity = launch(true);
        assertEquals(MediaRecorder.AudioSource.MIC, ShadowMicrophone.user().getAudioSource());
        // createFile returns the existing file when it is already there, so this yields the same
        // path the activity handed to the recorder.
        assertEquals(FileUtil.createFile("temp.amr").getPath(), ShadowMicrophone.user().getOutputPath());
        // The expected values fit 20·log10 of each amplitude plus the offset of 5: 1000 gives 60 +
        // 5 = 65 and 10000 gives 80 + 5 = 85. The last shown reading is "(80 + 5) dB" and the
        // gauge 85, though the chart keeps three points from four amplitudes.
        assertTrue(ShadowMicrophone.hear(1000, 1000, 10000, 0));
        assertEquals(85, gauge(activity), 0);
        assertEquals("Loud", Start.text(activity, R.id.text_view_sound_level_description));
        assertEquals("65", Start.text(activity, R.id.text_view_min));
        assertEquals("85", Start.text(activity, R.id.text_view_max));
        assertEquals("75", Start.text(activity, R.id.text_view_average));
        assertEquals("(80 + 5) dB", Start.text(activity, R.id.text_view_result_calibrate));
        assertEquals(3, ((LineChart) activity.findViewById(R.id.line_chart)).getData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void levelDescriptionFollowsTheTenDecibelBands() throws Exception {
        MainActivity activity = (MainActivity) launch(true);
        // The levels sit on both sides of the band edges: 19 shows nothing, 20 starts the first
        // band, 119 is still the band below the top one and 120 is the top band.
        String[] expected = {"", "Faint", "Painful", "Threshold of pain"};
        int[] levels = {19, 20, 119, 120};
        for (int i = 0; i < levels.length; i++) {
            activity.setSoundLevelDescText(levels[i]);
            assertEquals(expected[i], Start.text(activity, R.id.text_view_sound_level_description));
        }
    }

    @Test
    public void onlyMissingPermissionsAreRequestedAndRecordingWaitsForThem() throws Exception {
        // Only audio is granted beforehand, so the request must list storage alone and no recorder
        // may exist yet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowActivity.PermissionsRequest request = shadowOf(launch(false)).getLastRequestedPermission();
        assertEquals(MainActivity.MULTIPLE_PERMISSIONS, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertNull(ShadowMicrophone.user());
        destroy();

        // With both denied, both are requested in BOTH's order, and still no recorder is made
        // while the request is pending.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(BOTH);
        Activity activity = launch(false);
        assertArrayEquals(BOTH, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowMicrophone.user());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BOTH);
        // After granting, the result is delivered and the lifecycle cycled through pause and
        // resume, so onResume runs with both permissions held; 1000 then reads as (60 + 5).
        activity.onRequestPermissionsResult(MainActivity.MULTIPLE_PERMISSIONS, BOTH,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        app.pause().resume();
        assertTrue(ShadowMicrophone.hear(1000, 1000));
        assertEquals("(60 + 5) dB", Start.text(activity, R.id.text_view_result_calibrate));
    }

    @Test
    public void pauseReleasesResumeRecordsAgainAndDestroyEndsPolling() throws Exception {
        Activity activity = launch(true);
        // Kept to prove that resume makes a new recorder rather than reusing the released one.
        ShadowMicrophone first = ShadowMicrophone.user();
        assertTrue(ShadowMicrophone.hear(1000));
        app.pause();
        assertNull(ShadowMicrophone.user());
        // While paused there is no recorder, so hear reports that nothing listened.
        assertFalse(ShadowMicrophone.hear(1000));
        app.resume();
        assertNotSame(first, ShadowMicrophone.user());
        // Only the latest reading shows: 10000 gives 80, plus the offset of 5.
        assertTrue(ShadowMicrophone.hear(1000, 10000));
        assertEquals("(80 + 5) dB", Start.text(activity, R.id.text_view_result_calibrate));
        app.pause().resume();
        // After a second pause and resume, exactly one polling thread must be alive, so resuming
        // must not leave an earlier poller running.
        assertEquals(1, pollingThreads());

        destroy();
        // The poller ends on its own after destroy, so this waits up to 3 seconds, checking every
        // 50 ms, before requiring none left.
        long end = System.currentTimeMillis() + 3000;
        while (pollingThreads() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(0, pollingThreads());
    }

    /**
     * Counts live threads with any frame in a nested, anonymous or lambda class of MainActivity,
     * whose names all start with the outer name plus "$".
     */
    private static long pollingThreads() {
        return Thread.getAllStackTraces().values().stream().filter(trace -> Arrays.stream(trace)
                .anyMatch(frame -> frame.getClassName().startsWith(MainActivity.class.getName() + "$"))).count();
    }

    @Test
    public void recorderFailuresShowTheirToasts() throws Exception {
        // A plain file named SoundMeter makes isDirectory false and mkdirs fail in
        // FileUtil.createFile, which then returns null.
        File folder = new File(Environment.getExternalStorageDirectory(), "SoundMeter");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        launch(true);
        assertEquals("failed to create file", ShadowToast.getTextOfLatestToast());
        destroy();

        // With temp.amr made a directory, createFile finds it existing and returns it, so the
        // failure moves on to starting the recorder, and no recorder may be left behind.
        assertTrue(folder.delete() && new File(folder, "temp.amr").mkdirs());
        launch(true);
        assertEquals("Start recording failed", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowMicrophone.user());
        destroy();

        // With the file path free again recording works; a second recorder started while the
        // activity is paused holds the microphone when resume tries to start.
        assertTrue(new File(folder, "temp.amr").delete());
        launch(true);
        app.pause();
        MediaRecorder other = new MediaRecorder();
        other.start();
        app.resume();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The recorder has been occupied"));
        // Released so the other recorder does not outlive this test.
        other.release();
    }

    @Test
    public void calibrationSwapsThePanelAndSavesOrRestoresTheOffset() throws Exception {
        Activity activity = launch(true);
        View panel = activity.findViewById(R.id.llCalibrate), chart = activity.findViewById(R.id.line_chart);
        // The same button both opens and closes the panel, and the panel and chart always swap
        // visibility.
        click(activity, "Calibrate");
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, chart.getVisibility());
        click(activity, "Calibrate");
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, chart.getVisibility());

        click(activity, "Calibrate");
        // Two presses move the default offset from 5 to 7, and OK saves it in the PREF_DEMO
        // preferences under DELTA, where mode 0 is private.
        click(activity, "+");
        click(activity, "+");
        assertEquals("7", Start.text(activity, R.id.text_view_delta_calibrate));
        click(activity, "OK");
        assertEquals(7, activity.getSharedPreferences("PREF_DEMO", 0).getInt("DELTA", 0));
        assertEquals(View.GONE, panel.getVisibility());
        // A 1000 amplitude reads 60, so the saved offset of 7 gives 67 on both the text and the
        // gauge.
        ShadowMicrophone.hear(1000, 1000);
        assertEquals("(60 + 7) dB", Start.text(activity, R.id.text_view_result_calibrate));
        assertEquals(67, gauge(activity), 0);
        destroy();

        // A new launch reads the saved 7 back; the button text is the minus sign, not a hyphen,
        // and Cancel discards its change.
        activity = launch(true);
        assertEquals("7", Start.text(activity, R.id.text_view_delta_calibrate));
        click(activity, "Calibrate");
        click(activity, "−");
        click(activity, "Cancel");
        assertEquals("7", Start.text(activity, R.id.text_view_delta_calibrate));
    }

    @Test
    public void soundLevelTableOpensAndOkClosesIt() throws Exception {
        Activity activity = launch(true);
        // The dialog's title repeats the button's text, and the 20 dB and 120 dB rows prove the
        // table runs from the first band to the last.
        click(activity, "dB table");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View table = dialog.getWindow().getDecorView();
        assertNotNull(find(table, "dB table"));
        assertNotNull(find(table, activity.getString(R.string.sound_level_desc_20dB)));
        assertNotNull(find(table, activity.getString(R.string.sound_level_desc_120dB)));
        assertTrue(find(table, "OK").performClick());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void keepScreenOnSettingIsAppliedOnResume() throws Exception {
        Activity activity = launch(true);
        click(activity, "Settings");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPreferencesActivity.class.getName(), settings.getComponent().getClassName());
        // The main activity is paused before the settings screen opens, as happens on a phone.
        app.pause();
        ActivityController<MyPreferencesActivity> screen = Robolectric.buildActivity(MyPreferencesActivity.class, settings).setup();
        CheckBoxPreference keepOn = (CheckBoxPreference) screen.get().findPreference("is_keep_screen_on");
        assertEquals("Keep screen on", keepOn.getTitle().toString());
        // The setting starts checked, and clicking its row, the first in the list, turns it off.
        assertTrue(keepOn.isChecked());
        shadowOf(screen.get().getListView()).performItemClick(0);
        screen.pause().stop().destroy();
        // The flag is only read again on resume, so it is checked after the main activity returns.
        app.resume();
        assertFalse(keepsScreenOn(activity));
    }

    @Test
    public void refreshRestartsTheActivityWithItsOwnIntent() throws Exception {
        Activity activity = launch(true);
        click(activity, "Refresh");
        // Refresh relaunches with the very intent that started it and finishes the current
        // activity.
        assertEquals(activity.getIntent(), shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsNeverShowAndBackFinishes() throws Exception {
        Activity activity = launch(true);
        // Three seconds of main looper time pass, but the ad stubs never load, so no interstitial
        // activity or dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
        // Back finishes without starting anything else.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
