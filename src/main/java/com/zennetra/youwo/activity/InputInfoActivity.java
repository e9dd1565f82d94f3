/*
 * Shows a one-field text editor and returns the edited value to the caller. The caller passes
 * "content", "fromType" (a FromType ordinal) and optionally "isNumber". onCreate uses the type to
 * pick a length limit and a label for the title and hint, then pre-fills the field. The save
 * button runs a fixed chain of checks and returns the trimmed text as "editContent" with
 * RESULT_OK. Cancel closes the screen with no result.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.R;
import com.zennetra.youwo.utils.KeyboardUtil;
import com.zennetra.youwo.utils.SensitivewordFilter;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

@ContentView(R.layout.edit_nickname_info_pop)
public class InputInfoActivity extends TAActivity {

    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;
    @ViewInject(R.id.tv_top_left)
    private TextView mTvTopLeft;
    @ViewInject(R.id.tv_top_right)
    private TextView mTvTopRight;
    @ViewInject(R.id.et_edit_nickname)
    private EditText mEtInput;
    private String fromContent;
    private int mFromType;
    private String hintText = "";
    private String keyword = "";//修改类型的标题(昵称、签名)
    private int maxLength = 0;//获取传递的最大长度

    /**
     * Callers pass these as ordinals, so reordering the constants changes which setup each
     * caller's int selects.
     */
    public enum FromType {
            NICKNAME, SIGNATURE, OFTEN_PLACE, GROUP_NAME, GROUP_DESC, GROUP_DIAMOND, JOIN_REASON ,USER_MARK
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar)findViewById(R.id.in_1);
        mTvTopLeft.setText(getString(R.string.cancel));
        mTvTopLeft.setCompoundDrawables(null, null, null, null);
        mTvTopRight.setText(getString(R.string.save));
        mTvTopRight.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        fromContent = intent.getStringExtra("content");
        // A missing extra is treated as a nickname edit.
        mFromType = intent.getIntExtra("fromType", FromType.NICKNAME.ordinal());
        if (mFromType == FromType.NICKNAME.ordinal()) {
            maxLength = getResources().getInteger(R.integer.limitNicknameLength);
            keyword = getString(R.string.nickname);
            mEtInput.setSingleLine();
        } else if(mFromType == FromType.SIGNATURE.ordinal()) {
            maxLength = getResources().getInteger(R.integer.limitSignatureLength);
            keyword = getString(R.string.personality_signature);
        } else if(mFromType == FromType.OFTEN_PLACE.ordinal()) {
            maxLength = getResources().getInteger(R.integer.limitOftenPlaceLength);
            keyword = getString(R.string.familiar_place);
        }else if(mFromType == FromType.GROUP_NAME.ordinal()) {
            maxLength = getResources().getInteger(R.integer.groupNameLength);
            keyword = getString(R.string.group_name);
        }else if(mFromType == FromType.GROUP_DESC.ordinal()) {
            maxLength = getResources().getInteger(R.integer.groupDescLength);
            keyword = getString(R.string.group_desc);
        }else if(mFromType == FromType.GROUP_DIAMOND.ordinal()) {
            // The diamond count has a fixed four-character limit. Combined with the minimum of 10
            // in ComfirmClick, a plain number must fall between 10 and 9999.
            maxLength = 4;
            keyword = getString(R.string.diamond_num);
        }else if(mFromType == FromType.JOIN_REASON.ordinal()) {
            maxLength = getResources().getInteger(R.integer.joinGroupReasonLength);
            keyword = getString(R.string.join_group_reason);
        }else if (mFromType == FromType.USER_MARK.ordinal()){
            maxLength = getResources().getInteger(R.integer.limitMarkLength);
            keyword = getString(R.string.mark);
        }
        // If fromType matches no branch, keyword stays "" and maxLength stays 0, so any changed
        // non-empty input fails the length check.
        hintText = "请输入"+ keyword;
        mTvTopTitle.setText("修改" + keyword);
        mEtInput.setHint(hintText);

        if(intent.getBooleanExtra("isNumber",false)){
            mEtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // This reads the same extra as fromContent. The selection puts the cursor after the
        // pre-filled text.
        String content = intent.getStringExtra("content");
        if (content!=null){
            mEtInput.setText(fromContent);
            mEtInput.setSelection(fromContent.length());
        }
    }

    /**
     * The checks run in order: empty, sensitive word, special characters, unchanged, length, then
     * diamond minimum. Because of that order, an unchanged value closes the screen before the
     * length and minimum checks are reached.
     */
    @OnClick(R.id.tv_top_right)
    public void ComfirmClick(View v) {
        KeyboardUtil.hideKeyboard(InputInfoActivity.this, mEtInput);
        String temp = mEtInput.getText().toString().trim();
        // A non-empty result names the offending characters and is appended to the warning text.
        String specialChar = Tools.containSpecialChar(temp);
            if(TextUtils.isEmpty(temp)){
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, null)
                        .setTitleText("输入不能为空！")
                        .dismissDelay(1500)
                        .show();
                return;
            }
            if(SensitivewordFilter.getIntance().isContaintSensitiveWord(temp)){
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, null)
                        .setTitleText(getString(R.string.contain_sensitiveword))
                        .dismissDelay(1500)
                        .show();
                return;
            }
            if(!TextUtils.isEmpty(specialChar)){
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, null)
                        .setTitleText(getString(R.string.contain_special_char)+specialChar)
                        .dismissDelay(1500)
                        .show();
                return;
            }
            // Leaves through onBackPressed without setting a result, so the caller sees no edit.
            if(temp.equals(fromContent)){
                onBackPressed();
                return;
            }
            // Length counts the characters of the trimmed text: with a limit of 10, an
            // 11-character value shows the toast and the screen stays open.
            if(temp.length()>maxLength){
                T.showShort(this,keyword+"的长度不能大于"+maxLength+"个字");
                return;
            }
        // For the diamond type, "5" is rejected and "10" passes.
        if(mFromType == FromType.GROUP_DIAMOND.ordinal() && Tools.safeParseInt(temp)<10){
            T.showShort(this,keyword+"的数量不能小于10个");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("editContent",temp);
        setResult(RESULT_OK,intent);
        this.finish();
    }

    /**
     * Only empties the field; the screen stays open.
     */
    @OnClick(R.id.ib_cancel)
    public void CancleEditNickName(View v) {
        mEtInput.setText("");
    }

    @OnClick(R.id.tv_top_left)
    public void closeClick(View v) {
        onBackPressed();
    }


}
