/*
 * Ends the tutorial once its last animation finishes, and also after a cancel: the tutorialViewed
 * setting becomes true, then TutorialFinishedEvent goes out on the Otto bus.
 */
package ru.ok.moderator.widget.moderation.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import ru.ok.moderator.app.Otto;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.event.TutorialFinishedEvent;

public class AdAnimationListener extends AnimatorListenerAdapter {

    public final ModerationTutorialPageViewImpl pageView;

    public AdAnimationListener(ModerationTutorialPageViewImpl pageView) {
        this.pageView = pageView;
    }

    /**
     * The last page has slid out. The flag is stored before the event is posted, because the
     * subscribers read it.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        SettingsProvider.provide().tutorialViewed().set(true);
        Otto.BUS.post(new TutorialFinishedEvent());
    }
}
