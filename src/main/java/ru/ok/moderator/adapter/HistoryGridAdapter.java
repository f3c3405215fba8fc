/*
 * Fills a grid of moderated items. Each recycled cell is resized to a square of imageSize, gets a
 * decision badge and a video or gif marker, and loads the item's first preview or gif URL. Every
 * visual property is set on each call so a recycled cell keeps nothing from its previous item.
 */
package ru.ok.moderator.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.List;

import ru.ok.moderator.R;
import ru.ok.moderator.data.ModerationDecision;
import ru.ok.moderator.data.model.ModerationItem;
import ru.ok.moderator.images.Images;

public class HistoryGridAdapter extends ArrayAdapter<ModerationItem> {

    public final Context context;
    public final int layoutId;
    public final List<ModerationItem> items;
    public final int imageSize;

    public HistoryGridAdapter(Context context, int layoutId, List<ModerationItem> items, int imageSize) {
        super(context, layoutId, items);
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
        this.imageSize = imageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = View.inflate(context, layoutId, null);
        }
        // With an empty list the cell is returned unfilled.
        if (!items.isEmpty()) {
            ModerationItem item = items.get(position);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.history_grid_item_image_view);
            ImageView icon = (ImageView) convertView.findViewById(R.id.history_grid_item_icon);
            ImageView videoIcon = (ImageView) convertView.findViewById(R.id.img_play);
            // Reset first because a recycled cell may still have the badge hidden from an UNKNOWN
            // item.
            icon.setVisibility(View.VISIBLE);

            // Before layout the height is 0, so a new cell is always sized; later the square is
            // reapplied only on a mismatch.
            if (imageView.getHeight() != imageSize) {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = params.height = imageSize;
                imageView.requestLayout();
            }

            // APPROVED shows a green badge and UNKNOWN hides it. Any other decision, not only
            // rejection, shows the red badge.
            if (ModerationDecision.APPROVED == item.getDecision()) {
                icon.setImageResource(R.drawable.ic_image_overlay_good);
                icon.setBackgroundResource(R.drawable.circle_green);
            } else if (ModerationDecision.UNKNOWN == item.getDecision()){
                icon.setVisibility(View.GONE);
            } else {
                icon.setImageResource(R.drawable.ic_image_overlay_bad);
                icon.setBackgroundResource(R.drawable.circle_red);
            }

            // Video is checked before gif, so an item flagged as both shows the play icon.
            // INVISIBLE keeps the icon's space in the layout.
            if (item.isVideo()) {
                videoIcon.setVisibility(View.VISIBLE);
                videoIcon.setImageResource(R.drawable.ic_play);
            } else if (item.isGif()) {
                videoIcon.setVisibility(View.VISIBLE);
                videoIcon.setImageResource(R.drawable.ic_gif_play);
            } else {
                videoIcon.setVisibility(View.INVISIBLE);
            }

            // Only the first URL is loaded; an empty list loads nothing and clears what a recycled
            // cell still shows or loads.
            List<String> urls = item.isGif() ? item.getGifUrls() : item.getPreviewUrls();
            if (!urls.isEmpty()) {
                if (item.isGif()) {
                    Images.loadGifAsImage(imageView, urls.get(0));
                } else {
                    Images.createRequest(urls.get(0)).into(imageView);
                }
            } else {
                Glide.clear(imageView);
                Picasso.with(context).cancelRequest(imageView);
                imageView.setImageDrawable(null);
            }
        }
        return convertView;
    }
}
