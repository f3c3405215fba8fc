/*
 * Shows history items one per page in a ViewPager, with a header that follows the current page's
 * owner name and avatar. onActivityCreated copies the history list and sets the adapter and a
 * zoom-fade page transformer. It then selects the starting page from the
 * "extra_item_selected_position" argument that newInstance stores. onResume attaches the header
 * click and page-change listeners when items exist, and onPause removes them. Page changes and
 * resumes both call updateCurrentItem. Tapping the header opens the owner's profile URL with
 * ACTION_VIEW in a new task.
 */
package ru.ok.moderator.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ru.ok.moderator.R;
import ru.ok.moderator.activity.BaseActivity;
import ru.ok.moderator.adapter.HistoryPagerAdapter;
import ru.ok.moderator.app.History;
import ru.ok.moderator.data.model.ModerationItem;
import ru.ok.moderator.images.Images;
import ru.ok.moderator.utils.ActivityBuilder;
import ru.ok.moderator.utils.OkUtils;
import ru.ok.moderator.widget.font.FontTextView;

public class HistoryPagerFragment extends BaseFragment implements View.OnClickListener
{
    public ViewPager pager;

    /**
     * Filled in onActivityCreated and handed to the pager adapter, so page indices and list
     * indices agree.
     */
    public List<ModerationItem> items = new ArrayList<>();

    public PageChangeListener pageChangeListener = new PageChangeListener();

    public LinearLayout userProfileLayout;

    public ImageView avatarView;

    public FontTextView nameLabel;

    @Override
    public void onClick(View v) {
        // Only taps on the header are handled. An empty profile URL leaves the tap with no effect.
        if (v == userProfileLayout) {
            ModerationItem item = items.get(pager.getCurrentItem());

            if (!TextUtils.isEmpty(item.getOwner().getProfileUrl())) {
                new ActivityBuilder()
                        .setContext(getActivity())
                        .setAction(Intent.ACTION_VIEW)
                        .setData(Uri.parse(item.getOwner().getProfileUrl()))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .startActivity();
            }
        }
    }

    /**
     * Only page selection is acted on; it refreshes the header for the new page.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrollStateChanged(int state)
        {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            updateCurrentItem();
        }
    }

    public static Fragment newInstance(int position)
    {
        Fragment fragment = new HistoryPagerFragment();

        Bundle bundle = new Bundle();
        // Kept in the arguments, which the system restores when it recreates the fragment, so the
        // starting page survives.
        bundle.putInt("extra_item_selected_position", position);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Indexes the list with the pager's current page, so it needs the adapter set first. An empty
     * list leaves the header unchanged.
     */
    public final void updateCurrentItem() {
        if (!items.isEmpty()) {
            ModerationItem moderationItem = items.get(pager.getCurrentItem());
            nameLabel.setText(moderationItem.getOwner().getName());
            Images.createRequest(OkUtils.fixStubUrl(moderationItem.getOwner().getAvatarUrl()))
                    .placeholder(R.drawable.ic_avatar_no_big)
                    .error(R.drawable.ic_avatar_no_big)
                    .roundTransform()
                    .noAnimation()
                    .into(avatarView);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        ActionBar supportActionBar = getCompatActivity().getSupportActionBar();
        if (supportActionBar != null)
        {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);

            ((BaseActivity) getActivity()).setToolbarTitle(
                    getString(R.string.history_ab_title));
        }

        setHasOptionsMenu(true);

        items.addAll(History.getItems());

        // Passing true draws the pages in reverse order, so the left page is drawn over the fading
        // page to its right.
        pager.setAdapter(new HistoryPagerAdapter(getFragmentManager(), items));
        pager.setPageTransformer(true, new ZoomFadePageTransformer());
        // The page is selected before updateCurrentItem, so the header shows the opened item's
        // owner.
        pager.setCurrentItem(getArguments().getInt("extra_item_selected_position"));
        updateCurrentItem();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View pagerView = inflater.inflate(R.layout.fr_history_pager, container, false);

        if (pagerView != null)
        {
            pager = (ViewPager) pagerView.findViewById(R.id.vp_moderated_items);
            userProfileLayout = (LinearLayout) pagerView.findViewById(R.id.user_profile);
            avatarView = (ImageView) pagerView.findViewById(R.id.img_avatar);
            nameLabel = (FontTextView) pagerView.findViewById(R.id.lbl_name);
        }

        return pagerView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case android.R.id.home:
            getActivity().onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        // Detaching here pairs with the attach in onResume, so each resume adds the page listener
        // only once.
        userProfileLayout.setOnClickListener(null);

        pager.removeOnPageChangeListener(pageChangeListener);

        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The listeners are attached only when there are items. That keeps onClick and page
        // changes from indexing into an empty list. The header follows the page a recreated pager
        // restored.
        if (!items.isEmpty()) {
            userProfileLayout.setOnClickListener(this);

            pager.addOnPageChangeListener(pageChangeListener);
            updateCurrentItem();
        }
    }

    /**
     * Gives the pages a depth effect. A page at or left of centre slides normally, while the page
     * to its right stays in place, fading and shrinking toward 75 % as it moves away. Pages beyond
     * one width are made transparent.
     */
    public class ZoomFadePageTransformer implements ViewPager.PageTransformer
    {
        public void transformPage(View view, float position)
        {
            int pageWidth = view.getWidth();

            // Pages resting a whole width or more away are left untouched; the page at rest in
            // view is drawn whole below.
            if ((int) position == position && position != 0) {
                return;
            }

            if (!(position >= -1 && position <= 1)) {
                view.setAlpha(0);
            } else if (position <= 0) {
                // Full alpha, no extra translation and unit scale also undo any fade or scale this
                // page kept from an earlier call.
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            } else if (position <= 1) {
                view.setAlpha(1 - position);
                // This translation cancels the pager's own slide, so the page stays put. At
                // position 0.5 the page gets alpha 0.5, a translation of minus half a width, and a
                // scale of 0.75 + 0.5 × 0.25 = 0.875.
                view.setTranslationX(pageWidth * -position);
                float scaleFactor = 0.75f + (1 - Math.abs(position)) * 0.25f;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }
        }
    }
}
