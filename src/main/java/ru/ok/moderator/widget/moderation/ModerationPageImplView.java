/*
 * A moderation page that shows one ModerationItem: either a photo, GIF or video previews together
 * with the owner's avatar and name, or an error layout when the item carries an error message.
 * Both setItem and onAttachedToWindow choose between the content path and the error path. Photos
 * load through Picasso into pictureTarget and GIFs load through Glide into gifTarget, and both
 * requests are cancelled on detach. Touch interception follows the enabled state, and swiping is
 * allowed only while the drawer is idle, as reported by an Otto event. ratesAnimation is stopped
 * while the rates layout is open and started again when it closes.
 */
package ru.ok.moderator.widget.moderation;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import app.widgets.moderation.listeners.ModerationDrawableTarget;
import app.widgets.moderation.listeners.ModerationImageTarget;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.otto.Subscribe;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

import ru.ok.moderator.R;
import ru.ok.moderator.adapter.PreviewsGridAdapter;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.data.EntityType;
import ru.ok.moderator.data.ModerationDecision;
import ru.ok.moderator.data.model.ModerationItem;
import ru.ok.moderator.data.response.BaseResponse;
import ru.ok.moderator.event.DrawerStateChangedEvent;
import ru.ok.moderator.event.ModeratorRefreshEvent;
import ru.ok.moderator.images.Images;
import ru.ok.moderator.utils.OkUtils;
import ru.ok.moderator.widget.font.FontTextView;

public class ModerationPageImplView extends ModerationPageView {

    /**
     * Always the inverse of the last setEnabled value; it is reported through getIsNeedIntercept.
     */
    public boolean needIntercept = false;
    /**
     * Both targets are kept as fields so that onDetachedFromWindow can cancel requests on the same
     * instances it loaded into.
     */
    public final Target pictureTarget = new ModerationImageTarget(this);
    public final SimpleTarget<GifDrawable> gifTarget = new ModerationDrawableTarget(this);
    public GifDrawable ratesAnimation;

    public ModerationPageImplView(final Context context) {
        super(context);
    }

    public static GifDrawable getRatesAnimationOf(final ModerationPageImplView view) {
        return view.ratesAnimation;
    }

    /**
     * Returns its argument so the assignment can be used inline.
     */
    public static GifDrawable setRatesAnimationOf(final ModerationPageImplView view, final GifDrawable animation) {
        view.ratesAnimation = animation;
        return animation;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        needIntercept = !enabled;
    }

