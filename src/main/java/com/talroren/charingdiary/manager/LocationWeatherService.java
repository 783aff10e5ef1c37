/*
 * Gets the device's position from the location SDK and then the weather for its city from the
 * diary server. A lazy singleton owns one LocationClient; requestLocation forwards each fix to the
 * caller, and requestWeather chains a location request into the weather call, reporting on the
 * main thread and turning every failure into false with an empty string.
 */
package com.talroren.charingdiary.manager;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.Poi;
import com.talroren.charingdiary.net.ApiClient;
import com.talroren.charingdiary.net.bean.business.WeatherRsp;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The device's place, from the location SDK, and the weather of its city, from the diary server.
 */
public class LocationWeatherService {
    private static LocationWeatherService instance;

    /**
     * One client shared by every request made through the singleton.
     */
    private final LocationClient locationClient = new LocationClient();

    public static synchronized LocationWeatherService getInstance() {
        if (instance == null) {
            instance = new LocationWeatherService();
        }
        return instance;
    }

    /**
     * Passes the fix and the nearby points straight through, including a null location.
     */
    public void requestLocation(final LocationCallback callback) {
        locationClient.requestLocation(new LocationClient.Listener() {
            @Override
            public void onReceiveLocation(BDLocation location, List<Poi> pois) {
                callback.onLocation(location, pois);
            }
        });
    }

    /**
     * Locates the device, then asks the server for the weather of its city. Without a place or an
     * answer the callback gets false and an empty text.
     */
    public void requestWeather(final WeatherCallback callback) {
        requestLocation(new LocationCallback() {
            @Override
            public void onLocation(BDLocation location, List<Poi> pois) {
                // Without a fix there is no city to ask about, so the callback fails at once with
                // no network call.
                if (location == null) {
                    callback.onWeather(false, "");
                    return;
                }
                // The call runs on the io scheduler and answers on the main thread, so the
                // callback may touch views.
                ApiClient.getInstance().getApiService().getWeather(location.getCity())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<WeatherRsp>() {
                            @Override
                            public void call(WeatherRsp rsp) {
                                // A refused answer gives false and an empty string, never the
                                // server's text; e.g. a ret code of 1 yields (false, "").
                                boolean success = rsp.isOk();
                                callback.onWeather(success, success ? rsp.getWeather() : "");
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Network and parse errors are logged and then reported the same
                                // way as a refusal.
                                Timber.e("weather failed: %s", throwable.getMessage());
                                callback.onWeather(false, "");
                            }
                        });
            }
        });
    }

    public interface LocationCallback {
        void onLocation(BDLocation location, List<Poi> pois);
    }

    public interface WeatherCallback {
        void onWeather(boolean success, String weather);
    }
}
