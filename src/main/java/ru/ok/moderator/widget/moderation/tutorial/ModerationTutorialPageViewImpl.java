/*
 * A three-page tutorial drawn over a moderation page that shows a fake user. An inflated overlay
 * supplies the tutorial good, bad and ad buttons, the arrows and the texts. currentPage decides
 * which of those buttons gets this view as its click listener. A click plays a moderation
 * animation through GoodAnimationListener, BadAnimationListener or AdAnimationListener and then
 * hides the page by fading the overlay out. On attach the view locks the drawer, resets the
 * balance to zero and resumes from SessionVariables.sCurrentTutorialPage; on detach it unlocks the
 * drawer and history and saves currentPage there. The static helpers take the view as an argument
 * and forward to its fields or methods.
 */
package ru.ok.moderator.widget.moderation.tutorial;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import app.widgets.moderation.listeners.tutorial.TutorialTimer;

import ru.ok.moderator.R;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.app.SessionVariables;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.event.DrawerLockUnlockEvent;
import ru.ok.moderator.event.HistoryLockEvent;
import ru.ok.moderator.utils.FlurryUtils;
import ru.ok.moderator.widget.font.FontTextView;

public class ModerationTutorialPageViewImpl extends ModerationTutorialPageView {
    public View overlay;
    public ImageView topArrow;
    public ImageView leftArrow;
    public ImageView rightArrow;
    public FontTextView primaryText;
    public FontTextView tutorialText;
    public AnimatorSet animatorSet;
    /**
     * 0 is the good page, 1 the bad page and 2 the ad page. It selects the listener in
     * addListeners and is saved on detach.
     */
    public int currentPage = 0;
    /**
     * Only one timer runs at a time; showPage cancels the old timer before it starts a new one.
     */
    public CountDownTimer timer;
    public LinearLayout textLayout;
    /**
     * Decoded on every attach and shown as the thumbnail on the bad page.
     */
    public Bitmap badImage;
    /**
     * Static, so the text layout height is measured once and shared by all instances; 0 means it
     * has not been measured yet.
     */
    public static int textHeight;
    public ImageButton pageAdButton;

    public ModerationTutorialPageViewImpl(final Context context) {

        super(context);
        // Inflated without a root and added as the last child, so the overlay draws above the page
        // content. It is added only if the inflation returns a view.
        overlay = FrameLayout.inflate(context, R.layout.tutorial_overlay, null);
        if (overlay != null) {
            addView(overlay);
        }
    }

    /**
     * The good hint shows both texts. The bad and ad hints show only tutorialText, because the bad
     * page hides primaryText.
     */
    public static void showGoodHint(final ModerationTutorialPageViewImpl impl) {

        impl.startPulse(impl.goodButton);
        impl.tutorialText.setVisibility(View.VISIBLE);
        impl.primaryText.setVisibility(View.VISIBLE);
    }

    public static void showBadHint(final ModerationTutorialPageViewImpl impl) {

        impl.startPulse(impl.badButton);
        impl.tutorialText.setVisibility(View.VISIBLE);
    }

    public static void showAdHint(final ModerationTutorialPageViewImpl impl) {

        impl.startPulse(impl.adButton);
        impl.tutorialText.setVisibility(View.VISIBLE);
    }

    public static View getOverlayOf(final ModerationTutorialPageViewImpl impl) {
        return impl.overlay;
    }

    public static void showPageOf(final ModerationTutorialPageViewImpl impl, final int pageNumber) {
        impl.showPage(pageNumber);
    }

    public static void fadeOverlayOf(final ModerationTutorialPageViewImpl impl, final boolean fadeIn) {
        impl.fadeOverlay(fadeIn);
    }

    public static int getCurrentPageOf(final ModerationTutorialPageViewImpl impl) {
        return impl.currentPage;
    }

