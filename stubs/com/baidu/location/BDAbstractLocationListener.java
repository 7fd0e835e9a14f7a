/* Stand-in for the Baidu location SDK (not served): receives each fix of a LocationClient. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
