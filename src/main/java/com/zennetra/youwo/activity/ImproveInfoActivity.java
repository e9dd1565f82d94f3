/*
 * Collects a profile (nickname, gender, birthday, interests, head image and, when isSchoolVersion
 * is set, a school) and either submits it for a logged-in user or passes it to RegisterActivity.
 * onCreate prefills the form for a logged-in user and starts a location request whose latitude,
 * longitude and cityId are read at submit time. Each input change runs simpleCheck, which enables
 * the top-right button only when the required fields are present; next then validates with
 * checkRight and asks for confirmation. Submission runs through mHandler: processImprove reuses
 * the existing icon or uploads a bitmap, and UPDATE_HEAD_SUCC leads to UpdateUser. mHandler also
 * receives the login results started by onWXLogin.
 */
package com.zennetra.youwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.command.WXLoginCommand;
import com.zennetra.youwo.command.bean.LoginBean;
import com.zennetra.youwo.dialog.SelectBirthDayDialog;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolFillUserInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.KeyboardUtil;
import com.zennetra.youwo.utils.PictureUtil;
import com.zennetra.youwo.utils.SensitivewordFilter;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.ta.TAActivity;

import java.util.ArrayList;

@ContentView(R.layout.youwo_activity_improve_info)
public class ImproveInfoActivity extends TAActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_top_title)
    private TextView                         tv_top_title;
    @ViewInject(R.id.tv_top_right)
    private TextView                         tv_top_right;
    @ViewInject(R.id.et_nickname)
    private EditText                         et_nickname;
    @ViewInject(R.id.tv_birthday)
    private TextView                         tv_birthday;
    @ViewInject(R.id.tv_interests)
    private TextView                         tv_interests;
    @ViewInject(R.id.cb_male)
    private CheckBox                         mMaleCheckBox;
    @ViewInject(R.id.cb_female)
    private CheckBox                         mFemaleCheckBox;
    @ViewInject(R.id.iv_headimage)
    private SimpleDraweeView                 iv_headImage;
    @ViewInject(R.id.tv_add_school)
    private TextView                         mTvDetailSchool;
    @ViewInject(R.id.rl_school)
    private View                             rl_add_school;

    /**
     * Icon id sent with the profile. It comes from the stored user info when that icon is reused,
     * or from the return value of UpLoadingUtils.upload when a new head is uploaded.
     */
    private long                             iconid;

    private SweetAlertDialog                 dialog;

    /**
     * True when the stored icon is kept, so processImprove skips the upload. A new crop sets it
     * back to false so the cropped bitmap is uploaded instead.
     */
    private boolean                          isAreadyHasHeadImage       = false;

    /**
     * Only set when the birthday dialog is confirmed. The text prefilled into tv_birthday in
     * onCreate does not set it, so simpleCheckRight fails until the user confirms a date.
     */
    private String                           birthday                   = null;
    /**
     * 0 means no choice yet and blocks both checks. maleCheck sets 1 and femaleCheck sets 2, and
     * unchecking a box never resets it to 0.
     */
    private int                              gender                     = 0;

    private SelectBirthDayDialog             birthDayDialog             = null;
    /**
     * Either prefilled from SelectBean.iWantLabel for a logged-in user or replaced by the list
     * returned from SelectLabelTypeActivity. When null or empty, the submit paths send a clone of
     * SelectBean.allInterest instead.
     */
    private ArrayList<String>                interests;
    private SweetAlertDialog                 improveDialog;
    /**
     * Stays 0, like latitude and longitude, until the location callback runs.
     */
    private int                              cityId;

    /**
     * Request code for SelectLabelTypeActivity in onActivityResult. The value 0 is unrelated to
     * the mHandler message codes below.
     */
    private static final int                 SELECT_INTERESTS           = 0;

    /**
     * Message codes for mHandler's upload and profile results, kept apart from the request codes
     * used in onActivityResult.
     */
    private static final int                 UPDATE_HEAD_FAIL           = 2;
    private static final int                 UPDATE_INFO_SUCC           = 3;
    private static final int                 UPDATE_INFO_FAIL           = 4;
    private static final int                 INPUT_SCHOOL_INFO_SUC      = 5;
    private static final int                 UPDATE_HEAD_SUCC           = 1;

    private double                           latitude                   = 0;
    private double                           longitude                  = 0;
    private String                           nickname;
    /** 年级，院系，专业 **/
    private String                           college                    = null;

    /**
     * Forced to false in onCreate, which hides the school row and leaves college optional in every
     * check.
     */
    private boolean                          isSchoolVersion            = false;

    @Override
    public void setPendingTransition() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Runs on the thread that created the activity, so upload and HTTP callbacks post here before
     * touching dialogs. Returning false lets the Handler's own handleMessage run too.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            // Reached either after a head upload succeeds or directly from processImprove when the
            // existing head image is reused, so the profile is only sent once iconid is final.
            case UPDATE_HEAD_SUCC:
                UpdateUser();
                break;
            case UPDATE_HEAD_FAIL:
                if (improveDialog != null && improveDialog.isShowing()) {
                    improveDialog.dismiss();
                }
                // The error dialog hides its buttons and closes after 1.5 s, leaving the form as
                // it was so the user can press the button again.
                improveDialog = new SweetAlertDialog(ImproveInfoActivity.this, SweetAlertDialog.ERROR_TYPE, null);
                improveDialog.setTitleText("网络异常,请重试").setButtonsVisible(View.GONE).show();
                improveDialog.dismissDelay(1500);
                break;
            case UPDATE_INFO_SUCC:
                if (improveDialog != null && improveDialog.isShowing()) {
                    improveDialog.dismiss();
                }
                improveDialog = new SweetAlertDialog(ImproveInfoActivity.this, SweetAlertDialog.SUCCESS_TYPE, null);
                improveDialog.setTitleText("完善资料成功").show();
                improveDialog.dismissDelay(1500);
                // The finish is delayed 1600 ms so the 1500 ms success dialog is already gone when
                // the activity closes.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 1600);
                break;
            case UPDATE_INFO_FAIL:
                if (improveDialog != null && improveDialog.isShowing()) {
                    improveDialog.dismiss();
                }
                improveDialog = new SweetAlertDialog(ImproveInfoActivity.this, SweetAlertDialog.ERROR_TYPE, null);
                // msg.obj carries the failure text from UpdateUser's onFailure. It is concatenated
                // with "" so a null becomes the text "null" rather than an exception.
                improveDialog.setTitleText(msg.obj + "").setButtonsVisible(View.GONE).show();
                improveDialog.dismissDelay(1500);
                break;
            // The login messages come through the LoginBean handler passed to Tools.wx_Login_help.
            // They share no meaning with the request codes of the same value in onActivityResult.
            case LoginCommand.LOGIN_SUCC:
                if (dialog != null && dialog.isShowing()) {
                    dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText("登录成功");
                    dialog.dismissDelay(1500);
                }
                // The 153 message opens MainActivity 1.5 s later, once the success dialog has been
                // shown.
                mHandler.sendEmptyMessageDelayed(153, 1500);
                break;
            case LoginCommand.LOGIN_FIAL:
                if (dialog != null && dialog.isShowing()) {
                    dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(msg.obj + "");
                    // A blocked account keeps the error visible for 5 s and lets the user cancel
                    // it. Any other failure closes after 1.5 s.
                    if (!UserInfoManager.instance.isBlock) {
                        dialog.dismissDelay(1500);
                    } else {
                        dialog.setCancelable(true);
                        dialog.dismissDelay(5000);
                    }
                }
                break;
            // Internal code sent only by the LOGIN_SUCC branch.
            case 153:
                Intent intent = new Intent(ImproveInfoActivity.this, MainActivity.class);
                startActivity(intent);
                finish();

                break;
            case WXLoginCommand.LOGIN_CANCEL:
                if (dialog != null && dialog.isShowing()) {
                    dialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText("您已取消登录");
                    dialog.dismissDelay(1500);
                }
                break;
            }
            return false;
        }
    });

    private Bitmap                           bitmapHead;
    /**
     * Fresco postprocessor attached to the third-party head image request in onCreate. It keeps
     * the image so the image can be uploaded like a crop.
     */
    private Postprocessor                    getHeadBitmap              = new BasePostprocessor() {
                                                                            @Override
                                                                            public String getName() {
                                                                                return "getHeadBitmap";
                                                                            }

                                                                            @Override
                                                                            public void process(Bitmap bitmap) {
                                                                                // Keeps its own immutable ARGB_8888 copy in
                                                                                // bitmapHead, which processImprove later encodes
                                                                                // with PictureUtil.Bitmap2Bytes. It does not call
                                                                                // simpleCheck, so the button updates on the next
                                                                                // input change.
                                                                                bitmapHead = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                                                                            }
                                                                        };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        Tools.setStatusBarColor(this, R.color.color_f6f6f6, true);
        tv_top_title.setText(R.string.please_improve_person_info);
        tv_top_right.setText(R.string.next);
        tv_top_right.setVisibility(View.VISIBLE);
        // The button starts disabled and is enabled only by simpleCheck.
        tv_top_right.setTextColor(getResources().getColor(R.color.disable_color));
        tv_top_right.setEnabled(false);
        UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
        String headimgurl = MyApplication.instance.getCurrentConfig().getString(R.string.headimgurl, "");
        // Prefilling happens only for a logged-in user. Otherwise every field starts empty and the
        // flow ends in RegisterActivity.
        if (UserInfoManager.ifLogin()) {
            tv_top_right.setText(R.string.complete);
            // A non-zero icon is reused as is. Without one, a non-empty headimgurl from the config
            // is loaded through Fresco so that getHeadBitmap captures the bitmap.
            if (userInfo.icon != 0) {
                String headUrl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);
                iconid = userInfo.icon;
                Tools.setImageLoader(headUrl, iv_headImage);
                isAreadyHasHeadImage = true;
            } else if (!TextUtils.isEmpty(headimgurl)) {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(headimgurl))
                        .setPostprocessor(getHeadBitmap).build();
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request).setOldController(iv_headImage.getController()).build();
                iv_headImage.setController(controller);
            }

            if (userInfo.sex == 1) {
                mMaleCheckBox.setChecked(true);
                mFemaleCheckBox.setChecked(false);
            }
            et_nickname.setText(userInfo.nickname);
            nickname = userInfo.nickname;
            if (userInfo.birthday != null) {
                tv_birthday.setText(userInfo.birthday + "");

            }
            // A stored birthday of 0 is shown as 1995-01-01. This only changes the text, not the
            // birthday field.
            if (tv_birthday.getText().toString().trim().equals("0")) {
                tv_birthday.setText("1995-01-01");
            }
            interests = new ArrayList<String>();
            for (String interest : SelectBean.iWantLabel) {
                interests.add(interest);
            }
        }

        // The callback overwrites latitude, longitude and cityId. Submitting before it arrives
        // sends the zero defaults.
        BDUtil.requestLocation(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation arg0) {
                latitude = arg0.getLatitude();
                longitude = arg0.getLongitude();
                cityId = UpdatePersonInfoUtils.getCity(arg0.getCity());
            }
        });

        isSchoolVersion = false;

        if (!isSchoolVersion) {
            rl_add_school.setVisibility(View.GONE);
        }
        et_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the raw, untrimmed text for the live check. next trims it again before
                // validating.
                nickname = s.toString();
                simpleCheck();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Recolours and enables or disables the top-right button from simpleCheckRight. Every input
     * handler calls it after changing a field.
     */
    private void simpleCheck() {
        if (simpleCheckRight()) {
            tv_top_right.setTextColor(getResources().getColor(R.color.color_eb3045));
            tv_top_right.setEnabled(true);
        } else {
            tv_top_right.setTextColor(getResources().getColor(R.color.disable_color));
            tv_top_right.setEnabled(false);
        }
    }

    /**
     * Sends the profile once iconid is final. On success it also updates the cached UserInfo, so
     * other screens see the new values without a reload.
     */
    private void UpdateUser() {
        String[] interest;
        // The list is copied into an array for JSON. For example ["a","b"] becomes a 2-element
        // array, while an empty or null list sends all interests.
        if (interests != null && interests.size() > 0) {
            interest = new String[interests.size()];
            for (int i = 0; i < interests.size(); i++) {
                interest[i] = interests.get(i);
            }
        } else {
            interest = SelectBean.allInterest.clone();
        }

        final String[] sendInterest = interest;
        // An empty college is sent as null rather than as an empty string.
        if (TextUtils.isEmpty(college)) {
            college = null;
        }
        ProtocolFillUserInfo.Send(nickname, birthday, cityId, JSON.toJSON(sendInterest), latitude, longitude, gender,
                iconid, college, new PhpHttpBuild.PHPCallBack() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public <T> void onSuccess(T classvalue) {
                        // The cached user is patched with the values just sent and marked fullinfo
                        // = 1 before AddUserInfo stores it. Only then is UPDATE_INFO_SUCC posted.
                        MyApplication.instance.getCurrentConfig().setBoolean("new_person", true);
                        UserInfo oldUserInfo = UserInfoManager.instance.getMyUserInfo();
                        oldUserInfo.nickname = nickname;
                        oldUserInfo.birthday = birthday;
                        oldUserInfo.interest = sendInterest;
                        oldUserInfo.sex = gender;
                        oldUserInfo.icon = iconid;
                        oldUserInfo.address = cityId;
                        oldUserInfo.college = college;

                        oldUserInfo.fullinfo = 1;
                        UserInfoManager.instance.AddUserInfo(oldUserInfo, true);
                        mHandler.sendEmptyMessage(UPDATE_INFO_SUCC);
                    }

                    @Override
                    public void onFailure(int errocode, String msg) {
                        // The server message travels in obj so the UPDATE_INFO_FAIL branch can
                        // show it as the dialog title.
                        Message message = Message.obtain();
                        message.what = UPDATE_INFO_FAIL;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }
                });
    }

    private void processImprove() {
        // A non-cancelable progress dialog. It is replaced by the success or failure
        // dialog from the handler, which dismisses it first.
        improveDialog = new SweetAlertDialog(ImproveInfoActivity.this, SweetAlertDialog.PROGRESS_TYPE, null);
        improveDialog.setCancelable(false);
        improveDialog.setTitleText("完善资料中，请稍后").show();
        // The existing icon goes straight to the profile step. Otherwise the head bitmap must be
        // non-null, which next ensures before calling this method.
        if (isAreadyHasHeadImage) {
            mHandler.sendEmptyMessage(UPDATE_HEAD_SUCC);
        } else {
            upLoadHead(PictureUtil.Bitmap2Bytes(bitmapHead));
        }
    }

    private void upLoadHead(byte[] data) {
        // The id returned here is stored before the upload completes, and UpdateUser reads it only
        // after onSuccess posts UPDATE_HEAD_SUCC.
        iconid = UpLoadingUtils.upload(data, UpLoadingUtils.HEAD, new UpLoadingUtils.SaveCallback() {

            @Override
            public void onSuccess() {
                mHandler.sendEmptyMessage(UPDATE_HEAD_SUCC);
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {

            }

            @Override
            public void onFailure(String resultError) {
                mHandler.sendEmptyMessage(UPDATE_HEAD_FAIL);
            }
        });
    }

    /**
     * Passes only when gender is chosen, nickname and birthday are non-empty, a head bitmap or
     * kept icon exists, and, for the school version, college is set. It checks presence only;
     * content rules are left to checkRight.
     */
    private boolean simpleCheckRight() {
        boolean checkRight = false;

        if (gender == 0 || TextUtils.isEmpty(nickname) || (isSchoolVersion && TextUtils.isEmpty(college))
                || TextUtils.isEmpty(birthday) || (bitmapHead == null && !isAreadyHasHeadImage)) {
            checkRight = false;
        } else {
            checkRight = true;
        }
        return checkRight;
    }

    /**
     * 虽然是否存在college的字段有具体的值,但是也可能为空
     **/
    private boolean simpleCheckRight(CharSequence s) {
        // Same conditions as simpleCheckRight(), but the nickname length is taken from s, so s
        // must be non-null.
        boolean checkRight = false;
        if (gender == 0 || s.length() <= 0 || (isSchoolVersion && TextUtils.isEmpty(college))
                || TextUtils.isEmpty(birthday) || (bitmapHead == null && !isAreadyHasHeadImage)) {
            return false;
        } else {
            checkRight = true;
            return checkRight;
        }
    }

    /**
     * Shows a warning for the first failing rule and returns false. The order matters: emptiness
     * is checked before the sensitive-word, length and special-character tests, which need a
     * non-null nickname.
     */
    private boolean checkRight() {
        boolean checkRight = false;
        if (gender == 0) {
            improveDialog = new SweetAlertDialog(ImproveInfoActivity.this, SweetAlertDialog.WARNING_TYPE, null);
            improveDialog.setTitleText(getString(R.string.please_choose_gender)).dismissDelay(1500);
            improveDialog.show();
        } else if (TextUtils.isEmpty(nickname)) {
            improveDialog = new SweetAlertDialog(ImproveInfoActivity.this, SweetAlertDialog.WARNING_TYPE, null);
            improveDialog.setTitleText(getString(R.string.please_input_nickname)).dismissDelay(1500);
            improveDialog.show();
        } else if (isSchoolVersion && TextUtils.isEmpty(college)) {
            improveDialog = new SweetAlertDialog(ImproveInfoActivity.this, SweetAlertDialog.WARNING_TYPE, null);
            improveDialog.setTitleText("请填写学校").dismissDelay(1500);
            improveDialog.show();
        } else if (SensitivewordFilter.getIntance().isContaintSensitiveWord(nickname)) {
            improveDialog = new SweetAlertDialog(ImproveInfoActivity.this, SweetAlertDialog.WARNING_TYPE, null);
            improveDialog.setTitleText("包含敏感字").dismissDelay(1500);
            improveDialog.show();
        } else if (nickname.length() > getResources().getInteger(R.integer.limitNicknameLength)) {
            improveDialog = new SweetAlertDialog(ImproveInfoActivity.this, SweetAlertDialog.WARNING_TYPE, null);
            improveDialog.setTitleText("昵称的长度不能大于" + getResources().getInteger(R.integer.limitNicknameLength) + "个字").dismissDelay(
                    1500);
            improveDialog.show();
        } else if (!TextUtils.isEmpty(Tools.containSpecialChar(nickname))) {
            improveDialog = new SweetAlertDialog(ImproveInfoActivity.this, SweetAlertDialog.WARNING_TYPE, null);
            improveDialog.setTitleText("包含特殊字符" + Tools.containSpecialChar(nickname)).dismissDelay(1500);
            improveDialog.show();
        } else {
            checkRight = true;
        }
        return checkRight;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CAMERA is the only request accepted with null data, and only with RESULT_OK.
        // Every other code needs non-null data and is handled whatever the result code.
        if (data != null || (requestCode == PictureUtil.REQUEST_CAMERA && resultCode == Activity.RESULT_OK)) {
            switch (requestCode) {
            case PictureUtil.REQUEST_CAMERA:
                PictureUtil.crop(this);
                break;

            case PictureUtil.REQUEST_ALBUM:
                // REQUEST_ALBUM crops the picture at the Uri returned in data. REQUEST_CAMERA calls
                // crop without a Uri.
                Uri uri = data.getData();
                PictureUtil.crop(this, uri);
                break;

            case SELECT_INTERESTS:
                // The returned list replaces interests and is joined with spaces plus a trailing
                // space. For example ["a","b"] shows "a b ".
                interests = data.getStringArrayListExtra("order_type");
                String strInterest = "";
                for (int i = 0; i < interests.size(); i++) {
                    strInterest += interests.get(i) + " ";
                }
                tv_interests.setText(strInterest);
                break;
            case PictureUtil.REQUEST_CROP:
                // 做切图和压缩
                bitmapHead = PictureUtil.getCropBitmap(data.getExtras());
                iv_headImage.setImageBitmap(GetRoundedCornerBitmap(bitmapHead));
                isAreadyHasHeadImage = false;
                simpleCheck();
                break;
            case INPUT_SCHOOL_INFO_SUC:
                String schoolTime = data.getStringExtra("schoolTime");
                String schoolName = data.getStringExtra("schoolName");
                String profession = data.getStringExtra("profession");
                // Joined in the order name, time, profession with '-'. For example name X, time
                // 2015 and profession Y give "X-2015-Y".
                college = schoolName + "-" + schoolTime + "-" + profession;
                mTvDetailSchool.setText(college);
                simpleCheck();
                break;
            }
        }
    }

    /**
     * 返回一个圆角背景
     */
    public Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = null;
        try {
            // Draws an opaque rounded rectangle of radius 30 px over the whole bitmap, then paints
            // the source with SRC_IN, so source pixels survive only inside that shape. For a
            // 200×200 input the four corners outside the 30 px arcs become transparent. If
            // anything throws, the original bitmap is returned unchanged.
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final int color = 0xff000000;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            final float roundPx = 30;
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, src, rect, paint);

            return output;
        } catch (Exception e) {
            return bitmap;
        }
    }

    @OnClick(R.id.rl_birthday)
    public void selectBirthday(View v) {
        // The dialog opens on the currently shown date and sends its confirm and cancel clicks to
        // this activity's onClick.
        birthDayDialog = new SelectBirthDayDialog(this, tv_birthday.getText().toString(), this);
        if (!birthDayDialog.isShowing())
            birthDayDialog.show();
    }

    @OnClick(R.id.rl_interests)
    public void selectInterests(View v) {
        Intent intent = new Intent(this, SelectLabelTypeActivity.class);
        // The current selection is passed so the label screen can open with it. The result comes
        // back as SELECT_INTERESTS with the same "order_type" key.
        intent.putExtra("order_type", interests);
        intent.putExtra("single", false);
        intent.putExtra("title", getString(R.string.interests));
        startActivityForResult(intent, SELECT_INTERESTS);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_select_birthday_confirm:
            try {
                // A null date keeps the previous value. Any exception is printed, and the dialog
                // is still dismissed and the button rechecked.
                String date = birthDayDialog.getBirthday();
                if (date != null) {
                    tv_birthday.setText(date);
                    birthday = date;
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }
            birthDayDialog.dismiss();
            simpleCheck();
            break;
        case R.id.bt_select_birthday_cancel:
            birthDayDialog.dismiss();
            break;
        }
    }

    @OnClick(R.id.rl_school)
    public void inputSchoolInfoClick(View view) {
        Intent intent = new Intent(this, EditSchoolInfoActivity.class);
        startActivityForResult(intent, INPUT_SCHOOL_INFO_SUC);
    }

    @OnClick(R.id.rl_headimage)
    public void headClick(View view) {

        PictureUtil.uploadPic("您希望如何设置你的头像？", this);
    }

    @OnCompoundButtonCheckedChange(R.id.cb_male)
    public void maleCheck(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Checking one box unchecks the other, so at most one stays checked. The other box's
            // handler then runs with false and only rechecks.
            mFemaleCheckBox.setChecked(!isChecked);
            gender = 1;
        }
        simpleCheck();
    }

    @OnCompoundButtonCheckedChange(R.id.cb_female)
    public void femaleCheck(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mMaleCheckBox.setChecked(!isChecked);
            gender = 2;
        }
        simpleCheck();
    }

    @OnClick(R.id.tv_top_right)
    public void next(View view) {
        // Hides the keyboard and trims the nickname before checkRight, so surrounding spaces are
        // not counted or sent.
        et_nickname.clearFocus();
        KeyboardUtil.hideKeyboard(this, et_nickname);
        nickname = et_nickname.getText().toString().trim();
        if (checkRight()) {
            // Without a head bitmap or a kept icon the form is not submitted. The user is asked to
            // pick an avatar instead.
            if (bitmapHead == null && !isAreadyHasHeadImage) {
                improveDialog = new SweetAlertDialog(ImproveInfoActivity.this, SweetAlertDialog.WARNING_TYPE, null);
                improveDialog.setContentText(getString(R.string.upload_avatar_will_improve_the_success_rate_of_making_friend)).setTitleText(getString(R.string.the_benefit_of_upload_avatar)).setCancelable(
                        false);
                improveDialog.setConfirmText(getString(R.string.okay)).setCancelText(getString(R.string.cancel)).show();
                improveDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        PictureUtil.uploadPic("您希望如何设置你的头像？", ImproveInfoActivity.this);
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
            } else {
                // Gender confirmation comes last; only its confirm button submits the form.
                improveDialog = new SweetAlertDialog(ImproveInfoActivity.this, SweetAlertDialog.WARNING_TYPE, null);
                improveDialog.setContentText(getString(R.string.once_confirmed_will_not_be_changed)).setTitleText(getString(R.string.confirm_gender));
                improveDialog.setConfirmText(getString(R.string.okay)).setCancelText(getString(R.string.cancel)).show();
                improveDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // A logged-in user is submitted at once. Otherwise the values go to
                        // RegisterActivity as extras, with the same interest fallback and
                        // empty-college-to-null rule that UpdateUser applies.
                        if (UserInfoManager.ifLogin()) {
                            processImprove();
                        } else {
                            Intent intent = new Intent(ImproveInfoActivity.this, RegisterActivity.class);
                            intent.putExtra("nickname", nickname);
                            intent.putExtra("birthday", birthday);
                            intent.putExtra("address", cityId);
                            String[] interest;
                            if (interests != null && interests.size() > 0) {
                                interest = new String[interests.size()];
                                for (int i = 0; i < interests.size(); i++) {
                                    interest[i] = interests.get(i);
                                }
                            } else {
                                interest = SelectBean.allInterest.clone();
                            }
                            intent.putExtra("interest", interest);
                            if (TextUtils.isEmpty(college)) {
                                college = null;
                            }
                            intent.putExtra("latitude", latitude);
                            intent.putExtra("longitude", longitude);
                            intent.putExtra("gender", gender);
                            intent.putExtra("college", college);
                            startActivity(intent);
                        }
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
            }

        }
    }

    @OnClick(R.id.tv_top_back)
    public void back(View view) {
        // A logged-in user is logged out and sent to LoginActivity before this screen closes.
        // Otherwise back just closes it.
        if (UserInfoManager.ifLogin()) {
            MyApplication.instance.logout(null);
            startActivity(new Intent(this, LoginActivity.class));
        }
        onBackPressed();
    }

    @OnClick(R.id.tv_view_agree_service)
    public void agreeServiceClick(View v) {
        Intent intent = new Intent(this, RegisterAgreeServiceActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ib_wx_login)
    public void onWXLogin(View view) {
        // The progress dialog is stored in dialog so the login branches of mHandler can change its
        // type and title when the result arrives.
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
        dialog.setTitleText("正在登录");
        dialog.show();
        LoginBean loginBean = new LoginBean();
        // Login results come back to mHandler as LOGIN_SUCC, LOGIN_FIAL and LOGIN_CANCEL.
        loginBean.handel = mHandler;
        Tools.wx_Login_help(this, loginBean);
    }
}
