/*
 * Checks the app's start under Robolectric, with a fresh application for each test. MainApp must
 * be the application and start the chat service when created. The welcome screen's 1.5 s countdown
 * must restart after a pause before SelectLoginActivity opens. Each role button must open the
 * first-use guide while its flag is unset and LoginActivity after that. Destroyed screens must
 * drop out of the open-screen lists of MainApp and its Amanager. AppHarness.next takes the screen
 * an activity started and checks its class.
 */
package com.mc.huangjingcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.school.communication.PicDisplayActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's start: MainApp, the chat service, the welcome screen, the choice of role and the first-use guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsChatServiceAndGoesFromWelcomeToSelectLogin() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, MainApp.theApp);
        // Only the first service started while the application was created is taken. Its action
        // names the chat service class, and resolveService shows that the manifest declares a
        // service answering that action.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.school.communication.Service.ChatService", service.getAction());
        assertEquals("com.school.communication.Service.ChatService", app.getPackageManager()
                .resolveService(service, 0).serviceInfo.name);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<WelcomeActivity> start = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        WelcomeActivity welcome = start.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        start.pause(); // left at 0.5 s: nothing opens while away, the 1.5 s start again on coming back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        start.resume();
        // Had the 500 ms before the pause counted, the screen would open 1000 ms after resume; at
        // 1400 ms nothing has opened, and at 1500 ms it has.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppHarness.next(welcome, SelectLoginActivity.class);
    }

    @Test
    public void roleOpensFirstUseGuideOnceThenLogin() {
        SelectLoginActivity select = Robolectric.buildActivity(SelectLoginActivity.class).setup().get();
        select.findViewById(R.id.iv_baixing_login).performClick();
        FirstUseViewPagerActivity guide = AppHarness.next(select, FirstUseViewPagerActivity.class);
        // The curLoginType passed on is 0 for citizens, 1 for enterprise and 2 for government; -1
        // would mean the extra is missing.
        assertEquals(0, guide.getIntent().getIntExtra("curLoginType", -1));
        // enterprise shares the citizens' flag: the guide was seen
        select.findViewById(R.id.iv_en_login).performClick();
        assertEquals(1, AppHarness.next(select, LoginActivity.class).getIntent().getIntExtra("curLoginType", -1));
        // government has a flag of its own
        select.findViewById(R.id.iv_gov_login).performClick();
        AppHarness.next(select, FirstUseViewPagerActivity.class);
        select.findViewById(R.id.iv_gov_login).performClick();
        assertEquals(2, AppHarness.next(select, LoginActivity.class).getIntent().getIntExtra("curLoginType", -1));
    }

    /** A screen that has closed leaves the app's and the chat module's lists of open screens once another registers. */
    @Test
    public void closedScreensLeaveTheListsOfOpenScreens() {
        // This first screen runs its whole lifecycle to destroy; only when the second screen
        // registers must it be gone from activityList.
        Robolectric.buildActivity(SelectLoginActivity.class).setup().pause().stop().destroy();
        SelectLoginActivity open = Robolectric.buildActivity(SelectLoginActivity.class).setup().get();
        assertEquals(Collections.singletonList(open), AppHarness.field(MainApp.theApp, "activityList"));

        Intent pictures = new Intent(RuntimeEnvironment.getApplication(), PicDisplayActivity.class).putExtra("pic", new String[0]);
        Robolectric.buildActivity(PicDisplayActivity.class, pictures).setup().pause().stop().destroy();
        Robolectric.buildActivity(PicDisplayActivity.class, pictures).setup();
        // Amanager's list may still hold the open second picture screen, but none of its entries
        // may be a destroyed one.
        for (Object screen : (List<?>) AppHarness.field(MainApp.theApp.Amanager, "activityList"))
            assertFalse(((Activity) screen).isDestroyed());
    }
}
