/*
 * Shows the rules as swipeable pages in a pager with a page indicator and a single "next" button,
 * working in one of two modes chosen by a creation argument. With the flag set, the button is
 * always visible, takes its label for each page from a string array, and moves forward one page
 * per click. On the last page it records that the rules were viewed and starts MainActivity in
 * place of the caller. Without the flag, the button appears only on the last page and posts a
 * navigation event to the Otto bus. Page and click listeners are attached only between onResume
 * and onPause.
 */
package ru.ok.moderator.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ru.ok.moderator.R;
import ru.ok.moderator.activity.MainActivity;
import ru.ok.moderator.adapter.RulesAdapter;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.event.MenuItemSelectedEvent;
import ru.ok.moderator.utils.ActivityBuilder;
import ru.ok.moderator.widget.CustomViewPager;
import ru.ok.moderator.widget.PagerIndicator;

public class RulesFragment extends BaseFragment implements CustomViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String EXTRA_SHOW_BUTTON = "extra_show_button";
    private static final String EXTRA_CURRENT_PAGE = "current_page_key";

    public CustomViewPager viewPager;
    public PagerIndicator pageIndicator;
    public Button nextButton;

    public RulesAdapter adapter;

    /**
     * Read from the arguments in onViewCreated; it decides both how the button looks in
     * onPageSelected and what a click does in onClick.
     */
    public boolean showButton;
    public String[] buttonTexts;

    /**
     * The flag goes into the arguments Bundle rather than a field, so it is available again when
     * the framework recreates the fragment from its arguments.
     */
    public static Fragment newInstance( final boolean showButton ) {
        final Fragment fragment = new RulesFragment();

        Bundle arguments = new Bundle();
        arguments.putBoolean( EXTRA_SHOW_BUTTON, showButton );
        fragment.setArguments( arguments );

        return fragment;
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState ) {
        final View contentView = inflater.inflate( R.layout.fr_rules, container, false );

        viewPager = (CustomViewPager) contentView.findViewById( R.id.vp_rules );
        pageIndicator = (PagerIndicator) contentView.findViewById( R.id.pi_rules );
        nextButton = (Button) contentView.findViewById( R.id.btn_next );

        return contentView;
    }

    @Override
    public void onViewCreated( final View view, final Bundle savedInstanceState ) {
        // One adapter instance feeds both the indicator and the pager, so both see the same page
        // count.
        adapter = new RulesAdapter( getActivity() );
        pageIndicator.setIndicatorResId( R.layout.page_indicator );
        pageIndicator.setAdapter( adapter );
        // Each page is turned about the Y axis in proportion to its offset from the centre: a page
        // half a swipe to the right (position 0.5) is rotated -22.5 degrees, one full page away is
        // rotated -45 degrees, and the centred page is flat.
        viewPager.setPageTransformer( false, ( page, position ) -> page.setRotationY( position * -45.0f ) );
        viewPager.setAdapter( adapter );

        // Restores the page saved in onSaveInstanceState, falling back to the first page on a
        // fresh start or when the key is missing.
        final int currentPage = savedInstanceState == null ? 0 : savedInstanceState.getInt( EXTRA_CURRENT_PAGE, 0 );
        viewPager.setCurrentItem( currentPage );

        showButton = getArguments().getBoolean( EXTRA_SHOW_BUTTON, false );
        if ( showButton ) {
            nextButton.setVisibility( View.VISIBLE );
        } else {
            nextButton.setVisibility( View.INVISIBLE );
        }
        // In button mode, onPageSelected indexes this array by page position, so it needs one
        // label per page; entry 0 is only a starting label that the onPageSelected call below
        // replaces.
        buttonTexts = getActivity().getResources().getStringArray( R.array.rules_buttons );
        nextButton.setText( buttonTexts[0] );

        // The page listener is not attached until onResume, so setCurrentItem above reports
        // nothing; this call brings the indicator and the button in line with the restored page by
        // hand.
        onPageSelected( currentPage );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and cleared in onPause, so page changes and clicks reach the fragment
        // only while it is resumed.
        viewPager.setOnPageChangeListener( this );
        nextButton.setOnClickListener( this );
    }

    @Override
    public void onPause() {
        viewPager.setOnPageChangeListener( null );
        nextButton.setOnClickListener( null );
        super.onPause();
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
        // Stores the visible page so that onViewCreated can reopen the same one after recreation.
        outState.putInt( EXTRA_CURRENT_PAGE, viewPager.getCurrentItem() );
    }

    @Override
    public void onPageScrolled( final int position, final float positionOffset,
                                final int positionOffsetPixels ) {
        // Do nothing
    }

    @Override
    public void onPageSelected( final int position ) {
        pageIndicator.setCurrentPage( position );

        // In button mode the button stays visible and only its label changes. In the other mode it
        // is shown, with the "to moderation" text, only on the last page; for example, with 4
        // pages it appears at position 3 and is made invisible again when the user swipes back to
        // 2.
        if ( showButton ) {
            nextButton.setText( buttonTexts[position] );
        } else {
            if ( position == adapter.getCount() - 1 ) {
                nextButton.setVisibility( View.VISIBLE );
                nextButton.setText( getString( R.string.aa_to_moderation ) );
            } else {
                nextButton.setVisibility( View.INVISIBLE );
            }
        }
    }

    @Override
    public void onPageScrollStateChanged( final int state ) {
        // Do nothing
    }

    @Override
    public void onClick( final View view ) {
        if ( view == nextButton ) {
            // Without the flag, a click does something only on the last page: it asks the main
            // screen, through the event bus, to open the moderator section.
            if ( !showButton ) {
                if ( viewPager.getCurrentItem() == adapter.getCount() - 1 ) {
                    final MenuItemSelectedEvent event = new MenuItemSelectedEvent( MainActivity.NavigationItem.MODERATOR );
                    Otto.BUS.post( event );
                }
            } else {
                // Before the last page a click only scrolls forward with animation; the scroll
                // fires onPageSelected, which updates the label.
                if ( viewPager.getCurrentItem() != adapter.getCount() - 1 ) {
                    viewPager.setCurrentItem( viewPager.getCurrentItem() + 1, true );
                } else {
                    // The viewed flag is saved before MainActivity starts, and the caller activity
                    // is finished so that Back does not return to the rules.
                    SettingsProvider.provide().rulesViewed().set( true );
                    new ActivityBuilder()
                            .setContext( getActivity() )
                            .setClass( MainActivity.class )
                            .setFinishCallerActivity()
                            .startActivity();
                }
            }
        }
    }
}
