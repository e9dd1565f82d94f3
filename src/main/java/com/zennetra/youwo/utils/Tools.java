/*
 * Static helpers shared by the app's screens. They format dates and distances, load images into
 * Fresco views, read and cache phone contacts, build long-press popups and action sheets, share a
 * link into a chat, and start the Weixin login flow. Most methods are independent and hold no
 * state. The exceptions are the cached contact list, the shared date formatters, and the Fresco
 * tag that HELP_IMAGE_URL stores on each view so a repeated URL is not loaded twice. Callers get
 * asynchronous outcomes through a Handler passed in (sharing, login) or through dialogs and toasts
 * shown from callbacks (collect, save image).
 */
package com.zennetra.youwo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.encrypt.Base64;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.HanziToPinyin;
import com.easemob.util.LatLng;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.activity.ReportPersonActivity;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.bean.NotifyBean;
import com.zennetra.youwo.bean.PhoneBean;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.command.WXLoginCommand;
import com.zennetra.youwo.command.bean.LoginBean;
import com.zennetra.youwo.dialog.ActionSheetDialog;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.SayHelloManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolCollect;
import com.zennetra.youwo.views.AdapteImageView;
import com.zennetra.youwo.views.IMImageView;
import com.lorletec.ywtx.hx.chat.db.HXMessageBean;
import com.media.lib.ColorPhrase;
import com.ta.mvc.common.TARequest;
import com.ta.util.TALogger;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.utils.LibTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * Extends LibTools, which supplies safeParseLong used when reading contacts. Every member here is
 * static, so the class is used only through its name.
 */
public class Tools extends LibTools {

    /**
     * Action ids for the items built in setContactPop, which passes the literals 1 to 4 in this
     * same order, so callers can compare the id they receive against these names.
     */
    public static final int ADD_FOLLOWER = 1;
    public static final int GROUP_CHAT = 2;
    public static final int SCAN_QR_CODE = 3;
    public static final int NEGLECT_UNREAD_MSG = 4;

    /**
     * Action ids for the long-press QuickAction items. setQuickActionI reacts to ID_COLLECTION and
     * ID_REPORT itself. The other menus hand the ids to the caller's listener.
     */
    public static final int ID_COLLECTION = 1;
    public static final int ID_REPORT = 2;
    public static final int ID_COPY = 3;
    public static final int ID_FORWARD = 4;
    public static final int ID_DEL = 5;
    public static final int ID_MODEL = 6;

    /**
     * The what values that shareToYouWoURL posts to the caller's Handler when the shared chat
     * message is sent or fails to send.
     */
    public static final int SHARE_SUCC = 65505;
    public static final int SHARE_FAIL = 65506;

    /**
     * Returns epoch seconds for local midnight today minus num whole days, so num = 1 gives
     * yesterday's midnight and num = 0 today's. setSeconds leaves the milliseconds as they are,
     * and the division by 1000 drops them.
     */
    public static long getTimeFromDay(int num) {
        Date d = new Date();
        d.setHours(0);
        d.setMinutes(0);
        d.setSeconds(0);
        long ct = d.getTime() / 1000;
        return ct - num * 24 * 60 * 60;
    }

    /**
     * Passes content to Base64.a and builds a String from the returned bytes using the platform
     * default charset. Any exception is logged with the input and yields the empty string, so
     * callers never get null.
     */
    public static String fromBase64(String content) {
        String str = "";
        try {
            byte[] bytes = Base64.a(content);
            str = new String(bytes);
        } catch (Exception e) {
            TALogger.e("BASE64", "[解析出错]" + content);
        }

        return str;
    }

    /**
     * Same as fromBase64, then strips every tab, newline and carriage return from the result.
     */
    public static String fromBase64WithOutN(String content) {
        return fromBase64(content).replaceAll("[\\t\\n\\r]", "");
    }

