/*
 * Runs a single chat screen for one-to-one, group or chat-room conversations. The launching intent
 * sets chatType and the peer or group id. setUpView then loads the conversation into a
 * MessageAdapter, and initView builds the emoji pager, the more-function pager and the
 * press-to-talk recorder. Each outgoing text, picture, voice, location, card, share, red-packet or
 * gift message is built as an EMMessage, added to the shared conversation, and followed by an
 * adapter refresh. onActivityResult sends results from pickers, payment pages and dialogs back
 * into those builders. SDK events reach onEvent between onResume and onStop, and the group,
 * chat-room and user-info listeners added during setup are removed in onDestroy.
 */
package com.zennetra.youwo.im.activity;

import com.lorletec.ywtx.hx.chat.myviews.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.VoiceRecorder;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.FixedPointAcitivity;
import com.zennetra.youwo.activity.GroupInfoActivity;
import com.zennetra.youwo.activity.GroupMemberListActivity;
import com.zennetra.youwo.activity.IMActivity;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.MyCollectionActivity;
import com.zennetra.youwo.activity.MyOrderActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.ShareActivity;
import com.zennetra.youwo.activity.YouwoMallHtmlActivity;
import com.zennetra.youwo.adapter.ExpressionAdapter;
import com.zennetra.youwo.adapter.ExpressionPagerAdapter;
import com.zennetra.youwo.adapter.MessageAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.dialog.ActionSheetDialog;
import com.zennetra.youwo.dialog.ChatMorePopupWindow;
import com.zennetra.youwo.dialog.LoginSendDialog;
import com.zennetra.youwo.dialog.OperationChatDialog;
import com.zennetra.youwo.dialog.ShowItemDialog;
import com.zennetra.youwo.dialog.ShowTextMsgDialog;
import com.zennetra.youwo.dialog.WarningDialog;
import com.zennetra.youwo.im.controller.HXSDKHelper;
import com.zennetra.youwo.im.model.GroupRemoveListener;
import com.zennetra.youwo.im.utils.CommonUtils;
import com.zennetra.youwo.im.utils.SmileUtils;
import com.zennetra.youwo.manager.FollowerManager;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.SayHelloManager;
import com.zennetra.youwo.manager.ShareManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolChatRoomInfo;
import com.zennetra.youwo.php.ProtocolCheckIsFirstEnter;
import com.zennetra.youwo.php.ProtocolGetChatTopic;
import com.zennetra.youwo.php.ProtocolSendGift;
import com.zennetra.youwo.php.ProtocolSendGroupRedbouns;
import com.zennetra.youwo.php.ProtocolSendPersonalRedbouns;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.ChatTopic;
import com.zennetra.youwo.php.bean.ChatTopics;
import com.zennetra.youwo.php.bean.ExchangeId;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.IsFirstEnter;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.RedBounsId;
import com.zennetra.youwo.php.bean.RoomInfo;
import com.zennetra.youwo.php.bean.ShareData;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Constant;
import com.zennetra.youwo.utils.ImageUtils;
import com.zennetra.youwo.utils.MD5;
import com.zennetra.youwo.utils.PictureUtil;
import com.zennetra.youwo.utils.SizeUtils;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.VoicePlayClickListener;
import com.zennetra.youwo.views.Chronometer;
import com.zennetra.youwo.views.ExpandGridView;
import com.zennetra.youwo.views.PasteEditText;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.londatiga.android.QuickAction;

/**
 * The layout is injected through the xUtils ContentView annotation, and ViewInject fills the
 * annotated fields before onCreate's body runs. The class implements the click, long-click,
 * quick-action, SDK-event, user-info and group listener interfaces, so the activity itself is
 * handed to adapters, popups and managers as their callback target.
 */
@ContentView(R.layout.activity_chat)
public class ChatActivity extends IMActivity implements View.OnClickListener, View.OnLongClickListener, EMEventListener, QuickAction.OnActionItemClickListener, UserInfoManager.UpdataUserInfoCallBack, GroupInfoManager.GroupListener {

    /**
     * Static handle to the live chat screen, assigned only when IM login succeeds in onCreate or
     * onNewIntent and cleared in onDestroy; it stays null if the screen finished early because IM
     * was not logged in.
     */
    public static ChatActivity activityInstance;
    @ViewInject(R.id.list)
    private ListView chatList;

    /**
     * Set by onConversationInit. For chat rooms that happens only after the join callback
     * succeeds, so code that runs before the join completes sees null here.
     */
    private EMConversation conversation;
    private ClipboardManager clipboard;
    private InputMethodManager manager;
    private VoiceRecorder voiceRecorder;
    /**
     * Created in onListViewCreation. refreshUI and refreshUIWithNewMessage check for null because
     * in a chat room the adapter does not exist until the join succeeds.
     */
    private MessageAdapter adapter;
    /**
     * Target file for the camera capture; selectPicFromCamera sets it, and the REQUEST_CODE_CAMERA
     * result sends it only if the file now exists.
     */
    private File cameraFile;
    @ViewInject(R.id.ll_btn_container)
    private LinearLayout btnContainer;
    @ViewInject(R.id.ll_face_container)
    private LinearLayout emojiIconContainer;
    @ViewInject(R.id.iv_emoticons_checked)
    private ImageView iv_emoticons_checked;
    @ViewInject(R.id.btn_set_mode_voice)
    private View buttonSetModeVoice;
    @ViewInject(R.id.btn_set_mode_keyboard)
    private View buttonSetModeKeyboard;
    @ViewInject(R.id.edittext_layout)
    private RelativeLayout edittext_layout;
    @ViewInject(R.id.btn_more)
    private ImageView btnMore;
    @ViewInject(R.id.et_sendmessagetemp)
    private PasteEditText mEditTextContent;
    @ViewInject(R.id.btn_send)
    private View buttonSend;
    @ViewInject(R.id.recording_container)
    private View recordingContainer;
    @ViewInject(R.id.recording_hint)
    private TextView recordingHint;
    @ViewInject(R.id.tv_record_seconds)
    private Chronometer mCountSecondsTextView;
    @ViewInject(R.id.pb_record_time)
    private ProgressBar mRecordTimeProgressBar;
    @ViewInject(R.id.tv_speak_content)
    private TextView tv_speak_content;

    @ViewInject(R.id.ll_more_msg_show)
    private View ll_more_msg_show;

    /**
     * Screen-dim wake lock acquired when the press-to-talk button goes down; every exit path of
     * PressToSpeakListen releases it if it is held.
     */
    private PowerManager.WakeLock wakeLock;
    private EMChatRoomChangeListener chatRoomChangeListener;
    @ViewInject(R.id.vPager)
    private ViewPager expressionViewpager;

    @ViewInject(R.id.morePager)
    private ViewPager mMoreViewpager;
    /**
     * Labels and icons of the more-function panel, in the order produced by getMoreRes;
     * getMoreChildView slices it into pages of eight.
     */
    private List<ResAndText> mResAndText = new ArrayList<ResAndText>();
    @ViewInject(R.id.bar_bottom)
    private LinearLayout bar_bottom;
    @ViewInject(R.id.more)
    private View more;
    @ViewInject(R.id.mic_image)
    private ImageView micImage;
    @ViewInject(R.id.mic_image_back)
    private ImageView mic_image_back;
    /**
     * Recording animation frames, filled in initView; the MIC case of mHandler picks an image from
     * this array.
     */
    private int[] micImages;
    //聊天类型
    private int chatType;
    //私聊
    public static final int CHATTYPE_SINGLE = 0;
    //群聊
    public static final int CHATTYPE_GROUP = 1;
    //聊天室
    public static final int CHATTYPE_CHATROOM = 2;
    @ViewInject(R.id.tv_warn_more_text)
    private TextView tv_warn_more_text;
    @ViewInject(R.id.name)
    private TextView tv_name;

    /**
     * Prefix that the copy action puts on the clipboard for non-text messages, followed by the
     * message id, so the clipboard then holds "[COPY_MESSAGE]" plus that id instead of readable
     * text.
     */
    public static final String COPY_MESSAGE = "[COPY_MESSAGE]";
    /**
     * Codes for startActivityForResult. onActivityResult switches on requestCode, so the private
     * RESULT_CODE_SEND_CARD, RESULT_CODE_SHARE_ORDER and RESULT_CODE_SHARE_COLLECTION values also
     * act as request codes there.
     */
    private static final int REQUEST_CODE_EMPTY_HISTORY = 2;
    public static final int REQUEST_CODE_COPY_AND_PASTE = 11;

    public static final int REQUEST_FROM_CHAT = 102;
    public static final int REQUEST_AT_FUNCTION = 101;
    public static final int REQUEST_CHAT_ROOM_INFO = 103;
    public static final int REQUEST_CODE_CAMERA = 18;
    public static final int REQUEST_CODE_LOCAL = 19;
    private static final int REQUEST_CODE_MAP = 4;
    public static final int REQUEST_CODE_TEXT = 5;
    public static final int REQUEST_CODE_VOICE = 6;
    public static final int REQUEST_CODE_PICTURE = 7;
    public static final int REQUEST_CODE_LOCATION = 8;
    public static final int REQUEST_CODE_NET_DISK = 9;
    public static final int REQUEST_CODE_FILE = 10;

    public static final int REQUEST_CODE_VIDEO_RECORDING = 26;//视频录制
    public static final int REQUEST_CODE_SELECT_VIDEO = 23;
    public static final int REQUEST_CODE_SELECT_FILE = 24;
    public static final int REQUEST_CODE_ADD_TO_BLACKLIST = 25;
    public static final int REQUEST_CODE_SEND_LUCKY_MONEY = 27;//发送红包
    public static final int REQUEST_CODE_SEND_GIFT = 28;//发送礼物
    public static final int REQUEST_CODE_RECEIVED_GIFT = 29;//接收礼物
    public static final int REQUEST_CODE_GET_LUCKY_MONEY = 30;//领取红包
    public static final int REQUEST_CODE_SEND_USER_CARD = 17;
    public static final int REQUEST_CODE_SELECT_USER_CARD = 16;
    public static final int REQUEST_CODE_CLICK_DESTORY_IMG = 20;
    public static final int REQUEST_CODE_GROUP_DETAIL = 21;
    public static final int REQUEST_CODE_CONTEXT_MENU = 3;
    public static final int REQUEST_CODE_VIDEO = 14;
    public static final int REQUEST_CODE_DOWNLOAD_VIDEO = 13;

    public static final int REQUEST_CODE_DOWNLOAD_VOICE = 15;
    public static final int REQUEST_CODE_PICK_VIDEO = 12;
    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;
    public static final int RESULT_CODE_FORWARD = 3;
    public static final int RESULT_CODE_OPEN = 4;
    public static final int RESULT_CODE_DWONLOAD = 5;
    public static final int RESULT_CODE_TO_CLOUD = 6;
    /**
     * onActivityResult checks this as a resultCode before the RESULT_OK filter, so any child
     * screen that returns it closes the chat whatever request started it.
     */
    public static final int RESULT_CODE_EXIT_GROUP = 7;
    private static final int RESULT_CODE_SEND_CARD = 8;
    private static final int RESULT_CODE_SHARE_ORDER = 9;
    private static final int RESULT_CODE_SHARE_COLLECTION = 10;

    /**
     * Message "what" value that mHandler treats as a microphone image update; VoiceRecorder
     * receives mHandler in initView.
     */
    private static final int MIC = 2;
    /**
     * Unread count captured in onConversationInit before the messages are marked read;
     * showNewCountMsg uses it to jump to the first unread row.
     */
    private int unReadNewMsgCount = 0;
    @ViewInject(R.id.ib_chat_more)
    private ImageButton ib_chat_more;
    @ViewInject(R.id.rl_chat_more)
    private RelativeLayout rl_chat_more;

    @ViewInject(R.id.rl_follow_container)
    private View mRlFollowContainer;

    /**
     * Chat room object fetched after a successful join; it supplies the title, and the raw id is
     * used when it is null.
     */
    public EMChatRoom room;
    public String playMsgId;
    private List<String> reslist;
    protected NotificationManager notificationManager;
    private GroupListener groupListener;

    /**
     * Serves the voice recorder and the new-message banner. NEW_MESSAGE shows at most one tappable
     * Crouton that stays until cancelled, and READ_MESSAGE removes it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MIC:
                    micImage.setImageResource(micImages[msg.what]);
                    break;
                case NEW_MESSAGE:
                    // Creating the Crouton only when none is showing keeps repeated incoming
                    // messages from stacking several banners.
                    if (newMessageCrouton == null) {
                        newMessageCrouton = Crouton.makeText(ChatActivity.this, "您有新消息，点击查看", STYLE_NEWMESSAGE, R.id.ll_mesaagebox);
                        newMessageCrouton.setConfiguration(CONFIGURATION_INFINITE);
                        newMessageCrouton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping the banner refreshes the list for the newest message and
                                // then posts READ_MESSAGE so the banner is cancelled and cleared.
                                refreshUIWithNewMessage();
                                mHandler.sendEmptyMessage(READ_MESSAGE);
                            }
                        });
                        newMessageCrouton.show();
                    }
                    break;
                case READ_MESSAGE:
                    if (newMessageCrouton != null) {
                        // Cancelling and nulling the field lets the next NEW_MESSAGE create a
                        // fresh banner.
                        newMessageCrouton.cancel();
                        newMessageCrouton = null;
                    }
                    break;
                default:
                    break;
            }
            // Returning false from the callback lets the Handler go on to its own handleMessage,
            // which does nothing here.
            return false;
        }
    });

    /**
     * The peer's uid as a decimal string for single chats, or the group or room id otherwise. It
     * is the receipt of every outgoing message and the key for conversation and listener checks.
     */
    private String toChatUsername;
    private ChatMorePopupWindow chatPopWindow;
    private PopupWindow chatPop;
    private boolean isGroup;
    @ViewInject(R.id.view_base)
    private View view_base;
    /**
     * Confirmation dialog for clearing history; it is created when the popup's clear button is
     * pressed and dismissed by btn_yes and btn_no.
     */
    WarningDialog warningDialog = null;

    /**
     * Launch mode taken from the "from_type" extra. setUpView branches on it to send a share, card
     * or red-packet message right away, and onResume reads it again.
     */
    private int mFromType;
    private GroupInfo mGroupInfo;
    private UserInfo userFriendInfo;
    /**
     * True when the intent asks to open the gift page at once; it is read in onCreate and
     * onNewIntent.
     */
    private boolean mSendGift = false;
    private SweetAlertDialog mSweetAlertDialog;
    private SweetAlertDialog forwordSweetAlertDialog;

    /**
     * Banner shown while the user is scrolled away from the bottom and a new message arrives; it
     * is null whenever no banner is showing.
     */
    private Crouton newMessageCrouton;
    /**
     * Handler message ids kept apart from MIC so that the three cases in mHandler never collide.
     */
    private static final int NEW_MESSAGE = 4097;

    private static final int READ_MESSAGE = 4098;
    //加载消息条数
    private final int pagesize = 20;
    /**
     * Turns false once a history page comes back shorter than pagesize or empty, which stops
     * further loads when the list is scrolled to the top.
     */
    private boolean haveMoreData = true;
    private boolean isloading;
    private int toGender = 0;
    private String atString = "";
    private OperationChatDialog chatDialog = null;
    private ShowTextMsgDialog showTextMsgDialog = null;
    /**
     * True while the list, at its last idle scroll, did not show its final row. onEvent then keeps
     * the position and shows the banner instead of jumping to the newest message.
     */
    private boolean userReadOldMessage = false;
    /**
     * Crouton setting with infinite duration: the banner stays until READ_MESSAGE cancels it or
     * onDestroy cancels all Croutons.
     */
    private static final Configuration CONFIGURATION_INFINITE = new Configuration.Builder()
            .setDuration(Configuration.DURATION_INFINITE).build();
    /**
     * Banner style with 20 px padding and 13-size text, shared by every new-message Crouton.
     */
    private static final Style STYLE_NEWMESSAGE = new Style.Builder()
            .setBackgroundColor(R.color.newmessage_item_bg).setPaddingInPixels(20).setTextSize(13)
            .build();

