/*
 * Holds the shared Retrofit instance and the two repository singletons in static fields. setup
 * must run before either provide method, because each provide method creates its repository from
 * the current retrofit. setup builds an OkHttp client that signs each request and has 15-second
 * connect, write and read timeouts. It then builds Retrofit on that client with two converters and
 * the RxJava call adapter. Calling setup again keeps the repository objects that already exist and
 * only gives them services from the new Retrofit, so references already handed out stay valid.
 */
package ru.ok.moderator.api;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import java.util.concurrent.TimeUnit;

import ru.ok.moderator.api.repository.MainRepository;
import ru.ok.moderator.api.repository.SettingsRepository;
import ru.ok.moderator.api.service.OdnoklassnikiService;
import ru.ok.moderator.api.service.SettingsService;
import ru.ok.moderator.utils.SettingsConverterFactory;
import ru.ok.moderator.utils.Shared;

public final class RepositoryProvider {

    public static Retrofit retrofit;
    public static MainRepository mainRepository;
    public static SettingsRepository settingsRepository;

    public static void setup(String accessToken, String secretKey, String applicationKey) {
        AccessTokenInterceptor interceptor = new AccessTokenInterceptor(secretKey, applicationKey, accessToken);

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // Added as an application interceptor, so signing runs on the request as built from the
        // service method.
        okHttpClientBuilder.interceptors().add(interceptor);
        okHttpClientBuilder.connectTimeout(15L, TimeUnit.SECONDS);
        okHttpClientBuilder.writeTimeout(15L, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(15L, TimeUnit.SECONDS);

        OkHttpClient client = okHttpClientBuilder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(Shared.baseUrl);
        // Retrofit tries converter factories in the order they are added, so
        // SettingsConverterFactory is asked first and SimpleXml handles the types it declines.
        retrofitBuilder.addConverterFactory(new SettingsConverterFactory());
        retrofitBuilder.addConverterFactory(SimpleXmlConverterFactory.create());
        retrofitBuilder.client(client);
        retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());

        retrofit = retrofitBuilder.build();

        // A repository created by an earlier setup would otherwise keep the service bound to the
        // old token and keys.
        if (mainRepository != null) {
            mainRepository.setApi(retrofit.create(OdnoklassnikiService.class));
        }

        if (settingsRepository != null) {
            settingsRepository.setSettingsService(retrofit.create(SettingsService.class));
        }
    }

    public static MainRepository provideMainRepository() {
        // retrofit is null until setup has run, and create would then throw a
        // NullPointerException.
        if (mainRepository == null) {
            mainRepository = new MainRepository(retrofit.create(OdnoklassnikiService.class));
        }
        return mainRepository;
    }

    public static SettingsRepository provideSettingsRepository() {
        if (settingsRepository == null) {
            settingsRepository = new SettingsRepository(retrofit.create(SettingsService.class));
        }
        return settingsRepository;
    }
}
