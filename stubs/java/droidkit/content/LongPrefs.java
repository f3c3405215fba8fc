// Stand-in for droidkit's LongPrefs (droidkit.content), which no registry serves: one long value of
// SharedPreferences, as returned by the proxy of Preferences.get.
package droidkit.content;

public interface LongPrefs {

    long get();

    void set(long value);
}
