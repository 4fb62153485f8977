/*
 * Robolectric tests that drive the government-task screens end to end against the harness's test
 * server, whose in-memory store is read back reflectively through field(). Each test seeds data
 * with server calls (letter, upload, get) and logs in with the manager account. It then works the
 * views by clicks, pickers, activity results and broadcasts, and checks both the UI and the
 * store's task, schedule and file records. Code that reads the store synchronizes on the store
 * object, and the server side holds the same lock, so holding it stalls the server's replies. The
 * private helpers at the end find list rows, open a task's detail, pick dates and categories, and
 * build the seeded letters, pushes and schedules.
 */
package com.mc.huangjingcloud;

import static com.mc.huangjingcloud.AppHarness.enc;
import static com.mc.huangjingcloud.AppHarness.field;
import static com.mc.huangjingcloud.AppHarness.find;
import static com.mc.huangjingcloud.AppHarness.get;
import static com.mc.huangjingcloud.AppHarness.popup;
import static com.mc.huangjingcloud.AppHarness.returnResult;
import static com.mc.huangjingcloud.AppHarness.rowText;
import static com.mc.huangjingcloud.AppHarness.text;
import static com.mc.huangjingcloud.AppHarness.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mc.bean.GovernmentAffairsBean;
import com.mc.bean.ScheduleSyncData;
import com.mc.db.MessageDataBaseHelper;
import com.mc.util.AppDef;
import com.mc.util.FileUploadUtil;

import cn.jpush.android.api.JPushInterface;

import java.io.File;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Government tasks: the task tab, task detail, handling, flow, quick replies, evaluations, messages. */
@RunWith(RobolectricTestRunner.class)
public class GovTaskTest {

