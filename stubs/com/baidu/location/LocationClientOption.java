// Stand-in for Baidu location's com.baidu.location.LocationClientOption (not served here): how a
// LocationClient reports.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan = 0;
    boolean needAddress = false;

    /** Milliseconds between fixes; below 1000 the client makes a single fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** Whether fixes carry the address (country, city, district, street). */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
