/*
 * Lists trade entries for a map marker view, each row showing a topic and a rounded head image
 * fetched through a RoundImageLoader. Rows reuse views through a MapMarkHolder in the tag. refresh
 * swaps the list reference and redraws.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.TradeBasicInfoBean;
import com.lidroid.xutils.BitmapUtils;
import com.lorletec.ywtx.hx.chat.utils.ImageDownloader;
import com.lorletec.ywtx.hx.chat.utils.RoundImageLoader;

import java.util.List;

public class MapMarkAdapter extends BaseAdapter {

	private Context context;
	private List<TradeBasicInfoBean> tradeBasicInfoList;
	private RoundImageLoader mRoundImageLoader;
	private BitmapUtils bitmapUtils;

	MapMarkHolder mHolder = null;

	public MapMarkAdapter(Context context,
			List<TradeBasicInfoBean> tradeBasicInfoList) {
		this.context = context;
		this.tradeBasicInfoList = tradeBasicInfoList;
		// The loader is built with LIFO order, so the most recently requested images, those of the
		// rows bound last, are served first.
		mRoundImageLoader = RoundImageLoader.getInstance(3,
				ImageDownloader.Type.LIFO);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
	}

	public void refresh(List<TradeBasicInfoBean> tradeBasicInfoList) {
		this.tradeBasicInfoList = tradeBasicInfoList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// A null or empty list gives 0 rows, so getView and getItem are not reached until refresh
		// supplies data.
		return (tradeBasicInfoList != null && 0 != tradeBasicInfoList.size()) ? tradeBasicInfoList.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		return tradeBasicInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.map_loaction_mark_view_item,
							null);
			mHolder = new MapMarkHolder();
			mHolder.headImage = (ImageView) convertView
					.findViewById(R.id.iv_map_up_type);
			mHolder.topic = (TextView) convertView.findViewById(R.id.tv_map_topic);
			convertView.setTag(mHolder);
		} else {
			mHolder = (MapMarkHolder) convertView.getTag();
		}

		mHolder.topic.setText(tradeBasicInfoList.get(position).topic);

		// Each bind requests this row's headImageUrl, so a recycled ImageView is pointed at the
		// new row's image rather than keeping the old one.
		mRoundImageLoader.loadImage(tradeBasicInfoList.get(position).headImageUrl,
				mHolder.headImage, true);

		return convertView;
	}

	class MapMarkHolder {
		public TextView topic;
		public ImageView headImage;

	}
}