    /**
     * Without an IM login the screen shows a toast and finishes, and the setup, the listeners and
     * activityInstance are never set. setUpView must run before initView because getMoreRes,
     * called from initView, reads the isGroup flag that setUpView sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!HXSDKHelper.getInstance().isLogined()) {
            T.showLong(ChatActivity.this, "IM没有登录");
            finish();

        } else {
            Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
            setSupportActionBar(toolbar);
            activityInstance = this;
            UserInfoManager.instance.addUpdateCallBack(this);
            //初始化界面
            setUpView(getIntent());
            initView();
            // A shared image URI is sent only after the views and conversation exist, because
            // sendPicByUri leads to a confirm dialog and then adds to the conversation.
            Uri shareImage = getIntent().getParcelableExtra("shareImage");
            //带有分享图片时直接发送
            if (shareImage != null) {
                sendPicByUri(shareImage);
            }
            // Registers for group info changes; the refresh callback updates the title when the
            // current group changes, and onDestroy removes the registration.
            GroupInfoManager.instance.addGroupListener(this);
            mSendGift = getIntent().getBooleanExtra("sendGift", false);
            // With "sendGift" set, the gift list page opens at once, and its result comes back as
            // REQUEST_CODE_SEND_GIFT.
            if (mSendGift) {
                Intent intent = new Intent(this, YouwoMallHtmlActivity.class);
                intent.putExtra("url", PhpParamsManager.instance.getGiftListUrl());
                startActivityForResult(intent, REQUEST_CODE_SEND_GIFT);
            }

        }


    }

    /**
     * Builds the paged emoji and more-function panels with their indicator dots, and wires the
     * press-to-talk button, the input box, the text watcher that swaps send and more buttons, and
     * the group @-mention shortcut.
     */
    protected void initView() {
        rl_chat_more.setOnClickListener(this);
        //animation file
        micImages = new int[]{R.drawable.record_animate_01, R.drawable.record_animate_02, R.drawable.record_animate_03,
                R.drawable.record_animate_04, R.drawable.record_animate_05, R.drawable.record_animate_06,
                R.drawable.record_animate_07, R.drawable.record_animate_08, R.drawable.record_animate_09,
                R.drawable.record_animate_10, R.drawable.record_animate_11, R.drawable.record_animate_12,
                R.drawable.record_animate_13, R.drawable.record_animate_14,};
        // 表情list
        reslist = getExpressionRes(89);
        // 初始化表情viewpager
        List<View> views = new ArrayList<View>();
        View gv1;
        View gv2;
        //表情页数
        int allExPages = reslist.size() / 20;
        // Ceiling division for twenty emojis per page: the 89 names give 89 / 20 = 4 with
        // remainder 9, so the pager gets 5 pages.
        if ((reslist.size() % 20) != 0)
            allExPages++;
        // The indicator row is 112 dp wide with a 20 dp top margin; each dot has weight 1, so the
        // dots share that width equally.
        LinearLayout.LayoutParams expressionParams = new LinearLayout.LayoutParams(SizeUtils.dip2px(this, 112), ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout expressionLayout = new LinearLayout(this);
        expressionParams.setMargins(0, SizeUtils.dip2px(this, 20), 0, 0);
        expressionLayout.setLayoutParams(expressionParams);
        expressionLayout.setOrientation(LinearLayout.HORIZONTAL);
        expressionLayout.setGravity(Gravity.CENTER_VERTICAL);
        emojiIconContainer.addView(expressionLayout);
        // One dot ImageView per emoji page, kept so setIndicator can recolour them when the page
        // changes.
        expressionIndicator = new ArrayList<>(allExPages);
        // Page 0 starts with the selected dot colour and the rest with the unselected one,
        // matching the pager's first page before any swipe.
        for (int i = 0; i < allExPages; i++) {
            gv1 = getGridChildView(i);
            views.add(gv1);
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            if (i == 0) {
                imageView.setImageResource(R.drawable.circle_bg_dddddd_radius_4);
            } else {
                imageView.setImageResource(R.drawable.circle_bg_ffffff_radius_4);
            }
            imageView.setLayoutParams(params);
            expressionLayout.addView(imageView);
            expressionIndicator.add(imageView);
        }
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
        expressionViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                setIndicator(position, expressionIndicator);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        List<View> views1 = new ArrayList<View>();
        // The list length depends on isGroup: groups get eight entries and single chats get ten,
        // as built in getMoreRes.
        mResAndText = getMoreRes();
        //更多页数
        int allMorePages = mResAndText.size() / 8;
        // Eight items per page: a group's eight items fill one page, while a single chat's ten
        // items need two pages, holding eight and two.
        if ((mResAndText.size() % 8) != 0)
            allMorePages++;
        LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(SizeUtils.dip2px(this, 40), ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout moreLayout = new LinearLayout(this);
        moreLayout.setLayoutParams(moreParams);
        moreLayout.setOrientation(LinearLayout.HORIZONTAL);
        moreLayout.setGravity(Gravity.CENTER_VERTICAL);
        btnContainer.addView(moreLayout);
        moreIndicator = new ArrayList<>(allExPages);
        // Builds one grid page and one indicator dot per page, with the first dot selected, in the
        // same way as the emoji pages.
        for (int i = 0; i < allMorePages; i++) {
            gv2 = getMoreChildView(i);
            views1.add(gv2);
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            if (i == 0) {
                imageView.setImageResource(R.drawable.circle_bg_dddddd_radius_4);
            } else {
                imageView.setImageResource(R.drawable.circle_bg_ffffff_radius_4);
            }
            imageView.setLayoutParams(params);
            moreLayout.addView(imageView);
            moreIndicator.add(imageView);
        }
        mMoreViewpager.setAdapter(new ExpressionPagerAdapter(views1));
        mMoreViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                setIndicator(position, moreIndicator);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Focus goes to the input layout rather than the edit text, and the window's soft input
        // mode is always hidden, so the keyboard stays closed until the user taps the box.
        edittext_layout.requestFocus();
        // The recorder receives mHandler, so recorder messages are handled by the MIC case there.
        voiceRecorder = new VoiceRecorder(mHandler);

        // 按住说话listener
        tv_speak_content.setOnTouchListener(new PressToSpeakListen());
        // The cursor stays hidden until the box is tapped; hideKeyboard hides it again.
        mEditTextContent.setCursorVisible(false);
        mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
            }
        });
        // 点击编辑框时显示光标，收起表情和更多面板
        mEditTextContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input box closes the emoji and more panels so the keyboard is not
                // stacked on top of them.
                more.setVisibility(View.GONE);
                mEditTextContent.setCursorVisible(true);
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);
                // If the screen is in voice mode, the mode buttons swap back to text mode.
                if (buttonSetModeKeyboard.getVisibility() == View.VISIBLE) {
                    buttonSetModeKeyboard.setVisibility(View.GONE);
                    buttonSetModeVoice.setVisibility(View.VISIBLE);
                }
            }
        });

        // 根据输入内容切换发送按钮和更多按钮
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typed text that exactly equals a non-empty atString wipes the box; since
                // atString is initialised empty, this branch only matters once it holds text.
                if (!TextUtils.isEmpty(atString) && atString.equals(s + "")) {
                    mEditTextContent.setText("");
                } else {
                    // The send button appears only while the box has text; otherwise the more
                    // button takes its place.
                    if (!TextUtils.isEmpty(s)) {
                        buttonSend.setVisibility(View.VISIBLE);
                        btnMore.setVisibility(View.GONE);
                    } else {
                        buttonSend.setVisibility(View.GONE);
                        btnMore.setVisibility(View.VISIBLE);
                    }
                    // The member picker opens only when the whole text is exactly "@", that is,
                    // when @ is typed into an empty box; an @ typed after other text does not open
                    // it. The chosen name returns as REQUEST_AT_FUNCTION and is appended with a
                    // trailing space.
                    if (chatType == CHATTYPE_GROUP) {
                        //群聊中输入@时选择要@的群成员
                        if (s.toString().equals("@")) {
                            Intent intent = new Intent(ChatActivity.this, GroupMemberListActivity.class);
                            intent.putExtra("groupId", toChatUsername);
                            intent.putExtra("isAtFunction", true);
                            startActivityForResult(intent, REQUEST_AT_FUNCTION);
                        }
                    } else if (chatType == CHATTYPE_CHATROOM) {
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // The editor action is only logged; returning false leaves the IME's default handling in
        // place, so the keyboard's enter key does not send.
        mEditTextContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                Log.d("Meassage", "actionId---------->>>" + actionId);
                return false;
            }
        });
    }


    /**
     * Dot views for the two pagers, filled in initView and recoloured by setIndicator.
     */
    private List<ImageView> expressionIndicator;
    private List<ImageView> moreIndicator;

    /**
     * Marks the dot at position as selected and every other dot as unselected; a position past the
     * list leaves all dots unselected.
     */
    private void setIndicator(int position, List<ImageView> indicatorList) {
        for (int i = 0; i < indicatorList.size(); i++) {
            if (i == position) {
                indicatorList.get(i).setImageResource(R.drawable.circle_bg_dddddd_radius_4);
            } else {
                indicatorList.get(i).setImageResource(R.drawable.circle_bg_ffffff_radius_4);
            }
        }
    }

    /**
     * 底部更多功能的图标和文字
     */
    private List<ResAndText> getMoreRes() {
        // Click handlers in getMoreChildView and MoreAdapter pick an action by comparing the
        // item's label with string resources, so each label has to stay distinct. The first seven
        // entries are common to all chats; groups add only topic, while single chats add video
        // call, topic and gift.
        List<ResAndText> result = new ArrayList<ResAndText>();
        ResAndText resAndText0 = new ResAndText();
        resAndText0.res = R.drawable.chat_image_selector;
        resAndText0.text = getString(R.string.chat_picture);
        result.add(resAndText0);
        ResAndText resAndText1 = new ResAndText();
        resAndText1.res = R.drawable.chat_takepic_selector;
        resAndText1.text = getString(R.string.take_photo);
        result.add(resAndText1);
        ResAndText resAndText2 = new ResAndText();
        resAndText2.res = R.drawable.youwo_chat_position_selector;
        resAndText2.text = getString(R.string.location);
        result.add(resAndText2);
        ResAndText resAndText3 = new ResAndText();
        resAndText3.res = R.drawable.chat_order_selector;
        resAndText3.text = getString(R.string.order);
        result.add(resAndText3);

        ResAndText resAndText4 = new ResAndText();
        resAndText4.res = R.drawable.chat_lucky_money_selector;
        resAndText4.text = getString(R.string.lucky_money);
        result.add(resAndText4);

        ResAndText resAndText5 = new ResAndText();
        resAndText5.res = R.drawable.chat_collection_selector;
        resAndText5.text = getString(R.string.collection);
        result.add(resAndText5);
        ResAndText resAndText6 = new ResAndText();
        resAndText6.res = R.drawable.chat_visiting_card_selector;
        resAndText6.text = getString(R.string.visiting_card);
        result.add(resAndText6);
        if (isGroup) {
            ResAndText resAndText7 = new ResAndText();
            resAndText7.res = R.drawable.chat_topic_selector;
            resAndText7.text = getString(R.string.topic);
            result.add(resAndText7);
        } else {
            ResAndText resAndText7 = new ResAndText();
            resAndText7.res = R.drawable.chat_video_selector;
            resAndText7.text = getString(R.string.chat_video_call);
            result.add(resAndText7);
            ResAndText resAndText8 = new ResAndText();
            resAndText8.res = R.drawable.chat_topic_selector;
            resAndText8.text = getString(R.string.topic);
            result.add(resAndText8);
            ResAndText resAndText9 = new ResAndText();
            resAndText9.res = R.drawable.chat_gift_selector;
            resAndText9.text = getString(R.string.gift);
            result.add(resAndText9);
        }
        return result;
    }


    /**
     * Item of the more panel: res is a drawable id drawn above the label, and text is the label
     * that the click handlers match.
     */
    class ResAndText {
        public int res;
        public String text;
    }

    /**
     * 获取表情资源名列表
     *
     * @return
     */
    public List<String> getExpressionRes(int getSum) {
        // Produces the names smiley_0 through smiley_(getSum-1); the emoji grid looks each name up
        // as a public static field of SmileUtils by reflection, so every generated name needs a
        // matching field.
        List<String> reslist = new ArrayList<String>();
        for (int x = 0; x < getSum; x++) {
            String filename = "smiley_" + x;
            reslist.add(filename);

        }
        return reslist;

    }

    /**
     * 获取表情的gridview的子view
     *
     * @param i
     * @return
     */
    private View getGridChildView(int i) {
        // Builds emoji page i from names start to end-1 plus a trailing delete key. For page 4 of
        // 89 names, start is 80 and end 100 is clamped to 89, so the page shows nine emojis and
        // the delete key.
        View view = LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        int start = i * 20;
        int end = (i + 1) * 20;
        if (end > reslist.size())
            end = reslist.size();
        list.addAll(reslist.subList(start, end));
        // The delete key is added as a pseudo-name after each page's slice, so every page ends
        // with it.
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked cell's name is either a smiley field name or the delete key.
                String filename = expressionAdapter.getItem(position);
                try {
                    // Emoji input works only while the keyboard-mode button is hidden, that is, in
                    // text input mode.
                    if (buttonSetModeKeyboard.getVisibility() != View.VISIBLE) {
                        if (filename != "delete_expression") {
                            // 不是删除键，显示表情
                            // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                            Class<?> clz = Class.forName("com.zennetra.youwo.im.utils.SmileUtils");
                            // The static field holds the emoji's text token; getSmiledText turns
                            // it into styled text that is appended at the end of the box.
                            Field field = clz.getField(filename);
                            mEditTextContent.append(SmileUtils.getSmiledText(ChatActivity.this, (String) field.get(null)));
                        } else {
                            // 删除文字或者表情
                            if (!TextUtils.isEmpty(mEditTextContent.getText())) {
                                // Deletion works on the text before the cursor. If that text is
                                // "ab[tok]" and "[tok]" is a SmileUtils key, the whole
                                // five-character token is removed; otherwise only one character
                                // is. A cursor at position 0 deletes nothing.
                                int selectionStart = mEditTextContent.getSelectionStart();// 获取光标的位置
                                if (selectionStart > 0) {
                                    String tempStr = mEditTextContent.getText().toString().substring(0, selectionStart);
                                    // Only the last "[" before the cursor is checked; if it has no
                                    // closing key match, one character is deleted instead.
                                    int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                    if (i != -1) {
                                        CharSequence cs = tempStr.substring(i, selectionStart);
                                        if (SmileUtils.containsKey(cs.toString()))
                                            mEditTextContent.getEditableText().delete(i, selectionStart);
                                        else
                                            mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                                    } else {
                                        mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        return view;
    }

    /**
     * Builds more-panel page i from up to eight items. MoreAdapter.getView also puts a click
     * listener on each item's text view with its own dispatch, which differs from this one for
     * order, topic and gift and adds the blacklist check.
     */
    public View getMoreChildView(int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.more_gridview, null);
        ExpandGridView expandGridView = (ExpandGridView) view.findViewById(R.id.more_gridView);
        List<ResAndText> moreData = new ArrayList<>();
        int start = i * 8;
        int end = (i + 1) * 8;
        if (end > mResAndText.size())
            end = mResAndText.size();
        moreData.addAll(mResAndText.subList(start, end));
        // MoreAdapter binds each item's label and top icon into tv_more_function.
        final MoreAdapter adapter = new MoreAdapter(this, R.layout.chat_bottom_more_item_layout, R.id.tv_more_function, moreData);
        expandGridView.setAdapter(adapter);
        expandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch is by label text compared with the string resources; see getMoreRes for
                // the possible labels.
                ResAndText resAndText = adapter.getItem(position);
                if (resAndText.text.equals(getString(R.string.chat_picture))) {
                    selectPicFromLocal();
                } else if (resAndText.text.equals(getString(R.string.take_photo))) {
                    selectPicFromCamera();
                } else if (resAndText.text.equals(getString(R.string.location))) {
                    startActivityForResult(new Intent(ChatActivity.this, FixedPointAcitivity.class), REQUEST_CODE_MAP);
                } else if (resAndText.text.equals(getString(R.string.order))) {
                    Intent intent = new Intent(ChatActivity.this, MyOrderActivity.class);
                    intent.putExtra("userId", UserInfoManager.instance.getMyUserInfo().uid);
                    startActivity(intent);
                } else if (resAndText.text.equals(getString(R.string.lucky_money))) {
                    if (isGroup) {
                        Intent intent = new Intent(ChatActivity.this, YouwoMallHtmlActivity.class);
                        intent.putExtra("url", PhpParamsManager.instance.getGroupLuckMoneyUrl());
                        startActivityForResult(intent, REQUEST_CODE_SEND_LUCKY_MONEY);
                    } else {
                        Intent intent = new Intent(ChatActivity.this, YouwoMallHtmlActivity.class);
                        intent.putExtra("url", PhpParamsManager.instance.getPersonLuckMoneyUrl());
                        startActivityForResult(intent, REQUEST_CODE_SEND_LUCKY_MONEY);
                    }
                } else if (resAndText.text.equals(getString(R.string.collection))) {
                    Intent intent = new Intent(ChatActivity.this, MyCollectionActivity.class);
                    // The collection screen opens with from_type 65302, and its result returns
                    // under RESULT_CODE_SHARE_COLLECTION.
                    intent.putExtra("from_type", 65302);
                    startActivityForResult(intent, RESULT_CODE_SHARE_COLLECTION);
                } else if (resAndText.text.equals(getString(R.string.visiting_card))) {
                    Intent intent = new Intent(ChatActivity.this, ShareActivity.class);
                    intent.putExtra("from_type", 65296);
                    startActivityForResult(intent, RESULT_CODE_SEND_CARD);
                } else if (resAndText.text.equals(getString(R.string.topic))) {
                    T.showShort(ChatActivity.this, R.string.function_not_developed_please_wait);
                } else if (resAndText.text.equals(getString(R.string.gift))) {
                    Intent intent = new Intent(ChatActivity.this, YouwoMallHtmlActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SEND_GIFT);
                } else if (resAndText.text.equals(getString(R.string.chat_video_call))) {
                    // Calls are offered only while the SDK reports a connection; otherwise a retry
                    // toast is shown.
                    if (!EMChatManager.getInstance().isConnected()) {
                        T.showShort(ChatActivity.this, "尚未连接至服务器，请稍后重试");
                    } else {
                        // The voice/video choice dialog is created once and reused;
                        // MyOperationItemClickListener handles the choice and dismisses it.
                        if (mItemDialog == null) {
                            List<String> data = new ArrayList<String>();
                            data.add(getString(R.string.chat_voice_call));
                            data.add(getString(R.string.chat_video_call));
                            mItemDialog = new ShowItemDialog(ChatActivity.this, data, new MyOperationItemClickListener());
                        }
                        mItemDialog.show();
                    }
                }
            }
        });
        return view;
    }

    /**
     * 根据intent初始化聊天界面
     *
     * @param intent
     */
    private void setUpView(Intent intent) {
        // Resets isGroup first because this also runs from onNewIntent, where the previous
        // conversation may have been a group.
        this.isGroup = false;
        boolean isMyGroup = false;
        // The chronometer reports seconds remaining. Progress is 60 minus that, so 45 seconds left
        // shows 15, and at zero the recording stops and is sent as a voice message without waiting
        // for the finger to lift.
        mCountSecondsTextView.setTimeListner(new Chronometer.TimeListener() {
            @Override
            public void updateTime(int seconds) {
                //录音时间用完，自动停止并发送
                if (seconds <= 0) {
                    mRecordTimeProgressBar.setProgress(0);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    mCountSecondsTextView.stop();
                    int length = voiceRecorder.stopRecoding();
                    sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(toChatUsername),
                            Integer.toString(length), false);
                } else {
                    mRecordTimeProgressBar.setProgress(60 - seconds);
                }
            }
        });
        iv_emoticons_checked.setOnClickListener(this);
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard starts hidden; hideKeyboard compares against the hidden state before
        // asking the input manager.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Dim wake lock keeps the screen on while the talk button is held; it is acquired on press
        // and released on every exit path.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "youwo");
        // A missing extra means a single chat.
        chatType = intent.getIntExtra("chatType", CHATTYPE_SINGLE);
        if (chatType == CHATTYPE_SINGLE) {
            // For single chats the peer is the integer "chatUid" extra turned into text, so a
            // missing extra gives "0".
            toChatUsername = intent.getIntExtra("chatUid", 0) + "";
            // The bottom input bar is hidden when UserInfoManager has no record of the uid, except
            // for uid 2, which keeps the bar.
            if (!UserInfoManager.ifExist(intent.getIntExtra("chatUid", 0)) && intent.getIntExtra("chatUid", 0) != 2) {
                bar_bottom.setVisibility(View.GONE);
            }
            tv_name.setText(toChatUsername);
            // mUserInfo stays null when the uid is unknown; the blacklist checks throughout treat
            // null as not blocked, and the title keeps the raw id.
            mUserInfo = UserInfoManager.instance.getUserInfoById(Tools.safeParseInt(toChatUsername));
            if (mUserInfo != null) {
                tv_name.setText(mUserInfo.nickname);
                // The follow prompt shows when isFollow is 0 and isFans is 1; addFollowClick hides
                // it again after a successful follow.
                if (mUserInfo.isFollow == 0 && mUserInfo.isFans == 1) {
                    mRlFollowContainer.setVisibility(View.VISIBLE);
                }
            }
            this.isGroup = false;
        } else {
            this.isGroup = true;
            // Reads getIntent() rather than the parameter. onNewIntent calls setIntent first, so
            // both refer to the same intent.
            toChatUsername = getIntent().getStringExtra("groupId");
            // The clear-history entry is hidden for groups and chat rooms.
            findViewById(R.id.container_remove).setVisibility(View.GONE);
            if (chatType == CHATTYPE_GROUP) {
                // Groups get a title and a destroy/removal listener; chat rooms instead join
                // asynchronously, and their conversation is initialised in the join callback.
                onGroupViewCreation();
            } else {
                Log.v("---->>>", "聊天室");
                onChatRoomViewCreation();
            }
        }
        // Chat rooms skip this because onChatRoomViewCreation builds the conversation and list
        // only after joining succeeds.
        if (chatType != CHATTYPE_CHATROOM) {
            onConversationInit();
            onListViewCreation();
            loadChatRoomInfo();
        }
        if (this.isGroup && chatType == CHATTYPE_GROUP) {
            // Only the group creator counts as the owner here. isMyGroup controls the join
            // red-packet check and what ChatMorePopupWindow receives.
            mGroupInfo = GroupInfoManager.instance.getGroupInfoById(toChatUsername);
            if (mGroupInfo != null && mGroupInfo.createId == UserInfoManager.instance.getMyUserInfo().uid) {
                isMyGroup = true;
            }
            //非群主首次进入群聊时查询是否有入群红包
            if (!isMyGroup && MyApplication.instance.getCurrentConfig().getBoolean(toChatUsername + "isNeedShow", true)
                    && chatType == CHATTYPE_GROUP) {
                // Runs once per group while the config flag keyed as group id plus "isNeedShow" is
                // true (for example "123isNeedShow"). Every response, success or failure, sets it
                // to false, so the server is not asked again for that group.
                ProtocolCheckIsFirstEnter.Send(UserInfoManager.instance.getMyUserInfo().uid, toChatUsername, new PhpHttpBuild.PHPCallBack() {
                    @Override
                    public <T> void onSuccess(T classvalue) {
                        IsFirstEnter isFirstEnter = (IsFirstEnter) classvalue;
                        // A first entry with money above zero shows the thank-you dialog with that
                        // amount; a first entry with zero money only clears the flag.
                        if (isFirstEnter.isFirstEnter == 1) {
                            int num = isFirstEnter.money;
                            if (num > 0) {
                                LoginSendDialog login = new LoginSendDialog(ChatActivity.this,
                                        getString(R.string.group_owner_is_da_tu_hao_thanks_for_him), num);
                                login.show();
                            }
                            MyApplication.instance.getCurrentConfig().setBoolean(toChatUsername + "isNeedShow", false);
                        } else {
                            MyApplication.instance.getCurrentConfig().setBoolean(toChatUsername + "isNeedShow", false);
                        }
                    }

                    @Override
                    public void onFailure(int errocode, String msg) {
                        MyApplication.instance.getCurrentConfig().setBoolean(toChatUsername + "isNeedShow", false);
                    }
                });
            }
        }
        // The popup receives whether this is a group and whether the user owns it; its buttons
        // call back into onClick through this activity.
        chatPopWindow = new ChatMorePopupWindow(view_base, 0, this, this.isGroup, isMyGroup);
        // Launches from other screens send a message right away according to from_type: 65298
        // shares a can item, 65297 an order, 65299 a card, 65300 a red-packet link and 65303 a
        // contribution.
        mFromType = intent.getIntExtra("from_type", 0);
        if (mFromType == 65298) {
            shareCanInfo(intent, true);
        } else if (mFromType == 65297) {
            shareOrderInfo(intent, true);
        } else if (mFromType == 65299) {
            // share_id is a group id when is_group is true and a numeric uid otherwise; a uid that
            // does not parse goes through Tools.safeParseInt.
            String shareId = intent.getStringExtra("share_id");
            boolean isGroup = intent.getBooleanExtra("is_group", false);
            if (isGroup) {
                sendGroupCard(shareId, 1);
            } else {
                sendCard(Tools.safeParseInt(shareId), 0);
            }
        } else if (mFromType == 65300) {
            shareRedBag(intent);
        } else if (mFromType == 65303) {
            shareContribute(intent);
        }
    }

    /**
     * Called only for single and group chats, from setUpView; the request is keyed by the current
     * chat id.
     */
    private void loadChatRoomInfo() {
        ProtocolChatRoomInfo.Send(toChatUsername, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                RoomInfo info = (RoomInfo) classvalue;
            }

            @Override
            public void onFailure(int errocode, String msg) {
            }
        });
    }

    /**
     * 加入聊天室
     */
    protected void onChatRoomViewCreation() {
        // The progress dialog blocks the screen during the asynchronous join. Both callbacks post
        // their UI work with runOnUiThread because they run on an SDK thread.
        final ProgressDialog pd = ProgressDialog.show(this, "", "Joining......");
        EMChatManager.getInstance().joinChatRoom(toChatUsername, new EMValueCallBack<EMChatRoom>() {

            @Override
            public void onSuccess(EMChatRoom value) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        Log.v("---->>>", "加入聊天室成功");
                        // The room is looked up from the SDK after joining; if it is not there,
                        // the raw id becomes the title.
                        room = EMChatManager.getInstance().getChatRoom(toChatUsername);
                        if (room != null) {
                            tv_name.setText(room.getName());
                        } else {
                            tv_name.setText(toChatUsername);
                        }
                        // The conversation and the list are built only now, so for chat rooms the
                        // adapter is null until the join succeeds.
                        onConversationInit();
                        onListViewCreation();
                    }
                });
            }

            @Override
            public void onError(int error, String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                    }
                });
                // A failed join closes the screen; finish is called outside the posted runnable,
                // right after the dismiss is queued.
                finish();
            }
        });
    }

    /**
     * Removing the earlier listener before adding a new one keeps a second setUpView, from
     * onNewIntent, from leaving two group listeners registered.
     */
    protected void onGroupViewCreation() {
        mGroupInfo = GroupInfoManager.instance.getGroupInfoById(toChatUsername);
        if (mGroupInfo != null) {
            tv_name.setText(mGroupInfo.groupName);
        } else {
            tv_name.setText(toChatUsername);
        }
        // 监听当前会话的群聊解散被T事件
        if (groupListener != null) {
            EMGroupManager.getInstance().removeGroupChangeListener(groupListener);
        }
        groupListener = new GroupListener();
        EMGroupManager.getInstance().addGroupChangeListener(groupListener);
    }

    protected void onConversationInit() {
        // 获取本地聊天记录
        if (chatType == CHATTYPE_SINGLE) {
            // The conversation type follows chatType, so the same id can refer to separate single,
            // group and room conversations.
            conversation = EMChatManager.getInstance().getConversationByType(toChatUsername, EMConversation.EMConversationType.Chat);

        } else if (chatType == CHATTYPE_GROUP) {
            conversation = EMChatManager.getInstance().getConversationByType(toChatUsername, EMConversation.EMConversationType.GroupChat);

        } else if (chatType == CHATTYPE_CHATROOM) {
            conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
                    EMConversation.EMConversationType.ChatRoom);
        }
        // More than ten unread messages shows the jump banner with the count; ten or fewer keeps
        // it invisible. The count is read before markAllMessagesAsRead zeroes it.
        unReadNewMsgCount = conversation.getUnreadMsgCount();
        if (unReadNewMsgCount > 10) {
            ll_more_msg_show.setVisibility(View.VISIBLE);
            tv_warn_more_text.setText(conversation.getUnreadMsgCount() + "条新消息");
        } else {
            ll_more_msg_show.setVisibility(View.INVISIBLE);
        }
        // 把此会话的未读数置为0
        conversation.markAllMessagesAsRead();
        // 初始化db时，每个conversation加载数目是getChatOptions().getNumberOfMessagesLoaded
        // 这个数目如果比用户期望进入会话界面时显示的个数不一样，就多加载一些
        final List<EMMessage> msgs = conversation.getAllMessages();
        // A null message list counts as zero loaded messages.
        int msgCount = msgs != null ? msgs.size() : 0;

        // When fewer than 20 messages are in memory and the database holds more, 20 older ones are
        // loaded. With 5 in memory and 100 stored, the load starts before the oldest of the 5;
        // with none in memory the start id is null.
        if (msgCount < conversation.getAllMsgCount() && msgCount < 20) {
            String msgId = null;
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            // Single chats use the one-to-one loader; groups and chat rooms both use the group
            // loader.
            if (chatType == CHATTYPE_SINGLE) {
                conversation.loadMoreMsgFromDB(msgId, 20);
            } else {
                conversation.loadMoreGroupMsgFromDB(msgId, 20);
            }
        }

        // Any earlier room listener is removed before a new one is created, so setup running again
        // does not leave two registered.
        EMChatManager.getInstance().removeChatRoomChangeListener(chatRoomChangeListener);
        chatRoomChangeListener = new EMChatRoomChangeListener() {

            @Override
            public void onChatRoomDestroyed(String roomId, String roomName) {
                // Destruction of the room being shown closes the screen; events for other rooms
                // are ignored.
                if (roomId.equals(toChatUsername)) {
                    finish();
                }
            }

            @Override
            public void onMemberJoined(String roomId, String participant) {
            }

            @Override
            public void onMemberExited(String roomId, String roomName, String participant) {

            }

            @Override
            public void onMemberKicked(String roomId, String roomName, String participant) {
                // Only a kick of the current user from this room leaves the room and closes the
                // screen; other members being kicked change nothing.
                if (roomId.equals(toChatUsername)) {
                    String curUser = EMChatManager.getInstance().getCurrentUser();
                    if (curUser.equals(participant)) {
                        EMChatManager.getInstance().leaveChatRoom(toChatUsername);
                        finish();
                    }
                }
            }

        };
        EMChatManager.getInstance().addChatRoomChangeListener(chatRoomChangeListener);

    }

    protected void onListViewCreation() {
        // The adapter is keyed by the chat id and type; long presses on its rows come back to
        // onLongClick here.
        adapter = new MessageAdapter(this, toChatUsername, chatType);
        adapter.setOnLongClickLisenter(this);
        // 显示消息
        chatList.setAdapter(adapter);
        // Scroll handling loads older history at the top and tracks whether the user is reading
        // older messages.
        chatList.setOnScrollListener(new ListScrollListener());
        adapter.refreshSelectLast();


        // Touching the list hides the keyboard and all input panels; returning false lets the list
        // still scroll and click normally.
        chatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                more.setVisibility(View.GONE);
                iv_emoticons_checked.setVisibility(View.VISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);
                return false;
            }

        });
    }

    /**
     * The peer's profile in single chats and null in groups; the isBeBlack checks before each send
     * read it.
     */
    private UserInfo mUserInfo = null;

    /**
     * Acts only when scrolling settles. Reaching the last row clears the banner and the
     * reading-old flag, and reaching row 0 loads one older page when more data is expected.
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    //判断是否是最后一条条数据
                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                        // With the final row visible, the user is back at the bottom, so the
                        // banner is dismissed and incoming messages jump to the end again.
                        mHandler.sendEmptyMessage(READ_MESSAGE);
                        userReadOldMessage = false;
                    } else {
                        userReadOldMessage = true;
                    }
                    // The first row being visible, loading idle and more data expected together
                    // trigger a history page request.
                    if (absListView.getFirstVisiblePosition() == 0 && !isloading && haveMoreData) {
                        List<EMMessage> messages;
                        // Loads up to pagesize messages older than the adapter's first item; any
                        // exception, such as an empty adapter, ends this scroll event without
                        // loading.
                        try {
                            //获取更多消息
                            if (chatType == CHATTYPE_SINGLE) {
                                messages = conversation.loadMoreMsgFromDB(adapter.getItem(0).getMsgId(),
                                        pagesize);
                            } else {
                                messages = conversation.loadMoreGroupMsgFromDB(adapter.getItem(0).getMsgId(),
                                        pagesize);
                            }
                        } catch (Exception e1) {
                            break;
                        }
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        }

                        // Twenty loaded messages pass index 19 to refreshSeekTo. Any count other
                        // than pagesize, such as 7, marks the history as exhausted, and an empty
                        // result does too.
                        if (messages.size() != 0) {
                            //刷新ui
                            if (messages.size() > 0) {
                                adapter.refreshSeekTo(messages.size() - 1);
                            }
                            if (messages.size() != pagesize) {
                                haveMoreData = false;
                            }
                        } else {
                            haveMoreData = false;
                        }
                        isloading = false;

                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }


    /**
     * Handles the quick-action menu opened by onLongClick; onLongClickPosition, saved there,
     * chooses the message.
     */
    @Override
    public void onItemClick(QuickAction source, int pos, int actionId) {
        // 点击事件拿到message的实体
        EMMessage copyMsg = (adapter.getItem(onLongClickPosition));
        switch (actionId) {
            // Action 3 copies text bodies directly; other message types copy COPY_MESSAGE followed
            // by the message id.
            case 3: // 复制消息
                if (copyMsg.getBody() instanceof TextMessageBody) {
                    clipboard.setText(((TextMessageBody) copyMsg.getBody()).getMessage());
                } else {
                    clipboard.setText(COPY_MESSAGE + copyMsg.getMsgId());
                }
                break;
            // 删除消息
            case 5:
                // Action 5 deletes the long-pressed row through the adapter.
                adapter.delMessage(onLongClickPosition);
                break;
            // 切换听筒或扬声器播放
            case 6:
                // Action 6 switches audio output by the item's title: the earpiece title turns the
                // speaker off, and any other title turns it on.
                if (source.getActionItem(pos).getTitle().equals("听筒播放")) {
                    EMChatManager.getInstance().getChatOptions().setUseSpeaker(false);
                } else {
                    EMChatManager.getInstance().getChatOptions().setUseSpeaker(true);
                }
                break;
            default:
                break;
        }
    }


    /**
     * onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //群组解散或者被剔除，退出此界面
        if (resultCode == RESULT_CODE_EXIT_GROUP) {
            // The exit-group result is handled before the RESULT_OK filter: it passes RESULT_OK on
            // to this screen's caller and leaves through onBackPressed.
            setResult(RESULT_OK);
            onBackPressed();
            return;
        }
        // Every other result counts only with RESULT_OK, so cancelled pickers and pages do
        // nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_AT_FUNCTION:
                // The picked member name is appended with a trailing space so the user can type
                // right after the mention.
                String atMember = data.getStringExtra("atMember");
                mEditTextContent.append(atMember + " ");
                break;
            case REQUEST_FROM_CHAT:
                finish();
                break;
            case REQUEST_CHAT_ROOM_INFO:
                onBackPressed();
                break;
            // Clears the stored history for the chat id and refreshes the list after the
            // confirmation activity returns OK.
            case REQUEST_CODE_EMPTY_HISTORY:
                // 清空会话
                EMChatManager.getInstance().clearConversation(toChatUsername);
                adapter.refreshSelectLast();
                break;
            //转发长按的消息
            case REQUEST_CODE_CONTEXT_MENU:
                // Forwarding is blocked for a peer who has blacklisted the user; otherwise the
                // long-pressed message is forwarded to the destination in the result intent.
                if (mUserInfo != null && mUserInfo.isBeBlack == 1) {
                    T.showShort(this, "你被拉黑了");
                    break;
                }
                EMMessage copyMsg = (adapter.getItem(onLongClickPosition));
                forwardMessage(copyMsg, data);
                break;
            case REQUEST_CODE_CAMERA:
                // The camera writes to cameraFile, so only the file's existence decides whether a
                // picture is offered for sending.
                if (cameraFile != null && cameraFile.exists())
                    sendPicture(cameraFile.getAbsolutePath());
                break;

            case REQUEST_CODE_LOCAL:
                // Both a null intent and a null URI are ignored; a valid URI goes through the same
                // path as a shared image.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendPicByUri(selectedImage);
                    }
                }

                break;
            case REQUEST_CODE_MAP:
                // The address is city followed by name. String concatenation turns a missing extra
                // into the text "null", so the empty-address toast appears only when both extras
                // are empty strings.
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String city = data.getStringExtra("city");
                String name = data.getStringExtra("name");
                String locationAddress = city + name;
                if (locationAddress == null || locationAddress.equals("")) {
                    T.showShort(this, "无法获取到您的位置信息！");
                } else {
                    // Runs the same toggle as tapping the more button before sending the location
                    // message.
                    this.MoreClick(more);
                    sendLocationMsg(latitude, longitude, locationAddress);
                }
                break;
            //发送空间名片
            case RESULT_CODE_SEND_CARD:
                // Card results carry type 0 for a user card, with an int "id", or type 1 for a
                // group card, with a "groupid" string; each kind asks for confirmation before
                // sending.
                if (mUserInfo != null && mUserInfo.isBeBlack == 1) {
                    T.showShort(this, "你被拉黑了");
                    break;
                }
                final int type = data.getIntExtra("type", 0);
                if (type == 0) {
                    final int uid = data.getIntExtra("id", 0);
                    // Looks up the chosen user's profile for the confirm dialog's avatar, nickname
                    // and account number.
                    userFriendInfo = UserInfoManager.instance.getUserInfoById(uid, false);
                    String url = UpLoadingUtils.getSmallPicUrlFromType(userFriendInfo.uid, userFriendInfo.icon, UpLoadingUtils.HEAD);
                    new SweetAlertDialog(ChatActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE, null)
                            .setTitleText("发送到  " + tv_name.getText()).setContentText(userFriendInfo.nickname).setContentText2("帐号:" + userFriendInfo.uid)
                            .setConfirmText("好的").setCancelText("取消").showCancelButton(true)
                            .setCustomImage(url).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            sendCard(uid, type);
                        }
                    }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
                } else if (type == 1) {
                    // A group card is offered only if the group is known locally; otherwise the
                    // result is dropped without a dialog.
                    final String groupid = data.getStringExtra("groupid");
                    GroupInfo groupInfo = GroupInfoManager.instance.getGroupInfoById(groupid, false);
                    if (groupInfo != null) {
                        String url = UpLoadingUtils.getSmallPicUrlFromType(groupInfo.createId, groupInfo.icon, UpLoadingUtils.GROUP_HEAD);
                        new SweetAlertDialog(ChatActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE, null)
                                .setTitleText("发送到  " + tv_name.getText()).setContentText(groupInfo.groupName).setContentText2("群号:" + groupInfo.groupId)
                                .setConfirmText("好的").setCancelText("取消").showCancelButton(true)
                                .setCustomImage(url).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                sendGroupCard(groupid, type);
                            }
                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
                    }
                }
                break;
            //分享订单给好友
            case RESULT_CODE_SHARE_ORDER:
                if (data != null) {
                    // Setting "ischat" makes shareOrderInfo address the current chat instead of
                    // the intent's chatUid or groupId.
                    data.putExtra("ischat", true);
                    if (data.getBooleanExtra("isOrder", false))
                        shareOrderInfo(data, false);
                }
                break;
            //分享收藏给好友
            case RESULT_CODE_SHARE_COLLECTION:
                if (data != null) {
                    data.putExtra("ischat", true);
                    // Collections can hold orders or can items; isOrder chooses which share
                    // builder runs.
                    if (data.getBooleanExtra("isOrder", false))
                        shareOrderInfo(data, false);
                    else
                        shareCanInfo(data, false);
                }
                break;
            case REQUEST_CODE_VIDEO_RECORDING:
                // Reads the recorded video's path and duration columns for the returned URI from
                // the content resolver.
                Uri uri = data.getParcelableExtra("uri");
                // 获得视频文件的时长
                final String[] projects = new String[]{MediaStore.Images.Media.DATA, MediaStore.Video.Media.DURATION};
                Cursor cursor = getContentResolver().query(uri, projects, null, null, null);
                if (cursor.moveToFirst()) {
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                }
                cursor.close();
                break;

            case REQUEST_CODE_SEND_LUCKY_MONEY:
                if (mUserInfo != null && mUserInfo.isBeBlack == 1) {
                    T.showShort(this, "你被拉黑了");
                    break;
                }
                // The page returns a JSON payload (money, moneyType, num, type, mark) and an
                // optional pay key, which is replaced by its MD5 digest before it is sent.
                String jsonString = data.getStringExtra("json");
                String payKey = data.getStringExtra("payKey");
                JSONObject jsonObject = JSON.parseObject(jsonString);
                final int money = jsonObject.getIntValue("money");
                final int moneyType = jsonObject.getIntValue("moneyType");
                final int num = jsonObject.getIntValue("num");
                final int luckMoneyType = jsonObject.getIntValue("type");
                final String mark = jsonObject.getString("mark");
                if (!TextUtils.isEmpty(payKey))
                    payKey = MD5.getMessageDigest(payKey.getBytes());
                // Groups use the group red-packet call with a count and a split type; single chats
                // use the personal call, which takes no count.
                if (isGroup)
                    ProtocolSendGroupRedbouns.Send(toChatUsername, money, moneyType, num, luckMoneyType, mark, payKey, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            RedBounsId redBounsId = (RedBounsId) classvalue;
                            // Code 1 means the server created the packet. The message carries the
                            // returned id, and the cached balance is lowered locally: moneyType 1
                            // takes from cash and 2 from diamond, so 100 with moneyType 2 lowers
                            // diamond by 100.
                            if (redBounsId.code == 1) {
                                sendLuckMoneyMessage(luckMoneyType, redBounsId.redBounsId + "", mark);
                                UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
                                //如果是现金红包
                                if (moneyType == 1)
                                    userInfo.cash -= money;
                                    //如果是钻石红包
                                else if (moneyType == 2)
                                    userInfo.diamond -= money;
                                UserInfoManager.instance.AddUserInfo(userInfo, true);
                            } else
                                com.zennetra.youwo.utils.T.showShort(ChatActivity.this, redBounsId.msg);

                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            T.showShort(ChatActivity.this, msg);
                        }
                    });
                else {
                    // The personal packet goes to the peer uid in toChatUsername; the message with
                    // its server id is added only when code is 1.
                    ProtocolSendPersonalRedbouns.Send(toChatUsername, money, moneyType, mark, payKey, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            RedBounsId redBounsId = (RedBounsId) classvalue;
                            if (redBounsId.code == 1) {
                                sendLuckMoneyMessage(luckMoneyType, redBounsId.redBounsId + "", mark);
                            } else
                                com.zennetra.youwo.utils.T.showShort(ChatActivity.this, redBounsId.msg);
                            UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
                            //如果是现金红包
                            if (moneyType == 1)
                                userInfo.cash -= money;
                                //如果是钻石红包
                            else if (moneyType == 2)
                                userInfo.diamond -= money;
                            UserInfoManager.instance.AddUserInfo(userInfo, true);
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            T.showShort(ChatActivity.this, msg);
                        }
                    });

                }
                break;
            case REQUEST_CODE_SEND_GIFT:
                final String jsonStringGift = data.getStringExtra("json");
                String payKeyGift = data.getStringExtra("payKey");
                JSONObject jsonObjectGift = JSON.parseObject(jsonStringGift);
                // Gift JSON fields: num, giftMark, id, money (the unit price) and moneyType; the
                // pay key is replaced by its MD5 digest when present.
                final int giftNum = jsonObjectGift.getIntValue("num");
                String giftMark = jsonObjectGift.getString("giftMark");
                final int giftId = jsonObjectGift.getIntValue("id");
                final int moneyGift = jsonObjectGift.getIntValue("money");
                final int moneyTypeGift = jsonObjectGift.getInteger("moneyType");
                if (!TextUtils.isEmpty(payKeyGift))
                    payKeyGift = MD5.getMessageDigest(payKeyGift.getBytes());
                if (mUserInfo != null && mUserInfo.isBeBlack == 1) {
                    T.showShort(this, "你被拉黑了");
                    break;
                }
                // Sends the gift to the current peer id. The blacklist check just before this call
                // happens after parsing, so a blocked user still parses the payload but makes no
                // request.
                ProtocolSendGift.Send(toChatUsername, giftNum, giftId, giftMark, payKeyGift, new PhpHttpBuild.PHPCallBack() {
                    @Override
                    public <T> void onSuccess(T classvalue) {
                        ExchangeId exchangeId = (ExchangeId) classvalue;
                        // On code 1, the gift message with its exchange id is added and the cost
                        // is unit price times count: money 5 and num 3 take 15 from cash or
                        // diamond, depending on moneyTypeGift.
                        if (exchangeId.code == 1) {
                            sendGiftMessage(exchangeId.exchangeId + "", jsonStringGift);
                            UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
                            //如果是现金礼物
                            if (moneyTypeGift == 1)
                                userInfo.cash -= moneyGift * giftNum;
                                //如果是钻石礼物
                            else if (moneyTypeGift == 2)
                                userInfo.diamond -= moneyGift * giftNum;
                            UserInfoManager.instance.AddUserInfo(userInfo, true);
                        }
                    }

                    @Override
                    public void onFailure(int errocode, String msg) {
                        T.showShort(ChatActivity.this, msg);
                    }
                });
                break;
            case REQUEST_CODE_RECEIVED_GIFT:
                if (mUserInfo != null && mUserInfo.isBeBlack == 1) {
                    T.showShort(this, "你被拉黑了");
                    break;
                }
                // Adds and sends a local "gift received" message to the current peer.
                acceptGiftMessage();
                break;
            case REQUEST_CODE_GET_LUCKY_MONEY:
                // Announces a claimed red packet with a command message carrying the packet id,
                // the sender and receiver uids and the group id; it is stored locally before it is
                // sent.
                String luckmoneyJsonStr = data.getStringExtra("json");
                JSONObject jsonStringMoney = JSON.parseObject(luckmoneyJsonStr);
                String action = "cmd_lucky_money_received";
                long redBounsId = jsonStringMoney.getLongValue("redBounsId");
                int sendUid = jsonStringMoney.getIntValue("sendUid");
                int acceptUid = jsonStringMoney.getIntValue("acceptUid");
                String groupId = jsonStringMoney.getString("groupId");

                // Command messages carry only an action name in the body, so all details travel as
                // attributes.
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                CmdMessageBody cmdBody = new CmdMessageBody(action);
                message.setAttribute("redBounsId", redBounsId + "");
                message.setAttribute("groupId", groupId + "");
                message.setAttribute("sendUid", sendUid);
                message.setAttribute("acceptUid", acceptUid);
                message.setFrom(UserInfoManager.instance.getMyUserInfo().uid + "");
                message.setAttribute("is_lucky_money_received", true);
                message.setReceipt(toChatUsername);
                // The chat type follows the screen's chatType, so the notice reaches the same kind
                // of conversation the packet came from.
                if (chatType == CHATTYPE_SINGLE)
                    message.setChatType(EMMessage.ChatType.Chat);

                else if (chatType == CHATTYPE_GROUP)
                    message.setChatType(EMMessage.ChatType.GroupChat);
                else if (chatType == CHATTYPE_CHATROOM)
                    message.setChatType(EMMessage.ChatType.ChatRoom);
                message.addBody(cmdBody);
                //保存到本地
                EMChatManager.getInstance().saveMessage(message);
                EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        Log.v("---->>>", "红包领取成功");
                        // After the server accepts the notice, the user's own profile is reloaded
                        // so the balance shown reflects the claimed money.
                        UserInfoManager.instance.refreshMyUserInfo();
                    }

                    @Override
                    public void onError(int code, String error) {
                        Log.v("---->>>", error);
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                });

                break;
        }
    }

    /**
     * The gift message is always a one-to-one chat message addressed to the current peer. It
     * records this user as sendUid and the peer as acceptUid, and it is added to the conversation
     * before the list refreshes.
     */
    private void sendGiftMessage(String exchangeId, String giftJson) {
        EMMessage textMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody textBody = new TextMessageBody("[有我礼物]");
        textMsg.addBody(textBody);
        textMsg.setChatType(EMMessage.ChatType.Chat);
        textMsg.setAttribute("is_send_gift", true);
        textMsg.setAttribute("exchangeId", exchangeId);
        textMsg.setAttribute("giftJson", giftJson);
        textMsg.setAttribute("sendUid", UserInfoManager.instance.getMyUserInfo().uid);
        textMsg.setAttribute("acceptUid", Tools.safeParseInt(toChatUsername));
        textMsg.setReceipt(toChatUsername);
        conversation.addMessage(textMsg);
        adapter.refreshSelectLast();
    }

    private void acceptGiftMessage() {

        EMMessage textMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody textBody = new TextMessageBody("[礼物领取]");
        textMsg.addBody(textBody);
        textMsg.setChatType(EMMessage.ChatType.Chat);
        textMsg.setAttribute("is_gift_received", true);
        // sendUid and acceptUid are the reverse of sendGiftMessage: the peer sent the gift and
        // this user accepted it.
        textMsg.setAttribute("sendUid", Tools.safeParseInt(toChatUsername));
        textMsg.setAttribute("acceptUid", UserInfoManager.instance.getMyUserInfo().uid);
        textMsg.setReceipt(toChatUsername);
        conversation.addMessage(textMsg);
        adapter.refreshSelectLast();
        // Unlike the other builders here, this one also calls sendMessage directly, with callbacks
        // that do nothing.
        EMChatManager.getInstance().sendMessage(textMsg, new EMCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {

            }
        });


    }

    /**
     * Builds the "[红包]" text message with the red-packet type, server id, note and sender uid as
     * attributes, using the chat type that matches the screen.
     */
    private void sendLuckMoneyMessage(int type, String redBounsId, String mark) {
        EMMessage textMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody textBody = new TextMessageBody("[红包]");
        textMsg.addBody(textBody);
        if (chatType == CHATTYPE_GROUP)
            textMsg.setChatType(EMMessage.ChatType.GroupChat);
        else if (chatType == CHATTYPE_CHATROOM)
            textMsg.setChatType(EMMessage.ChatType.ChatRoom);
        else if (chatType == CHATTYPE_SINGLE) {
            textMsg.setChatType(EMMessage.ChatType.Chat);
        }
        textMsg.setAttribute("is_lucky_money", true);
        textMsg.setAttribute("type", type);
        textMsg.setAttribute("redBounsId", redBounsId);
        textMsg.setAttribute("mark", mark);
        textMsg.setAttribute("uid", UserInfoManager.instance.getMyUserInfo().uid);
        textMsg.setReceipt(toChatUsername);
        conversation.addMessage(textMsg);
        adapter.refreshSelectLast();
    }

    /**
     * User card message with the uid as a string and type 0. Group and room chats set their chat
     * type; single chats keep the type the message was created with.
     */
    private void sendCard(int uid, int type) {
        EMMessage textMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody textBody = new TextMessageBody("[名片]");
        textMsg.addBody(textBody);
        if (chatType == CHATTYPE_GROUP)
            textMsg.setChatType(EMMessage.ChatType.GroupChat);
        else if (chatType == CHATTYPE_CHATROOM)
            textMsg.setChatType(EMMessage.ChatType.ChatRoom);
        textMsg.setAttribute("is_card", true);
        textMsg.setAttribute("id", uid + "");
        textMsg.setAttribute("type", type);
        textMsg.setReceipt(toChatUsername);
        conversation.addMessage(textMsg);
        adapter.refreshSelectLast();
    }

    /**
     * Group card message with the group id and type 1; it differs from sendCard only in the id
     * attribute.
     */
    private void sendGroupCard(String groupId, int type) {
        EMMessage cardMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody textBody = new TextMessageBody("[名片]");
        cardMsg.addBody(textBody);
        if (chatType == CHATTYPE_GROUP)
            cardMsg.setChatType(EMMessage.ChatType.GroupChat);
        else if (chatType == CHATTYPE_CHATROOM)
            cardMsg.setChatType(EMMessage.ChatType.ChatRoom);
        cardMsg.setAttribute("is_card", true);
        cardMsg.setAttribute("id", groupId);
        cardMsg.setAttribute("type", type);
        cardMsg.setReceipt(toChatUsername);
        conversation.addMessage(cardMsg);
        adapter.refreshSelectLast();
    }


    /**
     * Nothing is sent unless the can item with the intent's id exists in the local cache.
     * isSendToServer then records a ShareData entry of type 6 dated in yyyy-MM-dd form.
     */
    private void shareCanInfo(Intent intent, boolean isSendToServer) {

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody("[分享]");
        message.addBody(txtBody);
        long id = intent.getLongExtra("id", 0);
        //如果在本地找到订单
        CanInfo canInfo = ICanOrderInfoManager.instance.getCanInfoByOrderId(id, false);
        if (canInfo != null) {
            message.setAttribute("is_order_share", true);
            message.setAttribute("orderMainType", Constant.OrderType.CAN_ORDER.ordinal() + "");
            message.setAttribute("orderId", canInfo.canId + "");
            message.setAttribute("desc", canInfo.desc);
            message.setAttribute("title", canInfo.title);

            // Sharing from inside a chat addresses the current conversation; a launch from another
            // screen uses the intent's chatUid or groupId.
            if (intent.getBooleanExtra("ischat", false)) {
                if (chatType == CHATTYPE_GROUP)
                    message.setChatType(EMMessage.ChatType.GroupChat);
                else if (chatType == CHATTYPE_CHATROOM)
                    message.setChatType(EMMessage.ChatType.ChatRoom);
                message.setReceipt(toChatUsername);
            } else {
                //1:1共享
                if (chatType == CHATTYPE_SINGLE) {
                    // A missing chatUid extra addresses "0".
                    int chatUid = intent.getIntExtra("chatUid", 0);
                    message.setChatType(EMMessage.ChatType.Chat);
                    message.setReceipt(chatUid + "");
                }
                //群组共享
                else if (chatType == CHATTYPE_GROUP) {
                    String groupId = intent.getStringExtra("groupId");
                    message.setChatType(EMMessage.ChatType.GroupChat);
                    message.setReceipt(groupId);
                }
                //聊天室共享
                else if (chatType == CHATTYPE_CHATROOM) {

                }
            }
            conversation.addMessage(message);
            adapter.refreshSelectLast();
            if (isSendToServer) {
                //发送到服务器
                UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
                if (userInfo != null) {
                    ShareData shareData = new ShareData();
                    // The can item's id becomes the share's topicId, with this user's uid.
                    shareData.type = 6;
                    shareData.time = Tools.getTimeByPatten("yyyy-MM-dd", System.currentTimeMillis());
                    shareData.topicId = canInfo.canId;
                    shareData.uid = userInfo.uid;
                    ShareManager.instance.addShareData(shareData);
                }

            }
        }
    }

    /**
     * Works like shareCanInfo for regular orders, except that any non-single chat is treated as a
     * group chat and the title comes from a string resource.
     */
    private void shareOrderInfo(Intent intent, boolean isSendToServer) {

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody("[分享]");
        message.addBody(txtBody);
        long id = intent.getLongExtra("id", 0);

        //如果在本地找到订单
        OrderInfo orderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(id, false);
        if (orderInfo != null) {
            message.setAttribute("is_order_share", true);
            message.setAttribute("orderMainType", Constant.OrderType.NORMAL_ORDER.ordinal() + "");
            message.setAttribute("orderId", orderInfo.orderId + "");
            message.setAttribute("desc", orderInfo.desc);
            message.setAttribute("title", getString(R.string.share_order_title));

            if (intent.getBooleanExtra("ischat", false)) {
                // Only a single chat maps to Chat here; chat rooms fall into GroupChat.
                if (chatType == CHATTYPE_SINGLE)
                    message.setChatType(EMMessage.ChatType.Chat);

                else
                    message.setChatType(EMMessage.ChatType.GroupChat);

                message.setReceipt(toChatUsername);
            } else {
                //1:1共享
                if (chatType == CHATTYPE_SINGLE) {
                    int chatUid = intent.getIntExtra("chatUid", 0);
                    message.setChatType(EMMessage.ChatType.Chat);
                    message.setReceipt(chatUid + "");
                }
                //群组共享
                else {
                    String groupId = intent.getStringExtra("groupId");
                    message.setChatType(EMMessage.ChatType.GroupChat);
                    message.setReceipt(groupId);
                }
            }
            conversation.addMessage(message);
            adapter.refreshSelectLast();

            if (isSendToServer) {
                //发送到服务器
                UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
                if (userInfo != null) {
                    ShareData shareData = new ShareData();
                    shareData.type = 6;
                    shareData.time = Tools.getTimeByPatten("yyyy-MM-dd", System.currentTimeMillis());
                    shareData.topicId = orderInfo.orderId;
                    shareData.uid = userInfo.uid;
                    ShareManager.instance.addShareData(shareData);
                }

            }

        }
    }

    /**
     * Shares the red-packet page link as a message with share attributes and records a ShareData
     * entry of type 7 for the packet id.
     */
    private void shareRedBag(Intent intent) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        String action = "cmd_shareurl";
        CmdMessageBody cmdBody = new CmdMessageBody(action);
        message.addBody(cmdBody);
        UserInfo myUserInfo = UserInfoManager.instance.getMyUserInfo();
        long orderId = intent.getLongExtra("id", 0);
        String shareContent = PhpParamsManager.instance.getBonusShareContent();
        String title = PhpParamsManager.instance.getBonusShareTitle();
        //签名: uid + 红包id + 签名密钥
        String sign = MD5.getMessageDigest((myUserInfo.uid + "" + orderId + "YOUR_SHARE_SIGN_KEY").getBytes());
        // The signature is the MD5 of uid, then packet id, then a fixed key string; uid 42 and id
        // 7 hash "427" followed by that key. The signature is placed in the target URL.
        String targetUrl = PhpParamsManager.instance.getBonusShareUrl(myUserInfo.uid + "", orderId + "", sign);
        String shareImage = PhpParamsManager.instance.getBonusShareImg();
        message.setAttribute("shareContent", shareContent);
        message.setAttribute("title", title);
        message.setAttribute("targetUrl", targetUrl);
        message.setAttribute("imageUrl", shareImage);
        //设置发送者
        message.setFrom(UserInfoManager.instance.getMyUserInfo().uid + "");
        message.setAttribute("is_share_url", true);
        //私聊
        if (chatType == CHATTYPE_SINGLE) {
            int chatUid = intent.getIntExtra("chatUid", 0);
            message.setChatType(EMMessage.ChatType.Chat);
            // Setting direct to SEND makes the adapter treat the message as outgoing.
            message.direct = EMMessage.Direct.SEND;
            message.setReceipt(chatUid + "");
        }
        //群聊
        else {
            String groupId = intent.getStringExtra("groupId");
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.direct = EMMessage.Direct.SEND;
            message.setReceipt(groupId);
        }

        // The message is only added to the conversation here; no adapter refresh follows in this
        // method.
        conversation.addMessage(message);
        //发送到服务器
        UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
        if (userInfo != null) {
            ShareData shareData = new ShareData();
            shareData.type = 7;
            shareData.time = Tools.getTimeByPatten("yyyy-MM-dd", System.currentTimeMillis());
            shareData.topicId = orderId;
            shareData.uid = userInfo.uid;
            ShareManager.instance.addShareData(shareData);
        }
    }

    private void shareContribute(Intent intent) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody("[分享]");
        message.addBody(txtBody);
        String shareContent = intent.getStringExtra("content");
        // shareContent and title both come from the "content" extra, so the two attributes carry
        // the same text.
        String title = intent.getStringExtra("content");
        String targetUrl = intent.getStringExtra("url");
        String shareImage = intent.getStringExtra("picUrl");

        // Empty extras are left out so the receiving side sees the attribute as absent rather than
        // blank.
        if (!TextUtils.isEmpty(shareContent))
            message.setAttribute("shareContent", shareContent);
        if (!TextUtils.isEmpty(title))
            message.setAttribute("title", title);
        if (!TextUtils.isEmpty(targetUrl))
            message.setAttribute("targetUrl", targetUrl);
        if (!TextUtils.isEmpty(shareImage))
            message.setAttribute("imageUrl", shareImage);
        //设置发送者
        message.setFrom(UserInfoManager.instance.getMyUserInfo().uid + "");
        message.setAttribute("is_share_url", true);
        //私聊
        if (chatType == CHATTYPE_SINGLE) {
            int chatUid = intent.getIntExtra("chatUid", 0);
            message.setChatType(EMMessage.ChatType.Chat);
            message.direct = EMMessage.Direct.SEND;
            message.setReceipt(chatUid + "");
        }
        //群聊
        else {
            String groupId = intent.getStringExtra("groupId");
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.direct = EMMessage.Direct.SEND;
            message.setReceipt(groupId);
        }
        conversation.addMessage(message);
    }

    /**
     * Forwards a stored message by id to the destination in this activity's current intent. Images
     * first show a confirm dialog with a preview; other types are forwarded at once, and an
     * unknown id does nothing.
     */
    public void parseMessage(final String msgID) {
        final EMMessage message = EMChatManager.getInstance().getMessage(msgID);

        if (message != null) {
            EMMessage.Type type = message.getType();
            switch (type) {
                case IMAGE:
                    final ImageMessageBody imgBody = (ImageMessageBody) message.getBody();

                    // An image without a local URL is neither previewed nor forwarded.
                    if (imgBody.getLocalUrl() != null) {
                        //远程路径
                        String remotePath = imgBody.getRemoteUrl();
                        String filePath = ImageUtils.getImagePath(remotePath);
                        String thumbRemoteUrl = imgBody.getThumbnailUrl();
                        //没有缩略图地址时使用原图地址
                        if (TextUtils.isEmpty(thumbRemoteUrl) && !TextUtils.isEmpty(remotePath)) {
                            // Without a thumbnail URL, the original image URL serves as the
                            // thumbnail key.
                            thumbRemoteUrl = remotePath;
                        }
                        String thumbnailPath = ImageUtils.getThumbnailImagePath(thumbRemoteUrl);
                        // The preview prefers the cached thumbnail, then the cached original, then
                        // the message's own local path.
                        File file = new File(thumbnailPath);
                        String userfilePath;
                        // 优先加载缩略图像
                        if (file.exists()) {
                            userfilePath = thumbnailPath;
                        } else {
                            File userfile = new File(filePath);
                            if (userfile.exists()) {
                                userfilePath = filePath;
                            } else {
                                userfilePath = imgBody.getLocalUrl();
                            }
                        }
                        new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE, null).setTitleText("是否发送？")
                                .setConfirmText("确定").setCancelText("取消").setCustomImage("file://" + userfilePath).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                forwardMessage(message, getIntent());
                            }
                        }).show();
                    }
                    break;
                default:
                    // Non-image messages skip the preview and are forwarded to the destination in
                    // getIntent().
                    forwardMessage(message, getIntent());
                    break;
            }
        }
    }


    /**
     * 转发消息
     *
     * @param copyMsg
     */
    private void forwardMessage(EMMessage copyMsg, Intent data) {
        // Forwards a clone so the original row stays unchanged. Copying a new message's id and
        // time gives the copy its own identity; without that it would share the original's id.
        if (copyMsg != null) {
            EMMessage message;
            try {
                message = (EMMessage) copyMsg.clone();
                EMMessage temp = EMMessage.createSendMessage(EMMessage.Type.TXT);
                message.setMsgId(temp.getMsgId());
                message.setMsgTime(temp.getMsgTime());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return;
            }
            EMMessage.Type type = message.getType();
            switch (type) {
                case IMAGE:
                    //这里是否发缩略图
                    String filePath = ((ImageMessageBody) message.getBody()).getLocalUrl();
                    // If the original image file is gone, the thumbnail path derived from it is
                    // used, and the remote URL of the original is kept in "forward_content".
                    if (filePath != null) {
                        File file = new File(filePath);
                        // 原画不存在的话，重新构造成缩略图路径
                        if (!file.exists()) {
                            filePath = ImageUtils.getThumbnailImagePath(filePath);
                        }
                        ((ImageMessageBody) message.getBody()).setLocalUrl(filePath);
                    }
                    //保存原图的远程地址
                    message.setAttribute("forward_content", ((ImageMessageBody) message.getBody()).getRemoteUrl());
                    break;
            }
            // The destination comes from the given intent, and this local chatType shadows the
            // field. Any value other than single is treated as a group.
            int chatType = data.getIntExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
            if (chatType == CHATTYPE_SINGLE) {
                int chatUid = data.getIntExtra("chatUid", 0);
                EMConversation temp = EMChatManager.getInstance().getConversationByType(chatUid + "", EMConversation.EMConversationType.Chat);
                message.setChatType(EMMessage.ChatType.Chat);
                message.setFrom(UserInfoManager.instance.getMyUserInfo().uid + "");
                message.direct = EMMessage.Direct.SEND;
                message.setReceipt(chatUid + "");
                // The clone goes into the destination conversation, which may differ from the one
                // on screen.
                temp.addMessage(message);
            } else {
                String groupId = data.getStringExtra("groupId");
                EMConversation temp = EMChatManager.getInstance().getConversationByType(groupId, EMConversation.EMConversationType.GroupChat);
                message.setChatType(EMMessage.ChatType.GroupChat);
                message.setFrom(UserInfoManager.instance.getMyUserInfo().uid + "");
                message.direct = EMMessage.Direct.SEND;
                message.setReceipt(groupId);
                temp.addMessage(message);
            }

            // The progress dialog is stored so forwordEMCallBack can switch it to success or
            // failure.
            forwordSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null).showContentText(false);
            forwordSweetAlertDialog.show();
            SayHelloManager.instance.addHello(message);
            // The message is sent, then saved, then the current list is refreshed.
            EMChatManager.getInstance().sendMessage(message, forwordEMCallBack);
            EMChatManager.getInstance().saveMessage(message);
            refreshUIWithNewMessage();
        }
    }

    /**
     * 重发消息
     *
     * @param resendPos 消息位置
     */
    public void resendMessage(int resendPos) {
        // Resending sets the message status back to CREATE and refreshes the adapter at that
        // position; a blacklisted user only gets a toast.
        if (mUserInfo != null && mUserInfo.isBeBlack == 1) {
            T.showShort(this, "你被拉黑了");
            return;
        }
        EMMessage msg = conversation.getMessage(resendPos);
        msg.status = EMMessage.Status.CREATE;
        adapter.refreshSelectLast();
        adapter.refreshSeekTo(resendPos);
    }

    /***
     * 发送位置信息
     *
     * @param latitude
     * @param longitude
     * @param locationAddress
     */
    private void sendLocationMsg(double latitude, double longitude, String locationAddress) {
        if (mUserInfo != null && mUserInfo.isBeBlack == 1) {
            T.showShort(this, "你被拉黑了");
            return;
        }
        // Location message with the address text and coordinates; single chats keep the message's
        // default chat type.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
        if (chatType == CHATTYPE_GROUP)
            message.setChatType(EMMessage.ChatType.GroupChat);
        else if (chatType == CHATTYPE_CHATROOM)
            message.setChatType(EMMessage.ChatType.ChatRoom);

        LocationMessageBody locBody = new LocationMessageBody(locationAddress, latitude, longitude);
        message.addBody(locBody);
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
        adapter.refreshSelectLast();
    }

    /**
     * 发送视频消息
     */
    private void sendVideo(final String filePath, final String thumbPath, final int length) {
        if (mUserInfo != null && mUserInfo.isBeBlack == 1) {
            T.showShort(this, "你被拉黑了");
            return;
        }
        final File videoFile = new File(filePath);

        // A missing video file returns silently; any exception while building the message is only
        // printed.
        if (!videoFile.exists()) {
            return;
        }
        try {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
            if (chatType == CHATTYPE_GROUP)
                message.setChatType(EMMessage.ChatType.GroupChat);
            else if (chatType == CHATTYPE_CHATROOM)
                message.setChatType(EMMessage.ChatType.ChatRoom);

            String to = toChatUsername;
            message.setReceipt(to);
            // The body gets the file, the thumbnail path, the length and the file size in bytes.
            VideoMessageBody body = new VideoMessageBody(videoFile, thumbPath, length, videoFile.length());
            message.addBody(body);
            conversation.addMessage(message);
            adapter.refreshSelectLast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据图库图片uri发送图片
     *
     * @param selectedImage
     */
    private void sendPicByUri(Uri selectedImage) {
        if (mUserInfo != null && mUserInfo.isBeBlack == 1) {
            T.showShort(this, "你被拉黑了");
            return;
        }
        // Resolves the gallery URI to a file path through the DATA column. An empty cursor, a
        // missing column, a null value or the text "null" all show the not-found toast.
        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
        if (cursor != null) {
            boolean hasRow = cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            cursor = null;
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendPicture(picturePath);
        } else {
            // With no cursor, the URI's path is used as a file path, which works for file URIs; a
            // missing file shows the same toast.
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendPicture(file.getAbsolutePath());

        }
    }

    /**
     * 发送语音
     *
     * @param filePath
     * @param fileName
     * @param length
     * @param isResend
     */
    private void sendVoice(String filePath, String fileName, String length, boolean isResend) {
        if (mUserInfo != null && mUserInfo.isBeBlack == 1) {
            T.showShort(this, "你被拉黑了");
            return;
        }
        // A missing recording file returns silently; the length text is parsed with
        // Tools.safeParseInt.
        if (!(new File(filePath).exists())) {
            return;
        }
        try {
            final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
            if (chatType == CHATTYPE_GROUP)
                message.setChatType(EMMessage.ChatType.GroupChat);
            else if (chatType == CHATTYPE_CHATROOM)
                message.setChatType(EMMessage.ChatType.ChatRoom);

            if (message != null) {
                message.setReceipt(toChatUsername);
            }

            int len = Tools.safeParseInt(length);
            VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
            message.addBody(body);
            conversation.addMessage(message);
            adapter.refreshSelectLast();
            chatList.setSelection(chatList.getBottom());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择文件
     */
    private void selectFileFromLocal() {
        Intent intent = null;
        // Below API 19 any openable file type can be picked; from API 19 on, the picker shows only
        // images. Both use REQUEST_CODE_SELECT_FILE.
        if (Build.VERSION.SDK_INT < 19) { // api 19 and later, we can't use this way, demo just select from images
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
    }

    /**
     * 发送文件
     *
     * @param uri
     */
    private void sendFile(Uri uri) {
        if (mUserInfo != null && mUserInfo.isBeBlack == 1) {
            T.showShort(this, "你被拉黑了");
            return;
        }
        String filePath = null;
        // Content URIs resolve through the "_data" column and file URIs through their path; other
        // schemes leave filePath null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            try {
                Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(column_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }
        // Files over 10 * 1024 * 1024 = 10,485,760 bytes are refused, so a file of exactly that
        // size is still sent.
        File file = new File(filePath);
        if (file == null || !file.exists()) {
            T.showShort(this, "文件不存在");
            return;
        }
        //文件大小不能超过10M
        if (file.length() > 10 * 1024 * 1024) {
            T.showShort(this, "文件不能大于10M");
            return;
        }

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.FILE);
        if (chatType == CHATTYPE_GROUP)
            message.setChatType(EMMessage.ChatType.GroupChat);
        else if (chatType == CHATTYPE_CHATROOM)
            message.setChatType(EMMessage.ChatType.ChatRoom);

        message.setReceipt(toChatUsername);
        NormalFileMessageBody body = new NormalFileMessageBody(new File(filePath));
        message.addBody(body);
        conversation.addMessage(message);
        adapter.refreshSelectLast();
    }

    /**
     * 发送文本消息
     *
     * @param content message content
     * @param isTopic 是否是有话题的消息
     */
    private void sendText(String content, boolean isTopic) {
        if (mUserInfo != null && mUserInfo.isBeBlack == 1) {
            T.showShort(this, "你被拉黑了");
            return;
        }
        // Over-long text is refused with the limit from R.integer.chat_text_size_limit; the box
        // keeps its text so the user can shorten it.
        if (content.length() > getResources().getInteger(R.integer.chat_text_size_limit)) {
            T.showShort(this, "聊天字数最多可发" + getResources().getInteger(R.integer.chat_text_size_limit));
            return;
        }
        try {
            // Empty content is ignored, and any exception while building is swallowed, leaving the
            // text in the box.
            if (!TextUtils.isEmpty(content)) {
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                if (chatType == CHATTYPE_GROUP)
                    message.setChatType(EMMessage.ChatType.GroupChat);
                else if (chatType == CHATTYPE_CHATROOM)
                    message.setChatType(EMMessage.ChatType.ChatRoom);

                TextMessageBody txtBody = new TextMessageBody(content);
                //设置消息body
                message.addBody(txtBody);
                //设置是否有话题
                if (isTopic) {
                    // Topic messages chosen in actionNameClick carry is_topic so the adapter can
                    // tell them apart from typed text.
                    message.setAttribute("is_topic", true);
                }
                if (message != null) {
                    //设置接收者
                    message.setReceipt(toChatUsername);
                    //把消息加入到此会话对象中
                    conversation.addMessage(message);
                    //刷新ui
                    adapter.refreshSelectLast();
                    // The box is cleared only after the message has been added, so a failed add
                    // keeps the typed text.
                    mEditTextContent.setText("");

                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Plain typed text, without the topic flag.
     */
    private void sendText(String content) {
        sendText(content, false);
    }

    /**
     * 照相获取图片
     */
    public void selectPicFromCamera() {
        // Each capture gets a new file named by the current time in PictureUtil.appDir; the camera
        // writes there through EXTRA_OUTPUT.
        cameraFile = new File(PictureUtil.appDir, System.currentTimeMillis() + ".jpg");
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                REQUEST_CODE_CAMERA);
    }

    /**
     * 从图库获取图片
     */
    public void selectPicFromLocal() {
        Intent intent;
        // Below API 19 GET_CONTENT is used with an image type; from API 19 on, PICK is used on
        // external image content. Both return under REQUEST_CODE_LOCAL.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }


    /**
     * 确认后发送图片
     *
     * @param filePath
     */
    private void sendPicture(final String filePath) {


        // A new confirm dialog previews the file, and the message is built only on confirm.
        mSweetAlertDialog = new SweetAlertDialog(this);


        mSweetAlertDialog.changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                //判断是否被拉黑
                if (mUserInfo != null && mUserInfo.isBeBlack == 1) {
                    // The blacklist is checked again at confirm time because the profile may have
                    // changed while the dialog was open.
                    T.showShort(ChatActivity.this, "你被拉黑了");
                    return;
                }
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
                if (chatType == CHATTYPE_GROUP)
                    message.setChatType(EMMessage.ChatType.GroupChat);
                else if (chatType == CHATTYPE_CHATROOM)
                    message.setChatType(EMMessage.ChatType.ChatRoom);

                if (message != null) {
                    message.setReceipt(toChatUsername);
                }
                //是否是gif图片
                if (filePath.endsWith(".gif")) {
                    // Only a lowercase ".gif" suffix sets is_gif, so "a.GIF" is sent without the
                    // flag.
                    message.setAttribute("is_gif", true);
                }
                // setSendOriginalImage(true) asks the SDK to upload the full image rather than a
                // compressed copy.
                ImageMessageBody body = new ImageMessageBody(new File(filePath));
                // 原图上传
                body.setSendOriginalImage(true);
                message.addBody(body);
                conversation.addMessage(message);
                adapter.refreshSelectLast();
                chatList.setSelection(chatList.getBottom());
            }
        });
        mSweetAlertDialog.setTitleText("是否发送图片？");
        mSweetAlertDialog.showCancelButton(true).setCancelText("取消");
        mSweetAlertDialog.setCustomImage("file://" + filePath);
        mSweetAlertDialog.show();
    }


    /**
     * 获取监听事件
     *
     * @param event EMNotifierEvent
     */
    @Override
    public void onEvent(EMNotifierEvent event) {
        // Receives the four event types registered in onResume, between onResume and onStop.
        switch (event.getEvent()) {
            case EventNewMessage: {
                EMMessage message = (EMMessage) event.getData();
                // 提示新消息
                String username;
                // 判断是群聊还是单聊
                if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                    // Group and room messages are keyed by their recipient, the group id, and
                    // single messages by their sender, so both compare against toChatUsername.
                    username = message.getTo();
                } else {
                    username = message.getFrom();
                }
                // 如果是当前会话的消息，刷新聊天页面
                if (username.equals(getToChatUsername())) {
                    //如果用户正在阅读旧消息
                    if (userReadOldMessage) {
                        // A reader scrolled up keeps the position, and the banner is posted;
                        // tapping it jumps to the newest message.
                        refreshUI();
                        //提示有新消息
                        mHandler.sendEmptyMessage(NEW_MESSAGE);
                    }
                    //刷新UI页面到最底部
                    else {
                        // At the bottom, the list refreshes for the newest message. In both cases
                        // the notifier vibrates or plays a tone; messages for other chats raise a
                        // notification instead.
                        refreshUIWithNewMessage();
                    }
                    //收到消息震动
                    HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
                } else {
                    //如果消息不是和当前的聊天对象的消息，发出通知
                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                }
                break;
            }

            case EventDeliveryAck: {
                //获取到message
                EMMessage data = (EMMessage) event.getData();
                // Delivery and read receipts change only a row's status, so a plain refresh is
                // enough.
                refreshUI();
                break;
            }

            //已读回执消息
            case EventReadAck: {
                //获取到message
                EMMessage data = (EMMessage) event.getData();
                refreshUI();
                break;
            }

            case EventOfflineMessage: {
                // Offline messages arrive in a batch, and the whole list is refreshed.
                refreshUI();
                break;
            }

            default:
                break;
        }

    }

    private void refreshUIWithNewMessage() {
        // Before a chat-room join completes there is no adapter, so incoming events are ignored.
        if (adapter == null) {
            return;
        }

        adapter.refreshSelectLast();
    }


    public void refreshUI() {
        // Same guard as refreshUIWithNewMessage, for a plain redraw.
        if (adapter == null)
            return;
        adapter.refresh();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityInstance = null;
        // Removes the group, user-info, group-info and chat-room listeners added during setup, and
        // cancels every Crouton.
        if (groupListener != null) {
            EMGroupManager.getInstance().removeGroupChangeListener(groupListener);
        }
        UserInfoManager.instance.removeUpdateCallBack(this);
        GroupInfoManager.instance.removeGroupListener(this);
        EMChatManager.getInstance().removeChatRoomChangeListener(chatRoomChangeListener);
        Crouton.cancelAllCroutons();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new conversation's intent replaces the old one, which getIntent reads below.
        setIntent(intent);
        // Re-runs the onCreate setup for the new chat, removing each listener before adding it so
        // that none is registered twice.
        if (!HXSDKHelper.getInstance().isLogined()) {
            T.showLong(ChatActivity.this, "IM没有登录");
            finish();
        } else {
            Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
            setSupportActionBar(toolbar);
            activityInstance = this;
            // Registered once per activity: onCreate added this one already.
            UserInfoManager.instance.removeUpdateCallBack(this);
            UserInfoManager.instance.addUpdateCallBack(this);
            // Rebuilds the chat from the new intent, including its conversation, adapter and
            // more-panel items.
            setUpView(getIntent());
            initView();
            Uri shareImage = getIntent().getParcelableExtra("shareImage");
            if (shareImage != null) {
                sendPicByUri(shareImage);
            }
            // Remove-then-add keeps a single group-info registration for this activity.
            GroupInfoManager.instance.removeGroupListener(this);
            GroupInfoManager.instance.addGroupListener(this);
            mSendGift = getIntent().getBooleanExtra("sendGift", false);
            if (mSendGift) {
                Intent intent1 = new Intent(this, YouwoMallHtmlActivity.class);
                intent1.putExtra("url", PhpParamsManager.instance.getGiftListUrl());
                startActivityForResult(intent1, REQUEST_CODE_SEND_GIFT);
            }
        }
    }

    @Override
    public void onResume() {
        // Refreshes the title and the list on return, and registers this screen for new-message,
        // offline, delivery and read events; onStop unregisters them.
        super.onResume();
        if (mGroupInfo != null) {
            tv_name.setText(mGroupInfo.groupName);
        }
        // from_type is read again from the current intent, which may have been replaced in
        // onNewIntent.
        mFromType = getIntent().getIntExtra("from_type", 0);
        if (adapter != null) {
            adapter.refresh();
        }
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage,
                        EMNotifierEvent.Event.EventDeliveryAck, EMNotifierEvent.Event.EventReadAck});
    }

    @Override
    protected void onStop() {
        // Events stop once the screen is not visible, and any playing voice message is stopped,
        // with errors ignored.
        EMChatManager.getInstance().unregisterEventListener(this);
        // 停止语音播放
        try {
            if (VoicePlayClickListener.currentPlayListener != null) {
                VoicePlayClickListener.currentPlayListener.stopPlayVoice();
            }
        } catch (Exception e) {
        }
        super.onStop();
    }


    /**
     * Current chat id; onEvent compares incoming messages against it.
     */
    public String getToChatUsername() {
        return toChatUsername;
    }

    /**
     * Gives other classes access to the message list view.
     */
    public ListView getListView() {
        return chatList;
    }

    /**
     * Voice/video choice dialog, created lazily and shared by both more-panel click paths.
     */
    private ShowItemDialog mItemDialog = null;

    /**
     * 按住说话listener
     */
    class PressToSpeakListen implements View.OnTouchListener {
        /**
         * Press-to-talk. Down starts recording and the 60-second countdown, a move above the
         * button's top edge turns on the cancel hint, lifting there discards the recording, and
         * lifting elsewhere sends it. Returning true on down keeps move and up events coming.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Recording needs external storage; without it the touch is declined and a
                    // toast is shown.
                    if (!CommonUtils.isExitsSdcard()) {
                        Toast.makeText(ChatActivity.this, "发送语音需要sdcard支持！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    try {
                        v.setPressed(true);
                        tv_speak_content.setText(R.string.button_release_over);
                        // Playback of another voice message stops so the recorder does not compete
                        // with it.
                        wakeLock.acquire();
                        if (VoicePlayClickListener.isPlaying)
                            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setTextColor(Color.parseColor("#b6c0be"));
                        // The recorder names its file from the chat id; the chronometer starts
                        // counting down at the same moment.
                        voiceRecorder.startRecording(null, toChatUsername, getApplicationContext());
                        mCountSecondsTextView.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure undoes the press: the wake lock is released, the partial
                        // file is discarded, the overlay is hidden and a failure toast is shown.
                        v.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();
                        recordingContainer.setVisibility(View.INVISIBLE);
                        Toast.makeText(ChatActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    return true;
                case MotionEvent.ACTION_MOVE: {
                    // A negative y means the finger moved above the button's top edge; the hint
                    // then switches to release-to-cancel and the mic image to its alternate.
                    if (event.getY() < 0) {
                        recordingHint.setText(getString(R.string.release_to_cancel));
                        recordingHint.setTextColor(getResources().getColor(R.color.main_app_color_value_1));
                        micImage.setVisibility(View.GONE);
                        mic_image_back.setVisibility(View.VISIBLE);
                    } else {
                        recordingHint.setTextColor(Color.parseColor("#b6c0be"));
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        micImage.setVisibility(View.VISIBLE);
                        mic_image_back.setVisibility(View.GONE);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    // Every release resets the button text, hides the overlay and releases the
                    // wake lock before deciding whether to send.
                    v.setPressed(false);
                    tv_speak_content.setText(R.string.button_pushtotalk);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    // Releasing above the button's top edge discards the recording.
                    if (event.getY() < 0) {
                        // 放弃录音
                        voiceRecorder.discardRecording();

                    } else {
                        // 发送语音消息
                        try {
                            //判断是否计时已经开始，计时停止
                            if (mCountSecondsTextView.getStarted()) {
                                // If the countdown has already ended, the timer callback has
                                // stopped and sent the recording, so nothing more happens here.
                                mCountSecondsTextView.stop();
                                int length = voiceRecorder.stopRecoding();
                                // Lengths from 1 to 60 are sent; -1011 shows the no-permission
                                // toast, and anything else, such as 0, shows the too-short toast.
                                if (length > 0 && length <= 60) {
                                    sendVoice(voiceRecorder.getVoiceFilePath(),
                                            voiceRecorder.getVoiceFileName(toChatUsername),
                                            Integer.toString(length), false);
                                } else if (length == -1011) {
                                    Toast.makeText(getApplicationContext(), "无录音权限", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ChatActivity.this, "发送失败，请检测服务器是否连接", Toast.LENGTH_SHORT).show();
                        }

                    }
                    return true;
                default:

                    // Any other action, such as a cancel, stops the timer and discards the
                    // recording.
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    mCountSecondsTextView.stop();
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();
                    return false;
            }
        }

    }

    /**
     * 停止播放语音
     */
    private void stopPlaying() {
        // 停止语音播放
        if (VoicePlayClickListener.isPlaying)
            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the bottom bar, the title bar, the chat popup, the clear-history
        // dialog and message dialogs, all of which use this activity as their listener.
        switch (v.getId()) {
            //发送按钮
            case R.id.btn_send:
                //判断是否被拉黑
                if (mUserInfo != null && mUserInfo.isBeBlack == 1) {
                    T.showShort(this, "你被拉黑了");
                    return;
                }
                // A blacklisted user keeps the text, since the return comes before the box is
                // read.
                String s = mEditTextContent.getText().toString();
                buttonSend.setVisibility(View.GONE);
                //有@提示时加在内容前
                if (!TextUtils.isEmpty(mEditTextContent.getHint())) {
                    // An @ hint is put in front of the text. Hint "@nick " plus text "hi" sends
                    // "@nick  hi", with two spaces, because the hint already ends in one.
                    sendText(mEditTextContent.getHint() + " " + s);
                } else {
                    sendText(s);
                }
                // The hint is cleared after sending so the next message has no mention.
                mEditTextContent.setHint("");
                break;
            case R.id.iv_emoticons_checked:
                hideKeyboard();
                // Opens the emoji panel inside the more container and hides the function grid.
                more.setVisibility(View.VISIBLE);
                btnContainer.setVisibility(View.GONE);
                emojiIconContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_chat_more:
                // Groups open group info, chat rooms open it for a result that can close this
                // screen, and single chats show the popup, which is kept so its buttons can
                // dismiss it.
                if (chatType == CHATTYPE_GROUP) {
                    Intent intent = new Intent(ChatActivity.this, GroupInfoActivity.class);
                    intent.putExtra("groupId", toChatUsername);
                    intent.putExtra("from", GroupInfoActivity.From.CHAT.ordinal());
                    startActivity(intent);
                } else if (chatType == CHATTYPE_CHATROOM) {
                    Intent intent = new Intent(ChatActivity.this, GroupInfoActivity.class);
                    intent.putExtra("roomId", toChatUsername);
                    intent.putExtra("from", GroupInfoActivity.From.CHAT.ordinal());
                    startActivityForResult(intent, REQUEST_CHAT_ROOM_INFO);
                } else {
                    chatPop = chatPopWindow.showPop();
                }

                break;
            case R.id.ib_chat_more:
                break;
            // The profile button takes the peer uid from toChatUsername and closes the popup.
            case R.id.btn_look_user_info:
                Intent intent = new Intent(this, PersonInfoActivity.class);
                intent.putExtra("showUID", Tools.safeParseInt(toChatUsername));
                startActivity(intent);
                chatPop.dismiss();
                break;
            //清除聊天记录
            case R.id.btn_clear_chat_record:
                // The popup closes before the confirm dialog opens; btn_yes and btn_no handle the
                // answer.
                chatPop.dismiss();
                warningDialog = new WarningDialog(this, this);
                warningDialog.show();
                break;
            //退出群聊
            case R.id.btn_look_group_info:
                if (!TextUtils.isEmpty(toChatUsername)) {
                    // Groups are loaded before exiting the group by id. A failure is only printed
                    // and the screen stays open, and the popup closes either way.
                    try {
                        EMGroupManager.getInstance().loadAllGroups();
                        EMGroupManager.getInstance().exitFromGroup(toChatUsername);
                        finish();
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                    chatPop.dismiss();
                }
                break;
            //解散群聊
            case R.id.btn_dismiss_group:
                // The dismiss-group call runs on the click; a failure is only printed, and the
                // group destroy listener handles the result.
                try {
                    EMGroupManager.getInstance().exitAndDeleteGroup(toChatUsername);
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
                break;
            //清除聊天记录确认
            case R.id.btn_yes:
                // Clears the stored history for this chat and refreshes the list before closing
                // the dialog.
                if (toChatUsername != null)
                    EMChatManager.getInstance().clearConversation(toChatUsername);
                adapter.refreshSelectLast();
                warningDialog.dismiss();
                break;
            //不删除聊天记录
            case R.id.btn_no:
                warningDialog.dismiss();
                break;
            case R.id.tv_delete:
                // The tag holds the row position; the message is removed by id and the list moves
                // to its last row.
                int position = (Integer) v.getTag();
                EMMessage deleteMsg = adapter.getItem(position);
                conversation.removeMessage(deleteMsg.getMsgId());
                adapter.refreshSelectLast();
                chatList.setSelection(adapter.getCount() - 1);
                if (chatDialog != null && chatDialog.isShowing())
                    chatDialog.dismiss();
                if (showTextMsgDialog != null && showTextMsgDialog.isShowing())
                    showTextMsgDialog.dismiss();
                break;
            case R.id.tv_playing_mode:
                TextView playingMode = (TextView) v;
                // The button's own label decides the mode: the receiver label turns the speaker
                // off, and any other label turns it on.
                if (playingMode.getText().toString().equals(getString(R.string.use_receiver_mode))) {
                    EMChatManager.getInstance().getChatOptions().setUseSpeaker(false);
                    T.showShort(this, R.string.use_receiver_mode);
                } else {
                    EMChatManager.getInstance().getChatOptions().setUseSpeaker(true);
                    T.showShort(this, R.string.use_speaker_mode);
                }
                if (chatDialog != null && chatDialog.isShowing())
                    chatDialog.dismiss();
                break;
            case R.id.tv_at_he:
                int atPosition = (Integer) v.getTag();
                EMMessage atMsg = adapter.getItem(atPosition);
                String nickname = "";
                // A message without a nickname attribute gives the hint "@ ".
                try {
                    nickname = atMsg.getStringAttribute("nickname");
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
                String hint = "@" + nickname + " ";
                // The mention is set as a hint, not as text; the send button puts it in front of
                // the message.
                mEditTextContent.setHint(hint);
                if (showTextMsgDialog != null && showTextMsgDialog.isShowing())
                    showTextMsgDialog.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * 跳转到第一条未读消息
     *
     * @param v
     */
    @OnClick(R.id.ll_more_msg_show)
    public void showNewCountMsg(View v) {
        // Jumps to the first unread row: 30 rows with 12 unread selects row 18, and fewer rows
        // than the unread count selects row 0.
        if (adapter.getCount() >= unReadNewMsgCount)
            chatList.setSelection(adapter.getCount() - unReadNewMsgCount);
        else
            chatList.setSelection(0);
        ll_more_msg_show.setVisibility(View.INVISIBLE);


    }

    /**
     * 切换到语音输入
     *
     * @param view
     */
    @OnClick(R.id.btn_set_mode_voice)
    public void SetModeVoiceClick(View view) {
        // Voice mode hides the text box and the panels, shows the talk button and the more button,
        // and keeps the function grid visible.
        hideKeyboard();
        edittext_layout.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        buttonSetModeKeyboard.setVisibility(View.VISIBLE);
        buttonSetModeVoice.setVisibility(View.GONE);
        buttonSend.setVisibility(View.GONE);
        btnMore.setVisibility(View.VISIBLE);
        tv_speak_content.setVisibility(View.VISIBLE);
        btnContainer.setVisibility(View.VISIBLE);
        emojiIconContainer.setVisibility(View.GONE);
    }

    /**
     * 切换到键盘输入
     *
     * @param view
     */
    @OnClick(R.id.btn_set_mode_keyboard)
    public void SetModeKeyBoardClick(View view) {
        // Text mode restores the box and shows send or more according to whether the box already
        // holds text.
        edittext_layout.setVisibility(View.VISIBLE);
        more.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        buttonSetModeVoice.setVisibility(View.VISIBLE);
        buttonSetModeKeyboard.setVisibility(View.GONE);
        mEditTextContent.requestFocus();
        tv_speak_content.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mEditTextContent.getText())) {
            btnMore.setVisibility(View.VISIBLE);
            buttonSend.setVisibility(View.GONE);
        } else {
            btnMore.setVisibility(View.GONE);
            buttonSend.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 清空当前聊天记录
     *
     * @param view
     */
    @OnClick(R.id.ll_conainer_remove)
    public void ContainerRemoveClick(View view) {
        // The confirm screen returns under REQUEST_CODE_EMPTY_HISTORY, and only an OK result
        // clears the history.
        startActivityForResult(new Intent(this, AlertDialog.class).putExtra("titleIsCancel", true).putExtra("msg", "是否清空所有聊天记录").putExtra("cancel", true),
                REQUEST_CODE_EMPTY_HISTORY);
    }

    /**
     * 显示或隐藏更多功能面板
     *
     * @param view
     */
    @OnClick(R.id.btn_more)
    public void MoreClick(View view) {
        // Three states: a hidden container opens with the function grid, an open emoji panel
        // switches to the grid, and an open grid closes the container.
        if (more.getVisibility() == View.GONE) {
            Log.d("Meassage", "more gone");
            hideKeyboard();
            more.setVisibility(View.VISIBLE);
            btnContainer.setVisibility(View.VISIBLE);
            emojiIconContainer.setVisibility(View.GONE);
        } else {
            if (emojiIconContainer.getVisibility() == View.VISIBLE) {
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }
        }

    }


    /**
     * 点击返回键
     *
     * @param view
     */
    @OnClick(R.id.back)
    public void BackClick(View view) {
        // Stops voice playback and finishes directly, without the onBackPressed check that starts
        // MainActivity.
        stopPlaying();
        finish();
    }

    /**
     * 滑动到底部
     *
     * @param view
     */
    @OnClick(R.id.btn_send_message)
    public void SendMessageClick(View view) {
        // Scrolls to the end and closes the more container if it is open.
        chatList.setSelection(chatList.getBottom());
        if (more.getVisibility() == View.VISIBLE) {
            more.setVisibility(View.GONE);
        }
    }

    /**
     * 添加关注
     */
    @OnClick(R.id.iv_add_follow)
    public void addFollowClick(View view) {
        // A progress dialog shows while the follow request runs. mUserInfo is non-null here
        // because the follow button's container appears only when a profile was found.
        mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
        mDialog.setTitleText(String.format(getString(R.string.follow_replace), "中..."));
        mDialog.show();
        FollowerManager.instance.follow(Tools.safeParseInt(toChatUsername), new FollowerManager.FollowCallBack() {
            @Override
            public void followSuccess() {
                // Success records the follow locally and hides the prompt; failure resets isFollow
                // to 0 and leaves the prompt visible.
                mUserInfo.isFollow = 1;
                mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                mDialog.setTitleText(String.format(getString(R.string.follow_replace), getString(R.string.success)));
                mDialog.dismissDelay(1000);
                mRlFollowContainer.setVisibility(View.GONE);
            }

            @Override
            public void followFailed() {
                mUserInfo.isFollow = 0;
                mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                mDialog.setTitleText(String.format(getString(R.string.follow_replace), getString(R.string.fail)));
                mDialog.dismissDelay(1000);
            }
        });
    }


    /**
     * Adapter for one page of the more panel. It puts each item's label and its icon above the
     * label into tv_more_function and attaches the click dispatch.
     */
    class MoreAdapter extends ArrayAdapter<ResAndText> {

        public MoreAdapter(Context context, int resource, int textViewResourceId, List<ResAndText> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView moreTextView = (TextView) view.findViewById(R.id.tv_more_function);
            ResAndText resAndText = getItem(position);
            moreTextView.setText(resAndText.text);
            Drawable topDrawable = getResources().getDrawable(resAndText.res);
            // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set
            // to the drawable's minimum size first.
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            moreTextView.setCompoundDrawables(null, topDrawable, null, null);
            // Click dispatch on the item itself, starting with the blacklist check. The order
            // screen opens for a result with from_type 65301, topic fetches the topic list, and
            // gift passes the gift list URL.
            moreTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mUserInfo != null && mUserInfo.isBeBlack == 1) {
                        T.showShort(ChatActivity.this, "你被拉黑了");
                        return;
                    }
                    ResAndText resAndText = getItem(position);
                    if (resAndText.text.equals(getString(R.string.chat_picture))) {
                        selectPicFromLocal();
                    } else if (resAndText.text.equals(getString(R.string.take_photo))) {
                        selectPicFromCamera();
                    } else if (resAndText.text.equals(getString(R.string.location))) {
                        startActivityForResult(new Intent(ChatActivity.this, FixedPointAcitivity.class), REQUEST_CODE_MAP);
                    } else if (resAndText.text.equals(getString(R.string.order))) {
                        Intent intent = new Intent(ChatActivity.this, MyOrderActivity.class);
                        intent.putExtra("userId", UserInfoManager.instance.getMyUserInfo().uid);
                        intent.putExtra("from_type", 65301);
                        startActivityForResult(intent, RESULT_CODE_SHARE_ORDER);
                    } else if (resAndText.text.equals(getString(R.string.lucky_money))) {
                        if (isGroup) {
                            Intent intent = new Intent(ChatActivity.this, YouwoMallHtmlActivity.class);
                            intent.putExtra("url", PhpParamsManager.instance.getGroupLuckMoneyUrl());
                            startActivityForResult(intent, REQUEST_CODE_SEND_LUCKY_MONEY);
                        } else {
                            Intent intent = new Intent(ChatActivity.this, YouwoMallHtmlActivity.class);
                            intent.putExtra("url", PhpParamsManager.instance.getPersonLuckMoneyUrl());
                            startActivityForResult(intent, REQUEST_CODE_SEND_LUCKY_MONEY);
                        }
                    } else if (resAndText.text.equals(getString(R.string.collection))) {
                        Intent intent = new Intent(ChatActivity.this, MyCollectionActivity.class);
                        intent.putExtra("from_type", 65302);
                        startActivityForResult(intent, RESULT_CODE_SHARE_COLLECTION);
                    } else if (resAndText.text.equals(getString(R.string.visiting_card))) {
                        Intent intent = new Intent(ChatActivity.this, ShareActivity.class);
                        intent.putExtra("from_type", 65296);
                        startActivityForResult(intent, RESULT_CODE_SEND_CARD);
                    } else if (resAndText.text.equals(getString(R.string.topic))) {
                        // Code 1 shows the list of topics, code 0 shows the coming-soon toast, and
                        // any other code does nothing.
                        ProtocolGetChatTopic.Send(new PhpHttpBuild.PHPCallBack() {
                            @Override
                            public <T> void onSuccess(T classvalue) {
                                final ChatTopics chatTopics = (ChatTopics) classvalue;
                                if (chatTopics.code == 1) {
                                    //显示话题列表
                                    ActionSheetDialog actionSheetDialog = new ActionSheetDialog(ChatActivity.this);
                                    actionSheetDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
                                    // Each topic adds a sheet item that opens its second-level
                                    // list through actionNameClick.
                                    for (final ChatTopic chatTopic : chatTopics.chatTopic) {
                                        actionSheetDialog.addSheetItem(chatTopic.topic, ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which, String clickItemText) {
                                                actionNameClick(chatTopic.topic, chatTopic.list);

                                            }

                                        });
                                    }
                                    actionSheetDialog.show();

                                } else if (chatTopics.code == 0) {
                                    com.zennetra.youwo.utils.T.showShort(ChatActivity.this, R.string.function_not_developed_please_wait);
                                }
                            }

                            @Override
                            public void onFailure(int errocode, String msg) {
                                T.showShort(ChatActivity.this, R.string.function_not_developed_please_wait);
                            }
                        });
                    } else if (resAndText.text.equals(getString(R.string.gift))) {
                        Intent intent = new Intent(ChatActivity.this, YouwoMallHtmlActivity.class);
                        intent.putExtra("url", PhpParamsManager.instance.getGiftListUrl());
                        startActivityForResult(intent, REQUEST_CODE_SEND_GIFT);
                    } else if (resAndText.text.equals(getString(R.string.chat_video_call))) {
                        if (!EMChatManager.getInstance().isConnected()) {
                            T.showShort(ChatActivity.this, "尚未连接至服务器，请稍后重试");
                        } else {
                            if (mItemDialog == null) {
                                List<String> data = new ArrayList<String>();
                                data.add(getString(R.string.chat_voice_call));
                                data.add(getString(R.string.chat_video_call));
                                mItemDialog = new ShowItemDialog(ChatActivity.this, data, new MyOperationItemClickListener());
                            }
                            mItemDialog.show();
                        }
                    }

                }
            });
            return view;
        }
    }

    /**
     * 选择话题后，显示该话题下的内容，点击后发送
     *
     * @param topic
     * @param list
     */
    private void actionNameClick(String topic, String[] list) {
        // Shows the topic's entries under its title; picking one sends that text at once as a
        // topic message.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(ChatActivity.this);
        actionSheetDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true).setTitle(topic);
        for (final String secondTopic : list) {
            actionSheetDialog.addSheetItem(secondTopic, ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which, String clickItemText) {
                    sendText(clickItemText, true);
                }
            });
        }
        actionSheetDialog.show();
    }

    /**
     * Stores the row position from the tag for the quick-action handler and the forward result.
     * Text, order, picture and voice rows open quick-action menus, and an avatar starts a mention.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() != null)
            onLongClickPosition = (Integer) v.getTag();
        int fromUid = -1;
        UserInfo userInfo = null;
        switch (v.getId()) {
            case R.id.tv_chatcontent:
                Tools.setQuickActionII(this, v, this);
                break;
            //分享订单长按
            case R.id.ll_ordercontent:
                Tools.setQuickActionII(this, v, this);
                break;
            case R.id.iv_sendPicture:
                Tools.setQuickActionII(this, v, this);
                break;
            case R.id.iv_voice:
                Tools.setQuickActionIII(this, v, this);
                break;
            case R.id.iv_userhead:
                // The avatar keeps the sender uid as text under the headTag key. A known user
                // replaces the input with "@nickname "; an unknown uid changes nothing.
                fromUid = Tools.safeParseInt((String) v.getTag(R.string.headTag));
                userInfo = UserInfoManager.instance.getUserInfoById(fromUid, false);
                if (userInfo != null) {
                    mEditTextContent.setText("");
                    mEditTextContent.append("@" + userInfo.nickname + " ");
                }
                break;
            default:
                break;
        }
        // Returning true consumes the long press so no click fires after it.
        return true;
    }


    private void hideKeyboard() {
        // The input manager is asked to hide the keyboard only when something has focus, and the
        // cursor is hidden with it.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                mEditTextContent.setCursorVisible(false);
            }
        }

    }


    private int onLongClickPosition;
    private SweetAlertDialog mDialog;

    @Override
    public void onUserInfoUpdate(int uid) {
        // The length check makes the text match exactly: toChatUsername "0123" parses to 123, but
        // the lengths are 4 and 3, so an update for uid 123 does not apply. Group ids fail the
        // same way.
        if (toChatUsername.length() == (uid + "").length() && uid == Tools.safeParseInt(toChatUsername)) {
            mUserInfo = UserInfoManager.instance.getUserInfoById(uid, false);
            if (mUserInfo != null && !isGroup) tv_name.setText(mUserInfo.nickname);
            if (mUserInfo != null && mUserInfo.isFollow == 0 && mUserInfo.isFans == 1) {
                mRlFollowContainer.setVisibility(View.VISIBLE);
            }
        }
        // Rows show names and avatars, so the list redraws for any updated user, not just the
        // peer.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // If no main screen exists, one is started after leaving the chat.
        if (MainActivity.intance == null) {

            //主界面不存在时打开主界面
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void refresh(String groupId) {
        // Reloads the group and its name when the current group changes; every other group id only
        // redraws the list.
        if (groupId.equals(toChatUsername)) {
            mGroupInfo = GroupInfoManager.instance.getGroupInfoById(toChatUsername);
            tv_name.setText(mGroupInfo.groupName);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void add(String groupId) {
    }

    @Override
    public void delete(String groupId) {
    }


    /**
     * Reacts to SDK group events for the group on screen, working on the UI thread because the
     * callbacks come from the SDK.
     */
    class GroupListener extends GroupRemoveListener {

        @Override
        public void onUserRemoved(final String groupId, String groupName) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Does nothing for the group's creator. For others, the config flag keyed as
                    // group id plus "isRemove" chooses a left-group or removed-by-owner toast; the
                    // flag is then reset and the screen closes.
                    if (toChatUsername.equals(groupId) && (mGroupInfo == null || mGroupInfo.createId != UserInfoManager.instance.getMyUserInfo().uid)) {
                        if (MyApplication.instance.getCurrentConfig().getBoolean(groupId + "isRemove", false))
                            T.showLong(ChatActivity.this, "退出群组成功");
                        else
                            T.showLong(ChatActivity.this, "你被群主移除了");
                        MyApplication.instance.getCurrentConfig().setBoolean(groupId + "isRemove", false);
                        finish();
                    }
                }
            });

        }

        @Override
        public void onGroupDestroy(final String groupId, final String groupName) {
            // 群组解散正好在群聊界面，提示群组被解散，并finish此界面
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The creator gets a toast and stays on the screen. Other members get a
                    // dissolved toast and the screen closes; with no cached group info it closes
                    // without a toast.
                    if (toChatUsername.equals(groupId)) {
                        if (mGroupInfo != null) {
                            if (mGroupInfo.createId == UserInfoManager.instance.getMyUserInfo().uid) {
                                T.showLong(ChatActivity.this, "您已解散群聊");
                                return;
                            }
                            T.showLong(ChatActivity.this, groupName + "群组已经被群主解散");
                        }
                        finish();

                    }

                }
            });
        }

    }

    /**
     * Dispatches the call dialog by label: voice or video call to the peer with isComingCall
     * false, or video recording for a result.
     */
    class MyOperationItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mItemDialog.dismiss();
            // The dialog list holds plain strings, so the item is compared with string resources.
            String opItem = (String) parent.getAdapter().getItem(position);
            if (opItem.equals(getString(R.string.chat_voice_call))) {
                startActivity(new Intent(ChatActivity.this, VoiceCallActivity.class).putExtra("username", toChatUsername)
                        .putExtra("isComingCall", false));
            } else if (opItem.equals(getString(R.string.chat_video_call))) {
                startActivity(new Intent(ChatActivity.this, VideoCallActivity.class).putExtra("username", toChatUsername)
                        .putExtra("isComingCall", false));
            } else if (opItem.equals(getString(R.string.recording_video))) {
                Intent intent = new Intent();
                intent.setClass(ChatActivity.this, RecorderVideoActivity.class);
                startActivityForResult(intent, REQUEST_CODE_VIDEO_RECORDING);
            }
        }

    }


    /**
     * Shared callback for forwarded messages. It turns the progress dialog into success or failure
     * and nulls it afterwards, so later callbacks for the same send leave it untouched.
     */
    private EMCallBack forwordEMCallBack = new EMCallBack() {
        @Override
        public void onSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (forwordSweetAlertDialog != null) {
                        forwordSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        forwordSweetAlertDialog.setTitleText("转发成功").setConfirmText("确定");
                        forwordSweetAlertDialog.dismissDelay(1500);
                        forwordSweetAlertDialog = null;
                    }
                }
            });

        }

        @Override
        public void onProgress(int progress, String status) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (forwordSweetAlertDialog != null)
                        forwordSweetAlertDialog.setTitleText("转发中。");
                }
            });

        }

        @Override
        public void onError(int code, String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (forwordSweetAlertDialog != null) {
                        forwordSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        forwordSweetAlertDialog.setTitleText("转发失败").setConfirmText("确定");
                        forwordSweetAlertDialog.dismissDelay(1500);
                        forwordSweetAlertDialog = null;
                    }
                }
            });

        }
    };
}
