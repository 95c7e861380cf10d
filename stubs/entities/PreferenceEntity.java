// Stand-in for DataStore's Preferences base type.
package entities;

public abstract class PreferenceEntity {
}
