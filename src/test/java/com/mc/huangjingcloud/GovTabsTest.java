/*
 * Robolectric tests that log in through AppHarness.login with the seeded phone and password and
 * drive the government home screen as a user does: they tap rows, drag the pull-to-refresh view,
 * fling the week strip and confirm dialogs. Each test seeds or reads the in-process server's store
 * through AppHarness, always under the store's monitor, and then checks the screen against it. The
 * private helpers turn a tab index, a row text or a drag into the matching view or touch events.
 * Most taps are followed by settle or waitUntil because the app answers through requests. Tags
 * built from System.nanoTime keep the rows a test makes apart from those of other runs.
 */
package com.mc.huangjingcloud;

import static com.mc.huangjingcloud.AppHarness.field;
import static com.mc.huangjingcloud.AppHarness.idle;
import static com.mc.huangjingcloud.AppHarness.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import com.mc.db.MessageDataBaseHelper;
import com.mc.util.AppDef;
import com.school.communication.ChatActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The government home screen's contacts, schedule and "me" tabs, and creating a schedule. */
@RunWith(RobolectricTestRunner.class)
public class GovTabsTest {

    /**
     * Account used by every test; the me tab must show PHONE back as the displayed name.
     */
    private static final String PHONE = "13900000001", PASSWORD = "manager123";

    // ------------------------------------------------------------------ job 1: contacts

    @Test
    public void contactsShowTheDepartmentTreeOneGroupOpenAndStartAChat() {
        Activity home = AppHarness.login(2, PHONE, PASSWORD);
        // Index 1 of the bottom bar is the contacts tab; tab() clicks that bar entry and returns
        // the shared content frame.
        View tab = tab(home, 1);
        ExpandableListView tree = tab.findViewById(R.id.elv_contact);
        // The tree is filled by a request, so the test waits for one top group to arrive before it
        // reads any other.
        AppHarness.waitUntil(() -> texts(tree, R.id.parentGroupTV).contains("城市管理局"));
        assertTrue(texts(tree, R.id.parentGroupTV).contains("区政府办公室"));
        // Opening the first top group adds a nested ExpandableListView of its departments as a
        // child row of the tree, which find then picks up.
        click(tree, tree.getChildAt(0));
        ExpandableListView depts = find(tree, ExpandableListView.class);
        click(depts, depts.getChildAt(0));
        // Tapping the logged-in user's own entry must not open a chat; a toast comes instead.
        row(depts, R.id.tv_name, "王芳").performClick();
        assertEquals("不能与自己聊天", ShadowToast.getTextOfLatestToast());
        // one group open at a time
        click(tree, row(tree, R.id.parentGroupTV, "城市管理局"));
        assertFalse(tree.isGroupExpanded(0));
        // The nested list is looked up again because the tree's child rows now belong to the newly
        // opened group.
        depts = find(tree, ExpandableListView.class);
        assertEquals("[执法大队]", texts(depts, R.id.childGroupTV).toString());
        click(depts, depts.getChildAt(0));
        View person = row(depts, R.id.tv_name, "李军");
        assertEquals("队长", ((TextView) person.findViewById(R.id.tv_company)).getText().toString());
        person.performClick();
        // Tapping another person starts ChatActivity with that person's id as the ChatID extra and
        // the name as its title.
        ChatActivity chat = AppHarness.next(home, ChatActivity.class);
        assertEquals("2002", chat.getIntent().getStringExtra("ChatID"));
        assertEquals("李军", ((TextView) chat.findViewById(R.id.main_title)).getText().toString());

        // pull to refresh shows what the server holds now; the informants' department is left out
        Object dept = newDept(2, "新科室" + System.nanoTime()), informants = newDept(0, "信息员");
        try {
            pull(tab.findViewById(R.id.mPullRefreshView), 300);
            // After the drag the open group lists two departments instead of one, while the top
            // group count stays at two, so the parent-0 department did not become a group.
            AppHarness.waitUntil(() -> texts(find(tree, ExpandableListView.class), R.id.childGroupTV).size() == 2);
            assertEquals(2, tree.getExpandableListAdapter().getGroupCount());
        } finally {
            // The finally block removes both departments even when an assertion fails, so later
            // tests see the seeded tree.
            synchronized (AppHarness.store()) {
                ((List<?>) field(AppHarness.store(), "depts")).removeAll(java.util.Arrays.asList(dept, informants));
            }
        }
    }

    // ------------------------------------------------------------------ job 2: schedule tab

