package com.baidu.location;

/**
 * Stand-in for the location SDK (not served): hears reported positions.
 */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
