/*
 * Developer settings screen in which four two-position switches and two spinners read and write
 * flags in the app settings, with RIGHT meaning true and LEFT meaning false. onCreateView looks up
 * the views, and onActivityCreated attaches the listeners at once. It fills the switch labels,
 * switch positions, spinner adapters and spinner selections in a runnable posted 50 ms later. The
 * instance is retained across activity recreation. The server URL switch also rewrites
 * Shared.baseUrl as soon as it changes.
 */
package ru.ok.moderator.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import droidkit.content.BooleanPrefs;

import app.ui.BonusIdSpinnerListener;
import app.ui.CacheSizeSpinnerListener;

import ru.ok.moderator.R;
import ru.ok.moderator.activity.BaseActivity;
import ru.ok.moderator.api.RepositoryProvider;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.utils.Shared;
import ru.ok.moderator.widget.TwoPositionSwitch;

public class DevMenuFragment extends BaseFragment {

    public TwoPositionSwitch serverUrlSwitch;
    public TwoPositionSwitch gifMockSwitch;
    public TwoPositionSwitch firstLoginSwitch;
    public TwoPositionSwitch mockBonusSwitch;

    public Spinner currentBonusSpinner;
    public Spinner cacheSizeSpinner;
    public ArrayAdapter<String> serviceAdapter;
    /**
     * The order of these entries must match the index mapping in the delayed runnable; index 5 is
     * "50".
     */
    public static final String[] cacheSizes = new String[] {"1", "2", "5", "10", "20", "50"};

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final ActionBar bar = getCompatActivity().getSupportActionBar();
        if (null != bar) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeButtonEnabled(true);
        }
        setHasOptionsMenu(true);
        // The listeners below are attached before this delayed runnable runs, because it is only
        // queued here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each switch starts at RIGHT when its stored flag is true and at LEFT otherwise.
                serverUrlSwitch.init(getString(R.string.dev_prod), getString(R.string.dev_test),
                        SettingsProvider.provide().isTestUrl().get()
                                ? TwoPositionSwitch.Position.RIGHT : TwoPositionSwitch.Position.LEFT);
                gifMockSwitch.init(getString(R.string.dev_dont), getString(R.string.dev_mock_gifs),
                        SettingsProvider.provide().mockGifs().get()
                                ? TwoPositionSwitch.Position.RIGHT : TwoPositionSwitch.Position.LEFT);
                firstLoginSwitch.init(getString(R.string.dev_dont), getString(R.string.dev_mock_alarm),
                        SettingsProvider.provide().mockFirstLogin().get()
                                ? TwoPositionSwitch.Position.RIGHT : TwoPositionSwitch.Position.LEFT);
                mockBonusSwitch.init(getString(R.string.dev_dont), getString(R.string.dev_mock_bonus),
                        SettingsProvider.provide().mockCurrentBonus().get()
                                ? TwoPositionSwitch.Position.RIGHT : TwoPositionSwitch.Position.LEFT);

                // Spinner for mocking bonusId in CurrentBonus
                serviceAdapter = new ArrayAdapter<>(
                        getActivity(), android.R.layout.simple_spinner_item, RepositoryProvider.provideSettingsRepository().getServiceIds());
                currentBonusSpinner.setAdapter(serviceAdapter);
                String mockedBonusId = SettingsProvider.provide().mockedCurrentBonusId().get();
                // The selection is found by value through ArrayAdapter.getPosition on the stored
                // bonus id.
                currentBonusSpinner.setSelection(serviceAdapter.getPosition(mockedBonusId));

                // Spinner for mocking cacheSize
                ArrayAdapter<String> cacheSizeAdapter = new ArrayAdapter<>(
                        getActivity(), android.R.layout.simple_spinner_item, cacheSizes);
                cacheSizeSpinner.setAdapter(cacheSizeAdapter);
                int mockedCacheSize = SettingsProvider.provide().mockedCacheSize().get();
                // Maps the stored size to its index in cacheSizes; any value other than 1, 2, 5,
                // 10 or 20, including 50, falls back to index 5. A stored 10, for example, selects
                // index 3.
                int pos = 5;
                if (mockedCacheSize == 1) {
                    pos = 0;
                } else if (mockedCacheSize == 2) {
                    pos = 1;
                } else if (mockedCacheSize == 5) {
                    pos = 2;
                } else if (mockedCacheSize == 10) {
                    pos = 3;
                } else if (mockedCacheSize == 20) {
                    pos = 4;
                }
                cacheSizeSpinner.setSelection(pos);
            }
        }, 50);

        // Spinner listener for mocking bonusId in CurrentBonus
        currentBonusSpinner.setOnItemSelectedListener(
                new BonusIdSpinnerListener(this));

        // Spinner listener for mocking cacheSize
        cacheSizeSpinner.setOnItemSelectedListener(
                new CacheSizeSpinnerListener(this));

        serverUrlSwitch.setOnCheckedChangeListener(serverUrlListener);
        gifMockSwitch.setOnCheckedChangeListener(gifMockListener);
        firstLoginSwitch.setOnCheckedChangeListener(firstLoginListener);
        mockBonusSwitch.setOnCheckedChangeListener(bonusMockListener);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object, with fields such as serviceAdapter, survives activity recreation,
        // while its views are rebuilt by onCreateView.
        setRetainInstance(true);
    }

    /**
     * Stores the test/prod flag and switches Shared.baseUrl to the matching string resource
     * straight away.
     */
    public final TwoPositionSwitch.OnCheckedChangeListener serverUrlListener = new TwoPositionSwitch.OnCheckedChangeListener() {

        @Override
        public void onCheckedChange(final TwoPositionSwitch.Position newPosition) {
            int backendUrlRes;

            if (newPosition == TwoPositionSwitch.Position.RIGHT) {
                SettingsProvider.provide().isTestUrl().set(true);
                backendUrlRes = R.string.api_url_test;
            } else {
                SettingsProvider.provide().isTestUrl().set(false);
                backendUrlRes = R.string.api_url_prod;
            }
            Shared.baseUrl = getString(backendUrlRes);
        }
    };

    /**
     * Stores true for RIGHT and false for LEFT in the mock-GIFs flag.
     */
    public final TwoPositionSwitch.OnCheckedChangeListener gifMockListener = new TwoPositionSwitch.OnCheckedChangeListener() {

        @Override
        public void onCheckedChange(final TwoPositionSwitch.Position newPosition) {
            BooleanPrefs gifPrefs = SettingsProvider.provide().mockGifs();

            if (newPosition == TwoPositionSwitch.Position.RIGHT) {
                gifPrefs.set(true);
            } else {
                gifPrefs.set(false);
            }
        }
    };

    /**
     * Stores true for RIGHT and false for LEFT in the mock-first-login flag.
     */
    public final TwoPositionSwitch.OnCheckedChangeListener firstLoginListener = new TwoPositionSwitch.OnCheckedChangeListener() {

        @Override
        public void onCheckedChange(final TwoPositionSwitch.Position newPosition) {
            BooleanPrefs firstLoginPrefs = SettingsProvider.provide().mockFirstLogin();

            if (newPosition == TwoPositionSwitch.Position.RIGHT) {
                firstLoginPrefs.set(true);
            } else {
                firstLoginPrefs.set(false);
            }
        }
    };

    /**
     * Stores true for RIGHT and false for LEFT in the mock-current-bonus flag.
     */
    public final TwoPositionSwitch.OnCheckedChangeListener bonusMockListener = new TwoPositionSwitch.OnCheckedChangeListener() {

        @Override
        public void onCheckedChange(final TwoPositionSwitch.Position newPosition) {
            BooleanPrefs mockBonusPrefs = SettingsProvider.provide().mockCurrentBonus();

            if (newPosition == TwoPositionSwitch.Position.RIGHT) {
                mockBonusPrefs.set(true);
            } else {
                mockBonusPrefs.set(false);
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View result = inflater.inflate(R.layout.ac_dev_menu, container, false);

        serverUrlSwitch = (TwoPositionSwitch) result.findViewById(R.id.sw_server_url);
        gifMockSwitch = (TwoPositionSwitch) result.findViewById(R.id.gif_mock_switcher);
        firstLoginSwitch = (TwoPositionSwitch) result.findViewById(R.id.first_login_mock_switcher);
        mockBonusSwitch = (TwoPositionSwitch) result.findViewById(R.id.mock_bonus_switcher);
        currentBonusSpinner = (Spinner) result.findViewById(R.id.current_bonus_spiner);
        cacheSizeSpinner = (Spinner) result.findViewById(R.id.cache_size_spinner);

        ((BaseActivity)getActivity()).setToolbarTitle(getString(R.string.dev_title));

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // Up closes the whole host activity instead of going back.
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns null until the delayed runnable in onActivityCreated has built the adapter.
     */
    public static ArrayAdapter getServiceAdapter(final DevMenuFragment fragment) {
        return fragment.serviceAdapter;
    }
}
