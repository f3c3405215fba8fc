/*
 * Runs the moderation screen as a passive view: the ModeratorPresenter built in onCreate decides
 * what to show and calls back into the ModeratorView methods here, such as gift container texts,
 * the bonus counter, the next-gift timer, the popup and dialogs. Bus events received through the
 * @Subscribe methods and button clicks are forwarded straight to the presenter. The presenter is
 * created once per retained instance and initialized in onActivityCreated, after onCreateView has
 * filled the view fields. The moderation page is either the tutorial page or the regular page,
 * chosen by the tutorialViewed setting. Click listeners exist only between onStart and onStop.
 */
package ru.ok.moderator.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.ModeratorAnimatorListener;

import com.squareup.otto.Subscribe;

import java.util.List;

import ru.ok.moderator.R;
import ru.ok.moderator.activity.LoginActivity;
import ru.ok.moderator.activity.MainActivity;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.data.model.ModerationItem;
import ru.ok.moderator.data.model.ModeratorOperationResult;
import ru.ok.moderator.event.AuthEvent;
import ru.ok.moderator.event.DrawerLockUnlockEvent;
import ru.ok.moderator.event.FivePlusDialogEvent;
import ru.ok.moderator.event.HistoryLockEvent;
import ru.ok.moderator.event.ModerationDoneEvent;
import ru.ok.moderator.event.ModeratorRefreshEvent;
import ru.ok.moderator.event.ShowHistoryEvent;
import ru.ok.moderator.event.TutorialFinishedEvent;
import ru.ok.moderator.images.Images;
import ru.ok.moderator.presenter.ModeratorPresenter;
import ru.ok.moderator.utils.ActivityBuilder;
import ru.ok.moderator.utils.OkUtils;
import ru.ok.moderator.view.ModeratorView;
import ru.ok.moderator.widget.CircleOption;
import ru.ok.moderator.widget.font.FontTextView;
import ru.ok.moderator.widget.moderation.ModerationPageImplView;
import ru.ok.moderator.widget.moderation.ModerationPageView;
import ru.ok.moderator.widget.moderation.ModerationPageViewBase;
import ru.ok.moderator.widget.moderation.tutorial.ModerationTutorialPageViewImpl;

public class ModeratorFragment extends BaseFragment implements ModeratorView, View.OnClickListener {

    public ModerationPageViewBase pageView;
    public FontTextView successText;
    public RelativeLayout viewContainer;
    public View refreshLayout;
    public View giftContainer;
    public Button giftButton;
    public TextView giftDescription;
    public TextView giftTitle;
    //bonus view
    public View giftCounterContainer;
    public View progressGiftContainer;
    public TextView giftCounterScore;
    public CircleOption progressCircle;
    public ImageView progressImage;
    //bonus popup view
    public View giftTimerContainer;
    public TextView giftTimerText;
    public TextView multipleResultText;
    public TextView popupText;
    public View popupContainer;

    public ModeratorPresenter presenter;

    // While the popup is shown, every ACTION_DOWN is consumed; a touch outside it (above the triangle) hides it.
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The check runs only on ACTION_DOWN while the popup is visible; every other event returns
        // false untouched.
        if (event.getAction() == MotionEvent.ACTION_DOWN && popupContainer.getVisibility() == View.VISIBLE) {
            float x = event.getX();
            float y = event.getY();

            int[] location = new int[2];
            popupContainer.getLocationOnScreen(location);
            int viewX = location[0];
            int viewY = location[1];
            // The triangle strip at the popup's bottom edge is cut from the hit area, so a touch
            // on the triangle counts as outside. Example: popup at (100, 500), 300 by 200,
            // triangle 20 high: inside means 100 < x < 400 and 500 < y < 680.
            int triangleHeight = popupContainer.findViewById(R.id.popup_triangle).getHeight();
            int insidePopup = 0;
            if ((x > viewX && x < (viewX + popupContainer.getWidth())) &&
                    (y > viewY && y < (viewY + popupContainer.getHeight() - triangleHeight))) {
                insidePopup = 1;
            }
            if (insidePopup == 0) {
                popupContainer.setVisibility(View.GONE);
                presenter.onHidePopup();
            }
            // The down event is consumed whether it landed inside or outside the popup.
            return true;
        }

