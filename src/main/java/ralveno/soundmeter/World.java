package ralveno.soundmeter;

/**
 * Holds the latest reading in decibels, written by the polling thread and read on the main thread.
 */
public class World {
    public static volatile float dbCount = 0;

    public static void setDbCount(float dbValue) {
        dbCount = dbValue;
    }
}
