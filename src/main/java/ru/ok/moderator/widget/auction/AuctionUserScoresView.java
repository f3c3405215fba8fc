/*
 * Shows the user's free and reserved auction scores in two text views and keeps them current. The
 * layout is inflated into this view in the constructor. onFinishInflate then looks up the two text
 * views and fills them from the values SettingsProvider returns. While the view is attached to a
 * window it listens to the "moderator_preferences" file, and a change to either score key
 * refreshes only the matching text view.
 */
package ru.ok.moderator.widget.auction;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.ok.moderator.R;
import ru.ok.moderator.app.SettingsProvider;

/**
 * Display Auction user scores
 */
public class AuctionUserScoresView extends LinearLayout implements SharedPreferences.OnSharedPreferenceChangeListener {

    public SharedPreferences preferences;
    public TextView reservedScoresView;
    public TextView freeScoresView;

    public AuctionUserScoresView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Opened in private mode. The listener registered on this object only hears changes
        // written to this same preferences file.
        preferences = context.getSharedPreferences("moderator_preferences", Context.MODE_PRIVATE);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        if(layoutInflater != null) {
            layoutInflater.inflate(R.layout.v_auction_user_scores, this);
        }
    }

    /**
     * Does nothing while the text view has not been found yet, so a call before onFinishInflate
     * has no effect.
     */
    public final void updateFreeScores() {
        if(freeScoresView != null){
            freeScoresView.setText(String.valueOf(SettingsProvider.provide().freeUserScores().get()));
        }
    }

    public final void updateReservedScores() {
        if(reservedScoresView != null){
            reservedScoresView.setText(String.valueOf(SettingsProvider.provide().reservedUserScores().get()));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so a detached view gets no change
        // callbacks.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        reservedScoresView = (TextView) findViewById(R.id.user_scores_reserved);
        freeScoresView = (TextView) findViewById(R.id.user_scores_free);
        updateFreeScores();
        updateReservedScores();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // The constant is on the left so a null key does not throw. Any other key is ignored.
        if ("AUCTION_FREE_SCORES".equals(key)) {
            updateFreeScores();
        }

        if ("AUCTION_RESERVED_SCORES".equals(key)) {
            updateReservedScores();
        }
    }
}
