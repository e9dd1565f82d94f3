/*
 * Shows the signed-in user's contact list and the actions on it. Contact ids come from
 * MyApplication and are sent in batches of ten to "GetUserBaseInfoCommand". Each reply adds its
 * users to mUserDatas and posts LOAD_USER_DATA_SUC to mHandler, which sorts the list by header,
 * drops repeated usernames, publishes the result to the application and the adapter, and retries
 * loading if only the two fixed rows (new friend, group chat) remain. Delete and blacklist actions
 * run on worker threads, then call refresh, which clears the state and reloads. Android must call
 * onAttach, onCreateView and onActivityCreated in that order, since each relies on what the one
 * before set up.
 */
package com.zennetra.youwo.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.MipcaActivityCapture;
import com.zennetra.youwo.adapter.YouwoContactAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.UserAccountReq;
import com.zennetra.youwo.bean.UserBaseInfo;
import com.zennetra.youwo.dialog.DeleteContactDialog;
import com.zennetra.youwo.php.bean.UserInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAFragmentActivity;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.lorletec.ywtx.hx.chat.db.InviteMessgeDao;
import com.lorletec.ywtx.hx.chat.entity.User;
import com.zennetra.youwo.animations.Effectstype;
import com.lorletec.ywtx.hx.chat.myviews.MyPopupWindow;
import com.lorletec.ywtx.hx.chat.myviews.Sidebar;
import com.lorletec.ywtx.hx.chat.utils.Tools;
import com.zennetra.youwo.utils.T;

import domian.ClientDeleteFriendReq;
import domian.ClientDeleteFriendResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import procotol.BaseData;

import socket.NetEngine;

public class ContactFragment extends Fragment implements View.OnClickListener{
    private MainActivity mAct;
    /**
     * Created in initData with no rows; filled only by the handler's refreshData call, so it lists
     * the deduplicated view of mUserDatas.
     */
    public YouwoContactAdapter<User> mAdapter;
    private InputMethodManager inputMethodManager;
    @ViewInject(R.id.iv_more)
    private ImageView iv_more; //more 
    /**
     * Inflated once in initData and reused as the content of morePopupWindow each time it opens.
     */
    private ViewGroup moreList; // drop list pw
    private LinearLayout ll_add_friends,ll_send_group_chat,ll_qr_scan,ll_pw_layout;
    private DeleteContactDialog deleteDlg;
    @ViewInject(R.id.floating_header)
    private TextView floating_header;
    @ViewInject(R.id.list)
    private ListView list;
    @ViewInject(R.id.sidebar)
    private Sidebar sidebar;
    private final int LOAD_USER_DATA_SUC = 1;
    private int time=0;
    /**
     * Holds every user from every batch, plus the two fixed rows at the front; only refresh clears
     * it, so repeated loads without refresh append duplicates that removeAgain later collapses.
     */
    private List<User> mUserDatas = new ArrayList<User>();
    private PopupWindow morePopupWindow;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; the
     * adapter and dialog updates in handleMessage rely on that being the main thread.
     */
    private Handler mHandler = new Handler() {
       @Override
       public void handleMessage(Message msg) {
         switch (msg.what) {
         case LOAD_USER_DATA_SUC:
             if(pd!=null&&pd.isShowing()){
                 pd.dismiss();
             }
             // Sorting comes first because removeAgain keeps first-appearance order, so the sorted
             // order carries into the deduplicated list.
             sort();
             mAdapter.refreshData(removeAgain());
             // Runs after refreshData so getCount sees the deduplicated rows.
             checkContactListData();
             break;
         default:
             break;
         }
       }
    };
    private InviteMessgeDao inviteMessgeDao;
    
    
    /**
     * Paging cursor for loadContactData; it advances by one per non-empty batch and is reset only
     * in refresh, so refresh must run before a full reload.
     */
    private int currentPage = 0;
    private int counts = 10;
    private int allPage = 0;
    
    
    private ProgressDialog pd=null;
    /**
     * A count of exactly 2 means only the fixed rows are shown, so a reload is tried after 100 ms;
     * isAdded stops the retry once the fragment is detached.
     */
    public void checkContactListData(){
        if(mAdapter!=null&&isAdded()&&mAdapter.getCount()==2){
           mHandler.postDelayed(new Runnable() {
              @Override
              public void run() {
                  loadContactData();
              }
           }, 100);
        }
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View rootView = inflater.inflate(R.layout.contact_fragment_layout, null);
       // mAct is set in onAttach, which runs before onCreateView, so it is non-null here.
       inputMethodManager = (InputMethodManager) mAct.getSystemService(Context.INPUT_METHOD_SERVICE);
       // Fills the @ViewInject fields and binds the @OnClick methods; initData, called later from
       // onActivityCreated, depends on list and sidebar being set here.
       ViewUtils.inject(this,rootView);
       inviteMessgeDao = new InviteMessgeDao(mAct);
       return rootView;
    }
    
