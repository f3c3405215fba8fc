/*
 * Abstract tutorial moderation card that shows one ModerationItem and lets the user approve it,
 * reject it for a reason, or give it a mark, either with buttons or by swiping the image. A drag
 * on imageSwitcher follows the finger. On release, the drag distance selects one of four outcomes:
 * approve, half-open the reject panel, snap back, or return to centre. Each decision is stored on
 * moderationItem, and then an AnimatorSet runs whose listener objects, built from this view, react
 * to animation ends. runningAnimations counts the swipe and decision sets, and onTouch ignores
 * swipes while it is nonzero. Subclasses supply initVideoControls, initImage, addListeners and
 * removeListeners, which run on attach once findViews has bound the child views.
 */
package ru.ok.moderator.widget.moderation.tutorial;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import app.widgets.moderation.listeners.tutorial.AdListener;
import app.widgets.moderation.listeners.tutorial.ApproveListener;
import app.widgets.moderation.listeners.tutorial.BackToCenterListener;
import app.widgets.moderation.listeners.tutorial.OpenBadLayoutListener;
import app.widgets.moderation.listeners.tutorial.OffenceListener;
import app.widgets.moderation.listeners.tutorial.PornoListener;
import app.widgets.moderation.listeners.tutorial.RestoreListener;
import app.widgets.moderation.listeners.tutorial.ResetListener;
import app.widgets.moderation.listeners.tutorial.CloseMarkButtonsListener;
import app.widgets.moderation.listeners.tutorial.OpenMarkButtonsListener;
import app.widgets.moderation.listeners.tutorial.TutorialTimer;

import ru.ok.moderator.R;
import ru.ok.moderator.activity.FullScreenGifActivity;
import ru.ok.moderator.activity.FullScreenImageActivity;
import ru.ok.moderator.activity.FullScreenVideoActivity;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.data.EntityType;
import ru.ok.moderator.data.Mark;
import ru.ok.moderator.data.ModerationDecision;
import ru.ok.moderator.data.model.ModerationItem;
import ru.ok.moderator.event.ChangeModerationTypeEvent;
import ru.ok.moderator.event.FivePlusDialogEvent;
import ru.ok.moderator.fragment.FivePlusDialogFragment;
import ru.ok.moderator.utils.ActivityBuilder;
import ru.ok.moderator.utils.FlurryUtils;
import ru.ok.moderator.widget.ColorableLinearLayout;
import ru.ok.moderator.widget.font.FontTextView;
import ru.ok.moderator.widget.moderation.ModerationPageViewBase;

/**
 * Serves as both the click and the touch listener for its own children, so onClick and onTouch
 * tell the source apart by comparing the view against the bound fields.
 */
