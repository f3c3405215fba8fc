/*
 * Data set observer that makes the pager indicator rebuild its indicators each time the observed
 * data reports a change; invalidation is not overridden.
 */
package app.widgets.listeners;

import android.database.DataSetObserver;

import ru.ok.moderator.widget.PagerIndicator;

public class PagerIndicatorObserver extends DataSetObserver {

    public final PagerIndicator indicator;

    public PagerIndicatorObserver(PagerIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onChanged() {
        indicator.rebuildIndicators();
    }
}
