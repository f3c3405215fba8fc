/*
 * Each drawer callback first lets ActionBarDrawerToggle update the toolbar toggle, then reports to
 * the presenter of the MainActivity given at construction.
 */
package ru.ok.moderator.activity;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Drawer toggle of the main screen; it hands drawer openings, closings and state changes to the
 * presenter.
 */
public class MainDrawerToggle extends ActionBarDrawerToggle {

    public final MainActivity mainActivity;

    public MainDrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout,
                            Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        // activity and mainActivity are separate parameters. The base class uses activity, while
        // the presenter is always reached through mainActivity.
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.mainActivity = mainActivity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        mainActivity.presenter.drawerOpened();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        mainActivity.presenter.drawerClosed();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
        // newState is one of DrawerLayout's STATE_IDLE, STATE_DRAGGING or STATE_SETTLING values,
        // passed on unchanged.
        mainActivity.presenter.drawerStateChanged(newState);
    }
}