    /**
     * Hides the video controls and shows the error layout with the network message. The refresh
     * and switch buttons are wired only when the error layout exists.
     */
    public void showConnectionError() {
        setVideoControlsVisible(false);
        showErrorLayout(true);
        errorImage.setBackgroundResource(R.drawable.ic_error);
        setErrorMessage(getContext().getString(R.string.error_network));
        if (errorLayout != null) {
            refreshButton.setOnClickListener(this);
            switchToPhotoButton.setOnClickListener(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setProfileVisible(true);
        loadPreviews();
        // item must already be set before attach, because a null item throws here.
        if (item.getErrorMessage() == null) {
            bindOwnerInfo();
        } else {
            showErrorLayout(true);
            showErrorImage(item.getErrorCode(), item.getErrorMessage());
        }
    }

    /**
     * Sets the message, then picks the "nothing to moderate" or the generic error drawable from
     * the code. The refresh button is always made visible.
     */
    public final void showErrorImage(final int errorCode, final String errorMessage) {
        setErrorMessage(errorMessage);
        // -5 means there is nothing left to moderate
        if (errorCode == BaseResponse.NO_ITEMS) {
            errorImage.setBackgroundResource(R.drawable.ic_nothing_to_moderate);
        } else {
            errorImage.setBackgroundResource(R.drawable.ic_error);
        }
        refreshButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void initVideoControls() {

        // The play image appears only for a video that has a non-empty URL and a decision that is
        // still UNKNOWN; a null item hides it.
        showPlayImage(item != null &&
                item.getEntityType() == EntityType.VIDEO && !TextUtils.isEmpty(item.getVideoUrl()) &&
                ModerationDecision.UNKNOWN.equals(item.getDecision()));
    }

    @Override
    public void initImage() {
        // Only PHOTO items load anything here; for videos the content comes from loadPreviews.
        if (item == null) {
            return;
        }

        final EntityType type = item.getEntityType();
        if (type == EntityType.PHOTO) {
            if (item.isGif()) {
                // Clears the previous bitmap so the last item's picture is not shown while the GIF
                // loads.
                imageView.setImageBitmap(null);
                // GIF request built on top of the drawable request for the first GIF url
                // Only the first GIF url is used, and an empty list throws
                // IndexOutOfBoundsException.
                Glide.with(getContext()).load(item.getGifUrls().get(0)).asGif()
                        .placeholder(R.drawable.ic_avatar_no_big)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(gifTarget);
            } else {
                // Dropped for static photos so the rates open and close callbacks cannot restart a
                // GIF left over from an earlier item.
                ratesAnimation = null;
                Picasso.with(getContext()).load(item.getImageUrl()).into(pictureTarget);
            }
        }
    }

    @Override
    public void setItem(ModerationItem newItem) {
        super.setItem(newItem);

        // The branches read item rather than newItem. On the content path, previews and owner info
        // are bound first, then the image loads, and the error layout and video controls are
        // hidden.
        if (item.getErrorMessage() == null) {
            loadPreviews();
            bindOwnerInfo();
            initVideoControls();
            initImage();
            showErrorLayout(false);
            setVideoControlsVisible(false);
        } else {
            // The error path hides the video controls first and re-attaches the refresh and switch
            // listeners, because the error layout may exist only at this point.
            setVideoControlsVisible(false);
            showErrorLayout(true);
            showErrorImage(item.getErrorCode(), item.getErrorMessage());
            if (errorLayout != null) {
                refreshButton.setOnClickListener(this);
                switchToPhotoButton.setOnClickListener(this);
            }
        }
    }

    @Override
    public void addListeners() {

        // This view is the single click listener for every button. removeListeners detaches
        // exactly the same set, including the errorLayout check, so the two calls stay symmetric.
        profileLayout.setOnClickListener(this);
        goodButton.setOnClickListener(this);
        badButton.setOnClickListener(this);
        markButton.setOnClickListener(this);
        markOneButton.setOnClickListener(this);
        markTwoButton.setOnClickListener(this);
        markThreeButton.setOnClickListener(this);
        markFourButton.setOnClickListener(this);
        markFiveButton.setOnClickListener(this);
        markFivePlusButton.setOnClickListener(this);
        contentSwitcher.setOnClickListener(this);
        if (errorLayout != null) {
            refreshButton.setOnClickListener(this);
            switchToPhotoButton.setOnClickListener(this);
        }
        contentSwitcher.setOnTouchListener(this);
    }

    @Override
    public void findViews(final View mainView) {

        // The superclass binds its own views first; the fields below are then looked up in the
        // same inflated layout.
        super.findViews(mainView);
        profileLayout = (LinearLayout) mainView.findViewById(R.id.user_profile);
        avatarImage = (ImageView) mainView.findViewById(R.id.img_avatar);
        nameText = (FontTextView) mainView.findViewById(R.id.lbl_name);
        leftOverlay = mainView.findViewById(R.id.sidebar_left);
        rightOverlay = mainView.findViewById(R.id.sidebar_right);
        contentSwitcher = (ViewSwitcher) mainView.findViewById(R.id.vs_image);
        overlayImage = (ImageView) mainView.findViewById(R.id.img_decision);
        errorStub = (ViewStub) mainView.findViewById(R.id.stub_error);
        videoControlsStub = (ViewStub) mainView.findViewById(R.id.stub_refresh);
        imageView = (ImageView) mainView.findViewById(R.id.img_content);
        mediaSwitcher = (ViewSwitcher) mainView.findViewById(R.id.vs_image_loading);
        gridView = (GridView) mainView.findViewById(R.id.gv_previews);
    }

    @Override
    public void removeListeners() {

        profileLayout.setOnClickListener(null);
        goodButton.setOnClickListener(null);
        badButton.setOnClickListener(null);
        markButton.setOnClickListener(null);
        markOneButton.setOnClickListener(null);
        markTwoButton.setOnClickListener(null);
        markThreeButton.setOnClickListener(null);
        markFourButton.setOnClickListener(null);
        markFiveButton.setOnClickListener(null);
        markFivePlusButton.setOnClickListener(null);
        contentSwitcher.setOnClickListener(null);
        if (errorLayout != null) {
            refreshButton.setOnClickListener(null);
            switchToPhotoButton.setOnClickListener(null);
        }
        contentSwitcher.setOnTouchListener(null);
    }

    @Override
    public void onDetachedFromWindow() {

        // Cancels any pending loads so a late result cannot draw into a view that is already
        // detached.
        Picasso.with(getContext()).cancelRequest(pictureTarget);
        Glide.clear(gifTarget);
        super.onDetachedFromWindow();
    }

    @Override
    public void onRefreshButtonClicked() {

        // Asks for new content over the Otto bus and shows the video controls straight away.
        final ModeratorRefreshEvent event = new ModeratorRefreshEvent();
        Otto.BUS.post(event);
        setVideoControlsVisible(true);
    }

    @Override
    public boolean getIsNeedIntercept() {
        return needIntercept;
    }

    @Subscribe
    public void onDrawerStateChanged(final DrawerStateChangedEvent event) {

        // state 0 is the idle drawer state
        swipeEnabled = event.getState() == DrawerLayout.STATE_IDLE;
    }

    public final void loadPreviews() {
        // contentSwitcher child 0 holds the image and child 1 holds the previews grid. A video
        // with 3 preview URLs while child 0 is shown moves to child 1 and fills the grid with
        // those 3 URLs. A video with no previews leaves the switcher unchanged. A photo shown
        // while child 1 is visible moves back to 0.
        if ((item != null) && (item.getEntityType() == EntityType.VIDEO)) {
            final List<String> previewUrls = item.getPreviewUrls();
            if (previewUrls.size() > 0) {
                if (contentSwitcher.getDisplayedChild() == 0) {
                    contentSwitcher.showNext();
                }
                final PreviewsGridAdapter previewsGridAdapter = new PreviewsGridAdapter(getContext(), previewUrls);
                gridView.setAdapter(previewsGridAdapter);
            }
        } else {
            if ((item != null) && (item.getEntityType() == EntityType.PHOTO) && contentSwitcher.getDisplayedChild() == 1) {
                contentSwitcher.showNext();
            }
        }
    }

    public final void bindOwnerInfo() {
        if (item != null) {
            // Binds nothing unless both views were found in the layout. The owner must be
            // non-null.
            if ((avatarImage != null) && (nameText != null)) {
                // The same drawable serves as both the placeholder and the error image, and it is
                // cropped round.
                Images.createRequest(OkUtils.fixStubUrl(item.getOwner().getAvatarUrl()))
                        .placeholder(R.drawable.ic_avatar_no_big)
                        .error(R.drawable.ic_avatar_no_big)
                        .roundTransform()
                        .into(avatarImage);
                nameText.setText(item.getOwner().getName());
            }
        }
    }

    @Override
    public void onRatesLayoutClosed() {
        // Resumes the GIF when the rates layout closes; onRatesLayoutOpened pauses it. Both calls
        // do nothing when no GIF is held.
        if (ratesAnimation != null) {
            ratesAnimation.start();
        }
    }

    @Override
    public void onRatesLayoutOpened() {
        if (ratesAnimation != null) {
            ratesAnimation.stop();
        }
    }
}
