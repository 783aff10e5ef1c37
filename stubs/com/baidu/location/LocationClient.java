package com.baidu.location;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the Baidu location SDK's client (no device location here). It reports the
 * place that the settings give, as system properties: location.address, location.city and
 * location.pois (nearby places, separated by '|'); with no address set it reports no location.
 */
public class LocationClient {

    public interface Listener {
        void onReceiveLocation(BDLocation location, List<Poi> pois);
    }

    /**
     * Unlike Baidu's LocationClient, which reports to listeners registered before start(), this
     * stub takes the listener with each request and answers it once on the main looper.
     */
    public void requestLocation(final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String address = System.getProperty("location.address");
                List<Poi> pois = new ArrayList<>();
                if (address == null) {
                    listener.onReceiveLocation(null, pois);
                    return;
                }
                for (String name : System.getProperty("location.pois", "").split("\\|")) {
                    if (!name.isEmpty()) {
                        pois.add(new Poi(name));
                    }
                }
                listener.onReceiveLocation(new BDLocation(address, System.getProperty("location.city", "")), pois);
            }
        });
    }
}
