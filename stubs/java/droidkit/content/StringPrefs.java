// Stand-in for droidkit's StringPrefs (droidkit.content), which no registry serves: one String value of
// SharedPreferences, as returned by the proxy of Preferences.get.
package droidkit.content;

public interface StringPrefs {

    String get();

    void set(String value);
}
