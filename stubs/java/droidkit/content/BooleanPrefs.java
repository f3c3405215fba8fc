// Stand-in for droidkit's BooleanPrefs (droidkit.content), which no registry serves: one boolean value of
// SharedPreferences, as returned by the proxy of Preferences.get.
package droidkit.content;

public interface BooleanPrefs {

    boolean get();

    void set(boolean value);
}
