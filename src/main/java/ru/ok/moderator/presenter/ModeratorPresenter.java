/*
 * Drives a moderation screen by moving items from a local queue into a view, sending each decision
 * and mark to the server, and reflecting moderator and bonus status. Start-moderation, get-next,
 * make-decision-and-get-next and mark loaders each deliver results to an inner callback, and those
 * callbacks write back into the presenter's shared fields (queues, current item, statuses, stored
 * error). Decisions and marks are sent one at a time: each waits in its own queue, and the
 * callback's onLoadFinished starts the next one. init must run before any loader is started,
 * because it builds the callbacks they need. The bonus part drives the gift counter, the success
 * and welcome notifications, the popup text and a countdown timer until the next bonus.
 */
package ru.ok.moderator.presenter;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;

import droidkit.log.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import app.timers.TaskTimer;
import ru.ok.moderator.AppDelegate;
import ru.ok.moderator.R;
import ru.ok.moderator.activity.HistoryGridActivity;
import ru.ok.moderator.activity.MainActivity;
import ru.ok.moderator.api.RepositoryProvider;
import ru.ok.moderator.api.repository.SettingsRepository;
import ru.ok.moderator.app.History;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.app.Settings;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.callback.GetNextCallback;
import ru.ok.moderator.callback.MarkCallback;
import ru.ok.moderator.callback.StartModerationCallback;
import ru.ok.moderator.data.AuthStatus;
import ru.ok.moderator.data.EntityType;
import ru.ok.moderator.data.Mark;
import ru.ok.moderator.data.ModerationDecision;
import ru.ok.moderator.data.model.Bonus;
import ru.ok.moderator.data.model.BonusStatus;
import ru.ok.moderator.data.model.ModerationItem;
import ru.ok.moderator.data.model.ModeratorStatus;
import ru.ok.moderator.data.response.BaseResponse;
import ru.ok.moderator.data.response.GetNextWithBonusResponse;
import ru.ok.moderator.data.response.MarkUserPhotoResponse;
import ru.ok.moderator.data.response.StartModerationResponse;
import ru.ok.moderator.event.MenuItemSelectedEvent;
import ru.ok.moderator.event.ModeratorStatusChangedEvent;
import ru.ok.moderator.fragment.FivePlusDialogFragment;
import ru.ok.moderator.images.Images;
import ru.ok.moderator.images.picasso.RoundTransformation;
import ru.ok.moderator.loader.MakeDecisionAndGetNextLoader;
import ru.ok.moderator.loader.MarkLoader;
import ru.ok.moderator.sdk.util.OkEncryptUtil;
import ru.ok.moderator.utils.ActivityBuilder;
import ru.ok.moderator.utils.ConnectionUtils;
import ru.ok.moderator.utils.DateUtils;
import ru.ok.moderator.utils.FlurryUtils;
import ru.ok.moderator.utils.JsonParserUtils;
import ru.ok.moderator.utils.LoginService;
import ru.ok.moderator.view.ModeratorView;

public class ModeratorPresenter {

    /**
     * Items fetched but not yet shown. The shown item is polled out into currentItem, so it is not
     * in this queue.
     */
    public final Queue<ModerationItem> itemQueue = new LinkedList<>();

    /**
     * Bundles waiting for the single make-decision loader, each holding an item under
     * "extra_item". queueDecision sends at most one at a time.
     */
    public final Queue<Bundle> decisionQueue = new LinkedList<>();
    /**
     * Bundles waiting for the mark loader. onModerationDone puts the same bundle instance here and
     * in decisionQueue.
     */
    public final Queue<Bundle> markQueue = new LinkedList<>();

    public final Settings settings;
    public SettingsRepository settingsRepository;

    /**
     * Set once the user has continued after an achieved bonus. updateBonus clears it when a
     * different achieved service id arrives, so the success notification shows again only for a
     * new bonus.
     */
    public boolean moderationResumed;
    /**
     * Service id of the last achieved bonus seen by updateBonus. openPopup uses it to choose
     * between task text and time-left text.
     */
    public String achievedServiceId;

    /**
     * Countdown to the next bonus. It is non-null only while no current bonus is active or the
     * user is continuing after a win, and updateBonus cancels and clears it once a real current
     * bonus arrives.
     */
    public CountDownTimer giftTimer;

