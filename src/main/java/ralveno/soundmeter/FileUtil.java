package ralveno.soundmeter;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    private static final String APP_FOLDER = "SoundMeter";

    /**
     * Returns the file of that name in the app's folder on external storage, making the folder
     * and the file when missing, or null when either can't be made.
     */
    public static File createFile(String fileName) {
        File folder = new File(Environment.getExternalStorageDirectory(), APP_FOLDER);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, fileName);
        try {
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
