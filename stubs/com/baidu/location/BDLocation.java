// Stand-in for Baidu location's com.baidu.location.BDLocation (not served here): one location fix
// (see LocationClient for where it comes from). Address fields are null unless the client's option
// asks for the address.
package com.baidu.location;

public class BDLocation {
    /** A fix made through the network. */
    public static final int TypeNetWorkLocation = 161;
    /** The location server failed; the fix holds no position. */
    public static final int TypeServerError = 167;

    int locType;
    String time;
    double latitude;
    double longitude;
    String countryCode;
    String country;
    String cityCode;
    String city;
    String district;
    String street;
    String address;

    public int getLocType() {
        return locType;
    }

    /** When the fix was made, "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountry() {
        return country;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    /** The whole address: country, city, district and street. */
    public String getAddress() {
        return address;
    }
}