    /**
     * Encodes the string's default-charset bytes with Base64.a.
     */
    public static String toBase64(String value) {
        return Base64.a(value.getBytes());
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string and returns one field of it with its unit. Type 1
     * gives the day of month plus "日", type 2 gives the month plus "月", and any other type gives
     * the year plus "年". Null, empty or unparsable input returns "".
     */
    public static String getPatterTimeFromPhp(String time, int type) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String s = "";
        Date date;
        if (time != null && !"".equals(time)) {
            try {
                date = format.parse(time);
            } catch (ParseException e) {
                return s;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            if (type == 1)
                s = calendar.get(Calendar.DAY_OF_MONTH) + "日";
            else if (type == 2)
                s = calendar.get(Calendar.MONTH) + 1 + "月";
            else
                s = calendar.get(Calendar.YEAR) + "年";
        }
        return s;
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" string into a relative label. Today, yesterday and tomorrow
     * become "今天", "昨天" or "明天" plus two spaces and the time part. Any other date drops the year,
     * so "2015-06-01 08:30:00" becomes "06-01 08:30:00". Empty input returns "刚刚", and unparsable
     * input is returned unchanged.
     */
    public static String formatDateTime(String time) {
        if (TextUtils.isEmpty(time)) return "刚刚";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String s = "";
        Date date;
        if (time != null && !"".equals(time)) {
            try {
                date = format.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
                return time;
            }
            Calendar current = Calendar.getInstance();
            current.setTime(date);

            Calendar today = Calendar.getInstance();    //今天

            // These three sets only write back the current values. The midnight boundary comes
            // from zeroing the time-of-day fields below.
            today.set(Calendar.YEAR, today.get(Calendar.YEAR));
            today.set(Calendar.MONTH, today.get(Calendar.MONTH));
            today.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
            //  Calendar.HOUR——12小时制的小时数 Calendar.HOUR_OF_DAY——24小时制的小时数
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);

            long todayMillisSeconds = today.getTimeInMillis();
            // Windows are built from fixed 24-hour steps around local midnight: yesterday is
            // [today−24h, today), today is [today, today+24h) and tomorrow is [today+24h,
            // today+48h).
            long tomorrowMillisSeconds = todayMillisSeconds + 24 * 60 * 60 * 1000;
            long theDayAfterTommorrow = tomorrowMillisSeconds + 24 * 60 * 60 * 1000;
            long yesterdayMillisSeconds = todayMillisSeconds - 24 * 60 * 60 * 1000;
            long currentMillisSeconds = current.getTimeInMillis();

            if (currentMillisSeconds >= todayMillisSeconds && currentMillisSeconds < tomorrowMillisSeconds)
                s = "今天" + "  " + time.split(" ")[1];
            else if (currentMillisSeconds >= yesterdayMillisSeconds && currentMillisSeconds < todayMillisSeconds)
                s = "昨天" + "  " + time.split(" ")[1];
            else if (currentMillisSeconds >= tomorrowMillisSeconds && currentMillisSeconds < theDayAfterTommorrow)
                s = "明天" + "  " + time.split(" ")[1];
            else {
                // Cuts everything up to and including the first '-', which removes the year and
                // its dash.
                int index = time.indexOf("-") + 1;
                time = time.substring(index, time.length());
                s = time;
            }
        }
        return s;
    }

    /**
     * One formatter shared by every longToDate call. It always uses the "yyyy-MM-dd HH:mm:ss"
     * pattern.
     */
    private static SimpleDateFormat seconParse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the default time zone, which is the
     * same pattern toDate parses back.
     */
    public static String longToDate(long mills) {
        Date date = new Date(mills);
        String str = seconParse.format(date);
        return str;
    }

    /**
     * Describes how long ago a "yyyy-MM-dd HH:mm:ss" time was. Empty or unparsable input gives
     * "1分钟内". On the same local date the result is in hours, or in minutes with a floor of 1: 30
     * seconds ago gives "1分钟前" and 2h30m ago gives "2小时前". Earlier dates give "N天前".
     */
    public static String formatDistime(String sdate) {
        Date time = toDate(sdate);
        if (time == null) {
            return "1分钟内";
        }
        String ftime = "";
        Calendar cal = Calendar.getInstance();

        // 判断是否是同一天
        String curDate = dateFormater2.get().format(cal.getTime());
        String paramDate = dateFormater2.get().format(time);
        // The same-day test compares formatted "yyyy-MM-dd" strings, so it follows local calendar
        // dates rather than elapsed hours.
        if (curDate.equals(paramDate)) {
            int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
            if (hour == 0)
                ftime = Math.max(
                        (cal.getTimeInMillis() - time.getTime()) / 60000, 1)
                        + "分钟前";
            else
                ftime = hour + "小时前";
            return ftime;
        }

        // Dividing epoch milliseconds by 86,400,000 counts whole days since the epoch in UTC. days
        // can therefore still be 0 for a time on an earlier local date, and the minutes/hours
        // wording below covers that case. A time in the future gives a negative days value and the
        // result stays "".
        long lt = time.getTime() / 86400000;
        long ct = cal.getTimeInMillis() / 86400000;
        int days = (int) (ct - lt);
        if (days == 0) {
            int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
            if (hour == 0)
                ftime = Math.max(
                        (cal.getTimeInMillis() - time.getTime()) / 60000, 1)
                        + "分钟前";
            else
                ftime = hour + "小时前";
        } else if (days == 1) {
            ftime = "1天前";
        } else if (days == 2) {
            ftime = "2天前";
        } else if (days > 2) {
            ftime = days + "天前";
        }
        return ftime;
    }


    /**
     * Parses with the thread's own "yyyy-MM-dd HH:mm:ss" formatter. It returns null for empty or
     * unparsable input, and formatDistime turns that null into "1分钟内".
     */
    public static Date toDate(String sdate) {
        Date result = null;
        if (TextUtils.isEmpty(sdate)) result = null;
        else {
            try {
                result = dateFormater.get().parse(sdate);
            } catch (ParseException e) {
                result = null;
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance through
     * ThreadLocal. Callers on different threads then never share one.
     */
    private final static ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };
    /**
     * Date-only formatter that formatDistime uses to test whether two times fall on the same local
     * day.
     */
    private final static ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * Same relative labelling as the String overload, but it starts from epoch milliseconds. The
     * value is first formatted as "yyyy-MM-dd HH:mm:ss" and then the same today/yesterday/tomorrow
     * windows are applied, so there is no empty or parse-failure path.
     */
    public static String formatDateTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String s = "";
        Date date = new Date(time);
        s = format.format(date);
        Calendar current = Calendar.getInstance();
        current.setTime(date);

        Calendar today = Calendar.getInstance();    //今天

        today.set(Calendar.YEAR, today.get(Calendar.YEAR));
        today.set(Calendar.MONTH, today.get(Calendar.MONTH));
        today.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
        //  Calendar.HOUR——12小时制的小时数 Calendar.HOUR_OF_DAY——24小时制的小时数
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        long todayMillisSeconds = today.getTimeInMillis();
        long tomorrowMillisSeconds = todayMillisSeconds + 24 * 60 * 60 * 1000;
        long theDayAfterTommorrow = tomorrowMillisSeconds + 24 * 60 * 60 * 1000;
        long yesterdayMillisSeconds = todayMillisSeconds - 24 * 60 * 60 * 1000;
        long currentMillisSeconds = current.getTimeInMillis();

        if (currentMillisSeconds >= todayMillisSeconds && currentMillisSeconds < tomorrowMillisSeconds)
            s = "今天" + "  " + s.split(" ")[1];
        else if (currentMillisSeconds >= yesterdayMillisSeconds && currentMillisSeconds < todayMillisSeconds)
            s = "昨天" + "  " + s.split(" ")[1];
        else if (currentMillisSeconds >= tomorrowMillisSeconds && currentMillisSeconds < theDayAfterTommorrow)
            s = "明天" + "  " + s.split(" ")[1];
        else {
            int index = s.indexOf("-") + 1;
            s = s.substring(index, s.length());
        }
        return s;
    }

    /**
     * True when lastTime (epoch milliseconds) lies strictly between local midnight and
     * 23:59:59.000 of the current day. Both bounds are excluded by the strict comparisons.
     */
    public static boolean isToday(long lastTime) {
        Calendar today = Calendar.getInstance();    //今天

        today.set(Calendar.YEAR, today.get(Calendar.YEAR));
        today.set(Calendar.MONTH, today.get(Calendar.MONTH));
        today.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
        //  Calendar.HOUR——12小时制的小时数 Calendar.HOUR_OF_DAY——24小时制的小时数
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        long minMillis = today.getTimeInMillis();

        // The milliseconds stay 0 from the reset above, so the upper bound is 23:59:59.000
        // exactly.
        today.set(Calendar.HOUR_OF_DAY, 23);
        today.set(Calendar.MINUTE, 59);
        today.set(Calendar.SECOND, 59);
        long maxMillis = today.getTimeInMillis();

        long currentMillisSeconds = lastTime;
        if (currentMillisSeconds > minMillis && currentMillisSeconds < maxMillis)
            return true;
        else
            return false;
    }

    /**
     * Asks the input method manager to show the soft keyboard for view. The view normally needs
     * focus for this to take effect.
     */
    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * Hides the soft keyboard using the window token of view, so any view attached to the same
     * window will do.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 距离格式化
     */
    public static String distanceFormat(double distance) {
        // The "#" pattern prints no decimals and rounds half-even. Under 900 metres the value is
        // printed as metres, so 899.6 gives "900m". From 900 it is converted to kilometres, so
        // 2400 gives "2km". Anything of 1000 km or more is pinned to "1000km".
        DecimalFormat df = new DecimalFormat("#");

        String s;
        if (distance < 900)
            s = df.format(distance) + "m";
        else {
            distance = distance / 1000;
            if (distance < 1000)
                s = df.format(distance) + "km";
            else
                s = "1000km";
        }
        return s;
    }


    /**
     * Distance between two positions computed by BDUtil.getDis, formatted by distanceFormat.
     */
    public static String getDitancesText(GISInfo g1, GISInfo g2) {
        double dd = BDUtil.getDis(g1, g2);
        return distanceFormat(dd);
    }

    /**
     * Decodes a bitmap from the app's assets. It returns null when the asset cannot be opened, and
     * it closes the stream after decoding.
     */
    public static Bitmap getAssetBitmap(Context context, String assetName) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(assetName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = null;
        if (is != null) {
            bitmap = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 添加地理位置到消息中
     * *
     */
    public static void messageAddLocation(EMMessage message) {
        // The current position from BDUtil.getLocationFromOld is attached as JSON under
        // "location", which messageGetDistance reads back on the receiving side. No attribute is
        // added when the position is unknown.
        GISInfo gisInfo = BDUtil.getLocationFromOld();
        if (gisInfo != null) {
            message.setAttribute("location", gisInfo.toJson());
        }
    }


    /**
     * 获取我和别人的距离
     * *
     */
    public static String messageGetDistance(EMMessage message) {
        // Reads the sender's "location" attribute written by messageAddLocation and measures it
        // against the local position. When either side is missing the result is "千里之外".
        GISInfo mgisinfo = BDUtil.getLocationFromOld();
        String tgisstr = message.getStringAttribute("location", "");
        GISInfo tgisinfo = null;
        if (!TextUtils.isEmpty(tgisstr)) {
            tgisinfo = GISInfo.parse(tgisstr);
        }

        if (mgisinfo != null && tgisinfo != null) {
            return Tools.distanceFormat(BDUtil.getDis(mgisinfo, tgisinfo));
        } else return "千里之外";
    }

    public static Uri HELP_IMAGE_URL(String imageUrl, Object object) {
        View mView = null;
        if (object instanceof View) {
            mView = (View) object;
        }
        if (mView != null) {
            // The tag is written before loading begins, so a second call with the same URL returns
            // null even if the first load has not finished or has failed. An object that is not a
            // View skips this check entirely.
            Object tag = mView.getTag(R.id.fresco_tag_id);
            if (tag != null && imageUrl.equals(tag)) {
                return null;
            }
            mView.setTag(R.id.fresco_tag_id, imageUrl);
        }


        Uri uri = null;
        String[] src = imageUrl.split("://");
        // Only strings that split into exactly two parts on "://" are considered for the
        // drawable/asset mapping.
        if (src.length == 2) {
            String head = src[0];
            String value = src[1];
            // 本地图片
            if (head.equals("drawable") && TextUtils.isDigitsOnly(value)) {
                uri = Uri.parse("res:///" + value);
            }
            // assets目录下面
            else if (head.equals("asset")) {
                uri = Uri.parse("asset:///" + value);
            }
        }


        if (uri == null) {
            uri = Uri.parse(imageUrl);
        }
        return uri;
    }


    /**
     * Passes whatever HELP_IMAGE_URL returns, including null for a URL already on the view,
     * straight to setImageURI.
     */
    public static void setIMImageLoader(String imageUrl, IMImageView imageView) {
        Uri uri = Tools.HELP_IMAGE_URL(imageUrl, imageView);
        imageView.setImageURI(uri);
    }


    /**
     * Loads through a controller with setAutoPlayAnimations(true), so animated images start
     * playing once loaded. Nothing happens when HELP_IMAGE_URL reports the URL as already set.
     */
    public static void setGifLoader(String imageUrl, SimpleDraweeView mSimpleDraweeView) {


        // 使用fresco加载动画的方式

        Uri uri = Tools.HELP_IMAGE_URL(imageUrl, mSimpleDraweeView);
        if (uri != null) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .build();
            mSimpleDraweeView.setController(controller);
        }
    }

    public static void setAdapteFastImageLoader(String imageUrl, AdapteImageView mSimpleDraweeView) {
        Uri uri = Uri.parse(imageUrl);
        mSimpleDraweeView.setImageURI(uri);
    }

    /**
     * Loads an image with optional downsizing and a fallback picture. It returns early when the
     * same URL is already on the view, and reuses the view's current controller through
     * setOldController.
     */
    public static void setImageLoader(String imageUrl, SimpleDraweeView mSimpleDraweeView) {

        Uri uri = Tools.HELP_IMAGE_URL(imageUrl, mSimpleDraweeView);
        if (uri != null) {
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);

            //获取布局大小
            int width = mSimpleDraweeView.getLayoutParams().width;
            int height = mSimpleDraweeView.getLayoutParams().height;
            // Resizing to the view's own size applies only when both layout dimensions are fixed,
            // positive and under 100 px. WRAP_CONTENT and MATCH_PARENT are negative, so they never
            // qualify.
            if (width > 0 && height > 0) {
                if (width < 100 && height < 100) {
                    //修改大小
                    requestBuilder.setResizeOptions(new ResizeOptions(width, height))
                            .setAutoRotateEnabled(true)
                            .setLocalThumbnailPreviewsEnabled(true);
                }
            }

            //修改大小
            if (imageUrl.contains("file"))

            {
                width = 200;
                height = 200;
                requestBuilder.setResizeOptions(new ResizeOptions(width, height))
                        .setAutoRotateEnabled(true)
                        .setLocalThumbnailPreviewsEnabled(true);
            }

            ImageRequest request = requestBuilder.build();
            PipelineDraweeControllerBuilder mPipelineDraweeControllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setOldController(mSimpleDraweeView.getController());

            AbstractDraweeController controller = mPipelineDraweeControllerBuilder.setImageRequest(request).build();

            mSimpleDraweeView.setController(controller);
            GenericDraweeHierarchy hierarchy = mSimpleDraweeView.getHierarchy();
            // The failure image is set on the hierarchy after the controller, so a failed request
            // shows the default picture.
            hierarchy.setFailureImage(ContextCompat.getDrawable(MyApplication.instance, R.drawable.youwo_normalpic));
        }
    }

    public static void setLocationImageLoader(LatLng loc, SimpleDraweeView imageView) {
        // Builds a 480×260 static map image URL at zoom 18 with a marker. Center and marker are
        // both written as longitude then latitude. The URL then goes through setImageLoader, so
        // its duplicate check and resizing rules apply.
        String imageUrl = "http://api.map.baidu.com/staticimage?width=480&height=260&center=" + loc.longitude + "," + loc.latitude + "&zoom=18&markers=" + loc.longitude + "," + loc.latitude + "&markerStyles=-1,http://tools.app.example/location/location_icon.png,-1,60,60";
        Tools.setImageLoader(imageUrl, imageView);
    }

    /**
     * Counts a display length in which a character that grows the encoded prefix by more than one
     * byte counts 2 and any other counts 1. With UTF-8, "a中" gives 1 + 2 = 3. Each character is
     * measured by re-encoding the whole prefix up to it.
     */
    public static int getStrLength(String s) {
        int l1 = 0, l2, length = 0;
        for (int i = 1; i <= s.length(); i++) {
            l2 = l1;
            l1 = s.subSequence(0, i).toString().getBytes().length;
            if (l1 - l2 > 1)
                length += 2;
            else
                length++;
        }
        return length;
    }

    /**
     * Returns "当前版本：" followed by the package's versionName, or null when the package info cannot
     * be read.
     */
    public static String getVersion() {
        try {
            PackageManager manager = MyApplication.instance.getPackageManager();
            PackageInfo info = manager.getPackageInfo(MyApplication.instance.getPackageName(), 0);
            String version = info.versionName;
            return "当前版本：" + version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 图片的缩放方法
     *
     * @param bgimage  源图片资源
     * @param activity 用于dp与px换算
     */
    public static Bitmap zoomImage(Bitmap bgimage, Activity activity) {
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        float newWidth = 260;
        float newHeight = 260;
        // scale is the smaller of the two ratios to 260 and is never below 1, so images under 260
        // px on a side are not reduced by it. A 520×780 image gets scale 2. The matrix factor is
        // dip2px(activity, 1) / 2 / scale; if dip2px returns 3, that is 0.75 and the output is
        // 390×585.
        float scale = Math.min(width / newWidth, height / newHeight);
        if (scale < 1)
            scale = 1;
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        float size = SizeUtils.dip2px(activity, 1) / 2f / scale;
        // 缩放图片动作

        matrix.postScale(size, size);

        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }

    /**
     * Builds pinyin search keys for a name. Each character that is not a digit and has a pinyin
     * target contributes its syllable and that syllable's first character. The joined initials and
     * joined syllables are added at the end. If the targets for "张三" are ZHANG and SAN, the list
     * is ZHANG, Z, SAN, S, ZS, ZHANGSAN.
     */
    public static List<String> getAllFirstLetter(String temp) {
        List<String> result = new ArrayList<>();
        String firstLetters = "";
        String allLetters = "";
        // split("") yields one string per character. The emptiness check also skips a leading
        // empty element if one is produced.
        String all[] = temp.split("");
        for (String string : all) {
            if (!TextUtils.isEmpty(string) && !TextUtils.isDigitsOnly(string) && HanziToPinyin.getInstance().get(string) != null && HanziToPinyin.getInstance().get(string).size() > 0) {
                String py = HanziToPinyin.getInstance().get(string).get(0).target;
                for (int i = 0; i < py.length(); i++) {
                    // A syllable holding an ASCII letter is appended once, at its first letter.
                    // The joined initials and joined syllables are added last, and only when they
                    // are non-empty.
                    if (py.charAt(i) <= 'Z' && py.charAt(i) >= 'A' || py.charAt(i) <= 'z' && py.charAt(i) >= 'a') {
                        allLetters += py;
                        result.add(py);
                        result.add(py.substring(0, 1));
                        firstLetters += py.substring(0, 1);
                        break;
                    }
                }
            }
        }
        if(!TextUtils.isEmpty(firstLetters)) {
            result.add(firstLetters);
        }
        if(!TextUtils.isEmpty(allLetters)) {
            result.add(allLetters);
        }
        return result;
    }

    /**
     * Projection shared by both contact queries. Its order fixes the column indexes below: name at
     * 0, number at 1.
     */
    private final static String[] PHONE_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};

    //联系人显示名称
    private static final int PHONE_DISPLAY_NAME_INDEX = 0;
    //电话号码
    private static final int PHONE_NUMBER_INDEX = 1;

    /**
     * Process-wide cache of contacts filled by getContactList. A non-empty list is returned as is,
     * so contacts added later are not picked up.
     */
    private static ArrayList<PhoneBean> mLocalContacts;

    public static ArrayList<PhoneBean> getContactList() {
        // An empty cached list, for example after a query that returned nothing, is queried again
        // on the next call.
        if (mLocalContacts == null) {
            mLocalContacts = new ArrayList<>();
        } else if (mLocalContacts.size() > 0) {
            return mLocalContacts;
        }
        ContentResolver resolver = MyApplication.instance.getContentResolver();
        //从SIM卡手机卡中读取联系人
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONE_PROJECTION, null, null, null);
        whileGetContact(phoneCursor, mLocalContacts);
        Uri uri = Uri.parse("content://icc/adn");
        Cursor cursor = resolver.query(uri, PHONE_PROJECTION, null, null, null);
        whileGetContact(cursor, mLocalContacts);
        Collections.sort(mLocalContacts, new Comparator<PhoneBean>() {
            @Override
            public int compare(PhoneBean lhs, PhoneBean rhs) {
                int temp = 0;
                if (rhs.getHeader() != null && lhs.getHeader() != null) {
                    temp = lhs.getHeader().compareTo(rhs.getHeader());
                }
                return temp;
            }
        });
        return mLocalContacts;
    }

    /**
     * Appends each row whose number normalises to an 11-digit string starting with "1". A leading
     * "+86 " with its space is dropped first, then all spaces and dashes, so "+86 138-0013-8000"
     * becomes "13800138000". The current user's own number and numbers already in the list are
     * skipped, and the cursor is closed at the end. A null cursor is ignored.
     */
    private static void whileGetContact(Cursor phoneCursor, ArrayList<PhoneBean> mLocalContacts) {
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                String phoneNickName = phoneCursor.getString(PHONE_DISPLAY_NAME_INDEX);
                String phoneNumber = phoneCursor.getString(PHONE_NUMBER_INDEX);
                if (!TextUtils.isEmpty(phoneNumber)) {
                    //去掉+86
                    if (phoneNumber.startsWith("+86 ")) {
                        phoneNumber = phoneNumber.substring(4);
                    }
                    if (phoneNumber.contains(" ")) {
                        phoneNumber = phoneNumber.replace(" ", "");
                    }
                    if (phoneNumber.contains("-")) {
                        phoneNumber = phoneNumber.replace("-", "");
                    }
                    if (phoneNumber.startsWith("1") && phoneNumber.length() == 11) {
                        long phone = safeParseLong(phoneNumber);
                        // This needs UserInfoManager.instance to hold the user's info, because its
                        // phone field is read for every accepted row.
                        if (phone != safeParseLong(UserInfoManager.instance.getMyUserInfo().phone) && !isNumberExist(phone, mLocalContacts)) {
                            PhoneBean phoneBean = new PhoneBean(phoneNickName, phone);
                            mLocalContacts.add(phoneBean);
                        }
                    }
                }
            }
            phoneCursor.close();
        }
    }

