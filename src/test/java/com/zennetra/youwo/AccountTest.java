package com.zennetra.youwo;

import android.app.Activity;
import android.app.Dialog;

import com.zennetra.youwo.activity.GuideActivity;
import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import server.PhpModule;

import static org.junit.Assert.assertTrue;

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

    @Test
    public void logInWithPhoneAndPassword() {
        String phone = newPhone();
        PhpModule.createUser(phone, "secret1", "小明");
        MainActivity main = login(phone, "secret1");
        assertTrue(main != null);
    }

    @Test
    public void wrongPasswordIsRefused() {
        String phone = newPhone();
        PhpModule.createUser(phone, "secret1", "小明");
        LoginActivity login = openLogin();
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, "wrong");
        click(login, R.id.bt_login);
        await("refusal", () -> dialogTexts().contains("密码错误"));
        Activity next = Host.follow(1600);
        assertTrue(String.valueOf(next), next == null);
    }
}
