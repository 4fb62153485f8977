package com.mc.huangjingcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** What the job tests share: the replacement servers, waiting on the main looper, following started activities. */
public final class AppHarness {

    private AppHarness() {
    }

    /** Starts the servers of stubs/ once, outside Robolectric's sandbox, unless they already run. */
    public static void servers() {
        try {
            ClassLoader system = ClassLoader.getSystemClassLoader();
            system.loadClass("stubserver.Servers").getMethod("ensure").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The servers' store (in the JVM's own class loader), for what only the server knows, e.g. an SMS code. */
    public static Object store() {
        try {
            Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.Servers").getMethod("store").invoke(null);
            if (store == null) throw new IllegalStateException("the servers on this machine belong to another process");
            return store;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The SMS code the server last issued for a mobile number (it can't send SMS). */
    public static String smsCode(String mobile) {
        try {
            Object store = store();
            java.lang.reflect.Field codes = store.getClass().getDeclaredField("smsCodes");
            codes.setAccessible(true);
            synchronized (store) {
                return (String) ((java.util.Map<?, ?>) codes.get(store)).get(mobile);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs in on LoginActivity as SelectLoginActivity opens it for the login type: asks for an SMS code,
     * types it, and returns the activity the login opens (MainPeopleCloudActivity or MainGovernmentTabActivity).
     */
    public static Activity login(int type, String phone, String password) {
        servers();
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("curLoginType", type);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.et_account)).setText(phone);
        ((android.widget.EditText) login.findViewById(R.id.et_password)).setText(password);
        String old = smsCode(phone);
        login.findViewById(R.id.tv_getmsg2).performClick();
        waitUntil(() -> smsCode(phone) != null && !smsCode(phone).equals(old));
        ((android.widget.EditText) login.findViewById(R.id.phone_password)).setText(smsCode(phone));
        login.findViewById(R.id.bt_login).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Class<? extends Activity> home = type == 2 ? MainGovernmentTabActivity.class : MainPeopleCloudActivity.class;
        return next(login, home);
    }

    /** Runs the main looper (and real time, for network answers) until the condition holds, at most 15 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity that {@code from} started last, created and resumed as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The view tree of an activity, one view a line, for the start command. */
    public static String tree(View view, String indent) {
        StringBuilder s = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) s.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        if (view instanceof android.widget.TextView) s.append(" \"").append(((android.widget.TextView) view).getText()).append('"');
        s.append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                s.append(tree(((ViewGroup) view).getChildAt(i), indent + "  "));
        return s.toString();
    }
}
