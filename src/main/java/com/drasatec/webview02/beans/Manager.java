/*
 * Holds one agent's profile fields and keeps a single copy of them on the device as JSON in
 * private SharedPreferences. saveManager serialises the object with Gson into the entry "manager"
 * of the preferences file named by MANAGER_STORAGE_KEY. getManager reads that entry back and
 * returns null when nothing has been stored. clearManager empties the file, after which getManager
 * returns null again until the next save.
 */
package com.drasatec.webview02.beans;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

public class Manager {

    private String ID; //主键ID

    private String mID;

    private String name; //姓名

    private String sex; //性别

    private String tel1; //手机

    private String telCompany; //座机

    private String email; //私人电邮

    private String emailCompany; //公共电邮

    private String personIntro; //经纪人个人简介

    private String companyName; //经纪人所属公司简称

    private String imageSFileName; //图片文件名

    private String imageMFileName; //图片文件名

    private String imageTFileName; //图片文件名

    /**
     * This is the SharedPreferences file name, not the entry key, which is "manager"; changing it
     * leaves data saved under the old name unreachable.
     */
    public static final String MANAGER_STORAGE_KEY = "com.drasatec.fltx.manager_info";

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailCompany() {
        return emailCompany;
    }

    public void setEmailCompany(String emailCompany) {
        this.emailCompany = emailCompany;
    }

    public String getImageMFileName() {
        return imageMFileName;
    }

    public void setImageMFileName(String imageMFileName) {
        this.imageMFileName = imageMFileName;
    }

    public String getImageSFileName() {
        return imageSFileName;
    }

    public void setImageSFileName(String imageSFileName) {
        this.imageSFileName = imageSFileName;
    }

    public String getImageTFileName() {
        return imageTFileName;
    }

    public void setImageTFileName(String imageTFileName) {
        this.imageTFileName = imageTFileName;
    }

    public String getmID() {
        return mID;
    }

    public void setmID(String mID) {
        this.mID = mID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTel1() {
        return tel1;
    }

    public void setTel1(String tel1) {
        this.tel1 = tel1;
    }

    public String getTelCompany() {
        return telCompany;
    }

    public void setTelCompany(String telCompany) {
        this.telCompany = telCompany;
    }

    public String getPersonIntro() {
        return personIntro;
    }

    public void setPersonIntro(String personIntro) {
        this.personIntro = personIntro;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * apply queues the write to disk asynchronously, and any exception raised while serialising or
     * writing is caught and ignored, so the caller gets no signal that a save failed; a null
     * manager is written as the JSON text null.
     */
    public static void saveManager(Context context, Manager manager){
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(MANAGER_STORAGE_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            // By default Gson uses the field names as JSON keys, so renaming a field stops that
            // value from being restored out of JSON saved before the change.
            String managerJson = gson.toJson(manager, Manager.class);
            editor.putString("manager", managerJson);
            editor.apply();
        }
        catch (Exception e){

        }
    }
    /**
     * Returns null when the entry is missing or empty; malformed stored JSON makes fromJson throw,
     * and that exception is not caught here.
     */
    public static Manager getManager(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(MANAGER_STORAGE_KEY, Context.MODE_PRIVATE);
        String managerJson = sharedPreferences.getString("manager","");
        if (!TextUtils.isEmpty(managerJson)){
            Gson gson = new Gson();
            return gson.fromJson(managerJson,Manager.class);
        }else {
            return null;
        }
    }
    /**
     * clear removes every entry in this preferences file, not only "manager", so anything else
     * stored under MANAGER_STORAGE_KEY is wiped as well.
     */
    public static void clearManager(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(MANAGER_STORAGE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear().apply();
    }
}
