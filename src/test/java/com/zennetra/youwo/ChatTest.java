/*
 * Drives the app's chat screens under Robolectric against a fixture server. Messages arrive
 * through ChatModule.sendAs, and what the app sends is read back from Fixtures.takeMessages
 * through peerMessages. Most tests start from fromPeer or chatWith, which create the accounts, log
 * in and put the peer's first message on the messages page. Those helpers fill the fields me and
 * peer, so diamonds only takes effect if it is set before them. Rows are read and tapped through
 * views the list's adapter builds afresh, so they do not depend on what the list has laid out.
 */
package com.zennetra.youwo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.activity.FixedPointAcitivity;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.YouwoMallHtmlActivity;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.fragments.MessageFragment;
import com.lorletec.ywtx.hx.chat.myviews.AlertDialog;
import com.lorletec.ywtx.hx.chat.myviews.ShowReceiverDialog;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.views.Chronometer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.Host;
import server.ChatModule;
import server.Fixtures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * account, user, logIn, next, click, type, await, text and find are neither declared nor imported
 * here, so they come through UiTest.
 */
public class ChatTest extends UiTest {
    /**
     * Lets the user-info batch that is due within a second go out: the JVM keeps the app's managers
     * between tests, and a batch still pending when a test ends would hold back the next test's.
     */
    @After
    public void letPendingBatchesGo() {
        // 1100 ms gives the one-second batch a tenth of a second to spare.
        Host.idle(1100);
    }