    // remove repeat data
    protected List<User> removeAgain() {
        List<String> temps=new ArrayList<String>();
        for(User user:mUserDatas){
            if(!temps.contains(user.getUsername())){
                temps.add(user.getUsername());
            }
        }
        List<User> tempUsers=new ArrayList<User>();
        for(String string:temps){
            tempUsers.add(getRightUser(string));
        }
        MyApplication.instance.setContactPersons(tempUsers);
        return tempUsers;
    }
    
    /**
     * Scans the whole list and returns the last user with this username, or null when none
     * matches.
     */
    private User getRightUser(String userName){
        User result = null;
        for(User user:mUserDatas){
            if(userName.equals(user.getUsername())){
                result = user;
            }
        }
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
       super.onActivityCreated(savedInstanceState);
       initData();
       loadContactData();
    }


    @Override
    public void onAttach(Activity activity) {
       super.onAttach(activity);
       mAct = (MainActivity) activity;
       // This dialog is shared: the handler dismisses it after each load, and deleteContact shows
       // it while a delete runs.
       pd = new ProgressDialog(mAct);
    }

    private void initData() {
       moreList = (ViewGroup) LayoutInflater.from(mAct).inflate(R.layout.youwo_chat_more_popup, null);
       ll_add_friends = (LinearLayout) moreList.findViewById(R.id.ll_add_friends);
       ll_send_group_chat = (LinearLayout) moreList.findViewById(R.id.ll_send_group_chat);
       ll_qr_scan = (LinearLayout) moreList.findViewById(R.id.ll_qr_scan);
       ll_pw_layout = (LinearLayout) moreList.findViewById(R.id.ll_pw_layout);
       ll_add_friends.setOnClickListener(this);
       ll_send_group_chat.setOnClickListener(this);
       ll_qr_scan.setOnClickListener(this);
       // The popup's outer layout closes the popup when tapped, so a tap outside the three items
       // dismisses it.
       ll_pw_layout.setOnClickListener(this);
       
       mAdapter = new YouwoContactAdapter<User>(getActivity(), null, R.layout.contact_list_item);
       list.setAdapter(mAdapter);
       sidebar.setListView(list);
       
       list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Fixed rows use their label as username, contact rows use the numeric uid, so the
               // dispatch below matches on the shown nickname and only the last branch parses the
               // username.
               String username = mAdapter.getItem(position).getUsername();
               TextView tvNickname = (TextView) view.findViewById(R.id.tv_nickname_new);
               
               String nickname = tvNickname.getText().toString();
	           	   if (nickname.equals(mAct.getString(R.string.new_friend))) {//新朋友
	           	    mAct.doActivity(R.string.NewFriendsActivity);
	           	   } else if (nickname.equals(mAct.getString(R.string.group_chat))) {//群聊
	           	    mAct.doActivity(R.string.GroupsActivity);
	           	   } else{ // more		   
	           	    Bundle bundle = new Bundle();
	           	    // Only contact rows reach this branch; their username was built from uid, so
	           	    // parseInt succeeds for them.
	           	    bundle.putInt("showUID", Integer.parseInt(username));
	           	    mAct.doActivity(R.string.PersonInfoActivity, bundle);
                   }
            }
       });
       list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
               // Positions 0 and 1 are the fixed rows, which cannot be deleted; returning true
               // consumes the long press so the item click does not also fire.
               if(position != 0 && position != 1) {
                   User user = mAdapter.getItem(position);
                   deleteDlg = new DeleteContactDialog(mAct, ContactFragment.this, Integer.parseInt(user.getUsername()));
                   deleteDlg.show();
               }
               return true;
            }
       });
       list.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
               // Hides the soft keyboard when the list is touched while some view holds focus;
               // returning false lets the list still scroll and take clicks.
               if (mAct.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN&& mAct.getCurrentFocus() != null) {
                  inputMethodManager.hideSoftInputFromWindow(mAct.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
               }
               return false;
            }
       });
    }

    private void loadContactData() {
        List<String> users = MyApplication.instance.getContactList();
        if(users!=null&&users.size()>0){
            // One page is always added, e.g. 25 ids give 25/10+1 = 3 pages (0-9, 10-19, 20-24); 20
            // ids also give 3, and the empty third page is skipped by the size check below.
            allPage = users.size()/counts + 1;
            for(int j=0;j<allPage;j++){
                List<UserAccountReq> tempUsers = new ArrayList<UserAccountReq>();
                // The range covers page currentPage and stops at the end of the list, so the last
                // page may be short.
                for(int i=currentPage*counts;i<(currentPage+1)*counts&&users.size()>i;i++){
                    tempUsers.add(new UserAccountReq(Tools.getLong(users.get(i)), false));
                }
                if(tempUsers.size()>0){
                    currentPage++;
                    loadData(tempUsers);
                }
            }
        }else{
            // With no contacts, the fixed rows are added once and the message is posted directly,
            // so the UI updates without any network request.
            if(mUserDatas.size()==0){
               mUserDatas.add(0, getUser(R.string.new_friend));
               mUserDatas.add(1, getUser(R.string.group_chat));
            }
            mHandler.sendEmptyMessage(LOAD_USER_DATA_SUC);
        }
    }
    
    private void loadData(List<UserAccountReq> tempUsers){
       if(tempUsers!=null){
    	 //请求用户数据 
    	 TARequest request = new TARequest();
         request.setData(tempUsers);
         // The command runs asynchronously; only onSuccess changes state, so a failed batch leaves
         // its users out of the list until the next refresh.
         MyApplication.instance.doCommand("GetUserBaseInfoCommand", request, new TAIResponseListener() {  
            @Override
            public void onStart() {
            }

            @Override
            public void onRuning(TAResponse responseData) {
            }

            @Override
            public void onSuccess(TAResponse responseData) {
            	UserBaseInfo[] userAccount = (UserBaseInfo[]) responseData.getData();
            	
            	if (userAccount != null && userAccount.length > 0) {
            	// The first successful batch adds the fixed rows when the list is empty; later
            	// batches see a non-empty list and only append.
            	if(mUserDatas.size()==0){
            		mUserDatas.add(0, getUser(R.string.new_friend));
            		mUserDatas.add(1, getUser(R.string.group_chat));
            	}
	                 for(UserBaseInfo userInfo:userAccount){
	               	     if (userInfo != null) {
				                User user = new User();
				                String myNick = new String(userInfo.nickName);
				                user.setMyNick(myNick);
				                user.setNick(myNick);
				                // The uid is stored as a decimal string; item click and long click
				                // parse it back to an int.
				                user.setUsername(userInfo.uid + "");
				                user.setGender(userInfo.gender);
				                // Sets the header that sort compares; the fixed rows use an empty
				                // header instead.
				                Tools.setUserHearder(myNick, user);
				                mUserDatas.add(user);
	               	     }
	                 }
	                 // One message per batch reply, so the handler sorts, deduplicates and
	                 // refreshes once for each batch that returns users.
	                 mHandler.sendEmptyMessage(LOAD_USER_DATA_SUC);
                }
            }

            @Override
            public void onFailure(TAResponse responseData) {
            }

            @Override
            public void onFinish() {
            }
         }, false, false);
       }
    }
   
    
   private void sort(){
       // Collections.sort is stable, so users that compare equal, including any with a null
       // header, keep their order; the empty header of the fixed rows sorts before any non-empty
       // one.
       Collections.sort(mUserDatas, new Comparator<User>() {
            @Override
            public int compare(User lhs, User rhs) {
               int temp = 0;
               if(rhs.getHeader() != null && lhs.getHeader() !=null) {
            	   temp = lhs.getHeader().compareTo(rhs.getHeader());
               }
               return temp;
            }
       });
   }
    /**
     * Builds a fixed row whose nick and username are both the label text; its unread count is the
     * number of stored invitation messages at the time it is built.
     */
    private User getUser(int res){
        User user = new User();
        user.setNick(getString(res));
        user.setUnreadMsgCount(inviteMessgeDao.getAddMessagesList().size());
        user.setHeader("");
        user.setUsername(getString(res));
        return user;
    }
    
    @OnClick({R.id.query})
    private void search(View v){
        mAct.doActivity(R.string.SearchFriendsActivity);
    }
    
    
    @OnClick({R.id.iv_more})
    private void startAddFriends(View v) {
    	// Toggles the drop-down: a second tap on the more icon closes it with the fade-out.
    	if (morePopupWindow != null && morePopupWindow.isShowing()) {
    		dismissPopupWindow();
    	} else {
    		showPopupWindow(moreList, v);
    	}
    }
	/**
	 * Resets both the collected users and the paging cursor before reloading, so all batches are
	 * requested again from the first id.
	 */
	public void refresh(boolean isDelete){
    	 	mUserDatas.clear();
    	 	currentPage = 0;
    	 	loadContactData();
    }

	@Override
	public void onClick(View v) {
		// Any click routed here closes the delete dialog first, whichever button or popup item was
		// tapped.
		if (deleteDlg!=null&&deleteDlg.isShowing()) {
				deleteDlg.hide();
		}
		
		// The dialog buttons carry the contact's UserInfo as their tag. The popup items do not read it.
		final User user = v.getTag() instanceof UserInfo ? getRightUser(((UserInfo) v.getTag()).uid + "") : null;
		switch (v.getId()) {		
		case R.id.iv_more:
			if (morePopupWindow != null && morePopupWindow.isShowing()) {
				dismissPopupWindow();
			} else {
				showPopupWindow(moreList, v);
			}
			break;
		case R.id.tv_delete:
			deleteContact(user);
			break;
		case R.id.tv_move_to_blacklist:
			moveToBlacklist(user.getUsername());
			break;
		case R.id.tv_move_out_blacklist:
			moveOutBlackList(user.getUsername());
			break;	
		case R.id.ll_pw_layout:
			dismissPopupWindow();
			break;	
		case R.id.ll_add_friends:
			dismissPopupWindow();
			((TAFragmentActivity)getActivity()).doActivity(R.string.AddFriendsActivity);
			break;	
			case R.id.ll_send_group_chat:
				dismissPopupWindow();
				((TAFragmentActivity)getActivity()).doActivity(R.string.SendGroupChatActivity);
    			break;	
			case R.id.ll_qr_scan:
				dismissPopupWindow();
				Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
				intent.putExtra("type", 1);
				getActivity().startActivity(intent);
				break;	
		default:
			break;
		}
	}
	//删除跟这个人的好友关系
	public void deleteContact(final User tobeDeleteUser) {
		// Uses the shared dialog, which the handler also dismisses when the reload triggered by
		// refresh delivers its data.
		pd.setMessage("正在删除...");
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		// The chat-server and socket calls run off the main thread; all UI work is posted back
		// through runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// The chat-server delete comes first; if it throws, the local list, invitation
					// messages and server notice are left untouched and the catch block reports
					// the error.
					EMContactManager.getInstance().deleteContact(tobeDeleteUser.getUsername());
					// 删除db和内存中此好友的数据
					List<String> users = MyApplication.instance.getContactList();
					users.remove(tobeDeleteUser.getUsername());
					MyApplication.instance.setContactList(users);
					inviteMessgeDao.deleteMessage(tobeDeleteUser.getUsername());
					long uId = MyApplication.instance.getHXUsername();
					long friendId = Long.parseLong(tobeDeleteUser.getUsername());
					

					// The server is told about the removal without waiting for the answer; a
					// result of 0 is only logged and a timeout does nothing.
					NetEngine.getInstance().send(ClientDeleteFriendReq.getPck(uId, friendId),ClientDeleteFriendResp.CMD_ID,new NetEngine.BaseDataSocketRecvCallBack(){
						@Override
						public void onSocketRecv(BaseData data) {
							  ClientDeleteFriendResp deleteFriendResp = (ClientDeleteFriendResp) data;
							  if(deleteFriendResp.result == 0 ){
								  Log.d("Meassage", "-------------->>>>服务器删除好友关系");
							  }
				        }
						@Override
						public void onTimeOut() {
						}
					},true);
					

					mAct.runOnUiThread(new Runnable() {
						public void run() {
							// The dialog closes 500 ms later, while refresh starts the reload at
							// once.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									pd.dismiss();
								}
							}, 500);
							refresh(true);
					}});

				} catch (final Exception e) {
					mAct.runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							T.showShort(mAct, "删除失败: " + e.getMessage());
						}
					});
				}
			}
		}).start();
	}
	
	//移入黑名单
	private void moveToBlacklist(final String username) {
		// This local dialog shadows the shared pd field, so the handler's dismiss of the field
		// does not close it.
		final ProgressDialog pd = new ProgressDialog(mAct);
		pd.setMessage("正在移入黑名单...");
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().addUserToBlackList(username, false);
					mAct.runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							T.showShort(mAct, "移入黑名单成功");
							refresh(true);
						}
					});
				} catch (final EaseMobException e) {
					e.printStackTrace();
					mAct.runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							T.showShort(mAct, "移入黑名单失败");
						}
					});
				}
			}
		}).start();

	}
	//移出黑名单
	public void moveOutBlackList(final String username) {
		// Runs without a progress dialog; only the result message and refresh follow.
		new Thread(new Runnable() {
			public void run() {
				try {

					EMContactManager.getInstance().deleteUserFromBlackList(username);
					mAct.runOnUiThread(new Runnable() {
						public void run() {
							T.showShort(mAct, "移出黑名单成功");
							refresh(false);
						}
					});
				} catch (final EaseMobException e) {
					e.printStackTrace();
					mAct.runOnUiThread(new Runnable() {
						public void run() {
							T.showShort(mAct, "移出黑名单失败");
						}
					});
				}
			}
		}).start();
	}
	/**
	 * 打开popupwindow
	 */
	private void showPopupWindow(ViewGroup moreList, View v) {
		// The popup is built once and later re-shown at the same anchor; an already showing popup
		// is left as it is.
		if (morePopupWindow == null) {
			morePopupWindow = MyPopupWindow.openDropPopupWindow(moreList,v,0); 
		}else if (!morePopupWindow.isShowing()) {
			morePopupWindow.showAsDropDown(v, 0, 0);
		}
		// Every open fades in the inner layout over 350 ms.
		Tools.starEStAnimation(Effectstype.Fadein, 350, ll_pw_layout);

		morePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}
		
		public void dimissAnimation() {
			Tools.starEStAnimation(Effectstype.Fadeout, 350, ll_pw_layout);
		}
		
		/**
		 * Starts the 350 ms fade-out, then dismisses after 500 ms so the animation ends before the
		 * window closes.
		 */
		public void dismissPopupWindow() {
			dimissAnimation();
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (morePopupWindow != null&&morePopupWindow.isShowing()){
						morePopupWindow.dismiss();
					}
					
				}
			}, 500);
		}
		
		/**
		 * Jumps to the first row only while the fragment is attached, since list is set only after
		 * its view is created.
		 */
		public void  toTop() {
			if (isAdded()) {
				list.setSelection(0);
			}
		}
}