public abstract class ModerationTutorialPageView extends ModerationPageViewBase implements View.OnClickListener,
    View.OnTouchListener {

  /**
   * Factor for every AccelerateInterpolator used by the swipe and decision animations. A value
   * below 1 gives a gentler start than the default curve.
   */
  public static final float ACCELERATION_FACTOR = 0.5f;

  public ImageView overlayImage;
  public ImageButton badButton;
  public RelativeLayout mainLayout;
  public LinearLayout profileLayout;
  public ImageButton goodButton;
  public ImageButton adButton;
  public ImageButton eroticButton;
  public ViewGroup badLayout;
  public ImageButton markButton;
  public ViewGroup marksLayout;
  public ImageButton mark1Button;
  public ImageButton mark2Button;
  public ImageButton mark3Button;
  public ImageButton mark4Button;
  public ImageButton mark5Button;
  public ImageButton mark5PlusButton;

  /**
   * Cleared by callers to turn off dragging; onTouch then returns false for imageSwitcher and taps
   * fall back to the normal click path.
   */
  public boolean swipeEnabled = true;

  public ImageView playImage;
  public ImageView thumbnail;
  public ImageView profileImage;
  public ImageButton otherButton;
  public Button refreshButton;
  public Button photoTypeButton;
  public FontTextView nameText;
  public ViewSwitcher imageSwitcher;
  public View leftShadow;
  public View rightShadow;

  public FontTextView errorText;
  public ViewSwitcher photoSwitcher;
  /**
   * Starts as an empty item so decision code has something to write to before setItem. setItem may
   * later replace it with null, and several methods here dereference it without a check.
   */
  public ModerationItem moderationItem = new ModerationItem();
  public float lastTouchX;
  /**
   * Id of the finger that drives the drag. It is reset to INVALID_POINTER_ID after each up or
   * cancel, and the move handler ignores events while it is negative.
   */
  public int activePointerId = MotionEvent.INVALID_POINTER_ID;
  public int activePointerIndex;
  public boolean isDragging;
  /**
   * Width of the display in pixels, read once in the constructor. Every swipe threshold and the
   * half-open position are fractions of this value.
   */
  public float screenWidth;

  /**
   * Child index of photoSwitcher that resetPhotoSwitcher restores before any decision animation.
   */
  public static final int DISPLAY_IMAGE = 0;
  public static final int THREE = 3;

  /**
   * Set to true by every swipe and decision path, and set by setItem from the entity type. The
   * listeners read it through isMarksVisible.
   */
  public volatile boolean marksVisible = true;
  public final AnimatorListenerAdapter resetListener = new ResetListener(this);
  public final AnimatorListenerAdapter approveListener = new ApproveListener(this);
  public final AnimatorListenerAdapter adListener = new AdListener(this);
  public final AnimatorListenerAdapter pornoListener = new PornoListener(this);
  public final AnimatorListenerAdapter offenceListener = new OffenceListener(this);
  public final AnimatorListenerAdapter restoreListener = new RestoreListener(this);
  public final ValueAnimator.AnimatorUpdateListener shadowUpdateListener = animation -> updateShadowAlpha();
  /**
   * Counts down 1000 ms in 1000 ms ticks. onDetachedFromWindow cancels it so it cannot fire on a
   * detached view.
   */
  public final CountDownTimer tutorialTimer = new TutorialTimer(this, 1000L, 1000L);
  public final int touchSlop;
  public VelocityTracker velocityTracker;
  /**
   * Raised by one before each swipe, back-to-center, bad-button and decision AnimatorSet starts.
   * The mark fan-out and fan-in sets do not touch it.
   */
  public volatile int runningAnimations;

  public ModerationTutorialPageView(final Context context) {
    super(context);
    // Distance in pixels a move must exceed before a touch becomes a drag, scaled for the device
    // density.
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    screenWidth = getResources().getDisplayMetrics().widthPixels;
    // Inflates the layout into this view. The child fields stay null until onAttachedToWindow
    // calls findViews.
    inflate(context, R.layout.fr_moderation_switch_tutorial, this);
  }

  // accessors used by the animation listeners
  public static int decrementAnimationCount(final ModerationTutorialPageView view) {
    // Post-decrement, so the caller gets the count as it was before this call. For example, a
    // value of 1 returns 1 and leaves 0.
    return view.runningAnimations--;
  }

  public static void callUpdateMarksVisibility(final ModerationTutorialPageView view, final boolean visible) {
    // Static bridges that give the listener classes in the tutorial listeners package access to
    // this view's state.
    view.updateMarksVisibility(visible);
  }

  public static boolean callAreMarkButtonsOpen(final ModerationTutorialPageView view) {
    return view.areMarkButtonsOpen();
  }

  public static void callCloseMarkButtons(final ModerationTutorialPageView view) {
    view.closeMarkButtons();
  }

  public static boolean isMarksVisible(final ModerationTutorialPageView view) {
    return view.marksVisible;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    Otto.register(this);
    // Must run before the pivot and addListeners calls below, because those dereference the
    // buttons that findViews assigns.
    findViews(findViewById(R.id.lay_moderation_switch));
    initVideoControls();
    initImage();
    // Sets each mark button's scale pivot to the x value returned by getRight. These values come
    // from the current layout pass and may be 0 if the view is not yet laid out.
    markButton.setPivotX(markButton.getRight());
    mark1Button.setPivotX(mark1Button.getRight());
    mark2Button.setPivotX(mark2Button.getRight());
    mark3Button.setPivotX(mark3Button.getRight());
    mark4Button.setPivotX(mark4Button.getRight());
    mark5Button.setPivotX(mark5Button.getRight());
    mark5PlusButton.setPivotX(mark5PlusButton.getRight());
    addListeners();
  }

  @Override
  public void onDetachedFromWindow() {
    // The timer is cancelled and listeners removed before super, so nothing fires against a view
    // that is leaving the window.
    tutorialTimer.cancel();
    Otto.BUS.unregister(this);
    removeListeners();
    super.onDetachedFromWindow();
  }

  public abstract void initVideoControls();

  public abstract void initImage();

  /**
   * Puts the card back in its neutral pose: no translation, reject panel hidden, overlay and both
   * shadows transparent, and the overlay showing the approve drawable again.
   */
  public void resetAnimationChanges() {
    mainLayout.setTranslationX(0f);
    imageSwitcher.setTranslationX(0f);
    badLayout.setTranslationX(0f);
    badLayout.setVisibility(View.GONE);
    overlayImage.setAlpha(0f);
    leftShadow.setAlpha(0f);
    rightShadow.setAlpha(0f);
    overlayImage.setImageResource(R.drawable.ic_image_overlay_good);
  }

  public void findViews(final View parent) {
    // With a null parent, every field keeps its earlier value.
    if (parent == null) {
      return;
    }
    final ColorableLinearLayout rateLayout = (ColorableLinearLayout) parent.findViewById(R.id.lay_rate);
    goodButton = (ImageButton) parent.findViewById(R.id.btn_good);
    badButton = (ImageButton) parent.findViewById(R.id.btn_bad);
    badLayout = (ViewGroup) parent.findViewById(R.id.lay_bad);
    otherButton = (ImageButton) parent.findViewById(R.id.btn_other);
    eroticButton = (ImageButton) parent.findViewById(R.id.btn_erotic);
    adButton = (ImageButton) parent.findViewById(R.id.btn_ad);
    playImage = (ImageView) parent.findViewById(R.id.img_play);

    mainLayout = (RelativeLayout) parent.findViewById(R.id.lay_main);
    /******** marks *******/
    mark1Button = (ImageButton) parent.findViewById(R.id.btn_mark_1);
    mark2Button = (ImageButton) parent.findViewById(R.id.btn_mark_2);
    mark3Button = (ImageButton) parent.findViewById(R.id.btn_mark_3);
    mark4Button = (ImageButton) parent.findViewById(R.id.btn_mark_4);
    mark5Button = (ImageButton) parent.findViewById(R.id.btn_mark_5);
    mark5PlusButton = (ImageButton) parent.findViewById(R.id.btn_mark_5_plus);
    markButton = (ImageButton) parent.findViewById(R.id.btn_mark);
    marksLayout = (ViewGroup) parent.findViewById(R.id.lay_marks);
  }

  public abstract void addListeners();

  public abstract void removeListeners();

  /**
   * Only the good and bad buttons and the image are switched. The reject-reason and mark buttons
   * stay clickable while decision animations run.
   */
  public void enableClicks(final boolean enabled) {
    badButton.setClickable(enabled);
    goodButton.setClickable(enabled);
    imageSwitcher.setClickable(enabled);
  }

  public void onRefreshButtonClicked() {
  }

  public void setErrorMessage(final String errorMsg) {
    errorText.setText(errorMsg);
  }

  @Override
  public void setItem(final ModerationItem item) {
    moderationItem = item;
    // A null item or any non-photo type gives false, so marks are shown only for photos.
    // marksLayout must already be bound by findViews.
    marksVisible = (moderationItem != null && moderationItem.getEntityType() == EntityType.PHOTO);
    updateMarksVisibility(marksVisible);
  }

  public final void updateMarksVisibility(final boolean visible) {
    // Both conditions must hold. Passing true for a video item still hides the marks, and a null
    // item hides them as well.
    marksLayout.setVisibility(visible && moderationItem != null && moderationItem.getEntityType() == EntityType.PHOTO ? View.VISIBLE : View.GONE);
  }

  public void openOwnerProfile() {
    // Nothing happens when the profile URL is empty or null. getOwner must not return null.
    // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an Activity.
    if (!TextUtils.isEmpty((moderationItem.getOwner().getProfileUrl()))) {
      new ActivityBuilder()
          .setContext(getContext())
          .setAction(Intent.ACTION_VIEW)
          .setData(Uri.parse(moderationItem.getOwner().getProfileUrl()))
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          .startActivity();
    }
  }

  public void showPlayImage(final boolean show) {
    playImage.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
  }

  public void onGoodButtonClicked(boolean fromMarkClick) {
    // Any fanned-out mark row is folded back first, even when the method then returns early for an
    // item without an id.
    if(areMarkButtonsOpen()) {
      closeMarkButtons();
    }
      // An item without an entity id is never approved, and clicks stay enabled in that case.
      if (TextUtils.isEmpty(moderationItem.getEntityId())) {
        return;
      }
      enableClicks(false);
      // When the reject panel is half open, a tap on good only slides the card back. The decision
      // is not set and the card does not leave.
      if (isSwitcherHalfOpen()) {
        animateBackToCenter();
      } else {
        showPlayImage(false);
        resetPhotoSwitcher();
        moderationItem.setDecision(ModerationDecision.APPROVED);

        // When called from applyMark, the overlay already shows the chosen mark's drawable, so the
        // approve drawable must not replace it.
        if(!fromMarkClick)
          overlayImage.setImageResource(R.drawable.ic_image_overlay_good);

        // animateOut sees APPROVED and sends imageSwitcher off to the right with the overlay fully
        // visible.
        animateOut(approveListener);
      }
  }

  public void onAdButtonClicked() {
    showPlayImage(false);
    resetPhotoSwitcher();
    // Any decision other than APPROVED makes animateOut slide mainLayout off to the left.
    moderationItem.setDecision(ModerationDecision.ADVERTISE_REJECTED);
    animateOut(adListener);
  }

  public void rejectAsPorno() {
    showPlayImage(false);
    resetPhotoSwitcher();
    moderationItem.setDecision(ModerationDecision.PORNO_REJECTED);
    animateOut(pornoListener);
  }

  public void rejectAsOffence() {
    showPlayImage(false);
    resetPhotoSwitcher();
    moderationItem.setDecision(ModerationDecision.OFFENCE_REJECTED);
    animateOut(offenceListener);
  }

  public final void resetPhotoSwitcher() {
    // always reset photo switcher on moderation decision
    if (moderationItem.getEntityType() == EntityType.PHOTO) {
      // Runs only for photo items with a bound switcher, and calls setDisplayedChild only when a
      // child other than DISPLAY_IMAGE is showing.
      if (photoSwitcher != null && photoSwitcher.getDisplayedChild() != DISPLAY_IMAGE) {
        photoSwitcher.setDisplayedChild(DISPLAY_IMAGE);
      }
    }
  }

  public void onImageClicked() {
    // Taps on a half-open card close the panel instead of opening a full-screen viewer.
    if (isSwitcherHalfOpen()) {
      animateBackToCenter();
    } else if (EntityType.VIDEO == moderationItem.getEntityType()) {
      FlurryUtils.logViewFullscreenVideo(getContext());
      new ActivityBuilder()
          .setContext(getContext())
          .setClass(FullScreenVideoActivity.class)
          .putExtra("extra_video_url", moderationItem.getVideoUrl())
          .putExtra("extra_is_tutorial", false)
          .startActivity();
    } else if (moderationItem.isGif()) {
      FlurryUtils.logViewFullScreenGif(getContext());
      // The first GIF URL is used, so getGifUrls must hold at least one entry.
      new ActivityBuilder()
          .setContext(getContext())
          .setClass(FullScreenGifActivity.class)
          .putExtra("extra_gif_url", moderationItem.getGifUrls().get(0))
          .startActivity();
    } else {
      FlurryUtils.logViewFullScreenImage(getContext());
      new ActivityBuilder()
          .setContext(getContext())
          .setClass(FullScreenImageActivity.class)
          .putExtra("extra_image_url", moderationItem.getImageUrl())
          .putExtra("extra_is_tutorial", false)
          .startActivity();
    }
  }

  @Override
  public boolean onTouch(final View view, final MotionEvent event) {
    // Touches are handled only for imageSwitcher, with no animation counted as running and swipes
    // enabled. Otherwise the method returns false and the event goes on to other handlers.
    if (view == imageSwitcher && runningAnimations == 0 && swipeEnabled) {
      switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN: {
          // One tracker is reused across gestures; it is recycled and set to null at the end of
          // each up or cancel.
          if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
          } else {
            velocityTracker.clear();
          }
          activePointerIndex = event.getActionIndex();
          // On ACTION_DOWN only one pointer is down, so index 0 and the action index refer to the
          // same finger.
          activePointerId = event.getPointerId(0);
          lastTouchX = event.getX(activePointerIndex);
          return true;
        }

        case MotionEvent.ACTION_MOVE: {
          if (velocityTracker != null) {
            velocityTracker.addMovement(event);
          }
          // The index of a pointer id can change between events, so it is looked up again on each
          // move. A negative index means that finger is gone and the event is swallowed.
          activePointerIndex = event.findPointerIndex(activePointerId);
          if (activePointerId < 0 || activePointerIndex < 0) {
            return true;
          }
          final float currentX = event.getX(activePointerIndex);
          final float diffX = lastTouchX - currentX;
          // Calculate the distance moved

          if (Math.abs(diffX) > touchSlop) {
            // lastTouchX is updated only while dragging, so before the slop is crossed diffX
            // measures from the down point. Small jitters therefore add up until they pass
            // touchSlop.
            if (!isDragging) {
              isDragging = true;
            }
          }

          if (isDragging) {
            // Scroll to follow the motion event
            float translation = imageSwitcher.getTranslationX() - diffX;
            // A left drag stops at half the screen. With W = 1080 and a translation of -300, the
            // reject panel moves by 150 and its alpha becomes 2*300/1080 ≈ 0.56.
            if (translation < 0) {
              translation = Math.max(translation, -screenWidth / 2);
              badLayout.setVisibility(View.VISIBLE);
              badLayout.setTranslationX(-translation / 2);
              overlayImage.setAlpha(0);
            } else {
              badLayout.setVisibility(View.GONE);
              badLayout.setTranslationX(0);
              // On the approve side, the overlay reaches full alpha at half the screen. With W =
              // 1080, a translation of 540 gives an alpha of 1.
              overlayImage.setAlpha(2 * translation / screenWidth);
            }
            imageSwitcher.setTranslationX(translation);
            // The panel alpha tracks the absolute translation on both sides. This matters only
            // while the panel is visible, that is, on the left side.
            badLayout.setAlpha(Math.abs(2 * translation / screenWidth));
            updateShadowAlpha();
            // The next move adds only its own distance to the translation.
            lastTouchX = currentX;
          }
          return true;
        }

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP: {
          if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
          }
          if (isDragging) {
            activePointerIndex = event.findPointerIndex(activePointerId);
            final float translationX = imageSwitcher.getTranslationX();

            // With W = 1080, toLeft needs a translation below -270 and toRight needs one above
            // 360. Positions from 0 to 360 snap back, and -270 to 0 returns to centre.
            boolean toLeft = (translationX < -screenWidth / 4);
            boolean toRight = !toLeft && (translationX > screenWidth / 3);
            if (translationX < 0) {
              // A strong left drag parks the card at -W/2, the half-open state that
              // isSwitcherHalfOpen detects, with the reject panel slid to W/4 and fully opaque.
              if (toLeft) {
                marksVisible = true;
                enableClicks(false);
                final ObjectAnimator imageSliding = ObjectAnimator.ofFloat(imageSwitcher, View.TRANSLATION_X,
                    imageSwitcher.getTranslationX(), -screenWidth / 2);
                imageSliding.addUpdateListener(shadowUpdateListener);

                final ObjectAnimator badLayoutSliding = ObjectAnimator.ofFloat(badLayout, View.TRANSLATION_X,
                                                                               badLayout.getTranslationX(), screenWidth / 4);
                final ObjectAnimator badLayoutFadeIn = ObjectAnimator.ofFloat(badLayout, View.ALPHA, Math.abs(2 * imageSwitcher.getTranslationX() / screenWidth), 1f);

                // Counted before start so onTouch ignores new drags at once. No other touch can
                // reach the switcher until the set's listeners run.
                runningAnimations++;
                final AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(imageSliding).with(badLayoutSliding).with(badLayoutFadeIn);
                animatorSet.setDuration(200);
                animatorSet.setInterpolator(new AccelerateInterpolator(ACCELERATION_FACTOR));
                animatorSet.addListener(restoreListener);
                animatorSet.addListener(resetListener);
                // A fresh listener is built for each open, unlike the shared field listeners.
                animatorSet.addListener(new OpenBadLayoutListener(this));
                animatorSet.start();
              } else {
                // A short left drag, from -W/4 to 0, is undone by the same animation a tap on good
                // or the image uses.
                animateBackToCenter();
              }
            } else if (toRight) {
              marksVisible = true;
              // Duration scales with the distance covered so far. At a translation of 540 with W =
              // 1080 it is 200*0.5 = 100 ms, and near the 360 threshold it is about 66 ms.
              final long duration = (long) (200 * Math.abs(imageSwitcher.getTranslationX() / screenWidth));
              enableClicks(false);

              showPlayImage(false);
              resetPhotoSwitcher();
              moderationItem.setDecision(ModerationDecision.APPROVED);
              runningAnimations++;
              // These scale and alpha animators restore the switcher from 0 to full size and
              // opacity, but only after the slide finishes, as set out below.
              final ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageSwitcher, View.SCALE_X, 0f, 1f);
              final ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageSwitcher, View.SCALE_Y, 0f, 1f);
              final ObjectAnimator alpha = ObjectAnimator.ofFloat(imageSwitcher, View.ALPHA, 0f, 1f);
              final ObjectAnimator slideOut = ObjectAnimator.ofFloat(imageSwitcher, View.TRANSLATION_X,
                      imageSwitcher.getTranslationX(), screenWidth);
              final ObjectAnimator overlayImageAlpha = ObjectAnimator.ofFloat(overlayImage, View.ALPHA, overlayImage.getAlpha(), 1f);
              slideOut.addUpdateListener(shadowUpdateListener);
              slideOut.addListener(approveListener);
                // approveListener sits on slideOut alone, so it fires when the card leaves the
                // screen, before the scale-in starts.
                final AnimatorSet set = new AnimatorSet();
                set.play(slideOut).with(overlayImageAlpha);
                // Chaining after overlayImageAlpha, which runs with slideOut, makes the scale-in
                // wait for the slide. setDuration gives every child the computed duration.
                set.play(scaleX).with(scaleY).with(alpha).after(overlayImageAlpha);
              set.setDuration(duration);
              set.setInterpolator(new AccelerateInterpolator(ACCELERATION_FACTOR));
              set.addListener(resetListener);
              set.addListener(restoreListener);
              set.start();
            } else {
              // Covers a right drag that is not far enough to approve. Only the image and overlay
              // move back, and the reject panel was already hidden while on this side.
              marksVisible = true;
              final ObjectAnimator xMove = ObjectAnimator.ofFloat(imageSwitcher, View.TRANSLATION_X,
                                                                  imageSwitcher.getTranslationX(), 0.0f);

              final ObjectAnimator overlayImageAlpha = ObjectAnimator.ofFloat(overlayImage, View.ALPHA, overlayImage.getAlpha(), 0f);
              runningAnimations++;
              final AnimatorSet set = new AnimatorSet();
              set.play(xMove).with(overlayImageAlpha);
              set.setDuration(200);
              set.setInterpolator(new AccelerateInterpolator(ACCELERATION_FACTOR));
              // Only restoreListener is attached. No decision and no reset run, so the item stays
              // undecided.
              set.addListener(restoreListener);
              set.start();
            }
          } else {
            // A release without a drag counts as a tap, including a cancelled touch. It is routed
            // through onClick only while clicks are enabled.
            if (imageSwitcher.isClickable()) {
              onClick(imageSwitcher);
            }
          }
          // Drag state is cleared on every up or cancel, whichever branch ran, so the next
          // ACTION_DOWN starts fresh.
          activePointerId = MotionEvent.INVALID_POINTER_ID;
          isDragging = false;
          if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
          }
          return true;
        }

        case MotionEvent.ACTION_POINTER_DOWN: {
          // Extra fingers are acknowledged but do not take over the drag.
          return true;
        }

        case MotionEvent.ACTION_POINTER_UP:
          activePointerIndex = event.getActionIndex();
          final int pointerId = event.getPointerId(activePointerIndex);
          if (pointerId == activePointerId) {
            // When the driving finger lifts, the other of the first two pointers takes over.
            // lastTouchX is reset to that finger's x so the translation does not jump by the
            // distance between fingers.
            final int newPointerIndex = activePointerIndex == 0 ? 1 : 0;
            lastTouchX = event.getX(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
          }
          return true;
      }
    } else {
      return false;
    }
    // Reached for masked actions not listed above; these are still consumed.
    return true;
  }

  public final boolean isSwitcherHalfOpen() {
    // The cast truncates toward zero, so this holds for translations from -W/2 up to, but not
    // including, -W/3. For W = 1080, -540 gives -2 and -400 gives -2.7, which truncates to -2. A
    // translation of 0 divides to Infinity, which casts to Integer.MAX_VALUE.
    return (int) (screenWidth / imageSwitcher.getTranslationX()) == -2;
  }

  public final void updateShadowAlpha() {
    // Only the shadow on the side of the current translation changes. At 0, both keep whatever
    // alpha they had.
    float x = imageSwitcher.getTranslationX();
    if (x < 0) {
      leftShadow.setAlpha(-x / screenWidth);
    } else if (x > 0) {
      rightShadow.setAlpha(x / screenWidth);
    }
  }

  public void makeBadButtonAnimation(final AnimatorListenerAdapter listener) {
    marksVisible = true;
    badLayout.setVisibility(View.VISIBLE);
    // Uses the switcher's measured width rather than screenWidth. The int division happens before
    // negation, so an odd width of 1081 gives -540.
    final ObjectAnimator xMove = ObjectAnimator.ofFloat(imageSwitcher, View.TRANSLATION_X, 0,
                                                        -imageSwitcher.getMeasuredWidth() / 2);
    xMove.addUpdateListener(shadowUpdateListener);

    final ObjectAnimator badLayoutSliding = ObjectAnimator.ofFloat(badLayout, View.TRANSLATION_X, 0f,
                                                                   imageSwitcher.getMeasuredWidth() / 4);
    final ObjectAnimator badLayoutFadeIn = ObjectAnimator.ofFloat(badLayout, View.ALPHA, 0f, 1f);

    runningAnimations++;
    final AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.play(xMove).with(badLayoutSliding).with(badLayoutFadeIn);
    animatorSet.setDuration(200);
    animatorSet.setInterpolator(new AccelerateInterpolator(ACCELERATION_FACTOR));
    animatorSet.addListener(restoreListener);
    animatorSet.addListener(resetListener);
    // The caller's listener is optional and runs alongside the shared restore and reset listeners.
    if (listener != null) {
      animatorSet.addListener(listener);
    }
    animatorSet.start();
  }

  public final void animateBackToCenter() {
    marksVisible = true;
    final ObjectAnimator imageSliding = ObjectAnimator.ofFloat(imageSwitcher, View.TRANSLATION_X,
                                                               imageSwitcher.getTranslationX(), 0.0f);
    imageSliding.addUpdateListener(shadowUpdateListener);

    final ObjectAnimator badLayoutSliding = ObjectAnimator.ofFloat(badLayout, View.TRANSLATION_X, badLayout.getTranslationX(), 0.0f);
    // The panel alpha starts from the value implied by the current translation, not from its
    // actual alpha. At the half-open -W/2 this is 1.
    final ObjectAnimator badLayoutFadeOut = ObjectAnimator.ofFloat(badLayout, View.ALPHA, Math.abs(2 * imageSwitcher.getTranslationX() / screenWidth), 0f);

    runningAnimations++;
    final AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.play(imageSliding).with(badLayoutSliding).with(badLayoutFadeOut);
    animatorSet.setDuration(200);
    animatorSet.setInterpolator(new AccelerateInterpolator(ACCELERATION_FACTOR));
    animatorSet.addListener(restoreListener);
    animatorSet.addListener(new BackToCenterListener(this));
    animatorSet.start();
  }

  public final void animateOut(final AnimatorListenerAdapter listener) {
    marksVisible = true;
    final float xTranslationValue;
    View animatedView;
    // The decision chooses the direction and the moving view. Approval slides only the image
    // right, while rejections slide the whole main layout left.
    if (ModerationDecision.APPROVED == moderationItem.getDecision()) {
      xTranslationValue = getResources().getDisplayMetrics().widthPixels;
      animatedView = imageSwitcher;
      // reset animation
      overlayImage.setTranslationX(0f);
      overlayImage.setAlpha(1f);
    } else {
      // Width is read from the resources again here instead of screenWidth, so it reflects the
      // current display metrics.
      xTranslationValue = -getResources().getDisplayMetrics().widthPixels;
      animatedView = mainLayout;
    }
    makeModerationAnimation(listener, xTranslationValue, animatedView);
  }

  public void makeModerationAnimation(final AnimatorListenerAdapter listener,
                                      final float xTranslationValue, final View animatedView) {
    // These three run only after translationX ends, growing the view back from nothing to full
    // size and opacity.
    final ObjectAnimator scaleX = ObjectAnimator.ofFloat(animatedView, View.SCALE_X, 0f, 1f);
    final ObjectAnimator scaleY = ObjectAnimator.ofFloat(animatedView, View.SCALE_Y, 0f, 1f);
    final ObjectAnimator alpha = ObjectAnimator.ofFloat(animatedView, View.ALPHA, 0f, 1f);
    // The slide always starts from 0, not from the view's current translation, so a card that was
    // already dragged jumps back before sliding out.
    final ObjectAnimator translationX = ObjectAnimator.ofFloat(animatedView, View.TRANSLATION_X, 0f, xTranslationValue);
    translationX.addUpdateListener(shadowUpdateListener);
    // The decision listener is tied to the slide alone, so it fires once the view is off screen.
    // resetListener and restoreListener on the set fire after the scale-in.
    translationX.addListener(listener);
    runningAnimations++;
    final AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.play(scaleX).with(scaleY).with(alpha).after(translationX);
    animatorSet.setDuration(200);
    animatorSet.setInterpolator(new AccelerateInterpolator(ACCELERATION_FACTOR));
    animatorSet.addListener(resetListener);
    animatorSet.addListener(restoreListener);
    animatorSet.start();
  }

  @Override
  public void onClick(final View view) {
    // Dispatch is by identity against the bound fields. Any view not listed falls through to the
    // mark lookup.
    if (view == profileLayout) {
      openOwnerProfile();
    } else if (view == goodButton) {
      onGoodButtonClicked(false);
    } else if (view == badButton) {
      onBadButtonClicked();
    } else if (view == otherButton) {
      rejectAsOffence();
    } else if (view == eroticButton) {
      rejectAsPorno();
    } else if (view == adButton) {
      onAdButtonClicked();
    } else if (view == imageSwitcher) {
      onImageClicked();
    } else if (view == refreshButton) {
      onRefreshButtonClicked();
    } else if (view == photoTypeButton) {
      switchToPhotoType();
    } else if (view == markButton) {
      toggleMarkButtons();
    } else {
      // A view that is none of the six mark buttons leaves the method without effect.
      Mark mark = null;
      if (view == mark1Button) {
        mark = Mark.ONE;
      } else if (view == mark2Button) {
        mark = Mark.TWO;
      } else if (view == mark3Button) {
        mark = Mark.THREE;
      } else if (view == mark4Button) {
        mark = Mark.FOUR;
      } else if (view == mark5Button) {
        mark = Mark.FIVE;
      } else if (view == mark5PlusButton) {
        mark = Mark.FIVE_PLUS;
      } else {
        return;
      }
      applyMark(mark);
    }
  }

  public void applyMark(Mark mark) {
      // показываем попап, если оценка 5+ не включена
      if (Mark.FIVE_PLUS == mark && !SettingsProvider.provide().fivePlusEnabled().get()) {
          // Posting the dialog event is the only effect. No mark is stored and the item is not
          // approved.
          final FivePlusDialogEvent event = new FivePlusDialogEvent(FivePlusDialogFragment.FivePlusDialogAction.SHOW);
          Otto.BUS.post(event);
      }
      else {
          // Each mark puts its own drawable on the overlay, which onGoodButtonClicked(true) then
          // leaves in place during the approve slide.
          switch(mark)
          {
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
                  break;
          }
          // The mark is stored only on a non-null item, but onGoodButtonClicked below reads
          // moderationItem without such a check.
          if(moderationItem != null)
              moderationItem.setMark(mark);
          // Approval then goes through the normal good-button path: it closes the mark row, checks
          // the entity id and the half-open state, then slides out.
          onGoodButtonClicked(true);
      }
  }

  public void switchToPhotoType() {
    // Clearing the listener stops repeated taps from posting the change event again while the type
    // switch takes effect.
    photoTypeButton.setOnClickListener(null);
    // The setting is written before the event is posted, so handlers of ChangeModerationTypeEvent
    // see the photo type.
    SettingsProvider.provide().typeSelector().set(EntityType.PHOTO.getType());
    Otto.BUS.post(new ChangeModerationTypeEvent());
  }

  public void onBadButtonClicked() {
    // empty implementation
  }

  public void onRatesLayoutOpened() {
    // empty implementation
  }

  public void onRatesLayoutClosed() {
    // empty implementation
  }

  public void toggleMarkButtons() {
    // Starting the slide back does not move the switcher within this call, so the half-open check
    // below is still true and the row stays closed this time.
    if (isSwitcherHalfOpen()) {
      animateBackToCenter();
    }
    if(areMarkButtonsOpen()) {
      closeMarkButtons();
    }
    else if(!isSwitcherHalfOpen()){
      // The buttons are made visible before they slide out from their resting spot.
      mark1Button.setVisibility(View.VISIBLE);
      mark2Button.setVisibility(View.VISIBLE);
      mark3Button.setVisibility(View.VISIBLE);
      mark4Button.setVisibility(View.VISIBLE);
      mark5Button.setVisibility(View.VISIBLE);
      mark5PlusButton.setVisibility(View.VISIBLE);
      ObjectAnimator mark1X    = ObjectAnimator.ofFloat(mark1Button, View.TRANSLATION_X, 0, getMarkOffset(Mark.ONE));
      ObjectAnimator mark2X    = ObjectAnimator.ofFloat(mark2Button, View.TRANSLATION_X, 0, getMarkOffset(Mark.TWO));
      // Start delays step by 20 ms from mark 1 to 5+, so the row fans out one button after another
      // over 100 ms plus the 150 ms duration.
      mark2X.setStartDelay(20);
      ObjectAnimator mark3X    = ObjectAnimator.ofFloat(mark3Button, View.TRANSLATION_X, 0, getMarkOffset(Mark.THREE));
      mark3X.setStartDelay(40);
      ObjectAnimator mark4X    = ObjectAnimator.ofFloat(mark4Button, View.TRANSLATION_X, 0, getMarkOffset(Mark.FOUR));
      mark4X.setStartDelay(60);
      ObjectAnimator mark5X    = ObjectAnimator.ofFloat(mark5Button, View.TRANSLATION_X, 0, getMarkOffset(Mark.FIVE));
      mark5X.setStartDelay(80);
      ObjectAnimator mark5plusX= ObjectAnimator.ofFloat(mark5PlusButton, View.TRANSLATION_X, 0, getMarkOffset(Mark.FIVE_PLUS));
      mark5plusX.setStartDelay(100);
      // The good and bad buttons slide a full screen width to the left, from wherever they are
      // now, to make room for the marks.
      float hiddenX = -getResources().getDisplayMetrics().widthPixels;
      ObjectAnimator goodButtonX = ObjectAnimator.ofFloat(goodButton,View.TRANSLATION_X,hiddenX);
      ObjectAnimator badButtonX = ObjectAnimator.ofFloat(badButton,View.TRANSLATION_X,hiddenX);


      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.playTogether(mark1X, mark2X, mark3X, mark4X, mark5X, mark5plusX, goodButtonX, badButtonX);
      animatorSet.setDuration(150);
      // A factor of 2 makes the fan-out start slowly and finish fast.
      animatorSet.setInterpolator(new AccelerateInterpolator(2f));
      animatorSet.addListener(new OpenMarkButtonsListener(this));
      animatorSet.start();
    }
  }

  public final void closeMarkButtons() {
    // 0 is the resting position all buttons return to.
    float restingX = 0f;
    // Each animator starts from the button's current translation, so closing halfway through an
    // opening still ends at 0 without a jump.
    ObjectAnimator mark1X    = ObjectAnimator.ofFloat(mark1Button, View.TRANSLATION_X, mark1Button.getTranslationX(), restingX);
    ObjectAnimator mark2X    = ObjectAnimator.ofFloat(mark2Button, View.TRANSLATION_X, mark2Button.getTranslationX(), restingX);
    ObjectAnimator mark3X    = ObjectAnimator.ofFloat(mark3Button, View.TRANSLATION_X, mark3Button.getTranslationX(), restingX);
    ObjectAnimator mark4X    = ObjectAnimator.ofFloat(mark4Button, View.TRANSLATION_X, mark4Button.getTranslationX(), restingX);
    ObjectAnimator mark5X    = ObjectAnimator.ofFloat(mark5Button, View.TRANSLATION_X, mark5Button.getTranslationX(), restingX);
    ObjectAnimator mark5plusX= ObjectAnimator.ofFloat(mark5PlusButton, View.TRANSLATION_X, mark5PlusButton.getTranslationX(), restingX);
    ObjectAnimator goodButtonX = ObjectAnimator.ofFloat(goodButton,View.TRANSLATION_X, goodButton.getTranslationX(), restingX);
    goodButtonX.setInterpolator(new OvershootInterpolator());
    ObjectAnimator badButtonX = ObjectAnimator.ofFloat(badButton,View.TRANSLATION_X, badButton.getTranslationX(), restingX);
    badButtonX.setInterpolator(new OvershootInterpolator());

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(mark1X, mark2X, mark3X, mark4X, mark5X, mark5plusX, goodButtonX, badButtonX);
    animatorSet.setDuration(150);
    animatorSet.setInterpolator(new AccelerateInterpolator(2f));
    animatorSet.addListener(new CloseMarkButtonsListener(this));
    animatorSet.start();
  }

  public final boolean areMarkButtonsOpen()
  {
    // Only the 5+ button is checked. getMarkOffset gives it a negative offset whenever the row is
    // fanned out, and closeMarkButtons returns every button to 0.
    return mark5PlusButton.getTranslationX()<0;
  }

  /**
   * @param mark
   * @return смещение по горизонтали между кнопками отметки
   */
  public final int getMarkOffset(Mark mark)
  {
    // Example with width 1080, button size 120 and margin 30: the available width is 1080-90-120 =
    // 870, giving steps of 145. ONE is then -(30+120+725) = -875, and FIVE_PLUS is -150.
    int phoneWidth = getResources().getDisplayMetrics().widthPixels;
    int markButtonSize = getResources().getDimensionPixelSize(R.dimen.mark_btn_size);
    int markButtonMargin = getResources().getDimensionPixelSize(R.dimen.mark_btn_margin);

    // Three margins and one button are subtracted before the remainder is split into six equal
    // steps, one for each mark. The int division drops any leftover pixels.
    int availableWidth = phoneWidth - markButtonMargin * 3 - markButtonSize;
    int markWidthBetweenButtons = availableWidth / 6;
    int reverseOffset = 0;
    switch(mark)
    {
      case ONE:
        // Every mark is pushed at least one margin plus one button width past the mark button,
        // plus a number of steps that falls from 5 for ONE to 0 for FIVE_PLUS.
        reverseOffset = markButtonMargin + markButtonSize + markWidthBetweenButtons * 5;
        break;
      case TWO:
        reverseOffset = markButtonMargin + markButtonSize + markWidthBetweenButtons * 4;
        break;
      case THREE:
        reverseOffset = markButtonMargin + markButtonSize + markWidthBetweenButtons * 3;
        break;
      case FOUR:
        reverseOffset = markButtonMargin + markButtonSize + markWidthBetweenButtons * 2;
        break;
      case FIVE:
        reverseOffset = markButtonMargin + markButtonSize + markWidthBetweenButtons;
        break;
      case FIVE_PLUS:
        reverseOffset = markButtonMargin + markButtonSize + markWidthBetweenButtons*0;
        break;
    }
    // Negated so the translation moves buttons left. A negative value here is also what
    // areMarkButtonsOpen treats as open.
    return -reverseOffset;
  }
}