        return false;
    }

    @Override
    public void showGiftCounter(boolean show) {
        // getResources needs an attached fragment, so margins are only changed while added.
        if (isAdded()) {
            int popupBottomMargin = (int) getResources().getDimension(R.dimen.popup_counter_bottom_margin);
            int popupLeftMargin = (int) getResources().getDimension(R.dimen.popup_counter_left_margin);
            // showGiftCounter and showTimerTime share this one popup container and move it by
            // changing its margins, so whichever ran last decides where the popup points.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) popupContainer.getLayoutParams();
            layoutParams.bottomMargin = popupBottomMargin;
            layoutParams.leftMargin = popupLeftMargin;
        }
        // The page is told which bonus view is current only when shown. The cast requires pageView
        // to be a ModerationPageView.
        giftCounterContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            ((ModerationPageView) pageView).setCurrentBonusView(giftCounterContainer);
        }
    }

    @Override
    public void showTimerTime(String time) {
        if (isAdded()) {
            int popupBottomMargin = (int) getResources().getDimension(R.dimen.popup_timer_bottom_margin);
            int popupLeftMargin = (int) getResources().getDimension(R.dimen.popup_timer_left_margin);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) popupContainer.getLayoutParams();
            layoutParams.bottomMargin = popupBottomMargin;
            layoutParams.leftMargin = popupLeftMargin;
        }
        giftTimerText.setText(time);
    }

    @Override
    public void animateGiftCounter() {
        // Both axes pulse together, 1 to 1.15.
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(progressGiftContainer, View.SCALE_Y, 1f, 1.15f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(progressGiftContainer, View.SCALE_X, 1f, 1.15f);
        // Repeat count 3 with REVERSE gives four passes: grow, shrink, grow, shrink. The view ends
        // back at scale 1.
        scaleY.setRepeatCount(3);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        scaleX.setRepeatCount(3);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);

        AnimatorSet set = new AnimatorSet();
        // The set's duration applies to each child pass, so each pass takes 650 ms, about 2.6 s in
        // all.
        set.setDuration(650).setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(scaleX).with(scaleY);
        set.start();
    }

    public final void fadeOutMultipleResult() {
        multipleResultText.setVisibility(View.VISIBLE);
        // Fades from fully opaque to invisible over 2.5 s. The visibility is forced to VISIBLE
        // first so the fade is seen even if the text was hidden.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(multipleResultText, "alpha", 1.0f, 0.0f);
        fadeOut.setDuration(2500L).setInterpolator(new AccelerateInterpolator());
        // The listener gets this fragment so it can act on it when the fade's events fire.
        fadeOut.addListener(new ModeratorAnimatorListener(this));
        fadeOut.start();
    }

    @Override
    public void lockDrawer(boolean lock) {
        // getActivity is null while detached; the host must be a MainActivity or the cast throws.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).lockDrawer(lock);
        }
    }

    @Override
    public void lockHistory(boolean lock) {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).lockHistoryView(lock);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the presenter can already call view methods that touch the
        // widgets.
        presenter.init(getActivity());
    }

    @Subscribe
    public void onAuth(AuthEvent event) {
        presenter.onAuth(event.getAuthStatus());
    }

    @Override
    public void onClick(View v) {
        // The gift button's tag tells whether it starts or continues moderation
        if ("start_moderation".equals(v.getTag())) {
            // Tags are set by showWelcomeGiftNotification ("start_moderation") and
            // showGiftSuccessNotification ("continue_moderation"). They are checked before view
            // ids, so the gift button's action follows whichever of those ran last.
            presenter.onStartModeration();
            return;
        } else if ("continue_moderation".equals(v.getTag())) {
            presenter.onContinueModeration();
            return;
        } else if (v.getId() == R.id.progress_gift_container || v.getId() == R.id.gift_timer_container) {
            // Both the counter and the timer container open the same popup.
            presenter.openPopup();
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the presenter across activity re-creation, while onCreateView
        // still rebuilds every view field.
        setRetainInstance(true);
        presenter = new ModeratorPresenter(getLoaderManager(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_moderator, container, false);
        if (view != null) {
            viewContainer = (RelativeLayout) view.findViewById(R.id.moderator_view_container);
            // Until the tutorial has been viewed, the tutorial page is used. resetTutorialView
            // later swaps in the regular page.
            if (SettingsProvider.provide().tutorialViewed().get()) {
                pageView = new ModerationPageImplView(getActivity());
            } else {
                pageView = new ModerationTutorialPageViewImpl(getActivity());
            }
            // Index 0 puts the page first in drawing order, so the layout's other children draw on
            // top of it.
            viewContainer.addView(pageView, 0);
            successText = (FontTextView) view.findViewById(R.id.tutorial_success);
            refreshLayout = view.findViewById(R.id.lay_refresh);
            giftContainer = view.findViewById(R.id.gift_container);
            giftButton = (Button) view.findViewById(R.id.gift_container_button);
            giftDescription = (TextView) view.findViewById(R.id.gift_description_tv);
            giftTitle = (TextView) view.findViewById(R.id.gift_title_tv);
            giftCounterContainer = view.findViewById(R.id.gift_counter_container);
            progressGiftContainer = view.findViewById(R.id.progress_gift_container);
            giftCounterScore = (TextView) view.findViewById(R.id.gift_counter_score_tv);
            progressCircle = (CircleOption) view.findViewById(R.id.gift_progress_circular);
            // The progress circle draws its track and loading state in one light grey.
            progressCircle.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.progress_circle_stroke_width));
            progressCircle.setLoadingColor(ContextCompat.getColor(getActivity(), R.color.grey_light));
            progressCircle.setArcColor(ContextCompat.getColor(getActivity(), R.color.grey_light));
            progressImage = (ImageView) view.findViewById(R.id.gift_progress_image);
            giftTimerContainer = view.findViewById(R.id.gift_timer_container);
            giftTimerText = (TextView) view.findViewById(R.id.gift_timer_tv);
            multipleResultText = (TextView) view.findViewById(R.id.mulitple_gift_result_tv);
            popupText = (TextView) view.findViewById(R.id.popup_text_tv);
            popupContainer = view.findViewById(R.id.popup_container);
        }
        return view;
    }

    @Subscribe
    public void onDrawerLockUnlockEvent(DrawerLockUnlockEvent event) {
        presenter.onDrawerLockUnlockEvent(event.isLocked());
    }

    @Subscribe
    public void onFivePlusDialogButtonPressed(FivePlusDialogEvent event) {
        presenter.onFivePlusDialogButtonPressed(event.getAction());
    }

    @Subscribe
    public void onHistoryLockEvent(HistoryLockEvent event) {
        presenter.onHistoryLockEvent(event.isLocked());
    }

    @Subscribe
    public void onModerationDone(ModerationDoneEvent event) {
        presenter.onModerationDone(event.getItem());
    }

    @Subscribe
    public void onRefreshAfterError(ModeratorRefreshEvent event) {
        presenter.onRefreshAfterError();
    }

    @Override
    public void onSessionExpiredEvent() {
        // refreshToken comes from BaseFragment.
        refreshToken();
    }

    @Subscribe
    public void onShowHistoryEvent(ShowHistoryEvent event) {
        presenter.onShowHistoryEvent();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are set here and cleared in onStop, so clicks reach the presenter only while
        // the fragment is started.
        giftButton.setOnClickListener(this);
        giftTimerContainer.setOnClickListener(this);
        progressGiftContainer.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        giftButton.setOnClickListener(null);
        progressGiftContainer.setOnClickListener(null);
        giftTimerContainer.setOnClickListener(null);
    }

    @Subscribe
    public void onTutorialFinishedEvent(TutorialFinishedEvent event) {
        presenter.onTutorialFinishedEvent();
    }

    @Override
    public void openActionViewActivity(String url) {
        new ActivityBuilder()
                .setContext(getActivity())
                .setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse(url))
                .startActivity();
    }

    @Override
    public void openFivePlusDialog() {
        // The class name is the tag of the dialog fragment.
        new FivePlusDialogFragment().show(getFragmentManager(), FivePlusDialogFragment.class.getName());
    }

    @Override
    public void openLoginActivity() {
        // The calling activity is finished, so login replaces the moderation screen.
        new ActivityBuilder()
                .setClass(LoginActivity.class)
                .setContext(getActivity())
                .setFinishCallerActivity()
                .startActivity();
    }

    @Override
    public void resetTutorialView() {
        // viewContainer is null before onCreateView has run, and then nothing is swapped.
        if (viewContainer != null) {
            viewContainer.removeView(pageView);
            pageView = new ModerationPageImplView(getActivity());
            // The regular page takes the tutorial page's index 0, keeping the same drawing order.
            viewContainer.addView(pageView, 0);
        }
    }

    @Override
    public void setCurrentBonusView(String bonusUrl) {
        // The URL passes through OkUtils.fixStubUrl before loading into the progress image.
        Images.createRequest(OkUtils.fixStubUrl(bonusUrl))
                .into(progressImage);
    }

    @Override
    public void setGiftContainerText(String title, String description, String label) {
        giftTitle.setText(title);
        giftDescription.setText(description);
        giftButton.setText(label);
    }

    /**
     * Everything before the first "/" turns orange; e.g. formatted text "3/10" colors "3". The
     * format must yield a "/", because indexOf would return -1 and setSpan would throw.
     */
    @Override
    public void setGiftCounterScore(int scoreAchieved, int scoreToAchieveBonus) {
        String scoreText = String.format(getString(R.string.gift_score_format), scoreAchieved, scoreToAchieveBonus);
        Spannable coloredStr = new SpannableString(scoreText);
        coloredStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.orange)), 0, scoreText.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        giftCounterScore.setText(coloredStr);
    }

    @Override
    public void setModerationItem(ModerationItem item) {
        pageView.setItem(item);
    }

    @Override
    public void setModerationViewEnabled(boolean enable) {
        // The bonus views are disabled along with the page, so the popup cannot be opened while
        // moderation is disabled.
        pageView.setEnabled(enable);
        progressGiftContainer.setEnabled(enable);
        giftTimerContainer.setEnabled(enable);
    }

    @Override
    public void setPopupText(String text) {
        // The text is parsed as HTML, so markup in it is rendered rather than shown.
        popupText.setText(Html.fromHtml(text));
    }

    @Override
    public void showBonusScoreNotification(int score) {
        String notification = getString(R.string.gift_multiple_result_format, score);
        multipleResultText.setText(notification);
        multipleResultText.setVisibility(View.VISIBLE);
        // The fade starts on a later pass of the UI message queue, after the text and visibility
        // change above have been applied.
        multipleResultText.post(new Runnable() {
            @Override
            public void run() {
                fadeOutMultipleResult();
            }
        });
    }

    @Override
    public void showGiftPopup(String popupText) {
        this.popupText.setText(Html.fromHtml(popupText));
        popupContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showGiftSuccessNotification(boolean show) {
        // The tag is set even when hiding, so the next click on the gift button continues
        // moderation.
        giftButton.setTag("continue_moderation");
        giftContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showInternetError() {
        // Only the regular page has a connection error view; with the tutorial page nothing is
        // shown and the refresh layout keeps its state.
        if (pageView instanceof ModerationPageImplView) {
            showRefreshLayout(false);
            ((ModerationPageImplView) pageView).showConnectionError();
        }
    }

    @Override
    public void showNextGiftTimer(boolean show) {
        giftTimerContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            ((ModerationPageView) pageView).setCurrentBonusView(giftTimerContainer);
        }
    }

    @Override
    public void showProgress(float fraction) {
        // Clears the circle's loading state before drawing the given fraction.
        progressCircle.clearLoading();
        progressCircle.setPercentage(fraction);
    }

    @Override
    public void showRefreshLayout(boolean show) {
        refreshLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSuccessHint() {
        successText.setVisibility(View.VISIBLE);
        // The Handler binds to the calling thread's looper. After 1.5 s, the hint slides up by its
        // own height, read at that moment, so it has been laid out.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ObjectAnimator.ofFloat(successText, View.TRANSLATION_Y.getName(), 0.0f, -successText.getHeight()).start();
            }
        }, 1500L);
    }

    @Override
    public void showUpdates(List<ModeratorOperationResult> results) {
        // One mistake dialog is shown per result; an empty list shows none.
        for (ModeratorOperationResult result : results) {
            ModerationMistakeDialogFragment.show(getFragmentManager(), result.getPhotoUrl(), result.getCharge());
        }
    }

    @Override
    public void showWelcomeGiftNotification(boolean show) {
        // Marks the gift button so a click starts moderation instead of continuing it.
        giftButton.setTag("start_moderation");
        giftContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
