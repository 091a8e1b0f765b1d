package com.talvevan.mehuan.vivo;

import com.talvevan.publiclib.BaseSdk;
import com.talvevan.publiclib.GameActivity;

/**
 * 启动界面：本渠道的游戏入口
 */
public class AppActivity extends GameActivity
{
	// The thousands are the origin that BaseSdk sends to the log-off page.
	private static final int CHANNEL_SDK_NUM = 35001;

	private ChannelSdk sdk;

	@Override
	protected void initSDK()
	{
		// BaseSdk reads SdkNum in its constructor, so it is set first.
		BaseSdk.SdkNum = CHANNEL_SDK_NUM;
		sdk = new ChannelSdk(this);
	}

	@Override
	protected void requestLogOff()
	{
		sdk.requestDisPlayLogOff();
	}
}
