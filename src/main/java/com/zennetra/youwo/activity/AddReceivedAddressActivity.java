/*
 * A form for adding a delivery address with four required fields: contact person, phone, postcode
 * and detail address. A MyTextWatcher on every field enables the save button in the top bar only
 * while all four are non-empty. Tapping save runs addAddress, which checks the fields again, shows
 * a progress dialog and sends the request through ProtocolAddAddress. On success the returned
 * UserAddress is filled from the form and stored in UserAddressInfoManager. The dialog then
 * switches to success or error and is dismissed after 1000 ms. The dismissal calls back into
 * onDialogDismiss, which leaves the screen only when mIsSuc was set by the success branch.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.UserAddressInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolAddAddress;
import com.zennetra.youwo.php.bean.UserAddress;
import com.zennetra.youwo.utils.T;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

@ContentView(R.layout.add_received_address_layout)
public class AddReceivedAddressActivity extends TAActivity implements SweetAlertDialog.OnDialogDismissListener {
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

    /**
     * Replaced by a new dialog on each save attempt; both network callbacks update this field.
     */
    private SweetAlertDialog mDialog = null;
    /**
     * Written by the request callbacks and read when the dialog is dismissed, to decide whether to
     * go back.
     */
    private boolean mIsSuc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTopTitleTextView.setText(R.string.add_address);
        mTopRightTextView.setText(R.string.save);
        // Save starts grey and disabled because all four fields are empty when the screen opens.
        mTopRightTextView.setTextColor(getResources().getColor(R.color.disable_color));
        mTopRightTextView.setEnabled(false);
        mTopRightTextView.setVisibility(View.VISIBLE);

        // Each field gets its own watcher, and each watcher reads all four fields, so an edit in
        // any one of them re-checks the whole form.
        mContactPeopleEditText.addTextChangedListener(new MyTextWatcher());
        mContactPhoneEditText.addTextChangedListener(new MyTextWatcher());
        mPostcodeEditText.addTextChangedListener(new MyTextWatcher());
        mDetailAddressEditText.addTextChangedListener(new MyTextWatcher());
    }

    @Override
    public void onDialogDismiss() {
        if(mIsSuc)
            onBackPressed();
    }

    class MyTextWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String contactPeople = mContactPeopleEditText.getText().toString();
            String contactPhone = mContactPhoneEditText.getText().toString();
            String postcode = mPostcodeEditText.getText().toString();
            String detailAddress = mDetailAddressEditText.getText().toString();
            // For example, with name, postcode and address filled but the phone empty, the button
            // stays grey and disabled; filling the phone enables it and turns it white.
            if (!TextUtils.isEmpty(contactPeople) && !TextUtils.isEmpty(contactPhone) && !TextUtils.isEmpty(postcode) && !TextUtils.isEmpty(detailAddress)){
                mTopRightTextView.setVisibility(View.VISIBLE);
                mTopRightTextView.setTextColor(getResources().getColor(R.color.white));
                mTopRightTextView.setEnabled(true);
            } else {
                mTopRightTextView.setTextColor(getResources().getColor(R.color.disable_color));
                mTopRightTextView.setEnabled(false);
            }

        }

        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Checks run in a fixed order and only the first empty field is reported; if both the name and
     * the postcode are empty, only the contact_people warning appears.
     */
    private void addAddress(){
        final String contactPeople = mContactPeopleEditText.getText().toString();
        final String contactPhone = mContactPhoneEditText.getText().toString();
        final String postcode = mPostcodeEditText.getText().toString();
        final String detailAddress = mDetailAddressEditText.getText().toString();
        if (TextUtils.isEmpty(contactPeople)){
            showWarningText(getString(R.string.contact_people));
        }else if (TextUtils.isEmpty(contactPhone)){
            showWarningText(getString(R.string.contact_phone));
        }else if (TextUtils.isEmpty(postcode)){
            showWarningText(getString(R.string.postcode));
        }else  if (TextUtils.isEmpty(detailAddress)){
            showWarningText(getString(R.string.detail_address));
        }else{
            // Passing this as the dismiss listener is what links the dialog's closing to
            // onDialogDismiss.
            mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, this);
            mDialog.setTitleText("添加地址中...");
            mDialog.show();
            // The protocol takes the values in the order name, detail address, phone, postcode,
            // which differs from the order of the fields on screen.
            ProtocolAddAddress.Send(contactPeople, detailAddress, contactPhone, postcode, new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess(T classvalue) {
                    // The server's reply object is overwritten with the local form values, and
                    // isDefault is forced to 0, so a new address is never marked as default here.
                    UserAddress address = (UserAddress)classvalue;
                    address.address = detailAddress;
                    address.isDefault = 0;
                    address.name = contactPeople;
                    address.phone = contactPhone;
                    address.zipCode = postcode;
                    UserAddressInfoManager.instance.addUserAddress(address);
                    //添加成功
                    mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    mDialog.setTitleText("添加地址成功");
                    mDialog.dismissDelay(1000);
                    // The flag is set in the same callback that schedules the delayed dismissal,
                    // so it is already true when onDialogDismiss checks it.
                    mIsSuc = true;
                }

                @Override
                public void onFailure(int errocode, String msg) {
                    //添加失败
                    mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    mDialog.setTitleText("添加地址失败");
                    mDialog.dismissDelay(1000);
                    // Keeps the screen open after a failure so the user can retry.
                    mIsSuc = false;
                }
            });
        }
    }

    /**
     * Appends "不能为空" ("cannot be empty") to the field's label and shows it as a short toast.
     */
    private void showWarningText(String keyword){
        T.showShort(this, keyword + "不能为空");
    }

    @OnClick(R.id.tv_top_right)
    public void saveClick(View view){
        addAddress();
    }

    @OnClick(R.id.tv_back)
    public void backClick(View view){
        onBackPressed();
    }

    @OnClick(R.id.tv_user_need_know)
    /**
     * 用户须知
     *
     * @param view
     */
    public void userNeedKnowClick(View view) {
        Intent intent = new Intent(this, RegisterAgreeServiceActivity.class);
        startActivity(intent);
    }
}
