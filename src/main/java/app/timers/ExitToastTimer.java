/*
 * Countdown timer that, when it runs out, cancels the exit toast on the presenter's view and then
 * clears the presenter's exitPending flag; ticks do nothing.
 */
package app.timers;

import android.os.CountDownTimer;

import ru.ok.moderator.presenter.MainPresenter;

public class ExitToastTimer extends CountDownTimer {

    public final MainPresenter presenter;

    public ExitToastTimer(MainPresenter presenter, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.presenter = presenter;
    }

    @Override
    public void onFinish() {
        presenter.view.cancelExitToast();
        // Cleared only after the toast is cancelled, so the presenter stops treating an exit as
        // pending.
        presenter.exitPending = false;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
