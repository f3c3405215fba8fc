package app.ui;

import android.os.CountDownTimer;

import ru.ok.moderator.app.Otto;
import ru.ok.moderator.event.SetProgressBarIndeterminateEvent;
import ru.ok.moderator.event.UpdateProgressBarEvent;
import ru.ok.moderator.fragment.AuctionFragment;

/**
 * Countdown that posts the remaining milliseconds to the Otto bus on every tick. When time runs
 * out, it restarts the auction fragment's lots loader and then switches the progress bar to
 * indeterminate.
 */
public class AuctionTimer extends CountDownTimer {

    public final AuctionFragment fragment;

    public AuctionTimer(final AuctionFragment fragment,
                        final long millisInFuture,
                        final long countDownInterval) {
        super(millisInFuture, countDownInterval);

        this.fragment = fragment;
    }


    @Override
    public void onTick(final long millisUntilFinished) {
        Otto.BUS.post(new UpdateProgressBarEvent(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        fragment.restartLotsLoader();
        Otto.BUS.post(new SetProgressBarIndeterminateEvent());
    }
}