    /**
     * Error code and message that showNextItem turns into a placeholder item when the queue runs
     * dry. The no-argument form keeps the int default code and an empty message.
     */
    private class ErrorInfo {
        public int code;
        public String message = "";

        public ErrorInfo() {
        }

        public ErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Error in loading or a request error
     */
    public ErrorInfo error = new ErrorInfo();

    public final LoaderManager loaderManager;
    public final ModeratorView view;

    public Context context;
    public ModerationItem currentItem;
    public ModeratorStatus moderatorStatus;
    public BonusStatus bonusStatus;
    public Bonus currentBonus;

    public boolean popupVisible;
    public boolean firstLoginToday;


    /**
     * Whether the stored error should be shown: the queue is empty and the current item is not
     * an undecided one, or the current item carries an error message.
     */
    public static boolean hasErrorState(ModeratorPresenter moderatorPresenter) {
        // Reads as (queue empty and current item not undecided) or not(current item present with
        // an empty error message). So a null currentItem alone makes this true, and so does any
        // non-empty error message, even while items are queued.
        return moderatorPresenter.itemQueue.isEmpty() && !(moderatorPresenter.currentItem != null && ModerationDecision.UNKNOWN == moderatorPresenter.currentItem.getDecision())
                || !(moderatorPresenter.currentItem != null && TextUtils.isEmpty(moderatorPresenter.currentItem.getErrorMessage()));
    }

    /**
     * Settings and the settings repository come from their providers here, but nothing that needs
     * a Context is built until init.
     */
    public ModeratorPresenter(final LoaderManager loaderManager, final ModeratorView view) {
        this.loaderManager = loaderManager;
        this.view = view;

        // Stored settings hold the tutorial flag, the gift-notification flag, credentials and the
        // mock switches read throughout.
        settings = SettingsProvider.provide();
        settingsRepository = RepositoryProvider.provideSettingsRepository();
    }

    public void onHistoryLockEvent(boolean lock) {
        view.lockHistory(lock);
    }

    public void onDrawerLockUnlockEvent(boolean lock) {
        view.lockDrawer(lock);
    }

    public void onShowHistoryEvent() {
        new ActivityBuilder()
                .setContext(context)
                .setClass(HistoryGridActivity.class)
                .startActivity();
    }

    /**
     * All four callbacks are null until init runs, so any loader restart before then would receive
     * a null callback.
     */
    public StartModerationLoaderCallback startModerationCallback;
    public GetNextLoaderCallback getNextCallback;
    public MakeDecisionCallback makeDecisionCallback;
    public MarkUserCallback markCallback;

    public void init(Context context) {
        this.context = context;
        // Callbacks are rebuilt on every init so they hold the new context. GetNextLoaderCallback
        // fixes its batch size from the queue length at this moment.
        startModerationCallback = new StartModerationLoaderCallback(context, loaderManager);
        getNextCallback = new GetNextLoaderCallback(context, loaderManager);
        makeDecisionCallback = new MakeDecisionCallback(context, loaderManager);
        markCallback = new MarkUserCallback(context, loaderManager);

        // Nothing is loaded until the tutorial has been viewed. onTutorialFinishedEvent starts the
        // first load in that case.
        if (settings.tutorialViewed().get()) {
            // When a full state survives from before, it is replayed without a network call. The
            // current item goes back to the front, and applyModerationData clears the queue,
            // re-adds the list and polls that item out again in showNextItem.
            if (currentItem != null && moderatorStatus != null && bonusStatus != null) {
                final List<ModerationItem> itemsList = new ArrayList<>(itemQueue);
                itemsList.add(0, currentItem);
                applyModerationData(itemsList, moderatorStatus, bonusStatus, firstLoginToday);
                view.showRefreshLayout(false);
            } else {
                view.showRefreshLayout(true);
                loaderManager.restartLoader(R.id.loader_start_moderation, null, startModerationCallback);
            }
        }

        // A timer kept from before is cancelled and replaced by one built from the current time
        // left until the next bonus.
        if (giftTimer != null) {
            // The old timer's remaining time is dropped, and startGiftTimer recomputes the time
            // left from the clock.
            giftTimer.cancel();
            startGiftTimer();
        }
    }

