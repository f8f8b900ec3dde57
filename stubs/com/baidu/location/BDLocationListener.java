// Stand-in for Baidu location's com.baidu.location.BDLocationListener (not served here): told
// each location fix a LocationClient makes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
