/*
 * Three cascading scrolling pickers choose a province, city and area from the city.json asset.
 * onFinishInflate reads the whole file into a JSONObject, flattens it into a province list and two
 * maps, province to cities and province/city to areas, then drops the JSON and fills the pickers.
 * Choosing a province refills the city picker, which in turn refills the area picker, each reset
 * to its first entry. While one picker scrolls the other two are disabled, and getResidence
 * returns the three selected names.
 */
package com.zennetra.youwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zennetra.youwo.R;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 籍贯选择器,使用了{@link com.zennetra.youwo.view.ScrollerNumberPicker}
 */
public class ResidencePicker extends FrameLayout {
    private Context context;


    /**所有省*/
    private  ArrayList<String> mProvinceDatas;
    /**解析省市区的Json数据*/
    private JSONObject mJsonObj;
    /**三个选择器*/
    private ScrollerNumberPicker np_province;
    private ScrollerNumberPicker np_city;
    private ScrollerNumberPicker np_area;

    /**省份坐标*/
    private int currentProvince = 0;
    /**城市坐标*/
    private int currentCity = 0;
    /**地区坐标*/
    private int currentArea = 0;

    /**
     * Lists shown in each picker; getResidence indexes them with the current positions, and
     * provinceDatas is the same list object as mProvinceDatas.
     */
    private ArrayList<String> provinceDatas = null;
    private ArrayList<String> cityDatas = null;
    private ArrayList<String> areaDatas = null;
    /**用来存放城市的数据*/
    private Map<String, ArrayList<String>> mCitisDatasMap = new HashMap<String, ArrayList<String>>();
    /**用来存放地区的数据*/
    private Map<String, ArrayList<String>> mAreaDatasMap = new HashMap<String, ArrayList<String>>();

    public ResidencePicker(Context context) {
        super(context);
        this.context = context;
    }

