/*
 * Signs every outgoing request before it is sent. All query parameters of the request, plus
 * application_key, are put in a map sorted by name and joined as key=value pairs with no
 * separator. The MD5 of the access token followed by the secret key is appended, and the MD5 of
 * that string becomes sig. The URL is then rebuilt with application_key, sig and access_token, and
 * the call proceeds.
 */
package ru.ok.moderator.api;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import ru.ok.moderator.sdk.util.OkEncryptUtil;

public final class AccessTokenInterceptor implements Interceptor {

    public final String secretKey;
    public final String applicationKey;
    public final String accessToken;

    public AccessTokenInterceptor(String secretKey, String applicationKey, String accessToken) {
        this.secretKey = secretKey;
        this.applicationKey = applicationKey;
        this.accessToken = accessToken;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl requestUrl = request.url();

        // Parameters sorted by name, as the signature requires
        Map<String, String> params = new TreeMap<>();
        for (String key : requestUrl.queryParameterNames()) {
            // For a repeated parameter name only the first value is kept, so duplicates contribute
            // one pair to the signature.
            params.put(key, requestUrl.queryParameter(key));
        }
        // This is put after the request's own parameters, so it overwrites any application_key the
        // request already carried.
        params.put("application_key", applicationKey);

        // sig = md5(key=value... + md5(access_token + secret_key))
        StringBuilder paramsStr = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            paramsStr.append(p.getKey()).append("=").append(p.getValue());
        }
        // The secret key enters only this hash and is not added to the URL.
        String forSig = paramsStr.toString() + OkEncryptUtil.toMD5(accessToken + secretKey);
        String sig = OkEncryptUtil.toMD5(forSig);

        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        // setQueryParameter replaces existing values, so the application_key sent matches the one
        // that was signed.
        urlBuilder.setQueryParameter("application_key", applicationKey);
        urlBuilder.setQueryParameter("sig", sig);
        urlBuilder.setQueryParameter("access_token", accessToken);

        return chain.proceed(request.newBuilder().url(urlBuilder.build()).build());
    }
}
