/*
 * Shows the signed-in user's profile. On activity creation it first fills the name, avatar and
 * statistics from the stored settings, then starts the current-user loader to fetch fresh data. A
 * successful current-user load updates avatar and name and restarts the start-moderation loader.
 * Its success stops the swipe spinner, posts a ModeratorStatusChangedEvent on the bus and updates
 * the statistics. An error from either loader goes to showError, which shows the error layout and
 * disables swipe-to-refresh until a later success. A swipe posts ProfileRefreshEvent, which the
 * fragment itself handles by restarting the chain; a failed auth event opens login.
 */
package ru.ok.moderator.fragment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.otto.Subscribe;

import ru.ok.moderator.R;
import ru.ok.moderator.activity.LoginActivity;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.app.Settings;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.callback.GetCurrentUserCallback;
import ru.ok.moderator.callback.StartModerationCallback;
import ru.ok.moderator.data.AuthStatus;
import ru.ok.moderator.data.response.BaseResponse;
import ru.ok.moderator.data.response.CurrentUserResponse;
import ru.ok.moderator.data.response.StartModerationResponse;
import ru.ok.moderator.event.AuthEvent;
import ru.ok.moderator.event.ModeratorStatusChangedEvent;
import ru.ok.moderator.event.ProfileRefreshEvent;
import ru.ok.moderator.images.Images;
import ru.ok.moderator.utils.ActivityBuilder;
import ru.ok.moderator.utils.FlurryUtils;
import ru.ok.moderator.utils.OkUtils;
import ru.ok.moderator.widget.ProfileStatView;
import ru.ok.moderator.widget.font.FontTextView;

