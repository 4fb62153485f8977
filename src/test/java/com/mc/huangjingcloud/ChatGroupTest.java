package com.mc.huangjingcloud;

import static com.mc.huangjingcloud.AppHarness.all;
import static com.mc.huangjingcloud.AppHarness.field;
import static com.mc.huangjingcloud.AppHarness.idle;
import static com.mc.huangjingcloud.AppHarness.rowText;
import static com.mc.huangjingcloud.AppHarness.texts;
import static com.mc.huangjingcloud.AppHarness.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mc.utils.Pullrefresh.PullToRefreshListView;
import com.school.communication.Bean.FriendBean;
import com.school.communication.Bean.GroupListItemBean;
import com.school.communication.ChatActivity;
import com.school.communication.GroupDirectoryActivity;
import com.school.communication.Impl.DynamicImpl;
import com.school.communication.Impl.SchoolDynamicImpl;
import com.school.communication.MainTabActivity;
import com.school.communication.MasActivity;
import com.school.communication.PersonInfoActivity;
import com.school.communication.PicDisplayActivity;
import com.school.communication.Utils.DataBaseHelper;
import com.school.communication.Utils.DynamicContentProvider;
import com.school.communication.Utils.GroupDataBaseHelper;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Chat groups, chat contacts and the chat module's other screens and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupTest {

    @Rule
    public final TestRule chatSession = AppHarness.chatSession();

    /** A group from the department tree (chat/addGroup, a row in the base provider, its chat), then a member added from its menu. */
    @Test
    public void createsGroupFromDeptTreeAndAddsMembers() {
        Activity gov = AppHarness.chatTab();
        ChatActivity chat = newGroup(gov, "李军");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李军、王芳", chat.getIntent().getStringExtra("OtherName"));
        assertTrue(chat.getIntent().getBooleanExtra("isGroup", false));
        idle();
        assertTrue(texts(gov.findViewById(R.id.msg_list)).contains("李军、王芳"));
        int gid = groupId(chat);
        assertEquals(java.util.Arrays.asList(2002, 2001), members(gid));

        String name = "周员" + System.nanoTime() % 1000000;
        int id = newAccount(name, 2);
        AppHarness.chatMenu(chat, 3); // 添加成员
        Addpeople more = AppHarness.next(chat, Addpeople.class);
        tick(more, name);
        more.findViewById(R.id.tv_right).performClick();
        AppHarness.waitUntil(more::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(java.util.Arrays.asList(2002, 2001, id), members(gid));
    }

    /** Nobody picked, or only oneself picked, makes no group. */
    @Test
    public void groupNeedsSomeoneElseAndAPick() {
        Activity gov = AppHarness.chatTab();
        gov.findViewById(R.id.addpeople).performClick();
        Addpeople pick = AppHarness.next(gov, Addpeople.class);
        AppHarness.waitUntil(() -> ((ExpandableListView) pick.findViewById(R.id.elv_contact)).getExpandableListAdapter().getGroupCount() > 0);
        pick.findViewById(R.id.tv_right).performClick();
        assertEquals("选择添加的人", ShadowToast.getTextOfLatestToast());
        tick(pick, "王芳"); // only oneself: the server makes no group of one
        pick.findViewById(R.id.tv_right).performClick();
        waitToast("添加失败");
        assertNull(shadowOf(pick).peekNextStartedActivity());
    }

    /** The members under pinyin letters with the letter bar, and the full history over HTTP page by page. */
    @Test
    public void listsMembersByLetterAndPagesTheGroupHistory() {
        ChatActivity chat = newGroup(AppHarness.chatTab(), "李军");
        int gid = groupId(chat);
        EditText input = chat.findViewById(R.id.chat_txt_input);
        String tag = "历史" + System.nanoTime() + "-";
        for (int i = 1; i <= 21; i++) {
            input.setText(tag + i);
            chat.findViewById(R.id.send_btn).performClick();
        }
        AppHarness.waitUntil(() -> messages(gid) == 21);

        AppHarness.chatMenu(chat, 0); // 查看群成员: 34 -> 35, sorted by pinyin under letters
        GroupDirectoryActivity group = AppHarness.next(chat, GroupDirectoryActivity.class);
        ListView people = group.findViewById(R.id.list_view);
        AppHarness.waitUntil(() -> people.getAdapter().getCount() == 2);
        assertEquals("李军", rowText(people, 0, R.id.setting_list_item_text));
        assertEquals("王芳", rowText(people, 1, R.id.setting_list_item_text));
        assertEquals("W", rowText(people, 1, R.id.setting_list_item_initial));
        idle();
        View bar = group.findViewById(R.id.sidrbar);
        float y = bar.getHeight() * (23.5f / 28); // "W" on the bar of @, A-Z, #
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("W", ((TextView) group.findViewById(R.id.dialog)).getText().toString());
        idle();
        assertEquals(1, people.getSelectedItemPosition());

        AppHarness.chatMenu(chat, 2); // 查看全部聊天记录: pages of 20 over HTTP, newest first
        MasActivity mas = AppHarness.next(chat, MasActivity.class);
        PullToRefreshListView pull = mas.findViewById(R.id.chat_list_mas);
        ListView history = pull.getRefreshableView();
        AppHarness.waitUntil(() -> history.getAdapter().getCount() == 20);
        assertEquals(tag + 21, rowText(history, 0, R.id.my_chat_txt));
        pullUp(pull);
        AppHarness.waitUntil(() -> history.getAdapter().getCount() == 21);
        assertEquals(tag + 1, rowText(history, 20, R.id.my_chat_txt));
        pullUp(pull);
        waitToast("没有更多数据！");
    }

    /** After a login the friends (3) and groups (59) are in their tables, the notice (23, 24, 25) and the policies (57) in their providers. */
    @Test
    public void loginBringsContactsGroupsTrendsAndNewsIntoTables() {
        int gid = groupId(newGroup(AppHarness.chatTab(), "李军"));
        String name = "阿友" + System.nanoTime() % 1000000;
        newFriend(name);
        Activity gov = AppHarness.login(2, "13900000001", "manager123"); // the next login
        AppHarness.waitUntil(() -> names(new DataBaseHelper(gov).getDirectory()).contains(name)
                && SchoolDynamicImpl.query(gov) == 2 && DynamicImpl.queryByType(gov, "通知") == 1);
        assertTrue(names(MainApp.theApp.friendBeans).contains(name));
        boolean sent = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            sent |= "DirectoryAction".equals(i.getAction());
        assertTrue(sent);
        boolean listed = false;
        for (GroupListItemBean g : new GroupDataBaseHelper(gov).getGroup())
            listed |= g.get_group_id() == gid && "李军、王芳".equals(g.get_group_name());
        assertTrue(listed);
        // 23 -> 24 -> 25: the notice as a class trend; 56 -> 57: the policies for managers as school news
        assertTrue(DynamicImpl.queryFirst(gov).getContent().contains("升级维护"));
        assertEquals("政务服务事项办理时限规定", SchoolDynamicImpl.queryFirst(gov).getTitle());
    }

    /** The module's LoginActivity (registered, nothing starts it): forgot password, a refused and a good login on the login port, then MainTabActivity. */
    @Test
    public void moduleLoginGoesThroughTheLoginPortAndSendsPasswordReminders() {
        AppHarness.servers();
        com.school.communication.LoginActivity login = Robolectric.buildActivity(com.school.communication.LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forget_pwd).performClick(); // EditDoubleDialog
        forgotPassword("1390000");
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_forget_pwd).performClick();
        forgotPassword("13900000001");
        waitToast("已发送！");

        ((EditText) login.findViewById(R.id.login_account_et)).setText("13900000001");
        ((EditText) login.findViewById(R.id.login_pwd_et)).setText("wrong123");
        login.findViewById(R.id.login_btn_login).performClick();
        waitToast("连接不上服务器！");
        MainTabActivity tabs = moduleLogin(login);
        assertEquals("13900000001", tabs.getSharedPreferences("login", 0).getString("account", ""));
        assertEquals("微云", ((TextView) tabs.findViewById(R.id.main_title1)).getText().toString());
        MainTabActivity again = Robolectric.buildActivity(MainTabActivity.class).setup().recreate().get();
        idle();
        int lists = 0; // one chat list after a recreation
        for (View v : all(again.getWindow().getDecorView()))
            if (v.getId() == R.id.msg_list) lists++;
        assertEquals(1, lists);
    }

    /** DirectoryFragment, the contacts tab of MainTabActivity: friends under letters, the letter bar, search, the groups table. */
    @Test
    public void contactsTabListsFriendsByLetterSearchesAndOpensGroups() {
        int gid = groupId(newGroup(AppHarness.chatTab(), "李军"));
        long n = System.nanoTime() % 1000000;
        String a = "阿友" + n, z = "赵友" + n, w = "（小）友" + n;
        newFriend(a);
        newFriend(z);
        newFriend(w); // no pinyin for its first character
        MainTabActivity tabs = moduleLogin(Robolectric.buildActivity(com.school.communication.LoginActivity.class).setup().get());
        tabs.findViewById(R.id.tv_right1).performClick(); // the chat list's 通讯录
        tabs.getContentResolver().notifyChange(DynamicContentProvider.MyUsers.User.CONTENT_URI, null); // a trend comes in meanwhile
        idle();
        assertEquals("通讯录", ((TextView) tabs.findViewById(R.id.main_title)).getText().toString());
        ListView list = tabs.findViewById(R.id.list_view);
        AppHarness.waitUntil(() -> rows(list).contains(a) && rows(list).contains(z) && rows(list).contains(w));
        assertEquals("A", rowText(list, position(list, a), R.id.setting_list_item_initial));
        assertEquals("#", rowText(list, position(list, w), R.id.setting_list_item_initial));
        assertEquals("Z", rowText(list, position(list, z), R.id.setting_list_item_initial));
        View bar = tabs.findViewById(R.id.sidrbar);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * (26.5f / 28), 0)); // "Z"
        idle();
        int first = list.getSelectedItemPosition(); // the first Z row, under the list's header
        assertEquals("Z", rowText(list, first, R.id.setting_list_item_initial));
        assertTrue(first == 1 || !"Z".equals(rowText(list, first - 1, R.id.setting_list_item_initial)));
        ((EditText) tabs.findViewById(R.id.home_search_et)).setText("赵友" + n);
        assertTrue(rows(list).contains(z));
        assertFalse(rows(list).contains(a));

        ViewGroup groups = tabs.findViewById(R.id.tableView);
        View mine = null;
        for (View v : all(groups))
            if (v instanceof TextView && "李军、王芳".equals(((TextView) v).getText().toString()))
                mine = v;
        ((View) mine.getParent()).performClick();
        Intent chat = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("isGroup", false));
        assertTrue(chat.getStringExtra("ChatID").endsWith("g"));
        assertEquals("李军、王芳", chat.getStringExtra("OtherName"));
        tabs.findViewById(R.id.tab_rb_1).performClick(); // back to the chat list
        idle();
        assertEquals("微云", ((TextView) tabs.findViewById(R.id.main_title1)).getText().toString());
    }

    /** PersonInfoActivity from a contact: details, send a message, delete the friend; for a stranger, add. */
    @Test
    public void personInfoSendsMessageDeletesAndAddsFriend() {
        AppHarness.servers(); // the module's own start: no login of the app before it
        String name = "钱友" + System.nanoTime() % 1000000;
        int id = newFriend(name);
        MainTabActivity tabs = moduleLogin(Robolectric.buildActivity(com.school.communication.LoginActivity.class).setup().get());
        tabs.findViewById(R.id.tab_rb_2).performClick();
        idle();
        ListView list = tabs.findViewById(R.id.list_view);
        AppHarness.waitUntil(() -> rows(list).contains(name));
        list.getAdapter().getView(position(list, name), null, list).findViewById(R.id.item).performClick();
        PersonInfoActivity info = AppHarness.next(tabs, PersonInfoActivity.class);
        TextView shown = info.findViewById(R.id.person_info_name);
        AppHarness.waitUntil(() -> name.equals(shown.getText().toString()));
        assertEquals(View.VISIBLE, info.findViewById(R.id.send_btn).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.add_friend).getVisibility());
        info.findViewById(R.id.send_btn).performClick();
        Intent chat = shadowOf(info).getNextStartedActivity();
        assertEquals(id + "", chat.getStringExtra("ChatID"));
        assertEquals(name, chat.getStringExtra("OtherName"));
        ChatActivity talk = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        ((EditText) talk.findViewById(R.id.chat_txt_input)).setText("模块里的话");
        talk.findViewById(R.id.send_btn).performClick(); // 46: kept for the friend, who is not connected
        AppHarness.waitUntil(() -> offline(id) != null && !offline(id).isEmpty());

        info.findViewById(R.id.delete_friend).performClick(); // 4, then 2 -> 3 refreshes the contacts
        AppHarness.waitUntil(info::isFinishing);
        AppHarness.waitUntil(() -> !rows(list).contains(name));
        assertFalse(friendsOf(2001).containsKey(id));

        // the person again, now no friend: add (16, the chat record with the sender's name)
        Intent again = new Intent(tabs, PersonInfoActivity.class).putExtra("sId", id).putExtra("sTel", "");
        PersonInfoActivity other = Robolectric.buildActivity(PersonInfoActivity.class, again).setup().get();
        AppHarness.waitUntil(() -> other.findViewById(R.id.add_friend).getVisibility() == View.VISIBLE);
        other.findViewById(R.id.add_friend).performClick();
        AppHarness.waitUntil(other::isFinishing);
        AppHarness.waitUntil(() -> requested(2001, id));
    }

    /** PicDisplayActivity (registered, nothing starts it): one page a picture, each showing its picture. */
    @Test
    public void picturesShowOnePageEach() {
        AppHarness.login(2, "13900000001", "manager123");
        String[] pics = { picture(), picture() };
        PicDisplayActivity show = Robolectric.buildActivity(PicDisplayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PicDisplayActivity.class).putExtra("pic", pics)).setup().get();
        ViewPager pager = show.findViewById(R.id.pic_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Volley's image loader hands its answers over after 100 ms of the main looper's clock
        AppHarness.waitUntil(() -> {
            idle();
            int shown = 0;
            for (View v : all(pager))
                if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) shown++;
            return shown == 2;
        });
    }

    /** The contacts' long press asks (OkCancelDialog) before deleting; cancel keeps the friend. */
    @Test
    public void longPressAsksBeforeDeletingAFriend() {
        AppHarness.login(2, "13900000001", "manager123");
        String name = "孙友" + System.nanoTime() % 1000000;
        int id = newFriend(name);
        MainTabActivity tabs = moduleLogin(Robolectric.buildActivity(com.school.communication.LoginActivity.class).setup().get());
        tabs.findViewById(R.id.tab_rb_2).performClick();
        idle();
        ListView list = tabs.findViewById(R.id.list_view);
        AppHarness.waitUntil(() -> rows(list).contains(name));
        View item = list.getAdapter().getView(position(list, name), null, list).findViewById(R.id.item);
        item.performLongClick(); // OkCancelDialog
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除该好友？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(rows(list).contains(name));
        item.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.waitUntil(() -> !friendsOf(2001).containsKey(id) && !rows(list).contains(name));
        AppHarness.waitUntil(() -> !names(new DataBaseHelper(tabs).getDirectory()).contains(name)); // 2 -> 3
    }

    /** Types a phone into the forgot-password dialog and confirms. */
    private static void forgotPassword(String phone) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.item_edit)).setText(phone);
        d.findViewById(R.id.item_sure).performClick();
    }

    /** Logs in on the module's own LoginActivity (framing B on the login port, then the chat login) as 王芳. */
    private static MainTabActivity moduleLogin(com.school.communication.LoginActivity login) {
        ((EditText) login.findViewById(R.id.login_account_et)).setText("13900000001");
        ((EditText) login.findViewById(R.id.login_pwd_et)).setText("manager123");
        login.findViewById(R.id.login_btn_login).performClick();
        AppHarness.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainTabActivity tabs = AppHarness.next(login, MainTabActivity.class);
        idle();
        return tabs;
    }

    /** From the chat tab's "+": ticks the people, makes the group and returns its chat screen. */
    private static ChatActivity newGroup(Activity gov, String... names) {
        gov.findViewById(R.id.addpeople).performClick();
        Addpeople pick = AppHarness.next(gov, Addpeople.class);
        for (String name : names)
            tick(pick, name);
        pick.findViewById(R.id.tv_right).performClick();
        AppHarness.waitUntil(() -> shadowOf(pick).peekNextStartedActivity() != null);
        assertTrue(pick.isFinishing());
        return AppHarness.next(pick, ChatActivity.class);
    }

    /** A new citizen on the server (own data) made a friend of the manager 2001, as only the server can. */
    private static int newFriend(String name) {
        int id = newAccount(name, 0);
        synchronized (AppHarness.store()) {
            friendsOf(2001).put(id, "");
            friendsOf(id).put(2001, "");
        }
        return id;
    }

    /** A new account on the server (own data): a citizen (0), or a manager (2) in 执法大队. */
    private static int newAccount(String name, int type) {
        Object a = AppHarness.make("Account", "type", type, "deptId", type == 2 ? 21 : 0, "name", name,
                "phone", "17" + (100000000 + System.nanoTime() % 900000000), "password", "account123");
        AppHarness.set(a, "username", "u" + field(a, "id"));
        return (Integer) field(AppHarness.add("accounts", a), "id");
    }

    @SuppressWarnings("unchecked")
    private static java.util.Map<Integer, String> friendsOf(int id) {
        return (java.util.Map<Integer, String>) AppHarness.invoke("friendMap", id);
    }

    /** The chat records that the chat server keeps for a user who is not connected. */
    private static List<?> offline(int id) {
        try {
            java.lang.reflect.Field server = ClassLoader.getSystemClassLoader().loadClass("stubserver.ChatServer").getDeclaredField("server");
            server.setAccessible(true);
            Object chat = server.get(null);
            synchronized (chat) {
                return (List<?>) ((java.util.Map<?, ?>) field(chat, "offline")).get(id);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the server keeps a friend request from one user to another. */
    private static boolean requested(int from, int to) {
        Object store = AppHarness.store();
        synchronized (store) {
            for (Object q : (List<?>) field(store, "requests"))
                if ((Integer) field(q, "fromId") == from && (Integer) field(q, "toId") == to) return true;
        }
        return false;
    }

    /** A PNG kept by the server (own data); its URL as the app reaches the server. */
    private static String picture() {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        return com.mc.util.AppDef.HTTP_URL + field(AppHarness.invoke("saveFile", "pic.png", "image/png", png.toByteArray()), "url");
    }

    /** The texts of all rows of a list, header included, as its adapter draws them. */
    private static String rows(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            s.append(texts(list.getAdapter().getView(i, null, list)));
        return s.toString();
    }

    /** The list position of the row showing a name. */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (texts(list.getAdapter().getView(i, null, list)).contains(name + "\n")) return i;
        throw new AssertionError("no row " + name);
    }

    private static List<String> names(List<FriendBean> friends) {
        List<String> l = new java.util.ArrayList<>();
        for (FriendBean f : friends)
            l.add(f.getName());
        return l;
    }

    private static int groupId(ChatActivity chat) {
        String id = chat.getIntent().getStringExtra("ChatID");
        assertTrue(id.endsWith("g"));
        return Integer.parseInt(id.substring(0, id.length() - 1));
    }

    /** Drags a pull-to-refresh list up from its bottom and lets go; its listener waits a second. */
    private static void pullUp(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        idle();
        float y = pull.getHeight() - 5;
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int d = 40; d <= 400; d += 40)
            pull.dispatchTouchEvent(MotionEvent.obtain(0, d, MotionEvent.ACTION_MOVE, 20, y - d, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 440, MotionEvent.ACTION_UP, 20, y - 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The members of a chat group on the server. */
    @SuppressWarnings("unchecked")
    private static List<Integer> members(int gid) {
        return new java.util.ArrayList<>((List<Integer>) field(group(gid), "members"));
    }

    private static int messages(int gid) {
        return ((List<?>) field(group(gid), "msgs")).size();
    }

    private static Object group(int gid) {
        return AppHarness.invoke("chatGroup", gid);
    }

    /** Ticks a person in Addpeople's department tree, as a user: opens each department until the name shows. */
    private static void tick(Activity pick, String name) {
        ExpandableListView depts = pick.findViewById(R.id.elv_contact);
        AppHarness.waitUntil(() -> depts.getExpandableListAdapter().getGroupCount() > 0);
        for (int i = 0; i < depts.getExpandableListAdapter().getGroupCount(); i++) {
            depts.expandGroup(i);
            idle();
            for (View v : all(depts))
                if (v instanceof ExpandableListView && v != depts) {
                    ExpandableListView inner = (ExpandableListView) v;
                    for (int j = 0; j < inner.getExpandableListAdapter().getGroupCount(); j++)
                        inner.expandGroup(j);
                }
            idle();
            for (View v : all(depts))
                if (v.getId() == R.id.rl_item && name.equals(((TextView) v.findViewById(R.id.tv_name)).getText().toString())) {
                    v.performClick();
                    return;
                }
        }
        throw new AssertionError("no " + name + " in the department tree");
    }
}
