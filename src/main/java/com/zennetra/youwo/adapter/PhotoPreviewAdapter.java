/*
 * Pages through a list of photos in a ViewPager, building each page from a freshly inflated layout
 * whose image view depends on the type. For the URL type the entries are paths: a GIF path goes to
 * a drawee view and any other path goes straight to a zoomable image. For other types each entry
 * becomes a small and a big picture URL for the shown user, and the small one is set first. A long
 * press on the zoomable image opens the quick menu for that page's entry.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.views.ZoomImageView;

import java.util.ArrayList;

/**
 * 照片墙预览界面--ArrayList容器viewPage
 *
 */

public class PhotoPreviewAdapter extends PagerAdapter {
    private Context context;
    /**
     * This is set only by the group album constructor and stays 0 otherwise.
     */
    private long groupId;
    private int showUID, type;
    private ArrayList<String> picIDs;


    /**
     * 照片墙图片浏览适配器
     *
     * @param context
     * @param showUID
     * @param type
     * @param picIDs
     */
    public PhotoPreviewAdapter(Context context, int showUID, int type, ArrayList<String> picIDs) {
        this.context = context;
        this.picIDs = picIDs;
        this.showUID = showUID;
        this.type = type;
    }

    /**
     * 群组相册图片浏览适配器
     *
     * @param context
     * @param showUID
     * @param type
     * @param picIDs
     * @param groupId
     */
    public PhotoPreviewAdapter(Context context, int showUID, int type, ArrayList<String> picIDs, long groupId) {
        this.context = context;
        this.picIDs = picIDs;
        this.showUID = showUID;
        this.type = type;
        this.groupId = groupId;
    }

    @Override
    public void destroyItem(ViewGroup container, final int position, Object object) {
        ViewPager vp = (ViewPager) container;
        View view = (View) object;
        vp.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The page is inflated without a parent and added to the container at index 0 further
        // down. The layout holds both a GIF view and a zoom view, and the chosen one is made
        // visible.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.youwo_activity_photowall_preview_item, null);

        // URL: entries are local paths rather than picture ids
        if (type == UpLoadingUtils.URL && picIDs.get(position).contains(".gif")) {
            SimpleDraweeView imageSequence = (SimpleDraweeView) view.findViewById(R.id.id_index_photowall_gallery_item_image_zoom_gif);
            imageSequence.setVisibility(View.VISIBLE);
            Tools.setGifLoader(picIDs.get(position), imageSequence);
        } else {
            final ZoomImageView image = (ZoomImageView) view.findViewById(R.id.id_index_photowall_gallery_item_image_zoom);
            image.setVisibility(View.VISIBLE);
            image.setOnLongCallBack(new ZoomImageView.LongCallBack() {
                @Override
                public void onLongCallBack() {
                    // For URL, the quick menu gets the path with a zero uid and id. Other
                    // types pass the entry parsed as a long id.
                    if (type == UpLoadingUtils.URL) {
                        Tools.showQuickMenu(context , type, 0, 0L, picIDs.get(position));
                    } else {
                        Tools.showQuickMenu(context, type, showUID, Tools.safeParseLong((picIDs.get(position))), "");
                    }
                }
            });
            if (type != UpLoadingUtils.URL) {
                // HELP_IMAGE_URL may return null, and each URI is applied only when present, so a
                // missing small image still lets the big one load.
                Uri samlluri = Tools.HELP_IMAGE_URL(UpLoadingUtils.getSmallPicUrlFromType(showUID, picIDs.get(position), type), image);
                if (samlluri != null) {
                    image.setSamllImageURI(samlluri);
                }
                Uri uri = Tools.HELP_IMAGE_URL(UpLoadingUtils.getBigPicUrlFromType(showUID, picIDs.get(position), type), image);
                if (uri != null) {
                    image.setImageURI(uri);
                }
            } else {
                image.setImageURI(Uri.parse(picIDs.get(position)));
            }
        }
        container.addView(view, 0);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return picIDs.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }
}
