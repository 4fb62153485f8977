/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: the listener
 * LocationClient hands each fix to.
 */
package com.baidu.location;

/** Receives position fixes on the main thread. */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
