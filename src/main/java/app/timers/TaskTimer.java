/*
 * Counts down a task's remaining time. On every tick it formats the remaining milliseconds and
 * shows them on the presenter's view. While the presenter's popup is visible, it also refreshes
 * the popup text from the settings repository for the same remainder. Nothing happens when it
 * finishes.
 */
package app.timers;

import android.os.CountDownTimer;

import ru.ok.moderator.presenter.ModeratorPresenter;
import ru.ok.moderator.utils.DateUtils;

public class TaskTimer extends CountDownTimer {

    public final ModeratorPresenter presenter;

    public TaskTimer(ModeratorPresenter presenter, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.presenter = presenter;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        String formattedTime = DateUtils.formatTime(millisUntilFinished);
        presenter.view.showTimerTime(formattedTime);
        // The popup text depends on the remaining time, so it is recomputed on each tick, but only
        // while popupVisible is set.
        if (presenter.popupVisible) {
            String popupMessage = presenter.settingsRepository.getBonusTaskNoBonus(millisUntilFinished);
            presenter.view.setPopupText(popupMessage);
        }
    }

    @Override
    public void onFinish() {
    }
}
