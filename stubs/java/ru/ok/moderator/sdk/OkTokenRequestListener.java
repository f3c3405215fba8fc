// Stand-in for the sign-in SDK's token listener (ru.ok.moderator.sdk), which the first commit lacks:
// receives the result of Odnoklassniki.requestAuthorization and refreshToken on the main thread.
package ru.ok.moderator.sdk;

public interface OkTokenRequestListener {

    void onSuccess(String accessToken);

    void onCancel();

    void onError();
}
