/*
 * Stand-in for the JPush SDK (cn.jpush.android.api), which no registry serves: the callback that
 * JPushInterface.setAlias reports its result to.
 */
package cn.jpush.android.api;

import java.util.Set;

/** Result of setting an alias/tags: responseCode 0 means success. */
public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
