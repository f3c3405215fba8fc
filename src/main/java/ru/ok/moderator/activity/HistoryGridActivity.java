/*
 * Screen that shows the history as a grid through a HistoryGridFragment, added only on first
 * creation. Its extra keys are shared with other screens; HistoryPagerActivity reads
 * EXTRA_POSITION.
 */
package ru.ok.moderator.activity;

import android.os.Bundle;

import ru.ok.moderator.fragment.HistoryGridFragment;
import ru.ok.moderator.utils.OrientationUtils;

public class HistoryGridActivity extends BaseActivity {

    /**
     * Extra with the list of items
     */
    public static final String EXTRA_ITEMS = "extra_items_list";
    /**
     * Extra with the selected item position
     */
    public static final String EXTRA_POSITION = "extra_item_selected_position";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OrientationUtils.setOrientation(this);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // The fragment is created without arguments, so neither extra is passed to it here.
            showFragment(new HistoryGridFragment());
        }
    }

}
