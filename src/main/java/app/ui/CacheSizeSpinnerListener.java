package app.ui;

import android.view.View;
import android.widget.AdapterView;

import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.fragment.DevMenuFragment;

/**
 * Spinner listener that parses the chosen entry of DevMenuFragment.cacheSizes as an int and stores
 * it as the mocked cache size.
 */
public class CacheSizeSpinnerListener implements AdapterView.OnItemSelectedListener {

    public CacheSizeSpinnerListener(DevMenuFragment fragment) {

    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view,
                               final int position, final long id) {

        // Position indexes cacheSizes directly, so the array must match the spinner's items; a
        // non-numeric entry throws NumberFormatException.
        int value = Integer.parseInt(DevMenuFragment.cacheSizes[position]);
        SettingsProvider.provide().mockedCacheSize().set(value);
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }
}
