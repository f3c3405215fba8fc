/*
 * Shows one moderation card and turns taps and horizontal swipes into moderation decisions, each
 * with its animation. A drag right past a third of the screen approves the card. A drag left past
 * a quarter of the slide range, or the bad button, parks the card halfway and reveals badLayout,
 * which holds one row per blocking case from the settings repository. The good, erotic, ad and
 * other buttons, a reason row, or a mark from the marks row fly the card out directly. The
 * decision is stored on the current ModerationItem before its animation starts, and the
 * per-decision listener objects act on the page as the animations reach them; animationCount is
 * raised by each gesture animation and lowered through decrementAnimationCount, and touches are
 * ignored while it is not zero.
 */
package ru.ok.moderator.widget.moderation;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import app.widgets.moderation.listeners.RatesOpenStartListener;
import app.widgets.moderation.listeners.ClicksEnableListener;
import app.widgets.moderation.listeners.GoodRateDoneListener;
import app.widgets.moderation.listeners.AdRateDoneListener;
import app.widgets.moderation.listeners.EroticRateDoneListener;
import app.widgets.moderation.listeners.OtherRateDoneListener;
import app.widgets.moderation.listeners.PageAnimationEndListener;
import app.widgets.moderation.listeners.RatesLayoutOpenListener;
import app.widgets.moderation.listeners.RatesLayoutCloseListener;
import app.widgets.moderation.listeners.RatesHideListener;

import java.util.List;

import ru.ok.moderator.R;
import ru.ok.moderator.api.RepositoryProvider;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.data.EntityType;
import ru.ok.moderator.data.Mark;
import ru.ok.moderator.data.ModerationDecision;
import ru.ok.moderator.data.model.ModerationItem;
import ru.ok.moderator.data.settings.BlockCase;
import ru.ok.moderator.event.ChangeModerationTypeEvent;
import ru.ok.moderator.event.FivePlusDialogEvent;
import ru.ok.moderator.fragment.FivePlusDialogFragment;
import ru.ok.moderator.router.ItemRouter;
import ru.ok.moderator.utils.ActivityBuilder;
import ru.ok.moderator.utils.FlurryUtils;
import ru.ok.moderator.widget.ColorableLinearLayout;
import ru.ok.moderator.widget.font.FontTextView;

/**
 * Abstract base for a moderation page that handles its own clicks and touches; onTouch reacts only
 * to events from contentSwitcher, and subclasses supply media setup, interception and listener
 * wiring.
 */
