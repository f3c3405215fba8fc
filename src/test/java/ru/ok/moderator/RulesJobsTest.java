/*
 * Steps through the rules screen's four pages with its next button. At each step it checks the
 * pager page, the checked dot and the button text from the rules_buttons array. Only the fourth
 * click may set rulesViewed, start MainActivity and finish the screen.
 */
package ru.ok.moderator;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.ok.moderator.activity.MainActivity;
import ru.ok.moderator.activity.RulesActivity;
import ru.ok.moderator.app.SettingsProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules screen that the first sign-in opens. */
@RunWith(RobolectricTestRunner.class)
public class RulesJobsTest {

    @Test
    public void buttonStepsThroughFourPagesThenOpensModeration() throws Exception {
        // Clearing the static settings holder makes provide() build settings for this test's app,
        // so rulesViewed starts out false.
        SettingsProvider.sSettings = null;
        Activity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
        AppRunner.idle(100);
        ViewPager pager = (ViewPager) rules.findViewById(R.id.vp_rules);
        RadioGroup dots = (RadioGroup) rules.findViewById(R.id.pi_rules);
        Button button = (Button) rules.findViewById(R.id.btn_next);
        String[] titles = rules.getResources().getStringArray(R.array.rules_titles);
        String[] buttons = rules.getResources().getStringArray(R.array.rules_buttons);

        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        assertTrue(AppRunner.texts(rules).contains(titles[0]));
        for (int page = 0; page < 4; page++) {
            assertEquals(page, pager.getCurrentItem());
            // Dot i is checked while page i shows, matched by the child's view id.
            assertEquals(dots.getChildAt(page).getId(), dots.getCheckedRadioButtonId());
            assertEquals(buttons[page], button.getText().toString());
            // rulesViewed stays false up to and including the page before the last click.
            assertFalse(SettingsProvider.provide().rulesViewed().get());
            button.performClick();
            AppRunner.idle(100);
        }

        assertTrue(SettingsProvider.provide().rulesViewed().get());
        assertEquals(MainActivity.class.getName(),
                shadowOf(rules).getNextStartedActivity().getComponent().getClassName());
        assertTrue(rules.isFinishing());
    }
}
