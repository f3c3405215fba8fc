/*
 * Wraps a ProgressBar that shows a spinner until lots are loaded, then a pie-style countdown fed
 * by bus events. While attached to a window it is registered on the Otto bus. Events switch it
 * between indeterminate and determinate mode and push the remaining time in as progress.
 */
package ru.ok.moderator.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.squareup.otto.Subscribe;

import ru.ok.moderator.R;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.drawable.AuctionTopProgressBarIndeterminate;
import ru.ok.moderator.drawable.PieChartProgressDrawable;
import ru.ok.moderator.event.ActualLotsLoadedEvent;
import ru.ok.moderator.event.ScheduledLotsLoaded;
import ru.ok.moderator.event.SetProgressBarIndeterminateEvent;
import ru.ok.moderator.event.UpdateProgressBarEvent;

public class AuctionProgressBar extends FrameLayout {

    public ProgressBar progressBar;

    public AuctionProgressBar(Context context) {
        super(context);

        int color = getResources().getColor(R.color.white);
        View.inflate(context, R.layout.w_auction_progress_bar, this);
        progressBar = (ProgressBar) findViewById(R.id.auction_top_progress_bar);
        // Progress runs on a 0 to 10000 scale, and the countdown math in onUpdateProgressBarEvent
        // relies on it.
        progressBar.setMax(10000);

        // Both drawables use white: the pie drawable renders determinate progress and the custom
        // one renders the indeterminate state.
        PieChartProgressDrawable drawable = new PieChartProgressDrawable(1, color, getResources().getDisplayMetrics());
        AuctionTopProgressBarIndeterminate indeterminateDrawable = new AuctionTopProgressBarIndeterminate(color);

        progressBar.setIndeterminateDrawable(indeterminateDrawable);
        progressBar.setProgressDrawable(drawable);
        setBackgroundResource(0);
        progressBar.setBackgroundResource(0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach starts in spinner mode, which lasts until a lots-loaded event arrives.
        progressBar.setIndeterminate(true);
        Otto.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Otto.BUS.unregister(this);
    }

    @Subscribe
    public void onSetProgressBarIndeterminateEvent(SetProgressBarIndeterminateEvent e) {
        progressBar.setIndeterminate(true);
    }

    @Subscribe
    public void onActualLotsLoadedEvent(ActualLotsLoadedEvent e) {
        progressBar.setIndeterminate(false);
    }

    @Subscribe
    public void onScheduledLotsLoaded(ScheduledLotsLoaded e) {
        progressBar.setIndeterminate(false);
    }

    @Subscribe
    public void onUpdateProgressBarEvent(UpdateProgressBarEvent event) {
        // Progress is 5000 minus the remaining milliseconds. With 1200 ms left it is 3800 of
        // 10000; with 5000 ms or more left it is zero or less.
        int progress = 10000 / 2 - (int) event.getMillsUntilFinished();
        progressBar.setProgress(progress);
    }
}
