/*
 * Stand-in for the JPush SDK (cn.jpush.android.api), which no registry serves. It connects to no
 * push service: it keeps the stopped flag and the alias in the app's SharedPreferences "jpush"
 * and reports every alias it is given as set (code 0). It names the broadcast (action and extras below)
 * that the SDK sends, with the permission <package>.permission.JPUSH_MESSAGE, for each message; here
 * nothing sends it.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/** Push switch and alias, kept locally. */
public class JPushInterface {

	/** Broadcast of a custom message; its extras are the ones below. */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	/** The message's extras as a JSON object. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	/** Nothing to start: there is no push connection. */
	public static void init(Context context) {
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).apply();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).apply();
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean("stopped", false);
	}

	/** Stores the alias and reports success to the callback. */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		prefs(context).edit().putString("alias", alias).apply();
		if (callback != null)
			callback.gotResult(0, alias, null);
	}

	/** Nothing to report: there are no usage statistics. */
	public static void onPause(Activity activity) {
	}
}
