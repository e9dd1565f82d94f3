/*
 * Finds people near the device and appends them to a list the caller supplies. executeCommand
 * stores that list and asks BDUtil for a location. The listener turns the fix into a query string
 * and starts paged geosearch requests through getData. Each page's reply records a distance for
 * each uid, then hands the uids to GetUserBaseInfoCommand, whose reply builds one GroupMemberBean
 * per user using those distances. Pages are fetched one after another, and each page that reaches
 * the user lookup ends in its own success message with null data, so the caller reads the results
 * from its own list.
 */
package com.zennetra.youwo.command;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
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

public class GetNearbyPeopleCommand extends TACommand {
	/**
	 * Set by the location listener as "longitude,latitude" and sent unchanged as the location
	 * parameter of every page request.
	 */
	private String pa_location = "";

	private int pa_page_index;

	/**
	 * Maps uid to the distance reported by geosearch. It is filled across all pages, so a uid seen
	 * twice keeps the later distance.
	 */
	private HashMap<Long, Long> disUID = new HashMap<Long, Long>();

	/**
	 * The caller's list, taken from the request data; results are added to it and it is never
	 * replaced.
	 */
	private List<GroupMemberBean> beans;

	private BDLocationListener mLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			pa_location = new StringBuilder().append(location.getLongitude()).append(",").append(location.getLatitude()).toString();
			// A new location fix restarts paging from the first page.
			pa_page_index = 0;
			getData();
		}
	};
	private TAIResponseListener baseListener = new TAIResponseListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(TAResponse response) {
			UserBaseInfo[] resp = (UserBaseInfo[]) response.getData();
			if (resp != null && resp.length > 0) {
				for (UserBaseInfo userInfo : resp) {
					// Skips null entries and the logged-in user, whose uid getData also
					// substitutes for entries that have no puid.
					if (userInfo == null || userInfo.uid == LoginCommand.loginUserBaseInfo.uid)
						continue;
					GroupMemberBean bean = new GroupMemberBean();
					bean.setNickname(new String(userInfo.nickName));
					bean.setUid(userInfo.uid);
					bean.setAge((int) UpdatePersonInfoUtils.parseAgeFromServer(userInfo.get_birthday() + ""));
					bean.setGender(userInfo.get_gender());
					// The distance comes from the map that getData filled for this uid.
					bean.distance = disUID.get(userInfo.uid);
					beans.add(bean);
				}
			}
			// Sent once per page with null data; the results are already in beans.
			sendSuccessMessage(null);
		}

		@Override
		public void onRuning(TAResponse response) {

		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onFailure(TAResponse response) {

		}
	};

	@Override
	protected void executeCommand() {
		super.executeCommand();
		// The cast requires the request to carry an ArrayList of GroupMemberBean, not just any
		// List.
		beans = (ArrayList<GroupMemberBean>) getRequest().getData();
		BDUtil.requestLocation(mLocationListener);

	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("ak", "YOUR_BAIDU_AK");
		params.addQueryStringParameter("geotable_id", "YOUR_GEOTABLE_ID");
		params.addQueryStringParameter("location", pa_location);
		params.addQueryStringParameter("coord_type", "3");
		params.addQueryStringParameter("radius", "10000");
		// Asks for results within radius 10000, sorted by distance ascending, 20 per page.
		params.addQueryStringParameter("sortby", "distance:1");
		params.addQueryStringParameter("page_index", pa_page_index + "");
		params.addQueryStringParameter("page_size", "20");
		long time = System.currentTimeMillis();
		// Keeps only entries whose time lies within one hour either side of now, in milliseconds;
		// for now = T the filter is "time:T-3600000,T+3600000".
		long mintime = time - (3600 * 1000);
		long maxtime = time + (3600 * 1000);
		params.addQueryStringParameter("filter", "time:" + mintime + "," + maxtime);

		HttpUtils_2 http = new HttpUtils_2();
		http.send(HttpRequest.HttpMethod.POST, "http://api.map.baidu.com/geosearch/v3/nearby", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject mJsonObj;
				try {
					mJsonObj = new JSONObject(responseInfo.result);
					int total = mJsonObj.getInt("total");
					// Pages hold page_size (20) results and are counted from 0.
					int maxPage = (int) Math.ceil(total / 20.0);
					// Requests the next page before handling this one. With total 45, maxPage is
					// 3, so pages 0, 1 and 2 are fetched, and page 2 ends the chain.
					if (pa_page_index + 1 < maxPage) {
						pa_page_index++;
						getData();
					}
					JSONArray contents = mJsonObj.getJSONArray("contents");
					JSONObject mOneJsonObj = null;
					long[] UIDs = new long[contents.length()];
					for (int i = 0; i < contents.length(); i++) {
						mOneJsonObj = contents.getJSONObject(i);
						if (mOneJsonObj.has("puid"))
							UIDs[i] = mOneJsonObj.getLong("puid");
						else
							UIDs[i] = LoginCommand.loginUserBaseInfo.uid;
						// getLong throws JSONException when distance is missing, which ends this
						// page's handling before the user lookup.
						disUID.put(UIDs[i], mOneJsonObj.getLong("distance"));
					}
					TARequest request = new TARequest();
					request.setData(UIDs);
					// Forwards only this page's uids; baseListener turns them into beans.
					doCommand(R.string.GetUserBaseInfoCommand, request, baseListener);
				} catch (JSONException e) {
					// A malformed reply is only logged, so no message goes to the caller for this
					// page, although a next page that was already requested still runs.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}
}
