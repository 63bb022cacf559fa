/*
 * Settings screen opened from the menu; it adds nothing beyond the base PreferenceActivity setup.
 */
package de.rennorio.polqaoem;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class PolqaOemPreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
