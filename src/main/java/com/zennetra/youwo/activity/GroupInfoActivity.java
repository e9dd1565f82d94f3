/*
 * Shows the details of either a group or a chat room: a header image, a grid of member tiles, a
 * list of labelled info rows and one action button whose current text decides what a tap does. A
 * "groupId" extra selects group mode; when it is empty, the "roomId" extra is used and room mode
 * is set. In group mode the screen is filled by refresh(), which GroupInfoManager calls back with
 * this id. In room mode a fetched RoomInfo is turned into a GroupInfo inside its own callback.
 * Scrolling fades the toolbar and status bar color through over() and setToolbarColor(), and the
 * listeners registered in onCreate are removed in onDestroy.
 */
package com.zennetra.youwo.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.easemob.chat.EMChatManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.dialog.ActionSheetDialog;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.MessageRefreshManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolModifyGroup;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.RoomInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.PictureUtil;
import com.zennetra.youwo.utils.SizeUtils;
import com.zennetra.youwo.utils.SystemStatusManager;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.views.MyApplyGridView;
import com.zennetra.youwo.views.MyListView;
import com.zennetra.youwo.views.OverMoreScrollView;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.group_info_layout)
public class GroupInfoActivity extends TAActivity implements OverMoreScrollView.OverListener, GroupInfoManager.GroupListener, UserInfoManager.UpdataUserInfoCallBack {

    @ViewInject(R.id.in_1)
    private Toolbar mToolbar;

    @ViewInject(R.id.iv_top_right_1)
    private ImageView mRightImageView;

    @ViewInject(R.id.rl_root)
    private View mRootView;

    @ViewInject(R.id.iv_header)
    private SimpleDraweeView mHeaderImageView;

    @ViewInject(R.id.iv_header_bg)
    private SimpleDraweeView mHeaderBgImageView;

    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;

    @ViewInject(R.id.over_scrollview)
    private OverMoreScrollView mOverScrollview;

    @ViewInject(R.id.lv_items)
    private MyListView myListView;

    /**
     * A new instance is built each time the member tiles change, in refresh() and in the room
     * callback; onUserInfoUpdate and the tile click listener read whichever instance is current.
     */
    private MemberAdapter memberAdapter;

    /**
     * Created once in onCreate over the labels of the group or room string array; later data
     * changes only call notifyDataSetChanged on it.
     */
    private ItemAdapter itemAdapter;

    @ViewInject(R.id.tv_current_member)
    private TextView mCurrentMemberTextView;

    @ViewInject(R.id.gridView)
    private MyApplyGridView mMemberGridView;

    /**
     * Its text is both the visible label and the switch key in operationGroupClick, so it must be
     * set from the same string resources that method compares against.
     */
    @ViewInject(R.id.tv_group_operation)
    private TextView mGroupOperationTextView;

    //顶部高度
    private int topHeight = 0;
    //顶部色值单位
    private float topUnit = 0;
    //设置状态栏颜色
    private SystemStatusManager tintManager;
    /**
     * Holds the group id, or the room id in room mode; it does not change afterwards and filters
     * the refresh() and delete() callbacks.
     */
    private String mGroupId;
    /**
     * Null until data arrives; in room mode it is a fresh GroupInfo filled from RoomInfo fields
     * rather than one held by GroupInfoManager.
     */
    private GroupInfo mGroupInfo;
    /**
     * Last cropped header image, kept so it can be compressed and uploaded after REQUEST_CROP.
     */
    private Bitmap bitmapHead;

    @ViewInject(R.id.tv_distance)
    private TextView mDistanceTextView;

    /**
     * 来自于聊天室聊天
     */
    private boolean mIsRoomChat = false;

