/*
 * Runs the login screen's chain of server checks and then opens the next screen. A stored access
 * token, a successful authorization event or the refresh button restarts the start-moderation
 * loader. Its success saves the web-view feature flag and restarts the current-user loader. A user
 * old enough then triggers a settings download whose subscriber calls navigateNext. Errors show
 * the message in the error layout, and an age rejection returns the user to the enter button. The
 * handlers, rxLoader and settingsSubscriber are created in onActivityCreated and onViewCreated,
 * before any callback can use them.
 */
package ru.ok.moderator.fragment;

import android.app.LoaderManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;

import droidkit.log.Logger;

import app.ui.LoginTimer;

import rx.Observer;

import ru.ok.moderator.AppDelegate;
import ru.ok.moderator.R;
import ru.ok.moderator.activity.MainActivity;
import ru.ok.moderator.activity.MainWebViewActivity;
import ru.ok.moderator.activity.RulesActivity;
import ru.ok.moderator.api.RepositoryProvider;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.callback.GetCurrentUserCallback;
import ru.ok.moderator.callback.StartModerationCallback;
import ru.ok.moderator.data.response.CurrentUserResponse;
import ru.ok.moderator.data.response.SettingsResponse;
import ru.ok.moderator.data.response.StartModerationResponse;
import ru.ok.moderator.event.AuthEvent;
import ru.ok.moderator.rx.RxLoader;
import ru.ok.moderator.utils.ActivityBuilder;
import ru.ok.moderator.utils.FlurryUtils;
import ru.ok.moderator.widget.font.FontTextView;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    public CurrentUserHandler currentUserHandler;
    public FrameLayout enterLayout;
    public LinearLayout errorLayout;
    public StartModerationHandler startModerationHandler;
    public Button enterButton;
    public Button refreshButton;
    public FontTextView errorText;
    public FontTextView versionText;
    public static final int MIN_AGE = 16;
    public boolean accessConfirmed = false;
    public boolean settingsReceived = false;
    public RxLoader rxLoader;
    public SettingsSubscriber settingsSubscriber;


    /**
     * Bus callback for the authorization result. SUCCESS continues the same chain as a stored
     * token. ERROR and CANCELLED log, show a toast and re-enable and reveal the enter button so
     * the user can try again.
     */
    @SuppressWarnings("UnusedDeclaration")
    @Subscribe
    public void onAuthEvent(AuthEvent event) {
        switch (event.getAuthStatus()) {
            case SUCCESS:
                getLoaderManager().restartLoader(R.id.loader_start_moderation, null, startModerationHandler);
                break;
            case ERROR:
                FlurryUtils.logError(getActivity(), getString(R.string.error_ok_token_error));
                showToast(R.string.error_ok_token_error);
                enterButton.setEnabled(true);
                showLayout(true);
                break;
            case CANCELLED:
                FlurryUtils.logError(getActivity(), getString(R.string.error_ok_token_cancel));
                showToast(R.string.error_ok_token_cancel);
                enterButton.setEnabled(true);
                showLayout(true);
                break;
            default:
                Logger.error("Unexpected auth status");
        }
    }

    /**
     * Toggles the enter layout and the enter button together. It leaves the error layout
     * untouched.
     */
    public final void showLayout(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        enterLayout.setVisibility(visibility);
        enterButton.setVisibility(visibility);
    }

    /**
     * Toggles the enter and error layouts together, unlike showLayout, which pairs the enter
     * layout with the button.
     */
    private void setLayersVisible(boolean show) {
        enterLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setErrorText(String error) {
        errorText.setText(error);
    }

    /**
     * The handlers need the activity and loader manager, so they are built here rather than at
     * construction. A non-empty token skips the enter button and goes straight to the
     * start-moderation loader.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        currentUserHandler = new CurrentUserHandler(getActivity(), getLoaderManager());
        startModerationHandler = new StartModerationHandler(getActivity(), getLoaderManager());
        if (!TextUtils.isEmpty(getSdk().getCurrentAccessToken())) {
            getLoaderManager().restartLoader(R.id.loader_start_moderation, null, startModerationHandler);
        } else {
            showLayout(true);
        }
        // retryTimer is a field initializer, so it already exists here even though it is declared
        // below this method.
        retryTimer.start();
    }

    public final CountDownTimer retryTimer = new LoginTimer(this, 1500, 1500);

    /**
     * Listeners are attached only in onResume, so clicks reach this method only while the fragment
     * is resumed.
     */
    @Override
    public void onClick(View v) {
        if (v == enterButton) {
            // Stays disabled until an ERROR or CANCELLED AuthEvent re-enables it. On SUCCESS
            // it stays disabled.
            enterButton.setEnabled(false);
            getSdk().requestAuthorization(getActivity(), false, "VALUABLE_ACCESS", "PHOTO_CONTENT");
        } else if (v == refreshButton) {
            // Reruns the whole chain from start-moderation, not only the step that failed.
            getLoaderManager().restartLoader(R.id.loader_start_moderation, null, startModerationHandler);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_login, container, false);
        if (view != null) {
            enterButton = (Button) view.findViewById(R.id.btn_enter);
            enterLayout = (FrameLayout) view.findViewById(R.id.lay_enter);
            errorLayout = (LinearLayout) view.findViewById(R.id.lay_error);
            errorText = (FontTextView)view.findViewById(R.id.lbl_error_text);
            refreshButton = (Button)view.findViewById(R.id.btn_refresh);
            versionText = (FontTextView)view.findViewById(R.id.lbl_version);
            // The version label is set to a fixed string rather than read from the package.
            versionText.setText("3.3");
        }
        return view;
    }

    /**
     * Detaches listeners so that no click is handled while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {
        enterButton.setOnClickListener(null);
        refreshButton.setOnClickListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        enterButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rxLoader = RxLoader.get(this);
        settingsSubscriber = new SettingsSubscriber();
    }

    /**
     * Second loader step. It gates entry on the user's age and, when that check passes, starts the
     * settings download.
     */
    private class CurrentUserHandler extends GetCurrentUserCallback {

        @Override
        public void onSessionExpired() {
            refreshToken();
        }

        public CurrentUserHandler(Context ctx, LoaderManager loaderManager) {
            super(ctx, loaderManager);
        }

        /**
         * A null response returns without touching the UI. With MIN_AGE 16, age 15 is rejected,
         * and 16 proceeds to the settings download.
         */
        @Override
        public void onSuccess(CurrentUserResponse response) {
            if (response == null) return;
            super.onSuccess(response);
            setLayersVisible(false);
            if (response.getAge() < MIN_AGE) {
                showToast(R.string.age_error_message);
                // Clearing the tokens and settings means the next launch finds no token and shows
                // the enter button again.
                AppDelegate.okSdk.clearTokens(getActivity());
                SettingsProvider.clear();
                showLayout(true);
                enterButton.setEnabled(true);
            } else {
                // rxLoader.async and lifecycle tie the download to this fragment, and its result
                // goes to settingsSubscriber.
                RepositoryProvider.provideSettingsRepository().downloadSettings()
                        .compose(rxLoader.async())
                        .lift(rxLoader.lifecycle())
                        .subscribe(settingsSubscriber);

            }
        }

        @Override
        public void onError(CurrentUserResponse response) {
            FlurryUtils.logError(getActivity(), response.getErrorMessage());
            setErrorText(response.getErrorMessage());
            setLayersVisible(true);
        }
    }

    /**
     * The web-view flag saved by StartModerationHandler takes priority. Otherwise users who have
     * not viewed the rules go to RulesActivity first. The login activity is finished, so back does
     * not return here.
     */
    public final void navigateNext() {
        Class<?> nextActivity;
        if(SettingsProvider.provide().webView().get()){
            nextActivity = MainWebViewActivity.class;
        }
        else{
            if(SettingsProvider.provide().rulesViewed().get()){
                nextActivity = MainActivity.class;
            }
            else{
                nextActivity = RulesActivity.class;
            }
        }

        new ActivityBuilder().setContext(getActivity())
                .setClass(nextActivity)
                .setFinishCallerActivity()
                .startActivity();
    }

    private class SettingsSubscriber implements Observer<SettingsResponse> {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // Hides the enter button, so the error layout is the only way forward after a settings
            // failure.
            enterButton.setVisibility(View.GONE);
            setErrorText(getActivity().getString(R.string.error_network));
            setLayersVisible(true);
        }

        /**
         * Navigates only when accessConfirmed is already true. Otherwise it just records
         * settingsReceived.
         */
        @Override
        public void onNext(SettingsResponse settingsResponse) {
            if(accessConfirmed){
                navigateNext();
            }
            else{
                settingsReceived = true;
            }
        }
    }

    /**
     * First loader step. It records whether the server enabled the web-view feature, then hands
     * off to the current-user step.
     */
    private class StartModerationHandler extends StartModerationCallback {

        @Override
        public void onSessionExpired() {
            refreshToken();
        }

        public StartModerationHandler(Context ctx, LoaderManager loaderManager) {
            super(ctx, loaderManager);
        }

        @Override
        public void onSuccess(StartModerationResponse response) {
            // Null-safe at each level. A missing response, status or feature map, or a "web_view"
            // entry that is absent or not TRUE, all give false.
            boolean webView = response!= null && response.getModeratorStatus() != null
                    && response.getModeratorStatus().featuresEnabled != null
                    && Boolean.TRUE.equals(response.getModeratorStatus().featuresEnabled.get("web_view"));
            SettingsProvider.provide().webView().set(webView);
            getLoaderManager().restartLoader(R.id.loader_get_current_user, null, currentUserHandler);
        }

        @Override
        public void onError(StartModerationResponse response) {
            FlurryUtils.logError(getActivity(), response.getErrorMessage());
            setErrorText(response.getErrorMessage());
            setLayersVisible(true);
        }
    }
}
