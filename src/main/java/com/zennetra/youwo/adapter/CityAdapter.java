package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.CityBean;

import java.util.List;

/**
 * The city list, sorted by first letter. The first city of each letter shows the letter above
 * its name.
 */
public class CityAdapter extends BaseAdapter {

    private final Context mContext;
    private List<CityBean> mList;

    public CityAdapter(Context context, List<CityBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Shows list (a filtered one, say) instead of the current cities.
     */
    public void updateListView(List<CityBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The position of the first city whose sort letter is section (a char such as 'B'), or -1.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortLetter = mList.get(i).sortLetter;
            if (sortLetter != null && sortLetter.length() > 0
                    && Character.toUpperCase(sortLetter.charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.city_list_item, parent, false);
        }
        TextView letter = (TextView) convertView.findViewById(R.id.tv_city_letter);
        TextView name = (TextView) convertView.findViewById(R.id.tv_city_name);
        CityBean city = mList.get(position);
        String sortLetter = city.sortLetter == null ? "" : city.sortLetter;
        boolean first = position == 0 || !sortLetter.equals(mList.get(position - 1).sortLetter);
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        letter.setText(sortLetter);
        name.setText(city.cityName);
        return convertView;
    }
}
