package ralveno.soundmeter;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The settings screen: res/xml/preferences.xml in the default shared preferences. */
public class MyPreferencesActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
