/*
 * Drives the main screen: it tracks the selected navigation item, swaps fragments and toolbar
 * items through MainView, keeps the toolbar title and animates the balance. Balance figures live
 * in Settings, while lastBalance holds the value the view showed last, so each update can animate
 * from old to new. init must run first; it either starts a fresh session on the moderator screen
 * and loads the current user, or restores the selection, title and menu state written by
 * saveInstanceState. Back presses return to the moderator screen, and on that screen two presses
 * are needed to exit.
 */
package ru.ok.moderator.presenter;

import android.app.LoaderManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import droidkit.log.Logger;

import app.timers.ExitToastTimer;

import ru.ok.moderator.R;
import ru.ok.moderator.activity.MainActivity;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.app.Settings;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.callback.GetCurrentUserCallback;
import ru.ok.moderator.data.model.ModeratorStatus;
import ru.ok.moderator.data.response.BaseResponse;
import ru.ok.moderator.data.response.CurrentUserResponse;
import ru.ok.moderator.event.DrawerStateChangedEvent;
import ru.ok.moderator.event.ShowHistoryEvent;
import ru.ok.moderator.fragment.AuctionFragment;
import ru.ok.moderator.fragment.ModeratorFragment;
import ru.ok.moderator.fragment.ProfileFragment;
import ru.ok.moderator.fragment.RulesFragment;
import ru.ok.moderator.utils.FlurryUtils;
import ru.ok.moderator.view.MainView;

public class MainPresenter {

    /**
     * Balance shown during the tutorial; see updateBalanceFromTutorial.
     */
    public static final int TUTORIAL_BALANCE_VALUE = 2;

    public Context context;

    public MainView view;

    public Settings settings;

    public LoaderManager loaderManager;

    public MainActivity.NavigationItem selectedItem;

    /**
     * Set of toolbar items to reapply; UNKNOWN until restored from a bundle, and
     * onCreateOptionMenu treats UNKNOWN or null as nothing to restore.
     */
    public MainActivity.VisibleItems visibleItems = MainActivity.VisibleItems.UNKNOWN;

    /**
     * Balance the view displayed last, used as the start value of the next animation.
     */
    public int lastBalance;

    /**
     * Set by the first back press on the moderator screen; a second press while it is true closes
     * the activity.
     */
    public boolean exitPending;

    public CountDownTimer exitTimer;

    /**
     * Avatar URL last sent to the view, so updateProfile reloads the image only when the stored
     * URL changes.
     */
    public String lastAvatarUrl;

    public String toolbarTitle;

    public MainPresenter(Context context, MainView view, LoaderManager loaderManager) {
        this.context = context;
        this.view = view;
        this.loaderManager = loaderManager;
        this.settings = SettingsProvider.provide();
    }

    /**
     * Passes the stored balance and the previous one so the view can animate, for example from 5
     * to 7, then records 7 as shown; callers that want an animation must update lastBalance before
     * storing a new value.
     */
    public final void showBalance(boolean needAnimation) {
        view.showBalance(settings.balance().get(), lastBalance, needAnimation);
        lastBalance = settings.balance().get();
    }

    public final boolean isModeratorSelected() {
        return selectedItem == MainActivity.NavigationItem.MODERATOR;
    }

    public final boolean isTutorialViewed() {
        return settings.tutorialViewed().get();
    }

    /**
     * Broadcasts the drawer state on the Otto bus so subscribers elsewhere can react.
     */
    public void drawerStateChanged(int newState) {
        DrawerStateChangedEvent event = new DrawerStateChangedEvent(newState);
        Otto.BUS.post(event);
    }

    public void onBalanceMenuItemClicked() {
        selectItem(MainActivity.NavigationItem.PROFILE, false);
        view.setToolbarTitle(toolbarTitle);
    }

    /**
     * Forces the switch even when the moderator screen is already selected, so a fresh
     * ModeratorFragment replaces the current one.
     */
    public void changeModerationType() {
        selectItem(MainActivity.NavigationItem.MODERATOR, true);
    }