    @Test
    public void scheduleTabListsADayOrTheWeekOpensAndDeletesOne() {
        Activity home = AppHarness.login(2, PHONE, PASSWORD);
        String tag = "日程" + System.nanoTime();
        Calendar today = Calendar.getInstance();
        // cell picks a day of this week other than today: Sunday's cell 0, or Saturday's cell 6
        // when today is Sunday. On a Wednesday, for example, cell 0 is the Sunday three days back.
        int cell = today.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 6 : 0;
        Calendar other = weekStart(0);
        other.add(Calendar.DAY_OF_MONTH, cell);
        // Both schedules go in through the server API before the tab opens, so its first load
        // already holds them.
        addSchedule(tag + "今天", ymd(today) + " 09:30");
        addSchedule(tag + "那天", ymd(other) + " 10:00");
        View tab = tab(home, 2);
        ListView list = tab.findViewById(R.id.lv_schedule);
        AppHarness.waitUntil(() -> texts(list, R.id.tv_title).contains(tag + "今天"));
        // The first load lists only today, so the other day's schedule must be absent.
        assertFalse(texts(list, R.id.tv_title).contains(tag + "那天"));
        assertEquals("09:30", ((TextView) row(list, R.id.tv_title, tag + "今天").findViewById(R.id.tv_time)).getText().toString());

        GridView week = week(tab);
        // Tapping that day's cell reloads the list for it and puts its full date in the title, in
        // the form title() builds.
        click(week, week.getChildAt(cell));
        AppHarness.waitUntil(() -> texts(list, R.id.tv_title).contains(tag + "那天"));
        assertEquals(title(other), ((TextView) tab.findViewById(R.id.main_title)).getText().toString());

        // the 3-D flip turns the strip into the week/day/all choice, starting with this week
        tab.findViewById(R.id.iv_left).performClick();
        // The wait lets the flip animation end before the list is read.
        idle(600);
        AppHarness.waitUntil(() -> texts(list, R.id.tv_title).containsAll(java.util.Arrays.asList(tag + "今天", tag + "那天")));
        View row = row(list, R.id.tv_title, tag + "今天");
        // Rows of the week choice name their weekday, matching SimpleDateFormat's EEEE under
        // Locale.CHINA.
        assertEquals(new SimpleDateFormat("EEEE", Locale.CHINA).format(today.getTime()),
                ((TextView) row.findViewById(R.id.tv_wday)).getText().toString());

        // The detail screen loads the content by a request, hence the wait on tv_content.
        click(list, row);
        ScheduleDetailActivity detail = AppHarness.next(home, ScheduleDetailActivity.class);
        AppHarness.waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_content)).getText().toString().equals(tag + "今天"));

        // The delete button sits inside the row; after the success toast, neither the list nor the
        // server store may hold the schedule.
        row(list, R.id.tv_title, tag + "今天").findViewById(R.id.ll_delete).performClick();
        waitToast("删除成功！");
        // The short idle lets the list redraw before its rows are read.
        idle(100);
        assertFalse(texts(list, R.id.tv_title).contains(tag + "今天"));
        assertFalse(schedules().contains(tag + "今天"));
    }

    /** A day tapped in a week that spans two months or two years is taken in its own month and year. */
    @Test
    public void weekStripSwipesAndTakesEachDayInItsOwnMonthAndYear() {
        Activity home = AppHarness.login(2, PHONE, PASSWORD);
        Calendar now = Calendar.getInstance();
        // The loop ends once a week that crosses a year has been met and a month-crossing week has
        // had today's weekday in its later month. When today is Sunday that day is always the
        // week's Sunday, which can never be in the later month, so laterMonth starts true.
        boolean newYear = false, laterMonth = now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        String tag = "新年" + System.nanoTime();
        View tab = tab(home, 2);
        ListView list = tab.findViewById(R.id.lv_schedule);
        int k = 0;
        // k counts swipes; since k++ runs after each swipe, the strip shows week k when the loop
        // ends.
        for (; !(newYear && laterMonth); k++) {
            Calendar sunday = weekStart(k), saturday = weekStart(k);
            saturday.add(Calendar.DAY_OF_MONTH, 6);
            GridView week = week(tab);
            // Each swipe must move the strip exactly one week, so cell 6 shows the day of week k's
            // Saturday.
            assertEquals(String.valueOf(saturday.get(Calendar.DAY_OF_MONTH)), ((TextView) week.getChildAt(6)).getText().toString());
            if (sunday.get(Calendar.MONTH) != saturday.get(Calendar.MONTH)) {
                for (int cell : new int[] {0, 6}) {
                    click(week, week.getChildAt(cell));
                    // In a week across two months, cell 0 must take Sunday's month and cell 6
                    // Saturday's month in the title.
                    assertEquals(title(cell == 0 ? sunday : saturday), ((TextView) tab.findViewById(R.id.main_title)).getText().toString());
                }
                Calendar day = (Calendar) now.clone();
                day.add(Calendar.DAY_OF_MONTH, 7 * k);
                // For example, for a week running from a Sunday on the 29th to a Saturday on the
                // 4th, with today a Wednesday, that Wednesday is the 1st, in Saturday's month, so
                // laterMonth becomes true.
                laterMonth |= day.get(Calendar.MONTH) == saturday.get(Calendar.MONTH);
                if (sunday.get(Calendar.YEAR) != saturday.get(Calendar.YEAR) && !newYear) {
                    newYear = true;
                    // In the first week that crosses into a new year, a schedule is put on its
                    // Saturday, and tapping that cell must list it, so the day is taken in the new
                    // year.
                    addSchedule(tag, ymd(saturday) + " 08:00");
                    click(week, week.getChildAt(6));
                    AppHarness.waitUntil(() -> texts(list, R.id.tv_title).contains(tag));
                }
            }
            swipe(week, true);
        }
        // and back to the previous week
        swipe(week(tab), false);
        // The backward swipe must show week k-1 again, whose Sunday sits in cell 0.
        assertEquals(String.valueOf(weekStart(k - 1).get(Calendar.DAY_OF_MONTH)), ((TextView) week(tab).getChildAt(0)).getText().toString());
    }

    /** Pulling up appends the next page; pulling down starts again from the first. */
    @Test
    public void loadMoreAppendsTheNextPageAndRefreshStartsAgain() {
        Activity home = AppHarness.login(2, PHONE, PASSWORD);
        String tag = "分页" + System.nanoTime();
        // 21 schedules on one old day, from 08:10 to 08:30, make one full page of 20 plus one
        // more. Their start times order them, so -100 comes first and -120 last.
        for (int i = 0; i < 21; i++)
            addSchedule(tag + "-" + (100 + i), "2001-01-01 08:" + (10 + i));
        // A schedule for today; after the flips it must be listed exactly once.
        addSchedule(tag + "今天", ymd(Calendar.getInstance()) + " 09:00");
        View tab = tab(home, 2);
        ListView list = tab.findViewById(R.id.lv_schedule);
        tab.findViewById(R.id.iv_left).performClick();
        idle(600);
        // Waits out the loading dialog of the week list before the all choice is tapped.
        settle();
        ((ViewGroup) tab.findViewById(R.id.week_rl)).findViewById(R.id.tab_rb_3).performClick(); // 全部
        AppHarness.waitUntil(() -> texts(list, R.id.tv_title).contains(tag + "-100"));
        // The first page of all schedules holds exactly 20 rows.
        assertEquals(20, list.getAdapter().getCount());
        // Scrolling to the last row puts the list at its end before the upward drag.
        list.setSelection(19);
        idle(100);
        pull(tab.findViewById(R.id.mPullRefreshView), -300);
        AppHarness.waitUntil(() -> list.getAdapter().getCount() > 20);
        // Item 0 is still the first schedule and item 20 is the 21st, so the second page is
        // appended after the first instead of replacing it.
        assertEquals(tag + "-100", ((com.mc.bean.GovScheduleListItemBean) list.getAdapter().getItem(0)).getContent());
        assertEquals(tag + "-120", ((com.mc.bean.GovScheduleListItemBean) list.getAdapter().getItem(20)).getContent());
        list.setSelection(0);
        idle(100);
        // Back at the top, a downward drag must reload only the first page of 20.
        pull(tab.findViewById(R.id.mPullRefreshView), 300);
        AppHarness.waitUntil(() -> list.getAdapter().getCount() == 20);

        // flipped to the week strip and back, the choice shows this week again, each schedule once
        List<Object> earlier = requests();
        tab.findViewById(R.id.iv_left).performClick();
        idle(600);
        tab.findViewById(R.id.iv_left).performClick();
        idle(600);
        AppHarness.waitUntil(() -> earlier.containsAll(requests()) && list.getAdapter().getCount() > 0);
        // Counting today's schedule catches a list that holds the week's rows twice after the
        // flips.
        int today = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if ((tag + "今天").equals(((com.mc.bean.GovScheduleListItemBean) list.getAdapter().getItem(i)).getContent())) today++;
        assertEquals(1, today);
    }

    // ------------------------------------------------------------------ job 3: create a schedule

    @Test
    public void createScheduleWithStartTimeAndReminderSavesItOnTheServer() {
        Activity home = AppHarness.login(2, PHONE, PASSWORD);
        View tab = tab(home, 2);
        // The schedule tab's right icon opens the create screen with today's date as its date
        // extra.
        tab.findViewById(R.id.iv_right).performClick();
        CreateScheduleActivity create = AppHarness.next(home, CreateScheduleActivity.class);
        String today = ymd(Calendar.getInstance());
        assertEquals(today, create.getIntent().getStringExtra("date"));
        create.findViewById(R.id.tv_right).performClick();
        // Saving with no content is refused with this toast.
        assertEquals("请输入日程内容", ShadowToast.getTextOfLatestToast());

        String tag = "会议" + System.nanoTime();
        ((EditText) create.findViewById(R.id.et_content)).setText(tag);
        // Start and reminder times are set through the picker dialog; tv_clock then shows the
        // reminder with today's date.
        pickTime(create.findViewById(R.id.tv_starttime), 14, 5);
        pickTime(create.findViewById(R.id.tv_clock), 13, 50);
        assertEquals(today + " 13:50", ((TextView) create.findViewById(R.id.tv_clock)).getText().toString());
        create.findViewById(R.id.tv_right).performClick();
        AppHarness.waitUntil(create::isFinishing);
        assertEquals("添加日程成功！", ShadowToast.getTextOfLatestToast());
        Object saved = schedule(tag);
        // The server keeps the start with seconds added but the reminder as entered, and sets
        // hasReminder.
        assertEquals(today + " 14:05:00", field(saved, "startDate"));
        assertEquals(true, field(saved, "hasReminder"));
        assertEquals(today + " 13:50", field(saved, "reminderDate"));

        ListView list = tab.findViewById(R.id.lv_schedule);
        // A downward drag reloads the list, and the new row shows only the start's hours and
        // minutes.
        pull(tab.findViewById(R.id.mPullRefreshView), 300);
        AppHarness.waitUntil(() -> texts(list, R.id.tv_title).contains(tag));
        assertEquals("14:05", ((TextView) row(list, R.id.tv_title, tag).findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void scheduleSavedWhileTheServerIsUnreachableIsKeptForTheSync() {
        Activity home = AppHarness.login(2, PHONE, PASSWORD);
        tab(home, 2).findViewById(R.id.iv_right).performClick();
        CreateScheduleActivity create = AppHarness.next(home, CreateScheduleActivity.class);
        String tag = "离线" + System.nanoTime();
        ((EditText) create.findViewById(R.id.et_content)).setText(tag);
        // The save runs inside AppHarness.unreachable, and the screen must still finish.
        AppHarness.unreachable(() -> {
            create.findViewById(R.id.tv_right).performClick();
            AppHarness.waitUntil(create::isFinishing);
        });
        assertEquals("网络不稳定，日程已保存到本地，请稍后同步", ShadowToast.getTextOfLatestToast());
        // The schedule must be the first one MessageDataBaseHelper holds for the current user, and
        // it must not have reached the server store.
        assertEquals(tag, new MessageDataBaseHelper(home).getAllScheduleData(MainApp.theApp.userid).get(0).getContent());
        assertFalse(schedules().contains(tag)); // the task tab's sync sends it (GovTaskTest)
    }

    // ------------------------------------------------------------------ job 4: "me" tab

    @Test
    public void meTabShowsTheAccountOpensFeedbackSystemAndSettingsAndLogsOut() {
        Activity home = AppHarness.login(2, PHONE, PASSWORD);
        // Index 4 of the bottom bar is the me tab.
        View me = tab(home, 4);
        assertEquals(PHONE, ((TextView) me.findViewById(R.id.tv_name)).getText().toString());

        // the screens themselves: LoginAccountTest
        me.findViewById(R.id.tv_feedback).performClick();
        AppHarness.next(home, FeedBackActivity.class);
        me.findViewById(R.id.tv_sys).performClick();
        AppHarness.next(home, SysActivity.class);
        me.findViewById(R.id.tv_setting).performClick();
        AppHarness.next(home, XSettingActivity.class);

        // The session id is read before logout so that the store's sessions map can be checked for
        // it afterwards.
        String session = MainApp.theApp.userSessionId;
        me.findViewById(R.id.bt_exist).performClick();
        // Logout starts the login-choice screen only after a request, so the test waits until an
        // activity has been started.
        AppHarness.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        AppHarness.next(home, SelectLoginActivity.class);
        assertTrue(home.isFinishing());
        synchronized (AppHarness.store()) {
            assertFalse(((java.util.Map<?, ?>) field(AppHarness.store(), "sessions")).containsKey(session));
        }
    }

    @Test
    public void avatarFromCameraOrAlbumIsCroppedAndUploaded() throws Exception {
        AppHarness.media();
        Activity home = AppHarness.login(2, PHONE, PASSWORD);
        View me = tab(home, 4);
        me.findViewById(R.id.iv_photo).performClick();
        // The camera entry goes through AppHarness.shoot and crop to ImageFilterActivity; the
        // uploaded imgUrl must then be stored on account 2001.
        AppHarness.popup().findViewById(R.id.tv_camera).performClick();
        AppHarness.shoot(home);
        AppHarness.crop(home, ImageFilterActivity.class);
        waitToast("头像上传成功！");
        // The camera upload's url is kept so that the second upload shows as a change.
        String url = MainApp.theApp.imgUrl;
        assertEquals(url, field(account(2001), "imgUrl"));

        me.findViewById(R.id.iv_photo).performClick();
        AppHarness.popup().findViewById(R.id.tv_picture).performClick();
        // The album entry starts ACTION_PICK for any image type for a result. The test answers
        // with a content Uri and points AppHarness.Media.picked at a real PNG, whose path the crop
        // screen must receive.
        Intent album = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        assertEquals("image/*", album.getType());
        File file = AppHarness.png(new File(home.getCacheDir(), "album.png"));
        Uri picked = Uri.parse("content://media/external/images/media/7");
        AppHarness.Media.picked = file.getPath();
        shadowOf(home).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(file.getPath(), AppHarness.crop(home, ImageFilterActivity.class).getIntent().getStringExtra("path"));
        // The second upload is done once imgUrl differs from the camera one.
        AppHarness.waitUntil(() -> !url.equals(MainApp.theApp.imgUrl));
        assertEquals(MainApp.theApp.imgUrl, field(account(2001), "imgUrl"));
    }

    // ------------------------------------------------------------------ helpers

    /** Switches the home screen's tab as its bottom RadioGroup does and returns the tab's content. */
    private static View tab(Activity home, int index) {
        // The bottom bar is the last child of the content frame's parent. Clicking its child at
        // index lets the app's own listener swap the tab, and the same frame is returned after
        // idling.
        ViewGroup bar = (ViewGroup) home.findViewById(R.id.realtabcontent).getParent();
        ((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(index).performClick();
        idle(100);
        return home.findViewById(R.id.realtabcontent);
    }

    /** Taps a row of a list as a user does, and lets the request it sends be answered. */
    private static void click(android.widget.AdapterView<?> list, View row) {
        // The position and id come from the row view itself, so performItemClick passes the
        // listener what a touch would.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    /** Waits until the loading dialog of the last request is gone. */
    private static void settle() {
        // Done when no dialog has been shown yet or the latest one is hidden.
        AppHarness.waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The requests of the app's HTTP queue whose answers are not handled yet. */
    private static List<Object> requests() {
        try {
            // sQueue is a static field of HttpRequest read by reflection. Its mCurrentRequests set
            // is copied under its own lock so the copy does not change while the caller reads it.
            java.lang.reflect.Field queue = com.mc.httputils.HttpRequest.class.getDeclaredField("sQueue");
            queue.setAccessible(true);
            java.util.Set<?> current = (java.util.Set<?>) field(queue.get(null), "mCurrentRequests");
            synchronized (current) {
                return new ArrayList<>(current);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the views with this id in the rows a list shows. */
    private static List<String> texts(ViewGroup list, int id) {
        // Idling first lets pending layouts run. Only rows laid out now are read, and rows without
        // the id are skipped.
        idle(20);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) l.add(((TextView) v).getText().toString());
        }
        return l;
    }

    /**
     * Returns the first laid-out row whose view with this id shows exactly the text; otherwise the
     * failure lists the texts that were seen.
     */
    private static View row(ViewGroup list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && ((TextView) v).getText().toString().equals(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(list, id));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); i++)
            if (type.isInstance(parent.getChildAt(i))) return (T) parent.getChildAt(i);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A finger drag on a pull-to-refresh view: down (dy > 0) refreshes, up loads more. */
    private static void pull(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        // A refresh starts near the top edge and moves down by dy; a load-more starts near the
        // bottom and moves up. For example, on a 1000-high view dy 300 goes 5, 155, 305, and dy
        // -300 goes 995, 845, 695.
        float x = view.getWidth() / 2f, y = dy > 0 ? 5 : view.getHeight() - 5;
        // All four events share down time t and are 20 ms apart, so the view sees one continuous
        // drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** A horizontal fling on the week strip, to the next week (right to left) or the previous one. */
    private static void swipe(View week, boolean next) {
        long t = SystemClock.uptimeMillis();
        // From x 280 to 20 is a leftward fling to the next week; the reverse goes back.
        float from = next ? 280 : 20, to = next ? 20 : 280;
        week.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 20, 0));
        week.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 20, 0));
        week.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 20, 0));
        // Robolectric's ViewAnimator shows the other child without the slide; run the one a device runs
        ViewFlipper flipper = (ViewFlipper) week.getParent();
        flipper.getCurrentView().startAnimation(flipper.getInAnimation());
        idle(400);
    }

    /** The week the strip shows. */
    private static GridView week(View tab) {
        // The flipper is the first child of week_rl and holds the week GridViews; the visible one
        // is the week on show.
        ViewGroup flipper = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.week_rl)).getChildAt(0);
        for (int i = 0; i < flipper.getChildCount(); i++)
            if (flipper.getChildAt(i).getVisibility() == View.VISIBLE) return (GridView) flipper.getChildAt(i);
        throw new AssertionError("no week shown");
    }

    /** The Sunday of the week k weeks from this one. */
    private static Calendar weekStart(int k) {
        Calendar c = Calendar.getInstance();
        // Calendar.SUNDAY is 1, so subtracting today's day of week lands on this week's Sunday,
        // and 7k days then moves k weeks. On a Wednesday (4), k 1 adds 7 + 1 - 4 = 4 days, giving
        // the next Sunday.
        c.add(Calendar.DAY_OF_MONTH, 7 * k + Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        return c;
    }

    private static String ymd(Calendar c) {
        // Date form that the server API calls and the create screen's date extra use.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    private static String title(Calendar c) {
        // Same form as the schedule tab's title for a chosen day: year, unpadded month and day,
        // then the weekday.
        return new SimpleDateFormat("yyyy年M月d日EEEE", Locale.CHINA).format(c.getTime());
    }

    /** Picks a time of day in the date-time dialog the view opens and confirms it. */
    private static void pickTime(View view, int hour, int minute) {
        // The view opens an AlertDialog holding a TimePicker. Setting hour and minute and clicking
        // the positive button confirms the choice, and the idle lets the view show it.
        view.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = AppHarness.find(dialog.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
    }

    /** Adds a schedule of the seed manager through the server's own API; returns its id. */
    private static int addSchedule(String content, String start) {
        try {
            // Content and start are URL-encoded into the query, and the id comes from the JSON
            // answer.
            return AppHarness.call(AppDef.ADDSCHEDULE + "?managerId=2001&content=" + AppHarness.enc(content) + "&startDate=" + AppHarness.enc(start)).getInt("id");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The contents of the schedules the server holds. */
    private static List<String> schedules() {
        Object store = AppHarness.store();
        List<String> l = new ArrayList<>();
        synchronized (store) {
            // Read under the store's monitor, as every store access in this class is.
            for (Object s : (List<?>) field(store, "schedules")) l.add((String) field(s, "content"));
        }
        return l;
    }

    private static Object schedule(String content) {
        Object store = AppHarness.store();
        synchronized (store) {
            for (Object s : (List<?>) field(store, "schedules"))
                if (content.equals(field(s, "content"))) return s;
        }
        // Fails the test when no schedule on the server has exactly this content.
        throw new AssertionError("no schedule " + content);
    }

    private static Object account(int id) {
        Object store = AppHarness.store();
        synchronized (store) {
            // The id field is unboxed for the comparison, so an account without an Integer id
            // would throw here.
            for (Object a : (List<?>) field(store, "accounts"))
                if ((Integer) field(a, "id") == id) return a;
        }
        throw new AssertionError("no account " + id);
    }

    /** Adds a child department under a top one to the server's store. */
    private static Object newDept(int parentId, String name) {
        // The id is nanoTime mod 100000 plus 500000, so it lies in 500000 to 599999. The returned
        // object is the one the contacts test removes again.
        return AppHarness.add("depts", AppHarness.make("Dept", "id", (int) (System.nanoTime() % 100000) + 500000, "parentId", parentId, "name", name));
    }
}
