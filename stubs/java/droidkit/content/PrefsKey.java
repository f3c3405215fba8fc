// Stand-in for droidkit's PrefsKey annotation (droidkit.content), which no registry serves: names the
// SharedPreferences key (and default) behind a method of an interface given to Preferences.get.
package droidkit.content;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PrefsKey {

    String value() default "";

    String defaultString() default "";

    boolean defaultBoolean() default false;
}