    /**
     * Switches between the balance items with and without a progress item, without changing the
     * fragment.
     */
    public void changeTopProgressBarVisibility(final int visibility) {
        if(visibility == View.VISIBLE) {
            view.invalidateMenuAndChangeFragment(MainActivity.VisibleItems.BALANCE_PROGRESS, null);
        } else {
            view.invalidateMenuAndChangeFragment(MainActivity.VisibleItems.BALANCE, null);
        }
    }

    public void changeSelectedItem(MainActivity.NavigationItem item) {
        selectItem(item, false);
        view.setToolbarTitle(toolbarTitle);
    }

    public void drawerClosed() {
        view.setToolbarTitle(toolbarTitle);
        view.updateBalanceViewEnabled(isModeratorSelected(), isTutorialViewed());
    }

    public void drawerOpened() {
        view.updateBalanceViewEnabled(isModeratorSelected(), isTutorialViewed());
    }

    public void init(Bundle bundle) {
        updateProfile();
        if (bundle == null) {
            // Only a fresh start restarts the current-user loader and selects the moderator
            // screen; after recreation the restored state is used instead.
            loaderManager.restartLoader(R.id.loader_get_current_user, null, new CurrentUserCallback(context, loaderManager));
            selectItem(MainActivity.NavigationItem.MODERATOR, false);
            // Replaces the title selectItem just set with the moderation menu string.
            toolbarTitle = context.getString(R.string.menu_moderation);
        } else {
            // restore state from bundle
            visibleItems = (MainActivity.VisibleItems) bundle.getSerializable("current_menu_item");
            // Keys match those written by saveInstanceState; a missing title falls back to an
            // empty string.
            selectedItem = (MainActivity.NavigationItem) bundle.getSerializable("selected_item_key");
            toolbarTitle = bundle.getString("selected_item_title", "");
        }

        view.setToolbarTitle(toolbarTitle);
    }

    public void moderatorStatusChanged(ModeratorStatus status) {
        if (status != null) {
            // Remember the old balance before storing the new one so showBalance animates from it.
            lastBalance = settings.balance().get();
            settings.balance().set(status.getBalance());
            settings.checkedCount().set(status.getCheckedCount());
            settings.errorsCount().set(status.getErrorsCount());
            showBalance(true);
            settings.fivePlusEnabled().set(status.isFivePlusEnabled());
        }
    }

    public void onCreateOptionMenu() {
        view.showProgressMenuItem(false);
        view.updateBalanceViewEnabled(isModeratorSelected(), isTutorialViewed());
        view.updateHistoryViewEnabled(isTutorialViewed());

        // A restored menu state is reapplied and the balance shown without animation; otherwise
        // the balance animates.
        if (visibleItems != null && visibleItems != MainActivity.VisibleItems.UNKNOWN) {
            view.invalidateMenuAndChangeFragment(visibleItems, null);
            showBalance(false);
        } else {
            showBalance(true);
        }
    }

    public void onHistoryMenuItemClicked() {
        ShowHistoryEvent event = new ShowHistoryEvent();
        Otto.BUS.post(event);
    }

    public void onBackPressed() {
        // Back does nothing until the tutorial has been viewed.
        if (!isTutorialViewed()) return;
        switch (selectedItem) {
            case PROFILE:
            case AUCTION:
            case RULES:
                selectItem(MainActivity.NavigationItem.MODERATOR, false);
                view.setToolbarTitle(toolbarTitle);
                return;
            case MODERATOR:
            default:
                // First press restarts the two-second timer, shows the exit hint and marks exit as
                // pending; a further press while pending closes the activity.
                if (!exitPending) {
                    if (exitTimer != null) {
                        exitPending = false;
                        exitTimer.cancel();
                    }
                    view.cancelExitToast();
                    view.showExitToast();
                    exitTimer = new ExitToastTimer(this, 2000, 2000);
                    exitTimer.start();
                    exitPending = true;
                } else {
                    view.cancelExitToast();
                    view.closeActivity();
                }
                break;
        }
    }

    /**
     * Drops a pending exit, so a back press after resuming starts the two-press sequence again.
     */
    public void onPause() {
        if (exitTimer != null) {
            exitPending = false;
            exitTimer.cancel();
        }
    }

