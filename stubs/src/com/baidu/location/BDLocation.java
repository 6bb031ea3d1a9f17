/* Stand-in for the Baidu location result: the kind of fix and its city (null without one). Not the library's code. */
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final String city;

    public BDLocation(int locType, String city) {
        this.locType = locType;
        this.city = city;
    }

    /** TypeGpsLocation or TypeNetWorkLocation for a fix, TypeCriteriaException without one. */
    public int getLocType() {
        return locType;
    }

    /** The city of the fix, or null without one. */
    public String getCity() {
        return city;
    }
}
