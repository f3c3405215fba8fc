// Stand-in for the sign-in SDK's facade (ru.ok.moderator.sdk), which the first commit lacks: a plain
// sign-in service that gets its tokens from the token endpoint of the API stand-in (stubs/server),
// keeps them in TokenStore and reports through the OkTokenRequestListener on the main thread.
package ru.ok.moderator.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ru.ok.moderator.utils.Shared;
import ru.ok.moderator.utils.TokenConverter;
import ru.ok.moderator.utils.TokenStore;

public class Odnoklassniki {

    private static Odnoklassniki instance;

    private final Context context;
    private final String appId;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkTokenRequestListener tokenRequestListener;

    private Odnoklassniki(final Context context, final String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    public static Odnoklassniki createInstance(final Context context, final String appId, final String appSecret,
            final String appKey) {
        instance = new Odnoklassniki(context, appId);
        return instance;
    }

    public void setTokenRequestListener(final OkTokenRequestListener listener) {
        tokenRequestListener = listener;
    }

    /**
     * Null when no token is stored.
     */
    public String getCurrentAccessToken() {
        return TokenStore.getStoredAccessToken(context);
    }

    /**
     * This stub ignores activity, withWebView and scopes and shows no sign-in screen, unlike the
     * Odnoklassniki SDK, which starts its own OAuth sign-in activity; here it only POSTs a
     * password grant that carries client_id.
     */
    public void requestAuthorization(final Activity activity, final boolean withWebView, final String... scopes) {
        requestToken(new FormBody.Builder()
                .add("grant_type", "password")
                .add("client_id", appId)
                .build(), null);
    }

    /**
     * @throws IllegalArgumentException when no refresh token is stored
     */
    public void refreshToken(final Activity activity) {
        final String refreshToken = TokenStore.getStoredRefreshToken(context);
        if (TextUtils.isEmpty(refreshToken)) {
            throw new IllegalArgumentException("No refresh token stored");
        }
        requestToken(new FormBody.Builder()
                .add("grant_type", "refresh_token")
                .add("refresh_token", refreshToken)
                .add("client_id", appId)
                .build(), refreshToken);
    }

    public void clearTokens(final Context context) {
        TokenStore.removeStoredTokens(context);
    }

    /**
     * POSTs the form to the token endpoint on OkHttp's background thread. A reply without a new
     * refresh token keeps the one given.
     */
    private void requestToken(final FormBody form, final String refreshToken) {
        final Request request = new Request.Builder().url(Shared.baseUrl + "oauth/token").post(form).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(() -> tokenRequestListener.onError());
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                final String[] tokens = response.isSuccessful() ? new TokenConverter().convert(response.body()) : null;
                response.close();
                if (tokens == null || TextUtils.isEmpty(tokens[0])) {
                    mainHandler.post(() -> tokenRequestListener.onError());
                    return;
                }
                TokenStore.storeTokens(context, tokens[0], tokens[1] != null ? tokens[1] : refreshToken);
                mainHandler.post(() -> tokenRequestListener.onSuccess(tokens[0]));
            }
        });
    }
}
