package com.baidu.location;

/**
 * Plain stand-in for the Baidu location SDK's location: the address, and the city it lies in.
 */
public class BDLocation {
    private final String addrStr;
    private final String city;

    public BDLocation(String addrStr, String city) {
        this.addrStr = addrStr;
        this.city = city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }
}
