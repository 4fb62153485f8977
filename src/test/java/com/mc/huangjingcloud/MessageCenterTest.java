/*
 * Drives the message centre with Robolectric against the server store that AppHarness keeps. Each
 * test seeds data in one of three ways: rows in the app's message database, simulated push
 * broadcasts, or records added to the store. It then logs in, opens the centre from the home
 * screen and works through its tabs. Tab lists are found through the pager's fragment tags and
 * rows through the list's visible children. Asynchronous loads are awaited with waitUntil before
 * any assert. The store, guarded by its own monitor, and the message database, whose unread counts
 * drive the home badge, are the state shared between steps.
 */
package com.mc.huangjingcloud;

import static com.mc.huangjingcloud.AppHarness.add;
import static com.mc.huangjingcloud.AppHarness.field;
import static com.mc.huangjingcloud.AppHarness.idle;
import static com.mc.huangjingcloud.AppHarness.invoke;
import static com.mc.huangjingcloud.AppHarness.make;
import static com.mc.huangjingcloud.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mc.bean.MessageBean;
import com.mc.db.MessageDataBaseHelper;
import com.mc.util.AppDef;

import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The message centre: notices, system messages, pushed notices, policies, friend requests and shares. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Test
    public void noticeAndSystemMessageOpenMarkReadAndBadgeFollows() {
        // The system message must be stored under the real user id read from the server's account
        // record, while notices use the user "0".
        String uid = String.valueOf(field(invoke("accountByPhone", "13800000001", -1), "id"));
        MessageDataBaseHelper db = new MessageDataBaseHelper(RuntimeEnvironment.getApplication());
        // Type 1 is a notice. Type 2 is a system message whose id, 4242, comes back later as the
        // letterid of the event it opens.
        db.doRecord(bean(1, 1, "0", "系统升级通知"));
        db.doRecord(bean(2, 4242, uid, "您的事件已受理"));
        // Both rows are written before login, so the badge counts two unread messages as soon as
        // the home screen shows.
        MainPeopleCloudActivity home = (MainPeopleCloudActivity) AppHarness.login(0, "13800000001", "citizen123");
        TextView badge = home.findViewById(R.id.msg_count);
        assertEquals("（2）", badge.getText().toString());

        MessageCenterTabActivity center = center(home);
        ListView notices = list(center, 0, R.id.lv);
        // The list fills asynchronously, so its count is polled instead of read at once.
        AppHarness.waitUntil(() -> notices.getCount() == 1);
        assertEquals("系统升级通知", text(row(notices, 0), R.id.tv_title));
        // Opening the notice marks it read and drops the badge from two to one. idle lets the main
        // looper deliver that update.
        notices.performItemClick(row(notices, 0), 0, 0);
        idle();
        assertEquals("（1）", badge.getText().toString());
        MessageDetailActivity detail = AppHarness.next(center, MessageDetailActivity.class);
        assertEquals(1, detail.getIntent().getIntExtra("messageid", 0));
        // the notice itself comes from the server
        AppHarness.waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_time).equals("2024-09-01 08:00:00"));
        assertEquals("系统升级通知", text(detail.getWindow().getDecorView(), R.id.tv_title));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.tv_content)).getLastLoadDataWithBaseURL().data.contains("升级维护"));

        // The second radio button switches the pager to page 1, the system messages.
        center.findViewById(R.id.tab_rb_2).performClick();
        ListView system = list(center, 1, R.id.lv);
        AppHarness.waitUntil(() -> system.getCount() == 1);
        system.performItemClick(row(system, 0), 0, 0);
        idle();
        // With the last unread message opened, the badge is hidden instead of showing a zero
        // count.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        // A system message opens WorkDetailActivity for its event, not MessageDetailActivity.
        Intent work = shadowOf(center).getNextStartedActivity();
        assertEquals(WorkDetailActivity.class.getName(), work.getComponent().getClassName());
        assertEquals(4242, work.getIntExtra("letterid", 0));
        // The database agrees with the UI: no unread system messages remain for this user.
        assertEquals(0, db.getUnreadCount(2, uid));
    }

    @Test
    public void pushedNoticesAreStoredForUserAndTypeAndRaiseTheBadge() {
        MainPeopleCloudActivity home = (MainPeopleCloudActivity) AppHarness.login(0, "13800000001", "citizen123");
        // The push receiver stores type 1 under user "0" and type 2 under the logged-in user, as
        // the two getAllData checks below show.
        push(home, 1, 1, "系统升级通知", "本周六升级");
        push(home, 2, 77, "事件已受理", "您的事件已受理");
        idle();
        // Each pushed message counts as unread and raises the badge.
        assertEquals("（2）", ((TextView) home.findViewById(R.id.msg_count)).getText().toString());
        MessageDataBaseHelper db = new MessageDataBaseHelper(home);
        assertEquals("本周六升级", db.getAllData(1, "0").get(0).getContent());
        assertEquals(77, db.getAllData(2, MainApp.theApp.userid).get(0).getId());

        MessageCenterTabActivity center = center(home);
        ListView notices = list(center, 0, R.id.lv);
        AppHarness.waitUntil(() -> notices.getCount() == 1);
        // The notice list reads the database, so it shows the pushed text.
        assertEquals("本周六升级", text(row(notices, 0), R.id.tv_content));
    }

    @Test
    public void policiesPageRefreshAndOpenInFull() {
        MainPeopleCloudActivity home = (MainPeopleCloudActivity) AppHarness.login(0, "13800000001", "citizen123");
        MessageCenterTabActivity center = center(home);
        // The third tab is pager page 2, and its list uses the id lv_request, not lv.
        center.findViewById(R.id.tab_rb_3).performClick();
        ListView laws = list(center, 2, R.id.lv_request);
        AppHarness.waitUntil(() -> laws.getCount() > 0);
        int first = laws.getCount();
        assertTrue(first < 10);
        // The list's parent is the pull-to-refresh view, whose "refreshing" field is read by
        // reflection.
        View pull = (View) laws.getParent();
        // Dragging up asks for the next page. Because the server returns none, a toast shows and
        // the row count stays the same.
        drag(pull, -400); // the next page is empty
        assertTrue(isRefreshing(pull));
        AppHarness.waitUntil(() -> "暂无政策信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(first, laws.getCount());
        // Dragging down reloads the first page and replaces the rows, so the count returns to the
        // same value.
        drag(pull, 400); // refresh: page 0 again, not appended
        assertTrue(isRefreshing(pull));
        AppHarness.waitUntil(() -> !isRefreshing(pull));
        assertEquals(first, laws.getCount());

        String title = text(row(laws, 0), R.id.tv_title);
        laws.performItemClick(row(laws, 0), 0, 0);
        MessageDetailActivity detail = AppHarness.next(center, MessageDetailActivity.class);
        // The "laws" origin gives the detail screen its policy title.
        assertEquals("laws", detail.getIntent().getStringExtra("from"));
        assertEquals("政策法规", text(detail.getWindow().getDecorView(), R.id.main_title));
        assertEquals(title, text(detail.getWindow().getDecorView(), R.id.tv_title));
        // The time is shown as text that begins with a weekday, not as the raw timestamp.
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_time).startsWith("周"));
    }

    @Test
    public void friendRequestsAgreeAndDelete() {
        // The remainder gives an eight-digit suffix that makes phones and names unique across
        // runs. For example, n = 12345 formats "136%08d" as 13600012345.
        long n = System.nanoTime() % 100000000L;
        String phone = String.format("136%08d", n);
        int me = account(phone, "接收人" + n);
        int a = account(String.format("135%08d", n), "申请人甲" + n);
        int b = account(String.format("134%08d", n), "申请人乙" + n);
        // Both requests exist in the store before login, so the tab loads two rows.
        add("requests", make("Request", "fromId", a, "toId", me));
        Object fromB = make("Request", "fromId", b, "toId", me);
        add("requests", fromB);

        MessageCenterTabActivity center = center(AppHarness.login(0, phone, "pw123456"));
        center.findViewById(R.id.tab_rb_4).performClick();
        ListView requests = list(center, 3, R.id.lv_request);
        AppHarness.waitUntil(() -> requests.getCount() == 2);
        assertEquals("申请人甲" + n, text(row(requests, 0), R.id.tv_name));
        // Agreeing removes the row and makes the sender a friend, which the server's friend map
        // then confirms.
        row(requests, 0).findViewById(R.id.bt_agree).performClick();
        AppHarness.waitUntil(() -> requests.getCount() == 1);
        assertEquals("添加好友成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(((Map<?, ?>) invoke("friendMap", me)).containsKey(a));

        // a request gone from the server: the row stays and says so
        synchronized (AppHarness.store()) {
            ((List<?>) field(AppHarness.store(), "requests")).remove(fromB);
        }
        // Deleting a request the server no longer has fails. The row stays, and the failure is
        // reported by toast.
        row(requests, 0).findViewById(R.id.ll_delete).performClick();
        AppHarness.waitUntil(() -> "删除失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("申请人乙" + n, text(row(requests, 0), R.id.tv_name));
        // With the record back in the store, the same delete succeeds and removes the request both
        // from the list and from the server.
        add("requests", fromB);
        row(requests, 0).findViewById(R.id.ll_delete).performClick();
        AppHarness.waitUntil(() -> requests.getCount() == 0);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(((List<?>) field(AppHarness.store(), "requests")).contains(fromB));
    }

    @Test
    public void friendShareOpensAndDeletesBySwipe() {
        long n = System.nanoTime() % 100000000L;
        String phone = String.format("133%08d", n);
        int me = account(phone, "接收人" + n);
        int friend = account(String.format("132%08d", n), "分享人" + n);
        Object letter = make("Letter", "userId", friend, "theme", "路灯不亮" + n, "content", "路灯坏了");
        add("letters", letter);
        // The share points at the letter by id, and that id ends up in the URL the web view loads.
        Object share = make("Request", "fromId", friend, "toId", me, "letterId", field(letter, "id"), "sendDate", "2024-10-01 09:00:00");
        add("shares", share);

        MessageCenterTabActivity center = center(AppHarness.login(0, phone, "pw123456"));
        // The fifth tab is pager page 4.
        center.findViewById(R.id.tab_rb_5).performClick();
        ListView shares = list(center, 4, R.id.lv_request);
        AppHarness.waitUntil(() -> shares.getCount() == 1);
        assertEquals("路灯不亮" + n, text(row(shares, 0), R.id.tv_title));
        shares.performItemClick(row(shares, 0), 0, 0);
        ShareDetailWebActivity web = AppHarness.next(center, ShareDetailWebActivity.class);
        assertEquals("分享详情", text(web.getWindow().getDecorView(), R.id.main_title));
        // The share detail is the server's letter page, built from HTTP_URL and the letter id.
        assertEquals(AppDef.HTTP_URL + "/op/letter?id=" + field(letter, "id"),
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // Deleting the share removes the row and the store record.
        row(shares, 0).findViewById(R.id.ll_delete).performClick();
        AppHarness.waitUntil(() -> shares.getCount() == 0);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(((List<?>) field(AppHarness.store(), "shares")).contains(share));
    }

    /** The message centre, opened from the home screen's message link. */
    private static MessageCenterTabActivity center(Activity home) {
        // The link starts the centre. idle then lets its pager attach the tab fragments before any
        // list is looked up.
        home.findViewById(R.id.ll_message).performClick();
        MessageCenterTabActivity center = AppHarness.next(home, MessageCenterTabActivity.class);
        idle();
        return center;
    }

    /** The list of the centre's tab {@code page}, once its fragment has made its view. */
    private static ListView list(MessageCenterTabActivity center, int page, int id) {
        idle();
        // The tag is the one FragmentPagerAdapter gives each page. If that page's fragment has not
        // been made yet, the lookup returns null and getView fails, so tests click a tab first.
        return center.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page).getView().findViewById(id);
    }

    /**
     * getChildAt indexes only the visible children, so the adapter position is shifted by the
     * first visible one. For example, with first visible 3, i = 5 reads child 2. It is null when
     * off screen.
     */
    private static View row(ListView lv, int i) {
        idle();
        return lv.getChildAt(i - lv.getFirstVisiblePosition());
    }

    /** A finger drags down (dy > 0) or up on a pull-to-refresh view and lets go. */
    private static void drag(View view, int dy) {
        // The gesture starts at the view's centre and moves by quarters of dy, 10 ms apart, then
        // lifts at full dy after 50 ms. For example, dy = -400 moves through -100, -200, -300 and
        // -400.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static boolean isRefreshing(View pull) {
        // The pull view's private "refreshing" flag is read through the harness's reflection
        // helper.
        return (Boolean) field(pull, "refreshing");
    }

    /** The push SDK's broadcast of a message: title, text, and the notice's type and id as JSON extras. */
    private static void push(Context context, int type, int id, String title, String message) {
        // This has the same shape as the push SDK's broadcast. Type and id travel as JSON in the
        // extra, so type 2 and id 77 become {"type":2,"id":77}.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        push.putExtra(JPushInterface.EXTRA_TITLE, title);
        push.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":" + type + ",\"id\":" + id + "}");
        // Only receivers that hold the push message permission get this broadcast.
        context.sendBroadcast(push, Manifest.permission.JPUSH_MESSAGE);
    }

    private static MessageBean bean(int type, int id, String uid, String title) {
        MessageBean bean = new MessageBean();
        bean.setType(type);
        bean.setId(id);
        bean.setUserid(uid);
        bean.setTitle(title);
        // Content equals title, so any text that differs in the UI must have come from the server.
        bean.setContent(title);
        bean.setTime("2024-09-01 08:00:00");
        return bean;
    }

    /** A new citizen in the server's store; its id. */
    private static int account(String phone, String name) {
        // The fixed password is the one the tests log in with. The store assigns the id, which is
        // read back after the add.
        Object account = make("Account", "type", 0, "phone", phone, "password", "pw123456", "name", name);
        add("accounts", account);
        return (Integer) field(account, "id");
    }
}
