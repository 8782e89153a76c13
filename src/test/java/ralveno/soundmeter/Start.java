/*
 * Starts the app as a phone would and reports what it shows, and also gives MainActivityTest its
 * shared launch and text helpers. The start test launches with both permissions, feeds the
 * amplitudes from the amplitudes system property to ShadowMicrophone and prints the readings. It
 * then renders the window into a PNG. launch resets the microphone shadow before each start, so
 * every launch begins without a recorder from an earlier one.
 */
package ralveno.soundmeter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.github.anastr.speedviewlib.SpeedView;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Starts the app in Robolectric, its host, as a phone would: both permissions granted, the
 * launcher's activity started, the amplitudes of -Damplitudes (comma separated) heard by the
 * microphone; then prints what the screen shows and saves it as target/start.png.
 * Run alone: mvn test -Dtest=Start -Damplitudes=1000,1000,10000
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        ActivityController<Activity> app = launch(true);
        // With no property the empty string splits to one blank item, which is filtered out, so
        // nothing is heard; "1000, 10000" trims to 1000 and 10000.
        ShadowMicrophone.hear(Arrays.stream(System.getProperty("amplitudes", "").split(","))
                .filter(a -> !a.isBlank()).mapToInt(a -> Integer.parseInt(a.trim())).toArray());
        Activity activity = app.get();
        LineChart chart = activity.findViewById(R.id.line_chart);
        // getData stays null until the activity plots a reading, so the point count falls back to
        // 0.
        System.out.println("gauge: " + Math.round(((SpeedView) activity.findViewById(R.id.speedView)).getSpeed())
                + "\nlevel: " + text(activity, R.id.text_view_sound_level_description)
                + "\nmin: " + text(activity, R.id.text_view_min) + "\nmax: " + text(activity, R.id.text_view_max)
                + "\naverage: " + text(activity, R.id.text_view_average)
                + "\ncalibration: " + text(activity, R.id.text_view_result_calibrate)
                + "\nchart points: " + (chart.getData() == null ? 0 : chart.getData().getDataSetByIndex(0).getEntryCount()));
        View screen = activity.getWindow().getDecorView();
        // The qualifiers give a 360 by 640 dp screen at xhdpi, two pixels per dp, so the bitmap is
        // 720 by 1280.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes draw fill real pixels; without it the saved image would not
        // show the views.
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Ends the activity so its polling thread does not keep running after the test.
        app.pause().stop().destroy();
    }

    /** Starts the manifest's launcher activity, with both permissions granted when asked. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> launch(boolean granted) throws ClassNotFoundException {
        // Must come before setup, since setup reaches onResume, which may start recording.
        ShadowMicrophone.reset();
        Application application = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The intent comes from the manifest's launcher entry, so whichever activity the manifest
        // names is started without naming it here.
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<Activity> launcher = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible in that order, so the returned
        // activity is already recording when permissions allow.
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    static String text(Activity activity, int id) {
        // Throws a class cast error when the id belongs to a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