    public void onAuth(AuthStatus authStatus) {
        // Only a successful token restarts the load chain, and every other status sends the user
        // to login.
        if (AuthStatus.SUCCESS == authStatus) {
            Logger.debug("OkTokenRequestListener.onSuccess");
            loaderManager.restartLoader(R.id.loader_start_moderation, null, startModerationCallback);
        } else {
            FlurryUtils.logError(context, context.getString(R.string.error_ok_token_error));
            view.openLoginActivity();
        }
    }

    public void onRefreshAfterError() {
        // All four loaders are destroyed first so that results of requests started before the
        // error are not delivered. Queued decision and mark bundles stay in their queues.
        loaderManager.destroyLoader(R.id.loader_get_next);
        loaderManager.destroyLoader(R.id.loader_start_moderation);
        loaderManager.destroyLoader(R.id.loader_make_decision_and_get_next);
        loaderManager.destroyLoader(R.id.loader_mark);

        loaderManager.restartLoader(R.id.loader_start_moderation, null, startModerationCallback);
    }

    public void onStartModeration() {
        // The welcome texts are set again before the notification is hidden, the same texts that
        // applyModerationData shows.
        view.setGiftContainerText(settingsRepository.getWelcomeNotificationTitle(), settingsRepository.getWelcomeNotificationText(), settingsRepository.getWelcomeNotificationButtonText());
        view.showWelcomeGiftNotification(false);
        view.setModerationViewEnabled(true);

        // Marking the gift notification as viewed stops applyModerationData from showing it again,
        // even if the server still reports a first login today.
        settings.isGiftNotificationViewed().set(true);
        firstLoginToday = false;

        // The started service is LoginService, with a plain intent and no extras.
        Intent intent = new Intent(context, LoginService.class);
        context.startService(intent);
    }

    public void onContinueModeration() {
        view.setModerationViewEnabled(true);
        view.showGiftCounter(false);
        updateWinNotification();
        view.showGiftSuccessNotification(false);
        view.showNextGiftTimer(true);

        // A timer already running is kept so its countdown is not restarted.
        if (giftTimer == null) {
            startGiftTimer();
        }

        // Lets updateBonus skip straight to this continued state while the same achieved bonus
        // keeps arriving.
        moderationResumed = true;
    }

    public void onModerationDone(ModerationItem item) {
        // When offline the decision is dropped, not queued. Queue, current item and statuses are
        // cleared so that init will reload from the server, and the method returns before touching
        // history.
        if (!ConnectionUtils.isInternetAvailable()) {
            currentItem = null;
            moderatorStatus = null;
            currentBonus = null;
            itemQueue.clear();

            view.showInternetError();
            view.showGiftCounter(false);
            view.showNextGiftTimer(false);
            return;
        }

        History.addItem(item);

        // The item goes in under "extra_item", the key that both loader callbacks read in
        // onCreateLoader.
        Bundle bundleExtras = new Bundle();
        bundleExtras.putParcelable("extra_item", item);

        queueDecision(bundleExtras);
        // A decision is always sent, but a mark only when the item carries one.
        if (Mark.UNKNOWN != item.getMark()) {
            queueMark(bundleExtras);
        }

        // The next item shows at once without waiting for the server, and the decision response
        // later tops up the queue.
        showNextItem();
    }

    public void onTutorialFinishedEvent() {
        view.resetTutorialView();
        // This is the first load for a new user, since init skips loading until the tutorial is
        // viewed.
        loaderManager.restartLoader(R.id.loader_start_moderation, null, startModerationCallback);
        view.showSuccessHint();
    }

    public void onHidePopup() {
        popupVisible = false;
    }