public class ProfileFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public ImageView avatarImage;
    public RelativeLayout errorLayout;
    public Button exitButton;
    public ImageView errorImage;
    public FontTextView errorText;
    public CurrentUserHandler currentUserHandler;
    public FontTextView nameText;
    public Button refreshButton;
    public ProfileStatView statistics;
    public SwipeRefreshLayout swipeLayout;
    public StartModerationHandler startModerationHandler;

    private class CurrentUserHandler extends GetCurrentUserCallback {
        public CurrentUserHandler(Context context, LoaderManager loaderManager) {
            super(context, loaderManager);
        }

        @Override
        public void onError(CurrentUserResponse response) {
            ProfileFragment.showError(ProfileFragment.this, response.getErrorMessage());
        }

        @Override
        public Loader<CurrentUserResponse> onCreateLoader(int id, Bundle bundle) {
            // The spinner starts whenever a new current-user loader is created. It is stopped by
            // StartModerationHandler.onSuccess or by showError.
            ProfileFragment.this.swipeLayout.setRefreshing(true);
            return super.onCreateLoader(id, bundle);
        }

        @Override
        public void onSessionExpired() {
            ProfileFragment.this.refreshToken();
        }

        @Override
        public void onSuccess(CurrentUserResponse response) {
            if (response != null) {
                super.onSuccess(response);
                ProfileFragment.this.setErrorVisible(false);
                // Re-enables swipe, which showError had turned off.
                ProfileFragment.this.swipeLayout.setEnabled(true);
                ProfileFragment.this.loadAvatar(response.getAvatarUrl());
                ProfileFragment.this.nameText.setText(ProfileFragment.this.getString(R.string.profile_user_name, response.getFirstName(), response.getLastName()));
                // Chains the second request only after the user data arrived. restartLoader drops
                // any existing loader under that id and starts anew.
                ProfileFragment.this.getLoaderManager().restartLoader(R.id.loader_start_moderation, null, ProfileFragment.this.startModerationHandler);
            }
        }
    }

    private class StartModerationHandler extends StartModerationCallback {
        public StartModerationHandler(Context context, LoaderManager loaderManager) {
            super(context, loaderManager);
        }

        @Override
        public void onError(StartModerationResponse response) {
            ProfileFragment.showError(ProfileFragment.this, response.getErrorMessage());
        }

        @Override
        public void onSessionExpired() {
            ProfileFragment.this.refreshToken();
        }

        @Override
        public void onSuccess(StartModerationResponse response) {
            ProfileFragment.this.swipeLayout.setRefreshing(false);
            Otto.BUS.post(new ModeratorStatusChangedEvent(response.getModeratorStatus()));
            // Checked and error counts come from the status just posted on the bus.
            ProfileFragment.this.statistics.setStatistics(response.getModeratorStatus().getCheckedCount(), response.getModeratorStatus().getErrorsCount());
        }
    }

    public final void setErrorVisible(boolean visible) {
        this.errorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.startModerationHandler = new StartModerationHandler(getActivity(), getLoaderManager());
        this.currentUserHandler = new CurrentUserHandler(getActivity(), getLoaderManager());
        // Handlers are built here because they need the activity, and swipeLayout exists by then
        // from onCreateView.
        this.swipeLayout.setOnRefreshListener(this);
        this.swipeLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        Settings settings = SettingsProvider.provide();
        getLoaderManager().restartLoader(R.id.loader_get_current_user, null, this.currentUserHandler);
        // Stored values fill the screen at once, before the loader returns fresh data.
        this.statistics.setStatistics(settings.checkedCount().get(), settings.errorsCount().get());
        loadAvatar(settings.avatarUrl().get());
        this.nameText.setText(getString(R.string.profile_user_name, settings.firstName().get(), settings.lastName().get()));
    }

    @Subscribe
    public void onAuthEvent(AuthEvent event) {
        AuthStatus status = event.getAuthStatus();
        // Success reloads the current user; any other status logs the token error and replaces
        // this screen with login, finishing the calling activity.
        if (AuthStatus.SUCCESS == status) {
            getLoaderManager().restartLoader(R.id.loader_get_current_user, null, this.currentUserHandler);
            return;
        }
        FlurryUtils.logError(getActivity(), getString(R.string.error_ok_token_error));
        new ActivityBuilder().setClass(LoginActivity.class).setContext(getActivity()).setFinishCallerActivity().startActivity();
    }

    @Override
    public void onClick(View v) {
        if (v == this.exitButton) {
            // Exit asks for confirmation through a dialog instead of leaving at once.
            new ExitDialogFragment().show(getFragmentManager(), ExitDialogFragment.class.getName());
        } else if (v == this.refreshButton) {
            getLoaderManager().restartLoader(R.id.loader_get_current_user, null, this.currentUserHandler);
        }
    }

    public final void loadAvatar(String url) {
        // The default avatar shows while loading and when loading fails; the image is drawn round.
        Images.createRequest(OkUtils.fixStubUrl(url)).placeholder(R.drawable.ic_avatar_no_big).error(R.drawable.ic_avatar_no_big).roundTransform().into(this.avatarImage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_profile, container, false);
        if (view != null) {
            this.avatarImage = (ImageView) view.findViewById(R.id.img_avatar);
            this.nameText = (FontTextView) view.findViewById(R.id.lbl_name);
            this.exitButton = (Button) view.findViewById(R.id.btn_exit);
            this.statistics = (ProfileStatView) view.findViewById(R.id.statistics);
            this.errorLayout = (RelativeLayout) view.findViewById(R.id.lay_error);
            this.errorText = (FontTextView) view.findViewById(R.id.lbl_error_text);
            // The error image is looked up inside the error layout, not the whole view.
            this.errorImage = (ImageView) this.errorLayout.findViewById(R.id.img_error);
            this.refreshButton = (Button) view.findViewById(R.id.btn_refresh);
            this.swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.lay_swipe);
        }
        return view;
    }

    @Override
    public void onPause() {
        // Listeners exist only between onResume and onPause.
        this.exitButton.setOnClickListener(null);
        this.refreshButton.setOnClickListener(null);
        super.onPause();
    }

    @Subscribe
    public void onRefresh(ProfileRefreshEvent event) {
        // Both loaders are destroyed first so a pending start-moderation step from an older chain
        // is dropped before the chain starts again.
        getLoaderManager().destroyLoader(R.id.loader_start_moderation);
        getLoaderManager().destroyLoader(R.id.loader_get_current_user);
        getLoaderManager().restartLoader(R.id.loader_get_current_user, null, this.currentUserHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.exitButton.setOnClickListener(this);
        this.refreshButton.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // A swipe reaches onRefresh(ProfileRefreshEvent) through the bus instead of reloading
        // directly.
        Otto.BUS.post(new ProfileRefreshEvent());
    }

    /**
     * Static helper taking the fragment, used by both loader handlers.
     */
    public static void showError(ProfileFragment profileFragment, String message) {
        FlurryUtils.logError(profileFragment.getActivity(), message);
        profileFragment.errorText.setText(message);
        profileFragment.errorImage.setBackgroundResource(R.drawable.ic_error);
        profileFragment.swipeLayout.setRefreshing(false);
        // With swipe disabled, the refresh button is the way to retry; a successful current-user
        // load enables swipe again.
        profileFragment.swipeLayout.setEnabled(false);
        profileFragment.setErrorVisible(true);
    }
}
