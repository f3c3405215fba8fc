/*
 * Screen hosting a DevMenuFragment, with the orientation fixed before the layout is set and the
 * fragment added only on first creation.
 */
package ru.ok.moderator.activity;

import android.os.Bundle;

import ru.ok.moderator.fragment.DevMenuFragment;
import ru.ok.moderator.utils.OrientationUtils;

public class DevMenuActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OrientationUtils.setOrientation(this);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment(new DevMenuFragment());
        }
    }
}
