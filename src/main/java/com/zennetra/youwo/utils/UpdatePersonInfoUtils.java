/*
 * Converts stored profile values to display text and back. Job names and cities sit in static
 * lists that are built on first use and shared by all callers, and lookups return "未填写" when
 * nothing matches. Birthday strings are turned into a constellation or an age in whole years, and
 * age parsing yields -1 when the date text cannot be parsed. An instance wraps an Activity to
 * start the camera and hand back the path where the photo will be written.
 */
package com.zennetra.youwo.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zennetra.youwo.bean.CityBean;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UpdatePersonInfoUtils {


    /**
     * Job names in index order; getJob's bound of 21 matches these 22 entries.
     */
    private static ArrayList<String> list;

    private static void initWorkDate() {
        if (null == list) {
            list = new ArrayList<>();
            list.add("职业不限");
            list.add("导游");
            list.add("教师");
            list.add("IT");
            list.add("司机");
            list.add("警察");
            list.add("企业老板");
            list.add("医生");
            list.add("护士");
            list.add("学生");
            list.add("厨师");
            list.add("公务员");
            list.add("服务员");
            list.add("律师");
            list.add("模特");
            list.add("空姐");
            list.add("销售");
            list.add("快递");
            list.add("歌手");
            list.add("设计员");
            list.add("程序员");
            list.add("保洁");
        }
    }

    private static ArrayList<CityBean> citylist;

    public static void initCityData() {
        if (null == citylist) {
            citylist = new ArrayList<>();
            // Each row of CityConstants.city holds name, id and pinyin letters, and the first
            // letter, upper-cased, becomes the sort key.
            for (int i = 0; i < CityConstants.city.length; i++) {
                CityBean mCityBean = new CityBean();
                mCityBean.cityName = CityConstants.city[i][0];
                mCityBean.cityId = Tools.safeParseInt(CityConstants.city[i][1]);
                mCityBean.cityLetters = CityConstants.city[i][2];
                mCityBean.sortLetter = mCityBean.cityLetters.substring(0, 1).toUpperCase();
                citylist.add(mCityBean);
            }
        }
    }

    public static String getJob(int index) {
        initWorkDate();
        // Indexes outside 0 to 21 give "未填写" instead of throwing.
        if (index < 0 || index > 21) return "未填写";
        return list.get(index);
    }

    public static String getCity(int cityId) {
        initCityData();
        // Linear search that returns the first city with a matching id.
        for (int i = 0; i < citylist.size(); i++) {
            CityBean mCityBean = citylist.get(i);
            if (mCityBean.cityId == cityId) {
                return mCityBean.cityName;
            }
        }
        return "未填写";
    }

    public static int getCity(String cityName) {
        int cityId = 0;

        if (!TextUtils.isEmpty(cityName)) {

            // Every "市" is removed and the first city whose name contains the rest wins, e.g.
            // "杭州市" looks for "杭州"; empty input or no match gives 0.
            String name = cityName.replace("市", "");
            initCityData();
            for (int i = 0; i < citylist.size(); i++) {
                CityBean mCityBean = citylist.get(i);
                if (mCityBean.cityName.contains(name)) {
                    return mCityBean.cityId;
                }
            }
        }

        return cityId;
    }


    public static String initBirthdate(String updateBirthday) {
        String constel = "未填写";
        if (TextUtils.isEmpty(updateBirthday))
            return constel;
        // Expects year-month-day text such as "1990-03-25"; the year is ignored, and month 1 to 12
        // with day 1 to 31 is passed to ConstellationUtil.
        String[] birthdays = updateBirthday.split("-");
        if (birthdays.length != 3) {
            //格式错误
            return constel;
        } else {
            int month = Tools.safeParseInt(birthdays[1]);
            int day = Tools.safeParseInt(birthdays[2]);
            if (month > 0 && month < 13 && day > 0 && day < 32) {
                constel = ConstellationUtil.getConstellation(month, day);
            }
        }

        return constel;
    }





    public static long getCurrentAgeByBirthdate(String birthday) throws ParseException {
        long age = 0;

        if (TextUtils.isEmpty(birthday))
            return age;

        // The parsed value is treated as epoch milliseconds, since it is subtracted from the
        // current time.
        long brithdayTime = StringToLongUtil.stringToLong(birthday,"yyyyMMddhhmm");

        long newTime = System.currentTimeMillis();

        long miliage = (newTime - brithdayTime) / (1000 * 60 * 60 * 24);

        // Whole days divided by 365, ignoring leap days, e.g. 10,000 days gives 27.
        age = miliage / 365;

        return age;
    }

    public static long parseAgeFromServer(long newBirthDay){
        long age = 0;
        SimpleDateFormat format =  new SimpleDateFormat( "yyyy-MM-dd");

        Date birthday = new Date(newBirthDay);

        // Formats in the default time zone, so the calendar day depends on the device setting.
        String   birthdayStr = format.format(birthday);

        String[] birthdays = birthdayStr.split("-");
        if (birthdays.length != 3) {
            //格式错误
        } else {
            String year = birthdays[0];
            String month = birthdays[1];
            // The third part holds only the day, so the text passed on is yyyyMMdd plus "0001".
            String dayAnsSecond = birthdays[2];


            String newbirthdayStr = year + month + dayAnsSecond;

            try {
                // e.g. 1990-03-25 becomes "199003250001"; a ParseException gives -1.
                age = getCurrentAgeByBirthdate(newbirthdayStr + "0001");
            } catch (ParseException e) {
                e.printStackTrace();
                age = -1;
            }

        }

        return age;
    }


    public static long parseAgeFromServer(String newBirthDay) {
        long age = 0;

        if (TextUtils.isEmpty(newBirthDay))
            return age;
        String[] birthdays = newBirthDay.split("-");
        // Text that does not split into three parts leaves the age at 0; the parts are joined
        // without padding before "0001" is appended.
        if (birthdays.length != 3) {
            //格式错误
        } else {
            String year = birthdays[0];
            String month = birthdays[1];
            String day = birthdays[2];

            String newbirthdayStr = year + month + day;
            try {
                age = getCurrentAgeByBirthdate(newbirthdayStr + "0001");
            } catch (ParseException e) {
                e.printStackTrace();
                age = -1;
            }

        }

        return age;
    }

    /** 旧版相册页拍照用：拍照结果回到这个 Activity */
    private Activity mActivity;

    /** 拍照的请求码，结果在 onActivityResult(9, ...) 里 */
    private static final int REQUEST_PHOTO = 9;

    public UpdatePersonInfoUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * 打开相机拍照，照片存到 PictureUtil.appDir 下以当前时间命名的 jpg，返回这个文件的路径。
     */
    public String photo() {
        // The file name is the current time in milliseconds, and the returned path is known before
        // the camera writes to it, so the caller must keep the path to read the photo when the
        // result arrives.
        PictureUtil.initDir();
        File file = new File(PictureUtil.appDir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT asks the camera app to write the full image to this file instead of
        // returning a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        mActivity.startActivityForResult(intent, REQUEST_PHOTO);
        return file.getAbsolutePath();
    }
}
