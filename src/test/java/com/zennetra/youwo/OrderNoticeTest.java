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
import server.PhpModule;

/** The order notices the messages page shows in its system conversations, each opening its screen. */
public class OrderNoticeTest extends UiTest {
    /** The list of a notification screen, once a row of it shows the text. */
    static ListView notices(android.app.Activity screen, String text) {
        ListView list = (ListView) screen.findViewById(R.id.lv_message_notification);
        await("notice " + text, () -> OrderTest.row(list, text) >= 0);
        return list;
    }

    @Test
    public void signUpNoticeOpensTheSignUps() {
        String phone = newPhone();
        int me = PhpModule.createUser(phone, "secret1", "小红");
        long id = OrderTest.order(me, "帮我搬家");
        ListView list = ChatTest.conversations(AccountTest.login(phone, "secret1"));
        int helper = PhpModule.createUser(newPhone(), "secret1", "小明");
        PhpModule.call(helper, "OrderInfo/signUpOrder", "orderId", "" + id, "desc", "我力气大");
        ChatTest.row(list, "小明 报名了你的订单");
        ChatTest.tapRow(list, "报名通知");
        SignUpActivity signUps = next(SignUpActivity.class);
        notices(signUps, "小明报名了你的订单");
        notices(signUps, "帮我搬家");
    }

    @Test
    public void commentNoticeOpensTheComments() {
        String phone = newPhone();
        int me = PhpModule.createUser(phone, "secret1", "小红");
        long id = OrderTest.order(me, "帮我遛狗");
        ListView list = ChatTest.conversations(AccountTest.login(phone, "secret1"));
        int other = PhpModule.createUser(newPhone(), "secret1", "小明");
        PhpModule.call(other, "Comment/setOrderComment", "orderId", "" + id, "content", "几点出门", "type", "0");
        ChatTest.row(list, "小明: 几点出门");
        ChatTest.tapRow(list, "评论通知");
        CommentNotificationActivity comments = next(CommentNotificationActivity.class);
        notices(comments, "几点出门");
        notices(comments, "小明");
    }

    @Test
    public void orderPushNoticeOpensTheOrder() {
        String phone = newPhone();
        int me = PhpModule.createUser(phone, "secret1", "小明");
        MainActivity main = AccountTest.login(phone, "secret1");
        ListView list = ChatTest.conversations(main);
        int other = PhpModule.createUser(newPhone(), "secret1", "小红");
        OrderTest.order(other, "谁来陪我打球");
        ChatTest.row(list, "[订单推送] 谁来陪我打球");
        ChatTest.tapRow(list, "订单推送");
        OrderPushNotificationActivity pushes = next(OrderPushNotificationActivity.class);
        notices(pushes, "小红");
        OrderTest.tapRow(notices(pushes, "谁来陪我打球"), "谁来陪我打球");
        OrderDetialActivity detail = next(OrderDetialActivity.class);
        await("order shown", () -> Host.texts(detail).contains("谁来陪我打球"));
    }

    @Test
    public void chosenHelperIsToldInTheOwnersChat() {
        int owner = PhpModule.createUser(newPhone(), "secret1", "小红");
        long id = OrderTest.order(owner, "帮我买菜");
        String phone = newPhone();
        int me = PhpModule.createUser(phone, "secret1", "小明");
        PhpModule.call(me, "OrderInfo/signUpOrder", "orderId", "" + id);
        ListView list = ChatTest.conversations(AccountTest.login(phone, "secret1"));
        PhpModule.call(owner, "OrderInfo/applyOrder", "orderId", "" + id, "uid", "" + me);
        ChatTest.row(list, "小红 通过了你");
        ChatTest.tapRow(list, "小红 通过了你");
        ChatActivity chat = next(ChatActivity.class);
        await("notice in the chat", () -> Host.texts(chat).contains("小红 通过了你"));
    }
}