    public void onFivePlusDialogButtonPressed(FivePlusDialogFragment.FivePlusDialogAction action) {
        // The branch is chosen by the action's enum ordinal, not by constant names, so reordering
        // the enum changes behaviour.
        switch (action.ordinal()) {
            case 1:
                // The payment URL carries the public key, user id, service id 1 and access token.
                // Its sig is the MD5 of application_key, srv_id and uid joined in that order with
                // no separators, followed by the MD5 of the access token with the app_secret_key
                // resource appended.
                view.openActionViewActivity(context.getString(R.string.buy_5_plus_url) +
                        "&application_key=" + context.getString(R.string.app_public_key) +
                        "&method=show-payment&uid=" + settings.userId().get() +
                        "&srv_id=1&access_token=" + settings.accessToken().get() +
                        "&sig=" + OkEncryptUtil.toMD5("application_key=" + context.getString(R.string.app_public_key) +
                        "srv_id=1" +
                        "uid=" + settings.userId().get() +
                        OkEncryptUtil.toMD5(settings.accessToken().get() + context.getString(R.string.app_secret_key))));
                break;
            case 0:
                view.openFivePlusDialog();
                break;
            case 2:
                // This only posts the navigation request on the event bus, and whatever listens
                // there switches to the auction item.
                MenuItemSelectedEvent event = new MenuItemSelectedEvent(MainActivity.NavigationItem.AUCTION);
                Otto.BUS.post(event);
                break;
            default:
                Logger.error("Should not happen");
                break;
        }
    }

    public final void addItems(List<ModerationItem> items) {
        // New items go after those already queued.
        itemQueue.addAll(items);
        // The loop covers the whole queue, not just the new items, so items queued earlier are
        // prefetched again. Each avatar is fetched through the round transformation into the image
        // cache.
        for (ModerationItem item : itemQueue) {
            Picasso.with(AppDelegate.appContext)
                    .load(item.getOwner().getAvatarUrl())
                    .transform(new RoundTransformation())
                    .fetch();

            // Only the first GIF URL is fetched, so getGifUrls must not be empty for a GIF item,
            // while still images fetch every preview.
            if (item.isGif()) {
                Images.downloadGif(item.getGifUrls().get(0));
            } else {
                for (String preview : item.getPreviewUrls()) {
                    Images.download(preview);
                }
            }
        }
    }

    public final void applyModerationData(List<ModerationItem> items, ModeratorStatus moderatorStatus, BonusStatus bonusStatus, boolean isFirstLoginToday) {
        // The status fields are stored before anything else so that updateBonus,
        // updateWinNotification and openPopup read the new values.
        this.moderatorStatus = moderatorStatus;
        this.bonusStatus = bonusStatus;
        this.firstLoginToday = isFirstLoginToday;

        final ModeratorStatusChangedEvent statusEvent = new ModeratorStatusChangedEvent(moderatorStatus);
        Otto.BUS.post(statusEvent);

        // A blocked status wins over any returned items: they are not queued and the old queue is
        // left as it was. Empty items set the no-items error but also keep the old queue.
        if (moderatorStatus != null && moderatorStatus.isBlocked()) {
            error = new ErrorInfo(BaseResponse.BLOCKED, context.getString(R.string.error_blocked));
        } else if (!items.isEmpty()) {
            error = new ErrorInfo();
            itemQueue.clear();

            addItems(items);
        } else {
            error = createNoItemsError();
        }

        updateBonus(bonusStatus);

        // The mock flag fires once: it is read and then cleared, so the next call behaves
        // normally.
        final boolean mockFirstLogin = settings.mockFirstLogin().get();
        if (mockFirstLogin) {
            settings.mockFirstLogin().set(false);
        }
        final boolean showGiftNotification = mockFirstLogin || isFirstLoginToday;

        // The notification shows only once, because onStartModeration sets the viewed flag when
        // the user dismisses it.
        if (showGiftNotification && !settings.isGiftNotificationViewed().get()) {
            view.showWelcomeGiftNotification(true);
            view.setGiftContainerText(settingsRepository.getWelcomeNotificationTitle(), settingsRepository.getWelcomeNotificationText(), settingsRepository.getWelcomeNotificationButtonText());
            view.setModerationViewEnabled(false);
        }

        // With items this shows the first new item, and with an error and an empty queue it shows
        // the error placeholder.
        showNextItem();

        // A popup that was open is rebuilt so its message reflects the new bonus status.
        if (popupVisible) {
            openPopup();
        }
    }

    public final void queueDecision(Bundle bundle) {
        // A null bundle adds nothing and only tries to start the next waiting request, as
        // onLoadFinished does.
        if (bundle != null) {
            decisionQueue.add(bundle);
        }
        final Loader<?> loader = loaderManager.getLoader(R.id.loader_make_decision_and_get_next);
        // A new request starts only when no loader exists under this id or the existing one is not
        // started. Otherwise the bundle waits until the running request finishes and calls back
        // here.
        if (!decisionQueue.isEmpty() && (loader == null || !loader.isStarted())) {
            loaderManager.restartLoader(R.id.loader_make_decision_and_get_next, decisionQueue.poll(), makeDecisionCallback);
        }
    }

