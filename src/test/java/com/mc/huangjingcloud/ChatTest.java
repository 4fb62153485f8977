package com.mc.huangjingcloud;

import static com.mc.huangjingcloud.AppHarness.all;
import static com.mc.huangjingcloud.AppHarness.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.school.communication.Bean.MainMsgItemBean;
import com.school.communication.ChatActivity;
import com.school.communication.GroupDirectoryActivity;
import com.school.communication.ImageFilterActivity;
import com.school.communication.Impl.BaseImpl;
import com.school.communication.MasActivity;
import com.school.communication.Service.ChatService;
import com.school.communication.StandardImageXML;
import com.school.communication.Utils.HeartUtils;
import com.school.communication.client.SocketCheckThread;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Chat: the connection, incoming frames, the conversation list and the chat screen (the providers of notices and news: ChatGroupTest). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Rule
    public final TestRule chatSession = AppHarness.chatSession();

    /** The service's heartbeat (60) is answered (61); after the server drops the connection the next send reconnects and verifies again, so what was kept meanwhile arrives; stopping the service ends its heartbeat. */
    @Test
    public void heartbeatAnsweredAndReconnectVerifiesAgain() throws Exception {
        Activity home = AppHarness.login(2, "13900000001", "manager123");
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<ChatService> service = Robolectric.buildService(ChatService.class, shadowOf(app).getNextStartedService()).create();
        AppHarness.waitUntil(() -> HeartUtils.getRecvTime(app) != 0);
        // a device lists the app's own task, which the connection alert (GAlterDialog) reads
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = home.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        dropConnection(2001);
        AppHarness.waitUntil(() -> !MainApp.theApp.socketClient.SocketCheckConnect());
        String text = "断线时的消息" + System.nanoTime();
        try (Peer peer = newPeer()) {
            peer.chat(2001, text);
            home.findViewById(R.id.tab_rb_4).performClick(); // the chat tab sends its request (64) on the lost connection
            AppHarness.waitUntil(() -> texts(home.findViewById(R.id.msg_list)).contains(text));
        }
        assertEquals("连接超时，服务器未开启或IP错误！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_msg)).getText().toString());

        Thread heartbeat = checkThread();
        service.destroy(); // as the tab screen stops it on exit
        AppHarness.waitUntil(() -> !heartbeat.isAlive());
    }

    /** Losing the network shows the list's banner, closes the chat connection and sends the user back to the login choice. */
    @Test
    public void networkLossShowsBannerAndLogsOut() {
        Activity home = AppHarness.chatTab();
        View banner = home.findViewById(R.id.net_tips);
        assertEquals(View.GONE, banner.getVisibility());
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNull(MainApp.theApp.socketClient);
        assertEquals("已断网请从新登陆！", ShadowToast.getTextOfLatestToast());
        assertEquals(SelectLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    /** A message kept while the user was away arrives at login (21), a live one as sent (47), both stored unread under the sender; a friend request (17) gives its notification. */
    @Test
    public void offlineLiveAndFriendRequestReachTheReceiver() throws Exception {
        dropConnection(2001); // a session an earlier test left open
        try (Peer peer = newPeer()) {
            String away = "离线" + System.nanoTime(), live = "在线" + System.nanoTime();
            peer.chat(2001, away);
            AppHarness.login(2, "13900000001", "manager123");
            AppHarness.waitUntil(() -> conversation(peer.id) != null && conversation(peer.id).getUnRead() == 1);
            assertEquals(away, conversation(peer.id).getContent());
            peer.chat(2001, live);
            AppHarness.waitUntil(() -> conversation(peer.id).getUnRead() == 2);
            assertEquals(live, conversation(peer.id).getContent());
            assertEquals(peer.phone, conversation(peer.id).getName());

            peer.send(5, 16, peer.record(1, 2001, 1, 3, "加好友".getBytes(StandardCharsets.UTF_16LE)));
            NotificationManager nm = (NotificationManager) MainApp.theApp.getSystemService(Context.NOTIFICATION_SERVICE);
            AppHarness.waitUntil(() -> shadowOf(nm).getNotification(916916) != null);
            Notification n = shadowOf(nm).getNotification(916916);
            assertEquals(peer.phone + "请求添加您为好友！", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals(peer.id + "", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("ChatID"));
        }
    }

    /** A row per conversation with its unread count; tapping opens the chat and clears the count, the swiped-out delete removes it; "通讯录" shows the contacts tab. */
    @Test
    public void conversationList() throws Exception {
        Activity home = AppHarness.chatTab();
        ListView list = home.findViewById(R.id.msg_list);
        try (Peer peer = newPeer()) {
            String text = "会话" + System.nanoTime();
            peer.chat(2001, text);
            AppHarness.waitUntil(() -> texts(list).contains(text));
            View row = row(list, text);
            assertEquals(peer.phone, ((TextView) row.findViewById(R.id.msg_title)).getText().toString());
            assertEquals("1", ((TextView) row.findViewById(R.id.msg_new)).getText().toString());
            row.findViewById(R.id.front).performClick();
            Intent chat = shadowOf(home).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(peer.id + "", chat.getStringExtra("ChatID"));
            Robolectric.buildActivity(ChatActivity.class, chat).setup();
            idle();
            assertEquals(View.INVISIBLE, row(list, text).findViewById(R.id.msg_new).getVisibility());

            swipeLeft(list, row(list, text));
            assertTrue(row(list, text).findViewById(R.id.front).getTranslationX() < 0); // the delete button shows
            row(list, text).findViewById(R.id.msg_delete).performClick();
            idle();
            assertFalse(texts(list).contains(text));
        }
        home.findViewById(R.id.tv_right1).performClick();
        idle();
        assertTrue(((RadioButton) home.findViewById(R.id.tab_rb_2)).isChecked());
        assertEquals(1, ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    /** A received message shows in the chat; typed text with a face from the face pages is stored, shown with the face's picture and sent. */
    @Test
    public void chatSendsAndShowsTextWithFaces() throws Exception {
        try (Peer peer = newPeer()) {
            ChatActivity chat = openChat(peer, "你好" + System.nanoTime());
            ListView list = chat.findViewById(android.R.id.list);
            assertTrue(texts(list).contains("你好"));

            EditText input = chat.findViewById(R.id.chat_txt_input);
            input.setText("早上好");
            input.setSelection(3);
            chat.findViewById(R.id.pic_btn).performClick();
            idle();
            assertEquals(View.VISIBLE, chat.findViewById(R.id.face_view).getVisibility());
            GridView faces = facePage(chat);
            faces.performItemClick(faces.getChildAt(0), 0, 0); // [微笑]
            assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
            chat.findViewById(R.id.send_btn).performClick();
            assertEquals("", input.getText().toString());

            ByteBuffer got = le(peer.expect(5, 47));
            assertEquals(1, got.getInt(247));
            assertEquals("早上好[微笑]", new String(got.array(), 269, got.getInt(251), StandardCharsets.UTF_16LE));
            AppHarness.waitUntil(() -> texts(list).contains("早上好[微笑]"));
            TextView mine = row(list, "早上好[微笑]").findViewById(R.id.my_chat_txt);
            assertEquals(1, ((Spanned) mine.getText()).getSpans(0, mine.length(), ImageSpan.class).length);
        }
    }

    /** A picture from the album or the camera goes through the crop screen, is shown in the chat (tap: the big picture) and reaches the other user as the server's picture address. */
    @Test
    public void chatSendsPictureThroughCrop() throws Exception {
        try (Peer peer = newPeer()) {
            ChatActivity chat = openChat(peer, "发张图" + System.nanoTime());
            AppHarness.media();
            File picked = AppHarness.png(new File(Environment.getExternalStorageDirectory(), "picked.png"));
            chat.findViewById(R.id.func_btn).performClick();
            chat.findViewById(R.id.abm_btn).performClick();
            Intent album = shadowOf(chat).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, album.getAction());
            shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            assertEquals(picked.getPath(), AppHarness.next(chat, ImageFilterActivity.class).getIntent().getStringExtra("path"));

            chat.findViewById(R.id.cam_btn).performClick();
            AppHarness.shoot(chat);
            AppHarness.crop(chat, ImageFilterActivity.class);

            ByteBuffer got = le(peer.expect(5, 47));
            assertEquals(2, got.getInt(247));
            String url = new String(got.array(), 269, got.getInt(251), StandardCharsets.UTF_16LE);
            try (InputStream in = new URL(url).openStream()) {
                assertEquals(0x89504e47, new DataInputStream(in).readInt()); // PNG
            }
            View image = null;
            for (View v : all(chat.findViewById(android.R.id.list)))
                if (v.getId() == R.id.my_chat_img && v.getVisibility() == View.VISIBLE) image = v;
            image.performClick();
            assertTrue(AppHarness.next(chat, StandardImageXML.class).getIntent().hasExtra("url"));
        }
    }

    /** Press to talk: a press under a second warns and sends nothing; a longer one records an MP3, shows it and sends it; a voice from the other user shows its length and plays. */
    @Test
    public void chatRecordsSendsAndPlaysVoice() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        try (Peer peer = newPeer()) {
            ChatActivity chat = openChat(peer, "说句话" + System.nanoTime());
            chat.findViewById(R.id.voice_btn).performClick();
            View talk = chat.findViewById(R.id.chat_voice_input);
            assertEquals(View.VISIBLE, talk.getVisibility());
            press(talk, 0);
            AppHarness.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("时间太短"));
            press(talk, 1300);
            ImageView meter = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img);
            assertEquals(R.drawable.record_animate_01, shadowOf(meter.getDrawable()).getCreatedFromResId()); // a silent microphone

            ByteBuffer got = le(peer.expect(5, 47));
            assertEquals(3, got.getInt(247));
            String url = new String(got.array(), 269, got.getInt(251), StandardCharsets.UTF_16LE);
            byte[] mp3;
            try (InputStream in = new URL(url).openStream()) {
                mp3 = readAll(in);
            }
            assertTrue(mp3.length > 0 && (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0); // an MPEG audio frame
            ListView list = chat.findViewById(android.R.id.list);
            AppHarness.waitUntil(() -> texts(list).contains("1s"));

            peer.send(5, 46, peer.record(1, 2001, 3, 2, mp3));
            AppHarness.waitUntil(() -> texts(list).contains("2s"));
            View voice = null;
            for (View v : all(list))
                if (v.getId() == R.id.other_chat_body && v.getParent() instanceof View && ((View) v.getParent()).getVisibility() == View.VISIBLE) voice = v;
            voice.performClick();
            AnimationDrawable wave = (AnimationDrawable) ((View) voice.getParent()).findViewById(R.id.other_sheng).getBackground();
            assertTrue(wave.isRunning());
        }
    }

    /** The chat shows the newest 20 messages; pulling down at the top loads the older ones. */
    @Test
    public void chatLoadsOlderMessagesByPullingDown() throws Exception {
        try (Peer peer = newPeer()) {
            ChatActivity chat = openChat(peer, "第0条");
            for (int i = 1; i <= 24; i++)
                peer.chat(2001, "第" + i + "条");
            ListView list = chat.findViewById(android.R.id.list);
            AppHarness.waitUntil(() -> texts(list).contains("第24条"));
            assertEquals(20, list.getAdapter().getCount());
            list.setSelection(0); // scrolled to the top
            idle();
            View pull = chat.findViewById(R.id.chat_list);
            long t = SystemClock.uptimeMillis();
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
            for (int y = 100; y <= 400; y += 50)
                pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, 100, 400, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(25, list.getAdapter().getCount());
            list.setSelection(0);
            assertTrue(texts(list).contains("第0条"));
        }
    }

    /** The group chat's menu: members, clear the history, all history, add members. */
    @Test
    public void groupChatMenu() throws Exception {
        try (Peer peer = newPeer()) {
            String gid = AppHarness.get("/chat/addGroup?ids=2001," + peer.id).replaceAll(".*\"gid\":(\\d+).*", "$1");
            ChatActivity chat = openChat(peer, "群里好" + System.nanoTime(), Integer.parseInt(gid));
            assertEquals(gid + "g", chat.getIntent().getStringExtra("ChatID"));
            Class<?>[] screens = { GroupDirectoryActivity.class, null, MasActivity.class, Addpeople.class };
            for (int row : new int[] { 0, 2, 3 }) {
                Intent started = menu(chat, row);
                assertEquals(screens[row].getName(), started.getComponent().getClassName());
                assertEquals(gid, started.getStringExtra("groupId"));
            }
            assertNull(menu(chat, 1)); // clear the history
            idle();
            assertEquals(0, ((ListView) chat.findViewById(android.R.id.list)).getAdapter().getCount());
        }
    }

    /** Opens the group menu, taps a row and returns the activity it started (null: none). */
    private static Intent menu(Activity chat, int row) {
        AppHarness.chatMenu(chat, row);
        return shadowOf(chat).getNextStartedActivity();
    }

    /** Logs in, opens the chat tab and the conversation the peer starts with this text (in a group if one is given). */
    private static ChatActivity openChat(Peer peer, String text, int... group) throws IOException {
        Activity home = AppHarness.chatTab();
        ListView list = home.findViewById(R.id.msg_list);
        if (group.length == 0) peer.chat(2001, text);
        else peer.send(5, 46, peer.record(2, group[0], 1, 2, text.getBytes(StandardCharsets.UTF_16LE)));
        AppHarness.waitUntil(() -> texts(list).contains(text));
        row(list, text).findViewById(R.id.front).performClick();
        ChatActivity chat = AppHarness.next(home, ChatActivity.class);
        AppHarness.waitUntil(() -> texts(chat.findViewById(android.R.id.list)).contains(text));
        // a device focuses the text field at start (target SDK 22); Robolectric reports the focus it is given
        shadowOf(chat).setCurrentFocus(chat.findViewById(R.id.chat_txt_input));
        return chat;
    }

    /** The grid of the first face page. */
    private static GridView facePage(Activity chat) {
        for (View v : all(chat.findViewById(R.id.face_view_pager)))
            if (v instanceof GridView && "[微笑]".equals(((Map<?, ?>) ((GridView) v).getAdapter().getItem(0)).get("id"))) return (GridView) v;
        throw new AssertionError("no face page");
    }

    /** A finger holds a view down for about this long, then lifts. */
    private static void press(View view, long millis) {
        long t = SystemClock.uptimeMillis(), end = System.currentTimeMillis() + millis;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AppHarness.waitUntil(() -> System.currentTimeMillis() >= end);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        for (int c; (c = in.read()) >= 0;)
            b.write(c);
        return b.toByteArray();
    }

    /** The thread running the chat service's connection check (SocketCheckThread). */
    private static Thread checkThread() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            for (StackTraceElement e : t.getValue())
                if (e.getClassName().equals(SocketCheckThread.class.getName())) return t.getKey();
        throw new AssertionError("no connection check runs");
    }

    /** The chat server drops the connection it holds for a user (if any), as a server restart or a network fault would. */
    @SuppressWarnings("unchecked")
    private static void dropConnection(int user) throws Exception {
        AppHarness.servers();
        Class<?> chat = ClassLoader.getSystemClassLoader().loadClass("stubserver.ChatServer");
        Object server = field(chat, "server").get(null);
        Object conn;
        synchronized (server) {
            conn = ((Map<Integer, Object>) field(chat, "online").get(server)).get(user);
        }
        if (conn != null) ((Socket) field(conn.getClass(), "socket").get(conn)).close();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The conversation row (base table) of a chat id, or null. */
    private static MainMsgItemBean conversation(int id) {
        for (MainMsgItemBean b : BaseImpl.query(MainApp.theApp))
            if (b.getId().equals(id + "")) return b;
        return null;
    }

    /** The list row whose texts contain this text. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row with " + text);
    }

    /** A finger drags a row to the left. */
    private static void swipeLeft(ListView list, View row) {
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * list.getWidth() / 6f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - list.getWidth() * 5 / 6f, y, 0));
        idle();
    }

    /** The texts of the TextViews under a view (laid out first), one a line. */
    private static String texts(View root) {
        idle();
        StringBuilder s = new StringBuilder();
        if (root instanceof TextView) s.append(((TextView) root).getText()).append('\n');
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                s.append(texts(((ViewGroup) root).getChildAt(i)));
        return s.toString();
    }

    /** A new citizen, registered over HTTP, logged in on the chat socket. */
    private static Peer newPeer() throws IOException {
        String phone = AppHarness.newPhone();
        AppHarness.register(phone, "peer123");
        return new Peer(phone, "peer123");
    }

    /** A second chat user outside the app: a raw socket speaking the chat server's 6-byte-header frames. */
    private static final class Peer implements AutoCloseable {
        final Socket socket;
        final DataInputStream in;
        final OutputStream out;
        final String phone;
        final int id;
        final java.util.concurrent.BlockingQueue<byte[]> frames = new java.util.concurrent.LinkedBlockingQueue<>();

        Peer(String phone, String password) throws IOException {
            this.phone = phone;
            socket = new Socket("127.0.0.1", 6003);
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            Thread reader = new Thread(this::read);
            reader.setDaemon(true);
            reader.start();
            ByteBuffer login = le(42).putInt(0);
            login.put(password.getBytes(StandardCharsets.US_ASCII)).position(30);
            login.put(phone.getBytes(StandardCharsets.US_ASCII));
            send(1, 0, login.array());
            id = le(expect(1, 1)).getInt(24);
        }

        /** Keeps each frame the server sends (header included) until the socket closes. */
        private void read() {
            try {
                while (true) {
                    byte[] f = new byte[6];
                    in.readFully(f);
                    f = java.util.Arrays.copyOf(f, le(f).getShort(2) & 0xffff);
                    in.readFully(f, 6, f.length - 6);
                    frames.add(f);
                }
            } catch (IOException closed) {
            }
        }

        void send(int category, int protocol, byte[] body) throws IOException {
            ByteBuffer f = le(6 + body.length).put((byte) 'B').put((byte) 1).putShort((short) (6 + body.length));
            out.write(f.put((byte) category).put((byte) protocol).put(body).array());
        }

        /** The body of the next frame of this category and protocol (the app runs meanwhile); frames before it are skipped. */
        byte[] expect(int category, int protocol) {
            byte[][] found = new byte[1][];
            AppHarness.waitUntil(() -> {
                for (byte[] f; found[0] == null && (f = frames.poll()) != null;)
                    if (f[4] == category && f[5] == protocol) found[0] = java.util.Arrays.copyOfRange(f, 6, f.length);
                return found[0] != null;
            });
            return found[0];
        }

        /** Code 46: a text message, signed with the peer's phone as its name, to a user. */
        void chat(int target, String text) throws IOException {
            send(5, 46, record(1, target, 1, 2, text.getBytes(StandardCharsets.UTF_16LE)));
        }

        /** The chat record the app sends (header of 269 bytes, then the content) to a user (targetType 1) or a group (2). */
        byte[] record(int targetType, int target, int contentType, int messageType, byte[] content) {
            ByteBuffer r = le(269 + content.length).putInt(id);
            r.position(105);
            r.put(phone.getBytes(StandardCharsets.UTF_16LE)).position(207);
            r.put("2024-01-01 10:00:00".getBytes(StandardCharsets.US_ASCII)).position(239);
            r.putInt(targetType).putInt(target).putInt(contentType).putInt(content.length).putInt(messageType).putInt(content.length);
            r.put((contentType == 3 ? "mp3" : "jpg").getBytes(StandardCharsets.US_ASCII)).position(269);
            return r.put(content).array();
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    private static ByteBuffer le(int size) {
        return le(new byte[size]);
    }

    private static ByteBuffer le(byte[] b) {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }
}