    @Override
    public void findViews(final View view) {

        super.findViews(view);
        profileImage = (ImageView) view.findViewById(R.id.img_avatar);
        nameText = (FontTextView) view.findViewById(R.id.lbl_name);
        leftShadow = view.findViewById(R.id.sidebar_left);
        rightShadow = view.findViewById(R.id.sidebar_right);
        imageSwitcher = (ViewSwitcher) view.findViewById(R.id.vs_image);
        overlayImage = (ImageView) view.findViewById(R.id.img_decision);
        thumbnail = (ImageView) view.findViewById(R.id.img_content);
        pageAdButton = (ImageButton) view.findViewById(R.id.btn_ad);
        // The tutorial buttons come from the overlay. pageAdButton is the page's own ad button and is
        // used only to place the tutorial ad button.
        goodButton = (ImageButton) overlay.findViewById(R.id.btn_good_tutorial);
        badButton = (ImageButton) overlay.findViewById(R.id.btn_bad_tutorial);
        adButton = (ImageButton) overlay.findViewById(R.id.btn_ad_tutorial);
        tutorialText = (FontTextView) overlay.findViewById(R.id.tutorial_text);
        topArrow = (ImageView) overlay.findViewById(R.id.top_arrow);
        leftArrow = (ImageView) overlay.findViewById(R.id.left_arrow);
        rightArrow = (ImageView) overlay.findViewById(R.id.right_arrow);
        primaryText = (FontTextView) overlay.findViewById(R.id.tutorial_primary_text);
        badLayout = (ViewGroup) view.findViewById(R.id.lay_bad);
        textLayout = (LinearLayout) overlay.findViewById(R.id.text_layout);
    }

    @Override
    public void onGoodButtonClicked(final boolean fromMarkClick) {

        // Puts the decision image back at its resting offset and makes it fully opaque before the
        // good animation starts.
        overlayImage.setTranslationX(0);
        overlayImage.setAlpha(1.0f);
        // Good animates imageSwitcher with the positive screen width, while ad animates mainLayout
        // with the negative width.
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        makeModerationAnimation(new GoodAnimationListener(this), screenWidth, imageSwitcher);
        hidePage();
    }

    @Override
    public void initVideoControls() {

        // The tutorial never shows a play image.
        showPlayImage(false);
    }

    @Override
    public void initImage() {
    }

    @Override
    public void onBadButtonClicked() {

        makeBadButtonAnimation(new BadAnimationListener(this));
        hidePage();
    }

