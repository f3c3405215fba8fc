// Stand-in for droidkit's IntPrefs (droidkit.content), which no registry serves: one int value of
// SharedPreferences, as returned by the proxy of Preferences.get.
package droidkit.content;

public interface IntPrefs {

    int get();

    void set(int value);
}
