package com.zennetra.youwo;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.application.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import host.Host;
import server.Backend;
import server.Fixtures;

import static org.junit.Assert.assertTrue;

/** Runs the app from its launcher against the backend replacement; what a person does on screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class UiTest {
    private static int phones = 0;

    /** Before the first test's application asks the backend for its start-up parameters. */
    @BeforeClass
    public static void startBackendFirst() throws Exception {
        Backend.start();
    }

    /** Each test's app starts afresh, with no tap just before (the app keeps that time statically). */
    @Before
    public void startBackend() throws Exception {
        Backend.start();
        clearLastTap();
    }

    /** A person's taps are seconds apart: the app's double-tap guard (ClickUtil) keeps no earlier tap. */
    protected static void clearLastTap() {
        try {
            java.lang.reflect.Field last = com.zennetra.youwo.utils.ClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, -1L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends the test as the phone ends the app's process, so the next test's app makes afresh the
     * managers it makes once per process (MyApplication's start makes them when there are none):
     * their pending delayed work (e.g. UserInfoManager's batched fetch) dies with the test's looper,
     * and its windows stop, so no late message lays out a screen of this test in the next one.
     */
    @After
    public void endProcess() throws Exception {
        // the test's requests still under way answer now, not to the next test's managers
        if (MyApplication.instance != null && MyApplication.instance.okHttpUtils != null) {
            com.squareup.okhttp.Dispatcher calls = MyApplication.instance.okHttpUtils.getClient().getDispatcher();
            for (long end = System.currentTimeMillis() + 5000; calls.getRunningCallCount() > 0 && System.currentTimeMillis() < end; ) {
                Host.idle(20);
            }
        }
        Host.stopWindows();
        String[] managers = {"DBManager", "UserInfoManager", "ErrorsManager", "OrderInfoManager",
                "ICanOrderInfoManager", "CMDManager", "PhpParamsManager", "ShareManager", "StatisticsManager",
                "FollowerManager", "LoginRecordManager", "SayHelloManager", "GroupInfoManager",
                "JoinApplyInfoManager", "UserAddressInfoManager", "MessageRefreshManager", "TaskMessageManager",
                "MyRedPointManager", "AudioPlayerManager"};
        for (String name : managers) {
            Field instance = Class.forName("com.zennetra.youwo.manager." + name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** A fresh phone number for an account of this test. */
    protected static String newPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000 + phones++) % 100000000);
    }

    /** The phone number of this test's own account, the one account() made last. */
    protected static String phone;

    /** This test's own account, made afresh with password secret1 (its number in phone); its uid. */
    protected static int account(String nickname) {
        phone = newPhone();
        return Fixtures.createUser(phone, "secret1", nickname);
    }

    /** Another person's account, made afresh; its uid. */
    protected static int user(String nickname) {
        return Fixtures.createUser(newPhone(), "secret1", nickname);
    }

    /** Logs this test's own account in from the launcher; the main screen. */
    protected static MainActivity logIn() {
        return AccountTest.login(phone, "secret1");
    }

    /** The visible view under v that shows exactly text, or null. */
    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Presses a soft keyboard's key in a field: the field's action where it offers one, else a new line. */
    protected static void pressKeyboardKey(Activity a, int id) {
        EditorInfo info = new EditorInfo();
        InputConnection input = a.findViewById(id).onCreateInputConnection(info);
        int action = info.imeOptions & EditorInfo.IME_MASK_ACTION;
        if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0 && action > EditorInfo.IME_ACTION_NONE) input.performEditorAction(action);
        else input.commitText("\n", 1);
        Host.idle(50);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("no view " + a.getResources().getResourceEntryName(id), v != null);
        clearLastTap();
        v.performClick();
        Host.idle(50);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The screen the app opens next, checked to be of the given class. A reward dialog for a task
     * or achievement just completed, which the main screen opens over whatever shows, is passed by.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> screen) {
        Activity a = Host.follow(8000);
        while ((a instanceof com.zennetra.youwo.activity.GetRewardDialog
                || a instanceof com.zennetra.youwo.dialog.MyAchieveDialogAct) && !screen.isInstance(a)) {
            a = Host.follow(8000);
        }
        assertTrue("expected " + screen.getSimpleName() + " but got " + a, screen.isInstance(a));
        return (T) a;
    }

    /** Waits until the condition holds, running the main looper meanwhile. */
    protected static void await(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            Host.idle(50);
        }
    }
}
