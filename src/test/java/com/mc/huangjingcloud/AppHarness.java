package com.mc.huangjingcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mc.util.AppDef;
import com.school.communication.Queue.SendQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the job tests share: the replacement servers, waiting on the main looper, following started activities. */
public final class AppHarness {

    private AppHarness() {
    }

    private static Object application;

    /**
     * Starts the servers of stubs/ once, outside Robolectric's sandbox, unless they already run. For each test's
     * application the app's shared Volley queues are made anew: a reply still pending when the last test ended went
     * with its main looper, and the old queue would hold back every later request for the same address.
     */
    public static void servers() {
        if (application != org.robolectric.RuntimeEnvironment.getApplication()) {
            application = org.robolectric.RuntimeEnvironment.getApplication();
            noRequestQueue(com.mc.httputils.HttpRequest.class, "sQueue");
            noRequestQueue(com.school.communication.Utils.ImageUtils.class, "sRequestQueue");
        }
        try {
            ClassLoader system = ClassLoader.getSystemClassLoader();
            system.loadClass("stubserver.Servers").getMethod("ensure").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True while a request waits at the HTTP server for its store, which the caller holds. */
    public static boolean requestWaiting() {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("stub-http") && t.getState() == Thread.State.BLOCKED) return true;
        return false;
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
        Object store = store();
        synchronized (store) {
            return (String) ((Map<?, ?>) field(store, "smsCodes")).get(mobile);
        }
    }

    /**
     * Logs in on LoginActivity as SelectLoginActivity opens it for the login type: asks for an SMS code,
     * types it, and returns the activity the login opens (MainPeopleCloudActivity or MainGovernmentTabActivity).
     */
    public static Activity login(int type, String phone, String password) {
        LoginActivity login = loginScreen(type);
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

    /** LoginActivity as SelectLoginActivity opens it for a login type. */
    public static LoginActivity loginScreen(int type) {
        servers();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("curLoginType", type);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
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

    /** Waits until the latest toast says this; on a time-out says which toast was shown last. */
    public static void waitToast(String text) {
        try {
            waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("expected toast " + text + ", last " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Runs what is due on the main looper in the next 50 ms (frames included). */
    public static void idle() {
        idle(50);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity that {@code from} started last, created and resumed as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return started(from, type).get();
    }

    /**
     * The activity that {@code from} started last, created and resumed, with its controller (for pause and resume);
     * its Intent passed through a Parcel as the system passes it, so no extra is shared with the sender.
     */
    public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        Intent sent = shadowOf(from).getNextStartedActivity();
        if (sent == null || !type.getName().equals(sent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + sent);
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Hands what a finished child screen set as its result to the screen that started it for a result. */
    public static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The camera app's part: the capture Intent {@code from} started last gets a small PNG at its EXTRA_OUTPUT and RESULT_OK. */
    public static void shoot(Activity from) {
        Intent camera = shadowOf(from).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(from).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Follows the crop screen {@code from} started for a result, crops and hands its answer back; the crop screen. */
    public static <T extends Activity> T crop(Activity from, Class<T> type) {
        Intent request = shadowOf(from).peekNextStartedActivity();
        T crop = next(from, type);
        crop.findViewById(R.id.crop_btn).performClick();
        waitUntil(crop::isFinishing);
        shadowOf(from).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return crop;
    }

    /** A small PNG in this file, as the camera or the album leaves a picture. */
    public static File png(File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** A device with its SD card mounted and the media provider of {@link Media}. */
    public static void media() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /**
     * The device's media provider, as far as the app needs it: the platform asks it about a file Uri handed to the
     * camera (it keeps the file), and the album's answer is looked up in it (the file of {@link #picked}).
     */
    public static class Media extends ContentProvider {
        static String picked;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cur = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cur.addRow(new Object[] {picked});
            return cur;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Runs the steps while the HTTP server can't be reached (its requests go to a proxy on a closed port). */
    public static void unreachable(Runnable steps) {
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(uri.getScheme().startsWith("http") ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            steps.run();
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    /**
     * For the chat tests (all tests share one JVM): the send queue singleton made anew for this test's application,
     * and after the test the chat server left without its connection, as the app's exit does.
     */
    public static TestRule chatSession() {
        return new ExternalResource() {
            @Override
            protected void before() {
                noSendQueue();
                MainApp.theApp.sendQueue = SendQueue.getInstance(MainApp.theApp);
            }

            @Override
            protected void after() {
                if (MainApp.theApp.socketClient != null) MainApp.theApp.socketClient.SocketClose();
                noSendQueue();
            }
        };
    }

    /** The government home after 王芳's login, on its chat tab. */
    public static Activity chatTab() {
        Activity home = login(2, "13900000001", "manager123");
        home.findViewById(R.id.tab_rb_4).performClick();
        idle();
        return home;
    }

    /** Taps a row of a group chat's menu (更多); as on a device, the chat's text field has the focus (Robolectric reports only the focus it is given). */
    public static void chatMenu(Activity chat, int row) {
        View input = chat.findViewById(R.id.chat_txt_input);
        input.requestFocus();
        shadowOf(chat).setCurrentFocus(input);
        chat.findViewById(R.id.main_img).performClick();
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        android.widget.ListView list = popup.getContentView().findViewById(R.id.popup_list);
        list.getAdapter().getView(row, null, list).findViewById(R.id.item_msg).performClick();
    }

    private static void noRequestQueue(Class<?> owner, String name) {
        try {
            java.lang.reflect.Field queue = declared(owner, name);
            if (queue.get(null) != null) ((com.android.volley.RequestQueue) queue.get(null)).stop();
            queue.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void noSendQueue() {
        try {
            java.lang.reflect.Field instance = SendQueue.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The content view of the popup window shown last. */
    public static View popup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text of a view in a list row as its adapter draws it. */
    public static String rowText(android.widget.ListView lv, int position, int id) {
        return text(lv.getAdapter().getView(position, null, lv), id);
    }

    /** A view and all views under it. */
    public static List<View> all(View root) {
        List<View> l = new ArrayList<>();
        l.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                l.addAll(all(((ViewGroup) root).getChildAt(i)));
        return l;
    }

    /** The texts of the TextViews under a view, one a line. */
    public static String texts(View root) {
        StringBuilder s = new StringBuilder();
        for (View v : all(root))
            if (v instanceof TextView) s.append(((TextView) v).getText()).append('\n');
        return s.toString();
    }

    /** The first view of a type under a view (itself included), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type) {
        for (View v : all(root))
            if (type.isInstance(v)) return (T) v;
        return null;
    }

    /** A GET request to the HTTP server, as the app or another device makes it; the answer's text. */
    public static String get(String path) {
        servers();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppDef.HTTP_URL + path).openConnection();
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                return in.useDelimiter("\\A").next();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A GET request to the HTTP server; its JSON answer. */
    public static JSONObject call(String path) {
        try {
            return new JSONObject(get(path));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    public static String enc(String s) {
        try {
            return URLEncoder.encode(s, "utf-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** A mobile number no account has (it passes the app's mobile check). */
    public static String newPhone() {
        return String.format("15%09d", System.nanoTime() % 1000000000L);
    }

    /** Registers a new citizen with this phone on the server as RegisterActivity does; its id. */
    public static int register(String phone, String password) {
        get("/login/sendSmsCode?mobile=" + phone);
        JSONObject o = call("/regist/personalRegister?phone=" + phone + "&pwd=" + password + "&code=" + smsCode(phone));
        try {
            assertEquals(0, o.getInt("result"));
            return o.getInt("id");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** A field of an object (of the store, one of its records, or a view), private ones included. */
    public static Object field(Object o, String name) {
        try {
            return declared(o.getClass(), name).get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(Object o, String name, Object value) {
        try {
            declared(o.getClass(), name).set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static java.lang.reflect.Field declared(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass())
            for (java.lang.reflect.Field f : c.getDeclaredFields())
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
        throw new NoSuchFieldException(name);
    }

    /** Calls a method of the store by its name. */
    public static Object invoke(String method, Object... args) {
        servers();
        Object store = store();
        for (java.lang.reflect.Method m : store.getClass().getMethods())
            if (m.getName().equals(method) && m.getParameterCount() == args.length)
                try {
                    return m.invoke(store, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
        throw new IllegalArgumentException(method);
    }

    /** A new record of the store (a nested class of stubserver.Store) with a new id and the given fields (name, value, ...). */
    public static Object make(String kind, Object... fields) {
        try {
            Object o = store().getClass().getClassLoader().loadClass("stubserver.Store$" + kind).getConstructor().newInstance();
            set(o, "id", invoke("nextId"));
            for (int i = 0; i < fields.length; i += 2)
                set(o, (String) fields[i], fields[i + 1]);
            return o;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a record to a list of the store; the record. */
    @SuppressWarnings("unchecked")
    public static Object add(String list, Object record) {
        Object store = store();
        synchronized (store) {
            ((List<Object>) field(store, list)).add(record);
        }
        return record;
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
