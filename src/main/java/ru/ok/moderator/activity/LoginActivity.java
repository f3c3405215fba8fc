/*
 * Login screen. It resets the stored tutorial page to -1, then replaces the base layout with its
 * own and puts a LoginFragment in the container.
 */
package ru.ok.moderator.activity;

import android.os.Bundle;

import ru.ok.moderator.R;
import ru.ok.moderator.app.SessionVariables;
import ru.ok.moderator.fragment.LoginFragment;

public class LoginActivity extends BaseActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Reset before super.onCreate, so the tutorial page is -1 by the time the base setup and
        // the fragment run.
        SessionVariables.sCurrentTutorialPage = -1;
        super.onCreate(savedInstanceState);
        // Overrides the layout that BaseActivity.onCreate already inflated, so the base toolbar
        // lookup ran against the single-frame layout, not this one.
        setContentView(R.layout.ac_login);
        // Unlike the other screens, this has no savedInstanceState check, so a recreated activity
        // also gets a fresh LoginFragment in place of the restored one.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fr_container, new LoginFragment())
                .commit();
    }
}
