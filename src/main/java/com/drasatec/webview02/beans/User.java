/*
 * Holds the signed-in user's profile and keeps one copy of it in private SharedPreferences, stored
 * as Gson JSON under the key "user". saveUser writes that copy, getUser reads it back or returns
 * null when nothing is stored, and clearUser empties the whole preference file.
 */
package com.drasatec.webview02.beans;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drasatec.webview02.Utils.ValidateUtil;
import com.google.gson.Gson;

public class User {

    private String ID; //主键ID

    private String unionid; //微信unionid，也是认证头

    private String name; //姓名

    private String mobile; //手机号

    private String headimgurl; //头像

    private String isValid; //是否有效 "1"

    /**
     * Name of the SharedPreferences file that all three static methods open, so clearUser also
     * drops any other keys stored in it.
     */
    public static final String USER_STORAGE_KEY = "com.drasatec.fltx.user_info";

    public String getUnionid() {
        return unionid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getIsValid() {
        return isValid;
    }

    /**
     * Delegates to ValidateUtil, so a null mobile gives false; the tests accept 11 digits starting
     * with 1.
     */
    public boolean isMobilelValid() {
        return ValidateUtil.isValidMobile(mobile);
    }

    public static void saveUser(Context context, User user){
        // Any exception while serializing or storing is swallowed, so the caller is not told that
        // the save failed.
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USER_STORAGE_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            String userJson = gson.toJson(user, User.class);
            editor.putString("user", userJson);
            // apply writes to disk in the background; the in-memory preferences already hold the
            // new JSON when it returns.
            editor.apply();
        }
        catch (Exception e){

        }
    }
    public static User getUser(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_STORAGE_KEY, Context.MODE_PRIVATE);
        String userJson = sharedPreferences.getString("user","");
        // An absent key reads as the empty default, which is treated as no saved user.
        if (!TextUtils.isEmpty(userJson)){
            Gson gson = new Gson();
            // Unlike saveUser, a parse failure here is not caught and reaches the caller.
            return gson.fromJson(userJson,User.class);
        }else {
            return null;
        }
    }
    public static void clearUser(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear removes every key in this file, not only "user".
        editor.clear().apply();
    }
}
