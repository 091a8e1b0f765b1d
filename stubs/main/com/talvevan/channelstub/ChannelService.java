/*
 * Stand-in for the channel's sign-in and payment service, which cannot be had here. It is written
 * from the calls that the channel SDK makes, not from any vendor's API: sign-in answers with an
 * account kept per install and a fresh token each time, payment always answers unpaid, and role
 * reports are logged under the tag "ChannelService".
 */
package com.talvevan.channelstub;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public final class ChannelService {

    private static final String TAG = "ChannelService";

    private ChannelService() {
    }

    public static final class Account {
        public final String uid;
        public final String name;
        public final String token;

        Account(String uid, String name, String token) {
            this.uid = uid;
            this.name = name;
            this.token = token;
        }
    }

    public static Account signIn(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("channel_account", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uid", uid).apply();
        }
        return new Account(uid, "玩家" + uid.substring(0, 6), UUID.randomUUID().toString());
    }

    public static boolean pay(String uid, String orderId, String productName, float price) {
        Log.i(TAG, "pay " + orderId + " (" + productName + ", " + price + ") for " + uid + ": unpaid");
        return false;
    }

    public static void reportRole(String event, String roleId, String roleName, String roleLevel, String serverId) {
        Log.i(TAG, event + " role " + roleId + " (" + roleName + ") level " + roleLevel + " on server " + serverId);
    }
}
