/*
 * Backs a contact list with letter-sectioned rows and a search. The constructor and refreshData
 * fill mAllUsers, the full set, and mUsers, the rows shown. Every change to the shown rows goes
 * through showUsers, which rebuilds the section tables from mUsers and then notifies the list.
 * setSearchContent runs the Filter: it copies mAllUsers under that list's lock on the filter's
 * worker thread and hands the matches back to showUsers on the UI thread. The sections assume
 * mUsers is already ordered by header letter; a letter that appears in two separate runs gets two
 * sections.
 */
package com.lorletec.ywtx.hx.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorletec.ywtx.hx.chat.entity.User;
import com.lorletec.ywtx.hx.chat.myviews.Sidebar;
import com.lorletec.ywtx.hx.chat.utils.Tools;
import com.zennetra.youwo.R;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.view.utils.YouwoLoadImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Contacts sorted by their header letter: each row (the layout resource) shows the user's head and
 * nickname, with the letter above the first user of each letter. It is the SectionIndexer a
 * Sidebar jumps through. setSearchContent narrows the rows to users whose nickname contains the
 * text or whose initials match it; an empty text shows everyone again.
 */
public class MyContactAdapter extends ArrayAdapter<User> implements SectionIndexer {

	private final LayoutInflater mInflater;
	private final int mResource;
	/** The rows shown (the list given, narrowed by a search). */
	private List<User> mUsers;
	/** Every contact, as refreshData last gave them. */
	private final List<User> mAllUsers = new ArrayList<User>();
	/**
	 * Parallel to mSectionPositions: for headers A, A, B, empty, mSections is [A, B, #] and
	 * mSectionPositions is [0, 2, 3].
	 */
	private String[] mSections = new String[0];
	private int[] mSectionPositions = new int[0];
	private Filter mFilter;

	/**
	 * sidebar and baseLineView are the page's; the rows do not use them.
	 */
	public MyContactAdapter(Context context, int resource, List<User> objects, Sidebar sidebar, View baseLineView) {
		super(context, resource, objects);
		this.mInflater = LayoutInflater.from(context);
		this.mResource = resource;
		this.mUsers = objects;
		// A separate copy, so clearing mUsers in showUsers never empties the full set.
		mAllUsers.addAll(objects);
		buildSections();
	}

	/**
	 * Replaces every contact and shows them all.
	 */
	public void refreshData(List<User> users) {
		// The lock is needed because performFiltering reads mAllUsers on the filter thread.
		synchronized (mAllUsers) {
			mAllUsers.clear();
			mAllUsers.addAll(users);
		}
		// Shows the full new list even while a search text is active.
		showUsers(users);
	}

	public void setSearchContent(CharSequence content) {
		getFilter().filter(content);
	}

	private void showUsers(List<User> users) {
		// If the caller passed the adapter's own list, clearing it first would empty the source
		// before the copy, so the copy is skipped.
		if (users != mUsers) {
			mUsers.clear();
			mUsers.addAll(users);
		}
		buildSections();
		notifyDataSetChanged();
	}

	private String letterOf(User user) {
		String header = user.getHeader();
		// A null or empty header falls into "#"; otherwise only the first character counts,
		// upper-cased, so a header of "bob" gives "B".
		return TextUtils.isEmpty(header) ? "#" : header.substring(0, 1).toUpperCase(Locale.getDefault());
	}

	private void buildSections() {
		List<String> sections = new ArrayList<String>();
		List<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; i < mUsers.size(); i++) {
			String letter = letterOf(mUsers.get(i));
			// A section starts only when the letter differs from the previous row's, so sections
			// count runs of letters, not distinct letters.
			if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(letter)) {
				sections.add(letter);
				positions.add(i);
			}
		}
		mSections = sections.toArray(new String[sections.size()]);
		mSectionPositions = new int[positions.size()];
		for (int i = 0; i < mSectionPositions.length; i++) {
			mSectionPositions[i] = positions.get(i);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);
		}
		User user = getItem(position);
		TextView header = (TextView) convertView.findViewById(R.id.tv_contact_header);
		TextView name = (TextView) convertView.findViewById(R.id.tv_contact_name);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_contact_avatar);
		String letter = letterOf(user);
		// Uses the same run rule as buildSections, so the visible letter rows line up with
		// mSectionPositions.
		if (position == 0 || !letter.equals(letterOf(getItem(position - 1)))) {
			header.setText(letter);
			header.setVisibility(View.VISIBLE);
		} else {
			header.setVisibility(View.GONE);
		}
		name.setText(TextUtils.isEmpty(user.getMyNick()) ? user.getUsername() : user.getMyNick());
		YouwoLoadImageUtils.loadImage(UpLoadingUtils.getHeadUrl(user.getUsername()), avatar, true, user.getGender());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	@Override
	public int getPositionForSection(int section) {
		// An out-of-range section gives row 0, the top of the list.
		if (section < 0 || section >= mSectionPositions.length) {
			return 0;
		}
		return mSectionPositions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Scans from the last section backwards for the first one starting at or before the row.
		// With positions [0, 2, 3], row 2 gives section 1.
		for (int i = mSectionPositions.length - 1; i >= 0; i--) {
			if (mSectionPositions[i] <= position) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence prefix) {
					List<User> matches = new ArrayList<User>();
					List<User> all;
					synchronized (mAllUsers) {
						all = new ArrayList<User>(mAllUsers);
					}
					// A null or empty text matches every contact.
					if (prefix == null || prefix.length() == 0) {
						matches.addAll(all);
					} else {
						String text = prefix.toString();
						for (User user : all) {
							String nick = user.getMyNick() == null ? "" : user.getMyNick();
							// The nick match is case-sensitive; the initials from
							// Tools.getAllFirstLetter are compared with the upper-cased text. A
							// null nick is searched as "".
							if (nick.contains(text)
									|| Tools.getAllFirstLetter(nick).contains(text.toUpperCase(Locale.getDefault()))) {
								matches.add(user);
							}
						}
					}
					FilterResults results = new FilterResults();
					results.values = matches;
					results.count = matches.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Runs on the UI thread. results.values is always a fresh list, so showUsers
					// copies it into mUsers.
					showUsers((List<User>) results.values);
				}
			};
		}
		return mFilter;
	}
}
