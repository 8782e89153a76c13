package ralveno.soundmeter;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records from the microphone into a file, so that its peak amplitude can be polled.
 */
public class MyMediaRecorder {
    private File myRecAudioFile;
    private MediaRecorder mMediaRecorder;

    public void setMyRecAudioFile(File myRecAudioFile) {
        this.myRecAudioFile = myRecAudioFile;
    }

    /**
     * Returns false when no file is set or the recorder can't be prepared. A failure of start,
     * such as a microphone in use or a refused permission, is thrown to the caller.
     */
    public synchronized boolean startRecorder() {
        if (myRecAudioFile == null) {
            return false;
        }
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mMediaRecorder.setOutputFile(myRecAudioFile.getAbsolutePath());
        try {
            mMediaRecorder.prepare();
        } catch (IOException e) {
            delete();
            return false;
        }
        mMediaRecorder.start();
        return true;
    }

    /** The peak amplitude since the last call, 0 when nothing records. */
    public synchronized int getMaxAmplitude() {
        return mMediaRecorder == null ? 0 : mMediaRecorder.getMaxAmplitude();
    }

    /** Stops and releases the recorder. */
    public synchronized void delete() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // It was never started.
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }
}
