package com.baidu.location;

/**
 * Plain stand-in for the Baidu location SDK's nearby place (minified name): c() is its name.
 */
public class i {
    private final String name;

    public i(String name) {
        this.name = name;
    }

    public String c() {
        return name;
    }
}
