/*
 * Shows the moderation history as a grid. A tap zooms the tapped cell's picture up to fill the
 * grid container, then opens HistoryPagerActivity at that position. onItemClick loads the picture
 * and the owner header, measures the cell and the container on screen, and runs one 300 ms
 * animator set. The set's end listener starts the pager with no activity transition. onResume
 * hides the zoom views again, parks the header above its resting place and reattaches the click
 * listener, which onPause and each tap detach. The retained instance keeps scrollPosition, which
 * onPause saves and onCreateView applies through setSelection.
 */
package ru.ok.moderator.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import ru.ok.moderator.R;
import ru.ok.moderator.activity.BaseActivity;
import ru.ok.moderator.activity.HistoryGridActivity;
import ru.ok.moderator.activity.HistoryPagerActivity;
import ru.ok.moderator.adapter.HistoryGridAdapter;
import ru.ok.moderator.app.History;
import ru.ok.moderator.data.model.ModerationItem;
import ru.ok.moderator.images.Images;
import ru.ok.moderator.utils.OkUtils;
import ru.ok.moderator.widget.HistoryImageView;
import ru.ok.moderator.widget.font.FontTextView;

public class HistoryGridFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
    // regulates the position of grid view
    public int scrollPosition = 0;

    public GridView gridView;

    /**
     * Overlay image that grows out of the tapped cell. onResume keeps it invisible until the next
     * tap.
     */
    public HistoryImageView expandedImageView;

    public FrameLayout gridContainer;

    public View overlayView;

    /**
     * The same list backs the grid adapter, so a grid position indexes straight into it.
     */
    public List<ModerationItem> items;

    public LinearLayout userProfileView;

    public ImageView avatarView;

    public FontTextView nameLabel;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The tapped cell's play badge is hidden; the zoom image gets its own badge through
        // setPlayImage below.
        view.findViewById(R.id.img_play).setVisibility(View.INVISIBLE);

        // Detached so further taps are ignored while the zoom runs and the pager opens; onResume
        // attaches it again.
        gridView.setOnItemClickListener(null);

        ModerationItem item = items.get(position);

        // A GIF shows its first GIF URL loaded as a still image; any other item shows its first
        // preview URL.
        if (item.isGif())
        {
            Images.loadGifAsImage(expandedImageView, item.getGifUrls().get(0));
        } else
        {
            Images.createRequest(item.getPreviewUrls().get(0)).into(expandedImageView);
        }

        Rect startBounds = new Rect();

        Rect finalBounds = new Rect();

        Point globalOffset = new Point();

        nameLabel.setText(item.getOwner().getName());
        // The header shows the owner's round avatar, with the default avatar both while it loads
        // and on error.
        Images.createRequest(OkUtils.fixStubUrl(item.getOwner().getAvatarUrl()))
                .placeholder(R.drawable.ic_avatar_no_big)
                .error(R.drawable.ic_avatar_no_big)
                .roundTransform()
                .noAnimation()
                .into(avatarView);

        // Both rectangles are in screen coordinates, and globalOffset receives the container's
        // top-left corner on screen.
        view.getGlobalVisibleRect(startBounds);

        gridContainer.getGlobalVisibleRect(finalBounds, globalOffset);

        expandedImageView.setDecision(item.getDecision());
        expandedImageView.setVisibility(View.VISIBLE);
        expandedImageView.setPlayImage(item.isVideo(), item.isGif());
        overlayView.setVisibility(View.VISIBLE);

        // Scaling from the top-left corner means the X and Y animations move the same corner that
        // the bounds rectangles describe.
        expandedImageView.setPivotX(0f);
        expandedImageView.setPivotY(0f);

        float startScale;

        // Subtracting the container's screen origin measures both rectangles from the container's
        // top-left corner.
        startBounds.offset(-globalOffset.x, -globalOffset.y);

        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // The start rectangle is stretched about its centre to the container's aspect ratio, so
        // the full-size image scaled by startScale covers it exactly. For example, a 200x200 cell
        // and a 1000x1500 container take the else branch: startScale = 200/1000 = 0.2, startHeight
        // = 300 and deltaHeight = 50, so top and bottom each move out by 50. Rect fields are ints,
        // so the compound assignments truncate the float deltas.
        if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height())
        {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else
        {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        // Together these animations move the image while it grows from startScale to full size,
        // fade the overlay in, and slide the header down from one top-part height above to its
        // resting place.
        ObjectAnimator x = ObjectAnimator.ofFloat(expandedImageView, View.X, startBounds.left, finalBounds.left);
        ObjectAnimator y = ObjectAnimator.ofFloat(expandedImageView, View.Y, startBounds.top, finalBounds.top);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X, startScale, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y, startScale, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(overlayView, View.ALPHA, 0f, 1f);
        ObjectAnimator translation = ObjectAnimator.ofFloat(userProfileView, View.TRANSLATION_Y, -getResources().getDimensionPixelOffset(R.dimen.moderator_top_part_size), 0);

        AnimatorSet set = new AnimatorSet();
        set.play(x)
                .with(alpha)
                .with(y)
                .with(scaleX)
                .with(translation)
                .with(scaleY);
        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        // When the set ends, the listener opens the pager at the tapped position.
        set.addListener(new OpenPagerListener(position));
        set.start();
    }

    private class OpenPagerListener extends AnimatorListenerAdapter
    {
        public int position;

        public OpenPagerListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            super.onAnimationEnd(animation);

            // The fragment may have left its activity while the zoom ran; then nothing is opened.
            if (getActivity() == null)
            {
                return;
            }

            Intent intent = new Intent(getActivity(), HistoryPagerActivity.class);
            // Without the system transition, the pager screen takes over directly from the fully
            // zoomed image.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra(HistoryGridActivity.EXTRA_POSITION, position);

            startActivity(intent);
        }
    }

    public static Fragment newInstance()
    {
        return new HistoryGridFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The same list instance goes to the adapter and is read by onItemClick.
        items = History.getItems();

        int columns = getResources().getInteger(
                R.integer.history_columns_count);

        // The screen width is split evenly by integer division. For example, 1080 px over 3
        // columns gives 360 px, and any leftover pixels are dropped.
        int cellWidth = getResources().getDisplayMetrics().widthPixels / columns;

        HistoryGridAdapter adapter = new HistoryGridAdapter(
                getActivity(), R.layout.li_history_grid_item, items,
                cellWidth);
        gridView.setAdapter(adapter);

        ((BaseActivity) getActivity())
                .setToolbarTitle(getString(R.string.history_ab_title));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Keeps this instance, with its items and scrollPosition, across activity recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fr_history_grid, container,
                false);

        ActionBar supportActionBar = getCompatActivity().getSupportActionBar();
        if (supportActionBar != null)
        {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
        }

        setHasOptionsMenu(true);

        if (view != null)
        {
            this.gridView = (GridView) view
                    .findViewById(R.id.history_grid_view);

            this.gridView.setEmptyView(view
                    .findViewById(R.id.history_grid_empty_view));

            expandedImageView = (HistoryImageView) view.findViewById(R.id.expanded_history_image);

            gridContainer = (FrameLayout) view.findViewById(R.id.history_grid_container);

            overlayView = view.findViewById(R.id.overlay_view);

            userProfileView = (LinearLayout) view.findViewById(R.id.user_profile);

            avatarView = (ImageView) view.findViewById(R.id.img_avatar);

            nameLabel = (FontTextView) view.findViewById(R.id.lbl_name);

            // This is the same width the adapter receives in onActivityCreated, so the columns
            // match the cell size.
            int columns = getResources().getInteger(
                    R.integer.history_columns_count);

            int cellWidth = getResources()
                    .getDisplayMetrics().widthPixels / columns;

            this.gridView.setColumnWidth(cellWidth);

            // Restores the position that onPause saved when the view is rebuilt.
            this.gridView.setSelection(scrollPosition);
        }

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case android.R.id.home:
            // The toolbar's Up button behaves like Back.
            getActivity().onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Saved for the next onCreateView.
        scrollPosition = gridView.getFirstVisiblePosition();

        gridView.setOnItemClickListener(null);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Puts back the state from before a tap, so returning from the pager shows the plain grid.
        // The header starts hidden above so the next zoom can slide it in.
        userProfileView.setTranslationY(-getResources().getDimensionPixelOffset(R.dimen.moderator_top_part_size));

        expandedImageView.setVisibility(View.INVISIBLE);

        overlayView.setVisibility(View.INVISIBLE);

        gridView.setOnItemClickListener(this);

        // Redraws the cells so that changes to the shared item list since the last visit show up.
        if (gridView.getAdapter() != null) {
            ((ArrayAdapter) gridView.getAdapter()).notifyDataSetChanged();
        }
    }
}
