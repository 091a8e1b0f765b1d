/*
 * Base for a per-channel SDK adapter. Static methods let callers reach the shared instance, which
 * is cast to BaseSdk, and forward to protected "1" hooks that are empty or minimal here for
 * subclasses to override. Static fields keep channel state such as the SDK number, init and
 * log-off flags, and the logged-in player id, and they are read through static getters. The
 * constructor pushes SdkNum to native code, so SdkNum must be assigned before any adapter is
 * built.
 */
package com.talvevan.publiclib;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.MotionEvent;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;

public abstract class BaseSdk extends PubSdk {

    ///////////////////////////////////////////// 工具相关方法
    private int getOrigin() {
        // Integer division keeps only the thousands part, so an SdkNum of 2015 gives an origin of
        // 2.
        return SdkNum/1000;
    }

    //请求显示撤销账号
    public void requestDisPlayLogOff() {
        Intent intent = new Intent(gameActivity, Html5Activity.class);
        // This builds displayLogOffUrl?username=<encoded>&origin=<n>. displayLogOffUrl has no
        // query of its own, and only the username is percent-encoded.
        intent.putExtra("url",displayLogOffUrl+"?username="+Uri.encode(username)+"&origin="+getOrigin());
        intent.putExtra("canGoBack",false);
        gameActivity.startActivity(intent);
    }

    /**
     * 按map遍历顺序拼接签名字符串
     */
    public static String getSignData(Map<String,String> params){
        // Pairs are joined as key=value with "&" between them and nothing before the first. For
        // example {a=1, b=2} becomes "a=1&b=2", and an empty map gives "". Keys and values are not
        // encoded, and their order is the map's own iteration order, so the caller must pass an
        // ordered map when a stable result is needed.
        StringBuffer content = new StringBuffer();
        int index = 0;
        for (Map.Entry<String, String> param : params.entrySet()) {
            String key = param.getKey();
            String value = param.getValue();
            content.append((index == 0 ? "" : "&") + key + "=" + value);
            index++;
        }
        return content.toString();
    }

    protected void logout1() {
        // Clearing playerId makes isSdkUserLogin report false before the native layer is sent back
        // to the login screen.
        playerId = null;
        nativegoBackLogin();
    }

    protected void login1() {// 登陆
    }

    protected void reLogin1() {
        // This routes through the static login, so it reaches whichever login1 the current
        // instance overrides.
        login();
    }

    static protected String sdkName = "";// SDK名称
    static protected boolean isInit = false;// 是否初始化成功
    static protected boolean sdkLogOff = false;  // SDK是否显示账号注销
    protected String username;
    /**
     * The player id is static and shared, while username belongs to each instance.
     */
    protected static String playerId;
    public static int SdkNum; // SDK编号

    protected static String displayLogOffUrl = "";
    protected static final String test_DisplayLogoff_url = "http://203.0.113.10:7002/center/Display_logOff.jsp";

    protected static boolean hideIcon = false;

    public BaseSdk(GameActivity gameActivity) {
        this.gameActivity = gameActivity;
        // SdkNum is read at construction time, so a later change to it does not reach the native
        // side.
        nativesetsdknum(SdkNum);
    }

    public GameActivity getGameActivity() {
        return gameActivity;
    }

    protected void recharge1(String orderId, String productName, float price,
                             int diamond, String callbackUrl, String sceneId) throws UnsupportedEncodingException,
            JSONException {
    }

    protected void createRoleInfo1(String roleId, String roleName,
                                   String serverId) {
    }

    protected void SdkSubmitExtendData1(int createRole, String roleId,
                                        String roleName, String roleLevel, String serverId,
                                        String partyName, String currency) {
    }

    protected void roleLevelUp1(int roleLevel) {
    }

    protected void SdkExit1() {
    }

    protected int getRechageNum1() {
        return 0;
    }

    protected void bufaRecharge1(int sdkNum, String orderID) {
    }

    protected void setLogoutStatus1(int status) {
    }


    ///////////////////////////////////////////// 静态全局方法

    public static void login() {
        ((BaseSdk) instance).login1();
    }

    public static void reLogin() {
        ((BaseSdk) instance).reLogin1();
    }

    public static void logout() {
        ((BaseSdk) instance).logout1();
    }

    public static boolean isSdkUserLogin() {
        // This is true after a login has set playerId and false again once logout1 clears it.
        return playerId != null;
    }

    /**
     * SDK充值接口
     */
    public static void recharge(String orderId, String productName,
                                float price, int diamond, String callbackUrl, String sceneId)
            throws UnsupportedEncodingException, JSONException {
        ((BaseSdk) instance).recharge1(orderId, productName, price, diamond,
                callbackUrl, sceneId);
    }

    /**
     * 创建角色信息
     */
    public static void createRoleInfo(String roleId, String roleName,
                                      String serverId) {
    }

    /**
     * 提交角色信息
     */
    public static void SdkSubmitExtendData(int createRole, String roleId,
                                           String roleName, String roleLevel, String serverId,
                                           String partyName) {
        ((BaseSdk) instance).SdkSubmitExtendData1(createRole, roleId, roleName,
                roleLevel, serverId, partyName, "");
    }

    /**
     * 提交角色信息
     */
    public static void SdkSubmitExtendData(String roleId, String roleName,
                                           String roleLevel, String serverId, String partyName) {
        ((BaseSdk) instance).SdkSubmitExtendData1(0, roleId, roleName,
                roleLevel, serverId, partyName, "");
    }

    /**
     * 提交角色信息
     */
    public static void SdkSubmitExtendData1(String roleId, String roleName,
                                            String roleLevel, String serverId, String partyName,String currency) {
        ((BaseSdk) instance).SdkSubmitExtendData1(0, roleId, roleName,
                roleLevel, serverId, partyName,currency);
    }

    /**
     * 玩家升级
     */
    public static void roleLevelUp(int roleLevel) {
        ((BaseSdk) instance).roleLevelUp1(roleLevel);
    }

    /**
     * 退出游戏
     */
    public static void SdkExit() {
        // Exit may run before any adapter exists, so a missing instance is ignored here.
        if (instance != null) {
            ((BaseSdk) instance).SdkExit1();
        }
    }

    public static int getRechageNum() {
        return ((BaseSdk) instance).getRechageNum1();
    }

    public static void bufaRecharge(int sdkNum, String userId) {
        ((BaseSdk) instance).bufaRecharge1(sdkNum, userId);
    }

    public static void setLogoutStatus(int status) {
        ((BaseSdk) instance).setLogoutStatus1(status);
    }

    ////////////////////////////// SDK可能用到的几个方法
    public static void Clog(String message) {
        if (instance != null) {
            instance.showLog(message);
        }
    }
    public static String getSdkName() {
        // Defaults to "" and stays empty until a subclass assigns it.
        return sdkName;
    }

    public static boolean isInitSdk() {
        return isInit;
    }

    public static boolean isSdkUserLogOff() {
        return sdkLogOff;
    }

    public static boolean isHideIcon() {
        return hideIcon;
    }

    /**
     * The activity callbacks and lifecycle methods below are empty hooks, so a subclass overrides
     * only the ones its channel needs.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    } // 横竖屏

    public void onNewIntent(Intent intent) {
    }

    public void finish() {
    }

    // //////////////////////////////////// 生命周期函数 ///////////////////////////////

    public void onRestart() {

    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }
    public void onDestroy() {
    }


    public void showFloatWindow() {
        return;
    }

    public void hideFloatWindow() {
        return;
    }

    public void dispatchTouchEvent(MotionEvent me){
    }
}
