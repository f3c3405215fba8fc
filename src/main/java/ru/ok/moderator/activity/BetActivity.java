/*
 * Screen for placing a bet on a lot. It passes the lot id, service id and current bet from the
 * intent extras to a BetFragment and shows a fixed toolbar title.
 */
package ru.ok.moderator.activity;

import android.os.Bundle;

import ru.ok.moderator.R;
import ru.ok.moderator.fragment.BetFragment;
import ru.ok.moderator.utils.OrientationUtils;

public class BetActivity extends BaseActivity {

    public static final String EXTRA_LOT_ID = "extra_lot_id";
    public static final String EXTRA_LOT_SERVICE_ID = "extra_lot_service_id";
    public static final String EXTRA_CURRENT_BET = "extra_lot_current_amount";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is fixed before super.onCreate inflates the layout.
        OrientationUtils.setOrientation(this);


        super.onCreate(savedInstanceState);
        // Only the first creation adds a fragment. With no extras, or with a key missing, the lot
        // id, service id and bet each default to 0.
        if (savedInstanceState == null)
            showFragment(getIntent().getExtras() != null ? BetFragment.newInstance(
                    getIntent().getExtras().getLong(EXTRA_LOT_ID, 0),
                    getIntent().getExtras().getInt(EXTRA_LOT_SERVICE_ID, 0),
                    getIntent().getExtras().getInt(EXTRA_CURRENT_BET, 0))
                    : BetFragment.newInstance(0, 0, 0));
        setToolbarTitle(getString(R.string.lot_ab_title));
    }
}
