package ru.ok.moderator.activity;

import android.os.Bundle;

import ru.ok.moderator.fragment.HistoryPagerFragment;
import ru.ok.moderator.utils.OrientationUtils;

/**
 * Activity for displaying the history in a pager
 */
public class HistoryPagerActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
        OrientationUtils.setOrientation(this);
        super.onCreate(savedInstanceState);
		// Only on first creation, so a recreated activity keeps its restored pager; without extras
		// or without the position key the pager starts at position 0.
		if (savedInstanceState == null) {
			showFragment(HistoryPagerFragment.newInstance(
					getIntent().getExtras() != null? 
					getIntent().getExtras().getInt(HistoryGridActivity.EXTRA_POSITION) : 0));
		}
	}
}
