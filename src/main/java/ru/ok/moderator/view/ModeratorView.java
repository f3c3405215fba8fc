/*
 * Lists what a moderation screen must do: show the current item and incoming results, show
 * progress, gift and bonus counters and timers, notifications and popups, open other screens such
 * as login, action and dialogs, and enable or lock parts of the UI. It holds no state or logic.
 * Every method returns void, so callers push state into the view and get nothing back.
 */
package ru.ok.moderator.view;

import java.util.List;

import ru.ok.moderator.data.model.ModerationItem;
import ru.ok.moderator.data.model.ModeratorOperationResult;

/**
 * Moderation screen contract. showProgress takes a float and setGiftCounterScore takes both the
 * score achieved and the score needed for the bonus. Drawer and history locking are separate calls.
 */
public interface ModeratorView {

    void showUpdates(List<ModeratorOperationResult> results);

    void setModerationItem(ModerationItem moderationItem);

    void showProgress(float progress);

    void showBonusScoreNotification(int money);

    void showWelcomeGiftNotification(boolean show);

    void showGiftCounter(boolean show);

    void setGiftCounterScore(int scoreAchieved, int scoreToAchieveBonus);

    void showGiftSuccessNotification(boolean success);

    void showTimerTime(String time);

    void showGiftPopup(String url);

    void setPopupText(String text);

    void showNextGiftTimer(boolean show);

    void resetTutorialView();

    void showSuccessHint();

    void showInternetError();

    void openFivePlusDialog();

    void animateGiftCounter();

    void setGiftContainerText(String containerTitle, String containerText, String timerTitle);

    void openActionViewActivity(String url);

    void openLoginActivity();

    void onSessionExpiredEvent();

    void setCurrentBonusView(String bonusUrl);

    void lockDrawer(boolean lock);

    void lockHistory(boolean lock);

    void showRefreshLayout(boolean show);

    void setModerationViewEnabled(boolean enable);

}
