package app.ui;

import android.view.View;
import android.widget.AdapterView;

import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.fragment.DevMenuFragment;

/**
 * Developer-menu spinner listener that stores the selected bonus id as the mocked current bonus id
 * in settings.
 */
public class BonusIdSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final DevMenuFragment fragment;

    public BonusIdSpinnerListener(DevMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view,
                               final int position, final long id) {

        String bonusId = (String) DevMenuFragment.getServiceAdapter(fragment).getItem(position);
        // A null item leaves the stored id unchanged; the item at position must be a String or the
        // cast fails.
        if (bonusId != null) {
            SettingsProvider.provide().mockedCurrentBonusId().set(bonusId);
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }
}
