/*
 * Lists users with avatar and nickname and filters them as the user types. Two lists are kept:
 * userList, which the ArrayAdapter displays, and copyUserList, a full copy that MyFilter searches.
 * publishResults rewrites userList in place with the matches. notifyDataSetChanged copies userList
 * back into copyUserList unless the filter made the call, which the notiyfyByFilter flag marks, so
 * filtering never shrinks the full copy. setSearchContent starts the filter: performFiltering runs
 * on a worker thread and publishResults runs on the UI thread.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.view.utils.YouwoLoadImageUtils;
import com.lorletec.ywtx.hx.chat.entity.User;
import com.lorletec.ywtx.hx.chat.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchFriendsAdapter extends ArrayAdapter<User> {

	/**
	 * Full set of users searched by the filter; notifyDataSetChanged keeps it in step with
	 * userList.
	 */
	private List<User> copyUserList = null;
	/**
	 * The same list object handed to the ArrayAdapter, so clearing or refilling it changes what is
	 * shown.
	 */
	private List<User> userList = null;
	private LayoutInflater layoutInflater;
	private int res;
	private MyFilter myFilter;
	/**
	 * True only while publishResults calls notifyDataSetChanged, so the filtered list is not
	 * copied over the full copy.
	 */
	private boolean notiyfyByFilter;

	public SearchFriendsAdapter(Context context, List<User> objects, int resource) {
		super(context, resource, objects);
		layoutInflater = LayoutInflater.from(context);
		res = resource;
		copyUserList = new ArrayList<User>();
		copyUserList.addAll(objects);
		userList = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(res, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_header_new);		
			holder.nickName = (TextView) convertView.findViewById(R.id.tv_nickname_new);
			holder.line =  convertView.findViewById(R.id.view_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//第一条不需要横线
		if (position == 0) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		User user = getItem(position);

		if (user == null) {
			Log.d("ContactAdapter", "" + position);
		}

		String username = user.getUsername();
		holder.nickName.setText(user.getMyNick());
		// The username is parsed as a long to build the avatar URL; Long.parseLong throws
		// NumberFormatException for a non-numeric username.
		String imageUrl= UpLoadingUtils.getHeadUrl(Long.parseLong(username));
		YouwoLoadImageUtils.loadImage(imageUrl, holder.avatar, true, user.getGender()); 
	
	
		return convertView;
	}
	
	@Override
	public Filter getFilter() {
		// Created on first use and reused; it holds a reference to copyUserList itself, not a copy
		// of it.
		if (myFilter == null) {
			myFilter = new MyFilter(copyUserList);
		}
		return myFilter;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Skipped when the filter triggered the change; otherwise the full copy would be replaced
		// with just the matches.
		if(!notiyfyByFilter) {
		    synchronized (copyUserList) {
		        copyUserList.clear();
		        copyUserList.addAll(userList);
		    }
		}
	}
	
	public void refreshData(List<User> datas) {
		userList = datas;
		synchronized (copyUserList) {
			// Adds to the copy; the notifyDataSetChanged call below then clears the copy and
			// refills it from the new userList.
			copyUserList.addAll(datas);
		}
		notifyDataSetChanged();
	}
	
	public void setSearchContent(CharSequence content) {
		// Filtering runs asynchronously; null or empty content brings back the full list.
		getFilter().filter(content);
	}
	
	private class MyFilter extends Filter {

        List<User> mOriginalList = null;

        public MyFilter(List<User> myList) {
            this.mOriginalList = myList;
        }

        @Override
        protected synchronized FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            if (mOriginalList == null) {
                mOriginalList = new ArrayList<User>();
            }
            if (prefix == null || prefix.length() == 0) {
                // An empty prefix returns the full copy object itself as the result.
                results.values = copyUserList;
                results.count = copyUserList.size();
            } else {
                String prefixString = prefix.toString();
                final List<User> snapshot;
                synchronized (copyUserList) {
                    // The snapshot is taken under the copy's lock, so a concurrent
                    // notifyDataSetChanged cannot change the list while it is iterated.
                    snapshot = new ArrayList<User>(mOriginalList);
                }
                final int count = snapshot.size();
                final ArrayList<User> newValues = new ArrayList<User>();
                for (int i = 0; i < count; i++) {
                    final User friend = snapshot.get(i);
                    final String username = friend.getMyNick();
                    List<String> strList = Tools.getAllFirstLetter(username);
                   
                	// A user matches if the uppercased prefix equals one of the strings
                	// Tools.getAllFirstLetter returns for the nickname, or if the nickname
                	// contains the prefix exactly as typed; for example, prefix "ab" is checked as
                	// "AB" against that list and as "ab" against the nickname.
                	if (strList.contains(prefixString.toUpperCase(Locale.getDefault())) || username.contains(prefixString)) {
						newValues.add(friend);
					}
					
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
            // 重新设置集合的内容
            userList.clear();
            // The list is refilled in place because it is the one the ArrayAdapter reads.
            userList.addAll((List<User>) results.values);
            // With no matches the adapter is marked invalid instead of changed; otherwise the flag
            // is set around the change notice so the full copy stays as it was.
            if (results.count > 0) {
                notiyfyByFilter = true;
                notifyDataSetChanged();
                notiyfyByFilter = false;
            } else {
                notifyDataSetInvalidated();
            }
        }
	}

	private class ViewHolder {
	
		ImageView avatar;
		TextView nickName;
		View line;	
	}

}
