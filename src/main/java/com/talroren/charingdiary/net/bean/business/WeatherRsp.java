/*
 * The answer to a weather query: the weather text for the city, plus ret.
 */
package com.talroren.charingdiary.net.bean.business;

import com.talroren.charingdiary.net.bean.BaseRsp;

public class WeatherRsp extends BaseRsp {
    private String weather;

    public String getWeather() {
        return weather;
    }
}
