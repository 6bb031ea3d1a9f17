/* Stand-in for the Baidu location listener. Not the library's code. */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