    public ResidencePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(context, R.layout.youwo_residence_pick, this);
        // Parsing has to come before initProvince, which reads the province list and both maps.
        initJsonData();
        initDatas();
        np_province = (ScrollerNumberPicker) findViewById(R.id.np_province);
        np_city = (ScrollerNumberPicker) findViewById(R.id.np_city);
        np_area = (ScrollerNumberPicker) findViewById(R.id.np_area);
        initProvince();
           /*
         * 监听滚动事件
            */
        np_province.setOnSelectListener(provinceSelectListener);
        np_city.setOnSelectListener(citySelectListener);
        np_area.setOnSelectListener(areaSelectListener);

    }

    /**
     * 解析整个Json对象，获取城市数据
     */
    private void initJsonData() {

        try {
            StringBuffer sb = new StringBuffer();
            // The asset is read fully as UTF-8 text in chunks of up to 60240 chars; any failure is
            // only printed and leaves mJsonObj null.
            InputStream is = context.getAssets().open("city.json");
            int len = -1;
            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
            char[] buf = new char[60240];
            while ( (len = reader.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
            is.close();
            mJsonObj = new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将Json中的省份城市信息转化为java对象
     */
    private void initDatas() {

        try {
            // Expected shape: citylist holds provinces with name p and optional cities c; each
            // city has name n and optional areas a whose entries carry name s.
            JSONArray jsonArray = mJsonObj.getJSONArray("citylist");
            mProvinceDatas = new ArrayList<String>();
            for (int i=0; i<jsonArray.length(); i++) {

                JSONObject jsonP = jsonArray.getJSONObject(i);  //每个省的json对象
                String province = jsonP.getString("p");       //省名字
                mProvinceDatas.add(province);

                // 该省的城市列表
				/*
				 * 获取该省的所有城市，当改该省没有城市信息时，
				 * 执行catch块
				 */
                JSONArray jsonCs = null;
                try {
                    jsonCs = jsonP.getJSONArray("c");
                } catch (Exception e1) {
                    // A province without c is still listed but gets no entry in the city map, so
                    // initCity shows a single blank city for it.
                    continue;
                }

                ArrayList<String> mCitiesDatas = new ArrayList<String>();
                // 遍历并获取该省每个城市的列表信息
                for (int j=0; j<jsonCs.length(); j++) {

                    JSONObject jsonCity = jsonCs.getJSONObject(j);
                    String city = jsonCity.getString("n");
                    mCitiesDatas.add(city);

                    // 该城市的地区信息
					/*
					 * try - catch解释同上
					 */
                    JSONArray jsonAreas = null;
                    try {
                        jsonAreas = jsonCity.getJSONArray("a");
                    } catch (Exception e) {
                        // A city without a gets no entry in the area map, so initArea shows a
                        // single blank area for it.
                        continue;
                    }
                    ArrayList<String> mAreasDatas = new ArrayList<String>();
                    for (int k=0; k<jsonAreas.length(); k++) {
                        String area = jsonAreas.getJSONObject(k).getString("s");
                        mAreasDatas.add(area);
                    }
                    // The area map is keyed by province and city name, so cities with the same
                    // name in different provinces keep their own area lists.
                    mAreaDatasMap.put(province + "/" + city, mAreasDatas);
                }
                mCitisDatasMap.put(province, mCitiesDatas);

            }
        } catch (JSONException e) {

            // A JSON error ends parsing; provinces and maps filled before it stay in place.
            e.printStackTrace();
        }
        // Drops the parsed tree; only the lists and maps are used from here on.
        mJsonObj = null;
    }

    /**
     * 省份滑动事件监听
     */
    ScrollerNumberPicker.OnSelectListener provinceSelectListener = new ScrollerNumberPicker.OnSelectListener() {

        @Override
        public void selecting(int id, String text) {
            // The dependent pickers are disabled while the province scrolls and re-enabled in
            // endSelect after they are refilled.
            np_city.setEnable(false);
            np_area.setEnable(false);
        }

        @Override
        public void endSelect(int id, String text) {
            // id is the index of the chosen entry in provinceDatas.
            currentProvince = id;
            initCity();
            np_city.setEnable(true);
            np_area.setEnable(true);
        }
    };

    /**
     * 城市滑动事件监听
     */
    ScrollerNumberPicker.OnSelectListener citySelectListener = new ScrollerNumberPicker.OnSelectListener() {

        @Override
        public void selecting(int id, String text) {
            np_province.setEnable(false);
            np_area.setEnable(false);
        }

        @Override
        public void endSelect(int id, String text) {
            currentCity = id;
            // A new city refills only the area picker; the province index is kept.
            initArea();
            np_province.setEnable(true);
            np_area.setEnable(true);
        }
    };

    /**
     * 地区滑动事件监听
     */
    ScrollerNumberPicker.OnSelectListener areaSelectListener = new ScrollerNumberPicker.OnSelectListener() {

        @Override
        public void selecting(int id, String text) {
            np_province.setEnable(false);
            np_city.setEnable(false);
        }

        @Override
        public void endSelect(int id, String text) {
            currentArea = id;
            np_province.setEnable(true);
            np_city.setEnable(true);
        }
    };

    /**
     * 初始化省份， 并初始化城市
     */
    private void initProvince() {
        provinceDatas = mProvinceDatas;
        np_province.setData(provinceDatas);
        np_province.setDefault(currentProvince);
        initCity();
    }

    /**
     * 初始化城市， 并初始化地区
     */
    private void initCity() {
        // A province missing from the map gets a one-entry list holding a blank, so the picker
        // always has something to show.
        cityDatas = mCitisDatasMap.get(provinceDatas.get(currentProvince));
        if (cityDatas == null) {
            cityDatas = new ArrayList<String>();
            cityDatas.add(" ");
        }
        np_city.setData(cityDatas);
        // The city resets to the first entry on each province change, since the old index may not
        // exist in the new list.
        currentCity = 0;
        np_city.setDefault(currentCity);
        initArea();
    }

    /**
     * 初始化地区
     */
    private void initArea() {
        // Uses the same province/city key built in initDatas, for example province A and city B
        // look up "A/B".
        areaDatas = mAreaDatasMap.get(provinceDatas.get(currentProvince) + "/" + cityDatas.get(currentCity));
        if (areaDatas != null) {
            np_area.setData(areaDatas);
        } else {
            areaDatas = new ArrayList<String>();
            areaDatas.add(" ");
            np_area.setData(areaDatas);
        }
        currentArea = 0;
        np_area.setDefault(currentArea);
    }

    /**
     *  获取省市区
     * @return residence
     */
    public String[] getResidence() {
        // Returns names rather than indices; a province or city with no children yields the blank
        // " " entry.
        String[] residence = {provinceDatas.get(currentProvince),cityDatas.get(currentCity),areaDatas.get(currentArea)};
        return residence;
    }
}
