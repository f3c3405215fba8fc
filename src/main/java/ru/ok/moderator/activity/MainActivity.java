/*
 * Hosts the main screen: a toolbar with balance, auction progress and history action views, a
 * navigation drawer, and one fragment container, while a MainPresenter makes the decisions and
 * calls back through the MainView methods here. Drawer taps, action-view clicks and Otto
 * @Subscribe events are all forwarded to the presenter, which answers by setting titles, balance,
 * profile data, menu item states and fragments. onCreate builds the presenter first and calls
 * presenter.init only after every view exists. onCreateOptionsMenu then swaps the placeholder
 * action views for the menu's own before telling the presenter the menu is ready. Click listeners
 * live only between onResume and onPause, and visibleItems records the shown action-bar set so it
 * can be saved with the instance state.
 */
package ru.ok.moderator.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import ru.ok.moderator.R;
import ru.ok.moderator.event.ChangeModerationTypeEvent;
import ru.ok.moderator.event.ChangeTopProgressBarVisibility;
import ru.ok.moderator.event.MenuItemSelectedEvent;
import ru.ok.moderator.event.ModeratorStatusChangedEvent;
import ru.ok.moderator.event.TutorialFinishedEvent;
import ru.ok.moderator.event.UpdateBalanceFromAuctionEvent;
import ru.ok.moderator.event.UpdateBalanceFromTutorialEvent;
import ru.ok.moderator.fragment.ModeratorFragment;
import ru.ok.moderator.images.Images;
import ru.ok.moderator.presenter.MainPresenter;
import ru.ok.moderator.utils.ActivityBuilder;
import ru.ok.moderator.utils.OkUtils;
import ru.ok.moderator.utils.OrientationUtils;
import ru.ok.moderator.view.MainView;
import ru.ok.moderator.widget.AuctionProgressBar;
import ru.ok.moderator.widget.BalanceView;

/**
 * Основная активность приложения.
 */
