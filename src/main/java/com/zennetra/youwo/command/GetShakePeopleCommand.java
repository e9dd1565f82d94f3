/*
 * Finds other users who shook at about the same moment and adds them to the list passed in as
 * request data. It first asks for the device location, then queries a Baidu geosearch table for
 * the newest entries tagged "shake" whose time lies within ten seconds of now. For each entry it
 * records the distance from the device, then resolves the entry uids through the user-base-info
 * command. Each returned user other than the logged-in one becomes a GroupMemberBean appended to
 * the caller's list. Success carries no data, so the caller reads the results from its own list.
 */
package com.zennetra.youwo.command;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.GroupMemberBean;
import com.zennetra.youwo.bean.UserBaseInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShakePeopleCommand extends TACommand {

    /**
     * The caller's list, filled in place rather than returned.
     */
    private List<GroupMemberBean> beans;
    private LatLng myGIS;
    private LatLng otherGIS;
    /**
     * Maps each found uid to its distance from the device, truncated to a whole number by the
     * cast. It is filled from the HTTP reply and read in baseListener; a repeated uid keeps the
     * last distance.
     */
    private HashMap<Long, Long> disUID = new HashMap<Long, Long>();

    @Override
    protected void executeCommand() {
        super.executeCommand();
        // The data must be a list that accepts additions, because results are added to it.
        beans = (ArrayList<GroupMemberBean>) getRequest().getData();
        // The location arrives later at mLocationListener, which sets myGIS before getData runs.
        BDUtil.requestLocation(mLocationListener, "shake");
    }

    private void getData() {
        RequestParams params = new RequestParams();
        /** 此处AK换为自己申请的AK */
        params.addQueryStringParameter("ak", "YOUR_BAIDU_AK");

        /** 此处的geotable_id换更换自己申请的 */
        params.addQueryStringParameter("geotable_id", "98791");
        // 排序字段
        params.addQueryStringParameter("sortby", "time:-1");
        // 每页条数
        params.addQueryStringParameter("page_size", "5");
        // 标签
        params.addQueryStringParameter("tags", "shake");

        long time = System.currentTimeMillis();

        // The window spans 10000 either side of the current millisecond clock. For example, a time
        // of 1000000 gives the filter "time:990000,1010000".
        long mintime = time - 10000L;
        long maxtime = time + 10000L;
        params.addQueryStringParameter("filter", "time:" + mintime + "," + maxtime);

        HttpUtils_2 http = new HttpUtils_2();
        http.send(HttpRequest.HttpMethod.POST, "http://api.map.baidu.com/geosearch/v3/local", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        sendFailureMessage(msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject mjsonObj = new JSONObject(responseInfo.result);
                            JSONArray mJsonArray = mjsonObj.getJSONArray("contents");

                            // One slot per returned entry, indexed the same way as the JSON array.
                            long[] UIDs = new long[mJsonArray.length()];

                            for (int i = 0; i < mJsonArray.length(); i++) {

                                JSONObject mOneJsonObj = mJsonArray.getJSONObject(i);
                                // An entry without puid takes the logged-in user's uid, so
                                // baseListener's self check drops it.
                                if (mOneJsonObj.has("puid")) {

                                    UIDs[i] = mOneJsonObj.getLong("puid");
                                } else {
                                    UIDs[i] = LoginCommand.loginUserBaseInfo.uid;
                                }
                                JSONArray array = mOneJsonObj.getJSONArray("location");
                                // The location array holds longitude first and latitude second, so
                                // the indexes are swapped to build LatLng(latitude, longitude).
                                otherGIS = new LatLng(array.getDouble(1), array.getDouble(0));
                                // Measures from myGIS, which the location callback set before this
                                // request was made.
                                disUID.put(UIDs[i], (long) DistanceUtil.getDistance(myGIS, otherGIS));

                            }
                            TARequest request = new TARequest();
                            request.setData(UIDs);
                            // The uid array is the request data for GetUserBaseInfoCommand, and
                            // its reply goes to baseListener.
                            doCommand(R.string.GetUserBaseInfoCommand, request, baseListener);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendFailureMessage(e.getMessage());
                        }
                    }
                });
    }

    private BDLocationListener mLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdlocation) {
            // Each location callback stores the fix and starts a fresh query.
            myGIS = new LatLng(bdlocation.getLatitude(), bdlocation.getLongitude());
            getData();
        }
    };

    private TAIResponseListener baseListener = new TAIResponseListener() {

        @Override
        public void onSuccess(TAResponse response) {
            UserBaseInfo[] resp = (UserBaseInfo[]) response.getData();
            // A null or empty reply still sends success and leaves beans unchanged.
            if (resp != null && resp.length > 0) {
                for (UserBaseInfo userInfo : resp) {
                    // Skips null entries and the logged-in user, including entries that fell back
                    // to that uid.
                    if (userInfo != null && userInfo.uid != LoginCommand.loginUserBaseInfo.uid) {
                        GroupMemberBean bean = new GroupMemberBean();
                        bean.setNickname(new String(userInfo.nickName));
                        bean.setUid(userInfo.uid);
                        // The age is worked out from the birthday's decimal text and cast to int.
                        bean.setAge((int) (UpdatePersonInfoUtils.parseAgeFromServer(userInfo.get_birthday() + "")));
                        bean.setGender(userInfo.get_gender());
                        bean.distance = disUID.get(userInfo.uid);
                        beans.add(bean);
                    }
                }
            }

            sendSuccessMessage(null);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onRuning(TAResponse response) {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onFailure(TAResponse response) {
            // Passes the nested command's failure data straight through.
            sendFailureMessage(response.getData());
        }
    };
}