    @Override
    public void onAdButtonClicked() {

        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        makeModerationAnimation(new AdAnimationListener(this), -screenWidth, mainLayout);
        hidePage();
    }

    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();
        final DrawerLockUnlockEvent event = new DrawerLockUnlockEvent(true);
        Otto.BUS.post(event);
        // Every time the tutorial is attached, the stored balance is reset to 0.
        SettingsProvider.provide().balance().set(0);
        FlurryUtils.logViewTutorialFirstPage(getContext());
        profileImage.setImageResource(R.drawable.ic_avatar_no_big);
        nameText.setText(R.string.fake_user_name);
        badImage = BitmapFactory.decodeResource(getResources(), R.drawable.tutorial_bad);
        // The saved page is negative for a fresh start. Page 2 is not shown directly: the bad page
        // appears after 100 ms and the bad click is replayed after 200 ms.
        if (SessionVariables.sCurrentTutorialPage < 0) {
            showPage(0);
        } else if (SessionVariables.sCurrentTutorialPage == 2) {
            final Handler handler = new Handler();
            handler.postDelayed(this::showBadPage, 100);
            handler.postDelayed(this::onBadButtonClicked, 200);
        } else {
            showPage(SessionVariables.sCurrentTutorialPage);
            // After resuming page 0 or 1 the saved value is reset to -1, so the next attach starts
            // fresh. The page 2 branch leaves it unchanged.
            SessionVariables.sCurrentTutorialPage = -1;
        }
    }

    @Override
    public void onDetachedFromWindow() {

        // Buttons stop reacting before the drawer and history locks are released.
        removeListeners();
        DrawerLockUnlockEvent event = new DrawerLockUnlockEvent(false);
        Otto.BUS.post(event);
        HistoryLockEvent historyLockEvent = new HistoryLockEvent(false);
        Otto.BUS.post(historyLockEvent);
        SessionVariables.sCurrentTutorialPage = currentPage;
        super.onDetachedFromWindow();
    }

    public final void showPage(final int pageNumber) {

        // All arrows are hidden first so that only the arrow of the chosen page shows. A number
        // other than 0, 1 or 2 hides the arrows, adds no listener and still starts the timer.
        currentPage = pageNumber;
        rightArrow.setVisibility(View.INVISIBLE);
        leftArrow.setVisibility(View.INVISIBLE);
        topArrow.setVisibility(View.INVISIBLE);
        switch (pageNumber) {
            case 0:
                rightArrow.setVisibility(View.VISIBLE);
                primaryText.setText(R.string.tutorial_main_good);
                thumbnail.setImageResource(R.drawable.tutorial_good);
                goodButton.setVisibility(View.VISIBLE);
                tutorialText.setText(R.string.tutorial_good);
                break;
            case 1:
                showBadPage();
                break;
            case 2:
                topArrow.setVisibility(View.VISIBLE);
                badButton.setVisibility(View.INVISIBLE);
                adButton.setVisibility(View.VISIBLE);
                // Places the tutorial ad button over the page's own ad button. For example, with
                // pageAdButton left 40, badLayout left 200 and translation 0, it lands at x 240.
                adButton.setX(pageAdButton.getLeft() + badLayout.getLeft() + badLayout.getTranslationX());
                adButton.setY(badLayout.getTop());
                topArrow.setY(badLayout.getTop());
                if (textHeight == 0) {
                    textHeight = textLayout.getMeasuredHeight();
                }
                // Puts the text block directly above badLayout: with a top of 900 and a measured
                // height of 120, it sits at y 780.
                textLayout.setY(badLayout.getTop() - textHeight);
                tutorialText.setText(R.string.tutorial_ad);
                break;
        }
        // Listeners are reset so that only the current page's button reacts to clicks.
        removeListeners();
        addListeners();
        if (timer != null) {
            timer.cancel();
        }
        // A CountDownTimer with a total of 1000 ms and a tick every 1000 ms.
        timer = new TutorialTimer(this, 1000, 1000).start();
    }

    public final void removeCenterRule(final View view) {

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Setting the rule to 0 clears CENTER_IN_PARENT. The view must have RelativeLayout params,
        // or the cast throws.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        view.setLayoutParams(params);
    }

    public final void hidePage() {

        // Stops the pulse before the buttons are hidden.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        fadeOverlay(false);
        goodButton.setVisibility(View.INVISIBLE);
        badButton.setVisibility(View.INVISIBLE);
        adButton.setVisibility(View.INVISIBLE);
    }

    public final void startPulse(final View view) {

        // Scales the view between 1.0 and 1.1 and back without end, 500 ms each way. The set is
        // kept in animatorSet so that hidePage can cancel it.
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, FrameLayout.SCALE_Y, 1.0f, 1.1f);
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, FrameLayout.SCALE_X, 1.0f, 1.1f);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
    }

    public final void fadeOverlay(final boolean fadeIn) {

        // Animates alpha from 0 to 1 for a fade in, or from 1 to 0 for a fade out, over 500 ms.
        // OverlayFadeListener is given the direction.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(overlay, FrameLayout.ALPHA, new float[]{fadeIn ? 0.0f : 1.0f, fadeIn ? 1.0f : 0.0f});
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.setDuration(500);
        objectAnimator.addListener(new OverlayFadeListener(this, fadeIn));
        objectAnimator.start();
    }

    public final void showBadPage() {

        // Changes only the views; it sets neither currentPage nor the listeners, which showPage
        // handles.
        leftArrow.setVisibility(View.VISIBLE);
        primaryText.setVisibility(View.GONE);
        goodButton.setVisibility(View.INVISIBLE);
        badButton.setVisibility(View.VISIBLE);
        thumbnail.setImageBitmap(badImage);
        tutorialText.setText(R.string.tutorial_bad);
    }

    @Override
    public void addListeners() {
        // Attaches a listener only to the button of the current page; any other page value
        // attaches none.
        switch (currentPage) {
            case 0:
                goodButton.setOnClickListener(this);
                break;
            case 1:
                badButton.setOnClickListener(this);
                break;
            case 2:
                adButton.setOnClickListener(this);
                break;
        }
    }

    @Override
    public void removeListeners() {

        // Clears all three buttons whatever the page is.
        goodButton.setOnClickListener(null);
        badButton.setOnClickListener(null);
        adButton.setOnClickListener(null);
    }
}
