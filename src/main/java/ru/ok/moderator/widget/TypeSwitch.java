/*
 * Implements a two-position photo/video toggle in which a thumb view slides over two labels. It
 * moves when a label or its backing button is tapped, or when the thumb is dragged and then flung
 * or released. Every layout pass calls init, which records the label positions and snaps the thumb
 * to the type stored in settings. All movement goes through moveThumb, which keeps the thumb's
 * inner labels aligned. When the thumb stops exactly at an end while not dragging and the stored
 * type differs, moveThumb stores the new type after 50 ms and posts a ChangeModerationTypeEvent.
 * While locked is true, clicks and drags have no effect.
 */
package ru.ok.moderator.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.widgets.listeners.TypeSwitchListener;

import ru.ok.moderator.R;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.app.Settings;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.data.EntityType;
import ru.ok.moderator.event.ChangeModerationTypeEvent;

public class TypeSwitch extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

  public TextView photoLabel;
  public TextView videoLabel;

  public FrameLayout thumb;
  public TextView photoThumbLabel;
  public TextView videoThumbLabel;

  public Button photoButton;
  public Button videoButton;

  /**
   * When true, onClick ignores every view and onTouch ignores thumb gestures, but onTouch still
   * consumes the thumb's events.
   */
  public boolean locked;

  /**
   * X coordinates of the two outer labels, captured in init; they bound the drag and are the
   * targets of snapTo and animateTo.
   */
  public float photoPosition;
  public float videoPosition;

  public int activePointerId = MotionEvent.INVALID_POINTER_ID;
  /**
   * X of the down event relative to the thumb; MOVE measures the finger's offset from this point.
   */
  public float touchX;

  public int pointerIndex;

  public final int touchSlop;
  /**
   * Five times the system minimum fling velocity, in pixels per second, compared against the
   * release velocity.
   */
  public float flingThreshold;

  /**
   * Signed sum of thumb moves since the down event, negative toward the photo side; it is reset to
   * zero on release.
   */
  public float dragDistance;
  public long lastTouchTime;

  public boolean dragging;

  public TypeSwitch(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    flingThreshold = 5 * ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    inflate(context, R.layout.w_switch, this);
  }

  // Accessors used by the animation listener.
  public static FrameLayout thumbOf(TypeSwitch typeSwitch) {
    return typeSwitch.thumb;
  }

  public static void disallowInterceptFor(TypeSwitch typeSwitch, View view, boolean disallowIntercept) {
    typeSwitch.propagateDisallowIntercept(view, disallowIntercept);
  }

  public static boolean setLocked(TypeSwitch typeSwitch, boolean locked) {
    typeSwitch.locked = locked;
    return locked;
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    this.photoLabel = (TextView) findViewById(R.id.lbl_photo);
    this.videoLabel = (TextView) findViewById(R.id.lbl_video);
    this.thumb = (FrameLayout) findViewById(R.id.lay_thumb);
    this.photoThumbLabel = (TextView) findViewById(R.id.lbl_photo_thumb);
    this.videoThumbLabel = (TextView) findViewById(R.id.lbl_video_thumb);
    this.photoButton = (Button) findViewById(R.id.btn_photo_backing);
    this.videoButton = (Button) findViewById(R.id.btn_video_backing);
  }

  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // This runs on every layout, so each layout pass re-reads the label positions and resets the
    // thumb to the stored type.
    init();
  }

  public void init() {
    this.photoPosition = this.photoLabel.getX();
    this.videoPosition = this.videoLabel.getX();

    Settings settings = SettingsProvider.provide();
    String savedType = settings.typeSelector().get();

    // Any saved value other than the photo type string selects video.
    if (EntityType.PHOTO.getType().equals(savedType)) {
      snapTo(EntityType.PHOTO);
    } else {
      snapTo(EntityType.VIDEO);
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    this.photoLabel.setOnClickListener(this);
    this.videoLabel.setOnClickListener(this);
    this.photoButton.setOnClickListener(this);
    this.videoButton.setOnClickListener(this);
    // Only the thumb receives touches; the labels and buttons are click targets.
    this.thumb.setOnTouchListener(this);
  }

  @Override
  public void onDetachedFromWindow() {
    this.photoLabel.setOnClickListener(null);
    this.videoLabel.setOnClickListener(null);
    this.photoButton.setOnClickListener(null);
    this.videoButton.setOnClickListener(null);
    this.thumb.setOnTouchListener(null);
    super.onDetachedFromWindow();
  }

  @Override
  public void onClick(View v) {
    // Button clicks are forwarded to the labels, so both paths share the label branches.
    if (!locked) {
      if (v == photoLabel) {
        animateTo(EntityType.PHOTO);
      } else if (v == videoLabel) {
        animateTo(EntityType.VIDEO);
      } else if (v == photoButton) {
        photoLabel.performClick();
      } else if (v == videoButton) {
        videoLabel.performClick();
      }
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (v == thumb) {
      if (!locked) {
        switch (event.getActionMasked()) {
          case MotionEvent.ACTION_DOWN:
            // Asking every ancestor not to intercept keeps a scrolling parent from taking over the
            // drag.
            lastTouchTime = System.nanoTime();
            pointerIndex = event.getActionIndex();
            activePointerId = event.getPointerId(0);
            touchX = event.getX(pointerIndex);
            propagateDisallowIntercept(thumb, true);
            break;
          case MotionEvent.ACTION_MOVE:
            // The active pointer's index can change between events, so it is looked up again; the
            // move is skipped if the pointer is gone.
            pointerIndex = event.findPointerIndex(activePointerId);
            if (activePointerId == MotionEvent.INVALID_POINTER_ID || pointerIndex == -1) {
              break;
            }
            final float x = event.getX(pointerIndex);
            // Dragging starts only after the finger leaves the touch slop, and stays on until UP
            // or CANCEL.
            if (Math.abs(touchX - x) > touchSlop && !dragging) {
              dragging = true;
            }
            if (dragging) {
              // For example, with touchX 40 and x 25, moveBy is 15, the thumb moves 15 px left and
              // dragDistance drops by 15.
              final float moveBy = Math.abs(touchX - x);
              final float newThumbX;
              if (touchX > x) {
                newThumbX = (thumb.getX() - moveBy);
                dragDistance -= moveBy;
              } else {
                newThumbX = (thumb.getX() + moveBy);
                dragDistance += moveBy;
              }
              // Passing either end pins the thumb there; because dragging is still true, moveThumb
              // does not save the type.
              if (newThumbX < photoPosition) {
                snapTo(EntityType.PHOTO);
              } else if (newThumbX > videoPosition) {
                snapTo(EntityType.VIDEO);
              } else {
                moveThumb(newThumbX);
              }
            }
            break;
          case MotionEvent.ACTION_POINTER_UP:
            pointerIndex = event.getActionIndex();
            final int pointerId = event.getPointerId(pointerIndex);
            if (pointerId == activePointerId) {
              // If the active pointer lifts, tracking passes to the other pointer (index 0 or 1)
              // and its x becomes the new reference.
              final int newIndex = pointerIndex == 0 ? 1 : 0;
              touchX = event.getX(newIndex);
              activePointerId = event.getPointerId(newIndex);
            }
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            activePointerId = MotionEvent.INVALID_POINTER_ID;
            dragging = false;
            long finishTime = System.nanoTime();
            // Pixels per second: for example, dragDistance -120 over 0.1 s gives -1200; a negative
            // velocity selects photo.
            final float velocityX = dragDistance * 1000000000F / (finishTime - lastTouchTime);
            if (Math.abs(velocityX) > flingThreshold) {
              // dragging is already false here, so this snap can save the type.
              snapTo(velocityX < 0 ? EntityType.PHOTO : EntityType.VIDEO);
              propagateDisallowIntercept(thumb, false);
            } else {
              // A slow release animates to photo if the thumb's x is under half the photo label's
              // width, otherwise to video.
              animateTo(thumb.getX() < photoLabel.getWidth() / 2 ? EntityType.PHOTO
                  : EntityType.VIDEO);
            }
            dragDistance = 0;
            break;
        }
      }
      // Returning true for all thumb events keeps the MOVE and UP events coming to this listener.
      return true;
    }
    return false;
  }

  public final void moveThumb(float x) {
    thumb.setX(x);
    // The thumb labels are offset by the thumb's x so they line up with the outer labels while the
    // thumb slides.
    photoThumbLabel.setX(photoLabel.getX() - thumb.getX());
    videoThumbLabel.setX(videoLabel.getX() - thumb.getX());
    Settings settings = SettingsProvider.provide();
    // Only exact end positions reached outside a drag save the type; intermediate animation frames
    // never match.
    if (!dragging) {
      if (x == photoPosition) {
        String savedType = settings.typeSelector().get();
        if (EntityType.VIDEO.getType().equals(savedType)) {
          // The Handler posts to the calling thread's looper, so the write and the event happen 50
          // ms later on that thread.
          new Handler().postDelayed(() -> {
            settings.typeSelector().set(EntityType.PHOTO.getType());
            Otto.BUS.post(new ChangeModerationTypeEvent());
          }, 50);
        }
      } else if (x == videoPosition) {
        String savedType = settings.typeSelector().get();
        if (EntityType.PHOTO.getType().equals(savedType)) {
          new Handler().postDelayed(() -> {
            settings.typeSelector().set(EntityType.VIDEO.getType());
            Otto.BUS.post(new ChangeModerationTypeEvent());
          }, 50);
        }
      }
    }
  }

  /**
   * Walks every ancestor up to the root, not just the direct parent.
   */
  public final void propagateDisallowIntercept(View view, boolean disallowIntercept) {
    ViewParent parent = view.getParent();
    while (parent != null) {
      parent.requestDisallowInterceptTouchEvent(disallowIntercept);
      parent = parent.getParent();
    }
  }

  public final void animateTo(EntityType type) {
    ValueAnimator animator;
    if (EntityType.PHOTO == type) {
      // The animation starts from the thumb's current x, so it continues from wherever a drag left
      // it.
      animator = ValueAnimator.ofFloat(thumb.getX(), photoPosition);
    } else {
      animator = ValueAnimator.ofFloat(thumb.getX(), videoPosition);
    }
    animator.setDuration(200);
    animator.setInterpolator(new AccelerateInterpolator(2));
    // Each frame goes through moveThumb; the final frame reaches the end value and can trigger the
    // save.
    animator.addUpdateListener(
        (valueAnimator) -> moveThumb((Float) valueAnimator.getAnimatedValue()));
    animator.addListener(new TypeSwitchListener(this));
    animator.start();
  }

  public final void snapTo(EntityType type) {
    // Moves the thumb instantly; any type other than PHOTO goes to the video position.
    moveThumb(EntityType.PHOTO == type ? photoPosition : videoPosition);
  }
}
