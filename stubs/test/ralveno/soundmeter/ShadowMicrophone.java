/*
 * Stand-in for the device's microphone: a Robolectric shadow of android.media.MediaRecorder. One
 * recorder at a time may take the microphone; getMaxAmplitude hands it the amplitudes that were
 * queued, one a call, then 0.
 */
package ralveno.soundmeter;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayDeque;
import java.util.Queue;

@Implements(MediaRecorder.class)
public class ShadowMicrophone {
    private static final Queue<Integer> AMPLITUDES = new ArrayDeque<>();
    private static volatile ShadowMicrophone user;
    /** The thread that took the last amplitude, until it polls again. */
    private static Thread taker;

    private int audioSource = -1;
    private String outputPath;

    /** The recorder that has the microphone, or null. */
    public static ShadowMicrophone user() {
        return user;
    }

    public static void reset() {
        synchronized (AMPLITUDES) {
            AMPLITUDES.clear();
            taker = null;
        }
        user = null;
    }

    /**
     * Queues each amplitude in turn, waits (two seconds at most) until a poll has taken it and
     * its thread polls again, then runs the main looper. Returns false when nobody took one.
     */
    public static boolean hear(int... amplitudes) throws InterruptedException {
        for (int amplitude : amplitudes) {
            synchronized (AMPLITUDES) {
                AMPLITUDES.add(amplitude);
            }
            long end = System.currentTimeMillis() + 2000;
            while (!heard() && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (AMPLITUDES) {
                if (!heard()) {
                    AMPLITUDES.clear();
                    taker = null;
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean heard() {
        synchronized (AMPLITUDES) {
            return AMPLITUDES.isEmpty() && taker == null;
        }
    }

    public int getAudioSource() {
        return audioSource;
    }

    public String getOutputPath() {
        return outputPath;
    }

    @Implementation
    protected void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    @Implementation
    protected void setOutputFile(String path) {
        outputPath = path;
    }

    /** Opens the output file for writing, as the device does. */
    @Implementation
    protected void prepare() throws IOException {
        new RandomAccessFile(outputPath, "rw").close();
    }

    @Implementation
    protected void start() {
        synchronized (ShadowMicrophone.class) {
            if (user != null) {
                throw new IllegalStateException("start failed: the microphone is in use");
            }
            user = this;
        }
    }

    @Implementation
    protected void stop() {
        if (user != this) {
            throw new IllegalStateException("not recording");
        }
        user = null;
    }

    @Implementation
    protected void release() {
        if (user == this) {
            user = null;
        }
    }

    @Implementation
    protected int getMaxAmplitude() {
        if (user != this) {
            return 0;
        }
        synchronized (AMPLITUDES) {
            if (taker == Thread.currentThread()) {
                taker = null;
            }
            Integer amplitude = AMPLITUDES.poll();
            if (amplitude != null) {
                taker = Thread.currentThread();
            }
            return amplitude == null ? 0 : amplitude;
        }
    }
}
