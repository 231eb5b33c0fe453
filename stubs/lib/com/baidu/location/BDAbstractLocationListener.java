/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served here).
 * Receives location fixes from a LocationClient (on the main thread).
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
