/*
 * Screen for one saved shipping address, received as the serializable intent extra "userAddress",
 * which onCreate requires to be non-null. The user can delete the address, make it the default or
 * save edited fields. Each action shows a progress dialog with this activity as its dismiss
 * listener and sends the request. On success it updates the local cache and sets mIsSuc. When the
 * dialog closes, onDialogDismiss leaves the screen only if the last request succeeded.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.UserAddressInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolDeleteAddress;
import com.zennetra.youwo.php.ProtocolSetDefaultAddr;
import com.zennetra.youwo.php.ProtocolUpdateAddress;
import com.zennetra.youwo.php.bean.UserAddress;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

@ContentView(R.layout.manage_user_address_layout)
public class ManageUserAddressActivity extends TAActivity implements SweetAlertDialog.OnDialogDismissListener{

    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;

    @ViewInject(R.id.tv_top_right)
    private TextView mTopRightTextView;

    @ViewInject(R.id.et_contact_people)
    private EditText mContactPeopleEditText;

    @ViewInject(R.id.et_contact_phone)
    private EditText mContactPhoneEditText;

    @ViewInject(R.id.et_postcode)
    private EditText mPostcodeEditText;

    @ViewInject(R.id.et_detail_address)
    private EditText mDetailAddressEditText;

    @ViewInject(R.id.in_1)
    private Toolbar mToolbar;

    @ViewInject(R.id.mrl_set_default_address)
    private View mSetDefaultView;

    private UserAddress mUserAddress;
    private SweetAlertDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(mToolbar);
        // The address is read before anything else in onCreate and is used by every action on this
        // screen.
        mUserAddress = (UserAddress) getIntent().getSerializableExtra("userAddress");
        mTopTitleTextView.setText(R.string.received_address);
        mTopRightTextView.setText(R.string.modify);
        mTopRightTextView.setVisibility(View.VISIBLE);
        mContactPeopleEditText.setText(mUserAddress.name);
        mContactPhoneEditText.setText(mUserAddress.phone);
        mPostcodeEditText.setText(mUserAddress.zipCode);
        mDetailAddressEditText.setText(mUserAddress.address);
        // An address already marked default (isDefault == 1) hides the set-default row.
        if (mUserAddress.isDefault == 1) {
            mSetDefaultView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_delete)
    public void deleteAddressClick(View view) {
        mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, this);
        mDialog.setTitleText("收货地址删除中...");
        mDialog.show();

        // The local cache is updated only after the server confirms; a failure leaves both the
        // cache and this screen as they were.
        ProtocolDeleteAddress.Send(mUserAddress.id, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                UserAddressInfoManager.instance.deleteUserAddress(mUserAddress);
                mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                mDialog.setTitleText("收货地址删除成功");
                mDialog.dismissDelay(1000);
                mIsSuc = true;
            }

            @Override
            public void onFailure(int errocode, String msg) {
                mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                mDialog.setTitleText("收货地址删除失败");
                mDialog.dismissDelay(1000);
                mIsSuc = false;
            }
        });
    }

    @OnClick(R.id.tv_set_default_address)
    public void setDefaultAddressClick(View view) {
        mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, this);
        mDialog.setTitleText("设置默认地址中...");
        mDialog.show();

        ProtocolSetDefaultAddr.Send(mUserAddress.id, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                mDialog.setTitleText("设置默认地址成功");
                mDialog.dismissDelay(1000);
                // The cache update and mIsSuc run right after dismissDelay is scheduled, so both
                // are done before the 1000 ms dismiss calls onDialogDismiss.
                UserAddressInfoManager.instance.setDefaultAddress(mUserAddress.id);
                mIsSuc = true;
            }

            @Override
            public void onFailure(int errocode, String msg) {
                mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                mDialog.setTitleText("设置默认地址失败");
                mDialog.dismissDelay(1000);
                mIsSuc = false;
            }
        });
    }

    @OnClick(R.id.tv_top_left)
    public void backClick(View view) {
        onBackPressed();
    }

    @OnClick(R.id.tv_top_right)
    public void modifyClick(View view) {
        final String contactPeople = mContactPeopleEditText.getText().toString();
        final String contactPhone = mContactPhoneEditText.getText().toString();
        final String postcode = mPostcodeEditText.getText().toString();
        final String detailAddress = mDetailAddressEditText.getText().toString();

        // Name, phone and detailed address are required, checked in that order with only the first
        // empty one reported; the postcode may be empty.
        if (TextUtils.isEmpty(contactPeople)) {
            showWarningText(getString(R.string.contact_people));
        } else if (TextUtils.isEmpty(contactPhone)) {
            showWarningText(getString(R.string.contact_phone));
        } else if (TextUtils.isEmpty(detailAddress)) {
            showWarningText(getString(R.string.detail_address));
        } else {
            mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, this);
            mDialog.setTitleText("收货信息修改中...");
            mDialog.show();
            ProtocolUpdateAddress.Send(mUserAddress.id, contactPeople, detailAddress, contactPhone, postcode, new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess(T classvalue) {
                    // A fresh object carries the id and the four edited fields into the cache,
                    // taken from the same strings that were sent to the server.
                    UserAddress userAddress = new UserAddress();
                    userAddress.address = detailAddress;
                    userAddress.name = contactPeople;
                    userAddress.phone = contactPhone;
                    userAddress.zipCode = postcode;
                    userAddress.id = mUserAddress.id;
                    UserAddressInfoManager.instance.modifyAddress(userAddress);
                    mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    mDialog.setTitleText("收货信息修改成功");
                    mDialog.dismissDelay(1000);
                    mIsSuc = true;
                }

                @Override
                public void onFailure(int errocode, String msg) {
                    mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    mDialog.setTitleText("收货信息修改失败");
                    mDialog.dismissDelay(1000);
                    mIsSuc = false;
                }
            });
        }
    }

    /**
     * Appends a fixed suffix to the field label to build the short warning message.
     */
    private void showWarningText(String keyword) {
        com.zennetra.youwo.utils.T.showShort(this, keyword + "不能为空");
    }

    /**
     * Result of the latest request; it is read only when the current dialog closes.
     */
    private boolean mIsSuc = false;

    /**
     * After a failed request the dialog closes and the user stays on this screen to try again.
     */
    @Override
    public void onDialogDismiss() {
        if (mIsSuc) {
            onBackPressed();
        }
    }
}
