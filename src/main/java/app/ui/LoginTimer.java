/*
 * Login-screen countdown that does nothing per tick. At the end, it navigates on if the fragment
 * already has its settings, and otherwise only sets accessConfirmed on it.
 */
package app.ui;

import android.os.CountDownTimer;

import ru.ok.moderator.fragment.LoginFragment;

public class LoginTimer extends CountDownTimer {
    public final LoginFragment fragment;

    public LoginTimer(final LoginFragment fragment, final long millisInFuture, final long countDownInterval) {
        super(millisInFuture, countDownInterval);

        this.fragment = fragment;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (fragment.settingsReceived) {
            fragment.navigateNext();
        } else {
            fragment.accessConfirmed = true;
        }
    }
}
