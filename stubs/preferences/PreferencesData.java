// Stand-in for DataStore's MutablePreferences.
package preferences;

import entities.PreferenceEntity;

public final class PreferencesData extends PreferenceEntity {
}
