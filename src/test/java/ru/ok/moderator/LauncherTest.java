/*
 * Launches the app with no stored session and checks it opens on LoginActivity with the enter
 * button visible and the text "3.3" somewhere on screen.
 */
package ru.ok.moderator;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.ok.moderator.activity.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void newUserStartsOnTheLoginScreen() throws Exception {
        Activity activity = AppRunner.launch();

        assertTrue(activity instanceof LoginActivity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_enter).getVisibility());
        assertTrue(AppRunner.texts(activity).contains("3.3"));
    }
}
