package com.baidu.location;

/**
 * Plain stand-in for the Baidu location SDK's nearby place.
 */
public class Poi {
    private final String name;

    public Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
