/*
 * Holds per-process session state; startApp resets the tutorial page to -1.
 */
package ru.ok.moderator.app;

public final class SessionVariables {
    public static int sCurrentTutorialPage;

    public static void startApp() {
        sCurrentTutorialPage = -1;
    }
}
