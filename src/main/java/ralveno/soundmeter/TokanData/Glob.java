/*
 * Holds app-wide static values shared across classes: a mutable position counter, the display
 * name, several link strings and a numeric app identifier.
 */
package ralveno.soundmeter.TokanData;

public class Glob {
    /**
     * Public and non-final, so any class can read or change it; it starts at zero.
     */
    public static int position = 0;

    public static String app_name = "Sound Meter";
    public  static String GSM_link = "http://gcm-store.example/service/storeGCM/sample_app";
    public  static String app_link = "https://play.google.com/store/apps/details?id=ralveno.soundmeter&hl=en";
    public  static String acc_link = "https://play.google.com/store/apps/developer?id=Sample+Developer";
    public static String privacy_link = "http://privacy.example/";
    public static int appID = 142;
}