    /**
     * A fresh letter of type 0 must appear on the default tab under the first header, drop out on
     * the finished tab, come back, and open its detail.
     */
    @Test
    public void taskTabListsTasksByStateUnderHeadersAndOpensOne() {
        // The System.nanoTime() suffix makes the content unique, so tests that share the one
        // server store never match each other's tasks.
        String content = "tab" + System.nanoTime();
        letter(content, 0);
        // Logs in with the harness's manager account; the returned activity holds the task list
        // affairs_list.
        Activity home = AppHarness.login(2, "13900000001", "manager123");
        ListView list = home.findViewById(R.id.affairs_list);
        // The list loads asynchronously, so the test polls until the row is present instead of
        // reading the adapter once.
        AppHarness.waitUntil(() -> row(list, content) >= 0);
        int at = row(list, content);
        // Adapter position 0 is a header row; the task was created just now, so the first header
        // reads the "today" label.
        assertEquals("今天", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.header)).getText());
        View item = list.getAdapter().getView(at, null, list);
        assertEquals(content, text(item, R.id.tv_content));
        // A new letter is still unaccepted, and a type-0 letter carries the handling marker in
        // tv_yue.
        assertEquals("未受理", text(item, R.id.tv_state));
        assertEquals("【办】", text(item, R.id.tv_yue));
        // the finished tab has not got it
        ((RadioButton) home.findViewById(R.id.tab_rb_3)).setChecked(true);
        // Waiting for the row to vanish proves that switching the radio tab reloads the list with
        // another filter.
        AppHarness.waitUntil(() -> row(list, content) < 0);
        ((RadioButton) home.findViewById(R.id.tab_rb_1)).setChecked(true);
        AppHarness.waitUntil(() -> row(list, content) >= 0);
        // The position is looked up again because the list was reloaded after the tab switch.
        list.performItemClick(null, row(list, content), 0);
        GovWorkDetailActivity detail = AppHarness.next(home, GovWorkDetailActivity.class);
        // The detail gets the bean and its id as extras, and its title is fetched on top of that.
        // letter() prefixes the theme with "T", so the expected title is "T" + content.
        GovernmentAffairsBean bean = (GovernmentAffairsBean) detail.getIntent().getSerializableExtra("taskinfo");
        assertEquals(content, bean.getContent());
        assertEquals(bean.getId(), detail.getIntent().getIntExtra("taskid", 0));
        AppHarness.waitUntil(() -> text(detail, R.id.et_title).equals("T" + content));
    }

    /**
     * Long-pressing a task opens a dialog: item 0 starts the flow screen and item 1 the handler
     * list.
     */
    @Test
    public void longPressShowsTheFlowAndTheHandlers() {
        String content = "flow" + System.nanoTime();
        letter(content, 0);
        Activity home = AppHarness.login(2, "13900000001", "manager123");
        ListView list = home.findViewById(R.id.affairs_list);
        AppHarness.waitUntil(() -> row(list, content) >= 0);
        // The listener is called directly with a null view; only the position matters to it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, content), 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ApprovalStateActivity flow = AppHarness.next(home, ApprovalStateActivity.class);
        ListView steps = flow.findViewById(R.id.lv_state);
        // A letter that has just been submitted has exactly one flow step, its submission.
        AppHarness.waitUntil(() -> steps.getAdapter().getCount() == 1);
        View step = steps.getAdapter().getView(0, null, steps);
        assertEquals("提交事件", text(step, R.id.tv_name));
        assertEquals("张三", text(step, R.id.tv_peoples));
        assertEquals("事件已提交，等待受理", text(step, R.id.tv_content));

        // The long press is repeated on the home list because the flow screen was started from
        // home and is left on the stack.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, content), 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        GovTransactor handlers = AppHarness.next(home, GovTransactor.class);
        ListView rows = handlers.findViewById(R.id.tran_list);
        AppHarness.waitUntil(() -> rows.getAdapter().getCount() == 1);
        assertEquals("信访科", rowText(rows, 0, R.id.tran_name));
        assertEquals("王芳", rowText(rows, 0, R.id.tv_peoples));
    }

    /**
     * The sync uploads the locally saved schedules and deletes only the rows it sent, so a row
     * saved while the request is pending survives for the next sync.
     */
    @Test
    public void scheduleSyncSendsTheSavedSchedulesAndEmptiesTheTable() {
        Activity home = AppHarness.login(2, "13900000001", "manager123");
        // The content holds '#', '&', '%' and spaces, which carry meaning in a URL query, so
        // finding it intact on the server shows the sync request encodes its values.
        String content = "日程 #" + System.nanoTime() + " & 50%";
        MessageDataBaseHelper db = new MessageDataBaseHelper(home);
        // MessageDataBaseHelper is the local schedule table, and doRecord adds one row to it.
        db.doRecord(schedule(content));
        View sync = home.findViewById(R.id.iv_right2);
        synchronized (AppHarness.store()) { // the server answers the sync only after this block
            sync.performClick();
            // requestWaiting becomes true once the sync request is parked at the server. The
            // record added next is therefore certainly not in the batch that was sent.
            AppHarness.waitUntil(AppHarness::requestWaiting);
            db.doRecord(schedule(content + " later")); // saved meanwhile: stays for the next sync
        }
        waitToast("数据同步成功!");
        // Only the late row is left: the sync removed the rows it uploaded, not the whole table.
        assertEquals(content + " later", db.getAllScheduleData(MainApp.theApp.userid).get(0).getContent());
        // 2001 matches the manager id that schedule() sets on each record.
        assertTrue(serverSchedules(2001).contains(content));
        sync.performClick();
        // The second sync uploads the late row; the table empties once it succeeds.
        AppHarness.waitUntil(() -> db.getAllScheduleData(MainApp.theApp.userid).isEmpty());
        assertTrue(serverSchedules(2001).contains(content + " later"));
        sync.performClick();
        // With an empty table, a third click only shows the "nothing to sync" toast.
        waitToast("暂无可同步的数据");
    }

    /**
     * On a Wi-Fi connection the pending schedules are uploaded at startup without any click.
     */
    @Test
    public void scheduleSyncRunsAtStartOnWifi() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // ShadowNetworkInfo.newInstance takes detailed state, type, subtype, availability and
        // state; this reports a connected, available Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String content = "wifi" + System.nanoTime();
        // The record is saved with the application context before login, so it is already in the
        // table when startup runs.
        new MessageDataBaseHelper(RuntimeEnvironment.getApplication()).doRecord(schedule(content));
        AppHarness.login(2, "13900000001", "manager123");
        // Nothing is clicked after login, so only the startup sync can have put the schedule on
        // the server.
        AppHarness.waitUntil(() -> serverSchedules(2001).contains(content));
    }

    /**
     * Search filters by keyword, date range and category; a wrong category yields nothing, and an
     * end date before the start is refused.
     */
    @Test
    public void searchByKeywordDateRangeAndCategory() {
        String content = "search" + System.nanoTime();
        // The letter is created with type 2, the type the search below finds under one category
        // but not under the other.
        letter(content, 2);
        Activity home = AppHarness.login(2, "13900000001", "manager123");
        home.findViewById(R.id.iv_right1).performClick();
        GovWorkSearchActivity search = AppHarness.next(home, GovWorkSearchActivity.class);
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.requestFocus();
        shadowOf(search).setCurrentFocus(keyword); // Robolectric's Activity.getCurrentFocus() reads only this
        keyword.setText(content);
        // Start yesterday (-1) and end tomorrow (+1), so a task created today falls inside the
        // range.
        pickTime(search.findViewById(R.id.tv_starttime), -1);
        pickTime(search.findViewById(R.id.tv_endtime), 1);
        pickCategory(search, "城市管理");
        ListView result = search.findViewById(R.id.lv_result);
        search.findViewById(R.id.tv_right).performClick();
        // Waits until the latest dialog is no longer a showing ProgressDialog, meaning the search
        // answer has arrived; the empty count below means something only after that.
        AppHarness.waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
        // Same keyword and dates but the other category gives no rows.
        assertEquals(0, result.getAdapter().getCount());
        pickCategory(search, "环境保护");
        assertEquals("环境保护", text(search, R.id.tv_class));
        search.findViewById(R.id.tv_right).performClick();
        AppHarness.waitUntil(() -> result.getAdapter().getCount() == 1);
        assertEquals(content, rowText(result, 0, R.id.tv_content));
        result.performItemClick(null, 0, 0);
        GovWorkDetailActivity detail = AppHarness.next(search, GovWorkDetailActivity.class);
        // The detail opened from a search row loads the same task's content.
        AppHarness.waitUntil(() -> text(detail, R.id.et_content).equals(content));
        // an end before the start is refused
        pickTime(search.findViewById(R.id.tv_endtime), -2);
        assertEquals("结束时间必须大于开始时间！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The detail shows the task's fields and lists the one uploaded picture for the image viewer.
     */
    @Test
    public void taskDetailShowsTheTaskAndItsAttachments() {
        String content = "detail" + System.nanoTime();
        // upload() returns a file id that is passed as the letter's fileIds, so the letter carries
        // exactly one picture.
        letter(content, 0, upload());
        GovWorkDetailActivity detail = openTask(AppHarness.login(2, "13900000001", "manager123"), content);
        assertEquals("T" + content, text(detail, R.id.et_title));
        assertEquals("默认政务类型", text(detail, R.id.tv_workclass));
        assertEquals("未受理", text(detail, R.id.tv_state));
        // The progress line names the handler who has to accept the task next.
        assertEquals("进度：待王芳受理", text(detail, R.id.tv_people));
        assertTrue(text(detail, R.id.tv_from).startsWith("来自：张三"));
        // ll_two is visible while this manager may still handle the task; it turns GONE once the
        // task has been handed on.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_two).getVisibility());
        detail.findViewById(R.id.iv_more).performClick();
        // popup() gives the shown popup's view. Its rl_unread row starts ViewPagerActivity with
        // the image list in "imgs".
        popup().findViewById(R.id.rl_unread).performClick();
        Intent pager = shadowOf(detail).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, ((List<?>) pager.getSerializableExtra("imgs")).size());
    }

    /**
     * The urgency picker's result is saved to the task on the server, and a newly added category
     * can be chosen and shown.
     */
    @Test
    public void taskDetailSetsUrgencyAndCategory() {
        String content = "level" + System.nanoTime();
        int task = taskOf(letter(content, 0));
        String category = "分类" + System.nanoTime();
        get("/group/addGroup?managerId=2001&color=red&title=" + enc(category));
        GovWorkDetailActivity detail = openTask(AppHarness.login(2, "13900000001", "manager123"), content);
        detail.findViewById(R.id.tv_emergency).performClick();
        SelectEmergencyActivity levels = AppHarness.next(detail, SelectEmergencyActivity.class);
        ((ListView) levels.findViewById(R.id.lv_emergency)).performItemClick(null, 2, 2);
        // returnResult hands the picker's result back to the detail, as the system would on
        // finish.
        returnResult(detail, levels);
        waitToast("设置紧急程度成功！");
        assertEquals(2, field(task(task), "level"));

        detail.findViewById(R.id.tv_workclass).performClick();
        WorkClassActivity classes = AppHarness.next(detail, WorkClassActivity.class);
        ListView lv = classes.findViewById(R.id.lv_workclass);
        // Waits until more than one category is loaded before searching for the new one.
        AppHarness.waitUntil(() -> lv.getAdapter().getCount() > 1);
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (rowText(lv, i, R.id.tv_title).equals(category)) lv.performItemClick(null, i, i);
        returnResult(detail, classes);
        AppHarness.waitUntil(() -> text(detail, R.id.tv_workclass).equals(category));
        // The toast is read only after the shown category changed, so the save has already
        // answered.
        assertEquals("设置事件分类成功！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The group button opens the task's group chat. The alarm dialog schedules a reminder at the
     * chosen date and time, and the fired reminder posts a notification that opens the event
     * detail.
     */
    @Test
    public void taskDetailOpensTheGroupChatAndSetsTheReminderAtTheChosenTime() {
        String content = "alarm" + System.nanoTime();
        // The letter id as a number, since notification ids and the letterid extra are compared as
        // ints.
        int letter = Integer.parseInt(letter(content, 0));
        GovWorkDetailActivity detail = openTask(AppHarness.login(2, "13900000001", "manager123"), content);
        detail.findViewById(R.id.iv_group).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.school.communication.ChatActivity", chat.getComponent().getClassName());
        // The group chat id is the letter id followed by "g", e.g. letter 42 gives "42g".
        assertEquals(letter + "g", chat.getStringExtra("ChatID"));
        assertEquals("T" + content, chat.getStringExtra("OtherName"));
        assertTrue(chat.getBooleanExtra("isGroup", false));

        detail.findViewById(R.id.iv_alarm).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The alarm dialog holds a TimePicker and a DatePicker; the test sets 07:30 two days
        // ahead.
        find(dialog.getWindow().getDecorView(), TimePicker.class).setHour(7);
        find(dialog.getWindow().getDecorView(), TimePicker.class).setMinute(30);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 2);
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the positive click, so the alarm is scheduled before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Expected trigger: the picked day at 07:30:00.000. E.g. if now is the 10th at 15:42:10,
        // the alarm should fire at 07:30:00.000 on the 12th.
        at.set(Calendar.HOUR_OF_DAY, 7);
        at.set(Calendar.MINUTE, 30);
        // Seconds and milliseconds are zeroed because the pickers have no finer fields.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(detail.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
        // The alarm's PendingIntent holds the intent the receiver would get; it is delivered by
        // hand instead of waiting for the alarm.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new AlarmReceiver().onReceive(detail, fired);
        int other = Integer.parseInt(letter("alarm" + System.nanoTime(), 0));
        // Both notifications remain because each is keyed by the "id" extra, as
        // getNotification(other) and getNotification(letter) show, so two distinct ids make two.
        new AlarmReceiver().onReceive(detail, new Intent(fired).putExtra("id", other)); // another task's reminder fires too
        NotificationManager nm = detail.getSystemService(NotificationManager.class);
        assertEquals(2, shadowOf(nm).size());
        assertEquals(other, shadowOf(shadowOf(nm).getNotification(other).contentIntent).getSavedIntent().getIntExtra("letterid", 0));
        Notification n = shadowOf(nm).getNotification(letter);
        assertEquals("T" + content, n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // Tapping the reminder opens WorkDetailActivity with the letter id in "letterid".
        assertEquals(WorkDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(letter, open.getIntExtra("letterid", 0));
        // Building that activity from the saved intent proves the notification leads to the right
        // letter.
        WorkDetailActivity event = Robolectric.buildActivity(WorkDetailActivity.class, open).setup().get();
        AppHarness.waitUntil(() -> text(event, R.id.et_title).equals("T" + content));
    }

    /**
     * Inline handling checks its inputs in order: advice, then how to pass the task on, then the
     * next handler when that mode needs one. A quick reply can fill the advice.
     */
    @Test
    public void taskDetailHandlesTheTaskInlineWithAQuickReply() {
        String content = "inline" + System.nanoTime();
        int task = taskOf(letter(content, 0));
        String reply = "回复" + System.nanoTime();
        get("/admin/updateRes?managerId=2001&resId=0&content=" + enc(reply));
        GovWorkDetailActivity detail = openTask(AppHarness.login(2, "13900000001", "manager123"), content);
        detail.findViewById(R.id.tv_right).performClick();
        // The first missing input is the advice, so the submit is refused with that toast.
        assertEquals("请填写办理意见！", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.tv_common).performClick();
        CommonReplyActivity replies = AppHarness.next(detail, CommonReplyActivity.class);
        ListView lv = replies.findViewById(R.id.lv_common);
        AppHarness.waitUntil(() -> replyRow(lv, reply) >= 0);
        lv.performItemClick(null, replyRow(lv, reply), 0);
        returnResult(detail, replies);
        // Choosing a quick reply copies its text into the advice field.
        assertEquals(reply, text(detail, R.id.et_advice));
        detail.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择流转方式！", ShadowToast.getTextOfLatestToast());
        // rb2 shows ll_next and then requires a next handler; rb1 needs none, so the submit after
        // it succeeds.
        detail.findViewById(R.id.rb2).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_next).getVisibility());
        detail.findViewById(R.id.tv_right).performClick();
        assertEquals("选择下一步办理人！", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.rb1).performClick();
        detail.findViewById(R.id.tv_right).performClick();
        waitToast("提交成功！");
        assertEquals(View.GONE, detail.findViewById(R.id.ll_two).getVisibility());
        // After the submit the handle panel hides, and the store records the task's state as 2.
        assertEquals(2, field(task(task), "state"));
    }

    /**
     * The approval screen adds a photo through camera and crop, picks a lead from the nested
     * department tree, and hands the task on. The photo then shows among the task's files, and
     * this manager may no longer handle the task.
     */
    @Test
    public void approvalScreenHandsTheTaskOnWithAPhotoAndHandlersFromTheDepartmentTree() {
        String content = "approve" + System.nanoTime();
        int task = taskOf(letter(content, 0));
        GovWorkDetailActivity detail = openTask(AppHarness.login(2, "13900000001", "manager123"), content);
        detail.findViewById(R.id.iv_shenpi).performClick();
        // started() returns a controller, so the test can pause and resume the approval screen
        // later to replay its onResume.
        ActivityController<GovApprovalActivity> controller = AppHarness.started(detail, GovApprovalActivity.class);
        GovApprovalActivity approval = controller.get();
        assertEquals("当前办理：王芳", text(approval, R.id.tv_current_approval));
        assertTrue(approval.findViewById(R.id.rb4).isEnabled()); // 王芳 may hand tasks to a handling group
        // a photo: camera, then the crop screen's "original"
        AppHarness.media();
        GridView pics = approval.findViewById(R.id.gv_pic);
        // Idling lays out the grid, so child 0 exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        pics.performItemClick(pics.getChildAt(0), 0, 0);
        popup().findViewById(R.id.tv_camera).performClick();
        // After the camera shot the crop screen ImageFilterActivity is started, carrying the
        // picture's "path".
        AppHarness.shoot(approval);
        shadowOf(Looper.getMainLooper()).idle();
        Intent crop = shadowOf(approval).getNextStartedActivity();
        assertEquals(ImageFilterActivity.class.getName(), crop.getComponent().getClassName());
        // The store's file count is read before the crop result comes back, so the wait below
        // shows that returning from the crop uploaded the picture.
        int files = ((List<?>) field(AppHarness.store(), "files")).size();
        shadowOf(approval).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", crop.getStringExtra("path")));
        assertEquals(2, pics.getAdapter().getCount());
        AppHarness.waitUntil(() -> ((List<?>) field(AppHarness.store(), "files")).size() > files);
        // hand on to a chosen lead
        approval.findViewById(R.id.rb2).performClick();
        approval.findViewById(R.id.rl_contact).performClick();
        ContactActivity contact = AppHarness.next(approval, ContactActivity.class);
        ExpandableListView depts = contact.findViewById(R.id.elv_contact);
        AppHarness.waitUntil(() -> depts.getExpandableListAdapter().getGroupCount() > 1);
        int g = 0;
        while (!text(depts.getExpandableListAdapter().getGroupView(g, false, null, depts), R.id.parentGroupTV).equals("城市管理局")) g++;
        depts.expandGroup(g);
        // A group's child view is itself an ExpandableListView, the nested tree, and its first
        // child row is the person.
        ExpandableListView tree = (ExpandableListView) depts.getExpandableListAdapter().getChildView(g, 0, true, null, depts);
        View person = tree.getExpandableListAdapter().getChildView(0, 0, true, null, tree);
        assertEquals("李军", text(person, R.id.tv_name));
        person.findViewById(R.id.rl_item).performClick();
        contact.findViewById(R.id.tv_right).performClick();
        // Confirming the dialog leads on to SelectHeadActivity to choose the lead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SelectHeadActivity head = AppHarness.next(contact, SelectHeadActivity.class);
        head.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择一个负责人", ShadowToast.getTextOfLatestToast());
        ListView heads = head.findViewById(R.id.selList);
        heads.getAdapter().getView(0, null, heads).findViewById(R.id.rl_item).performClick();
        head.findViewById(R.id.tv_right).performClick();
        // Confirming a lead finishes both pickers, so control returns to the approval screen.
        assertTrue(head.isFinishing() && contact.isFinishing());
        // Pausing and resuming replays onResume, after which the chosen name is shown.
        controller.pause().resume();
        assertEquals("李军", text(approval, R.id.tv_persons));
        ((EditText) approval.findViewById(R.id.et_advice)).setText("请执法大队处理");
        approval.findViewById(R.id.bt_submit).performClick();
        waitToast("提交成功！");
        assertTrue(approval.isFinishing());
        controller.pause().stop().destroy();
        Object t = task(task);
        // The task's assignee becomes the chosen lead's id, and the last history entry records the
        // transfer.
        assertEquals(2002, field(t, "assignee"));
        List<?> history = (List<?>) field(t, "history");
        assertEquals("转办：李军", field(history.get(history.size() - 1), "title"));
        // the photo went with the advice: it is now one of the task's files
        GovWorkDetailActivity again = Robolectric.buildActivity(GovWorkDetailActivity.class, detail.getIntent()).setup().get();
        AppHarness.waitUntil(() -> text(again, R.id.et_content).equals(content));
        assertEquals(View.GONE, again.findViewById(R.id.ll_two).getVisibility());
        again.findViewById(R.id.iv_shenpi).performClick();
        // The task now belongs to someone else, so handling it from here is refused.
        assertEquals("您没有权限对该政务进行办理！", ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.iv_more).performClick();
        popup().findViewById(R.id.rl_unread).performClick();
        assertEquals(1, ((List<?>) shadowOf(again).getNextStartedActivity().getSerializableExtra("imgs")).size());
    }

    /**
     * A quick reply is created, edited in place and deleted, and the count label follows each
     * change.
     */
    @Test
    public void quickRepliesAreCreatedEditedAndDeleted() {
        String content = "reply" + System.nanoTime();
        letter(content, 0);
        GovWorkDetailActivity detail = openTask(AppHarness.login(2, "13900000001", "manager123"), content);
        detail.findViewById(R.id.tv_common).performClick();
        ActivityController<CommonReplyActivity> controller = AppHarness.started(detail, CommonReplyActivity.class);
        CommonReplyActivity replies = controller.get();
        ListView lv = replies.findViewById(R.id.lv_common);
        String reply = "新回复" + System.nanoTime();
        replies.findViewById(R.id.iv_right).performClick();
        CreateReplyActivity create = AppHarness.next(replies, CreateReplyActivity.class);
        create.findViewById(R.id.tv_right).performClick();
        // Empty content is refused before any request.
        assertEquals("快捷回复内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_content)).setText(reply);
        create.findViewById(R.id.tv_right).performClick();
        // The create screen finishes only after the server has saved the reply.
        AppHarness.waitUntil(create::isFinishing);
        // Pausing and resuming reloads the reply list.
        controller.pause().resume();
        AppHarness.waitUntil(() -> replyRow(lv, reply) >= 0);
        int count = lv.getAdapter().getCount();
        // The count label has the form "(n)条", e.g. "(3)条" for three replies.
        assertEquals("(" + count + ")条", text(replies, R.id.tv_count));

        lv.getAdapter().getView(replyRow(lv, reply), null, lv).findViewById(R.id.iv_edit).performClick();
        CreateReplyActivity edit = AppHarness.next(replies, CreateReplyActivity.class);
        assertEquals(reply, text(edit, R.id.et_content));
        ((EditText) edit.findViewById(R.id.et_content)).setText(reply + "改");
        edit.findViewById(R.id.tv_right).performClick();
        AppHarness.waitUntil(edit::isFinishing);
        controller.pause().resume();
        AppHarness.waitUntil(() -> replyRow(lv, reply + "改") >= 0);
        // Editing keeps the count, so the reply was updated rather than added.
        assertEquals(count, lv.getAdapter().getCount());

        lv.getAdapter().getView(replyRow(lv, reply + "改"), null, lv).findViewById(R.id.iv_delete).performClick();
        waitToast("删除成功！");
        assertEquals(-1, replyRow(lv, reply + "改"));
        // Only the number is checked after deleting, e.g. 3 before leaves 2.
        assertTrue(text(replies, R.id.tv_count).contains(String.valueOf(count - 1)));
    }

    /**
     * A finished task can no longer be handled but accepts one internal evaluation per manager,
     * and the evaluation is listed and readable.
     */
    @Test
    public void internalEvaluationOfAFinishedTask() {
        String content = "inner" + System.nanoTime();
        int task = taskOf(letter(content, 0));
        get("/admin/res?nextStep=3&taskId=" + task + "&content=" + enc("已办结") + "&to=");
        Activity home = AppHarness.login(2, "13900000001", "manager123");
        ((RadioButton) home.findViewById(R.id.tab_rb_3)).setChecked(true);
        GovWorkDetailActivity detail = openTask(home, content);
        detail.findViewById(R.id.iv_shenpi).performClick();
        assertEquals("该政务已办理结束,无法进行办理！", ShadowToast.getTextOfLatestToast());
        ActivityController<EvaluateListActivity> controller = more(detail, R.id.rl_in_evaluate);
        EvaluateListActivity list = controller.get();
        assertEquals("内部评价", text(list, R.id.main_title));
        // An empty evaluation list first shows the "no comments" toast.
        waitToast("暂无评论！");
        list.findViewById(R.id.tv_right).performClick();
        EvaluateActivity evaluate = AppHarness.next(list, EvaluateActivity.class);
        assertEquals("T" + content, text(evaluate, R.id.et_title));
        // The score row ll_score is shown for internal evaluations.
        assertEquals(View.VISIBLE, evaluate.findViewById(R.id.ll_score).getVisibility());
        ((EditText) evaluate.findViewById(R.id.et_content)).setText("办理及时");
        ((RatingBar) evaluate.findViewById(R.id.rb_score)).setRating(4);
        evaluate.findViewById(R.id.bt_submit).performClick();
        waitToast("评论成功！");
        assertTrue(evaluate.isFinishing());
        controller.pause().resume();
        ListView lv = list.findViewById(R.id.lv_evaluate);
        // After resume the list reloads with the one new evaluation.
        AppHarness.waitUntil(() -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("T" + content, text(row, R.id.tv_title));
        assertEquals("王芳", text(row, R.id.tv_name));
        lv.performItemClick(null, 0, 0);
        EvaluateDetailActivity read = AppHarness.next(list, EvaluateDetailActivity.class);
        assertEquals("办理及时", text(read, R.id.tv_content));
        assertEquals(4f, ((RatingBar) read.findViewById(R.id.rb_score)).getRating(), 0f);
        // one evaluation a manager
        list.findViewById(R.id.tv_right).performClick();
        // This manager has already evaluated, so a second tap disables the add button.
        assertFalse(list.findViewById(R.id.tv_right).isEnabled());
    }

    /**
     * Internal evaluation is refused before the task is finished, and the users' evaluations list
     * is read-only and shows a user's score as a level text.
     */
    @Test
    public void usersEvaluationsOfATaskAndNoInternalOneBeforeItIsDone() {
        String content = "outer" + System.nanoTime();
        String letter = letter(content, 0);
        int task = taskOf(letter);
        GovWorkDetailActivity detail = openTask(AppHarness.login(2, "13900000001", "manager123"), content);
        // The task is still open here, so adding an internal evaluation is refused.
        EvaluateListActivity inner = more(detail, R.id.rl_in_evaluate).get();
        inner.findViewById(R.id.tv_right).performClick();
        assertEquals("当前事件未完成，无法进行评论", ShadowToast.getTextOfLatestToast());
        get("/admin/res?nextStep=3&taskId=" + task + "&content=" + enc("已办结") + "&to=");
        String theme = "外部" + System.nanoTime();
        get("/BX/serverPJ?pj.letterId=" + letter + "&pj.score=1&pj.theme=" + theme + "&pj.context=" + enc("不满意") + "&userId=1001");
        EvaluateListActivity users = more(detail, R.id.rl_out_evaluate).get();
        assertEquals("用户评价", text(users, R.id.main_title));
        // The users' evaluation list has no add button.
        assertEquals(View.GONE, users.findViewById(R.id.tv_right).getVisibility());
        ListView lv = users.findViewById(R.id.lv_evaluate);
        AppHarness.waitUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals(theme, rowText(lv, 0, R.id.tv_title));
        assertEquals("不满意", rowText(lv, 0, R.id.eval_level));
    }

    /**
     * Pushed task notices are stored and listed, open the task, are reread on return, and can all
     * be deleted in edit mode.
     */
    @Test
    public void pushedTaskNoticesAreListedOpenedAndDeleted() {
        String content = "notice" + System.nanoTime();
        int task = taskOf(letter(content, 0));
        Activity home = AppHarness.login(2, "13900000001", "manager123");
        // The notice is pushed before the message screen opens; push() idles, so it has already
        // been handled.
        push(home, task, "新政务", content);
        home.findViewById(R.id.iv_left).performClick();
        ActivityController<GovMessageActivity> controller = AppHarness.started(home, GovMessageActivity.class);
        GovMessageActivity messages = controller.get();
        ListView lv = messages.findViewById(R.id.lv_message);
        AppHarness.waitUntil(() -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("新政务", text(row, R.id.tv_title));
        assertEquals(content, text(row, R.id.tv_content));
        lv.performItemClick(null, 0, 0);
        GovWorkDetailActivity detail = AppHarness.next(messages, GovWorkDetailActivity.class);
        // A notice row passes the task id from the push on to the detail.
        assertEquals(task, detail.getIntent().getIntExtra("taskid", 0));
        AppHarness.waitUntil(() -> text(detail, R.id.et_content).equals(content));
        push(home, task, "又一政务", content); // arrives while the task is open: the list reads it on return
        controller.pause().resume();
        // The notice pushed while the detail was open shows after resume, making two rows.
        AppHarness.waitUntil(() -> lv.getAdapter().getCount() == 2);

        messages.findViewById(R.id.tv_right).performClick();
        // Edit mode relabels tv_right "完成" and shows a select mark on each row.
        assertEquals("完成", text(messages, R.id.tv_right));
        assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_select).getVisibility());
        messages.findViewById(R.id.bt_all).performClick();
        messages.findViewById(R.id.bt_delete).performClick();
        AppHarness.waitUntil(() -> lv.getAdapter().getCount() == 0);
        // Deleting every row also hides the bottom button bar.
        assertEquals(View.GONE, messages.findViewById(R.id.ll_bt).getVisibility());
        messages.findViewById(R.id.tv_right).performClick();
        // Entering edit mode with nothing listed is refused with a toast.
        assertEquals("暂无可编辑数据", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Back on another tab returns to the first tab without a toast; back on the first tab only
     * asks for a second press.
     */
    @Test
    public void backOnAnotherTabGoesToTheFirstAndOnTheFirstAsksForASecondPress() {
        Activity home = AppHarness.login(2, "13900000001", "manager123");
        RadioGroup bar = tabBar(home);
        // Baseline toast count, so the test can prove the first back shows no toast.
        int toasts = ShadowToast.shownToastCount();
        ((RadioButton) bar.getChildAt(2)).setChecked(true);
        FragmentTabHost tabs = home.findViewById(android.R.id.tabhost);
        assertEquals(2, tabs.getCurrentTab());
        home.onBackPressed();
        assertEquals(0, tabs.getCurrentTab());
        assertTrue(((RadioButton) bar.getChildAt(0)).isChecked());
        assertEquals(toasts, ShadowToast.shownToastCount());
        home.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // The second press only prompts and does not finish the home screen.
        assertFalse(home.isFinishing());
    }

    /** Submits a citizen's letter as NewWorkActivity does (the server makes it a task of the dispatcher); its id. */
    private static String letter(String content, int type, String... fileIds) {
        // The theme is "T" + content, which is why the tests expect "T" + content as the title.
        // fileIds are joined with commas, and no ids give an empty value.
        String q = "letter.theme=" + enc("T" + content) + "&letter.content=" + content + "&letter.type2=0&letter.createTime="
                + "&letter.location=&letter.letterLevel=0&userId=1001&letter.type=" + type + "&fileIds=" + String.join(",", fileIds);
        try {
            // The server's JSON answer carries the new letter's id, which is returned as a string.
            return String.valueOf(AppHarness.call("/BX/addLetter?" + q).getInt("id"));
        } catch (JSONException e) {
            // The checked JSONException becomes an AssertionError, so the calling test fails.
            throw new AssertionError(e);
        }
    }

    /** The push SDK's broadcast of a task notice (type 6), as the push receiver takes it. */
    private static void push(Activity home, int task, String title, String content) {
        // The broadcast is limited to the app's package and needs the push permission, as the
        // SDK's own would be. Its extra JSON carries type 6 and the task id, e.g. task 17 gives
        // {"type":6,"id":17}.
        home.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(home.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, content)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":6,\"id\":" + task + "}"), home.getPackageName() + ".permission.JPUSH_MESSAGE");
        // Idling runs the receiver before push() returns, so callers see its effects at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Uploads a small picture as NewWorkActivity does; the file id. */
    private static String upload() {
        // upload() runs before any login in its test, so the harness servers are readied here
        // first.
        AppHarness.servers();
        try {
            File f = AppHarness.png(File.createTempFile("pic", ".png"));
            // The upload's JSON answer carries the stored file's id in "fileId".
            return String.valueOf(new JSONObject(FileUploadUtil.uploadFile(f, "imgFile", AppDef.HTTP_URL + "/BX/letterUpload?dir=image")).getInt("fileId"));
        } catch (JSONException | java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The id of the task the server made of a letter. */
    private static int taskOf(String letterId) {
        // The store is read under its lock because the server side uses the same lock while it
        // changes the store.
        Object store = AppHarness.store();
        synchronized (store) {
            for (Object t : (List<?>) field(store, "tasks"))
                if (String.valueOf(field(t, "letterId")).equals(letterId)) return (Integer) field(t, "id");
        }
        throw new AssertionError("no task");
    }

    /**
     * Returns the store's task object with this id, for reflective reads of its fields; fails if
     * there is none.
     */
    private static Object task(int id) {
        Object store = AppHarness.store();
        synchronized (store) {
            for (Object t : (List<?>) field(store, "tasks"))
                if ((Integer) field(t, "id") == id) return t;
        }
        throw new AssertionError("no task");
    }

    /** From the task tab, opens the task with this content; its detail loaded. */
    private static GovWorkDetailActivity openTask(Activity home, String content) {
        ListView list = home.findViewById(R.id.affairs_list);
        AppHarness.waitUntil(() -> row(list, content) >= 0);
        list.performItemClick(null, row(list, content), 0);
        GovWorkDetailActivity detail = AppHarness.next(home, GovWorkDetailActivity.class);
        AppHarness.waitUntil(() -> text(detail, R.id.et_content).equals(content));
        return detail;
    }

    /** Opens the detail's "更多" menu and one of its rows (an evaluation list). */
    private static ActivityController<EvaluateListActivity> more(GovWorkDetailActivity detail, int rowId) {
        detail.findViewById(R.id.iv_more).performClick();
        popup().findViewById(rowId).performClick();
        // The evaluation list is returned as a controller, so callers can pause and resume it to
        // reload.
        return AppHarness.started(detail, EvaluateListActivity.class);
    }

    /** The home screen's own tab bar (the task tab has a RadioGroup of the same id inside). */
    private static RadioGroup tabBar(Activity home) {
        // Walks the siblings of realtabcontent and takes the first RadioGroup, skipping the
        // same-id group inside the task tab.
        ViewGroup root = (ViewGroup) home.findViewById(R.id.realtabcontent).getParent();
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof RadioGroup) return (RadioGroup) root.getChildAt(i);
        throw new AssertionError("no tab bar");
    }

    /**
     * The row whose reply text matches, or -1. Tests use it both to wait for a reply and to assert
     * its deletion.
     */
    private static int replyRow(ListView lv, String reply) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (rowText(lv, i, R.id.tv_reply).equals(reply)) return i;
        return -1;
    }

    /** Opens the category popup once the categories are loaded and picks one by its name. */
    private static void pickCategory(Activity search, String name) {
        // The popup's rows are plain TextViews matched by their whole text; a missing name fails
        // the test.
        search.findViewById(R.id.tv_class).performClick();
        ListView lv = popup().findViewById(R.id.lv_select);
        AppHarness.waitUntil(() -> lv.getAdapter().getCount() > 0);
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (name.equals(((TextView) lv.getAdapter().getView(i, null, lv)).getText().toString())) {
                lv.performItemClick(null, i, 0);
                return;
            }
        throw new AssertionError("no category " + name);
    }

    /** Taps a time view and sets the picker to now moved by some days, then "确定". */
    private static void pickTime(View view, int days) {
        // Only the date changes; the picker's time of day is left as it is.
        view.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The manager id "2001" matches serverSchedules(2001); the start date is fixed because the
     * tests only check the content.
     */
    private static ScheduleSyncData schedule(String content) {
        ScheduleSyncData d = new ScheduleSyncData();
        d.setContent(content);
        d.setManagerId("2001");
        d.setStartDate("2030-01-02 09:00");
        return d;
    }

    /** The contents of the schedules the server holds for a manager. */
    private static String serverSchedules(int managerId) {
        // The contents are joined with newlines and tested with contains, so a match may be part
        // of a longer content.
        StringBuilder b = new StringBuilder();
        Object store = AppHarness.store();
        synchronized (store) {
            for (Object x : (List<?>) field(store, "schedules"))
                if ((Integer) field(x, "managerId") == managerId) b.append(field(x, "content")).append('\n');
        }
        return b.toString();
    }

    /** The list position of the task whose content is given, or -1. */
    private static int row(ListView list, String content) {
        // Rows whose item is not a GovernmentAffairsBean, such as date headers, are skipped; -1
        // means the task is not listed.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof GovernmentAffairsBean
                    && content.equals(((GovernmentAffairsBean) list.getAdapter().getItem(i)).getContent())) return i;
        return -1;
    }
}
