package com.baidu.location;

/**
 * Plain stand-in for the Baidu location SDK's location (minified name): d is the address, city the
 * city it lies in.
 */
public class a_2 {
    public String d;
    public String city;

    public a_2(String address, String city) {
        this.d = address;
        this.city = city;
    }
}
