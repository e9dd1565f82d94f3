/*
 * Drives order, password, notice and diamond features end to end: each test makes users and orders
 * through Fixtures, signs in by running the app's own login command, then either starts a screen
 * directly with the extras its callers would pass or runs a command and reads its "ok:" or "fail:"
 * answer. Every wait goes through await, which idles the main looper until a condition holds, so
 * command callbacks and handler messages are delivered on the test thread. Which user is signed in
 * is whatever the last signIn left, so a test that switches between creator and helper calls
 * signIn before each one's step.
 */
package com.zennetra.youwo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.lorletec.ywtx.hx.chat.db.OrderStatusDao;
import com.lorletec.ywtx.hx.chat.task.CountService;
import com.zennetra.youwo.activity.ApplyManageActivity;
import com.zennetra.youwo.activity.FindPasswordActivity;
import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.activity.MessageNotificationActivity;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.OrderConfirmFinishActivity;
import com.zennetra.youwo.activity.PurchaseDiamondActivity;
import com.zennetra.youwo.activity.TestSendComment;
import com.zennetra.youwo.activity.UpdatePasswordActivity;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.OrderDetailInfoBean;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.command.bean.LoginBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import domian.ApplyInfo;
import host.Host;
import server.Fixtures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trade socket (socket.NetEngine): each request goes to the backend replacement's socket part,
 * which answers from the PHP part's data; the screen or command shows the answer. Screens nothing
 * in the app starts are started by their manifest entries, with the extras their callers give.
 */
public class SocketTest extends UiTest {
    /**
     * Every account made through user shares this password, so signIn can log any of them in
     * knowing only the phone number.
     */
    private static final String PASSWORD = "secret1";

    /**
     * Returns the uid Fixtures gives the new account; the nickname is the text later screens are
     * searched for.
     */
    private static int user(String phone, String nickname) {
        return Fixtures.createUser(phone, PASSWORD, nickname);
    }

    /** Signs the user in with the app's login command, as the login screen does. */
    private static void signIn(String phone) {
        // A one-element array lets the handler lambda write the answer; zero means no message yet,
        // so await polls until msg.what has been set.
        int[] result = {0};
        LoginBean bean = new LoginBean();
        bean.username = phone;
        bean.password = PASSWORD;
        // The handler is bound to the main looper, so its message runs only while await idles that
        // looper; returning true marks the message handled.
        bean.handel = new Handler(Looper.getMainLooper(), msg -> {
            result[0] = msg.what;
            return true;
        });
        TARequest request = new TARequest();
        request.setData(bean);
        // The command is looked up by its string resource's text; with a null listener the outcome
        // reaches the test only through the bean's handler.
        MyApplication.instance.doCommand(MyApplication.instance.getString(R.string.LoginCommand), request, null, false, false);
        await("login", () -> result[0] != 0);
        // Any other nonzero code fails the test here, before a later step runs as the wrong user.
        assertEquals(LoginCommand.LOGIN_SUCC, result[0]);
    }

    /** Runs one of the app's commands; "ok: data" or "fail: data". */
    private static String run(int key, Object data) {
        // Stays null until onSuccess or onFailure writes it; the start, running and finish
        // callbacks are ignored, so a command that never succeeds or fails times out in await.
        String[] out = {null};
        TARequest request = new TARequest();
        request.setData(data);
        MyApplication.instance.doCommand(MyApplication.instance.getString(key), request, new TAIResponseListener() {
            public void onStart() {
            }

            public void onSuccess(TAResponse response) {
                // Plain concatenation, so null data reads "ok: null"; callers compare whole
                // strings such as "ok: 确认完成成功".
                out[0] = "ok: " + response.getData();
            }

            public void onRuning(TAResponse response) {
            }

            public void onFailure(TAResponse response) {
                out[0] = "fail: " + response.getData();
            }

            public void onFinish() {
            }
        }, false, false);
        await("answer", () -> out[0] != null);
        return out[0];
    }

    /**
     * The order commands read the order from this bundle under the key orderid.
     */
    private static Bundle order(long orderId) {
        Bundle b = new Bundle();
        b.putLong("orderid", orderId);
        return b;
    }