    public final void queueMark(Bundle bundle) {
        // Works the same way as queueDecision, but for the mark loader and its own queue.
        if (bundle != null) {
            markQueue.add(bundle);
        }
        final Loader<?> loader = loaderManager.getLoader(R.id.loader_mark);
        if (!markQueue.isEmpty() && (loader == null || !loader.isStarted())) {
            loaderManager.restartLoader(R.id.loader_mark, markQueue.poll(), markCallback);
        }
    }

    public final void showNextItem() {
        if (!itemQueue.isEmpty()) {
            currentItem = itemQueue.poll();
            // A video with no video URL or no image URL cannot be shown. It is logged, sent as
            // SKIPPED and replaced by the next item through recursion, so a run of bad videos is
            // skipped one call deep each.
            if (EntityType.VIDEO == currentItem.getEntityType() &&
                    (TextUtils.isEmpty(currentItem.getVideoUrl()) || TextUtils.isEmpty(currentItem.getImageUrl()))) {
                FlurryUtils.logInvalidVideo(context, currentItem.getEntityId());

                final Bundle skipDecisionBundle = new Bundle();
                currentItem.setDecision(ModerationDecision.SKIPPED);
                skipDecisionBundle.putParcelable("extra_item", currentItem);

                queueDecision(skipDecisionBundle);

                // The recursive call already updates the view, and the setModerationItem below
                // then passes the same currentItem again.
                showNextItem();
            }
        } else {
            // When the queue is empty, a placeholder item built from the stored error replaces the
            // current item. An error still at NO_ERROR is first turned into no-items, so the
            // screen never gets a placeholder with no error code.
            FlurryUtils.logError(context, error.message);
            if (BaseResponse.NO_ERROR == error.code) {
                error = createNoItemsError();
            }
            currentItem = new ModerationItem(error.code, error.message);
        }
        view.setModerationItem(currentItem);
    }

    public final void updateBonus(BonusStatus bonusStatus) {
        // A missing bonus status hides both the counter and the timer, leaving the rest of the
        // state alone.
        if (bonusStatus == null) {
            view.showGiftCounter(false);
            view.showNextGiftTimer(false);
            return;
        }

        // Mock mode replaces the server's bonus with one built from settings, needing 10 points.
        // At 10 or more it is reported as achieved and the mock score resets to 0. A non-multiple
        // mock bonus also resets its id to NO_BONUS, so the next call starts the countdown branch.
        if (settings.mockCurrentBonus().get()) {
            final String bonusId = settings.mockedCurrentBonusId().get();
            final Bonus bonus = new Bonus();
            bonus.setServiceId(bonusId);
            JsonParserUtils.fillBonusById(bonus);
            bonusStatus.setCurrent(bonus);
            bonusStatus.setScoreAchieved(settings.mockedCurrentScore().get());
            bonusStatus.setScoreToAchieveBonus(10);

            if (bonusStatus.getScoreAchieved() >= 10) {
                final Bonus achieved = new Bonus();
                achieved.setServiceId(bonusId);
                achieved.setRuTitle("mock");
                bonusStatus.setAchieved(achieved);
                settings.mockedCurrentScore().set(0);
                if (!bonusId.equals(Bonus.MULTI_MULTIPLE)) {
                    settings.mockedCurrentBonusId().set(Bonus.NO_BONUS);
                }
            }
        }


        // The raw score is shown first, and the branches below may override it with 0.
        view.setGiftCounterScore(bonusStatus.getScoreAchieved(), bonusStatus.getScoreToAchieveBonus());

        if (bonusStatus.getAchieved() != null) {
            // A multiple bonus is not a win screen. It shows the gained amount and resets the
            // counter and progress to 0 while moderation continues.
            if (bonusStatus.getAchieved().getServiceId().equals(Bonus.MULTI_MULTIPLE)) {
                view.showBonusScoreNotification(bonusStatus.getAchieved().getAmount());
                view.setGiftCounterScore(0, bonusStatus.getScoreToAchieveBonus());
                view.showProgress(0);
            } else {
                // A new achieved id clears the resumed flag, so this prize gets its success screen
                // even if the user continued after the last one.
                if (!bonusStatus.getAchieved().getServiceId().equals(achievedServiceId)) {
                    moderationResumed = false;
                }

                if (!moderationResumed) {
                    view.setModerationViewEnabled(false);
                    updateWinNotification();
                    view.showGiftSuccessNotification(true);
                    view.showProgress(1);
                    view.animateGiftCounter();
                } else {
                    onContinueModeration();
                }
            }
            // Stored in both branches, so the multiple case also updates what openPopup compares
            // against.
            achievedServiceId = bonusStatus.getAchieved().getServiceId();
        } else {
            final Bonus currentBonus = bonusStatus.getCurrent();
            // NO_BONUS means no bonus is running, so the countdown to the next one is shown
            // instead of the counter.
            if (currentBonus.getServiceId().equals(Bonus.NO_BONUS)) {
                if (giftTimer == null) {
                    startGiftTimer();
                }
                view.showGiftCounter(false);
                view.showNextGiftTimer(true);
            } else {
                if (giftTimer != null) {
                    view.showNextGiftTimer(false);
                    giftTimer.cancel();
                    giftTimer = null;
                }

                this.currentBonus = currentBonus;
                if (this.currentBonus.getPicUrl() != null) {
                    view.setCurrentBonusView(this.currentBonus.getPicUrl());
                }
                view.showGiftCounter(true);
                // Progress is worked out in integers before scaling: 3 of 10 gives 300/10 = 30,
                // then 0.3. 1 of 3 gives 100/3 = 33, so 0.33, with the fraction cut off.
                final float progress = ((bonusStatus.getScoreAchieved() * 100) / bonusStatus.getScoreToAchieveBonus()) / 100f;
                view.showProgress(progress);
            }
        }
    }

