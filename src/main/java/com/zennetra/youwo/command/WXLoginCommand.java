/*
 * Signs in with WeChat by asking the Umeng social SDK for the WEIXIN profile of the device user.
 * It copies the returned map to strings, saves headimgurl in config and sends sex, nickname and
 * unionid through ProtocolWXLogin. On success it saves the returned username and password under
 * USER_NAME and MD5Key and re-dispatches LoginCommand with the same request. LoginCommand uses
 * those saved values whenever the request's username or password is empty. Failures send a bare
 * LOGIN_FIAL with no message text.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.command.bean.LoginBean;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolWXLogin;
import com.zennetra.youwo.php.bean.Login;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WXLoginCommand extends TACommand {
	private LoginBean loginBean;
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");
	/**
	 * An instance field, so entries from an earlier execution of the same command object remain
	 * unless overwritten by the same key.
	 */
	private HashMap<String, String> wxLoginData = new HashMap<String, String>();
	public static final int LOGIN_CANCEL = 244;
	@Override
	protected void executeCommand() {
		final TARequest request = getRequest();
		loginBean = (LoginBean) request.getData();

		mController.getPlatformInfo(MyApplication.instance, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.UMDataListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {

						// A status other than 200, or a null map, counts as failure.
						if (status == 200 && info != null) {
							Set<String> keys = info.keySet();
							for (String key : keys) {
								// Every value in the profile map must be non-null; a null one
								// throws NullPointerException from toString.
								wxLoginData.put(key, info.get(key).toString());
							}
							// A key missing from the profile gives null, which is passed on as is.
							String headimgurl = wxLoginData.get("headimgurl");
							String sex = wxLoginData.get("sex");
							String nickname = wxLoginData.get("nickname");
							String unionid = wxLoginData.get("unionid");
							MyApplication.instance.getCurrentConfig().setString(
									R.string.headimgurl, headimgurl);

							ProtocolWXLogin.Send(sex, nickname, unionid,
									new PhpHttpBuild.PHPCallBack() {

										@SuppressWarnings("unchecked")
										@Override
										public <T> void onSuccess(
												T classvalue) {
											// The response's userInfo must be non-null before the
											// two fields below are read.
											Login mLogin = (Login) classvalue;
											MyApplication.instance
													.getCurrentConfig()
													.setString(
															R.string.USER_NAME,
															mLogin.userInfo.username);
											MyApplication.instance
													.getCurrentConfig()
													.setString(
															R.string.MD5Key,
															mLogin.userInfo.password);
											// Re-uses the same request, so the same LoginBean and
											// Handler receive LoginCommand's LOGIN_SUCC or
											// LOGIN_FIAL.
											doCommand(R.string.LoginCommand,
													request, null);

										}

										@Override
										public void onFailure(int errocode,
												String msg) {
											// The Handler must be non-null here and in the else
											// branch below.
											loginBean.handel
													.sendEmptyMessage(LoginCommand.LOGIN_FIAL);
										}

										
									});

						} else {
							loginBean.handel
									.sendEmptyMessage(LoginCommand.LOGIN_FIAL);
						}

					}
				});


	}

}