    /** The messages page's conversation list. */
    static ListView conversations(MainActivity main) {
        // The tab is clicked first so that the messages fragment and its view exist before the
        // fragment manager is searched.
        click(main, R.id.tv_main_message);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The first MessageFragment found supplies the list; its view is used directly, which
            // is why it is read only after the tab click.
            if (f instanceof MessageFragment) return (ListView) f.getView().findViewById(R.id.lv_msgs);
        }
        throw new AssertionError("no messages page");
    }

    /** The texts of each row of a list, as its adapter shows them. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is rebuilt by getView with no convertView, so rows off screen count too; a
            // row's texts come out as a list string such as [小红, 你好[smiley_1], …, 1].
            out.add(Host.texts(list.getAdapter().getView(i, null, list)).toString());
        }
        return out;
    }

    /** The row that shows text, once there is one. */
    static String row(ListView list, String text) {
        // The wait checks the joined string of all rows, so it passes as soon as any row holds the
        // text; the loop then returns the first row that does.
        await("a row with " + text, () -> rows(list).toString().contains(text));
        for (String row : rows(list)) {
            if (row.contains(text)) return row;
        }
        // Reached only when the text matched across two rows of the joined string but within no
        // single row.
        throw new AssertionError();
    }

    /** The position of the row that shows text, once there is one. */
    static int position(ListView list, String text) {
        await("a row with " + text, () -> rows(list).toString().contains(text));
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            // The first matching index is also the adapter position that tapRow and the long-click
            // calls pass on.
            if (rows.get(i).contains(text)) return i;
        }
        throw new AssertionError();
    }

    /** Taps the row that shows text. */
    static void tapRow(ListView list, String text) {
        int i = position(list, text);
        // The view passed is a fresh one from the adapter, not the laid-out child; position and id
        // are both i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /**
     * Each poll adds what it takes to got rather than replacing it, so messages taken on an
     * earlier poll are still in the returned string, which callers then search for fields such as
     * from or chatType.
     */
    static String peerMessages(int peer, String what) {
        List<String> got = new ArrayList<>();
        await(what, () -> {
            got.addAll(Fixtures.takeMessages(String.valueOf(peer)));
            return got.toString().contains(what);
        });
        return got.toString();
    }

    @Test
    public void textWithEmojiGoesBothWays() {
        // The peer is followed and her message is sent after login, so it shows as an ordinary
        // unread conversation.
        ListView list = fromPeer("TXT", "{\"text\":\"你好[smiley_1]\"}");
        String row = row(list, "小红");
        // The row reads name, digest, one more text, then the unread count; ending in ", 1]" means
        // one unread message.
        assertTrue(row, row.startsWith("[小红, 你好[smiley_1], ") && row.endsWith(", 1]"));

        tapRow(list, "小红");
        ChatActivity chat = next(ChatActivity.class);
        ListView msgs = (ListView) chat.findViewById(R.id.list);
        TextView bubble = (TextView) msgs.getChildAt(0).findViewById(R.id.tv_chatcontent);
        // The emoji code in the peer's text is drawn as a single ImageSpan in the bubble.
        assertTrue(((Spanned) bubble.getText()).getSpans(0, bubble.length(), ImageSpan.class).length == 1);

        type(chat, R.id.et_sendmessagetemp, "收到");
        click(chat, R.id.iv_emoticons_checked);
        ViewPager pager = (ViewPager) chat.findViewById(R.id.vPager);
        GridView faces = (GridView) pager.getChildAt(0).findViewById(R.id.gridview);
        // This is the third cell (index 2) of the first emoji page; the check below requires it to
        // add [smiley_2] after the typed 收到.
        faces.performItemClick(faces.getChildAt(2), 2, 2);
        click(chat, R.id.btn_send);
        // The sent message must carry my uid as its from field.
        assertTrue(peerMessages(peer, "收到[smiley_2]").contains("\"from\":\"" + me + "\""));
        assertTrue(Host.texts(msgs).toString(), Host.texts(msgs).toString().contains("收到[smiley_2]"));
        // a text that arrives in the open chat is read there
        ChatModule.sendAs(String.valueOf(peer), String.valueOf(me), "Chat", "TXT", "{\"text\":\"在吗\"}", "{}");
        await("在吗 in the chat", () -> Host.texts(msgs).toString().contains("在吗"));
        chat.finish();
        String read = row(list, "在吗");
        // A row with unread messages ends in a number, as in ", 1]" above; here it must not,
        // because the text was shown in the open chat.
        assertFalse(read, read.matches(".*, \\d+]"));

        // another account uses the phone; logged in again, the chat is back, still read, and nothing goes twice
        MainActivity main = afterAnotherAccount();
        ListView again = conversations(main);
        String stillRead = row(again, "在吗");
        // After the account switch, neither the row's count nor the main screen's unread badge may
        // show.
        assertFalse(stillRead, stillRead.matches(".*, \\d+]") || main.findViewById(R.id.tv_main_unread).isShown());
        tapRow(again, "小红");
        ListView back = (ListView) next(ChatActivity.class).findViewById(R.id.list);
        // Three bubbles are reloaded after login: the peer's two texts and my 收到[smiley_2].
        await("the chat again", () -> back.getChildCount() == 3 && Host.texts(back).toString().contains("收到[smiley_2]"));
        // The idle gives any resend time to reach the server; my 收到 was already taken by
        // peerMessages, so finding it now would mean it went a second time.
        Host.idle(1000);
        assertFalse(Fixtures.takeMessages(String.valueOf(peer)).toString().contains("收到"));
    }

    @Test
    public void pictureAndVoiceArriveAsSuch() throws IOException {
        // The picture is stored on the fixture server first, so the message carries a URL the app
        // can download.
        ListView list = fromPeer("IMAGE", "{\"url\":\"" + Fixtures.storeFile("a.png", PNG) + "\",\"name\":\"a.png\"}");
        ChatModule.sendAs(String.valueOf(peer), String.valueOf(me), "Chat", "VOICE",
                "{\"url\":\"" + Fixtures.storeFile("b.amr", AMR) + "\",\"name\":\"b.amr\",\"length\":3}", "{}");
        // Two unread messages: the picture and the voice message.
        await("two unread", () -> row(list, "小红").endsWith(", 2]"));
        // still unread when I log in again after another account used the phone
        MainActivity main = afterAnotherAccount();
        ListView back = conversations(main);
        assertTrue(row(back, "小红").endsWith(", 2]") && main.findViewById(R.id.tv_main_unread).isShown());
        tapRow(back, "小红");
        ChatActivity chat = next(ChatActivity.class);
        ListView msgs = (ListView) chat.findViewById(R.id.list);
        // Rows follow arrival order, with the picture first and the voice second; the voice row
        // shows its 3-second length as 3".
        assertTrue(msgs.getChildAt(0).findViewById(R.id.iv_sendPicture).getVisibility() == View.VISIBLE);
        View voice = msgs.getChildAt(1).findViewById(R.id.ll_voice);
        assertTrue(Host.texts(voice).toString(), Host.texts(voice).contains("3\""));

        // a picture from the gallery
        more(chat, "图片");
        // Tapping 图片 starts a pick for a result, which the test answers with a file it wrote; -1
        // is Activity.RESULT_OK.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertTrue(pick.getAction(), Intent.ACTION_PICK.equals(pick.getAction()));
        File picture = new File(chat.getCacheDir(), "photo.png");
        write(picture, PNG);
        shadowOf(chat).receiveResult(pick, -1, new Intent().setData(Uri.fromFile(picture)));
        // The app asks before sending the picture, and 确定 confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        tapText(confirm.getWindow().getDecorView(), "确定");
        String sent = peerMessages(peer, "\"type\":\"IMAGE\"");
        // The regex keeps the url value and undoes JSON's escaped slashes, so a\/b.png becomes
        // a/b.png.
        String url = sent.replaceAll(".*\"url\":\"([^\"]+)\".*", "$1").replace("\\/", "/");
        // The bytes uploaded to the server must match the picture byte for byte.
        assertArrayEquals(PNG, Fixtures.chatFile(url));

        // a voice message: held to speak, the microphone records, released to send
        click(chat, R.id.btn_set_mode_voice);
        View speak = chat.findViewById(R.id.tv_speak_content);
        // Pressing creates the recording file under files/voice; the test fills the first file
        // there with the AMR bytes so the upload has content.
        speak.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        File[] recording = new File(chat.getFilesDir(), "voice").listFiles();
        write(recording[0], AMR);
        // Held for 1100 ms, the message goes out with length 1, as the check below expects.
        Host.idle(1100);
        speak.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(peerMessages(peer, "\"type\":\"VOICE\"").contains("\"length\":1"));
    }

    /** Another account uses the phone, then I log in again; my main screen. */
    static MainActivity afterAnotherAccount() {
        // account("小刚") can change phone, so mine is saved and put back before the last logIn;
        // each logout(null) ends one session before the next account logs in.
        String mine = phone;
        MyApplication.instance.logout(null);
        account("小刚");
        logIn();
        MyApplication.instance.logout(null);
        phone = mine;
        return logIn();
    }

    /** Opens the chat page's "more" panel and taps one of its functions. */
    static void more(ChatActivity chat, String function) {
        // The panel is opened first; tapText then looks for the function by its label inside
        // morePager only.
        click(chat, R.id.btn_more);
        tapText(chat.findViewById(R.id.morePager), function);
    }

    /** This test's accounts: me (小明) and the peer (小红), whom I follow. */
    int me, peer;
    /** The diamonds I have paid in before logging in. */
    int diamonds;

    /** I log in to the messages page, where the peer's first message (type, body) arrives. */
    ListView fromPeer(String type, String body) {
        // The peer is followed before login so her message arrives as a normal conversation rather
        // than under 打招呼; diamonds is credited here, so a test that needs a balance sets it before
        // calling.
        me = account("小明");
        Fixtures.credit(me, 0, diamonds);
        peer = user("小红");
        Fixtures.follow(me, peer);
        // The list is taken before the message is sent, so the message arrives while the messages
        // page is open.
        ListView list = conversations(logIn());
        ChatModule.sendAs(String.valueOf(peer), String.valueOf(me), "Chat", type, body, "{}");
        return list;
    }

    /** A chat with the peer, from the messages page after the peer's first message. */
    ChatActivity chatWith(String type, String body, String digest) {
        // digest is the text the row is found by, such as 分享了位置 for a location message.
        tapRow(fromPeer(type, body), digest);
        return next(ChatActivity.class);
    }

    @Test
    public void locationGoesBothWaysAndGiftReachesThePeer() throws Exception {
        // Set before chatWith so the account holds diamonds when the gift is sent.
        diamonds = 10;
        ChatActivity chat = chatWith("LOCATION",
                "{\"address\":\"深圳市福田区市民中心\",\"lat\":22.5431,\"lng\":114.059}", "分享了位置");
        ListView msgs = (ListView) chat.findViewById(R.id.list);
        // Tapping the location bubble must open ChatMapActivity with the message's latitude.
        tapText(msgs, "[位置] 深圳市福田区市民中心");
        Intent map = shadowOf(chat).getNextStartedActivity();
        assertTrue(map.getComponent().getClassName().endsWith("ChatMapActivity") && map.getDoubleExtra("latitude", 0) == 22.5431);

        more(chat, "位置");
        Activity picker = next(FixedPointAcitivity.class);
        ListView places = (ListView) picker.findViewById(R.id.lv_list);
        // Waits for the picker's place list to fill, then picks its first place.
        await("places", () -> places.getAdapter().getCount() > 0);
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        // Robolectric does not pass results between activities by itself, so the picker's result
        // intent is handed to chat as the answer to the request chat started.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, -1, shadowOf(picker).getResultIntent());
        assertTrue(peerMessages(peer, "\"type\":\"LOCATION\"").contains("\"lat\":22.5"));

        more(chat, "礼物");
        YouwoMallHtmlActivity gifts = next(YouwoMallHtmlActivity.class);
        String url = shadowOf((WebView) gifts.findViewById(R.id.web_wallet)).getLastLoadedUrl();
        // Fetches the page the web view loaded and finds a send({...}) call whose object names
        // 玫瑰花; group 1 is that object, passed on as the gift's data.
        Matcher rose = Pattern.compile("send\\((\\{[^}]*玫瑰花[^}]*\\})\\)").matcher(WalletTest.fetch(new URL(url)));
        assertTrue(url, rose.find());
        // Calls the page's sendToApp bridge with sendGift, as the page's own script would.
        WalletTest.js(gifts, R.id.web_wallet, "sendToApp", "sendGift", rose.group(1));
        WalletTest.returnTo(chat, gifts);
        // The peer must get a message flagged is_send_gift naming the rose, and the chat must show
        // [礼物] 玫瑰花.
        assertTrue(peerMessages(peer, "is_send_gift").contains("玫瑰花"));
        assertTrue(Host.texts(msgs).toString(), Host.texts(msgs).contains("[礼物] 玫瑰花"));
    }

    @Test
    public void failedMessageIsResentAndDeleted() {
        ChatActivity chat = chatWith("TXT", "{\"text\":\"在吗\"}", "在吗");
        ListView msgs = (ListView) chat.findViewById(R.id.list);
        // With me on the peer's blacklist the send fails, and the second row shows its failure
        // mark.
        Fixtures.blacklist(String.valueOf(peer), String.valueOf(me), true);
        type(chat, R.id.et_sendmessagetemp, "第一条");
        click(chat, R.id.btn_send);
        await("failed mark", () -> msgs.getChildCount() == 2
                && msgs.getChildAt(1).findViewById(R.id.msg_status).getVisibility() == View.VISIBLE);

        Fixtures.blacklist(String.valueOf(peer), String.valueOf(me), false);
        // Once unblocked, tapping the mark resends; peerMessages waits until the message reaches
        // the peer.
        msgs.getChildAt(1).findViewById(R.id.msg_status).performClick();
        peerMessages(peer, "第一条");

        // A long press opens a popup whose 删除 item removes the message locally.
        msgs.getChildAt(1).findViewById(R.id.tv_chatcontent).performLongClick();
        tapText(shadowOf(chat.getApplication()).getLatestPopupWindow().getContentView(), "删除");
        await("deleted", () -> !Host.texts(msgs).contains("第一条"));
        // Only the peer's first message may remain in the stored conversation.
        assertTrue(com.easemob.chat.EMChatManager.getInstance().getConversation(String.valueOf(peer)).getAllMsgCount() == 1);
    }

    @Test
    public void groupAndChatRoomChat() {
        int me = account("小明");
        int peer = user("小红");
        String group = Fixtures.createGroup(peer, "周末爬山", me);
        MainActivity main = logIn();
        ListView list = conversations(main);
        // A group message is addressed to the group id and carries the sender's nickname in its
        // extension.
        ChatModule.sendAs(String.valueOf(peer), group, "GroupChat", "TXT", "{\"text\":\"大家好\"}", "{\"nickname\":\"小红\"}");
        tapRow(list, "周末爬山");
        ChatActivity chat = next(ChatActivity.class);
        assertTrue(Host.texts(chat).toString(), Host.texts(chat).containsAll(List.of("周末爬山", "小红", "大家好")));
        type(chat, R.id.et_sendmessagetemp, "几点出发");
        click(chat, R.id.btn_send);
        // The sent message must be a GroupChat from me to the group id, with the fields in that
        // order.
        assertTrue(peerMessages(peer, "几点出发").contains("\"chatType\":\"GroupChat\",\"from\":\"" + me + "\",\"to\":\"" + group + "\""));

        // a chat room, as the square page's script opens it
        ChatActivity room = (ChatActivity) Host.start(new Intent(main, ChatActivity.class).putExtra("groupId", "1001").putExtra("chatType", ChatActivity.CHATTYPE_CHATROOM));
        // The room's title appears once it has been joined.
        await("joined", () -> Host.texts(room).contains("交友大厅"));
        ChatModule.sendAs(String.valueOf(peer), "1001", "ChatRoom", "TXT", "{\"text\":\"有人吗\"}", "{}");
        await("room message", () -> Host.texts(room).contains("有人吗"));
        type(room, R.id.et_sendmessagetemp, "我在");
        click(room, R.id.btn_send);
        assertTrue(peerMessages(peer, "我在").contains("\"chatType\":\"ChatRoom\""));
    }

    @Test
    public void messagesPageDeletesAndOpensSystemConversations() {
        ListView list = fromPeer("TXT", "{\"text\":\"在吗\"}");
        int at = position(list, "小红");
        // The long-click listener is called directly; the menu dialog it opens must name the
        // conversation.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(at, null, list), at, at);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(menu.getWindow().getDecorView()).toString(), Host.texts(menu.getWindow().getDecorView()).contains("小红"));
        tapText(menu.getWindow().getDecorView(), "删除该聊天");
        await("row gone", () -> !rows(list).toString().contains("在吗"));

        // A CMD from admin with action cmd_consumer_notice shows as a 消费通知 row, and tapping that
        // row must open ConsumeNotificationActivity.
        ChatModule.sendAs("admin", String.valueOf(me), "Chat", "CMD", "{\"action\":\"cmd_consumer_notice\"}",
                "{\"desc\":\"你收到了10钻石\",\"time\":\"2026-05-03 10:00:00\",\"money\":\"10\",\"moneyType\":\"2\"}");
        tapRow(list, "消费通知");
        next(com.zennetra.youwo.activity.ConsumeNotificationActivity.class);
    }

    @Test
    public void strangersGreetingsGatherUnderSayHello() {
        int me = account("小明");
        int stranger = user("路人甲");
        MainActivity main = logIn();
        ListView list = conversations(main);
        // 路人甲 is not followed, so the greeting is gathered under the 打招呼 row, which opens
        // SayHelloActivity listing the sender.
        ChatModule.sendAs(String.valueOf(stranger), String.valueOf(me), "Chat", "TXT", "{\"text\":\"认识一下\"}", "{}");
        tapRow(list, "打招呼");
        Activity hello = next(com.zennetra.youwo.activity.SayHelloActivity.class);
        ListView people = (ListView) hello.findViewById(R.id.lv_group_list);
        tapRow(people, "路人甲");
        ChatActivity chat = next(ChatActivity.class);
        assertTrue(Host.texts(chat).toString(), Host.texts(chat).containsAll(List.of("路人甲", "认识一下")));
    }

    @Test
    public void receiverCommandOpensItsDialog() {
        int me = account("小明");
        logIn();
        // A CMD with action "1" and an order's ids must open ShowReceiverDialog showing its text;
        // cancelling must finish it.
        ChatModule.sendAs("admin", String.valueOf(me), "Chat", "CMD", "{\"action\":\"1\"}",
                "{\"id\":\"10001\",\"orderId\":\"1234\",\"msgContent\":\"你已被选为接单人\"}");
        Activity dialog = next(ShowReceiverDialog.class);
        assertTrue(Host.texts(dialog).toString(), Host.texts(dialog).containsAll(List.of("提示", "你已被选为接单人")));
        click(dialog, R.id.btn_cancel);
        assertTrue(dialog.isFinishing());
    }

    /** Opened at the first message, before the peer's profile is at hand: titled once it is. */
    @Test
    public void chatFromTheMessagesPageIsTitledWithTheNickname() {
        ChatActivity chat = chatWith("TXT", "{\"text\":\"在吗\"}", "在吗");
        await("nickname", () -> text(chat, R.id.name).equals("小红"));
    }

    @Test
    public void emptyingTheChatAsksThenClearsIt() {
        ChatActivity chat = chatWith("TXT", "{\"text\":\"在吗\"}", "在吗");
        ListView msgs = (ListView) chat.findViewById(R.id.list);
        await("message shown", () -> Host.texts(msgs).contains("在吗"));
        // The remove button opens a confirming AlertDialog activity; OK, then returning to the
        // chat, must empty both the list and the stored conversation.
        click(chat, R.id.ll_conainer_remove);
        AlertDialog ask = next(AlertDialog.class);
        click(ask, R.id.btn_alert_ok);
        WalletTest.returnTo(chat, ask);
        await("emptied", () -> msgs.getAdapter().getCount() == 0);
        assertTrue(com.easemob.chat.EMChatManager.getInstance().getConversation(String.valueOf(peer)).getAllMsgCount() == 0);
    }

    /** A cancelled recording stops, a gallery pick without a file path is refused, a closed chat is let go. */
    @Test
    public void chatLetsGoOfWhatItHeld() {
        tapRow(fromPeer("TXT", "{\"text\":\"在吗\"}"), "在吗");
        // Reads the chat manager's private roomListeners by reflection, so its size can be
        // compared before and after this chat lives.
        List<?> roomListeners = ReflectionHelpers.getField(com.easemob.chat.EMChatManager.getInstance(), "roomListeners");
        int before = roomListeners.size();
        // Builds the chat from the intent tapRow started, through a controller, so the test can
        // later drive it through pause, stop and destroy.
        ActivityController<ChatActivity> opened = Robolectric.buildActivity(ChatActivity.class, Host.nextStarted(8000)).setup();
        ChatActivity chat = opened.get();
        Host.idle(50);

        click(chat, R.id.btn_set_mode_voice);
        View speak = chat.findViewById(R.id.tv_speak_content);
        speak.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        // ACTION_CANCEL rather than UP: the recording must stop, with the chronometer halted and
        // no wake lock left held.
        speak.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 5, 5, 0));
        assertFalse(((Chronometer) chat.findViewById(R.id.tv_record_seconds)).getStarted() || ShadowPowerManager.getLatestWakeLock().isHeld());

        Robolectric.buildContentProvider(Gallery.class).create("gallery");
        more(chat, "图片");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, -1, new Intent().setData(Uri.parse("content://gallery/1")));
        // The picked item has no file path, so the app shows 找不到图片 instead of sending.
        assertTrue(ShadowToast.getTextOfLatestToast(), "找不到图片".equals(ShadowToast.getTextOfLatestToast()));

        opened.pause().stop().destroy();
        // After destroy, the chat must be gone from the group listeners and the room listener
        // count must be back to its earlier size.
        assertFalse(GroupInfoManager.instance.groupListeners.contains(chat) || roomListeners.size() != before);
    }

    /** A gallery whose pictures have a name but no file path. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever projection is asked for, the cursor has the single column _display_name and
            // one row, a.png.
            MatrixCursor c = new MatrixCursor(new String[]{"_display_name"});
            c.addRow(new Object[]{"a.png"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Flag 0 is Base64.DEFAULT; these bytes serve as picture content on both the sending and the
     * receiving side.
     */
    static final byte[] PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);
    /**
     * The AMR file header followed by filler bytes, enough for a voice file to be uploaded and
     * compared.
     */
    static final byte[] AMR = "#!AMR\n0123456789".getBytes();

    /** Taps the visible view under root that shows exactly text. */
    static void tapText(View root, String text) {
        View v = find(root, text);
        // On failure the message lists every text found under root.
        assertTrue("no " + text + " in " + Host.texts(root), v != null);
        v.performClick();
        // 50 ms lets the work posted by the click run before the caller looks again.
        Host.idle(50);
    }

    static void write(File f, byte[] data) throws IOException {
        // try-with-resources closes the stream even when the write throws.
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
    }
}