    /**
     * Request codes for the name and description editors; onActivityResult tells the two results
     * apart by these values.
     */
    private final int REQUEST_GROUP_NAME = 0x9999;
    private final int REQUEST_GROUP_DESC = 0x9998;
    /**
     * Request code passed with the report screen.
     */
    private final int COMPLAINT = 0x1200;
    private static final int RESULT_CODE_SEND_CARD = 0x08;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every view field is used right after this call, so nothing that touches views may move
        // above it.
        super.onCreate(savedInstanceState);
        // Registers the injected toolbar as the action bar; its height is replaced further down
        // once topHeight is known.
        setSupportActionBar(mToolbar);
        // An empty or missing "groupId" means the screen was opened for a chat room, whose id
        // comes in "roomId"; the distance row is hidden because showHeadInfo never fills it in
        // room mode.
        mGroupId = getIntent().getStringExtra("groupId");
        if (TextUtils.isEmpty(mGroupId)) {
            mGroupId = getIntent().getStringExtra("roomId");
            mIsRoomChat = true;
            mDistanceTextView.setVisibility(View.INVISIBLE);
        }
        if (!mIsRoomChat) {
            // Group mode reads whatever GroupInfoManager returns at this moment, which may be
            // null; the visible fields are filled later in refresh().
            mGroupInfo = GroupInfoManager.instance.getGroupInfoById(mGroupId, true);
        } else {
            // Room mode has no more-menu, so the top right icon is hidden here and again after the
            // icon image is set below.
            mRightImageView.setVisibility(View.INVISIBLE);

            // The room is fetched asynchronously, and its callback fills the header, member tiles,
            // count and button itself, since this path does not go through refresh().
            GroupInfoManager.instance.getRoomInfoById(mGroupId, new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess(T classvalue) {
                    RoomInfo info = (RoomInfo) classvalue;
                    mGroupInfo = new GroupInfo();
                    mGroupInfo.member = info.member;
                    // With no member array the count falls back to 1 and the tile list stays
                    // empty; otherwise the count is the array length.
                    if (info.member != null) {
                        mGroupInfo.num = info.member.length;
                    } else {
                        mGroupInfo.num = 1;
                    }
                    mGroupInfo.desc = info.roomDesc;
                    mGroupInfo.groupId = info.roomId;
                    mGroupInfo.groupName = info.roomTitle;
                    // itemAdapter is assigned further down in onCreate, so this relies on the
                    // callback arriving after that assignment.
                    itemAdapter.notifyDataSetChanged();

                    showHeadInfo();
                    int[] member = mGroupInfo.member;
                    List<String> items = new ArrayList<String>();
                    List<Integer> memIds = new ArrayList<Integer>();
                    if (member != null) {
                        // The first tile is always the creator id, followed by members.
                        items.add(0, "" + mGroupInfo.createId);

                        for (int i : member) {
                            // && binds tighter than ||, so the loop stops once the list holds 7
                            // entries for a non-creator or 6 for the creator, which leaves room
                            // for the "add" tile. With 10 members the creator sees the creator
                            // tile, 5 members and "add"; anyone else sees the creator tile and 6
                            // members.
                            if (items.size() == 7 && mGroupInfo.createId != UserInfoManager.instance.getMyUserInfo().uid || items.size() == 6 && mGroupInfo.createId == UserInfoManager.instance.getMyUserInfo().uid)
                                break;
                            items.add("" + i);
                        }
                        if (mGroupInfo.createId == UserInfoManager.instance.getMyUserInfo().uid) {
                            items.add("add");
                        }

                        // memIds collects every member, without the tile cap.
                        for (int i : member) {
                            memIds.add(i);
                        }
                    }
                    // Uses the room-specific count text with the member count computed above.
                    mCurrentMemberTextView.setText(String.format(getString(R.string.current_member_in_room), mGroupInfo.num));
                    memberAdapter = new MemberAdapter(GroupInfoActivity.this, R.layout.group_member_item_layout, R.id.tv_name, items);
                    mMemberGridView.setAdapter(memberAdapter);

                    // This label makes operationGroupClick leave the chat room.
                    mGroupOperationTextView.setText(R.string.exit_chat_room);
                }

                @Override
                public void onFailure(int errocode, String msg) {
                    com.zennetra.youwo.utils.T.showShort(GroupInfoActivity.this, msg);
                }
            });
        }
        // Starts transparent; setToolbarColor later paints it with an alpha that grows as the view
        // scrolls.
        mRootView.setBackgroundResource(R.color.transparent);
        mRightImageView.setImageResource(R.drawable.youwo_chat_more_icon_pop);
        // Repeats the room check because this line runs in both modes right after the icon image
        // is set.
        mRightImageView.setVisibility(mIsRoomChat ? View.INVISIBLE : View.VISIBLE);
        // From here on, over() receives the scroll positions.
        mOverScrollview.setOverListener(this);
        // Must run before topUnit is computed, because it sets topHeight; with topHeight still 0,
        // topUnit would be 0, and setToolbarColor divides by it.
        setTranslucentStatus();

        // Pixels of scroll per alpha step. With topHeight 216 px, topUnit is about 0.847, so 108
        // px maps to alpha 127.
        topUnit = (float) topHeight / 255f;
        // The toolbar takes the full top height, which on KitKat and later includes the status bar
        // area the window now draws under.
        RelativeLayout.LayoutParams params_toolBar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topHeight);
        mToolbar.setLayoutParams(params_toolBar);

        // The row labels come from different arrays for groups and rooms; ItemAdapter and the
        // click listener identify rows by comparing these labels with string resources.
        String[] temps;
        if (!mIsRoomChat) {
            temps = getResources().getStringArray(R.array.group_items);
        } else {
            temps = getResources().getStringArray(R.array.room_items);
        }
        List<String> items = new ArrayList<String>();
        for (String str : temps) {
            items.add(str);
        }
        itemAdapter = new ItemAdapter(this, R.layout.group_item_layout_1, R.id.tv_normal_item, items);
        myListView.setAdapter(itemAdapter);
        // Only the creator can edit, and only the name and description rows react; the edited text
        // returns to onActivityResult under REQUEST_GROUP_NAME or REQUEST_GROUP_DESC. Taps on
        // other rows, or by other users, do nothing.
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mGroupInfo != null && mGroupInfo.createId == UserInfoManager.instance.getMyUserInfo().uid) {
                    Intent intent = new Intent(GroupInfoActivity.this, InputInfoActivity.class);
                    if (itemAdapter.getItem(position).equals(getString(R.string.group_name_dot))) {
                        intent.putExtra("content", mGroupInfo.groupName);
                        intent.putExtra("fromType", InputInfoActivity.FromType.GROUP_NAME.ordinal());
                        startActivityForResult(intent, REQUEST_GROUP_NAME);
                    } else if (itemAdapter.getItem(position).equals(getString(R.string.group_desc_dot))) {
                        intent.putExtra("content", mGroupInfo.desc);
                        intent.putExtra("fromType", InputInfoActivity.FromType.GROUP_DESC.ordinal());
                        startActivityForResult(intent, REQUEST_GROUP_DESC);
                    }
                }
            }
        });
        // refresh(), delete() and onUserInfoUpdate() arrive through these registrations, which
        // onDestroy undoes.
        GroupInfoManager.instance.addGroupListener(this);
        UserInfoManager.instance.addUpdateCallBack(this);
    }

    @OnClick(R.id.rl_top_back_1)
    public void backClick(View view) {
        onBackPressed();
    }

    @OnClick(R.id.iv_top_right_1)
    public void moreRightClick(View view) {
        // Each menu item passes its own title to actionNameClick, which picks the action by
        // comparing that title text.
        ActionSheetDialog dialog = new ActionSheetDialog(GroupInfoActivity.this, null, null).builder().setCancelable(true).setCanceledOnTouchOutside(true);
        dialog.addSheetItem("分享", ActionSheetDialog.SheetItemColor.Black,
                new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which, String thisName) {
                        actionNameClick(thisName);
                    }
                }).addSheetItem("举报", ActionSheetDialog.SheetItemColor.Black,
                new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which, String thisName) {
                        actionNameClick(thisName);
                    }
                });

        // mPersonType is set only in refresh(). A value of 1 shows share and report, 2 (creator)
        // adds settings and delete, and 3 (member) adds settings and exit. While it is still -1,
        // no branch calls show(), so the tap does nothing.
        if (mPersonType == 1) {
            dialog.show();
        } else if (mPersonType == 2) {// 群主添加设置
            dialog.addSheetItem("设置", ActionSheetDialog.SheetItemColor.Black,
                    new ActionSheetDialog.OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which, String thisName) {
                            actionNameClick(thisName);
                        }
                    }).addSheetItem(getString(R.string.delete_group), ActionSheetDialog.SheetItemColor.Black,
                    new ActionSheetDialog.OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which, String thisName) {
                            actionNameClick(thisName);
                        }
                    }).show();
        } else if (mPersonType == 3) {// 已加入的人
            dialog.addSheetItem("设置", ActionSheetDialog.SheetItemColor.Black,
                    new ActionSheetDialog.OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which, String thisName) {
                            actionNameClick(thisName);
                        }
                    }).addSheetItem(getString(R.string.exit_group), ActionSheetDialog.SheetItemColor.Black,
                    new ActionSheetDialog.OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which, String thisName) {
                            actionNameClick(thisName);
                        }
                    }).show();
        }
    }

    /**
     * Dispatches on the sheet item title, so the compared strings must match the literals and
     * string resources added in moreRightClick. When a server request fails, the server message is
     * shown as a short toast.
     */
    private void actionNameClick(final String name) {
        if (name.equals(getString(R.string.delete_group))) {
            // On success, deleteOrExitGroupSuc is told about the group and the stored group count
            // drops by one (for example 3 becomes 2) and is pushed to refreshSize. Any open
            // ChatActivity is finished and the message list is refreshed before this screen
            // closes.
            GroupInfoManager.instance.deleteGroup(mGroupId, new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess(T classvalue) {
                    GroupInfoManager.instance.deleteOrExitGroupSuc(mGroupInfo);
                    // The count defaults to 0 when unset, so a missing value becomes -1 here.
                    MyApplication.instance.getCurrentConfig().setInt(R.string.groupNum, MyApplication.instance.getCurrentConfig().getInt(R.string.groupNum, 0) - 1);
                    GroupInfoManager.instance.refreshSize(MyApplication.instance.getCurrentConfig().getInt(R.string.groupNum, 0));
                    if (ChatActivity.activityInstance != null) {
                        ChatActivity.activityInstance.finish();
                    }
                    MessageRefreshManager.instance.refreshMessageList();
                    onBackPressed();
                }

                @Override
                public void onFailure(int errocode, String msg) {
                    com.zennetra.youwo.utils.T.showShort(GroupInfoActivity.this, msg);
                }
            });
        } else if (name.equals("分享")) {
            // Opens ShareActivity with this id and the group flag set.
            Intent intent = new Intent(GroupInfoActivity.this, ShareActivity.class);
            intent.putExtra("from_type", 65299);
            intent.putExtra("is_group", true);
            intent.putExtra("share_id", mGroupId);
            startActivity(intent);
        } else if (name.equals("设置")) {
            // Reads mGroupInfo, which refresh() had loaded before it set the mPersonType that
            // shows this item.
            Intent intent = new Intent(GroupInfoActivity.this, GroupSettingActivity.class);
            intent.putExtra("groupId", mGroupInfo.groupId);
            startActivity(intent);
        } else if (name.equals("举报")) {
            // The report names the creator id, uses the group id as the order id and sets type 4;
            // it is started under COMPLAINT.
            Intent intent = new Intent(GroupInfoActivity.this, ReportPersonActivity.class);
            intent.putExtra("uid", mGroupInfo.createId);
            intent.putExtra("orderId", mGroupInfo.groupId);
            intent.putExtra("type", 4);
            startActivityForResult(intent, COMPLAINT);
        } else if (name.equals(getString(R.string.exit_group))) {
            // Exit sends a one-element array holding only the current user's uid.
            int[] uid = new int[]{UserInfoManager.instance.getMyUserInfo().uid};
            GroupInfoManager.instance.exitGroup(mGroupId, uid, new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess(T classvalue) {
                    GroupInfoManager.instance.deleteOrExitGroupSuc(mGroupInfo);
                    if (ChatActivity.activityInstance != null) {
                        ChatActivity.activityInstance.finish();
                    }
                    MessageRefreshManager.instance.refreshMessageList();
                    onBackPressed();
                }

                @Override
                public void onFailure(int errocode, String msg) {
                    com.zennetra.youwo.utils.T.showShort(GroupInfoActivity.this, msg);
                }
            });
        }
    }

    /**
     * Does nothing until mGroupInfo is set; it is called from the room callback, from refresh()
     * and after a header upload succeeds.
     */
    private void showHeadInfo() {
        if (mGroupInfo != null) {
            if (!mIsRoomChat) {
                mCurrentMemberTextView.setText(String.format(getString(R.string.current_member_in_group), mGroupInfo.num));
                GISInfo gisInfo = new GISInfo();
                GISInfo bdGis = BDUtil.getLocationFromOld();
                double[] location = mGroupInfo.location;
                // location holds longitude at index 0 and latitude at index 1. If either the group
                // location or the position from BDUtil is missing, the distance row is hidden
                // rather than cleared.
                if (location != null && bdGis != null) {
                    gisInfo.latitude = location[1];
                    gisInfo.longitude = location[0];
                    mDistanceTextView.setText(Tools.getDitancesText(gisInfo, bdGis));
                } else {
                    mDistanceTextView.setVisibility(View.INVISIBLE);
                }
                // The URL is built from the creator id and the icon value, so a new icon value set
                // after an upload yields a new URL; both header views load the same image.
                String url = UpLoadingUtils.getSmallPicUrlFromType(mGroupInfo.createId, mGroupInfo.icon, UpLoadingUtils.GROUP_HEAD);
                Tools.setImageLoader(url, mHeaderImageView);
                Tools.setImageLoader(url, mHeaderBgImageView);
            } else {
                // Room images depend only on the room id; the background uses the same URL passed
                // through addBlur.
                String url = UpLoadingUtils.getSquareUrl(mGroupId);
                String blueUrl = UpLoadingUtils.getSquareUrl(mGroupId);
                blueUrl = UpLoadingUtils.addBlur(blueUrl);
                Tools.setImageLoader(url, mHeaderImageView);
                Tools.setImageLoader(blueUrl, mHeaderBgImageView);
            }
        }
    }

    @OnClick(R.id.rl_head)
    public void headViewClick(View view) {

        // Ignores taps until data is loaded, which also keeps the crop result path from reading a
        // null mGroupInfo.
        if (mGroupInfo == null) return;
        // The creator picks a new picture, and onActivityResult carries the camera, album and crop
        // results on to the upload. Non-creators get a read-only preview of the current icon in
        // group mode and nothing in room mode.
        if (mGroupInfo.createId == UserInfoManager.instance.getMyUserInfo().uid) {
            PictureUtil.uploadPic("您希望如何设置你的头像？", this);
        } else {
            if (!mIsRoomChat) {
                Intent intent = new Intent(this, PhotoPreviewActivity.class);
                ArrayList<String> headpic = new ArrayList<String>();
                headpic.add("" + mGroupInfo.icon);
                intent.putExtra("picIDS", headpic);
                intent.putExtra("position", 0);
                intent.putExtra("ifShowDele", false);
                intent.putExtra("uid", mGroupInfo.createId);
                intent.putExtra("type", UpLoadingUtils.GROUP_HEAD);
                // The preview receives the group id as a long.
                intent.putExtra("groupId", Tools.safeParseLong(mGroupId));
                startActivity(intent);
            }
        }

    }

    /**
     * Holds the current dialog of the delete flow: first the confirmation, then the progress
     * dialog that replaces it and that the request callbacks dismiss.
     */
    private SweetAlertDialog mExitDialog = null;


    @OnClick(R.id.tv_group_operation)
    public void operationGroupClick(View view) {
        // The button text, set in refresh() or in the room callback, selects the action, so it is
        // compared against the same string resources.
        String textStr = mGroupOperationTextView.getText().toString();
        if (textStr.equals(getString(R.string.delete_group))) {
            //删除群
            mExitDialog = new SweetAlertDialog(GroupInfoActivity.this, SweetAlertDialog.WARNING_TYPE, null);
            mExitDialog.setTitleText("确定要解散群组吗?")
                    .setConfirmText("确定")
                    .setCancelText("取消")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            mExitDialog = new SweetAlertDialog(GroupInfoActivity.this, SweetAlertDialog.PROGRESS_TYPE, null);
                            mExitDialog.setTitleText("群组解散中...").show();

                            GroupInfoManager.instance.deleteGroup(mGroupId, new PhpHttpBuild.PHPCallBack() {
                                @Override
                                public <T> void onSuccess(T classvalue) {
                                    if (mExitDialog != null && mExitDialog.isShowing()) {
                                        mExitDialog.dismiss();
                                    }
                                    GroupInfoManager.instance.deleteOrExitGroupSuc(mGroupInfo);
                                    MessageRefreshManager.instance.refreshMessageList();
                                    if (ChatActivity.activityInstance != null) {
                                        ChatActivity.activityInstance.finish();
                                    }
                                    onBackPressed();
                                }

                                @Override
                                public void onFailure(int errocode, String msg) {
                                    com.zennetra.youwo.utils.T.showShort(GroupInfoActivity.this, msg);
                                    if (mExitDialog != null && mExitDialog.isShowing()) {
                                        mExitDialog.dismiss();
                                    }
                                }
                            });
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    }).show();

        } else if (textStr.equals(getString(R.string.apply_join))) {
            Intent intent = new Intent(GroupInfoActivity.this, ApplyJoinGroupActivity.class);
            intent.putExtra("groupId", mGroupId);
            startActivity(intent);
        } else if (textStr.equals(getString(R.string.exit_group))) {
            int[] uid = new int[]{UserInfoManager.instance.getMyUserInfo().uid};
            // The "<groupId>isRemove" flag is stored before the request and again on success, so a
            // failed request still leaves it set to true.
            MyApplication.instance.getCurrentConfig().setBoolean(mGroupId + "isRemove", true);
            GroupInfoManager.instance.exitGroup(mGroupId, uid, new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess(T classvalue) {
                    MyApplication.instance.getCurrentConfig().setBoolean(mGroupId + "isRemove", true);
                    GroupInfoManager.instance.deleteOrExitGroupSuc(mGroupInfo);
                    if (ChatActivity.activityInstance != null) {
                        ChatActivity.activityInstance.finish();
                    }
                    MessageRefreshManager.instance.refreshMessageList();
                    onBackPressed();
                }

                @Override
                public void onFailure(int errocode, String msg) {
                    com.zennetra.youwo.utils.T.showShort(GroupInfoActivity.this, msg);
                }
            });
        } else if (textStr.equals(getString(R.string.exit_chat_room))) {
            // Leaving a chat room is a local SDK call with no server callback; RESULT_OK is set
            // for the caller before this screen closes.
            EMChatManager.getInstance().leaveChatRoom(mGroupId);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // REQUEST_CAMERA and REQUEST_ALBUM each start a crop with 400; REQUEST_ALBUM passes
                // the Uri taken from data. REQUEST_CROP reads the cropped bitmap from the extras.
                case PictureUtil.REQUEST_CAMERA:
                    PictureUtil.crop(this, 400);
                    break;
                case PictureUtil.REQUEST_ALBUM:
                    Uri mImageCaptureUri = data.getData();
                    PictureUtil.crop(this, mImageCaptureUri, 400);
                    break;
                case PictureUtil.REQUEST_CROP:
                    // The crop result is read from the returned extras, and the current time in
                    // milliseconds becomes the new icon value, passed to both the upload and the
                    // group update.
                    bitmapHead = PictureUtil.getCropBitmap(data.getExtras());
                    final long icon = System.currentTimeMillis();
                    com.zennetra.youwo.utils.T.showShort(GroupInfoActivity.this, icon + "");
                    // Two steps run in order: the compressed image is uploaded under the creator
                    // id, and only on its success is ProtocolModifyGroup sent with the new icon.
                    // Only that reply updates mGroupInfo.icon, writes it to the local database and
                    // redraws the header. Failures in either step are silent.
                    UpLoadingUtils.uploadCallback(mGroupInfo.createId, PictureUtil.compressImage(bitmapHead, true), UpLoadingUtils.GROUP_HEAD, new UpLoadingUtils.SaveCallback() {

                        @Override
                        public void onProgress(long progress, long max) {
                        }

                        @Override
                        public void onSuccess() {
                            ProtocolModifyGroup.Send(mGroupId, null, null, icon, null, new PhpHttpBuild.PHPCallBack() {
                                @Override
                                public <T> void onSuccess(T classvalue) {
                                    com.zennetra.youwo.utils.T.showShort(GroupInfoActivity.this, "群图片修改成功");
                                    mGroupInfo.icon = icon;
                                    // A database error is swallowed; the header still redraws from
                                    // the in-memory value.
                                    try {
                                        GroupInfoManager.instance.getDB().saveOrUpdate(mGroupInfo);
                                    } catch (DbException e) {
                                    }
                                    showHeadInfo();
                                }

                                @Override
                                public void onFailure(int errocode, String msg) {

                                }
                            });
                        }

                        @Override
                        public void onFailure(String message) {

                        }
                    }, icon);
                    break;
                case REQUEST_GROUP_DESC:
                    // The editor returns its text as "editContent"; only the description slot is
                    // sent, and the other fields are null.
                    final String groupDesc = data.getStringExtra("editContent");
                    GroupInfoManager.instance.modifyGroupInfo(mGroupId, null, groupDesc, null, null, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            com.zennetra.youwo.utils.T.showShort(GroupInfoActivity.this, "群简介修改成功");
                            // The local copy changes only after the server accepts the change;
                            // modifyGroupInfoSuc then passes the updated object to
                            // GroupInfoManager, and the info list redraws.
                            mGroupInfo.desc = groupDesc;
                            GroupInfoManager.instance.modifyGroupInfoSuc(mGroupInfo);
                            itemAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {

                        }
                    });
                    break;
                case REQUEST_GROUP_NAME:
                    // Same flow as the description, with only the name slot sent.
                    final String groupName = data.getStringExtra("editContent");
                    GroupInfoManager.instance.modifyGroupInfo(mGroupId, groupName, null, null, null, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            com.zennetra.youwo.utils.T.showShort(GroupInfoActivity.this, "群名称修改成功");
                            mGroupInfo.groupName = groupName;
                            GroupInfoManager.instance.modifyGroupInfoSuc(mGroupInfo);
                            itemAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {

                        }
                    });
                    break;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setTranslucentStatus() {
        // Below KitKat the status bar is left alone, tintManager stays null and the top area is
        // only the 48dp toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // FLAG_TRANSLUCENT_STATUS lets content draw under the status bar; the tint starts
            // fully transparent, so only the header image shows there.
            winParams.flags |= bits;
            win.setAttributes(winParams);
            tintManager = new SystemStatusManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarAlpha(0f);
            // Adds the status bar height; if dip2px gives 144 px and the bar is 72 px, topHeight
            // is 216 px.
            topHeight = SizeUtils.dip2px(this, 48) + SizeUtils.getStatusHeight(this);
        } else {
            topHeight = SizeUtils.dip2px(this, 48);
        }
    }

    /**
     * Left empty; this screen colors its status bar through tintManager in setToolbarColor
     * instead.
     */
    @Override
    public void setStatusBarColor(int statusBarColor) {

    }

    private int allOverY = 0;

    /**
     * Turns scroll positions into a fade value for setToolbarColor. Position 0, position oldY and
     * positions from oldY up to allHeight - scanHeight give 0, and positions between 0 and oldY
     * give oldY - currentY. Positions within imageHeight past allHeight - scanHeight give an
     * offset value, and exactly the end gives Integer.MAX_VALUE for full opacity. Positions beyond
     * the end match no case and leave the color as it was.
     */
    @Override
    public void over(int scanHeight, int oldY, int allHeight, int currentY, int imageHeight) {
        if (currentY == 0) {
            setToolbarColor(0);
        } else if (currentY > 0 && currentY < oldY) {

            setToolbarColor(oldY - currentY);

        } else if (currentY == oldY) {
            setToolbarColor(0);
        } else if (currentY > oldY && currentY < allHeight - scanHeight) {
            setToolbarColor(0);
        } else if (currentY == allHeight - scanHeight) {
            setToolbarColor(0);
        } else if (currentY > allHeight - scanHeight && currentY < allHeight - scanHeight + imageHeight) {
            // If dip2px(280) is 840 and topHeight is 216, the offset is 624, so currentY 732 gives
            // 108, which setToolbarColor turns into alpha 127. Results below 0 are ignored there.
            setToolbarColor(currentY - (SizeUtils.dip2px(this, 280) - topHeight));
        } else if (currentY == allHeight - scanHeight + imageHeight) {
            setToolbarColor(Integer.MAX_VALUE);
        }
    }


    /**
     * Negative values are ignored. The value is divided by topUnit to scale pixels to an alpha
     * from 0 to 255, written as two hex digits and placed before "ff5353" to form #AARRGGBB; for
     * example 108 / 0.847 gives 127, "7f" and #7fff5353.
     */
    private void setToolbarColor(int buju) {
        if (buju >= 0) {
            buju = (int) ((float) buju / topUnit);
            String s = "";
            // Values below 16 are padded, so 10 becomes "0a". Anything above 255 is clamped to
            // "ff", including Integer.MAX_VALUE, whose division result casts back to
            // Integer.MAX_VALUE.
            if (buju >= 0 && buju < 16) {
                s = "0" + Integer.toHexString(buju);
            } else if (buju >= 16 && buju <= 255) {
                s = Integer.toHexString(buju);
            } else {
                s = Integer.toHexString(255);
            }
            int unitColor = Color.parseColor("#" + s + "ff5353");
            mRootView.setBackgroundColor(unitColor);
            // The status bar is made opaque and given the same color, so it fades together with
            // the header; below KitKat only the header changes.
            if (tintManager != null) {
                tintManager.setStatusBarAlpha(1);
                tintManager.setStatusBarTintColor(unitColor);
            }
        }
    }

    /**
     * -1 until refresh() runs, then 1 for an outsider, 2 for the creator and 3 for a member; it
     * selects the more-menu items and is passed on to GroupMemberListActivity.
     */
    private int mPersonType = -1;

    @Override
    public void refresh(String gId) {
        // Callbacks for other groups are ignored.
        if (gId.equals(mGroupId)) {
            Log.v("11-----<<<", mGroupId);
            // Reloads from GroupInfoManager; if that returns null, the views keep showing the
            // previous data.
            mGroupInfo = GroupInfoManager.instance.getGroupInfoById(mGroupId);
            if (mGroupInfo != null) {
                showHeadInfo();
                mTopTitleTextView.setText(mGroupInfo.groupName);
                int[] member = mGroupInfo.member;
                List<String> items = new ArrayList<String>();
                List<Integer> memIds = new ArrayList<Integer>();
                if (member != null) {
                    // Same tile rule as the room callback: the creator first, then members, up to
                    // 7 tiles for others or 6 plus "add" for the creator.
                    items.add(0, "" + mGroupInfo.createId);
                    for (int i : member) {
                        if (items.size() == 7 && mGroupInfo.createId != UserInfoManager.instance.getMyUserInfo().uid || items.size() == 6 && mGroupInfo.createId == UserInfoManager.instance.getMyUserInfo().uid)
                            break;
                        items.add("" + i);
                    }
                    if (mGroupInfo.createId == UserInfoManager.instance.getMyUserInfo().uid) {
                        items.add("add");
                    }

                    // memIds holds every member, so the membership test below is not limited by
                    // the tile cap.
                    for (int i : member) {
                        memIds.add(i);
                    }
                }
                memberAdapter = new MemberAdapter(GroupInfoActivity.this, R.layout.group_member_item_layout, R.id.tv_name, items);
                mMemberGridView.setAdapter(memberAdapter);
                itemAdapter.notifyDataSetChanged();

                // The button label and mPersonType are chosen together: the creator gets delete, a
                // member gets exit, and anyone else may apply to join. Room mode overrides only
                // the label.
                if (mGroupInfo.createId == UserInfoManager.instance.getMyUserInfo().uid) {
                    mGroupOperationTextView.setText(R.string.delete_group);
                    mPersonType = 2;
                } else if (memIds.contains(UserInfoManager.instance.getMyUserInfo().uid)) {
                    mGroupOperationTextView.setText(R.string.exit_group);
                    mPersonType = 3;
                } else {
                    mGroupOperationTextView.setText(R.string.apply_join);
                    mPersonType = 1;
                }
                if (mIsRoomChat) {
                    mGroupOperationTextView.setText(R.string.exit_chat_room);
                }
            }
        }
    }

    /**
     * Nothing on this screen depends on a newly added group.
     */
    @Override
    public void add(String groupId) {
    }

    @Override
    public void delete(final String groupId) {
        // Leaves the screen when the group being shown is deleted.
        if (mGroupId.equals(groupId)) {
            onBackPressed();
        }
    }

    /**
     * Fills each row by matching its label string, but picks visibility by position rather than
     * label, so reordering the string arrays changes which row gets the description view.
     */
    private class ItemAdapter extends ArrayAdapter<String> {
        public ItemAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            View view_line = view.findViewById(R.id.view_line);
            TextView tv_normal_item = (TextView) view.findViewById(R.id.tv_normal_item);
            TextView tv_normal_content = (TextView) view.findViewById(R.id.tv_normal_content);
            TextView tv_group_desc = (TextView) view.findViewById(R.id.tv_group_desc);
            SimpleDraweeView iv_normal = (SimpleDraweeView) view.findViewById(R.id.iv_normal);
            if (mGroupInfo != null) {
                // The creator's user info may be null, in which case the owner row gets no
                // nickname.
                UserInfo userInfo = UserInfoManager.instance.getUserInfoById(mGroupInfo.createId, false);
                if (getItem(position).equals(getString(R.string.group_id_dot))) {
                    tv_normal_item.setText(R.string.group_id_dot);
                    tv_normal_content.setText(mGroupInfo.groupId);
                    if (mIsRoomChat) {
                        // In room mode the character 群 in a label is replaced with 聊天室, and the
                        // owner row shows "admin" instead of a nickname.
                        tv_normal_item.setText(getString(R.string.group_id_dot).replace("群", "聊天室"));
                    }
                } else if (getItem(position).equals(getString(R.string.group_location_dot))) {
                    tv_normal_item.setText(R.string.group_location_dot);
                    tv_normal_content.setText(mGroupInfo.address);
                } else if (getItem(position).equals(getString(R.string.group_owner_dot))) {
                    tv_normal_item.setText(R.string.group_owner_dot);
                    if (userInfo != null) {
                        tv_normal_content.setText(userInfo.nickname);
                    }
                    if (mIsRoomChat) {
                        tv_normal_content.setText("admin");
                    }
                } else if (getItem(position).equals(getString(R.string.group_create_time_dot))) {
                    tv_normal_item.setText(R.string.group_create_time_dot);
                    if (mGroupInfo.createTime != null) {
                        tv_normal_content.setText(mGroupInfo.createTime);
                    }
                } else if (getItem(position).equals(getString(R.string.group_desc_dot))) {
                    tv_normal_item.setText(R.string.group_desc_dot);
                    tv_group_desc.setText(mGroupInfo.desc);
                    if (mIsRoomChat) {
                        tv_normal_item.setText(getString(R.string.group_desc_dot).replace("群", "聊天室"));
                    }
                } else if (getItem(position).equals(getString(R.string.group_name_dot))) {
                    tv_normal_item.setText(R.string.group_name_dot);
                    tv_normal_content.setText(mGroupInfo.groupName);
                    if (mIsRoomChat) {
                        tv_normal_item.setText(getString(R.string.group_name_dot).replace("群", "聊天室"));
                    }
                }
            } else {
                // Labels stay blank until mGroupInfo is loaded.
                tv_normal_item.setText("");
            }
            // Position 4 shows the multi-line description view in place of the content text and
            // hides the divider; position 5 shows the divider; all other rows show neither.
            if (position == 4) {
                view_line.setVisibility(View.GONE);
                tv_group_desc.setVisibility(View.VISIBLE);
                tv_normal_content.setVisibility(View.GONE);
            } else if (position == 5) {
                view_line.setVisibility(View.VISIBLE);
                tv_group_desc.setVisibility(View.GONE);
                tv_normal_content.setVisibility(View.VISIBLE);
            } else {
                view_line.setVisibility(View.GONE);
                tv_group_desc.setVisibility(View.GONE);
                tv_normal_content.setVisibility(View.VISIBLE);
            }
            // The row icon is hidden for every row on this screen.
            iv_normal.setVisibility(View.GONE);

            return view;
        }
    }

    /**
     * Tiles hold user id strings, except the literal "add" for the creator's add tile.
     */
    private class MemberAdapter extends ArrayAdapter<String> {
        public MemberAdapter(Context context, int resource, int textResourceId, List<String> objects) {
            super(context, resource, textResourceId, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.iv_group_member);
            if (!getItem(position).equals("add")) {
                // The avatar loads only if UserInfoManager returns the user; onUserInfoUpdate
                // redraws the grid when that user's info arrives.
                UserInfo userInfo = UserInfoManager.instance.getUserInfoById(Tools.safeParseInt(getItem(position)), false);
                if (userInfo != null) {
                    String url = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);
                    Tools.setImageLoader(url, imageView);
                }

            } else {
                imageView.setImageResource(R.drawable.add_member);
            }

            // The listener is set on every getView call because views are recycled, and it
            // captures this tile's position.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add tile opens member selection for this group; any other tile opens the
                    // full member list with the viewer's mPersonType, the room flag and the
                    // current GroupInfo.
                    if (memberAdapter.getItem(position).equals("add")) {
                        Intent intent = new Intent(GroupInfoActivity.this, SelectGroupMemberActivity.class);
                        intent.putExtra("type", GroupListActivity.FromType.ADD_MORE_MEMBERS.ordinal());
                        intent.putExtra("groupId", mGroupId);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(GroupInfoActivity.this, GroupMemberListActivity.class);
                        intent.putExtra("groupId", mGroupId);
                        intent.putExtra("personType", mPersonType);
                        intent.putExtra("isRoomChat", mIsRoomChat);
                        intent.putExtra("roomInfo", mGroupInfo);
                        startActivity(intent);
                    }
                }
            });
            return view;
        }
    }

    public enum From {SEARCH, CHAT}

    @Override
    public void onUserInfoUpdate(int uid) {
        // Redraws the grid once if the updated uid is on any tile, so an avatar missing at first
        // can load; other uids are ignored.
        if (memberAdapter != null) {
            for (int i = 0; i < memberAdapter.getCount(); i++) {
                if (memberAdapter.getItem(i).equals("" + uid)) {
                    memberAdapter.notifyDataSetInvalidated();
                    return;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations from onCreate, so the managers stop calling into this
        // activity.
        GroupInfoManager.instance.removeGroupListener(this);
        UserInfoManager.instance.removeUpdateCallBack(this);
    }
}
