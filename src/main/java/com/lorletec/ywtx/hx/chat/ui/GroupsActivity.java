/*
 * Shows the user's non-public chat groups in a list and opens a group chat when a row is tapped.
 * initData and onResume both read the locally known groups from EMGroupManager. They keep only
 * those whose isPublic() is false in privateGroupList and switch between the list and the empty
 * tip. For each private group found at creation, a LoadGroupTask fetches the group from the server
 * and stores one GroupTemp row per member. When processData has supplied choosenContacts,
 * LoadGroupsTask instead pulls the full group list from the server behind a progress dialog and
 * refills the privateGroupList that the adapter shares.
 */
package com.lorletec.ywtx.hx.chat.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TAResponse;
import com.lorletec.ywtx.hx.chat.adapter.MyGroupsAdapter;
import com.lorletec.ywtx.hx.chat.db.GroupTempDao;
import com.lorletec.ywtx.hx.chat.entity.GroupTemp;
import com.lorletec.ywtx.hx.chat.myviews.WDProgressDialog;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_groups)
public class GroupsActivity extends TAActivity {
	@ViewInject(R.id.list)
	private ListView groupListView;
	@ViewInject(R.id.iv_new_contact)
	private ImageView iv_new_contact;
	private MyGroupsAdapter groupAdapter;
	private InputMethodManager inputMethodManager;
	private List<EMGroup> grouplist;
	/**
	 * Set only from the "choosenContacts" entry of a Bundle given to processData; a non-null value
	 * is what makes initData start LoadGroupsTask.
	 */
	private ArrayList<String> choosenContacts;
	@ViewInject(R.id.empty_tips)
	private TextView emptyTip;

	
	@Override
	public void processData(TAResponse response) {
		super.processData(response);
		
		// The response data is cast to Bundle, so any other payload type throws
		// ClassCastException; a null payload leaves choosenContacts unchanged.
		Bundle datas = (Bundle) response.getData();
		if (datas != null) {
			choosenContacts = datas
					.getStringArrayList("choosenContacts");
			
		}
		
	
	}
	