    public final void updateWinNotification() {
        // bonusStatus must already be set, and the method quietly does nothing when no bonus has
        // been achieved.
        final Bonus achievedBonus = bonusStatus.getAchieved();

        if (achievedBonus == null) {
            return;
        }

        final String message;

        // The text is picked by count-type ordinal. Ordinal 1 uses the items text, ordinals 2 and
        // 3 share the score text, and any other uses the days text.
        switch (achievedBonus.getCountType().ordinal()) {
            case 1:
                message = settingsRepository.getWinBonusNotificationItemsText(achievedBonus.getRuTitle(), achievedBonus.getAmount());
                break;
            case 2:
            case 3:
                message = settingsRepository.getWinBonusNotificationScoreText(achievedBonus.getRuTitle(), achievedBonus.getAmount());
                break;
            default:
                message = settingsRepository.getWinBonusNotificationDaysText(achievedBonus.getRuTitle(), achievedBonus.getAmount());
        }

        view.setGiftContainerText(settingsRepository.getWinBonusNotificationTitle(), message, settingsRepository.getWinBonusNotificationButtonText());
    }

    public final void startGiftTimer() {
        // The countdown length comes from the clock on each call, with a 1000 ms tick interval.
        final long leftTimeForNextBonus = DateUtils.getLeftTimeForNextBonus();
        giftTimer = new TaskTimer(this, leftTimeForNextBonus, 1000).start();
    }

    public final ErrorInfo createNoItemsError() {
        // Needs context, so this can only be called after init.
        return new ErrorInfo(BaseResponse.NO_ITEMS, context.getString(R.string.error_no_items));
    }

