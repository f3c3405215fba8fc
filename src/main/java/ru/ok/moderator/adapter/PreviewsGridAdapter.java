/*
 * Shows preview images in a grid of three columns. The cell size is worked out once from the
 * screen width when a view is created, and each call loads the URL for its position into the view.
 */
package ru.ok.moderator.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ru.ok.moderator.R;
import ru.ok.moderator.images.Images;

public class PreviewsGridAdapter extends BaseAdapter {

    public Context context;
    /**
     * The 9 is only an initial capacity; the list grows as needed.
     */
    public List<String> imageUrls = new ArrayList<>(9);

    public PreviewsGridAdapter(Context context, List<String> items) {
        this.context = context;
        this.imageUrls.clear();
        this.imageUrls.addAll(items);
    }

    @Override
    public int getCount() {
        // Same result as imageUrls.size().
        return imageUrls.isEmpty() ? 0 : imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.isEmpty() ? null : imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView != null) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            Resources res = context.getResources();
            // For example, with 1080 pixels of width and 24 pixels of padding, the width is (1080
            // − 48) / 3 = 344 and the height is 193.5, cut to 193.
            float width = (float) (res.getDisplayMetrics().widthPixels - 2 * res.getDimensionPixelSize(R.dimen.padding_avatar_big)) / 3f;
            // three columns, each cell at a 9:16 aspect ratio
            int height = (int) (width * 0.5625F);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            // FIT_XY stretches each image to the fixed cell without keeping its proportions.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if (!imageUrls.isEmpty()) {
            // Recycled views keep the size set when they were created; only the image changes.
            Images.createRequest(imageUrls.get(position)).into(imageView);
        }
        return imageView;
    }
}
