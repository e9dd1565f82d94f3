/*
 * Tests wallet, pay password, red packet, gift and consume-notice flows by driving screens as a
 * person would: newUser makes a fresh account, credits it with paidIn fen and optionally a pay
 * password, then logIn and the "me" menu lead to each screen. Web pages are not executed; tests
 * call the WebView's registered JavaScript bridge objects by reflection and, where it matters,
 * fetch the served page to check it calls those bridge methods. A finished screen's result is
 * handed back to its starter with returnTo, in the order the screens were opened. Balances and pay
 * passwords are read back from the server side through Fixtures, index 0 being cash in fen and
 * index 1 diamonds.
 */
package com.zennetra.youwo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.easemob.chat.EMChatManager;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.zennetra.youwo.activity.ChargeAcitivty;
import com.zennetra.youwo.activity.CommitWithdrawalAcitivty;
import com.zennetra.youwo.activity.ConsumeDetailActivity;
import com.zennetra.youwo.activity.ConsumeNotificationActivity;
import com.zennetra.youwo.activity.EliteClubActivity;
import com.zennetra.youwo.activity.FirstSetPayPasswordActivity;
import com.zennetra.youwo.activity.GetPayPasswordVCodeActivity;
import com.zennetra.youwo.activity.GiftReceivedActivity;
import com.zennetra.youwo.activity.InputPayPasswordActivity;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.MySettingActivity;
import com.zennetra.youwo.activity.MyWalletActivity;
import com.zennetra.youwo.activity.PasswordManageActivity;
import com.zennetra.youwo.activity.PayPasswordEnterActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.SettingOrModifyPayPasswordActivity;
import com.zennetra.youwo.activity.ShareActivity;
import com.zennetra.youwo.activity.WithdrawalAcitivty;
import com.zennetra.youwo.activity.YouwoMallHtmlActivity;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolSendPersonalRedbouns;
import com.zennetra.youwo.utils.ClickUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.Host;
import server.Backend;
import server.Fixtures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends UiTest {
    /**
     * The account newUser made; later credits, gifts and balance checks refer to it.
     */
    private int uid;
    /** Cash (fen) this test's user pays in before logging in. */
    private int paidIn;
    /**
     * Kept so returnTo can hand the pay password screen's result back to the withdrawal form that
     * started it.
     */
    private WithdrawalAcitivty withdrawal;

    /** A new user of this test, with this pay password (or none). */
    private void newUser(String payKey) throws Exception {
        // lastClickTime is static, so it is cleared before the account's first screen is driven.
        pause();
        uid = account("小明");
        Fixtures.credit(uid, paidIn, 0);
        // Null leaves the account without a pay password, so the pay password list offers setting
        // one.
        if (payKey != null) Fixtures.setPayKey(uid, payKey);
    }

    /** Logs a new user in (with this pay password, or none) and opens the "me" tab's menu. */
    private MainActivity openMenu(String payKey) throws Exception {
        newUser(payKey);
        MainActivity main = logIn();
        click(main, R.id.tv_main_me);
        pause();
        return main;
    }

    /** Opens the wallet from the menu, as a new user with the pay password given (or none). */
    private MyWalletActivity openWallet(String payKey) throws Exception {
        click(openMenu(payKey), R.id.rt_my_wallet_left_menu);
        return next(MyWalletActivity.class);
    }

    /** Calls the page's bridge object as the page's script would. */
    static void js(Activity a, int webId, String bridge, String method, Object... args) throws Exception {
        // The bridge object is looked up by the name the page's script uses; the first public
        // method with that name and argument count is invoked, so arguments must match its
        // parameter types or invoke throws.
        Object o = shadowOf((WebView) a.findViewById(webId)).getJavascriptInterface(bridge);
        for (Method m : o.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                // Needed because the bridge's class need not be public, and invoking even a public
                // method through a non-public class fails without it.
                m.setAccessible(true);
                m.invoke(o, args);
                Host.idle(50);
                return;
            }
        }
        // A page calling a method the bridge lacks fails the test here.
        throw new AssertionError("no bridge method " + method);
    }

    /** Hands a finished screen's result back to the screen that started it for one. */
    static void returnTo(Activity parent, Activity child) {
        // Waits until the child has called finish, so its result code and data are set.
        await("result", child::isFinishing);
        // receiveResult matches the child's own start intent against the request the parent made,
        // so the parent's onActivityResult gets the right request code.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        Host.idle(50);
    }

    /** Presses the latest dialog's button with this text. */
    static void press(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is searched, and it must still be showing.
        assertTrue("no dialog", d != null && d.isShowing());
        // find matches the whole text of visible views only, so a hidden button with the same
        // label is skipped.
        View b = find(d.getWindow().getDecorView(), text);
        assertTrue("no button " + text + " in " + AccountTest.dialogTexts(), b != null);
        b.performClick();
        Host.idle(50);
    }

    /**
     * Indexed by digit, so c - '0' maps '7' to tv_num_7; only digit strings may be typed.
     */
    private static final int[] KEYS = {R.id.tv_num_0, R.id.tv_num_1, R.id.tv_num_2, R.id.tv_num_3, R.id.tv_num_4,
            R.id.tv_num_5, R.id.tv_num_6, R.id.tv_num_7, R.id.tv_num_8, R.id.tv_num_9};

    /** Types the pay password on the payment keypad once it shows. */
    static void enterPayPassword(InputPayPasswordActivity input, String digits) {
        // The keypad is shown later than the screen itself; taps before that would reach a hidden
        // view.
        await("keypad", () -> input.findViewById(R.id.ll_passward_keyboard).getVisibility() == View.VISIBLE);
        for (char c : digits.toCharArray()) click(input, KEYS[c - '0']);
    }

    /** Pay password 123456 and 50 yuan paid in: fills the withdrawal form, goes on to the pay password. */
    private InputPayPasswordActivity withdraw(String yuan) throws Exception {
        // 5000 fen is 50 yuan, so withdrawing "20" leaves 3000 fen, as withdrawWithPayPassword
        // checks.
        paidIn = 5000;
        MyWalletActivity wallet = openWallet("123456");
        // Message "2" opens withdrawal; elsewhere "1" opens cash charging and "3" diamond
        // charging.
        js(wallet, R.id.web_wallet, "sendToApp", "sendMsgToApp", "2");
        WithdrawalAcitivty w = next(WithdrawalAcitivty.class);
        // The same account is typed in both fields, as the form asks for it twice.
        type(w, R.id.et_one, "pay@example.com");
        type(w, R.id.et_two, "pay@example.com");
        type(w, R.id.et_withdrawal_money, yuan);
        pause();
        click(w, R.id.btn_next);
        withdrawal = w;
        return next(InputPayPasswordActivity.class);
    }

    /** Opens settings, account security, pay password from the menu. */
    private PayPasswordEnterActivity openPayPasswords(String payKey) throws Exception {
        click(openMenu(payKey), R.id.rt_my_setting_left_menu);
        click(next(MySettingActivity.class), R.id.rl_account_safe);
        click(next(PasswordManageActivity.class), R.id.layout_password2);
        return next(PayPasswordEnterActivity.class);
    }

    /** Taps the first item showing this text in any list or grid on the screen. */
    static void tapItem(View v, String text) {
        if (!tapIn(v, text)) throw new AssertionError("no item " + text);
    }

    /**
     * For a list or grid, builds each row afresh from its adapter and clicks the first whose texts
     * contain the text, so rows not laid out yet are found too; otherwise recurses depth-first
     * into children, and a null adapter is skipped.
     */
    private static boolean tapIn(View v, String text) {
        if (v instanceof AbsListView) {
            AbsListView list = (AbsListView) v;
            for (int n = 0; list.getAdapter() != null && n < list.getAdapter().getCount(); n++) {
                View item = list.getAdapter().getView(n, null, list);
                if (Host.texts(item).toString().contains(text)) {
                    list.performItemClick(item, n, list.getAdapter().getItemId(n));
                    Host.idle(50);
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tapIn(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * The first-time setting screens use their own digit ids, distinct from the payment keypad's
     * KEYS.
     */
    private static final int[] NUMBERS = {R.id.tv_number_0, R.id.tv_number_1, R.id.tv_number_2, R.id.tv_number_3,
            R.id.tv_number_4, R.id.tv_number_5, R.id.tv_number_6, R.id.tv_number_7, R.id.tv_number_8,
            R.id.tv_number_9};

    /** Sets the pay password on the first-time screens: the first entry, then the second one. */
    private FirstSetPayPasswordActivity[] setTwice(PayPasswordEnterActivity hub, String one, String two) {
        tapItem(hub.findViewById(R.id.list), "设置支付密码");
        FirstSetPayPasswordActivity first = next(FirstSetPayPasswordActivity.class);
        // Six digits on the first screen open the second one without a complete tap;
        // payPasswordOfFewerDigitsIsNotSet taps complete after three.
        for (char c : one.toCharArray()) click(first, NUMBERS[c - '0']);
        FirstSetPayPasswordActivity second = next(FirstSetPayPasswordActivity.class);
        for (char c : two.toCharArray()) click(second, NUMBERS[c - '0']);
        click(second, R.id.tv_complete);
        // Both screens are returned so the caller can chain results: second back to first, then
        // first back to the list screen.
        return new FirstSetPayPasswordActivity[]{first, second};
    }

    /** The next test's app starts afresh, with no tap just before (the app keeps that time statically). */
    @After
    public void forgetLastTap() throws Exception {
        // Runs after every test as well, since lastClickTime outlives the test.
        pause();
    }

    /** The app ignores a tap within a second or two of the one before: a person waits that long. */
    static void pause() throws Exception {
        // -1 as the last tap time lies before any real timestamp, so the next tap passes the
        // guard.
        Field last = ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1L);
    }

    /** A page as the backend replacement serves it, fetched with the app's HTTP client. */
    static String fetch(URL url) throws Exception {
        // Blocking call with a fresh client; the whole body is read into a string.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /** The texts of a list's row. */
    static String row(ListView list, int position) {
        // Builds the row from the adapter, so the check works whether or not the row is on screen.
        return Host.texts(list.getAdapter().getView(position, null, list)).toString();
    }

    @Test
    public void walletPageFromTheReplacementWithItsShareLink() throws Exception {
        MyWalletActivity wallet = openWallet(null);
        String url = shadowOf((WebView) wallet.findViewById(R.id.web_wallet)).getLastLoadedUrl();
        assertEquals("http://share.app.example/client/wallet.html", url);
        String page = fetch(new URL("http", "127.0.0.1", Backend.HTTP_PORT, new URL(url).getPath()));
        assertTrue(page, page.contains("sendToApp.sendMsgToApp('1')") && page.contains("sendToApp.openShare("));
        // The share request carries type 1 and the same url in both inner and outer parts, which
        // the share screen must later receive.
        js(wallet, R.id.web_wallet, "sendToApp", "openShare", "{\"type\":1,\"ID\":\"0\",\"title\":\"我的钱包\","
                + "\"inner\":{\"url\":\"" + url + "\",\"icon\":\"\",\"desc\":\"来看看\"},"
                + "\"outer\":{\"url\":\"" + url + "\",\"icon\":\"\",\"desc\":\"来看看\"}}");
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(panel).getItems();
        // The item is picked by its label, so a reordered panel still works.
        shadowOf(panel).clickOnItem(Arrays.asList(items).indexOf("有我"));
        Intent share = Host.nextStarted(8000);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(url, share.getStringExtra("url"));
    }

    /** A reward claimed while the wallet is open: the server's balance notice reaches the page. */
    @Test
    public void claimedRewardReachesTheOpenWallet() throws Exception {
        WebView web = openWallet(null).findViewById(R.id.web_wallet);
        // The server acts for the user claiming task 1's award; the open wallet must then load
        // javascript:setRecentMoney(0,50) into its page.
        Fixtures.call(uid, "Task/acceptTaskAward", "taskId", "1");
        await("shown", () -> "javascript:setRecentMoney(0,50)".equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void chargeCashIsUnpaidWithoutAlipay() throws Exception {
        MyWalletActivity wallet = openWallet(null);
        js(wallet, R.id.web_wallet, "sendToApp", "sendMsgToApp", "1");
        ChargeAcitivty charge = next(ChargeAcitivty.class);
        type(charge, R.id.et_charge_money, "50");
        pause();
        click(charge, R.id.btn_charge_next);
        // Any toast ends the wait, and its text is then asserted, so a different toast fails at
        // once instead of timing out.
        await("answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast());
        // Cash stays 0 because nothing was paid.
        assertEquals(0, Fixtures.balance(uid)[0]);
    }

    @Test
    public void chargeDiamondsWhenAlipayPays() throws Exception {
        MyWalletActivity wallet = openWallet(null);
        js(wallet, R.id.web_wallet, "sendToApp", "sendMsgToApp", "3");
        ChargeAcitivty charge = next(ChargeAcitivty.class);
        type(charge, R.id.et_charge_money, "5");
        pause();
        // 5 typed shows 50 diamonds, ten per unit, and the diamond balance is 50 after paying.
        assertEquals("50", text(charge, R.id.tv_diamond));
        // A static flag, set only around the tap and reset in finally so no later test sees it.
        PaidAlipay.paying = true;
        try {
            click(charge, R.id.btn_charge_next);
            await("paid", () -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            PaidAlipay.paying = false;
        }
        assertEquals(50, Fixtures.balance(uid)[1]);
        assertTrue(charge.isFinishing());
    }

    @Test
    public void withdrawWithPayPassword() throws Exception {
        InputPayPasswordActivity input = withdraw("20");
        enterPayPassword(input, "123456");
        // The password result goes back to the withdrawal form, which then shows the dialog whose
        // 确认 button is pressed.
        returnTo(withdrawal, input);
        press("确认");
        CommitWithdrawalAcitivty done = next(CommitWithdrawalAcitivty.class);
        assertEquals("20元", text(done, R.id.tv_withdrawal_money));
        assertEquals("pay@example.com", text(done, R.id.tv_zhifubao));
        // 5000 minus 2000 fen withdrawn leaves 3000.
        assertEquals(3000, Fixtures.balance(uid)[0]);
    }

    @Test
    public void wrongPayPasswordIsRefused() throws Exception {
        InputPayPasswordActivity input = withdraw("20");
        enterPayPassword(input, "654321");
        // The wrong password shows a dialog; the keypad stays open and the balance keeps its 5000.
        await("refusal", () -> AccountTest.dialogTexts().contains("支付密码错误"));
        assertTrue(!input.isFinishing());
        assertEquals(5000, Fixtures.balance(uid)[0]);
    }

    @Test
    public void withdrawingMoreThanTheBalanceIsRefused() throws Exception {
        paidIn = 5000;
        js(openWallet(null), R.id.web_wallet, "sendToApp", "sendMsgToApp", "2");
        WithdrawalAcitivty w = next(WithdrawalAcitivty.class);
        type(w, R.id.et_one, "pay@example.com");
        type(w, R.id.et_two, "pay@example.com");
        type(w, R.id.et_withdrawal_money, "51");
        pause();
        click(w, R.id.btn_next);
        // The toast is read straight after the tap's 50 ms idle, and no screen may be started
        // within half a second.
        assertEquals("超出本次可以提现金额", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.nextStarted(500) == null);
    }

    @Test
    public void setPayPasswordTwice() throws Exception {
        PayPasswordEnterActivity hub = openPayPasswords(null);
        assertTrue(row(hub.findViewById(R.id.list), 0).contains("设置支付密码"));
        FirstSetPayPasswordActivity[] screens = setTwice(hub, "123456", "123456");
        // Results go back in reverse of how the screens were opened: second to first, then first
        // to the list screen.
        returnTo(screens[0], screens[1]);
        returnTo(hub, screens[0]);
        assertTrue(Fixtures.payKeyIs(uid, "123456"));
        // Row 0 now offers changing the password, so the list screen re-read the state after the
        // result.
        assertTrue(row(hub.findViewById(R.id.list), 0).contains("修改支付密码"));
    }

    @Test
    public void differentSecondPayPasswordIsRefused() throws Exception {
        FirstSetPayPasswordActivity[] screens = setTwice(openPayPasswords(null), "123456", "654321");
        assertEquals("二次输入的密码不一样", ShadowToast.getTextOfLatestToast());
        assertTrue(!screens[1].isFinishing());
        // Neither entry was stored as the pay password.
        assertTrue(!Fixtures.payKeyIs(uid, "123456") && !Fixtures.payKeyIs(uid, "654321"));
    }

    @Test
    public void payPasswordOfFewerDigitsIsNotSet() throws Exception {
        PayPasswordEnterActivity hub = openPayPasswords(null);
        tapItem(hub.findViewById(R.id.list), "设置支付密码");
        FirstSetPayPasswordActivity first = next(FirstSetPayPasswordActivity.class);
        for (char c : "123".toCharArray()) click(first, NUMBERS[c - '0']);
        click(first, R.id.tv_complete);
        FirstSetPayPasswordActivity second = next(FirstSetPayPasswordActivity.class);
        for (char c : "123".toCharArray()) click(second, NUMBERS[c - '0']);
        click(second, R.id.tv_complete);
        // Even with two matching three-digit entries the app answers with the mismatch toast and
        // stores nothing.
        assertEquals("二次输入的密码不一样", ShadowToast.getTextOfLatestToast());
        assertTrue(!Fixtures.payKeyIs(uid, "123"));
    }

    @Test
    public void modifyPayPassword() throws Exception {
        PayPasswordEnterActivity hub = openPayPasswords("123456");
        tapItem(hub.findViewById(R.id.list), "修改支付密码");
        SettingOrModifyPayPasswordActivity modify = next(SettingOrModifyPayPasswordActivity.class);
        type(modify, R.id.et_old_password, "123456");
        type(modify, R.id.et_new_password, "222333");
        type(modify, R.id.et_repeat_password, "222333");
        click(modify, R.id.pay_password_save);
        // The screen finishes itself once the server accepts the change.
        await("saved", modify::isFinishing);
        assertTrue(Fixtures.payKeyIs(uid, "222333"));
    }

    @Test
    public void resetPayPasswordBySmsCode() throws Exception {
        PayPasswordEnterActivity hub = openPayPasswords("123456");
        tapItem(hub.findViewById(R.id.list), "忘记支付密码");
        GetPayPasswordVCodeActivity vcode = next(GetPayPasswordVCodeActivity.class);
        click(vcode, R.id.tv_get_code);
        // Getting the code asks for confirmation in a dialog first.
        press("确定");
        await("sms", () -> Fixtures.lastCode(phone) != null);
        String code = Fixtures.lastCode(phone);
        // Types the code one prefix at a time, so the text-change handling sees each length as
        // real typing would; the commit button must be clickable at full length.
        for (int n = 1; n <= code.length(); n++) type(vcode, R.id.et_vccode, code.substring(0, n));
        assertTrue(vcode.findViewById(R.id.bt_commit).isClickable());
        click(vcode, R.id.bt_commit);
        SettingOrModifyPayPasswordActivity set = next(SettingOrModifyPayPasswordActivity.class);
        type(set, R.id.et_new_password, "777888");
        type(set, R.id.et_repeat_password, "777888");
        click(set, R.id.pay_password_save);
        // The new password screen's result goes back to the code screen, which then finishes
        // itself.
        returnTo(vcode, set);
        assertTrue(vcode.isFinishing());
        assertTrue(Fixtures.payKeyIs(uid, "777888"));
    }

    @Test
    public void sendARedPacketInAChat() throws Exception {
        paidIn = 5000;
        newUser("123456");
        int friend = user("小红");
        Fixtures.follow(uid, friend);
        // A message from the friend makes a conversation exist; the wait checks the chat SDK's
        // local conversation keyed by the friend's uid as a string.
        Fixtures.say("" + friend, "" + uid, "你好");
        MainActivity main = logIn();
        await("message", () -> EMChatManager.getInstance().getConversation("" + friend).getAllMsgCount() > 0);
        click(main, R.id.tv_main_message);
        // The conversation row is found by the message text.
        tapItem(main.getWindow().getDecorView(), "你好");
        ChatActivity chat = next(ChatActivity.class);
        click(chat, R.id.btn_more);
        tapItem(chat.findViewById(R.id.morePager), "红包");
        YouwoMallHtmlActivity page = next(YouwoMallHtmlActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.web_wallet)).getLastLoadedUrl();
        // The served red packet page must call payPannel, the bridge method invoked next.
        assertTrue(url, fetch(new URL(url)).contains("sendToApp.payPannel("));
        pause();
        // money 500 is in fen: after paying, the sender's cash drops from 5000 to 4500 and the
        // friend's rises to 500.
        js(page, R.id.web_wallet, "sendToApp", "payPannel",
                "{\"money\":500,\"moneyType\":1,\"num\":1,\"type\":1,\"mark\":\"恭喜发财\"}");
        InputPayPasswordActivity input = next(InputPayPasswordActivity.class);
        enterPayPassword(input, "123456");
        // The keypad's result goes to the red packet page, then the page's result to the chat.
        returnTo(page, input);
        returnTo(chat, page);
        await("sent", () -> Fixtures.balance(uid)[0] == 4500);
        assertEquals(500, Fixtures.balance(friend)[0]);
    }

    @Test
    public void cashRedPacketWithoutThePayPasswordIsRefused() throws Exception {
        paidIn = 5000;
        newUser("123456");
        int friend = user("小红");
        logIn();
        String[] answer = new String[1];
        // Sends through the protocol directly, skipping the keypad, with null as its fifth
        // argument; the server answers with 支付密码错误 (wrong pay password) and the balance stays
        // 5000.
        ProtocolSendPersonalRedbouns.Send(friend, 500, 1, "恭喜发财", null, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T result) {
                answer[0] = "sent";
            }

            @Override
            public void onFailure(int code, String msg) {
                answer[0] = msg;
            }
        });
        await("answer", () -> answer[0] != null);
        assertEquals("支付密码错误", answer[0]);
        assertEquals(5000, Fixtures.balance(uid)[0]);
    }

    @Test
    public void receiveAGift() throws Exception {
        newUser(null);
        int friend = user("小红");
        // Gives the friend 10 diamonds, then has the friend send gift 1 to this test's user.
        Fixtures.credit(friend, 0, 10);
        Fixtures.sendGift(friend, uid, 1);
        MainActivity main = logIn();
        click(main, R.id.tv_main_me);
        pause();
        click(main, R.id.rt_my_info_left_menu);
        PersonInfoActivity me = next(PersonInfoActivity.class);
        click(me, R.id.tv_received_gift);
        YouwoMallHtmlActivity gifts = next(YouwoMallHtmlActivity.class);
        String url = shadowOf((WebView) gifts.findViewById(R.id.web_wallet)).getLastLoadedUrl();
        // The page embeds the gift as giftReceived(JSON.stringify({...})); the lazy group captures
        // the object up to the first "}))", which is passed on as the bridge's string argument.
        Matcher m = Pattern.compile("giftReceived\\(JSON.stringify\\((\\{.*?\\})\\)\\)").matcher(fetch(new URL(url)));
        assertTrue(url, m.find());
        pause();
        js(gifts, R.id.web_wallet, "sendToApp", "giftReceived", m.group(1));
        GiftReceivedActivity gift = next(GiftReceivedActivity.class);
        // The gift screen shows 8, and accepting it leaves the user with 8 diamonds.
        assertTrue(text(gift, R.id.tv_received).contains("8"));
        click(gift, R.id.tv_received);
        await("accepted", gift::isFinishing);
        assertEquals(8, Fixtures.balance(uid)[1]);
    }

    @Test
    public void eliteClubPageWithChargeAndWithdrawKeys() throws Exception {
        click(openMenu(null), R.id.rt_penson_ability);
        EliteClubActivity elite = next(EliteClubActivity.class);
        WebView web = elite.findViewById(R.id.webview);
        await("page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://share.app.example/client/elite/eliteClub.html", shadowOf(web).getLastLoadedUrl());
        // The served page must call the jsAndroid bridge that the charge and withdraw keys below
        // use.
        assertTrue(fetch(new URL(shadowOf(web).getLastLoadedUrl())).contains("jsAndroid.sendMsgToAppShowTip('1')"));
        // one press of back goes one page back
        shadowOf(web).setCanGoBack(true);
        // The WebView's key listener is read from its private listener fields; a down and an up of
        // back are sent, and goBack must have run exactly once.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // "1" starts cash charging with moneyType 1, "2" starts withdrawal.
        js(elite, R.id.webview, "jsAndroid", "sendMsgToAppShowTip", "1");
        Intent charge = Host.nextStarted(8000);
        assertEquals(ChargeAcitivty.class.getName(), charge.getComponent().getClassName());
        assertEquals(1, charge.getIntExtra("moneyType", 0));
        js(elite, R.id.webview, "jsAndroid", "sendMsgToAppShowTip", "2");
        Intent withdraw = Host.nextStarted(8000);
        assertEquals(WithdrawalAcitivty.class.getName(), withdraw.getComponent().getClassName());
    }

    @Test
    public void consumeNoticeAndItsDetail() throws Exception {
        newUser(null);
        Fixtures.credit(uid, 0, 10);
        Fixtures.sendGift(uid, user("小红"), 1);
        MainActivity main = logIn();
        // Consume notices arrive in conversation "6"; this waits until the chat SDK holds one.
        await("notice", () -> EMChatManager.getInstance().getConversation("6").getAllMsgCount() > 0);
        click(main, R.id.tv_main_message);
        tapItem(main.getWindow().getDecorView(), "消费通知");
        ConsumeNotificationActivity notices = next(ConsumeNotificationActivity.class);
        // Opens the notice row marked [礼物] (gift); the detail shows the 10 spent.
        tapItem(notices.findViewById(R.id.lv_message_notification), "[礼物]");
        ConsumeDetailActivity detail = next(ConsumeDetailActivity.class);
        assertEquals("10", text(detail, R.id.consume_detail_money_number));
        // The toolbar button on the notice screen deletes the notices after the yes press, leaving
        // conversation "6" with no messages.
        click(notices, R.id.toolbar_right_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(0, EMChatManager.getInstance().getConversation("6").getAllMsgCount());
    }
}
