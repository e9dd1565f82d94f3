/*
 * Checks that events on an order reach the logged-in user's messages page as system conversations,
 * and that each conversation opens its own screen. The events are a sign-up, a comment, another
 * user's newly published order, and the owner choosing a helper. Each test sets up users and an
 * order through Fixtures calls and logs in. It then triggers the event as the other user straight
 * through the server API, after the conversation list has been obtained, so the notice appears on
 * a page already showing. open waits for the conversation's digest and taps the conversation, and
 * notices waits until the opened screen's notification list shows a given text.
 */
package com.zennetra.youwo;

import android.widget.ListView;

import com.zennetra.youwo.activity.CommentNotificationActivity;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.OrderDetialActivity;
import com.zennetra.youwo.activity.OrderPushNotificationActivity;
import com.zennetra.youwo.activity.SignUpActivity;
import com.zennetra.youwo.im.activity.ChatActivity;

import org.junit.Test;

import host.Host;
import server.Fixtures;

/** The order notices the messages page shows in its system conversations, each opening its screen. */
public class OrderNoticeTest extends UiTest {
    /** The list of a notification screen, once a row of it shows the text. */
    static ListView notices(android.app.Activity screen, String text) {
        // The list is looked up by id on whatever screen is passed; both notification screens used
        // here share the lv_message_notification id.
        ListView list = (ListView) screen.findViewById(R.id.lv_message_notification);
        // OrderTest.row renders every adapter row afresh and searches its texts, so the await
        // polls until some row carries the text.
        await("notice " + text, () -> OrderTest.row(list, text) >= 0);
        return list;
    }

    /** The screen a conversation of the messages page opens, once a row shows the digest. */
    static <T extends android.app.Activity> T open(ListView list, String digest, String conversation, Class<T> screen) {
        // The digest and the conversation's name are separate texts: the row is looked for by its
        // digest first, then tapped by the conversation's name.
        ChatTest.row(list, digest);
        ChatTest.tapRow(list, conversation);
        return next(screen);
    }

    @Test
    public void signUpNoticeOpensTheSignUps() {
        int me = account("小红");
        long id = OrderTest.order(me, "帮我搬家");
        ListView list = ChatTest.conversations(logIn());
        int helper = user("小明");
        // The helper signs up through the server API, not the UI, so only the owner's side runs in
        // the app.
        Fixtures.call(helper, "OrderInfo/signUpOrder", "orderId", "" + id, "desc", "我力气大");
        // The digest here has a space after the name, while the row inside the sign-up screen has
        // none; both forms are checked.
        SignUpActivity signUps = open(list, "小明 报名了你的订单", "报名通知", SignUpActivity.class);
        notices(signUps, "小明报名了你的订单");
        notices(signUps, "帮我搬家");
    }

    @Test
    public void commentNoticeOpensTheComments() {
        int me = account("小红");
        long id = OrderTest.order(me, "帮我遛狗");
        ListView list = ChatTest.conversations(logIn());
        int other = user("小明");
        // The comment is posted by the other user with the parameters passed as strings, as every
        // Fixtures call here does.
        Fixtures.call(other, "Comment/setOrderComment", "orderId", "" + id, "content", "几点出门", "type", "0");
        CommentNotificationActivity comments = open(list, "小明: 几点出门", "评论通知", CommentNotificationActivity.class);
        notices(comments, "几点出门");
        notices(comments, "小明");
    }

    @Test
    public void orderPushNoticeOpensTheOrder() {
        int me = account("小明");
        MainActivity main = logIn();
        ListView list = ChatTest.conversations(main);
        int other = user("小红");
        // The event is another user publishing, so the logged-in user needs no order of their own.
        OrderTest.order(other, "谁来陪我打球");
        OrderPushNotificationActivity pushes = open(list, "[订单推送] 谁来陪我打球", "订单推送", OrderPushNotificationActivity.class);
        notices(pushes, "小红");
        // The push row is followed further into the order's detail screen, which must show the
        // description too.
        OrderTest.openRow(notices(pushes, "谁来陪我打球"), "谁来陪我打球", OrderDetialActivity.class);
    }

    @Test
    public void chosenHelperIsToldInTheOwnersChat() {
        int owner = user("小红");
        long id = OrderTest.order(owner, "帮我买菜");
        int me = account("小明");
        // The sign-up happens before login; only the owner's applyOrder choosing this user comes
        // after the conversation list is open.
        Fixtures.call(me, "OrderInfo/signUpOrder", "orderId", "" + id);
        ListView list = ChatTest.conversations(logIn());
        Fixtures.call(owner, "OrderInfo/applyOrder", "orderId", "" + id, "uid", "" + me);
        // This notice arrives as an ordinary chat whose name and digest are the same text, and it
        // opens ChatActivity rather than a notification screen.
        ChatActivity chat = open(list, "小红 通过了你", "小红 通过了你", ChatActivity.class);
        await("notice in the chat", () -> Host.texts(chat).contains("小红 通过了你"));
    }
}
