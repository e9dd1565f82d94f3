/*
 * Shows the user's saved delivery addresses held by UserAddressInfoManager, with an empty-state
 * view when there are none. The "isSelectAddress" intent extra picks one of two modes. In picking
 * mode, tapping an address returns it to the caller as JSON. Otherwise it opens
 * ManageUserAddressActivity for that address. The activity registers as an update listener in
 * onCreate and unregisters in onDestroy. Between those calls, onRefresh and loadFinish re-check
 * the empty view and redraw the list. A new address can be added until there are five.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.UserAddressInfoManager;
import com.zennetra.youwo.php.bean.UserAddress;
import com.zennetra.youwo.utils.T;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.List;

@ContentView(R.layout.normal_list_with_no_data_layout)
public class AddressListActivity extends TAActivity implements UserAddressInfoManager.UpdateListener {

    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;
    @ViewInject(R.id.ll_empty)
    private View mEmptyView;
    @ViewInject(R.id.list)
    private ListView mListView;
    private AddressAdapter mAdapter;
    private List<UserAddress> mData = null;
    /**
     * Read once from the "isSelectAddress" extra and defaults to false, so callers that omit it
     * get the management mode.
     */
    private boolean misSelectAddress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        misSelectAddress = getIntent().getBooleanExtra("isSelectAddress",false);

        mTopTitleTextView.setText(R.string.received_address);

        mData = UserAddressInfoManager.instance.getAddresses();

        // Both a null list and an empty list show the empty-state view.
        if (mData == null || mData.size() == 0){
            mEmptyView.setVisibility(View.VISIBLE);
        }else{
            mEmptyView.setVisibility(View.GONE);
        }

        mAdapter = new AddressAdapter(this, R.layout.address_item_layout, R.id.tv_receiver_name, mData);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is looked up in mData by its position.
                UserAddress address = mData.get(position);
                if (misSelectAddress){
                    Intent intent = new Intent();
                    // The chosen address is serialized with fastjson under "addressJson" and
                    // returned with RESULT_OK before the screen closes.
                    intent.putExtra("addressJson", JSON.toJSONString(address));
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    Intent intent = new Intent(AddressListActivity.this, ManageUserAddressActivity.class);
                    // The whole UserAddress object is put into the intent, so it must be a type
                    // that Intent extras accept.
                    intent.putExtra("userAddress", address);
                    startActivity(intent);
                }
            }
        });

        UserAddressInfoManager.instance.addRefreshListener(this);
    }

    @OnClick(R.id.tv_back)
    public void backClick(View view){
        onBackPressed();
    }

    @Override
    public void onRefresh() {
        // Re-reads the manager's list and shows or hides the empty view to match it.
        mData = UserAddressInfoManager.instance.getAddresses();
        if (mData.size() > 0){
            mEmptyView.setVisibility(View.GONE);
        }else{
            mEmptyView.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadFinish() {
        // Unlike onRefresh, this only hides the empty view and never shows it.
        if (mData.size() > 0){
            mEmptyView.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserAddressInfoManager.instance.removeRefreshListener(this);
    }

    @OnClick(R.id.add_address_view_stub)
    public void addAddressClick(View view){

        // Checks for exactly five addresses; in that case it shows "最多只能添加5个地址" (at most 5
        // addresses) instead of opening the add screen.
        if(mData.size() == 5){
            T.showShort(this,"最多只能添加5个地址");
        }else{
            Intent intent = new Intent(this, AddReceivedAddressActivity.class);
            startActivity(intent);
        }
    }

    class AddressAdapter extends ArrayAdapter<UserAddress> {

        public AddressAdapter(Context context, int resource, int textViewResourceId, List<UserAddress> objects) {
            // ArrayAdapter inflates address_item_layout and writes each item's toString into
            // tv_receiver_name; getView then overwrites that text.
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            TextView tv_receiver_name = (TextView) view.findViewById(R.id.tv_receiver_name);
            TextView tv_receiver_phone_number = (TextView) view.findViewById(R.id.tv_receiver_phone_number);
            TextView tv_received_address = (TextView) view.findViewById(R.id.tv_received_address);

            UserAddress address = getItem(position);

            tv_receiver_name.setText(address.name);
            tv_receiver_phone_number.setText(address.phone);
            // When isDefault equals 1, the address text gets a red "[默认地址]" ("default address")
            // prefix rendered through Html.fromHtml; any other value shows the plain address.
            if (address.isDefault == 1){
                tv_received_address.setText(Html.fromHtml("<font color=\"#ff5353\">[默认地址]</font>" + address.address));
            }else{
                tv_received_address.setText(address.address);
            }

            return view;
        }
    }
}
