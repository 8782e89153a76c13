/*
 * Runs a sound level meter screen. A background thread polls the recorder's peak amplitude,
 * converts it to decibels, stores it in World and posts a message to the main-thread handler. The
 * handler moves the gauge, appends a chart point, updates min, max and average, and picks a
 * description text. A user calibration offset, tempDelta, is added to every displayed reading and
 * saved as DELTA on OK. onResume checks permissions and starts recording, onPause stops listening
 * and deletes the recorder, and onDestroy ends the polling loop; interstitial and banner ads are
 * loaded and shown at button and lifecycle points.
 */
package ralveno.soundmeter;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.anastr.speedviewlib.SpeedView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private static final int msgWhat = 0x1001;// handler message identifying

    private static final int refreshTime = 100;// refresh interval

    /**
     * Integer mean of the calibrated readings since this activity instance was created, truncated
     * toward zero in the handler.
     */
    private int averageValue = 0;

    /**
     * Gates the amplitude reads in the polling loop; onResume sets it, onPause clears it, and an
     * interrupt of the polling thread also clears it.
     */
    private boolean bListener = true;

    /**
     * Number of readings added to sumValue; it is reset only when a new activity instance starts.
     */
    private int count = 0;

    long currentTime = 0;

    /**
     * Saved calibration offset, read from the "DELTA" key of PREF_DEMO with a default of 5.
     */
    private int delta = 5;

    /**
     * Created on the thread that builds the activity, so handleMessage runs there and can touch
     * views, while the polling thread only sends messages to it.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only messages with what == 1 are handled, which are the ones the polling thread
            // sends.
            if (msg.what == 1) {
                if (isChart) {
                    int value;
                    // Rounds the stored decibel value, so 63.6 becomes 64; with tempDelta 5 the
                    // gauge, text and chart all get 69.
                    value = Math.round(World.dbCount);
                    // A duration of 0 makes the needle jump straight to the value with no
                    // animation.
                    speedView.speedTo(tempDelta + value, 0);
                    setSoundLevelDescText(tempDelta + value);
                    updateData(tempDelta + value, 0);

                    // maxValue and minValue start at 999999 with opposite signs, so the first
                    // reading replaces both.
                    if (tempDelta + value > maxValue) {
                        maxValue = tempDelta + value;
                    }
                    if (tempDelta + value < minValue) {
                        minValue = tempDelta + value;
                    }

                    // Example: calibrated readings 61 and 62 give sumValue 123 and count 2, so
                    // averageValue is 61 after truncating 61.5.
                    sumValue += value + tempDelta;

                    count++;

                    if (count > 0) {
                        averageValue = (int) (sumValue / (double) count);
                    }

                    updateMinMaxAve(minValue, maxValue, averageValue);
                    // Shows the raw and offset parts separately, for example "(64 + 5) dB", so the
                    // user sees calibration changes live.
                    tvCalibrateResult.setText("(" + value + " + " + tempDelta + ") dB");

                    // refresh alternates between 0 and 1, so this branch runs on every second
                    // reading.
                    if (refresh == 1) {
                        long now = (new Date()).getTime();
                        long elapsedSeconds = ((now - currentTime) / 1000);
                        refresh = 0;
                    } else {
                        refresh++;
                    }
                } else {
                    // No reading is drawn on this path; initChart builds or re-arms the chart and
                    // the next message draws.
                    initChart();
                }

            }
        }
    };
    /**
     * True once the chart is ready to take readings; onPause clears it so the first message after
     * a resume goes through initChart.
     */
    boolean isChart = false;
    boolean isNeverClick = false;
    boolean isKeepScreenOn;

    YAxis leftAxis;
    /**
     * List backing the chart's data set, created in initChart; updateData sets it back as the
     * set's values on each call.
     */
    ArrayList<Entry> yVals;
    protected Typeface mTfRegular;
    protected Typeface mTfLight;
    private LineChart mChart;
    public static Typeface tf;

    /**
     * Loop condition of the polling thread; only onDestroy clears it.
     */
    private boolean isThreadRun = true;

    private Thread thread;
    private MyMediaRecorder mRecorder;

    /**
     * Upper bound of both the gauge and the chart's left axis.
     */
    private int maxDB = 140;

    private int maxValue = -999999;

    private int minValue = 999999;

    //gio refresh
    int refresh = 0;
    /**
     * When true, the polling thread sleeps 1200 ms once instead of 200 ms and then clears it.
     */
    boolean refreshed = false;
    /**
     * X coordinate of the next chart entry; it grows by one for each appended reading and once
     * when initChart re-arms an existing chart.
     */
    long savedTime = 0;
    private int sumValue = 0;

    /**
     * Offset added to displayed readings; the plus and minus buttons change it at once, but it
     * persists only when OK copies it to delta.
     */
    private int tempDelta = 0;


    SpeedView speedView;

    private LinearLayout llCalibrate;
    /**
     * Last peak amplitude read by the polling thread.
     */
    float volume = 10000;
    private AdView mAdView;
    private TextView tvAverage;
    private TextView tvCalibrateDelta;
    private TextView tvCalibrateResult;
    private TextView tvMax;
    private TextView tvMin;
    private TextView tvSoundLevelDesc;
    /**
     * Runtime permissions that must all be granted before recording starts; filled in onCreate.
     */
    String[] permissions;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;


    // Facebook Interstitial Ad
    private InterstitialAd interstitialAdFB;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The AdMob interstitial must be created before loadAdmobAd, which loads into this field.
        mInterstitialAdMob = createAdmobInterstitial();
        loadAdmobAd();

        tf = Typeface.createFromAsset(getAssets(), "fonts/Let_s go Digital Regular.ttf");

        // A local variable read from the default preferences, defaulting to true; onResume reads
        // it again so a change made in settings applies on return.
        boolean isKeepScreenOn = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_keep_screen_on", true);

        if (isKeepScreenOn) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};

        // The recorder is only created here; recording starts in onResume through startRecord.
        mRecorder = new MyMediaRecorder();
        SharedPreferences settings = getSharedPreferences("PREF_DEMO", 0);
        // PREF_DEMO is a separate preferences file from the default one used for the
        // keep-screen-on option.
        delta = settings.getInt("DELTA", 5);
        isNeverClick = settings.getBoolean("NEVER_RATE_THIS_APP", false);

        // Must run before the gauge and the delta text are used in the next lines.
        findViews();
        speedView.setMaxSpeed(maxDB);
        speedView.setWithTremble(false);
        // The working offset starts equal to the saved one, so an unsaved adjustment is lost when
        // the activity is recreated.
        tempDelta = delta;
        tvCalibrateDelta.setText(String.valueOf(tempDelta));

        llCalibrate.setVisibility(View.GONE);

        // Admob Ads  -  main_activity
        MobileAds.initialize(getApplicationContext(), getString(R.string.Ad_Mob_NativeBanner));

        // Native Banner Regular
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }


    /**
     * Collects every permission not yet granted and requests them all in one call, returning
     * false; the answer arrives later in onRequestPermissionsResult. It returns true only when
     * both are already granted, which is the only case where onResume starts recording.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {

                // Only the first grant result is checked. A new recorder replaces the old one, but
                // recording is not started here; it starts in onResume once checkPermissions
                // returns true.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mRecorder = new MyMediaRecorder();
                } else {
                    String permissionsNotGranted = "";
                    for (String permission : permissions) {
                        permissionsNotGranted = permissionsNotGranted + "\n" + permission;
                    }
                }
            }
        }
    }

    private void findViews() {
        llCalibrate = findViewById(R.id.llCalibrate);
        tvCalibrateResult = findViewById(R.id.text_view_result_calibrate);
        tvCalibrateDelta = findViewById(R.id.text_view_delta_calibrate);
        tvSoundLevelDesc = findViewById(R.id.text_view_sound_level_description);
        speedView = findViewById(R.id.speedView);
        mChart = findViewById(R.id.line_chart);
    }

    /**
     * Starts the polling loop that turns each accepted amplitude into decibels as
     * 20·log10(amplitude). For example, 1000 gives 60 dB and 32767 gives about 90.3 dB. Each
     * accepted value goes to World and a message goes to the handler.
     */
    private void startListenAudio() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isThreadRun) {

                    try {
                        if (bListener) {
                            volume = mRecorder.getMaxAmplitude();
                            // A zero amplitude is skipped because log10(0) is negative infinity,
                            // and values of one million or more are ignored.
                            if (volume > 0 && volume < 1000000) {
                                World.setDbCount(20.0f * (float) Math.log10(volume));
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        }
                        if (refreshed) {
                            Thread.sleep(1200);
                            refreshed = false;
                        } else {
                            Thread.sleep(200);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        bListener = false;
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * The polling thread starts only when the recorder reports a successful start, and only once:
     * it serves every later resume until destroy. An exception from either call shows a toast
     * instead.
     */
    public void startRecord(File mRecAudioFile) {
        try {
            mRecorder.setMyRecAudioFile(mRecAudioFile);
            if (mRecorder.startRecorder()) {
                if (thread == null) {
                    startListenAudio();
                }
            } else {
                Toast.makeText(this, "Start recording failed", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "The recorder has been occupied or the recording permission is forbidden", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * A fresh FB interstitial is loaded on each resume, and the delayed task tries to show it 3
     * seconds later, but only if it has loaded by then.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Facebook Interstitial Ad
        loadFBInterstitialAd();
        fbInterstitialHandler.postDelayed(showFBInterstitialTask, 3000);

        bListener = true;

        boolean isKeepScreenOn = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_keep_screen_on", true);

        // keep screen on
        if (isKeepScreenOn) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // check permission at runtime
        if (checkPermissions()) {
            // A null file means creation failed, and recording is skipped with a toast.
            File mRecAudioFile = FileUtil.createFile("temp.amr");
            if (mRecAudioFile != null) {
                Log.v("file", "file =" + mRecAudioFile.getAbsolutePath());
                startRecord(mRecAudioFile);
            } else {
                Toast.makeText(getApplicationContext(), "failed to create file", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The polling thread keeps looping, but with bListener false it stops reading the recorder,
     * which is deleted here; clearing isChart makes the next reading re-arm the chart.
     */
    @Override
    protected void onPause() {
        super.onPause();

        bListener = false;

        if (mRecorder != null) {
            mRecorder.delete();
        }
        isChart = false;
    }

    /**
     * Clearing the flag lets the polling thread leave its loop after its current sleep; setting
     * thread to null is done only when a thread was started.
     */
    @Override
    protected void onDestroy() {
        if (thread != null) {
            isThreadRun = false;
            thread = null;
        }
        if (mRecorder != null) {
            mRecorder.delete();
        }
        super.onDestroy();
    }

    /**
     * The three text views are looked up on each call and written only when all three exist in the
     * layout.
     */
    private void updateMinMaxAve(int min, int max, int average) {
        tvMin = findViewById(R.id.text_view_min);
        tvMax = findViewById(R.id.text_view_max);
        tvAverage = findViewById(R.id.text_view_average);

        if (tvMin != null && tvMax != null && tvAverage != null) {
            tvMin.setText(Integer.toString(min));
            tvMax.setText(Integer.toString(max));
            tvAverage.setText(Integer.toString(average));
        }
    }

    /**
     * Shows the raw World.dbCount without the calibration offset; both dialog buttons only close
     * the dialog.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.prompts, null);
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        Dialog dialog = builder.create();
        dialog.show();

        TextView tvResult = dialogView.findViewById(R.id.tvResult);

        tvResult.setText(String.valueOf(World.dbCount));

    }

    // button calibrate clicked
    public void calibrateClicked(View v) {
        // First tries to show a loaded FB interstitial, then swaps the chart and the calibration
        // panel based on whether the chart is visible.
        showFBInterstitial();
        if (mChart.getVisibility() == View.VISIBLE) {
            llCalibrate.setVisibility(View.VISIBLE);
            mChart.setVisibility(View.GONE);
        } else {
            llCalibrate.setVisibility(View.GONE);
            mChart.setVisibility(View.VISIBLE);
        }

    }

    // button add number in calibrate view clicked
    public void buttonAddClicked(View v) {
        // The change affects the next displayed reading at once but is not saved until OK.
        tempDelta += 1;
        tvCalibrateDelta.setText(String.valueOf(tempDelta));
    }

    // button minus number in calibrate view clicked
    public void buttonMinusClicked(View v) {
        tempDelta -= 1;
        tvCalibrateDelta.setText(String.valueOf(tempDelta));
    }

    // button ok in calibrate view clicked
    public void buttonOkClicked(View v) {
        delta = tempDelta;

        SharedPreferences settings = getSharedPreferences("PREF_DEMO", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("DELTA", delta);
        // commit writes synchronously, so the saved offset is on disk before the panel closes.
        editor.commit();

        llCalibrate.setVisibility(View.GONE);
        mChart.setVisibility(View.VISIBLE);
    }

    // button cancel in calibrate view clicked
    public void buttonCancelClicked(View v) {
        // Drops any unsaved plus or minus adjustments by restoring the saved offset.
        tempDelta = delta;
        tvCalibrateDelta.setText(String.valueOf(tempDelta));
        llCalibrate.setVisibility(View.GONE);
        mChart.setVisibility(View.VISIBLE);
    }


    /**
     * Thresholds are checked from 120 down in steps of 10, and the first match wins. For example,
     * 73 uses the 70 dB string. Only the text before the first comma of the resource is shown, and
     * values below 20 clear the description.
     */
    public void setSoundLevelDescText(int soundDB) {
        String soundLevelDescString = "";
        if (soundDB >= 120) {
            soundLevelDescString = getString(R.string.sound_level_desc_120dB).split(",")[0];
        } else if (soundDB >= 110) {
            soundLevelDescString = getString(R.string.sound_level_desc_110dB).split(",")[0];
        } else if (soundDB >= 100) {
            soundLevelDescString = getString(R.string.sound_level_desc_100dB).split(",")[0];
        } else if (soundDB >= 90) {
            soundLevelDescString = getString(R.string.sound_level_desc_90dB).split(",")[0];
        } else if (soundDB >= 80) {
            soundLevelDescString = getString(R.string.sound_level_desc_80dB).split(",")[0];
        } else if (soundDB >= 70) {
            soundLevelDescString = getString(R.string.sound_level_desc_70dB).split(",")[0];
        } else if (soundDB >= 60) {
            soundLevelDescString = getString(R.string.sound_level_desc_60dB).split(",")[0];
        } else if (soundDB >= 50) {
            soundLevelDescString = getString(R.string.sound_level_desc_50dB).split(",")[0];
        } else if (soundDB >= 40) {
            soundLevelDescString = getString(R.string.sound_level_desc_40dB).split(",")[0];
        } else if (soundDB >= 30) {
            soundLevelDescString = getString(R.string.sound_level_desc_30dB).split(",")[0];
        } else if (soundDB >= 20) {
            soundLevelDescString = getString(R.string.sound_level_desc_20dB).split(",")[0];
        }

        tvSoundLevelDesc.setText(soundLevelDescString.trim());
    }

    private void openSoundLevelTableDialog() {
        // Tries a loaded AdMob interstitial before opening the sound level table dialog.
        showAdmobInterstitial();
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.view_dialog_box);

        TextView view = dialog.findViewById(R.id.txtDiaTitle);


        Button dialogButton = dialog.findViewById(R.id.btnOk);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // button show sound level table clicked
    public void buttonShowSoundLevelTableClicked(View v) {
        openSoundLevelTableDialog();
    }


    public void buttonSettingClicked(View v) {
        startActivity(new Intent(this, MyPreferencesActivity.class));
    }


    /**
     * Appends only after initChart has given the chart a data set; otherwise it does nothing. The
     * point goes at x = savedTime. Once the set passes 200 entries, the oldest is dropped, so
     * after the 201st reading the first one goes and fill drawing is turned off.
     */
    private void updateData(float val, long i) {
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            Log.d("THL", "mChart==true");
            LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals);

            set1.addEntry(new Entry(savedTime, val)); // add one entry to the end
            if (set1.getEntryCount() > 200) {
                set1.removeFirst();
                set1.setDrawFilled(false);
            }
            // Both the data object and the chart must be told of the change before invalidate, or
            // the new point is not drawn.
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.invalidate();
            savedTime++;
        }
        Log.d("THL", "mChart==123");


    }

    /**
     * With a chart that already holds data, this only marks it ready and skips one x position.
     * Otherwise it builds the chart once, on the first reading.
     */
    private void initChart() {
        if (mChart.getData() != null) {
            Log.d("THL", "initChart mChart !=null");
            if (mChart.getData().getDataSetCount() > 0) {
                savedTime++;
                isChart = true;
            }
        } else {
            Log.d("THL", "initChart mChart =null");
            // Start time of the chart, used by the handler to work out the seconds elapsed.
            currentTime = (new Date()).getTime();


            mChart.setViewPortOffsets(50f, 20f, 5f, 60f);

            // disable touch gestures
            mChart.setTouchEnabled(false);

            // disable scaling and dragging
            mChart.setDragEnabled(false);
            mChart.setScaleEnabled(false);

            // if disabled, scaling can be done on x- and y-axis separately
            mChart.setPinchZoom(false);

            mChart.setDrawGridBackground(false);

            XAxis xAxis = mChart.getXAxis();
            xAxis.setLabelCount(8, false);
            xAxis.setEnabled(true);
            xAxis.setTypeface(tf);

            xAxis.setTextColor(Color.GREEN);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(true);
            xAxis.setAxisLineColor(Color.GREEN);

            YAxis yAxis = mChart.getAxisLeft();

            yAxis.setLabelCount(6, false);
            yAxis.setTextColor(Color.GREEN);
            yAxis.setTypeface(tf);
            yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            yAxis.setDrawGridLines(true);
            yAxis.setAxisLineColor(Color.GREEN);
            // The left axis is fixed from 0 to maxDB, so the scale does not shift as readings
            // vary.
            yAxis.setAxisMinValue(0);
            yAxis.setAxisMaxValue(maxDB);

            mChart.getAxisRight().setEnabled(true);
            mChart.getAxisRight().setDrawGridLines(false);


            yVals = new ArrayList<>();
            // Seeds the set with a point at (0, 0) so the chart has a data set that updateData can
            // append to.
            yVals.add(new Entry(0, 0));
            LineDataSet set1 = new LineDataSet(yVals, "dB");
            set1.setValueTypeface(tf);

            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setCubicIntensity(0.02f);
            set1.setDrawFilled(true);
            set1.setDrawCircles(false);
            set1.setCircleColor(Color.GREEN);
            set1.setHighLightColor(Color.rgb(244, 117, 117));
            set1.setColor(Color.GREEN);
            set1.setFillColor(Color.GREEN);
            set1.setFillAlpha(100);
            set1.setDrawHorizontalHighlightIndicator(false);

            // create a data object with the data sets
            LineData lineData = new LineData(set1);
            lineData.setValueTextSize(9f);
            lineData.setDrawValues(false);

            // set data
            mChart.setData(lineData);
            mChart.setDrawGridBackground(false);
            mChart.getLegend().setEnabled(false);
            // Animates the first draw over 2 seconds on both axes.
            mChart.animateXY(2000, 2000);

            mChart.invalidate();
            // Marks the chart ready; the reading that triggered this build is not drawn.
            isChart = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Tries to show a loaded FB interstitial, then finishes the activity.
        showFBInterstitial();
        finish();
    }

    public void buttonRefreshClicked(View v) {
        // Restarts the screen with the same intent, so the new instance starts with fresh min,
        // max, average and chart.
        startActivity(getIntent());
        showAdmobInterstitial();
        finish();
    }


    /**
     * Creates a new interstitial on each call. When one is dismissed, another is loaded and any
     * pending delayed show is cancelled.
     */
    private void loadFBInterstitialAd() {

        // Instantiate an InterstitialAd object.
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));

        // Set listeners for the Interstitial Ad
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                interstitialAdFB.loadAd();
                fbInterstitialHandler.removeCallbacks(showFBInterstitialTask);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAdFB.loadAd();
    }

    /**
     * Shows the FB interstitial only when one exists and has finished loading; otherwise it does
     * nothing.
     */
    private void showFBInterstitial() {
        // Show the ad
        if (interstitialAdFB != null
                && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();

        }

    }

    /**
     * Run by showFBInterstitialTask; like showFBInterstitial, it shows only an interstitial that
     * has loaded.
     */
    private void showDelayedFBInterstitial() {
        // Show the ad
        if (interstitialAdFB != null
                && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();

        }

    }

    // Handler runs the delayed task; when the timer fires it calls showDelayedFBInterstitial()

    Handler fbInterstitialHandler = new Handler();
    Runnable showFBInterstitialTask = new Runnable() {
        public void run() {
            showDelayedFBInterstitial();
        }
    };


    // admob interstitial
    private com.google.android.gms.ads.InterstitialAd createAdmobInterstitial() {
        // A fresh AdMob interstitial that loads a new ad each time one is closed, so a later show
        // can find one ready.
        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.

            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.

            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.
                loadAdmobAd();
            }
        });

        return interstitialAd;
    }


    // admob
    private void loadAdmobAd() {
        // Needs mInterstitialAdMob set first, which onCreate does before calling this.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    private void showAdmobInterstitial() {
        // Shows only when an ad has finished loading; otherwise the call does nothing.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
