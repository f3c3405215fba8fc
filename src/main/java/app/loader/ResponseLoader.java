/*
 * Android Loader that runs a subclass-built Observable on an IO thread and delivers its response
 * on the main thread. onStartLoading hands back the cached result or starts a load. onForceLoad
 * turns a session-expired error code into an error. The inner subscriber either caches and
 * delivers a good response, or builds an error response from createErrorResponse with a code and
 * message chosen by exception type.
 */
package app.loader;

import android.content.Context;
import android.content.Loader;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import ru.ok.moderator.R;
import ru.ok.moderator.data.response.BaseResponse;
import ru.ok.moderator.data.response.SessionExpiredException;

public abstract class ResponseLoader<T extends BaseResponse> extends Loader<T> {
    public Context context;
    /**
     * Only onNext sets this, so error responses are never cached and the next start loads again.
     */
    public T result;
    public ResponseSubscriber subscriber;

    public ResponseLoader(final Context context) {
        super(context);
        this.context = context;
        subscriber = new ResponseSubscriber();
    }

    @Override
    public void onForceLoad() {
        super.onForceLoad();
        // Subscribing on the IO scheduler and observing on the main thread means deliverResult is
        // called on the main thread, as Loader expects.
        createObservable()
                .flatMap(response -> {
                    // 102: the session has expired
                    if (response.getErrorCode() == BaseResponse.PARAM_SESSION_EXPIRED) {
                        //noinspection unchecked
                        return Observable.error(new SessionExpiredException());
                    } else {
                        return Observable.just(response);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void onStartLoading() {
        if (result == null) {
            forceLoad();
        } else {
            deliverResult(result);
        }
    }

    public abstract Observable<T> createObservable();
    public abstract T createErrorResponse();

    private class ResponseSubscriber implements Observer<T> {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(final Throwable e) {
            T response = createErrorResponse();
            int errorCode;
            int messageId;
            // Session expiry keeps its own error code but reuses the network message string.
            if (e instanceof SessionExpiredException) {
                errorCode = BaseResponse.PARAM_SESSION_EXPIRED;
                messageId = R.string.error_network;
            } else if (e instanceof InterruptedIOException
                    || e instanceof UnknownHostException
                    || e instanceof ConnectException
                    || e instanceof SSLException) {
                // Timeouts, unresolved hosts, refused connections and TLS failures count as
                // network errors; any other exception is unknown.
                errorCode = BaseResponse.NETWORK_ERROR;
                messageId = R.string.error_network;
            } else {
                errorCode = BaseResponse.UNKNOWN_ERROR;
                messageId = R.string.error_unknown;
            }
            response.setError(errorCode, context.getString(messageId));
            deliverResult(response);
        }

        @Override
        public void onNext(final T response) {
            result = response;
            deliverResult(response);
        }
    }
}
