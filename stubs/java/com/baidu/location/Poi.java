package com.baidu.location;

/**
 * Stand-in for the location SDK (not served): a named place near the position.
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
