/*
 * Draws one chat conversation from the chat SDK in a ListView with three row types. mMessages is
 * an array snapshot copied from the conversation. notifyDataSetChanged, and every refresh and
 * delete method that goes through it, marks all messages read and reloads that snapshot before the
 * list redraws. getView picks the row layout and then fills in the time, head, body and, for sent
 * rows, the status. showStatus sends CREATE messages, and the send callbacks post a refresh to the
 * main thread so the row picks up the new status.
 */
package com.zennetra.youwo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.GiftReceivedActivity;
import com.zennetra.youwo.activity.GroupInfoActivity;
import com.zennetra.youwo.activity.ICanOrderDetialActivity;
import com.zennetra.youwo.activity.OrderDetialActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.PhotoPreviewActivity;
import com.zennetra.youwo.activity.SquareHtmlActivity;
import com.zennetra.youwo.im.activity.ChatMapActivity;
import com.zennetra.youwo.im.utils.CommonUtils;
import com.zennetra.youwo.im.utils.SmileUtils;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Constant;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.VoicePlayClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The messages of one chat, oldest first: mine on the right, the other side's on the left, and
 * command messages and "gift received" notes as a centred line. A message of mine that is still
 * in CREATE state is sent when its row is first shown (the chat page only adds messages to the
 * conversation); a failed one shows a retry mark that sends it again.
 *
 * Bubbles by kind: text (with emoji), picture, voice, location, and a card for gifts, red
 * packets, shared orders, shared links and name cards. Long-pressing a bubble or a head goes to
 * the listener given to setOnLongClickLisenter, with the row position as the view's tag (a head
 * also carries the sender's uid under R.string.headTag).
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * These are also the view type numbers returned by getItemViewType, so they must stay within 0
     * to getViewTypeCount() minus one.
     */
    private static final int TYPE_SENT = 0;
    private static final int TYPE_RECEIVED = 1;
    private static final int TYPE_NOTICE = 2;

    /** The chat page's request codes for a received gift's page. */
    private static final int REQUEST_CODE_RECEIVED_GIFT = 29;

    /** Timestamps show only when a minute or more passed since the previous message. */
    private static final long TIME_GAP = 60 * 1000;

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Fetched once in the constructor by user name and type. All reads and removals go through it.
     */
    private final EMConversation mConversation;
    /**
     * Only when this is true do received rows show the sender's nickname.
     */
    private final boolean mIsGroup;
    /**
     * Lets the send callbacks refresh the list on the main thread, whichever thread calls them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts empty so getCount answers 0 before the first load. Each load replaces the whole array
     * rather than changing it in place.
     */
    private EMMessage[] mMessages = new EMMessage[0];
    private View.OnLongClickListener mLongClickListener;

    /**
     * chatType as the chat page numbers it: 0 single chat, 1 group, 2 chat room.
     */
    public MessageAdapter(Context context, String username, int chatType) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        EMConversation.EMConversationType type;
        // Any chatType other than 1 or 2 opens a single chat.
        if (chatType == 1) {
            type = EMConversation.EMConversationType.GroupChat;
        } else if (chatType == 2) {
            type = EMConversation.EMConversationType.ChatRoom;
        } else {
            type = EMConversation.EMConversationType.Chat;
        }
        this.mIsGroup = chatType != 0;
        this.mConversation = EMChatManager.getInstance().getConversationByType(username, type);
        // Loads during construction, before the ListView first asks for getCount.
        loadMessages();
    }

    public void setOnLongClickLisenter(View.OnLongClickListener listener) {
        this.mLongClickListener = listener;
    }

    /** Reads the conversation's messages; the ones shown count as read. */
    private void loadMessages() {
        // Runs on every load, so refreshing an open chat marks newly arrived messages as read too.
        mConversation.markAllMessagesAsRead();
        List<EMMessage> all = mConversation.getAllMessages();
        // Copied while holding the list's lock, so getCount and getView read one fixed array even
        // if the conversation's list changes afterwards.
        synchronized (all) {
            mMessages = all.toArray(new EMMessage[all.size()]);
        }
    }

    /**
     * Every refresh reads the conversation again.
     */
    @Override
    public void notifyDataSetChanged() {
        // The reload must come before super, so the ListView asks getCount of the new snapshot.
        loadMessages();
        super.notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Refreshes and scrolls to the newest message.
     */
    public void refreshSelectLast() {
        notifyDataSetChanged();
        // Null when the context is not an Activity or R.id.list is not a ListView. In that case
        // only the data refreshes and nothing scrolls.
        ListView listView = listView();
        if (listView != null && mMessages.length > 0) {
            // This is the last index of the reloaded snapshot, so 20 messages select position 19.
            listView.setSelection(mMessages.length - 1);
        }
    }

    /**
     * Refreshes and scrolls to position (after older messages were loaded above).
     */
    public void refreshSeekTo(int position) {
        notifyDataSetChanged();
        ListView listView = listView();
        if (listView != null) {
            listView.setSelection(position);
        }
    }

    /**
     * Removes the message at position from the conversation.
     */
    public void delMessage(int position) {
        // A position outside the current snapshot, such as one read from a tag before a reload
        // shortened the list, is ignored.
        if (position >= 0 && position < mMessages.length) {
            // Removed from the conversation by message id. The reload inside notifyDataSetChanged
            // then drops it from the snapshot.
            mConversation.removeMessage(mMessages[position].getMsgId());
            notifyDataSetChanged();
        }
    }

    /** The chat page's list (R.id.list). */
    private ListView listView() {
        if (mContext instanceof Activity) {
            View view = ((Activity) mContext).findViewById(R.id.list);
            if (view instanceof ListView) {
                return (ListView) view;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return mMessages.length;
    }

    @Override
    public EMMessage getItem(int position) {
        return mMessages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three TYPE_ constants, so the ListView keeps a separate recycle pool for
        // each row layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage message = mMessages[position];
        // Command messages and gift-received notes use the notice row whatever their direction.
        // noticeText still reads the direction to choose its wording.
        if (message.getType() == EMMessage.Type.CMD || message.getBooleanAttribute("is_gift_received", false)) {
            return TYPE_NOTICE;
        }
        return message.direct == EMMessage.Direct.SEND ? TYPE_SENT : TYPE_RECEIVED;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (convertView == null) {
            // The ListView only hands back a convertView of the same view type, so a recycled row
            // already has the right layout.
            int layout = viewType == TYPE_SENT ? R.layout.chat_row_sent
                    : viewType == TYPE_RECEIVED ? R.layout.chat_row_received : R.layout.chat_row_notice;
            convertView = mInflater.inflate(layout, parent, false);
        }
        EMMessage message = mMessages[position];
        showTime(convertView, position);
        // Notice rows have no head, bubble or status, so they stop after the time and the notice
        // text.
        if (viewType == TYPE_NOTICE) {
            ((TextView) convertView.findViewById(R.id.tv_notice)).setText(noticeText(message));
            return convertView;
        }
        showHead(convertView, message, position);
        showBody(convertView, message, position);
        if (viewType == TYPE_SENT) {
            showStatus(convertView, message);
        }
        return convertView;
    }

    private void showTime(View row, int position) {
        TextView time = (TextView) row.findViewById(R.id.tv_timestamp);
        long msgTime = mMessages[position].getMsgTime();
        // A timestamp shows on the first row and whenever the gap to the previous message is at
        // least 60000 ms, whichever way round. For example, messages at 10:00:00 and 10:00:59
        // share one stamp, but 10:01:00 gets its own.
        if (position == 0 || Math.abs(msgTime - mMessages[position - 1].getMsgTime()) >= TIME_GAP) {
            time.setText(DateUtils.getTimestampString(new Date(msgTime)));
            time.setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.GONE);
        }
    }

    private void showHead(View row, EMMessage message, int position) {
        SimpleDraweeView head = (SimpleDraweeView) row.findViewById(R.id.iv_userhead);
        final int uid;
        UserInfo userInfo;
        // My own messages use my cached profile. Received ones parse the sender's chat id as the
        // uid.
        if (message.direct == EMMessage.Direct.SEND) {
            userInfo = UserInfoManager.instance.getMyUserInfo();
            // Without my profile the uid is 0, and the head click still passes that value on.
            uid = userInfo == null ? 0 : userInfo.uid;
        } else {
            uid = Tools.safeParseInt(message.getFrom());
            userInfo = UserInfoManager.instance.getUserInfoById(uid, false);
        }
        if (userInfo != null) {
            Tools.setImageLoader(UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD), head);
        } else {
            // For an unknown user, the recycled head is reset to the placeholder, its
            // R.id.fresco_tag_id tag is cleared and its image URI is set to null.
            head.getHierarchy().setPlaceholderImage(R.drawable.default_head);
            head.setTag(R.id.fresco_tag_id, null);
            head.setImageURI((Uri) null);
        }
        // The long-click listener reads the position tag. The uid goes under a separate key so
        // that both tags fit on one view.
        head.setTag(position);
        head.setTag(R.string.headTag, String.valueOf(uid));
        head.setOnLongClickListener(mLongClickListener);
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonInfoActivity.class);
                intent.putExtra("showUID", uid);
                mContext.startActivity(intent);
            }
        });
        TextView nick = (TextView) row.findViewById(R.id.tv_userid);
        if (nick != null) {
            if (mIsGroup && message.direct == EMMessage.Direct.RECEIVE) {
                // The name comes from the cached nickname first, then the message's nickname
                // attribute, then the sender's chat id.
                String name = userInfo != null ? userInfo.nickname : message.getStringAttribute("nickname", message.getFrom());
                nick.setText(name);
                nick.setVisibility(View.VISIBLE);
            } else {
                nick.setVisibility(View.GONE);
            }
        }
    }

    private void showBody(View row, final EMMessage message, int position) {
        TextView text = (TextView) row.findViewById(R.id.tv_chatcontent);
        View card = row.findViewById(R.id.ll_ordercontent);
        SimpleDraweeView picture = (SimpleDraweeView) row.findViewById(R.id.iv_sendPicture);
        View voice = row.findViewById(R.id.ll_voice);
        // All four bubble kinds share one row, so each is hidden first and only this message's
        // kind is shown again. Otherwise a recycled row could show two bubbles.
        text.setVisibility(View.GONE);
        card.setVisibility(View.GONE);
        picture.setVisibility(View.GONE);
        voice.setVisibility(View.GONE);
        switch (message.getType()) {
            case TXT:
                // A card is a text message marked by one of the boolean attributes that isCard
                // checks.
                if (isCard(message)) {
                    showCard(card, message, position);
                } else {
                    showText(text, message, position);
                }
                break;
            case IMAGE:
                showPicture(picture, message, position);
                break;
            case VOICE:
                showVoice(voice, message, position);
                break;
            case LOCATION:
                showLocation(text, message, position);
                break;
            default:
                // Any other kind shows its digest text with no click action.
                text.setVisibility(View.VISIBLE);
                text.setText(CommonUtils.getMessageDigest(message, mContext));
                text.setOnClickListener(null);
                text.setTag(position);
                text.setOnLongClickListener(mLongClickListener);
                break;
        }
    }

    private boolean isCard(EMMessage message) {
        return message.getBooleanAttribute("is_send_gift", false)
                || message.getBooleanAttribute("is_lucky_money", false)
                || message.getBooleanAttribute("is_order_share", false)
                || message.getBooleanAttribute("is_share_url", false)
                || message.getBooleanAttribute("is_card", false);
    }

    private void showText(TextView text, EMMessage message, int position) {
        text.setVisibility(View.VISIBLE);
        String content = ((TextMessageBody) message.getBody()).getMessage();
        text.setText(SmileUtils.getSmiledText(mContext, content), TextView.BufferType.SPANNABLE);
        // Cleared because this text view may come from a location row, whose map click listener
        // would otherwise stay on it.
        text.setOnClickListener(null);
        text.setTag(position);
        text.setOnLongClickListener(mLongClickListener);
    }

    private void showLocation(TextView text, final EMMessage message, int position) {
        final LocationMessageBody body = (LocationMessageBody) message.getBody();
        text.setVisibility(View.VISIBLE);
        text.setText("[位置] " + body.getAddress());
        text.setTag(position);
        text.setOnLongClickListener(mLongClickListener);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChatMapActivity.class);
                intent.putExtra("latitude", body.getLatitude());
                intent.putExtra("longitude", body.getLongitude());
                intent.putExtra("address", body.getAddress());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * My own picture shows from its local file; a received one from its thumbnail, else the full
     * picture. Tapping opens the picture viewer on the full picture.
     */
    private void showPicture(SimpleDraweeView picture, EMMessage message, int position) {
        ImageMessageBody body = (ImageMessageBody) message.getBody();
        String local = body.getLocalUrl();
        final String full;
        String thumb;
        // If the local file still exists, it is used for both the thumbnail and the full picture.
        // Otherwise the remote URLs are used, with the full picture standing in when there is no
        // thumbnail URL.
        if (local != null && new File(local).exists()) {
            full = "file://" + local;
            thumb = full;
        } else {
            full = body.getRemoteUrl();
            thumb = TextUtils.isEmpty(body.getThumbnailUrl()) ? full : body.getThumbnailUrl();
        }
        picture.setVisibility(View.VISIBLE);
        // Nothing is loaded when neither URL is known.
        if (!TextUtils.isEmpty(thumb)) {
            Tools.setImageLoader(thumb, picture);
        }
        picture.setTag(position);
        picture.setOnLongClickListener(mLongClickListener);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a full URL there is nothing to preview, so the tap does nothing.
                if (TextUtils.isEmpty(full)) {
                    return;
                }
                ArrayList<String> pics = new ArrayList<String>();
                pics.add(full);
                Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
                // The viewer receives a one-item list of URLs, with type URL and start position 0.
                intent.putStringArrayListExtra("picIDS", pics);
                intent.putExtra("type", UpLoadingUtils.URL);
                intent.putExtra("position", 0);
                mContext.startActivity(intent);
            }
        });
    }

    private void showVoice(View voice, EMMessage message, int position) {
        VoiceMessageBody body = (VoiceMessageBody) message.getBody();
        // The length is shown followed by a double-prime mark, so a length of 7 reads 7".
        voice.setVisibility(View.VISIBLE);
        ((TextView) voice.findViewById(R.id.tv_length)).setText(body.getLength() + "\"");
        ImageView icon = (ImageView) voice.findViewById(R.id.iv_voice);
        icon.setTag(position);
        icon.setOnLongClickListener(mLongClickListener);
        // A new listener is made on each bind, so it always carries the message this row shows
        // now.
        icon.setOnClickListener(new VoicePlayClickListener(message));
    }

    /**
     * Gifts, red packets, shared orders, shared links and name cards: a picture, a title and a
     * line of text; tapping opens what the card stands for.
     */
    private void showCard(View card, final EMMessage message, int position) {
        card.setVisibility(View.VISIBLE);
        card.setTag(position);
        card.setOnLongClickListener(mLongClickListener);
        SimpleDraweeView image = (SimpleDraweeView) card.findViewById(R.id.iv_card_image);
        TextView title = (TextView) card.findViewById(R.id.tv_card_title);
        TextView desc = (TextView) card.findViewById(R.id.tv_card_desc);
        // The image and click are reset first because card rows are recycled between card kinds.
        // Each branch turns back on only what it needs.
        image.setVisibility(View.GONE);
        card.setOnClickListener(null);
        if (message.getBooleanAttribute("is_send_gift", false)) {
            String giftJson = message.getStringAttribute("giftJson", "{}");
            // giftJson defaults to an empty object. A missing attribute therefore yields a null
            // name, a count of 0 and a gift id of 0 instead of failing to parse.
            JSONObject gift = JSON.parseObject(giftJson);
            title.setText("[礼物] " + gift.getString("giftName"));
            desc.setText("x" + gift.getIntValue("num"));
            image.setVisibility(View.VISIBLE);
            Tools.setImageLoader(UpLoadingUtils.getGiftUrl(gift.getLongValue("gifId"), 0), image);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGift(message);
                }
            });
        } else if (message.getBooleanAttribute("is_lucky_money", false)) {
            title.setText("[红包]");
            desc.setText(message.getStringAttribute("mark", ""));
        } else if (message.getBooleanAttribute("is_order_share", false)) {
            title.setText(message.getStringAttribute("title", ""));
            desc.setText(message.getStringAttribute("desc", ""));
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // orderMainType is compared as text with the ordinal of CAN_ORDER. A match
                    // opens the can-order detail page, and anything else, including a missing
                    // value, opens the ordinary order page.
                    boolean can = String.valueOf(Constant.OrderType.CAN_ORDER.ordinal())
                            .equals(message.getStringAttribute("orderMainType", ""));
                    Intent intent = new Intent(mContext, can ? ICanOrderDetialActivity.class : OrderDetialActivity.class);
                    intent.putExtra("orderId", Tools.safeParseLong(message.getStringAttribute("orderId", "0")));
                    mContext.startActivity(intent);
                }
            });
        } else if (message.getBooleanAttribute("is_share_url", false)) {
            title.setText(message.getStringAttribute("title", ""));
            desc.setText(message.getStringAttribute("shareContent", ""));
            String imageUrl = message.getStringAttribute("imageUrl", "");
            if (!TextUtils.isEmpty(imageUrl)) {
                image.setVisibility(View.VISIBLE);
                Tools.setImageLoader(imageUrl, image);
            }
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SquareHtmlActivity.class);
                    intent.putExtra("url", message.getStringAttribute("targetUrl", ""));
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Of the flags isCard checks, only is_card is left, so this case is a name card.
            showNameCard(message, image, title, desc, card);
        }
    }

    /**
     * type 0 is a person (id a uid), type 1 a group (id a group id).
     */
    private void showNameCard(EMMessage message, SimpleDraweeView image, TextView title, TextView desc, View card) {
        final String id = message.getStringAttribute("id", "");
        // Any type other than 1 is treated as a person.
        final boolean group = message.getIntAttribute("type", 0) == 1;
        image.setVisibility(View.VISIBLE);
        if (group) {
            desc.setText("群名片");
            GroupInfo groupInfo = GroupInfoManager.instance.getGroupInfoById(id, false);
            // If the group is not cached, the title falls back to the raw id and the image is not
            // loaded.
            title.setText(groupInfo != null ? groupInfo.groupName : id);
            if (groupInfo != null) {
                Tools.setImageLoader(UpLoadingUtils.getSmallPicUrlFromType(groupInfo.createId, groupInfo.icon, UpLoadingUtils.GROUP_HEAD), image);
            }
        } else {
            desc.setText("个人名片");
            UserInfo userInfo = UserInfoManager.instance.getUserInfoById(Tools.safeParseInt(id), false);
            title.setText(userInfo != null ? userInfo.nickname : id);
            if (userInfo != null) {
                Tools.setImageLoader(UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD), image);
            }
        }
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (group) {
                    intent = new Intent(mContext, GroupInfoActivity.class);
                    intent.putExtra("groupId", id);
                } else {
                    intent = new Intent(mContext, PersonInfoActivity.class);
                    intent.putExtra("showUID", Tools.safeParseInt(id));
                }
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * A received gift opens for a result, so that taking it sends the "gift received" note.
     */
    private void openGift(EMMessage message) {
        Intent intent = new Intent(mContext, GiftReceivedActivity.class);
        intent.putExtra("exchangeId", message.getStringAttribute("exchangeId", ""));
        intent.putExtra("sendUid", message.getIntAttribute("sendUid", 0));
        intent.putExtra("acceptUid", message.getIntAttribute("acceptUid", 0));
        intent.putExtra("giftJson", message.getStringAttribute("giftJson", "{}"));
        if (message.direct == EMMessage.Direct.RECEIVE && mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_RECEIVED_GIFT);
        } else {
            mContext.startActivity(intent);
        }
    }

    private String noticeText(EMMessage message) {
        if (message.getBooleanAttribute("is_gift_received", false)) {
            // The direction decides who took the gift: SEND means this device posted the note.
            return message.direct == EMMessage.Direct.SEND ? "你领取了对方的礼物" : "对方领取了你的礼物";
        }
        if (message.getBooleanAttribute("is_lucky_money_received", false)) {
            return message.direct == EMMessage.Direct.SEND ? "你领取了红包" : "对方领取了你的红包";
        }
        // Command messages and any other notice fall back to the message digest.
        return CommonUtils.getMessageDigest(message, mContext);
    }

    /**
     * CREATE: sent now. INPROGRESS: a spinner. FAIL: a mark that sends it again when tapped.
     */
    private void showStatus(View row, final EMMessage message) {
        ProgressBar sending = (ProgressBar) row.findViewById(R.id.pb_sending);
        ImageView failed = (ImageView) row.findViewById(R.id.msg_status);
        // Sending happens while the row is bound. A CREATE message becomes INPROGRESS inside send,
        // before the checks below, so its first draw already shows the spinner.
        if (message.status == EMMessage.Status.CREATE) {
            send(message);
        }
        sending.setVisibility(message.status == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.GONE);
        if (message.status == EMMessage.Status.FAIL) {
            failed.setVisibility(View.VISIBLE);
            failed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry resets the message to CREATE and redraws, and the redraw's call to
                    // showStatus sends it again.
                    message.status = EMMessage.Status.CREATE;
                    notifyDataSetChanged();
                }
            });
        } else {
            failed.setVisibility(View.GONE);
        }
    }

    private void send(EMMessage message) {
        // Marked at once, so a row drawn again before the SDK answers does not send it twice.
        message.status = EMMessage.Status.INPROGRESS;
        // The callbacks only refresh. The row then shows whatever status the message holds by that
        // time.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                refreshLater();
            }

            @Override
            public void onError(int code, String error) {
                refreshLater();
            }

            // Progress updates are ignored, and the spinner stays until a callback's refresh.
            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void refreshLater() {
        // Posted to the main looper because notifyDataSetChanged makes the ListView redraw, which
        // has to happen on the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }
}