    public void openPopup() {
        if (bonusStatus == null) {
            return;
        }

        final Bonus current = bonusStatus.getCurrent();

        final String message;
        // No active current bonus means there is no task to describe, only the time until the next
        // bonus.
        if (currentBonus == null || currentBonus.getServiceId().equals(Bonus.NO_BONUS)) {
            final long leftTimeForNextBonus = DateUtils.getLeftTimeForNextBonus();
            message = settingsRepository.getBonusTaskNoBonus(leftTimeForNextBonus);
        } else if (achievedServiceId == null || achievedServiceId.equals(Bonus.MULTI_MULTIPLE)) {

            // The switch reads currentBonus's count type by ordinal, but the amount and title come
            // from bonusStatus's current bonus.
            switch (currentBonus.getCountType().ordinal()) {
                case 1:
                    message = settingsRepository.getBonusTaskItems(bonusStatus.getScoreToAchieveBonus(), current.getRuTitle(), current.getAmount());
                    break;
                case 3:
                    message = settingsRepository.getBonusTaskMultipleX(bonusStatus.getScoreToAchieveBonus(), current.getAmount());
                    break;
                case 2:
                    message = settingsRepository.getBonusTaskMultiple1(bonusStatus.getScoreToAchieveBonus(), current.getAmount());
                    break;
                default:
                    message = settingsRepository.getBonusTaskDays(bonusStatus.getScoreToAchieveBonus(), current.getRuTitle(), current.getAmount());
            }
        } else {
            final long leftTimeForNextBonus = DateUtils.getLeftTimeForNextBonus();
            message = settingsRepository.getBonusTaskNoBonus(leftTimeForNextBonus);
        }

        view.showGiftPopup(message);
        // Set after showing, so applyModerationData will rebuild the popup on the next data load.
        popupVisible = true;
    }

    /**
     * Whether start moderation succeeds, expires or fails, the get-next loader runs next, so items
     * still load. Only success updates the moderator status and posts it on the bus.
     */
    private class StartModerationLoaderCallback extends StartModerationCallback {

        public StartModerationLoaderCallback(Context context, LoaderManager loaderManager) {
            super(context, loaderManager);
        }

        @Override
        public void onSuccess(StartModerationResponse response) {
            final ModeratorStatus moderatorStatus = response.getModeratorStatus();
            ModeratorPresenter.this.moderatorStatus = moderatorStatus;
            final ModeratorStatusChangedEvent statusEvent = new ModeratorStatusChangedEvent(moderatorStatus);
            Otto.BUS.post(statusEvent);

            loaderManager.restartLoader(R.id.loader_get_next, null, getNextCallback);
        }

        @Override
        public void onSessionExpired() {
            loaderManager.restartLoader(R.id.loader_get_next, null, getNextCallback);
        }

        @Override
        public void onError(StartModerationResponse response) {
            loaderManager.restartLoader(R.id.loader_get_next, null, getNextCallback);
        }
    }

    private class GetNextLoaderCallback extends GetNextCallback {

        public GetNextLoaderCallback(Context context, LoaderManager loaderManager) {
            // The batch size is set once, from the queue length at construction: empty gives 5, 3
            // queued gives 2, 7 queued gives max(1, -2) = 1.
            super(context, loaderManager, Math.max(1, 5 - itemQueue.size()));
        }

        @Override
        public void onSuccess(GetNextWithBonusResponse response) {
            // A first full load replaces the queue through applyModerationData. The first-login
            // flag is read from the status, so that status must not be null here.
            applyModerationData(response.getModerationItems(), response.getModeratorStatus(), response.getBonusStatus(), response.getModeratorStatus().isFirstLoginToday());
            view.showUpdates(response.getUpdates());
        }


        @Override
        public void onError(GetNextWithBonusResponse response) {
            // The error is always stored but shown only when nothing valid is on screen. Otherwise
            // it waits until showNextItem finds the queue empty.
            error = new ErrorInfo(response.getErrorCode(), response.getErrorMessage());

            if (hasErrorState(ModeratorPresenter.this)) {
                showNextItem();
            } else {
                FlurryUtils.logError(context, error.message);
            }
        }

        @Override
        public void onSessionExpired() {
            // A session expiry is sent to the view only when no valid item is shown, so moderation
            // of queued items goes on.
            if (hasErrorState(ModeratorPresenter.this)) {
                view.onSessionExpiredEvent();
            }
        }

        @Override
        public void onLoadFinished(Loader<GetNextWithBonusResponse> loader, GetNextWithBonusResponse data) {
            // The refresh indicator is hidden for every outcome, before the base class sends the
            // result to the success or error handler.
            view.showRefreshLayout(false);
            super.onLoadFinished(loader, data);
        }
    }

    /**
     * Inherits the get-next error handling and refresh hiding but has its own loader, success
     * handling and queue draining. Each response both confirms one decision and brings more items.
     */
    private class MakeDecisionCallback extends GetNextLoaderCallback {

