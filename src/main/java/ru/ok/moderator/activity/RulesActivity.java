/*
 * Shows RulesFragment, created with true, after applying the OrientationUtils orientation. The
 * fragment is added only on first creation, because a recreated activity gets it back from saved
 * state.
 */
package ru.ok.moderator.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ru.ok.moderator.R;
import ru.ok.moderator.fragment.RulesFragment;
import ru.ok.moderator.utils.OrientationUtils;

/**
 * {@link AppCompatActivity}, открывающая правила приложения.
 */
public class RulesActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OrientationUtils.setOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_rules);
        if (savedInstanceState == null) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fr_container, RulesFragment.newInstance(true))
                    .commit();
        }
    }
}
