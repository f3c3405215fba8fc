package ru.ok.moderator.view;

import android.app.Fragment;

import ru.ok.moderator.activity.MainActivity;

/**
 * Main screen contract; showBalance takes the old balance too, so the change between them can be
 * shown.
 */
public interface MainView {

    void invalidateMenuAndChangeFragment(MainActivity.VisibleItems item, Fragment fragment);

    void showBalance(int balance, int oldBalance, boolean withAnimation);

    void lockHistoryView(boolean lock);

    void lockDrawer(boolean lock);

    void showProgressMenuItem(boolean show);

    void showHistoryMenuItem(boolean show);

    void setCheckedNavItem(int id);

    void closeActivity();

    void showExitToast();

    void cancelExitToast();

    void setProfileName(String name);

    void setToolbarTitle(String title);

    void loadProfileImage(String profileImage);

    void openGroups();

    void updateHistoryViewEnabled(boolean enabled);

    /**
     * The balance is enabled only when both are true.
     */
    void updateBalanceViewEnabled(boolean enabled, boolean tutorialViewed);

}