public class MainActivity extends AppCompatActivity implements MainView, View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Key and value put into every bundle in onSaveInstanceState, so the saved state always holds
     * at least this one entry.
     */
    public static final String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
    public static final String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";

    /**
     * Created in onCreate and used by every lifecycle, click and event handler below, so none of
     * them may run before onCreate.
     */
    public MainPresenter presenter;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public NavigationView navigationView;
    /**
     * Latest toast made by showExitToast, kept so onPause and cancelExitToast can cancel it; null
     * until the first one is shown.
     */
    public Toast exitToast;
    /**
     * Set in onCreateOptionsMenu; onClick routes action-view clicks through it and does nothing
     * while it is still null.
     */
    public Menu optionsMenu;

    public MenuItem progressMenuItem;
    /**
     * Created as standalone views in onCreate so listeners and presenter calls have a target
     * before the menu exists, then replaced by the menu's action views in onCreateOptionsMenu.
     */
    public BalanceView balanceView;
    public AuctionProgressBar auctionProgressBar;
    /**
     * Stays null until onCreateOptionsMenu, which is why onResume and onPause check it before
     * touching its listener.
     */
    public View historyView;
    public MenuItem historyMenuItem;

    public TextView profileNameView;
    public ImageView avatarView;
    public TextView toolbarTitleView;

    /**
     * Action-bar set currently shown; invalidateMenuAndChangeFragment compares against it to skip
     * the animation and updates it, and onSaveInstanceState hands it to the presenter.
     */
    public VisibleItems visibleItems = VisibleItems.BALANCE_HISTORY;

    /**
     * Навигационные пункты меню
     */
    public enum NavigationItem {
        /**
         * Each entry pairs a title string with the id of its drawer item; onNavigationItemSelected
         * maps ids back to entries by hand, so a new entry also needs a branch there.
         */
        PROFILE(R.string.menu_profile, R.id.menu_profile_item),
        MODERATOR(R.string.menu_moderation, R.id.menu_moderation_item),
        AUCTION(R.string.menu_auction, R.id.menu_auction_item),
        GROUPS(R.string.groups, R.id.menu_group_item),
        RULES(R.string.menu_about, R.id.menu_about_item);

        public final int titleRes;
        public final int idRes;

        NavigationItem(int titleRes, int idRes) {
            this.titleRes = titleRes;
            this.idRes = idRes;
        }

        public int getId() {
            return idRes;
        }

        public int getTitle() {
            return titleRes;
        }
    }

    /**
     * Настройка UI.
     *
     * @param savedInstanceState {@link Bundle} с сохраненным состоянием.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the orientation request is in place
        // before the layout is inflated.
        OrientationUtils.setOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_main);

        // Only constructed here; init is deferred to the end of onCreate, after all views it may
        // write into have been found.
        presenter = new MainPresenter(this, this, getLoaderManager());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The toolbar's own title is hidden below, so setToolbarTitle writes into this custom
            // TextView instead.
            toolbarTitleView = (TextView) toolbar.findViewById(R.id.toolbar_title_tv);
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        if (navigationView != null) {
            // Avatar and name views sit in the drawer's first header view; loadProfileImage and
            // setProfileName write into them.
            avatarView = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.img_avatar);
            profileNameView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tv_title);
        }

        balanceView = new BalanceView(this);
        auctionProgressBar = new AuctionProgressBar(this);

        drawerToggle = new MainDrawerToggle(this, this, drawerLayout, toolbar, 0, 0);
        drawerToggle.setDrawerIndicatorEnabled(true);

        // Registering the toggle as a drawer listener keeps the hamburger icon in step with the
        // drawer as it slides.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // From Lollipop on, the window draws the system bar background itself with a transparent
        // color, letting the layout behind the status bar show through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        }

        // Runs after the toolbar, drawer, header views and placeholder action views exist, so any
        // MainView call made during init finds its target.
        presenter.init(savedInstanceState);

        // The moderation item is marked checked on every creation, recreation included, after init
        // has run.
        navigationView.setCheckedItem(R.id.menu_moderation_item);
    }

    /**
     * Сохранение необходимого состояния.
     *
     * @param outState {@link Bundle}, в котором будет сохранено все нужное.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // workaround for issue 19917
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);

        // The marker goes in before super, and the presenter stores its own state together with
        // visibleItems after the framework has saved its part.
        super.onSaveInstanceState(outState);
        presenter.saveInstanceState(outState, visibleItems);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        // Listeners are attached here and cleared in onPause, so clicks arriving while the
        // activity is paused never reach the presenter.
        navigationView.setNavigationItemSelectedListener(this);
        balanceView.setOnClickListener(this);
        if (historyView != null) {
            historyView.setOnClickListener(this);
        }
    }

    /**
     * Снимаем слушателей и скрываем {@link Toast} о закрытии приложения.
     */
    @Override
    public void onPause() {
        // The presenter is paused first, then listeners are cleared and the exit toast cancelled
        // so its message does not outlive the screen.
        presenter.onPause();
        navigationView.setNavigationItemSelectedListener(null);
        balanceView.setOnClickListener(null);
        if (historyView != null) {
            historyView.setOnClickListener(null);
        }
        if (exitToast != null) {
            exitToast.cancel();
        }
        super.onPause();
    }

    /**
     * Синхронизируем состояние {@link ActionBarDrawerToggle} после создания
     * {@link MainActivity}.
     *
     * @param savedInstanceState {@link Bundle} с сохраненным состоянием.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * Наполняем appbar {@link Menu}.
     *
     * @param menu созданное {@link Menu}
     * @return if you return true, you will be able to see the menu, else not
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Each call clears and re-inflates the menu, then rebinds the action views and their
        // listeners; presenter.onCreateOptionMenu is called last so it sees the new items.
        optionsMenu = menu;
        optionsMenu.clear();
        getMenuInflater().inflate(R.menu.main_menu, optionsMenu);

        progressMenuItem = optionsMenu.findItem(R.id.auction_progress);
        historyMenuItem = optionsMenu.findItem(R.id.history);

        balanceView = (BalanceView) optionsMenu.findItem(R.id.balance).getActionView();
        auctionProgressBar = (AuctionProgressBar) progressMenuItem.getActionView();
        historyView = historyMenuItem.getActionView();

        balanceView.setOnClickListener(this);
        historyView.setOnClickListener(this);

        presenter.onCreateOptionMenu();

        return true;
    }

    /**
     * Обработчики нажатий на меню.
     *
     * @param menuItem выбранное меню
     * @return {@code} true если обработчик выбран. {@code} false иначе.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Balance is consumed here; history falls through, so the drawer toggle and super also see
        // it and their result becomes the return value.
        if (R.id.balance == menuItem.getItemId()) {
            presenter.onBalanceMenuItemClicked();
            return true;
        }
        if (R.id.history == menuItem.getItemId()) {
            presenter.onHistoryMenuItemClicked();
        }
        return drawerToggle.onOptionsItemSelected(menuItem) || super.onOptionsItemSelected(menuItem);
    }

    /**
     * Обработчик кнопок меню.
     *
     * @param item выбранный в меню пункт
     * @return {@code false}
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Drawer item ids are translated to NavigationItem by hand, and the drawer is closed after
        // any tap, even one matching no branch.
        if (item.getItemId() == R.id.menu_profile_item) {
            presenter.selectItem(NavigationItem.PROFILE, false);
        } else if (item.getItemId() == R.id.menu_auction_item) {
            presenter.selectItem(NavigationItem.AUCTION, false);
        } else if (item.getItemId() == R.id.menu_moderation_item) {
            presenter.selectItem(NavigationItem.MODERATOR, false);
        } else if (item.getItemId() == R.id.menu_group_item) {
            presenter.selectItem(NavigationItem.GROUPS, false);
        } else if (item.getItemId() == R.id.menu_about_item) {
            presenter.selectItem(NavigationItem.RULES, false);
        }
        drawerLayout.closeDrawer(navigationView);
        // Returning false keeps NavigationView from marking the tapped item; the checked item is
        // set through setCheckedNavItem instead.
        return false;
    }

    /**
     * Переход между фрагментами в зависимости от того, какой пункт навигационного меню
     * был выбран.
     *
     * @param event {@link MenuItemSelectedEvent}
     */
    @Subscribe
    public void onSelectItem(MenuItemSelectedEvent event) {
        presenter.changeSelectedItem(event.getItem());
    }

    /**
     * Метод настройки {@link ru.ok.moderator.fragment.ModeratorFragment} в случае, когда тип мод-ии
     * изменился.
     *
     * @param event {@link ChangeModerationTypeEvent}
     */
    @Subscribe
    public void onChangeModerationType(ChangeModerationTypeEvent event) {
        presenter.changeModerationType();
    }

    /**
     * Приходит при завершении туториала.
     *
     * @param event {@link TutorialFinishedEvent}
     */
    @Subscribe
    public void onTutorialFinished(TutorialFinishedEvent event) {
        presenter.tutorialFinished();
    }

    /**
     * Обработчик измения отображения {@link AuctionProgressBar}, прислонившийся к ActionBar'у.
     *
     * @param event событие изменения состояния {@link AuctionProgressBar}
     */
    @Subscribe
    public void onChangeTopProgressBarVisibility(ChangeTopProgressBarVisibility event) {
        // Only the visibility value is taken from the event; the presenter decides what to show.
        presenter.changeTopProgressBarVisibility(event.getVisibility());
    }

    @Subscribe
    public void onModeratorStatusChanged(ModeratorStatusChangedEvent event) {
        presenter.moderatorStatusChanged(event.getModeratorStatus());
    }

    /**
     * Обновление балланса текущего модератора.
     *
     * @param event {@link UpdateBalanceFromAuctionEvent}
     */
    @Subscribe
    public void onUpdateBalanceFromAuction(UpdateBalanceFromAuctionEvent event) {
        presenter.updateBalanceFromAuction(event.getBalance());
    }

    /**
     * Обновление балланса текущего модератора.
     *
     * @param event {@link UpdateBalanceFromTutorialEvent}
     */
    @Subscribe
    public void onUpdateBalanceFromTutorial(UpdateBalanceFromTutorialEvent event) {
        presenter.updateBalanceFromTutorial();
    }

    /**
     * Обработчик нажатия кнопки "Назад".
     */
    @Override
    public void onBackPressed() {
        // An open drawer takes the back press; only with the drawer closed does the presenter
        // handle it.
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
            return;
        }

        presenter.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The fragment under "fragment_tag" is the one replaceFragment put in; when it is a
        // ModeratorFragment that claims the touch, false is returned and no view in the activity
        // receives the event.
        final Fragment fragment = getFragmentManager().findFragmentByTag("fragment_tag");
        if (fragment != null
                && fragment instanceof ModeratorFragment
                && ((ModeratorFragment) fragment).dispatchTouchEvent(ev)) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can refresh its indicator for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void lockDrawer(boolean lock) {
        if (lock) {
            // Locked closed means the drawer cannot be swiped open, and the home button is turned
            // off along with it.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            if (getActionBar() != null) {
                getActionBar().setHomeButtonEnabled(false);
            }
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            if (getActionBar() != null) {
                getActionBar().setHomeButtonEnabled(true);
            }
        }
    }

    @Override
    public void lockHistoryView(boolean lock) {
        if (historyMenuItem != null) {
            // History stays visible but disabled while locked; before the menu exists
            // historyMenuItem is null and the call has no effect.
            historyMenuItem.setEnabled(!lock);
        }
    }

    @Override
    public void setToolbarTitle(String title) {
        toolbarTitleView.setText(title);
    }

    @Override
    public void showBalance(int balance, int oldBalance, boolean animated) {
        balanceView.setBalance(balance, oldBalance, animated);
    }

    @Override
    public void loadProfileImage(String url) {
        // The URL first passes through OkUtils.fixStubUrl; the no-avatar drawable shows while
        // loading and on failure, and the image is cropped round.
        Images.createRequest(OkUtils.fixStubUrl(url))
                .placeholder(R.drawable.ic_avatar_no_big)
                .error(R.drawable.ic_avatar_no_big)
                .roundTransform()
                .into(avatarView);
    }

    @Override
    public void setProfileName(String name) {
        profileNameView.setText(name);
    }

    @Override
    public void showProgressMenuItem(boolean show) {
        // Before onCreateOptionsMenu the item is null and the request is lost.
        if (progressMenuItem != null) {
            progressMenuItem.setVisible(show);
        }
    }

    @Override
    public void showHistoryMenuItem(boolean show) {
        if (historyMenuItem != null) {
            historyMenuItem.setVisible(show);
        }
    }

    @Override
    public void updateBalanceViewEnabled(boolean enabled, boolean tutorialViewed) {
        if (balanceView != null) {
            // Enabled only when the caller allows it, the tutorial has been viewed and the
            // drawerLayout check on navigationView is false.
            balanceView.setEnabled(enabled
                    && !drawerLayout.isDrawerOpen(navigationView) && tutorialViewed);
        }
    }

    @Override
    public void updateHistoryViewEnabled(boolean enabled) {
        if (historyMenuItem != null) {
            historyMenuItem.setEnabled(enabled);
        }
    }

    @Override
    public void showExitToast() {
        // Each call makes a new toast and replaces the reference, so only the latest one can be
        // cancelled.
        exitToast = Toast.makeText(MainActivity.this, R.string.ms_exit_message, Toast.LENGTH_LONG);
        exitToast.show();
    }

    @Override
    public void setCheckedNavItem(int id) {
        navigationView.setCheckedItem(id);
    }

    @Override
    public void openGroups() {
        // Opens the groups link from resources in whatever app handles ACTION_VIEW for that URI.
        new ActivityBuilder()
                .setContext(MainActivity.this)
                .setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse(getString(R.string.groups_link)))
                .startActivity();
    }

    @Override
    public void cancelExitToast() {
        if (exitToast != null) {
            exitToast.cancel();
        }
    }

    @Override
    public void closeActivity() {
        // Calls the superclass back handling directly; calling this class's onBackPressed would
        // send the press to the presenter again.
        super.onBackPressed();
    }

    public void replaceFragment(Fragment fr) {
        // The tag must match the lookup in dispatchTouchEvent; replace removes whatever fragment
        // the container held, and the commit runs asynchronously.
        getFragmentManager().beginTransaction()
                .replace(R.id.fr_container, fr, "fragment_tag")
                .commit();
    }

    /**
     * Анимация отображения разных пунктов в ActionBar.
     */
    @Override
    public void invalidateMenuAndChangeFragment(VisibleItems newItems, final Fragment newFragment) {

        // Same set as now: no animation, only the fragment is swapped when one is given.
        if (visibleItems == newItems) {
            if (newFragment != null) {
                replaceFragment(newFragment);
            }
            return;
        }

        // Before the menu views exist the request is dropped entirely; neither visibleItems nor
        // the fragment changes.
        if (auctionProgressBar == null || balanceView == null || historyMenuItem == null) {
            return;
        }

        // Each visible optional item, progress or history, adds one container width to the slide;
        // if the width were 48 px and both were visible, all three views would move to 96 px, and
        // with neither visible the target is 0.
        final float toDx = getResources().getDimensionPixelSize(R.dimen.menu_item_container_width);
        final int visibleItemCount = (progressMenuItem.isVisible() ? 1 : 0)
                + (historyMenuItem.isVisible() ? 1 : 0);

        // 1, если после анимации должна отображаться история, иначе 0
        final int showHistory = newItems == VisibleItems.BALANCE_PROGRESS
                || newItems == VisibleItems.BALANCE_HISTORY ? 1 : 0;

        // The three views slide to the same offset together, over 200 ms with acceleration; the
        // listener receives showHistory, toDx, the new set and the fragment, so in this path any
        // fragment change happens only through it.
        final ObjectAnimator oaBalance = ObjectAnimator.ofFloat(
                balanceView,
                View.TRANSLATION_X,
                visibleItemCount * toDx);
        final ObjectAnimator oaProgressBar = ObjectAnimator.ofFloat(
                auctionProgressBar,
                View.TRANSLATION_X,
                visibleItemCount * toDx);
        final ObjectAnimator oaHistory = ObjectAnimator.ofFloat(
                historyView,
                View.TRANSLATION_X,
                visibleItemCount * toDx);

        final AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.play(oaBalance).with(oaProgressBar).with(oaHistory);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(200);

        animatorSet.addListener(new MenuItemsAnimatorListener(this, showHistory, toDx, newItems, newFragment));
        animatorSet.start();
        // visibleItems is updated right away, not when the animation ends, so a repeat call with
        // the same set during the animation takes the early-return path.
        visibleItems = newItems;
    }

    @Override
    public void onClick(View v) {
        // Action-view clicks become menu actions so they reach onOptionsItemSelected like ordinary
        // item taps; nothing happens before the menu exists.
        if (balanceView.equals(v) && optionsMenu != null) {
            optionsMenu.performIdentifierAction(R.id.balance, 0);
        }

        if (v == historyView && optionsMenu != null) {
            optionsMenu.performIdentifierAction(R.id.history, 0);
        }
    }

    /**
     * Набор отображаемых пунктов ActionBar'а.
     */
    public enum VisibleItems {
        /**
         * The computed showHistory is 1 for BALANCE_HISTORY and BALANCE_PROGRESS and 0 for the
         * rest.
         */
        BALANCE, BALANCE_HISTORY, BALANCE_PROGRESS, UNKNOWN,
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
}