    public void onResume() {
        if (context != null) {

        }
    }

    /**
     * The menu state saved is the one passed in, not the visibleItems field; init reads these keys
     * back.
     */
    public void saveInstanceState(Bundle outState, MainActivity.VisibleItems mVisibleItems) {
        outState.putSerializable("selected_item_key", selectedItem);
        outState.putSerializable("selected_item_title", toolbarTitle);
        outState.putSerializable("current_menu_item", mVisibleItems);
    }

    /**
     * Does nothing when the item is already selected unless force is set. GROUPS only opens the
     * groups screen through the view and leaves the selection, title and checked drawer item
     * unchanged; every other item replaces the fragment and sets its toolbar items.
     */
    public void selectItem(MainActivity.NavigationItem item, boolean force) {
        if (item != selectedItem || force) {
            switch (item) {
                case PROFILE:
                    view.invalidateMenuAndChangeFragment(MainActivity.VisibleItems.BALANCE, new ProfileFragment());
                    break;
                case MODERATOR:
                    view.invalidateMenuAndChangeFragment(MainActivity.VisibleItems.BALANCE_HISTORY, new ModeratorFragment());
                    break;
                case AUCTION:
                    FlurryUtils.logAuctionButtonTapEvent(context);
                    view.invalidateMenuAndChangeFragment(MainActivity.VisibleItems.BALANCE_PROGRESS, new AuctionFragment());
                    break;
                case GROUPS:
                    FlurryUtils.logGroupsButtonTapEvent(context);
                    this.view.openGroups();
                    break;
                case RULES:
                    view.invalidateMenuAndChangeFragment(MainActivity.VisibleItems.BALANCE, RulesFragment.newInstance(false));
                    break;
                default:
                    Logger.error("Not meaningful value of menu item");
                    break;
            }

            // Forced switches skip the profile refresh.
            if (!force) {
                updateProfile();
            }

            if (MainActivity.NavigationItem.GROUPS != item) {
                toolbarTitle = context.getString(item.getTitle());
                selectedItem = item;
                view.setCheckedNavItem(item.getId());
            }
            view.updateBalanceViewEnabled(isModeratorSelected(), isTutorialViewed());
        }
    }

    /**
     * Resets both the shown and the stored balance to zero, so the view shows 0 with no visible
     * change in value.
     */
    public void tutorialFinished() {
        lastBalance = 0;
        settings.balance().set(0);
        boolean isModeratorSelected = selectedItem == MainActivity.NavigationItem.MODERATOR;
        boolean isTutorialViewed = settings.tutorialViewed().get();

        view.updateBalanceViewEnabled(isModeratorSelected, isTutorialViewed);
        showBalance(true);
    }

    public void updateBalanceFromAuction(int balance) {
        lastBalance = settings.balance().get();
        settings.balance().set(balance);
        showBalance(true);
    }

    /**
     * Animates from 0 to TUTORIAL_BALANCE_VALUE, that is 2, whatever balance was stored before.
     */
    public void updateBalanceFromTutorial() {
        lastBalance = 0;
        settings.balance().set(TUTORIAL_BALANCE_VALUE);
        showBalance(true);
    }

    /**
     * Refreshes the drawer header: the avatar only when its URL changed, the name on every call,
     * formatted from first and last name.
     */
    public void updateProfile() {
        String avatarUrl = settings.avatarUrl().get();
        if (!avatarUrl.equals(lastAvatarUrl)) {
            view.loadProfileImage(settings.avatarUrl().get());
            lastAvatarUrl = avatarUrl;
        }

        String name = context.getString(R.string.title_name, settings.firstName().get(),
                settings.lastName().get());
        view.setProfileName(name);
    }

    /**
     * Loader callback for the current user; it refreshes the profile when it is constructed, and
     * errors and session expiry are ignored here.
     */
    private class CurrentUserCallback extends GetCurrentUserCallback {

        public CurrentUserCallback(Context context, LoaderManager loaderManager) {
            super(context, loaderManager);
            updateProfile();
        }

        @Override
        public void onError(CurrentUserResponse response) {
        }

        @Override
        public void onSessionExpired() {
        }
    }

}
