// Stand-in for droidkit's Preferences (droidkit.content), which no registry serves: get() gives a
// working java.lang.reflect.Proxy of an interface whose methods return StringPrefs, IntPrefs,
// LongPrefs or BooleanPrefs over SharedPreferences. The key is the method's @PrefsKey value (or the
// method name); unset values read as "", 0, 0L, false or the @PrefsKey default.
package droidkit.content;

import android.content.SharedPreferences;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class Preferences {

    public static <T> T get(final SharedPreferences prefs, final Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals":
                                return proxy == args[0];
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            default:
                                return type.getName();
                        }
                    }
                    return create(prefs, method);
                }));
    }

    private static Object create(final SharedPreferences prefs, final Method method) {
        final PrefsKey prefsKey = method.getAnnotation(PrefsKey.class);
        final String key = prefsKey != null && !prefsKey.value().isEmpty() ? prefsKey.value() : method.getName();
        final Class<?> type = method.getReturnType();
        if (type == StringPrefs.class) {
            return new StringPrefs() {
                @Override
                public String get() {
                    return prefs.getString(key, prefsKey != null ? prefsKey.defaultString() : "");
                }

                @Override
                public void set(final String value) {
                    prefs.edit().putString(key, value).apply();
                }
            };
        } else if (type == IntPrefs.class) {
            return new IntPrefs() {
                @Override
                public int get() {
                    return prefs.getInt(key, 0);
                }

                @Override
                public void set(final int value) {
                    prefs.edit().putInt(key, value).apply();
                }
            };
        } else if (type == LongPrefs.class) {
            return new LongPrefs() {
                @Override
                public long get() {
                    return prefs.getLong(key, 0L);
                }

                @Override
                public void set(final long value) {
                    prefs.edit().putLong(key, value).apply();
                }
            };
        } else if (type == BooleanPrefs.class) {
            return new BooleanPrefs() {
                @Override
                public boolean get() {
                    return prefs.getBoolean(key, prefsKey != null && prefsKey.defaultBoolean());
                }

                @Override
                public void set(final boolean value) {
                    prefs.edit().putBoolean(key, value).apply();
                }
            };
        }
        throw new UnsupportedOperationException("Unsupported preference type: " + type);
    }
}
