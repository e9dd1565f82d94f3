package com.zennetra.youwo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.zennetra.youwo.activity.ChangeLoginPasswordActivity;
import com.zennetra.youwo.activity.GuideActivity;
import com.zennetra.youwo.activity.ImproveInfoActivity;
import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.MySettingActivity;
import com.zennetra.youwo.activity.PasswordManageActivity;
import com.zennetra.youwo.activity.RegisterActivity;
import com.zennetra.youwo.activity.SelectLabelTypeActivity;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.OrderTypeBean;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import server.Fixtures;
import server.ProfileData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends UiTest {
    static LoginActivity openLogin() {
        Host.launch();
        GuideActivity guide = next(GuideActivity.class);
        click(guide, R.id.tv_login);
        return next(LoginActivity.class);
    }

    static MainActivity login(String phone, String password) {
        LoginActivity login = openLogin();
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.bt_login);
        return next(MainActivity.class);
    }

    static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : Host.texts(d.getWindow().getDecorView()).toString();
    }

    /** Clicks the view showing this text in the latest dialog. */
    static void dialogClick(String label) {
        ChatTest.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    /** Touches the view showing this text in the latest dialog where it lies on the screen, as a finger does. */
    static void dialogTouch(String label) {
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View v = find(decor, label);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.idle(50);
    }

    /** Hands the finished screen's result back to the screen that started it for one. */
    static void returnResult(Activity from, Activity to) {
        ShadowActivity done = shadowOf(from);
        shadowOf(to).receiveResult(from.getIntent(), done.getResultCode(), done.getResultIntent());
        Host.idle(50);
    }

    /** Answers the screen's request to another app on the phone (camera, crop) as that app does. */
    static void answer(Activity a, Intent data) {
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, data);
        Host.idle(50);
    }

    /** On the register screen: the phone, the SMS code the server sent it, the password. */
    static String fillRegister(RegisterActivity reg, String phone, String password) {
        type(reg, R.id.et_username, phone);
        click(reg, R.id.tv_get_code);
        dialogClick(reg.getString(R.string.okay));
        await("sms code", () -> Fixtures.lastCode(phone) != null);
        type(reg, R.id.et_vccode, Fixtures.lastCode(phone));
        type(reg, R.id.et_password, password);
        return Fixtures.lastCode(phone);
    }

    static RegisterActivity openRegister() {
        Host.launch();
        click(next(GuideActivity.class), R.id.tv_register);
        return next(RegisterActivity.class);
    }

    @Test
    public void registerByPhoneCodeAndPassword() {
        RegisterActivity reg = openRegister();
        String phone = newPhone();
        fillRegister(reg, phone, "secret1");
        click(reg, R.id.bt_commit);
        next(MainActivity.class);
        assertEquals(phone, UserInfoManager.instance.getMyUserInfo().phone);
    }

    @Test
    public void missingOrWrongCodeIsRefused() {
        RegisterActivity reg = openRegister();
        String phone = newPhone();
        type(reg, R.id.et_username, phone);
        type(reg, R.id.et_password, "secret1");
        click(reg, R.id.bt_commit);
        assertEquals(reg.getString(R.string.please_input_v_code), ShadowToast.getTextOfLatestToast());
        String code = fillRegister(reg, phone, "secret1");
        type(reg, R.id.et_vccode, code.equals("1234") ? "4321" : "1234");
        click(reg, R.id.bt_commit);
        await("refusal", () -> dialogTexts().contains("验证码错误"));
        assertNull(Host.follow(1600));
    }

    @Test
    public void savedLoginStartsInMain() {
        account("小明");
        logIn();
        Host.launch();
        next(MainActivity.class);
    }

    @Test
    public void savedLoginsFillThePhoneField() {
        account("小明");
        String first = phone;
        logIn();
        MyApplication.instance.logout(null);
        account("小红");
        logIn();
        MyApplication.instance.logout(null);
        LoginActivity login = openLogin();
        click(login, R.id.iv_et_clear);
        click(login, R.id.iv_down);
        ListView rows = (ListView) shadowOf(login.getApplication()).getLatestPopupWindow().getContentView();
        await("both saved logins", () -> rows.getAdapter().getCount() == 2);
        OrderTest.tapRow(rows, first);
        assertEquals(first, text(login, R.id.et_username));
    }

    @Test
    public void resetForgottenPassword() {
        account("小明");
        LoginActivity login = openLogin();
        click(login, R.id.tv_forget_password);
        RegisterActivity reg = next(RegisterActivity.class);
        fillRegister(reg, phone, "secret2");
        click(reg, R.id.bt_commit);
        await("reset", () -> dialogTexts().contains(reg.getString(R.string.reset_password_success)));
        await("back to login", reg::isFinishing);
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, "secret2");
        click(login, R.id.bt_login);
        next(MainActivity.class);
    }

    @Test
    public void changePasswordFromSettings() {
        account("小明");
        MainActivity main = logIn();
        click(main, R.id.tv_main_me);
        click(main, R.id.rt_my_setting_left_menu);
        MySettingActivity settings = next(MySettingActivity.class);
        click(settings, R.id.rl_account_safe);
        click(next(PasswordManageActivity.class), R.id.layout_password1);
        ChangeLoginPasswordActivity change = next(ChangeLoginPasswordActivity.class);
        type(change, R.id.et_old_password, "secret1");
        type(change, R.id.et_new_password, "secret2");
        type(change, R.id.et_repeat_password, "secret2");
        click(change, R.id.tv_top_right);
        await("changed", change::isFinishing);
        login(phone, "secret2");
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void completeProfileWhenRegistering() {
        MyApplication.instance.logout(null); // a new user: nobody signed in from an earlier test
        click(openLogin(), R.id.tv_register);
        ImproveInfoActivity info = next(ImproveInfoActivity.class);
        click(info, R.id.cb_female);
        type(info, R.id.et_nickname, "小红");
        click(info, R.id.rl_birthday);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_select_birthday_confirm).performClick();
        click(info, R.id.rl_interests);
        SelectLabelTypeActivity labels = next(SelectLabelTypeActivity.class);
        GridView grid = (GridView) labels.findViewById(R.id.gv_order_type);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        String interest = ((OrderTypeBean) grid.getAdapter().getItem(0)).orderTypeName;
        click(labels, R.id.tv_top_right);
        returnResult(labels, info);
        click(info, R.id.rl_headimage);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answer(info, null);
        Intent cropped = new Intent();
        cropped.putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
        answer(info, cropped);
        click(info, R.id.tv_top_right);
        dialogTouch(info.getString(R.string.okay));
        RegisterActivity reg = next(RegisterActivity.class);
        fillRegister(reg, newPhone(), "secret1");
        click(reg, R.id.bt_commit);
        next(MainActivity.class);
        UserInfo me = UserInfoManager.instance.getMyUserInfo();
        assertEquals("小红", me.nickname);
        assertEquals(1, me.fullinfo);
        assertTrue(me.birthday != null && me.interest[0].equals(interest));
        String head = "RELEASE/" + me.uid + "/head/" + ProfileData.field(me.uid, "icon") + ".png";
        await("the head under the account's icon", () -> Fixtures.file(head) != null);
    }

    @Test
    public void weChatLoginIsRefused() {
        LoginActivity login = openLogin();
        click(login, R.id.ib_wechat);
        await("no WeChat", () -> dialogTexts().contains("您没有安装微信"));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(login.getPackageManager()).installPackage(weChat);
        click(login, R.id.ib_wechat);
        await("sign-in failed", () -> !dialogTexts().contains("正在登录"));
        assertNull(Host.follow(1600));
    }

    /** Logging in also logs into chat (the IM login that follows a login). */
    @Test
    public void logInWithPhoneAndPassword() {
        int uid = account("小明");
        MainActivity main = logIn();
        assertTrue(main != null);
        await("IM login", () -> EMChat.getInstance().isLoggedIn());
        assertEquals(String.valueOf(uid), EMChatManager.getInstance().getCurrentUser());
        assertEquals(uid, MyApplication.instance.getHXUsername());
    }

    @Test
    public void wrongPasswordIsRefused() {
        account("小明");
        LoginActivity login = openLogin();
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, "wrong");
        click(login, R.id.bt_login);
        await("refusal", () -> dialogTexts().contains("密码错误"));
        Activity next = Host.follow(1600);
        assertTrue(String.valueOf(next), next == null);
    }
}