public abstract class ModerationPageView extends ModerationPageViewBase
        implements View.OnClickListener, View.OnTouchListener {

    /**
     * Child indexes of mediaSwitcher; resetDisplayedChild returns photo cards to DISPLAY_IMAGE.
     */
    public static final int DISPLAY_IMAGE = 0;
    public static final int DISPLAY_PROGRESS = 1;

    /**
     * Factor for the AccelerateInterpolator of every swipe, slide-back and fly-out animation; a
     * value below 1 gives a gentler ease-in than the default of 1.
     */
    public static final float ACCELERATION_FACTOR = 0.5F;

    public static final int THREE = 3;

    /**
     * Id of the pointer the drag follows, INVALID_POINTER_ID between gestures; it is reset on
     * every up or cancel.
     */
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * X of the followed pointer at touch down, in contentSwitcher's own coordinates; each move is
     * measured against it.
     */
    public float touchStartX;
    public int pointerIndex;
    /**
     * Display width in pixels, read once in the constructor; it scales swipe thresholds, the
     * left-drag clamp and badLayout alpha.
     */
    public float screenWidth;
    /**
     * Set once a move passes touchSlop; on release it decides whether the gesture was a drag or a
     * tap.
     */
    public boolean isDragging;
    /**
     * Raised before each gesture or decision animation starts and lowered through
     * decrementAnimationCount; onTouch ignores contentSwitcher while it is not zero.
     */
    public volatile int animationCount;
    /**
     * Obtained on touch down and recycled on up or cancel, so it is null between gestures.
     */
    public VelocityTracker velocityTracker;
    public final int touchSlop;
    /**
     * When false, onTouch passes every event on and the card cannot be dragged.
     */
    public boolean swipeEnabled = true;
    /**
     * Pixel margin added to badLayout's translation when it slides in, and to its alpha
     * computation during a drag.
     */
    public int badLayoutMargin;
    /**
     * False after setItem for anything but a photo; every gesture or decision animation sets it
     * back to true. Listener classes read it through isAnimationEnabled.
     */
    public volatile boolean canAnimate = true;

    public View leftOverlay;
    public View rightOverlay;
    public RelativeLayout mainLayout;
    public RelativeLayout videoControls;
    public RelativeLayout errorLayout;
    public ImageButton goodButton;
    public ImageButton badButton;
    public ImageButton otherButton;
    public ImageButton eroticButton;
    public ImageButton adButton;
    public ImageButton markOneButton;
    public ImageButton markTwoButton;
    public ImageButton markThreeButton;
    public ImageButton markFourButton;
    public ImageButton markFiveButton;
    public ImageButton markFivePlusButton;
    public ImageButton markButton;
    public ImageView playImage;
    public ImageView overlayImage;
    public ViewGroup badLayout;
    public GridView gridView;
    public ViewStub videoControlsStub;
    public ImageView imageView;
    public ViewSwitcher mediaSwitcher;
    public ViewGroup marksLayout;
    public ViewSwitcher contentSwitcher;
    public ViewStub errorStub;
    public Button refreshButton;
    public Button switchToPhotoButton;
    public FontTextView errorText;
    public ImageView errorImage;
    public LinearLayout profileLayout;
    public ImageView avatarImage;
    public FontTextView nameText;

    /**
     * Opens the fullscreen video, gif or image viewer for onImageClicked.
     */
    public ItemRouter itemRouter;

    /**
     * Starts as an empty item so methods that read it before setItem don't dereference null;
     * setItem can still set it to null.
     */
    public ModerationItem item = new ModerationItem();

    /**
     * Slid off together with the good and bad buttons when the marks open, and back when they
     * close; it is set through setCurrentBonusView.
     */
    public View bonusView;

    /**
     * Reads touch slop, margin and screen width, then inflates the switch layout and binds the
     * base views. findViews is called from here, so an override of it runs before the subclass's
     * own field initializers.
     */
    public ModerationPageView(Context context) {
        super(context);

        itemRouter = new ItemRouter(context, false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        badLayoutMargin = getResources().getDimensionPixelSize(R.dimen.bad_layout_margin);
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        inflate(context, R.layout.fr_moderation_switch, this);
        findViews(findViewById(R.id.lay_moderation_switch));
    }

    /**
     * Puts the card, badLayout and overlays back to rest: no translation, badLayout hidden,
     * overlays transparent and the overlay image back to the approve icon. Each view is
     * null-checked, since contentSwitcher and the three overlay views are not bound in findViews.
     */
    public void resetAnimationChanges() {
        if (mainLayout != null) {
            mainLayout.setTranslationX(0F);
        }
        if (contentSwitcher != null) {
            contentSwitcher.setTranslationX(0F);
        }
        if (badLayout != null) {
            badLayout.setTranslationX(0F);
            badLayout.setVisibility(GONE);
        }
        if (overlayImage != null) {
            overlayImage.setAlpha(0F);
            overlayImage.setImageResource(R.drawable.ic_image_overlay_good);
        }
        if (leftOverlay != null) {
            leftOverlay.setAlpha(0F);
        }
        if (rightOverlay != null) {
            rightOverlay.setAlpha(0F);
        }
    }

    @Override
    public void setItem(ModerationItem item) {
        // Only a non-null photo item enables canAnimate and shows the marks row; a null item or
        // any other entity type hides the marks.
        this.item = item;
        canAnimate = this.item != null && item.getEntityType() == EntityType.PHOTO;
        setMarksVisible(canAnimate);
    }

    @Override
    public void onAttachedToWindow() {
        // Each attach registers with the bus and rebuilds the reason rows from the current
        // blocking cases, so a change to those settings shows up the next time the page is
        // attached.
        super.onAttachedToWindow();
        Otto.register(this);

        final List<BlockCase> blockingCases =
            RepositoryProvider.provideSettingsRepository().getBlockingCases();
        // Rows added by an earlier attach are dropped, so the layout holds one set.
        for (int i = badLayout.getChildCount() - 1; i >= 0; --i) {
            if (badLayout.getChildAt(i) instanceof ClickableImageText) {
                badLayout.removeViewAt(i);
            }
        }
        // One row per blocking case, in repository order. Its icon follows the decision its code
        // maps to: erotic for PORNO_REJECTED, fraud for ADVERTISE_REJECTED, the generic icon for
        // any other code.
        for (int i = 0; i < blockingCases.size(); ++i) {
            final BlockCase blockCase = blockingCases.get(i);
            // Inflated with badLayout as parent only for layout params and not attached yet; it is
            // added at the end of the loop body.
            final LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.w_block_case_button,
                badLayout,
                false);
            final ImageButton caseImageButton = (ImageButton) view.findViewById(R.id.block_case_image);
            final ModerationDecision moderationDecision =
                ModerationDecision.getDecisionByCode(blockCase.getCode());
            caseImageButton.setImageResource(
                moderationDecision == ModerationDecision.PORNO_REJECTED
                    ? R.drawable.btn_erotic
                    : (moderationDecision == ModerationDecision.ADVERTISE_REJECTED
                        ? R.drawable.btn_fraud
                        : R.drawable.btn_other));
            final TextView caseText = (TextView) view.findViewById(R.id.block_case_text);
            caseText.setText(blockCase.getRuTitle());
            // Shared by the row and its image button, so a tap on either records this case's
            // decision and starts the fly-out with pornListener.
            final OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    showPlayImage(false);
                    resetDisplayedChild();
                    item.setDecision(ModerationDecision.getDecisionByCode(blockCase.getCode()));
                    animateItemIn(pornListener);
                }
            };
            view.setOnClickListener(listener);
            caseImageButton.setOnClickListener(listener);
            badLayout.addView(view);
        }
        // Subclass media setup runs after the reason rows exist and before addListeners wires the
        // subclass listeners.
        initVideoControls();
        initImage();

        // Pivot X of the mark button and of each of the six mark buttons is set to its right
        // coordinate as laid out at attach time.
        markButton.setPivotX(markButton.getRight());
        markOneButton.setPivotX(markOneButton.getRight());
        markTwoButton.setPivotX(markTwoButton.getRight());
        markThreeButton.setPivotX(markThreeButton.getRight());
        markFourButton.setPivotX(markFourButton.getRight());
        markFiveButton.setPivotX(markFiveButton.getRight());
        markFivePlusButton.setPivotX(markFivePlusButton.getRight());

        addListeners();
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregisters from the bus and removes the subclass listeners before handing on to the
        // base detach.
        Otto.BUS.unregister(this);
        removeListeners();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent ev) {
        // Acts only on contentSwitcher, only while no gesture animation runs and swiping is on,
        // and then consumes every event; otherwise it returns false so the event goes elsewhere.
        if (v == contentSwitcher && animationCount == 0 && swipeEnabled) {
            final int action = ev.getActionMasked();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Touch down starts a gesture with a fresh or cleared velocity tracker and the
                // start X of the pointer.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                // pointerIndex is the index of the pointer that went down while the id is taken
                // from pointer 0; on the first down both are the same pointer.
                pointerIndex = ev.getActionIndex();
                activePointerId = ev.getPointerId(0);
                touchStartX = ev.getX(pointerIndex);
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) { // be accurate with velocity tracker
                    velocityTracker.addMovement(ev);
                }
                // The pointer is looked up by id on each move because indexes shift when other
                // pointers come and go; if it is gone, the move is skipped.
                pointerIndex = ev.findPointerIndex(activePointerId);
                if (activePointerId < 0 || pointerIndex < 0) {
                    break;
                }
                final float x = ev.getX(pointerIndex);
                // Dragging starts only once the finger has moved more than touchSlop pixels either
                // way, so a small jitter still counts as a tap on release.
                if (Math.abs(touchStartX - x) > touchSlop && !isDragging) {
                    isDragging = true;
                }
                if (isDragging) {
                    // x is in contentSwitcher's own coordinates, which shift with its translation,
                    // so the current translation plus dx equals the finger's screen movement since
                    // touch down and the card follows the finger, before the left-side clamp and
                    // scaling below.
                    final float dx = x - touchStartX;
                    float deltaTX = contentSwitcher.getTranslationX() + dx;

                    // Left of rest the pull is clamped to half the screen, and badLayout is shown
                    // moving the other way at half that distance. Example with screenWidth 1080: a
                    // pull to -800 clamps to -540 and badLayout moves to 270 plus badLayoutMargin.
                    if (deltaTX < 0) {
                        if (deltaTX < -screenWidth / 2) {
                            deltaTX = -screenWidth / 2;
                        }

                        if (badLayout != null) {
                            badLayout.setVisibility(VISIBLE);
                            badLayout.setTranslationX((-deltaTX / 2 + badLayoutMargin));
                        }

                        // The card's translation is then scaled by getMaxSlide over screenWidth:
                        // on phones the ratio is 1, while on a tablet in landscape with a slide
                        // range of 960 of 1920 a pull of -500 becomes -250. The approve overlay
                        // stays hidden on this side.
                        deltaTX = getMaxSlide() / screenWidth * deltaTX;
                        if (overlayImage != null) {
                            overlayImage.setAlpha(0F);
                        }
                    } else {
                        // Right of rest badLayout is hidden and reset, and the approve overlay
                        // fades in at twice the rate of the slide, reaching alpha 1 at half of
                        // getMaxSlide (540 of 1080).
                        if (badLayout != null) {
                            badLayout.setVisibility(GONE);
                            badLayout.setTranslationX(0F);
                        }

                        if (overlayImage != null) {
                            overlayImage.setAlpha(2 * deltaTX / getMaxSlide());
                        }
                    }

                    if (contentSwitcher != null) {
                        contentSwitcher.setTranslationX(deltaTX);
                    }
                    if (badLayout != null) {
                        // badLayout alpha is the absolute value of twice the translation plus
                        // badLayoutMargin, over screenWidth; at -540 of 1080 with a zero margin it
                        // is 1.
                        badLayout.setAlpha(Math.abs((2 * deltaTX + badLayoutMargin) / screenWidth));
                    }
                    updateOverlayAlpha();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (velocityTracker != null) { // be accurate with velocity tracker
                    velocityTracker.computeCurrentVelocity(1000);
                }
                // A drag is settled by where the card ended up: left of minus a quarter of
                // getMaxSlide (-270 at 1080) parks it at the reasons layout, right of a third of
                // screenWidth (360 at 1080) approves, and anything else springs back to rest.
                if (isDragging) {
                    pointerIndex = ev.findPointerIndex(activePointerId);
                    final float currentTranslationX = contentSwitcher.getTranslationX();
                    final boolean isSwipeLeft = currentTranslationX < -getMaxSlide() / 4;
                    final boolean isSwipeRight = currentTranslationX > screenWidth / 3;
                    if (currentTranslationX < 0) {
                        // Parks the card at minus half getMaxSlide, with badLayout at a quarter of
                        // the card width plus the margin and fading up to fully opaque, over 200
                        // ms; clicks are turned off first and RatesLayoutOpenListener runs when
                        // the set ends.
                        if (isSwipeLeft) {
                            canAnimate = true;
                            enableClicks(false);
                            final ObjectAnimator contentAnimation = ObjectAnimator.ofFloat(contentSwitcher,
                                View.TRANSLATION_X, contentSwitcher.getTranslationX(), -getMaxSlide() / 2);
                            contentAnimation.addUpdateListener(translationUpdateListener);

                            ObjectAnimator badLayoutAnimation = ObjectAnimator.ofFloat(badLayout,
                                View.TRANSLATION_X,
                                badLayout.getTranslationX(),
                                contentSwitcher.getMeasuredWidth() / 4 +
                                    (float) badLayoutMargin);
                            ObjectAnimator badLayoutAlpha =
                                ObjectAnimator.ofFloat(badLayout, View.ALPHA, Math.abs(contentSwitcher.getTranslationX() * 2 / screenWidth), 1F);

                            // The counter is raised before start, so onTouch ignores the card from
                            // the first frame of the animation.
                            animationCount++;
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(contentAnimation).with(badLayoutAnimation).with(badLayoutAlpha);
                            animatorSet.setDuration(200L);
                            animatorSet.setInterpolator(new AccelerateInterpolator(ACCELERATION_FACTOR));
                            animatorSet.addListener(resetListener);
                            animatorSet.addListener(panEndListener);
                            animatorSet.addListener(new RatesLayoutOpenListener(ModerationPageView.this));
                            animatorSet.start();
                        } else {
                            slideBack();
                        }
                    } else {
                        // Approve by swipe. The duration scales with how far the card already is,
                        // so a release at 540 of 1080 takes 100 ms; the same duration applies to
                        // every animator in the set.
                        if (isSwipeRight) {
                            canAnimate = true;
                            final long duration =
                                (long)(Math.abs(contentSwitcher.getTranslationX() / screenWidth) * 200L);
                            enableClicks(false);
                            showPlayImage(false);
                            resetDisplayedChild();
                            // The decision is set before the fly-out starts, so approveListener,
                            // attached to the overlay fade that ends with the fly-out, sees
                            // APPROVED when the card leaves the screen and resets the overlay
                            // after the fade's last frame.
                            item.setDecision(ModerationDecision.APPROVED);

                            animationCount++;
                            ObjectAnimator contentAnimationSX =
                                ObjectAnimator.ofFloat(contentSwitcher, View.SCALE_X, 0F, 1F);
                            ObjectAnimator contentAnimationSY
                                = ObjectAnimator.ofFloat(contentSwitcher, View.SCALE_Y, 0F, 1F);
                            ObjectAnimator contentAnimationA
                                = ObjectAnimator.ofFloat(contentSwitcher, View.ALPHA, 0F, 1F);

                            ObjectAnimator contentSlideOut
                                = ObjectAnimator.ofFloat(
                                contentSwitcher,
                                View.TRANSLATION_X,
                                contentSwitcher.getTranslationX(),
                                screenWidth
                            );
                            ObjectAnimator animationAlphaOverlay = ObjectAnimator.ofFloat(overlayImage, View.ALPHA,
                                overlayImage.getAlpha(), 1F);

                            contentSlideOut.addUpdateListener(translationUpdateListener);
                            animationAlphaOverlay.addListener(approveListener);

                            // The slide-out and the overlay fade run together; the scale and alpha
                            // growth from 0 to 1 starts only after the fade ends.
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(contentSlideOut).with(animationAlphaOverlay);
                            animatorSet.play(contentAnimationSX)
                                .with(contentAnimationSY)
                                .with(contentAnimationA)
                                .after(animationAlphaOverlay);
                            animatorSet.setDuration(duration);
                            animatorSet.setInterpolator(new AccelerateInterpolator(ACCELERATION_FACTOR));
                            animatorSet.addListener(panEndListener);
                            animatorSet.addListener(resetListener);
                            animatorSet.start();
                        } else {
                            // A short drag right springs back: the card returns to 0 and the
                            // overlay fades out over 200 ms, and no decision is stored.
                            canAnimate = true;
                            ObjectAnimator animation =
                                ObjectAnimator.ofFloat(contentSwitcher, View.TRANSLATION_X,
                                    contentSwitcher.getTranslationX(),
                                    0F);
                            ObjectAnimator animationOverlay
                                = ObjectAnimator.ofFloat(overlayImage, View.ALPHA, overlayImage.getAlpha(), 0F);
                            animationCount++;
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(animation).with(animationOverlay);
                            animatorSet.setDuration(200L);
                            animatorSet.setInterpolator(new AccelerateInterpolator(ACCELERATION_FACTOR));
                            animatorSet.addListener(resetListener);
                            animatorSet.start();
                        }
                    }
                } else {
                    // No drag means a tap; it counts as a click on contentSwitcher only while the
                    // card is clickable, which enableClicks(false) turns off.
                    if (contentSwitcher.isClickable()) {
                        onClick(contentSwitcher);
                    }
                }
                // Every up or cancel ends the gesture, whether it was a drag or a tap, and frees
                // the tracker.
                activePointerId = MotionEvent.INVALID_POINTER_ID;

                isDragging = false;
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            // An extra pointer going down is ignored; the drag keeps following its first pointer.
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // If the followed pointer lifts, the drag moves to the other of the first two
                // pointers and restarts the start X from that pointer's position, so the card
                // continues from its current translation.
                pointerIndex = ev.getActionIndex();
                final int pointerId = ev.getPointerId(pointerIndex);

                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    touchStartX = ev.getX(newPointerIndex);
                    activePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Whether touches are taken from child views is decided by the subclass.
        return getIsNeedIntercept();
    }

    @Override
    public void onClick(final View view) {
        // Dispatches by view identity; a view not listed here is ignored.
        if (view == profileLayout) {
            openProfile();
        } else if (view == goodButton) {
            onGoodButtonClicked(false);
        } else if (view == badButton) {
            onBadButtonClicked();
        } else if (view == otherButton) {
            onOffenceButtonClicked();
        } else if (view == eroticButton) {
            onEroticButtonClicked();
        } else if (view == adButton) {
            onAdButtonClicked();
        } else if (view == contentSwitcher) {
            onImageClicked();
        } else if (view == refreshButton) {
            onRefreshButtonClicked();
        } else if (view == switchToPhotoButton) {
            onSwitchToPhotoClicked();
        } else if (view == markButton) {
            toggleMarks();
        } else if (view == markOneButton) {
            applyMark(Mark.ONE);
        } else if (view == markTwoButton) {
            applyMark(Mark.TWO);
        } else if (view == markThreeButton) {
            applyMark(Mark.THREE);
        } else if (view == markFourButton) {
            applyMark(Mark.FOUR);
        } else if (view == markFiveButton) {
            applyMark(Mark.FIVE);
        } else if (view == markFivePlusButton) {
            applyMark(Mark.FIVE_PLUS);
        }
    }

    public void onSwitchToPhotoClicked() {
        // Clears its own listener first so further taps don't post the event again, stores photo
        // as the selected type, then posts ChangeModerationTypeEvent.
        switchToPhotoButton.setOnClickListener(null);
        SettingsProvider.provide().typeSelector().set(EntityType.PHOTO.getType());
        final ChangeModerationTypeEvent changeTypeEvent = new ChangeModerationTypeEvent();
        Otto.BUS.post(changeTypeEvent);
    }

    public void applyMark(final Mark mark) {
        // FIVE_PLUS while that setting is off only posts a SHOW dialog event and stores nothing.
        // Any other mark sets its overlay image, stores the mark on the item and approves with
        // markOpened true, which keeps that image instead of the approve icon.
        if (Mark.FIVE_PLUS == mark && !SettingsProvider.provide().fivePlusEnabled().get()) {
            final FivePlusDialogEvent event =
                new FivePlusDialogEvent(FivePlusDialogFragment.FivePlusDialogAction.SHOW);
            Otto.BUS.post(event);
        } else {
            switch (mark) {
            case ONE:
                overlayImage.setImageResource(R.drawable.img_one_white);
                break;
            case TWO:
                overlayImage.setImageResource(R.drawable.img_two_wh);
                break;
            case THREE:
                overlayImage.setImageResource(R.drawable.img_three_white);
                break;
            case FOUR:
                overlayImage.setImageResource(R.drawable.img_four_white);
                break;
            case FIVE:
                overlayImage.setImageResource(R.drawable.img_five_white);
                break;
            case FIVE_PLUS:
                overlayImage.setImageResource(R.drawable.img_five_plus_white);
                break;
            default:
                overlayImage.setImageResource(R.drawable.ic_image_overlay_good);
            }
            if (item != null) {
                item.setMark(mark);
            }
            onGoodButtonClicked(true);
        }
    }

    public void onEroticButtonClicked() {
        // Same steps as the other reject buttons: hide the play icon, show the image child for
        // photos, store the decision, then fly mainLayout left with the listener for that
        // decision.
        showPlayImage(false);
        resetDisplayedChild();
        item.setDecision(ModerationDecision.PORNO_REJECTED);
        animateItemIn(pornListener);
    }

    public void onAdButtonClicked() {
        // Like the erotic button, but stores ADVERTISE_REJECTED and finishes with
        // advertiseListener.
        showPlayImage(false);
        resetDisplayedChild();
        item.setDecision(ModerationDecision.ADVERTISE_REJECTED);
        animateItemIn(advertiseListener);
    }

    public void onBadButtonClicked() {
        // Closes the marks first and does nothing for an item without an entity id, then disables
        // clicks. A press while the card is parked at the reasons layout slides it back; otherwise
        // it logs the rating and parks the card.
        if (isMarksOpen()) {
            closeMarks();
        }
        if (TextUtils.isEmpty(item.getEntityId())) {
            return;
        }
        enableClicks(false);
        if (isSlideAtEdge()) {
            slideBack();
        } else {
            FlurryUtils.logRateBad(getContext());
            makeBadButtonAnimation(null);
        }
    }

    public void onGoodButtonClicked(final boolean markOpened) {
        // Same guards as the bad button, and a press while the card is parked slides it back
        // instead of approving. markOpened true comes from applyMark and keeps the mark image on
        // the overlay.
        if (isMarksOpen()) {
            closeMarks();
        }
        if (TextUtils.isEmpty(item.getEntityId())) {
            return;
        }
        enableClicks(false);
        if (isSlideAtEdge()) {
            slideBack();
        } else {
            showPlayImage(false);
            resetDisplayedChild();
            item.setDecision(ModerationDecision.APPROVED);
            if (!markOpened) {
                overlayImage.setImageResource(R.drawable.ic_image_overlay_good);
            }
            animateItemIn(approveListener);
        }
    }

    public final boolean isSlideAtEdge() {
        // True while the translation lies from minus half getMaxSlide up to, but not including,
        // minus a third of it, because the cast cuts the ratio toward zero: with a slide range of
        // 1080, -540 gives -2 and -400 gives -2.7, both cut to -2, while -360 gives -3. At rest
        // the division gives an infinity that never casts to -2.
        return (int)(getMaxSlide() / contentSwitcher.getTranslationX()) == -2;
    }

    public void onImageClicked() {
        // A tap while parked slides back. Otherwise it opens the fullscreen viewer for the item's
        // kind, checking video first, then gif by its first URL, then the still image.
        if (isSlideAtEdge()) {
            slideBack();
        } else if (EntityType.VIDEO == item.getEntityType()) {
            FlurryUtils.logViewFullscreenVideo(getContext());
            itemRouter.showVideoFullscreen(item.getVideoUrl());
        } else if (item.isGif()) {
            FlurryUtils.logViewFullScreenGif(getContext());
            itemRouter.showGifFullscreen(item.getGifUrls().get(0));
        } else {
            FlurryUtils.logViewFullScreenImage(getContext());
            itemRouter.showImageFullscreen(item.getImageUrl());
        }
    }

    /**
     * Does nothing in this class; subclasses may override it.
     */
    public void onRefreshButtonClicked() {

    }

    public void showErrorLayout(final boolean show) {
        // The error layout is inflated from its stub on first use and its children are bound once;
        // later calls only toggle its visibility.
        if (errorLayout == null) {
            errorLayout = (RelativeLayout)errorStub.inflate();
            errorText = (FontTextView)errorLayout.findViewById(R.id.lbl_error_text);
            errorImage = (ImageView)errorLayout.findViewById(R.id.img_error);
            refreshButton = (Button)errorLayout.findViewById(R.id.btn_refresh);
            switchToPhotoButton = (Button)errorLayout.findViewById(R.id.btn_switch_to_photo);
        }
        errorLayout.setVisibility(show ? VISIBLE : GONE);
    }

    public void onOffenceButtonClicked() {
        // Like the erotic button, but stores OFFENCE_REJECTED and finishes with offenceListener.
        showPlayImage(false);
        resetDisplayedChild();
        item.setDecision(ModerationDecision.OFFENCE_REJECTED);
        animateItemIn(offenceListener);
    }

    public final void setMarksVisible(final boolean visible) {
        // Shows the marks only when asked and the current item is a non-null photo, so true for a
        // video still keeps them hidden.
        marksLayout.setVisibility(visible
            && item != null
            && item.getEntityType() == EntityType.PHOTO ? View.VISIBLE : View.GONE);
    }

    public void openProfile() {
        // Opens the owner's profile URL with ACTION_VIEW; the NEW_TASK flag lets the start work
        // from a context that is not an activity. An empty or null URL does nothing.
        if (!TextUtils.isEmpty(item.getOwner().getProfileUrl())) {
            new ActivityBuilder()
                    .setContext(getContext())
                    .setAction(Intent.ACTION_VIEW)
                    .setData(Uri.parse(item.getOwner().getProfileUrl()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .startActivity();
        }
    }

    public final void resetDisplayedChild() {
        // Only photo cards are switched back to the image child, and only when another child is
        // showing.
        if (item.getEntityType() == EntityType.PHOTO
            && mediaSwitcher != null
            && mediaSwitcher.getDisplayedChild() != DISPLAY_IMAGE) {
            mediaSwitcher.setDisplayedChild(DISPLAY_IMAGE);
        }
    }

    public void enableClicks(final boolean enable) {
        // contentSwitcher's clickable flag also gates taps in onTouch, so turning clicks off
        // blocks taps on the card too.
        badButton.setClickable(enable);
        goodButton.setClickable(enable);
        contentSwitcher.setClickable(enable);
    }

    public void showPlayImage(final boolean show) {
        // INVISIBLE rather than GONE keeps the play icon's space in the layout.
        playImage.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void toggleMarks() {
        // slideBack's animation starts from the current translation, so the card still counts as
        // parked at the second check and a tap on a parked card only slides it back. Otherwise an
        // open row closes, and a closed one opens: the six marks move to their offsets with start
        // delays growing by 20 ms from ONE to FIVE_PLUS, while good, bad and bonusView move a full
        // screen width left, all over 150 ms.
        if (isSlideAtEdge()) {
            slideBack();
        }
        if (isMarksOpen()) {
            closeMarks();
            return;
        }
        if (!isSlideAtEdge()) {
            markOneButton.setVisibility(View.VISIBLE);
            markTwoButton.setVisibility(View.VISIBLE);
            markThreeButton.setVisibility(View.VISIBLE);
            markFourButton.setVisibility(View.VISIBLE);
            markFiveButton.setVisibility(View.VISIBLE);
            markFivePlusButton.setVisibility(View.VISIBLE);
            final int offset1 = getMarkOffset(Mark.ONE);
            ObjectAnimator animatorA = ObjectAnimator.ofFloat(markOneButton, View.TRANSLATION_X, 0, offset1);
            final int offset2 = getMarkOffset(Mark.TWO);
            ObjectAnimator animatorB = ObjectAnimator.ofFloat(markTwoButton, View.TRANSLATION_X, 0, offset2);
            animatorB.setStartDelay(20);
            final int offset3 = getMarkOffset(Mark.THREE);
            ObjectAnimator animatorC = ObjectAnimator.ofFloat(markThreeButton, View.TRANSLATION_X, 0, offset3);
            animatorC.setStartDelay(40);
            final int offset4 = getMarkOffset(Mark.FOUR);
            ObjectAnimator animatorD = ObjectAnimator.ofFloat(markFourButton, View.TRANSLATION_X, 0, offset4);
            animatorD.setStartDelay(60);
            final int offset5 = getMarkOffset(Mark.FIVE);
            ObjectAnimator animatorE = ObjectAnimator.ofFloat(markFiveButton, View.TRANSLATION_X, 0, offset5);
            animatorE.setStartDelay(80);
            final int offset6 = getMarkOffset(Mark.FIVE_PLUS);
            ObjectAnimator animatorF = ObjectAnimator.ofFloat(markFivePlusButton, View.TRANSLATION_X, 0, offset6);
            animatorF.setStartDelay(100);
            final int translation = -getResources().getDisplayMetrics().widthPixels;
            ObjectAnimator goodButtonAnimator = ObjectAnimator.ofFloat(goodButton, View.TRANSLATION_X, translation);
            ObjectAnimator badButtonAnimator = ObjectAnimator.ofFloat(badButton, View.TRANSLATION_X, translation);
            ObjectAnimator bonusViewAnimator = ObjectAnimator.ofFloat(bonusView, View.TRANSLATION_X, translation);
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorA, animatorB, animatorC,
                animatorD,
                animatorE, animatorF, goodButtonAnimator, badButtonAnimator, bonusViewAnimator);
            animatorSet.setDuration(150L);
            animatorSet.setInterpolator(new AccelerateInterpolator(2F));
            animatorSet.addListener(new RatesOpenStartListener(this));
            animatorSet.start();
        }
    }

    // Horizontal offset of a mark button when the marks row is open, counted from its closed place
    public final int getMarkOffset(final Mark mark) {
        // step splits the width left after three margins and one button into six, and ONE moves
        // furthest. Example: width 1080, size 120, margin 20 give step 150 and base 140, so ONE
        // goes to -890, FIVE to -290 and FIVE_PLUS to -140; the negative sign moves marks to the
        // left.
        final int widthPixels = getResources().getDisplayMetrics().widthPixels;
        final int buttonSize = getResources().getDimensionPixelSize(R.dimen.mark_btn_size);
        final int buttonMargin = getResources().getDimensionPixelSize(R.dimen.mark_btn_margin);
        final int step = (widthPixels - buttonMargin * 3 - buttonSize) / 6;
        int offset = buttonMargin + buttonSize;
        switch (mark) {
        case ONE:
            offset += step * 5;
            break;
        case TWO:
            offset += step * 4;
            break;
        case THREE:
            offset += step * 3;
            break;
        case FOUR:
            offset += step * 2;
            break;
        case FIVE:
            offset += step;
            break;
        case FIVE_PLUS:
            break;
        default:
            offset = 0;
        }
        return -offset;
    }

    public final void closeMarks() {
        // Returns all six marks and the three buttons to zero translation over 150 ms from
        // wherever they are, then RatesHideListener runs.
        ObjectAnimator animatorA =
            ObjectAnimator.ofFloat(markOneButton, View.TRANSLATION_X, markOneButton.getTranslationX(), 0);
        ObjectAnimator animatorB =
            ObjectAnimator.ofFloat(markTwoButton, View.TRANSLATION_X, markTwoButton.getTranslationX(), 0);
        ObjectAnimator animatorC =
            ObjectAnimator.ofFloat(markThreeButton, View.TRANSLATION_X, markThreeButton.getTranslationX(), 0);
        ObjectAnimator animatorD =
            ObjectAnimator.ofFloat(markFourButton, View.TRANSLATION_X, markFourButton.getTranslationX(), 0);
        ObjectAnimator animatorE =
            ObjectAnimator.ofFloat(markFiveButton, View.TRANSLATION_X, markFiveButton.getTranslationX(), 0);
        ObjectAnimator animatorF =
            ObjectAnimator.ofFloat(markFivePlusButton, View.TRANSLATION_X, markFivePlusButton.getTranslationX(), 0);
        ObjectAnimator goodButtonAnimator =
            ObjectAnimator.ofFloat(goodButton, View.TRANSLATION_X, goodButton.getTranslationX(), 0);
        goodButtonAnimator.setInterpolator(new OvershootInterpolator());
        ObjectAnimator badButtonAnimator =
            ObjectAnimator.ofFloat(badButton, View.TRANSLATION_X, badButton.getTranslationX(), 0);
        badButtonAnimator.setInterpolator(new OvershootInterpolator());
        ObjectAnimator bonusViewAnimator =
            ObjectAnimator.ofFloat(bonusView, View.TRANSLATION_X, bonusView.getTranslationX(), 0);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorA, animatorB, animatorC, animatorD,
            animatorE, animatorF, goodButtonAnimator, badButtonAnimator, bonusViewAnimator);
        animatorSet.setDuration(150L);
        animatorSet.setInterpolator(new AccelerateInterpolator(2F));
        animatorSet.addListener(new RatesHideListener(this));
        animatorSet.start();
    }

    public final boolean isMarksOpen() {
        // Open is read from FIVE_PLUS alone: its open offset is margin plus button size to the
        // left, so any negative translation means the row is open or still moving.
        return markFivePlusButton.getTranslationX() < 0;
    }

    public void setProfileVisible(final boolean visible) {
        profileLayout.setVisibility(visible ? LinearLayout.VISIBLE : LinearLayout.GONE);
    }

    public void setVideoControlsVisible(final boolean show) {
        // The video controls are inflated from their stub on first use; later calls only change
        // their visibility.
        if (videoControls == null) {
            videoControls = (RelativeLayout)videoControlsStub.inflate();
        }
        videoControls.setVisibility(show ? VISIBLE : GONE);
    }

    public final void updateOverlayAlpha() {
        // The left and right overlays fade with the card's translation relative to getMaxSlide; at
        // exactly 0 neither alpha is touched, and resetAnimationChanges is what clears them.
        final float translationX = contentSwitcher.getTranslationX();
        if (translationX < 0F) {
            leftOverlay.setAlpha(-translationX / getMaxSlide());
        } else if (translationX > 0F) {
            rightOverlay.setAlpha(translationX / getMaxSlide());
        }
    }

    private float getMaxSlide() {
        // Slide range for the card. Outside tablet landscape it is the whole screen width. On a
        // tablet in landscape a video gets the width over 1.3 (about 1477 of 1920); otherwise the
        // drawable's intrinsic width times density is compared with the width over 1.7 (about
        // 1129), so narrower images get half the width (960) and wider ones the width over 1.3. A
        // drawable that is neither gif nor bitmap counts as width 0 and gets half.
        if (getResources().getBoolean(R.bool.is_tablet)
            && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            final int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int imageWidthPixels = 0;
            if (item != null && item.isVideo()) {
                return (float) (screenWidth / 1.3D);
            }
            if (item != null && item.isGif() && imageView.getDrawable() instanceof GifDrawable) {
                final GifDrawable gifImageDrawable = (GifDrawable)imageView.getDrawable();
                if (gifImageDrawable == null) {
                    return this.screenWidth;
                }
                imageWidthPixels = gifImageDrawable.getIntrinsicWidth();
            } else if (imageView.getDrawable() instanceof BitmapDrawable) {
                final BitmapDrawable bitmapDrawable = (BitmapDrawable)imageView.getDrawable();
                if (bitmapDrawable == null) {
                    return this.screenWidth;
                }
                imageWidthPixels = bitmapDrawable.getIntrinsicWidth();
            }
            final int scaledImageWidth = (int)(imageWidthPixels * getResources().getDisplayMetrics().density);
            return scaledImageWidth < screenWidth / 1.7D ? screenWidth / 2 : (float)(screenWidth / 1.3D);
        } else {
            return screenWidth;
        }
    }

    public void makeBadButtonAnimation(final AnimatorListenerAdapter listener) {

        // Parks the card like a left swipe, but starting from translation 0 with badLayout fading
        // in from 0; the optional listener is added after the shared ones.
        canAnimate = true;

        badLayout.setVisibility(VISIBLE);

        final ObjectAnimator animation = ObjectAnimator.ofFloat(contentSwitcher, View.TRANSLATION_X, 0F,
            -getMaxSlide() / 2);
        animation.addUpdateListener(translationUpdateListener);

        ObjectAnimator badLayoutAnimation = ObjectAnimator.ofFloat(badLayout, View.TRANSLATION_X, 0F,
            contentSwitcher
                .getMeasuredWidth() / 4 + (float) badLayoutMargin);
        ObjectAnimator badLayoutAlpha =
            ObjectAnimator.ofFloat(badLayout, View.ALPHA, 0F, 1F);

        animationCount++;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animation).with(badLayoutAnimation).with(badLayoutAlpha);
        animatorSet.setDuration(200L);
        animatorSet.setInterpolator(new AccelerateInterpolator(ACCELERATION_FACTOR));
        animatorSet.addListener(resetListener);
        animatorSet.addListener(panEndListener);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    public static int decrementAnimationCount(final ModerationPageView page) {
        // Static hooks that act on a given page. decrementAnimationCount uses a post-decrement, so
        // it returns the count as it was before lowering it.
        return page.animationCount--;
    }

    public static void setMarksVisibleFor(final ModerationPageView page, final boolean visible) {
        page.setMarksVisible(visible);
    }


    /**
     * Approval flies the card itself right and shows the overlay fully. Every other decision flies
     * the whole mainLayout left. Callers pass the listener for their own decision.
     */
    public final void animateItemIn(final AnimatorListenerAdapter listener) {
        // The fly-out distance is always one full screen width, read fresh from the display
        // metrics. For approval the overlay is moved back to 0 and made fully visible before the
        // card leaves.
        canAnimate = true;
        final float translation;
        final View controlledView;

        if (ModerationDecision.APPROVED == item.getDecision()) {
            translation = getResources().getDisplayMetrics().widthPixels;
            controlledView = contentSwitcher;
            if (overlayImage != null) {
                overlayImage.setTranslationX(0F);
                overlayImage.setAlpha(1F);
            }
        } else {
            translation = -getResources().getDisplayMetrics().widthPixels;
            controlledView = mainLayout;
        }

        makeModerationAnimation(listener, translation, controlledView);
    }

    public void makeModerationAnimation(final AnimatorListenerAdapter listener,
                                        final float translation, final View controlledView) {
        // The decision listener sits on the translation animator, so it fires when the fly-out
        // ends, and the scale and alpha growth from 0 to 1 starts only after that. Each part takes
        // 200 ms, 400 ms in all, and panEndListener and resetListener run when the whole set ends.
        ObjectAnimator contentAnimationSX =
            ObjectAnimator.ofFloat(controlledView, View.SCALE_X, 0F, 1F);
        ObjectAnimator contentAnimationSY =
            ObjectAnimator.ofFloat(controlledView, View.SCALE_Y, 0F, 1F);
        ObjectAnimator contentAnimationA =
            ObjectAnimator.ofFloat(controlledView, View.ALPHA, 0F, 1F);

        final ObjectAnimator contentAnimation =
            ObjectAnimator.ofFloat(controlledView, View.TRANSLATION_X, 0, translation);
        contentAnimation.addUpdateListener(translationUpdateListener);
        contentAnimation.addListener(listener);

        animationCount++;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(contentAnimationSX)
            .with(contentAnimationSY)
            .with(contentAnimationA)
            .after(contentAnimation);
        animatorSet.setDuration(200L);
        animatorSet.setInterpolator(new AccelerateInterpolator(ACCELERATION_FACTOR));
        animatorSet.addListener(panEndListener);
        animatorSet.addListener(resetListener);
        animatorSet.start();
    }

    public static boolean checkMarksOpen(final ModerationPageView page) {
        return page.isMarksOpen();
    }

    public static void closeMarksFor(final ModerationPageView page) {
        page.closeMarks();
    }

    public void setCurrentBonusView(final View bonusView) {
        this.bonusView = bonusView;
    }

    public void setErrorMessage(final String message) {
        // errorText is bound only by showErrorLayout, so the error layout must have been shown
        // once before this is called.
        errorText.setText(message);
    }

    public static boolean isAnimationEnabled(final ModerationPageView view) {
        return view.canAnimate;
    }

    public final void slideBack() {
        // Returns the card and badLayout to rest over 200 ms, fading badLayout from twice the
        // share of the screen the card had covered down to 0; RatesLayoutCloseListener runs at the
        // end. It serves a short left drag and any press while the card is parked.
        canAnimate = true;

        final ObjectAnimator contentAnimation =
            ObjectAnimator.ofFloat(contentSwitcher, View.TRANSLATION_X, contentSwitcher.getTranslationX(), 0F);
        contentAnimation.addUpdateListener(translationUpdateListener);

        ObjectAnimator badLayoutAnimation =
            ObjectAnimator.ofFloat(badLayout, View.TRANSLATION_X, badLayout.getTranslationX(), 0F);
        ObjectAnimator badLayoutAlpha =
            ObjectAnimator.ofFloat(badLayout, View.ALPHA,
                Math.abs(contentSwitcher.getTranslationX() * 2 / screenWidth), 0F);

        animationCount++;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(contentAnimation).with(badLayoutAnimation).with(badLayoutAlpha);
        animatorSet.setDuration(200L);
        animatorSet.setInterpolator(new AccelerateInterpolator(ACCELERATION_FACTOR));
        animatorSet.addListener(resetListener);
        animatorSet.addListener(new RatesLayoutCloseListener(this));
        animatorSet.start();
    }

    /**
     * Subclass hooks: touch interception for onInterceptTouchEvent, media setup and listener
     * wiring called from onAttachedToWindow, and listener removal called from
     * onDetachedFromWindow.
     */
    public abstract boolean getIsNeedIntercept();

    public abstract void initVideoControls();
    public abstract void initImage();

    public void findViews(final View view) {
        // Binds the base views from the inflated layout; a null root leaves them all null.
        if (view != null) {
            final ColorableLinearLayout rateLayout = (ColorableLinearLayout) view.findViewById(R.id.lay_rate);
            goodButton = (ImageButton) view.findViewById(R.id.btn_good);
            badButton = (ImageButton) view.findViewById(R.id.btn_bad);
            badLayout = (ViewGroup) view.findViewById(R.id.lay_bad);
            otherButton = (ImageButton) view.findViewById(R.id.btn_other);
            eroticButton = (ImageButton) view.findViewById(R.id.btn_erotic);
            adButton = (ImageButton) view.findViewById(R.id.btn_ad);
            playImage = (ImageView) view.findViewById(R.id.img_play);
            mainLayout = (RelativeLayout) view.findViewById(R.id.lay_main);
            markOneButton = (ImageButton) view.findViewById(R.id.btn_mark_1);
            markTwoButton = (ImageButton) view.findViewById(R.id.btn_mark_2);
            markThreeButton = (ImageButton) view.findViewById(R.id.btn_mark_3);
            markFourButton = (ImageButton) view.findViewById(R.id.btn_mark_4);
            markFiveButton = (ImageButton) view.findViewById(R.id.btn_mark_5);
            markFivePlusButton = (ImageButton) view.findViewById(R.id.btn_mark_5_plus);
            markButton = (ImageButton) view.findViewById(R.id.btn_mark);
            marksLayout = (ViewGroup) view.findViewById(R.id.lay_marks);
        }
    }

    public abstract void addListeners();
    public abstract void removeListeners();

    /**
     * Empty callbacks for subclasses to override.
     */
    public void onRatesLayoutOpened() {

    }

    public void onRatesLayoutClosed() {

    }


    /**
     * Field initializers run before the constructor body, so these listeners exist before any
     * animation can use them; each one takes the page it acts on.
     */
    public final AnimatorListenerAdapter panEndListener = new ClicksEnableListener(this);

    public final AnimatorListenerAdapter approveListener = new GoodRateDoneListener(this);

    public final AnimatorListenerAdapter advertiseListener = new AdRateDoneListener(this);

    public final AnimatorListenerAdapter pornListener = new EroticRateDoneListener(this);

    public final AnimatorListenerAdapter offenceListener = new OtherRateDoneListener(this);

    public final AnimatorListenerAdapter resetListener = new PageAnimationEndListener(this);

    /**
     * Keeps the side overlays in step with the card on every frame of the animations it is
     * attached to.
     */
    public final ValueAnimator.AnimatorUpdateListener translationUpdateListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    updateOverlayAlpha();
                }
            };

}
