/*
 * Stand-in for Umeng social's UMSocialService. Sharing to other apps and signing in with them are
 * not available: a share reports a failed status (not 200) to its listeners, sign-in reports an
 * error, user info a failed status, all posted to the main thread. openShare's panel lists the
 * remaining platforms and the app's custom platforms; choosing a custom one calls its click listener.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class UMSocialService {
    /** Any status but 200 is a failure to the listeners. */
    private static final int FAILED = -1;
    private static final String[] NAMES = {"微信", "微信朋友圈", "新浪微博", "腾讯微博", "QQ", "QQ空间"};

    private final Handler main = new Handler(Looper.getMainLooper());
    private final SocializeConfig config = new SocializeConfig();
    private final SocializeEntity entity = new SocializeEntity();
    private final List<BaseShareContent> shareMedia = new ArrayList<>();
    private final Set<SocializeListeners.SnsPostListener> listeners = new LinkedHashSet<>();

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent media) {
        shareMedia.add(media);
    }

    public void registerListener(SocializeListeners.SnsPostListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(SocializeListeners.SnsPostListener listener) {
        listeners.remove(listener);
    }

    /** Shows the share panel. */
    public void openShare(final Activity activity, boolean forceLogin) {
        // forceLogin is ignored in this stub, whereas in the Umeng social SDK it makes the user
        // authorize the platform before the share is sent.
        final List<SHARE_MEDIA> platforms = config.getPlatforms();
        final List<CustomPlatform> custom = config.getCustomPlatforms();
        String[] labels = new String[platforms.size() + custom.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = i < platforms.size() ? NAMES[platforms.get(i).ordinal()] : custom.get(i - platforms.size()).mKeyword;
        }
        new AlertDialog.Builder(activity).setTitle("分享到").setItems(labels, (dialog, which) -> {
            if (which < platforms.size()) {
                postShare(activity, platforms.get(which), null);
            } else if (custom.get(which - platforms.size()).mClickListener != null) {
                custom.get(which - platforms.size()).mClickListener.onClick(activity, entity, forward());
            }
        }).show();
    }

    public void postShare(Context context, final SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        final Set<SocializeListeners.SnsPostListener> targets = new LinkedHashSet<>(listeners);
        if (listener != null) {
            targets.add(listener);
        }
        main.post(() -> {
            for (SocializeListeners.SnsPostListener target : targets) {
                target.onStart();
                target.onComplete(platform, FAILED, entity);
            }
        });
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        main.post(() -> {
            listener.onStart(platform);
            listener.onError(new SocializeException("sign-in with " + platform + " is not available"), platform);
        });
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        main.post(() -> {
            listener.onStart();
            listener.onComplete(FAILED, null);
        });
    }

    /** Passes a custom platform's share result on to the registered listeners. */
    private SocializeListeners.SnsPostListener forward() {
        return new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                for (SocializeListeners.SnsPostListener target : new ArrayList<>(listeners)) {
                    target.onStart();
                }
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                for (SocializeListeners.SnsPostListener target : new ArrayList<>(listeners)) {
                    target.onComplete(platform, stCode, entity);
                }
            }
        };
    }
}
