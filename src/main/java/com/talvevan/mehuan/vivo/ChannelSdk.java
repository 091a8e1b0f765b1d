/*
 * Connects the shared SDK base to ChannelService. Login signs in once storage access is granted
 * and hands the account's uid and token to native code. Recharge forwards the order to pay and
 * logs whether it was paid. Role reports go out as createRole, enterGame or levelUp events.
 * Level-up reports reuse the role id, name and server kept by the last submit, so a level-up
 * before any submit sends empty strings.
 */
package com.talvevan.mehuan.vivo;

import com.talvevan.channelstub.ChannelService;
import com.talvevan.publiclib.BaseSdk;
import com.talvevan.publiclib.GameActivity;

/**
 * 本渠道SDK：登录、充值和角色上报交给渠道服务
 */
public class ChannelSdk extends BaseSdk
{
	/**
	 * Filled by SdkSubmitExtendData1 and read by roleLevelUp1.
	 */
	private String roleId = "";
	private String roleName = "";
	private String serverId = "";

	public ChannelSdk(GameActivity gameActivity)
	{
		super(gameActivity);
		sdkName = "vivo";
		isInit = true;
		sdkLogOff = true;
		displayLogOffUrl = gameActivity.getString(com.talvevan.gamelib.R.string.official_displayLogoff_url);
	}

	@Override
	protected void login1()
	{
		// Until the storage prompt is answered the login waits; GameActivity continues it then.
		if (!gameActivity.hasStoragePermissions()) {
			needContinueLogin = true;
			return;
		}
		// Cleared before signing in, so the flag stays set only while a login is actually waiting.
		needContinueLogin = false;
		ChannelService.Account account = ChannelService.signIn(gameActivity);
		// recharge1 pays as this playerId, so a recharge is tied to the account of the last
		// sign-in.
		playerId = account.uid;
		username = account.name;
		nativeSDKLogining(account.uid, account.token);
	}

	@Override
	protected void recharge1(String orderId, String productName, float price,
			int diamond, String callbackUrl, String sceneId)
	{
		boolean paid = ChannelService.pay(playerId, orderId, productName, price);
		Clog("recharge " + orderId + (paid ? " paid" : " unpaid"));
	}

	@Override
	protected void SdkSubmitExtendData1(int createRole, String roleId,
			String roleName, String roleLevel, String serverId,
			String partyName, String currency)
	{
		this.roleId = roleId;
		this.roleName = roleName;
		this.serverId = serverId;
		// Any nonzero createRole counts as creation: 1 sends "createRole", 0 sends "enterGame".
		ChannelService.reportRole(createRole != 0 ? "createRole" : "enterGame", roleId, roleName, roleLevel, serverId);
	}

	@Override
	protected void roleLevelUp1(int roleLevel)
	{
		ChannelService.reportRole("levelUp", roleId, roleName, String.valueOf(roleLevel), serverId);
	}
}
