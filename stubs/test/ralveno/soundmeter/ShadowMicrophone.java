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
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(MediaRecorder.class)
public class ShadowMicrophone {
    private static final Queue<Integer> AMPLITUDES = new ConcurrentLinkedQueue<>();
    private static final AtomicInteger POLLS = new AtomicInteger();
    private static volatile ShadowMicrophone user;

    private int audioSource = -1;
    private String outputPath;

    /** The recorder that has the microphone, or null. */
    public static ShadowMicrophone user() {
        return user;
    }

    public static void reset() {
        AMPLITUDES.clear();
        user = null;
    }

    /**
     * Queues each amplitude in turn, waits (a second at most) until a poll has taken it and the
     * next poll has begun, then runs the main looper. Returns false when nobody took one.
     */
    public static boolean hear(int... amplitudes) throws InterruptedException {
        for (int amplitude : amplitudes) {
            AMPLITUDES.add(amplitude);
            long end = System.currentTimeMillis() + 1000;
            while (!AMPLITUDES.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            int polls = POLLS.get();
            while (POLLS.get() == polls && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (!AMPLITUDES.isEmpty()) {
                AMPLITUDES.clear();
                return false;
            }
        }
        return true;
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
        POLLS.incrementAndGet();
        Integer amplitude = AMPLITUDES.poll();
        return amplitude == null ? 0 : amplitude;
    }
}
