/*
 * Android Application subclass that sets up process-wide state once in onCreate and exposes it
 * through static fields. onCreate stores the instance, creates the Odnoklassniki SDK, loads the
 * stored access token and configures RepositoryProvider with it if one exists, and registers an
 * AuthListener. After a login attempt, AuthListener saves the new token, rebuilds the repository
 * setup and posts an AuthEvent on the Otto bus. The same onCreate also fills the static fonts map
 * from assets and initialises the image cache.
 */
package ru.ok.moderator;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import ru.ok.moderator.api.RepositoryProvider;
import ru.ok.moderator.app.History;
import ru.ok.moderator.app.Lifecycler;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.data.AuthStatus;
import ru.ok.moderator.event.AuthEvent;
import ru.ok.moderator.images.Images;
import ru.ok.moderator.sdk.Odnoklassniki;
import ru.ok.moderator.sdk.OkTokenRequestListener;
import ru.ok.moderator.utils.Fonts;
import ru.ok.moderator.utils.Shared;
import ru.ok.moderator.utils.TokenStore;

public class AppDelegate extends Application {

    /**
     * Assigned in onCreate, so it is null until the Application has been created.
     */
    public static AppDelegate appContext;

    public static final String AUCTION_RESERVED_SCORES = "AUCTION_RESERVED_SCORES";
    public static final String AUCTION_FREE_SCORES = "AUCTION_FREE_SCORES";

    public History history;

    /**
     * Filled once per process in onCreate, keyed by the names Fonts.list returns; a name that
     * appears twice keeps the last Typeface.
     */
    public static final Map<String, Typeface> fonts = new HashMap<>();

    /**
     * Both are assigned in onCreate and read by activities through the static getters or directly.
     */
    public static Odnoklassniki okSdk;
    public static OkTokenRequestListener authListener;

    public static OkTokenRequestListener getAuthListener() {
        return authListener;
    }

    public static Odnoklassniki getOkInstance() {
        return okSdk;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        history = new History();

        Lifecycler.attachToApp(this);
        FlurryAgent.init(this, getString(R.string.flurry_api_key));

        // The SDK instance must exist before setTokenRequestListener is called on it further down.
        okSdk = Odnoklassniki.createInstance(getApplicationContext(), getString(R.string.app_id), getString(R.string.app_secret_key), getString(R.string.app_public_key));
        final String savedToken = TokenStore.getStoredAccessToken(this);

        Shared.baseUrl = getString(R.string.api_url_prod);

        // With no stored token the repository stays unconfigured until AuthListener.onSuccess
        // supplies one.
        if (savedToken != null) {
            RepositoryProvider.setup(savedToken, getString(R.string.app_secret_key), getString(R.string.app_public_key));
        }
        // One listener per process; it holds the Application context, so it does not keep any
        // activity alive.
        authListener = new AuthListener(this);
        okSdk.setTokenRequestListener(authListener);

        final AssetManager assets = getAssets();
        for (String customFont : Fonts.list(assets)) {
            fonts.put(customFont, Fonts.get(assets, customFont));
        }

        // The image cache is cleared on every process start, right after init.
        Images.init();
        Images.clearCache();
    }

    public static AppDelegate getAppContext() {
        return appContext;
    }

    public static Map<String, Typeface> getFonts() {
        return fonts;
    }

    public History getHistory() {
        return history;
    }

    /**
     * Turns each SDK login outcome into an AuthEvent with the matching AuthStatus, so subscribers
     * on the bus need no SDK reference.
     */
    private static class AuthListener implements OkTokenRequestListener {

        public Context context;

        public AuthListener(final Context context) {
            this.context = context;
        }

        @Override
        public void onSuccess(final String token) {
            // The token is stored before the repository is set up and before the SUCCESS event is
            // posted, so subscribers that react to the event see the new token.
            SettingsProvider.provide().accessToken().set(token);
            RepositoryProvider.setup(token, context.getString(R.string.app_secret_key), context.getString(R.string.app_public_key));
            Otto.BUS.post(new AuthEvent(AuthStatus.SUCCESS));
        }

        @Override
        public void onCancel() {
            Otto.BUS.post(new AuthEvent(AuthStatus.CANCELLED));
        }

        @Override
        public void onError() {
            Otto.BUS.post(new AuthEvent(AuthStatus.ERROR));
        }
    }
}
