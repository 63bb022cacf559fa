/*
 * Settings screen opened from the menu: the POLQA options and batch settings that the main screen
 * reads back when it returns.
 */
package de.rennorio.polqaoem;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class PolqaOemPreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