        public MakeDecisionCallback(Context context, LoaderManager loaderManager) {
            super(context, loaderManager);
        }

        @Override
        public Loader<GetNextWithBonusResponse> onCreateLoader(int id, Bundle bundle) {
            // The bundle is the one polled from decisionQueue, so it is never null and always
            // holds an item under "extra_item".
            final ModerationItem item = bundle.getParcelable("extra_item");

            return new MakeDecisionAndGetNextLoader(context, item.getEntityId(), item.getEntityType(), item.getDecision());
        }

        @Override
        public void onSuccess(GetNextWithBonusResponse response) {
            final ModeratorStatus moderatorStatus = response.getModeratorStatus();
            ModeratorPresenter.this.moderatorStatus = moderatorStatus;
            // The field is set before updateBonus runs, because updateWinNotification and
            // openPopup read bonusStatus from the field, not from the argument.
            bonusStatus = response.getBonusStatus();

            final ModeratorStatusChangedEvent statusEvent = new ModeratorStatusChangedEvent(moderatorStatus);
            Otto.BUS.post(statusEvent);

            // In mock mode each decision adds 2 to the stored score while a mock bonus is active,
            // so five decisions reach the 10-point goal set in updateBonus.
            if (settings.mockCurrentBonus().get() && !settings.mockedCurrentBonusId().get().equals(Bonus.NO_BONUS)) {
                settings.mockedCurrentScore().set(settings.mockedCurrentScore().get() + 2);
            }

            // When blocked or out of items, the error item replaces the screen only if nothing valid
            // is displayed. New items clear the stored error and replace a shown error item.
            if (moderatorStatus.isBlocked()) {
                error = new ErrorInfo(BaseResponse.BLOCKED, context.getString(R.string.error_blocked));
                if (hasErrorState(ModeratorPresenter.this)) {
                    showNextItem();
                }
            } else if (response.getModerationItems().isEmpty()) {
                error = createNoItemsError();
                if (hasErrorState(ModeratorPresenter.this)) {
                    showNextItem();
                }
            } else {
                error = new ErrorInfo();
            }

            updateBonus(response.getBonusStatus());
            // These items are appended to the queue and not replacing it as in
            // applyModerationData, so decisions made meanwhile keep their order.
            addItems(response.getModerationItems());
            // When new items arrived while an error placeholder or nothing was shown, the first
            // new item replaces it.
            if (BaseResponse.NO_ERROR == error.code && hasErrorState(ModeratorPresenter.this)) {
                showNextItem();
            }

            view.showUpdates(response.getUpdates());
        }

        @Override
        public void onSessionExpired() {
            // Unlike the get-next callback, an expired session is always reported here, whatever
            // is on screen.
            view.onSessionExpiredEvent();
        }

        @Override
        public void onLoadFinished(Loader<GetNextWithBonusResponse> loader, GetNextWithBonusResponse response) {
            super.onLoadFinished(loader, response);
            // The base handling runs first, then the next waiting decision is started. This
            // chaining is the only thing that drains decisionQueue after the first request.
            queueDecision(null);
        }


    }

    private class MarkUserCallback extends MarkCallback {

        public MarkUserCallback(Context context, LoaderManager loaderManager) {
            super(context, loaderManager);
        }

        @Override
        public Loader<MarkUserPhotoResponse> onCreateLoader(int id,
                                                            Bundle extras) {
            final ModerationItem item = extras.getParcelable("extra_item");

            // A bundle without an item gives a loader with null id and mark instead of throwing.
            return new MarkLoader(context, item != null ? item.getRefId() : null, item != null ? item.getMark() : null);
        }

        @Override
        public void onSuccess(MarkUserPhotoResponse response) {
            //nothing
        }

        @Override
        public void onSessionExpired() {
        }

        @Override
        public void onError(MarkUserPhotoResponse response) {
            // A failed mark is only logged and not queued again, so it is lost.
            FlurryUtils.logError(context, response.getErrorMessage());
        }

        @Override
        public void onLoadFinished(Loader<MarkUserPhotoResponse> loader, MarkUserPhotoResponse data) {
            super.onLoadFinished(loader, data);
            // Starts the next waiting mark, in the same way as the decision callback does.
            queueMark(null);
        }
    }

}