    /**
     * Linear scan by number. Each inserted contact costs a pass over the list built so far.
     */
    private static boolean isNumberExist(long phoneNumber, ArrayList<PhoneBean> mLocalContacts) {
        for (PhoneBean phoneBean : mLocalContacts) {
            if (phoneNumber == phoneBean.number) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the view and stores uid, position and the full picture-id array as view tags, so the
     * shared onClickListener can find which photo was tapped. The small image URL is built from
     * pictureidList[position], so position must be a valid index.
     */
    public static void setPhotoPreview(Context context, AdapteImageView view, int creatUid, int position, long[] pictureidList, View.OnClickListener onClickListener) {
        view.setVisibility(View.VISIBLE);
        view.setTag(R.id.order_creater_uid, creatUid);
        view.setTag(R.id.order_photo_position, position);
        view.setTag(R.id.order_photo_content, pictureidList);
        view.setOnClickListener(onClickListener);
        String imageUrl = UpLoadingUtils.getSmallPicUrlFromType(creatUid, pictureidList[position], UpLoadingUtils.DETALPHOTO);
        Tools.setAdapteFastImageLoader(imageUrl, view);
    }


    /**
     * Loads the URL directly through setAdapteFastImageLoader, without HELP_IMAGE_URL.
     */
    public static void setPhotoPreview(AdapteImageView view, String pictureUrl) {
        Tools.setAdapteFastImageLoader(pictureUrl, view);
    }

    /**
     * 第一种长按弹Action，添加收藏和举报
     */
    public static QuickAction setQuickActionI(final Context context, final View view, final int type, final int uid, final long id) {
        // The popup is attached to the view's long-click and is not shown here. The caller only
        // needs the returned object to change it later.
        final QuickAction quickAction = new QuickAction(context, 0);

        ActionItem collectionItem = new ActionItem(ID_COLLECTION, "收藏");
        ActionItem reportItem = new ActionItem(ID_REPORT, "举报");

        quickAction.addActionItem(collectionItem);
        quickAction.addActionItem(reportItem);
        quickAction.setAnimStyle(4);
        //长按显示

        view.setLongClickable(true);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                quickAction.show(view);
                // Returning false leaves the long click unconsumed, so the view's other click
                // handling still runs.
                return false;
            }
        });


        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                quickAction.getActionItem(pos);
                if (actionId == ID_COLLECTION) {
                    // Both actions pass 1 as the type argument, "" + id as the content, and
                    // UpLoadingUtils.getType(type) as the image type.
                    collect(context, uid, 1, "" + id, UpLoadingUtils.getType(type));
                } else if (actionId == ID_REPORT) {
                    reportPerson(context, uid, 1, "" + id, UpLoadingUtils.getType(type));
                }
            }
        });
        return quickAction;
    }

    /**
     * 举报用户
     */
    private static void reportPerson(Context context, int uid, int type, String content, String imageType) {
        // Without a login the user is sent to LoginActivity instead of the report screen. The
        // report screen receives uid, type, content and imageType as extras under those names.
        if (!UserInfoManager.ifLogin()) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ReportPersonActivity.class);
            intent.putExtra("uid", uid);
            intent.putExtra("type", type);
            intent.putExtra("content", content);
            intent.putExtra("imageType", imageType);
            context.startActivity(intent);
        }
    }

    /**
     * 收藏
     */
    private static void collect(final Context context, int uid, int type, String contain, String imageType) {
        // Requires a login like reportPerson. Otherwise it sends the collect request and reports
        // the result in a dialog that closes after 1500 ms.
        if (!UserInfoManager.ifLogin()) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        } else {
            ProtocolCollect.Send(uid, 1, contain, imageType, new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess(T classvalue) {
                    sweetAlertDialog.showContentText(false);
                    sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setTitleText("收藏成功").dismissDelay(1500);
                    sweetAlertDialog.show();
                }

                @Override
                public void onFailure(int errocode, String msg) {
                    sweetAlertDialog.showContentText(false);
                    sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("收藏失败").dismissDelay(1500);
                    sweetAlertDialog.show();
                }

                // The dialog is a field of the callback object, created together with it on the
                // calling thread, and both outcomes reuse that one instance.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context);
            });
        }
    }

    /**
     * 第二种长按弹Action，复制和删除
     */
    public static QuickAction setQuickActionII(Context context, View view, QuickAction.OnActionItemClickListener onActionItemClickListener) {
        // Shown immediately at view, not on long press. Only the copy and delete items are added,
        // so the caller's listener receives ID_COPY or ID_DEL.
        final QuickAction quickAction = new QuickAction(context, 0);

        ActionItem copyItem = new ActionItem(ID_COPY, "复制");
        ActionItem forwardItem = new ActionItem(ID_FORWARD, "转发");
        ActionItem collectionItem = new ActionItem(ID_COLLECTION, "收藏");
        ActionItem delItem = new ActionItem(ID_DEL, "删除");

        quickAction.addActionItem(copyItem);
        quickAction.addActionItem(delItem);
        quickAction.setAnimStyle(4);
        //长按显示
        quickAction.show(view);
        quickAction.setOnActionItemClickListener(onActionItemClickListener);
        return quickAction;
    }

    /**
     * 第三种长按弹Action，听筒播放（或扬声器播放），转发，删除
     */
    public static QuickAction setQuickActionIII(Context context, View view, QuickAction.OnActionItemClickListener onActionItemClickListener) {
        final QuickAction quickAction = new QuickAction(context, 0);
        ActionItem modelItem = null;
        // The label offers the mode that is not active: with the speaker on it offers earpiece
        // playback, and otherwise speaker playback.
        if (EMChatManager.getInstance().getChatOptions().getUseSpeaker()) {
            modelItem = new ActionItem(ID_MODEL, "听筒播放");
        } else {
            modelItem = new ActionItem(ID_MODEL, "扬声器播放");
        }
        ActionItem forwardItem = new ActionItem(ID_FORWARD, "转发");
        ActionItem collectionItem = new ActionItem(ID_COLLECTION, "收藏");
        ActionItem delItem = new ActionItem(ID_DEL, "删除");

        // Three items are added: the playback-mode toggle, forward and delete. The listener
        // receives ID_MODEL, ID_FORWARD or ID_DEL.
        quickAction.addActionItem(modelItem);
        quickAction.addActionItem(forwardItem);
        quickAction.addActionItem(delItem);
        quickAction.setAnimStyle(4);
        //长按显示
        quickAction.show(view);
        quickAction.setOnActionItemClickListener(onActionItemClickListener);
        return quickAction;
    }


    /**
     * 点击聊天界面等右上角动作条
     */
    public static QuickAction setContactPop(Context context, View view, QuickAction.OnActionItemClickListener onActionItemClickListener,
                                            QuickAction.OnDismissListener listener,boolean isMain) {
        // The item ids 1 to 4 equal ADD_FOLLOWER, GROUP_CHAT, SCAN_QR_CODE and NEGLECT_UNREAD_MSG.
        // The popup is shown at once, and the dismiss listener is called when it closes.
        final QuickAction quickAction = new QuickAction(context, 1);
        ActionItem newPubItem = new ActionItem(1, context.getResources().getString(R.string.add_cares));
        newPubItem.setImgRes(R.drawable.msg_add_friend);
        ActionItem newestItem = new ActionItem(2, context.getResources().getString(R.string.create_group));
        newestItem.setImgRes(R.drawable.msg_edificator);
        ActionItem mostCashItem = new ActionItem(3, context.getResources().getString(R.string.scan_qr_code));
        mostCashItem.setImgRes(R.drawable.msg_scanning);

        quickAction.addActionItem(newPubItem);
        quickAction.addActionItem(newestItem);
        quickAction.addActionItem(mostCashItem);
        // The ignore-unread-messages item is added only when isMain is true.
        if (isMain){
            ActionItem negUnreadMsg = new ActionItem(4, context.getResources().getString(R.string.neglect_msg_not_read));
            negUnreadMsg.setImgRes(R.drawable.remove_unread_msg);
            quickAction.addActionItem(negUnreadMsg);
        }

        quickAction.setAnimStyle(4);
        quickAction.show(view);
        quickAction.setOnActionItemClickListener(onActionItemClickListener);
        quickAction.setOnDismissListener(listener);
        return quickAction;
    }

    /**
     * 长按弹menu，保存图片和举报
     */
    public static void showQuickMenu(final Context context, final int type, final int uid, final long id, final String url) {
        // The sheet can be cancelled by the back key or by touching outside it. It always holds
        // "保存图片" and adds "举报" only when url is empty.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(context).builder().setCancelable(true).setCanceledOnTouchOutside(true);
        actionSheetDialog.addSheetItem("保存图片", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which, String name) {
                // An empty url means the image is identified by uid, id and type, and its
                // full-size URL is rebuilt from those.
                String temp = url;
                if (TextUtils.isEmpty(temp)) {
                    temp = UpLoadingUtils.getBigPicUrlFromType(uid, id, type);
                }
                ImageRequest request = ImageRequest.fromUri(temp);
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, context);
                // CallerThreadExecutor delivers the result on whatever thread the pipeline
                // finishes on. The file write and the toasts therefore run there, not on a thread
                // chosen here.
                dataSource.subscribe(
                        new BaseBitmapDataSubscriber() {
                           @Override
                           public void onNewResultImpl(@Nullable Bitmap bitmap) {
                           if (Environment.getExternalStorageDirectory() == null) {
                                      T.showLong(context, "保存失败,没有发现外部存储设备。");
                              } else {
                                      // Each save writes "youwo_<current millis>.jpg" into the
                                      // "有我图库" folder at the root of external storage, creating
                                      // the folder if needed. The media scanner broadcast then
                                      // makes the file visible to gallery apps.
                                      File appDir = new File(Environment.getExternalStorageDirectory(), "有我图库");
                                      if (!appDir.exists()) {
                                              appDir.mkdir();
                                  }
                                      String fileName = "youwo_" + System.currentTimeMillis() + ".jpg";
                                      File file = new File(appDir, fileName);
                                      PictureUtil.saveBitmap2file(bitmap, file);
                                      //更新本地图库,或者调用系统其它保存方式
                                      context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                                      T.showLong(context, "保存成功");
                                  }
                          }
                           @Override
                           public void onFailureImpl(DataSource dataSource) {
                                  T.showLong(context, "保存失败");
                          }
                       },
                        CallerThreadExecutor.getInstance());
            }
        });

        // Images opened from an explicit URL get no report entry. The check inside the click
        // handler repeats the same condition.
        if (TextUtils.isEmpty(url)) {
            actionSheetDialog.addSheetItem("举报", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which, String name) {
                    if (TextUtils.isEmpty(url)) {
                        reportPerson(context, uid, 1, "" + id, UpLoadingUtils.getType(type));
                    }
                }
            });
        }

        actionSheetDialog.show();
    }

    /**
     * 给图片添加白色外圈
     */
    public static Bitmap getWhiteRingBitmap(Bitmap bitmap) {
        // The ring drawable is copied as a mutable ARGB_8888 bitmap because Canvas can only draw
        // into a mutable one. The source is drawn unscaled at the top-left, so the result keeps
        // the ring's size and crops any part of the source that extends past it.
        Bitmap target = BitmapFactory.decodeResource(MyApplication.instance.getResources(), R.drawable.white_ring_bg).copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(target);
        canvas.drawBitmap(bitmap, 0, 0, null);

        return target;
    }

    /**
     * 分享Url
     *
     * @param activity          Activity
     * @param weiXinShareContent weiXinShareContent
     * @param data              Intent
     */
    public static void shareToYouWoURL(final Activity activity, final WeiXinShareContent weiXinShareContent, final Intent data, final Handler mHandler) {
        // Does nothing when data is null. Otherwise it shows, on the UI thread, a confirm dialog
        // built from the share title, text and image. Confirming sends a command message with
        // action "cmd_shareurl" that carries the share fields and is_share_url = true.
        if (data != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SweetAlertDialog shareAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.CUSTOM_IMAGE_TYPE, null);
                    shareAlertDialog.setTitleText(weiXinShareContent.getTitle());
                    shareAlertDialog.setContentText(weiXinShareContent.getShareContent());
                    shareAlertDialog.setCustomImage(weiXinShareContent.getShareImage().getTargetUrl());
                    shareAlertDialog.setCancelText("取消").setConfirmText("确定");
                    shareAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            if (data != null) {
                                EMMessage message = com.easemob.chat.EMMessage
                                        .createSendMessage(EMMessage.Type.CMD);
                                String action = "cmd_shareurl";
                                CmdMessageBody cmdBody = new CmdMessageBody(action);
                                message.addBody(cmdBody);
                                message.setAttribute("shareContent", weiXinShareContent.getShareContent());
                                message.setAttribute("title", weiXinShareContent.getTitle());
                                message.setAttribute("targetUrl", weiXinShareContent.getTargetUrl());
                                message.setAttribute("imageUrl", weiXinShareContent.getShareImage().getTargetUrl());
                                message.setFrom("" + UserInfoManager.instance.getMyUserInfo().uid);

                                message.setAttribute("is_share_url", true);

                                // 0 为单聊，其余为群聊
                                int chatType = data.getIntExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
                                if (chatType == 0) {
                                    int chatUid = data.getIntExtra("chatUid", 0);
                                    EMConversation temp = EMChatManager.getInstance().getConversationByType("" + chatUid, EMConversation.EMConversationType.Chat);
                                    message.setChatType(EMMessage.ChatType.Chat);
                                    message.direct = EMMessage.Direct.SEND;
                                    message.setReceipt("" + chatUid);
                                    //保存要发送的消息到本地数据库
                                    temp.addMessage(message);
                                } else {
                                    String groupId = data.getStringExtra("groupId");
                                    EMConversation temp = EMChatManager.getInstance().getConversationByType(groupId, EMConversation.EMConversationType.GroupChat);
                                    message.setChatType(EMMessage.ChatType.GroupChat);
                                    message.direct = EMMessage.Direct.SEND;
                                    message.setReceipt(groupId);
                                    //保存要发送的消息到本地数据库
                                    temp.addMessage(message);
                                }
                                // The message is marked as sent successfully and saved locally
                                // before the network send. It therefore appears in the
                                // conversation even if sending later fails, and only the Handler
                                // learns of the failure.
                                message.direct = EMMessage.Direct.SEND;
                                message.status = EMMessage.Status.SUCCESS;
                                EMChatManager.getInstance().saveMessage(message);
                                SayHelloManager.instance.addHello(message);

                                //发送消息到服务器端
                                EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        mHandler.sendEmptyMessage(Tools.SHARE_SUCC);
                                    }

                                    @Override
                                    public void onProgress(int progress, String status) {

                                    }

                                    @Override
                                    public void onError(int code, String error) {
                                        mHandler.sendEmptyMessage(Tools.SHARE_FAIL);
                                    }
                                });
                            }
                        }
                    });
                    shareAlertDialog.show();
                }
            });
    }

    public static String getArrivetime() {
        // 1000 × 60 × 60 × 24 × 7 = 604,800,000 ms, which still fits in an int. The result is the
        // moment one week from now, formatted as "yyyy-MM-dd HH:mm".
        Date date = new Date(System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7); //7天之后
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    public static String getTimeByPatten(String patten, long millis) {
        SimpleDateFormat format = new SimpleDateFormat(patten);
        // DateFormat.format(Object) accepts a Number as epoch milliseconds, so the long is boxed
        // and formatted with the given pattern.
        return format.format(millis);
    }

    /**
     * "保密" followed by "2000年" through "2015年", 17 entries in all, with the secret option first.
     */
    public static List<String> initInSchoolDate() {
        List<String> schoolList = new ArrayList<>();
        schoolList.add("保密");
        for (int i = 2000; i <= 2015; i++) {
            schoolList.add(i + "年");
        }
        return schoolList;
    }

    /**
     * "保密" followed by "150cm" through "200cm", 52 entries in all.
     */
    public static List<String> initHeightDate() {
        List<String> heightlList = new ArrayList<>();
        heightlList.add("保密");
        for (int i = 150; i <= 200; i++) {
            heightlList.add(i + "cm");
        }
        return heightlList;
    }

    /**
     * Returns one of \ / < > ' found in str, or "" when none occur. Each later check overwrites
     * the earlier one, so the last character in that check order wins: "a<b'" gives "'".
     */
    public static String containSpecialChar(String str) {
        String result = "";
        String s1 = "\\";
        String s2 = "/";
        String s3 = "<";
        String s4 = ">";
        String s5 = "'";
        if (str.contains(s1)) {
            result = s1;
        }
        if (str.contains(s2)) {
            result = s2;
        }
        if (str.contains(s3)) {
            result = s3;
        }
        if (str.contains(s4)) {
            result = s4;
        }
        if (str.contains(s5)) {
            result = s5;
        }

        return result;
    }

    public static CharSequence markColor(String str) {
        // Text inside {} separators is coloured 0xFFFF5353 and text outside 0xFF333333, with the
        // braces removed. "共{3}条" colours only the 3.
        CharSequence chars = ColorPhrase.from(str).withSeparator("{}").innerColor(0xFFFF5353).outerColor(0xFF333333).format();
        return chars;
    }

    public static double safeParseDouble(String value) {
        // The check removes every '.' before testing for digits, so "1.5" parses to 1.5, while
        // "-1", "1e3" and "" all give 0.
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value.replace(".", ""))) {
            return Double.parseDouble(value);
        }
        return 0;
    }

    /**
     * @param activity    需要设置的activity
     * @param res         需要设置的颜色
     * @param isTranslucent 透明状态栏
     */
    public static void setStatusBarColor(Activity activity, int res, boolean isTranslucent) {
        // Before API 19 nothing is changed. From 19, the translucent-status flag is added only
        // when isTranslucent is true, and res is then handed to setNavigationBarTintResource after
        // tinting is enabled.
        if (Build.VERSION.SDK_INT >= 19) {
            if (isTranslucent) {
                Window window = activity.getWindow();
                WindowManager.LayoutParams winLayoutParams = window.getAttributes();
                winLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(winLayoutParams);
            }
            //创建状态栏的管理实例
            SystemStatusManager statusManager = new SystemStatusManager(activity);
            //激活状态栏设置
            statusManager.setStatusBarTintEnabled(true);
            //设置一个颜色给系统栏
            statusManager.setNavigationBarTintResource(res);
        }
    }

    public static boolean checkRecordPermission(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Checks the RECORD_AUDIO grant for the application's own package, whichever context is
        // passed in.
        boolean recordPermissionAvailable = (packageManager.checkPermission(Manifest.permission.RECORD_AUDIO, MyApplication.instance.getPackageName()) ==

                PackageManager.PERMISSION_GRANTED);
        return recordPermissionAvailable;
    }
    /**
     * Reports through loginBean.handel, which must be set. On successful authorisation the login
     * continues as the WXLoginCommand with loginBean as request data, and the returned Bundle is
     * not read here. An authorisation error posts LOGIN_FIAL and a cancel posts
     * WXLoginCommand.LOGIN_CANCEL.
     */
    public static void wx_Login_help(final Context context, final LoginBean loginBean) {
        if (!isWeixinAvilible(context)) {
            // The same what code, LOGIN_FIAL, is used for the missing app and for an authorisation
            // error. Only the missing-app case carries text in obj.
            Message message = Message.obtain();
            message.what = LoginCommand.LOGIN_FIAL;
            message.obj = "您没有安装微信";
            loginBean.handel.sendMessage(message);
            return;
        }
        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
        mController.doOauthVerify(context, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
                TARequest taRequest = new TARequest();
                taRequest.setData(loginBean);
                MyApplication.instance.doCommand(R.string.WXLoginCommand, taRequest, null);
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA share_media) {
                loginBean.handel.sendEmptyMessage(LoginCommand.LOGIN_FIAL);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                loginBean.handel.sendEmptyMessage(WXLoginCommand.LOGIN_CANCEL);
            }
        });
    }

    /**
     * Walks every installed package looking for the name "com.tencent.mm". A null package list
     * counts as not installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 全是数字（且不为空）时为 true，例如 "10086"；"-1"、"1.5"、"" 都为 false。
     */
    public static boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
    }

    /**
     * 订单创建时间（秒）的显示：1 分钟内 "刚刚"，1 小时内 "N分钟前"，1 天内 "N小时前"，再早为 "MM-dd HH:mm"。
     */
    public static String getYouwoOrderTime(long createTimeSeconds) {
        // The input is in seconds and is converted to milliseconds before comparing. For example,
        // 90 minutes ago gives diff = 5,400,000 ms, which is past the one-hour limit, so the
        // result is 5,400,000 / 3,600,000 = 1, "1小时前". A creation time in the future gives a
        // negative diff and "刚刚".
        long millis = createTimeSeconds * 1000L;
        long diff = System.currentTimeMillis() - millis;
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(millis));
    }

    /**
     * 由 order_op_admin 发来的一条聊天记录得到通知中心的一条记录。msgBody 是消息的 JSON，订单信息在
     * ext 的 "order" 对象里（键 opUid、createId、opGender、opAge、opNickname、opContent、orderDesp、
     * orderUrl、orderid）；没有 opContent 时用消息正文。解析失败时为 null。
     */
    public static NotifyBean getNotifyBean(HXMessageBean hxMessageBean) {
        try {
            // Any JSON error, or a null message body, lands in the catch below and yields null.
            org.json.JSONObject body = new org.json.JSONObject(hxMessageBean.getMsgBody());
            org.json.JSONObject ext = body.optJSONObject("ext");
            org.json.JSONObject order = ext == null ? null : ext.optJSONObject("order");
            if (order == null) {
                return null;
            }
            String text = "";
            // The first element of "bodies" supplies the message text that stands in for a missing
            // opContent.
            org.json.JSONArray bodies = body.optJSONArray("bodies");
            if (bodies != null && bodies.length() > 0) {
                text = bodies.getJSONObject(0).optString("msg", "");
            }
            // Missing numeric keys become 0 through optLong and optInt, and opGender is narrowed
            // to a byte. The time shown is the message time passed through formatDateTime.
            return new NotifyBean(order.optLong("opUid"), order.optLong("createId"),
                    (byte) order.optInt("opGender"), order.optInt("opAge"),
                    order.optString("opNickname", ""), formatDateTime(hxMessageBean.getMsgtime()),
                    order.optString("opContent", text), order.optString("orderDesp", ""),
                    order.optString("orderUrl", ""), order.optLong("orderid"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
