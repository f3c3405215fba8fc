/*
 * Tells the support parcelable machinery how to rebuild the pager's saved state. Each instance is
 * read from the parcel with the given class loader, and arrays are created empty at the requested
 * size.
 */
package app.widgets.listeners;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

import ru.ok.moderator.widget.CustomViewPager;

public final class SavedStateCreator implements ParcelableCompatCreatorCallbacks<CustomViewPager.SavedState> {

        @Override
        public CustomViewPager.SavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new CustomViewPager.SavedState(in, loader);
        }

        @Override
        public CustomViewPager.SavedState[] newArray(int size) {
            return new CustomViewPager.SavedState[size];
        }

    }
