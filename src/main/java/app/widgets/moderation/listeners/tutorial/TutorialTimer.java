/*
 * Waits out a countdown and then shows the hint for the tutorial's current page. Only onFinish
 * does anything; every tick is ignored, so countDownInterval only affects CountDownTimer's own
 * scheduling.
 */
package app.widgets.moderation.listeners.tutorial;

import android.os.CountDownTimer;

import ru.ok.moderator.widget.moderation.tutorial.ModerationTutorialPageView;
import ru.ok.moderator.widget.moderation.tutorial.ModerationTutorialPageViewImpl;

public class TutorialTimer extends CountDownTimer {

    public final ModerationTutorialPageView pageView;

    public TutorialTimer(final ModerationTutorialPageView pageView, final long millisInFuture, final long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.pageView = pageView;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
    }

    /**
     * When the countdown ends, shows the hint of the page the tutorial is on.
     */
    @Override
    public void onFinish() {
        // A page that is a plain ModerationTutorialPageView rather than the Impl gets no hint when
        // the timer ends.
        if (pageView instanceof ModerationTutorialPageViewImpl) {
            final ModerationTutorialPageViewImpl impl = (ModerationTutorialPageViewImpl) pageView;
            // Pages 0, 1 and 2 get the good, bad and ad hints. Any other index falls through the
            // switch and shows nothing; page 3, for example, does nothing.
            switch (ModerationTutorialPageViewImpl.getCurrentPageOf(impl)) {
                case 0:
                    ModerationTutorialPageViewImpl.showGoodHint(impl);
                    break;
                case 1:
                    ModerationTutorialPageViewImpl.showBadHint(impl);
                    break;
                case 2:
                    ModerationTutorialPageViewImpl.showAdHint(impl);
                    break;
            }
        }
    }
}