    /**
     * The explicit intent names the screen, so it runs without any other screen having started it;
     * extras is copied in by putExtras.
     */
    private static Activity start(Class<? extends Activity> screen, Bundle extras) {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras));
    }

    /** The texts of every window: screens, dialogs and the app's own toast views. */
    private static String windowTexts(Activity a) {
        List<String> out = new ArrayList<>();
        // Reads the views of the shadow window manager rather than the activity's content, so
        // dialogs and toast views added as separate windows are included; callers search the
        // joined list with contains.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) out.addAll(Host.texts(v));
        return out.toString();
    }

    private static String toast() {
        // String.valueOf turns "no toast yet" into the text "null", so equals checks inside await
        // keep waiting instead of throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordIsReset() {
        String phone = newPhone();
        user(phone, "忘性大");
        FindPasswordActivity find = (FindPasswordActivity) start(FindPasswordActivity.class, new Bundle());
        type(find, R.id.et_username, phone);
        click(find, R.id.bt_getcode);
        // The code request is answered asynchronously, so this polls until Fixtures.lastCode has
        // one for the phone.
        await("code", () -> Fixtures.lastCode(phone) != null);
        type(find, R.id.et_vccode, Fixtures.lastCode(phone));
        Host.idle(1600);
        click(find, R.id.bt_confirm);
        UpdatePasswordActivity update = next(UpdatePasswordActivity.class);
        type(update, R.id.et_password, "newpass2");
        Host.idle(1600);
        click(update, R.id.bt_confirm);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, "newpass2");
        click(login, R.id.bt_login);
        // Reaching the main screen proves the new password logs in.
        next(MainActivity.class);
    }

    @Test
    public void codeForUnregisteredPhoneIsRefused() {
        FindPasswordActivity find = (FindPasswordActivity) start(FindPasswordActivity.class, new Bundle());
        type(find, R.id.et_username, newPhone());
        click(find, R.id.bt_getcode);
        // The refusal ("this phone number is not registered yet") may appear in a dialog or toast
        // window, hence windowTexts rather than the screen's own views.
        await("refusal", () -> windowTexts(find).contains("该手机号尚未注册"));
    }

    @Test
    public void orderDiscussionIsSentAndListed() {
        String phone = newPhone();
        // TestSendComment works on order 10842
        Fixtures.createOrder(10842, user(phone, "发单人"), "帮我取快递", 0);
        signIn(phone);
        TestSendComment screen = (TestSendComment) start(TestSendComment.class, new Bundle());
        // substring(7) of the 11-digit number from newPhone is its last four digits, e.g.
        // 13912345678 gives 5678, so the comment text differs between runs and the listing check
        // cannot match an older comment.
        String words = "我来帮你" + phone.substring(7);
        type(screen, R.id.et_conent, words);
        click(screen, R.id.bt_send);
        await("sent", () -> toast().equals("发送评论成功"));
        // A second start of the screen loads the discussion list afresh, so finding the words
        // proves they were stored.
        TestSendComment again = (TestSendComment) start(TestSendComment.class, new Bundle());
        await("listed", () -> Host.texts(again).contains(words));
    }

    /** The helper applies to the creator's order; the creator opens apply management and sees him. */
    private static Activity manageWithApplicant(String creator, String helper, long[] orderId) {
        String helperName = "热心人" + helper.substring(7);
        // The new order's id is written into the caller's array, which serves as an out parameter
        // next to the returned screen.
        orderId[0] = Fixtures.createOrder(0, user(creator, "发单人"), "帮我搬家", 0);
        int helperUid = user(helper, helperName);
        signIn(helper);
        Bundle apply = order(orderId[0]);
        // Type 1 applies to the order; withdrawnApplicantCannotBeChosen sends type 0 to withdraw.
        apply.putByte("type", (byte) 1);
        assertTrue(run(R.string.AccessTradeApplyOrderCommand, apply).startsWith("ok"));
        // From here the creator is signed in, so the management screen's requests run as the
        // order's owner.
        signIn(creator);
        ApplyInfo info = new ApplyInfo();
        info.uid = helperUid;
        Bundle extras = new Bundle();
        extras.putLong("orderId", orderId[0]);
        // The screen receives only the applicant's uid; the name the await looks for has to come
        // from the screen's own lookup of that uid.
        extras.putSerializable("applyInfoList", new ApplyInfo[]{info});
        Activity manage = start(ApplyManageActivity.class, extras);
        await("applicant", () -> Host.texts(manage).contains(helperName));
        return manage;
    }

    private static void passFirstApplicant(Activity manage) {
        click(manage, R.id.bt_pass);
        // The pass button opens a confirmation dialog whose yes button is pressed without idling,
        // so callers await the outcome themselves.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
    }

    @Test
    public void applicantIsChosenInApplyManagement() {
        String creator = newPhone(), helper = newPhone();
        long[] orderId = {0};
        Activity manage = manageWithApplicant(creator, helper, orderId);
        passFirstApplicant(manage);
        await("chosen", manage::isFinishing);
        // Choosing the applicant starts CountService for the order; getNextStartedService takes
        // the earliest started service not yet taken.
        Intent count = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CountService.class.getName(), count.getComponent().getClassName());
        assertEquals(orderId[0], count.getLongExtra("orderId", 0));
        // The helper can now confirm finishing with requestType 1, which shows the choice made him
        // the order's receiver.
        signIn(helper);
        Bundle done = order(orderId[0]);
        done.putInt("requestType", 1);
        assertEquals("ok: 确认完成成功", run(R.string.ConfirmFinishCommand, done));
    }

    @Test
    public void withdrawnApplicantCannotBeChosen() {
        String creator = newPhone(), helper = newPhone();
        long[] orderId = {0};
        Activity manage = manageWithApplicant(creator, helper, orderId);
        signIn(helper);
        Bundle withdraw = order(orderId[0]);
        withdraw.putByte("type", (byte) 0);
        // The withdrawal comes after the management screen already lists him, so the pass request
        // meets a withdrawn application and the app shows the refusal toast.
        assertTrue(run(R.string.AccessTradeApplyOrderCommand, withdraw).startsWith("ok"));
        signIn(creator);
        passFirstApplicant(manage);
        await("refused", () -> toast().equals("该用户已经取消报名，通过失败"));
    }

    @Test
    public void applicationNoticeIsListedThenCleared() {
        String creator = newPhone(), helper = newPhone();
        String helperName = "报名人" + helper.substring(7);
        long orderId = Fixtures.createOrder(0, user(creator, "发单人"), "帮我遛狗", 0);
        user(helper, helperName);
        signIn(helper);
        Bundle apply = order(orderId);
        apply.putByte("type", (byte) 1);
        assertTrue(run(R.string.AccessTradeApplyOrderCommand, apply).startsWith("ok"));
        signIn(creator);
        // The notice screen lists from local storage, so this waits until OrderStatusDao holds the
        // incoming message before opening it.
        await("notice", () -> new OrderStatusDao(RuntimeEnvironment.getApplication()).getLastHxMsg() != null);
        Activity notices = start(MessageNotificationActivity.class, new Bundle());
        assertTrue(Host.texts(notices).containsAll(Arrays.asList(helperName, "报名了你的订单", "帮我遛狗")));
        click(notices, R.id.iv_message_delect);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Activity again = start(MessageNotificationActivity.class, new Bundle());
        // A freshly started notice screen must no longer list the helper after the delete was
        // confirmed.
        assertFalse(Host.texts(again).contains(helperName));
    }

    @Test
    public void finishedOrderIsConfirmedByBothThenEvaluated() {
        String creator = newPhone(), helper = newPhone();
        int creatorUid = user(creator, "发单人"), helperUid = user(helper, "帮手");
        // The helper is passed as the order's receiver at creation, so both confirmations run
        // without the apply and choose steps.
        long orderId = Fixtures.createOrder(0, creatorUid, "帮我修电脑", helperUid);
        signIn(helper);
        Bundle done = order(orderId);
        done.putInt("requestType", 1);
        assertEquals("ok: 确认完成成功", run(R.string.ConfirmFinishCommand, done));
        signIn(creator);
        // The creator's confirmation carries no requestType extra, unlike the helper's.
        assertEquals("ok: 确认完成成功", run(R.string.ConfirmFinishCommand, order(orderId)));
        OrderDetailInfoBean detail = new OrderDetailInfoBean();
        detail.setOrderId(orderId);
        detail.setCreateUid(creatorUid);
        detail.setReceiverUid(helperUid);
        detail.setOrderDesp("帮我修电脑");
        Bundle extras = new Bundle();
        extras.putSerializable("orderDetail", detail);
        // The evaluation screen takes the order as a serializable extra, built here with only the
        // fields it shows and uses.
        Activity evaluate = start(OrderConfirmFinishActivity.class, extras);
        assertTrue(Host.texts(evaluate).contains("帮我修电脑"));
        click(evaluate, R.id.btn_evaluate);
        await("evaluated", evaluate::isFinishing);
    }

    @Test
    public void openOrderIsClosedOnce() {
        String phone = newPhone();
        long orderId = Fixtures.createOrder(0, user(phone, "发单人"), "帮我买菜", 0);
        signIn(phone);
        assertEquals("ok: 关闭订单成功", run(R.string.CloseOrderCommand, order(orderId)));
        // The second close of the same order is answered with failure.
        assertEquals("fail: 关闭订单失败", run(R.string.CloseOrderCommand, order(orderId)));
    }

    @Test
    public void diamondsAreBoughtWithCoins() {
        String phone = newPhone();
        // Credits 5000 to the account's first balance, the amount the purchase screen is also told
        // of through cash_money.
        Fixtures.credit(user(phone, "买钻石"), 5000, 0);
        signIn(phone);
        Bundle extras = new Bundle();
        extras.putInt("cash_money", 5000);
        Activity buy = start(PurchaseDiamondActivity.class, extras);
        // 300 of the 5000 is spent on diamonds; the success toast is the only check.
        type(buy, R.id.et_charge_money, "300");
        click(buy, R.id.btn_confirm);
        await("bought", () -> toast().equals("购买成功"));
    }
}