	/**
	 * Filtered view of grouplist holding only groups whose isPublic() is false; each
	 * MyGroupsAdapter created here receives this same list instance, so clearing and refilling it
	 * changes what the adapter shows.
	 */
	private List<EMGroup> privateGroupList;
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		
		initData();
		
	}
	
	private void initData(){

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		grouplist = EMGroupManager.getInstance().getAllGroups();
		privateGroupList = new ArrayList<>();
		
		//过滤掉非私有群的群聊
		if(grouplist != null && grouplist.size() > 0){
			for (EMGroup emGroup : grouplist) {
				if(!emGroup.isPublic()){
					privateGroupList.add(emGroup);
				}
			}
		}
		
		groupListView = (ListView) findViewById(R.id.list);
		//处理群聊列表数据
		if(privateGroupList.size() > 0){
			groupListView.setVisibility(View.VISIBLE);
			emptyTip.setVisibility(View.GONE);
			groupAdapter = new MyGroupsAdapter(this, 1, privateGroupList);
			groupListView.setAdapter(groupAdapter);
			
			// Example: if getAllGroups returns three groups of which two are private, the adapter
			// gets those two and one LoadGroupTask is started per group, so two server fetches run
			// in parallel.
			for (EMGroup emGroup : privateGroupList) {
				loadGroupData(emGroup);
			}
		}else{
			groupListView.setVisibility(View.GONE);
			emptyTip.setVisibility(View.VISIBLE);
		}
		
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle datas = new Bundle();
				datas.putInt("chatType", ChatActivity.CHATTYPE_GROUP);
				// The position indexes the adapter built on privateGroupList, so the id passed on
				// with chatType CHATTYPE_GROUP is always that of a private group.
				datas.putString("groupId", groupAdapter.getItem(position).getGroupId());
				doActivity(R.string.YouWoChatActivity, datas);
			}
		});
		
		groupListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the soft keyboard on a touch of the list unless the window's input mode is
				// already the hidden state or nothing has focus; returning false lets the list
				// still handle scrolling and item clicks.
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});

		// The server-wide refresh runs only when processData has filled choosenContacts before
		// this point.
		if(choosenContacts != null){
			new LoadGroupsTask().execute();
		}
	}
	
	private void loadGroupData(EMGroup emGroup){
		
		new LoadGroupTask().execute(emGroup);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the filtered list on every resume, so groups created elsewhere appear on
		// return; unlike initData, it starts no per-group member fetch.
		grouplist = EMGroupManager.getInstance().getAllGroups();
		privateGroupList.clear();
		
		if(grouplist != null && grouplist.size() > 0){
			for (EMGroup emGroup : grouplist) {
				if(!emGroup.isPublic()){
					privateGroupList.add(emGroup);
				}
			}
		}
		
		if(privateGroupList.size() > 0){
			groupListView.setVisibility(View.VISIBLE);
			emptyTip.setVisibility(View.GONE);
			// A fresh adapter is set even when one already exists, so the list is reset on each
			// resume.
			groupAdapter = new MyGroupsAdapter(this, 1, privateGroupList);
			groupListView.setAdapter(groupAdapter);
			groupAdapter.notifyDataSetChanged();
		}else{
			groupListView.setVisibility(View.GONE);
			emptyTip.setVisibility(View.VISIBLE);
		}
	
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	
	

	@OnClick(R.id.ll_back)
	public void BackClick(View v){
		back();
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	/**
	 * 发起群聊
	 * @param v
	 */
	@OnClick(R.id.btn_group_chat)
	private void addGroupChat(View v){
		doActivity(R.string.SendGroupChatActivity);
	}
	
	/**
	 * Fetches one group from the server and records each of its members as a GroupTemp row through
	 * GroupTempDao, which is built with the application instance rather than this activity.
	 */
	private class LoadGroupTask extends AsyncTask<EMGroup, String, EMGroup>{
		private GroupTempDao groupTempDao;
		public LoadGroupTask(){
			groupTempDao = new GroupTempDao(MyApplication.instance);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected EMGroup doInBackground(EMGroup... emGroup) {
			EMGroup group = null;
			// Only the first argument is read, so each execute call handles exactly one group.
			String groupId = emGroup[0].getGroupId();
			try {
				// On EaseMobException the trace is printed and null is returned, which makes
				// onPostExecute skip the save.
				group = EMGroupManager.getInstance().getGroupFromServer(groupId);
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			return group;
		}
		
		@Override
		protected void onPostExecute(EMGroup result) {
			super.onPostExecute(result);
			
			if(result != null){
				List<String> members = result.getMembers();
				String groupId = result.getGroupId();
				
				// Example: a group with members a and b yields two saveGroupTemp calls, (groupId,
				// a) and (groupId, b); a null or empty member list saves nothing.
				if(members != null && members.size() > 0){
					for (String member : members) {
						GroupTemp temp = new GroupTemp(groupId,member);
						groupTempDao.saveGroupTemp(temp);
					}
				}
			}
			
			if(!isCancelled()){
				cancel(true);
			}
			
		}
		
	}
	
	/**
	 * Replaces privateGroupList with the private groups returned by the server while a progress
	 * dialog is shown; the task is also the dialog's dismiss listener.
	 */
	private class LoadGroupsTask extends AsyncTask<Void, String, List<EMGroup>> implements WDProgressDialog.OnDialogDismissListener{
		private WDProgressDialog loadGroupsDialog = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadGroupsDialog = WDProgressDialog.getProgress(GroupsActivity.this, "数据加载中...", this);
			loadGroupsDialog.show();
		}
		@Override
		protected List<EMGroup> doInBackground(Void... arg0) {
			List<EMGroup> grouplist = null;
			try {
				// A failure prints the trace and returns null, which onPostExecute reports as no
				// data.
				grouplist = EMGroupManager.getInstance().getGroupsFromServer();
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			
			return grouplist;
		}
		
		@Override
		protected void onPostExecute(List<EMGroup> result) {
			super.onPostExecute(result);
			
			if(result != null && result.size() > 0){
				// This assigns the activity's grouplist field, not the local of the same name in
				// doInBackground.
				grouplist = result;
				privateGroupList.clear();
				for (EMGroup emGroup : result) {
					if(!emGroup.isPublic()){
						privateGroupList.add(emGroup);
					}
				}
				// 没有私有群时列表适配器尚未创建
				if(groupAdapter == null){
					groupAdapter = new MyGroupsAdapter(GroupsActivity.this, 1, privateGroupList);
					groupListView.setAdapter(groupAdapter);
				}
				groupAdapter.notifyDataSetChanged();
				// Example: a server list of four public groups gives hasPrivate false, so the list
				// is hidden and the empty tip is shown, yet the dialog still reports success.
				boolean hasPrivate = privateGroupList.size() > 0;
				groupListView.setVisibility(hasPrivate ? View.VISIBLE : View.GONE);
				emptyTip.setVisibility(hasPrivate ? View.GONE : View.VISIBLE);
				loadGroupsDialog.dismissWithSuccess("数据加载完成", 2000);
			}else{
				// A null or empty server result leaves privateGroupList and the views as they
				// were.
				loadGroupsDialog.dismissWithError("没有数据", 2000);
			}
			
		}
		@Override
		public void onDialogDismiss() {
			
			if(!isCancelled()){
				cancel(true);
			}
				
		}
		
	}
}
