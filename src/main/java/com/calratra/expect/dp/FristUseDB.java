/*
 * Tracks which app versions have been run. isFristUse reports true while no row matches both the
 * current version name and version code. addVersionUse records that pair with the current date.
 * Calling addVersionUse after the check makes later checks for the same version return false,
 * while a changed name or code counts as a new first use.
 */
package com.calratra.expect.dp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calratra.expect.bean.UseVersionEntity;

import java.util.Date;
import java.util.List;

import org.kymjs.aframe.core.KJException;
import org.kymjs.aframe.utils.SystemTool;

public class FristUseDB extends DB {

    public FristUseDB(Context context) {
        super(context);
    }

    /**
     * 
     * @Title: isFristUse 
     * @Description: 判断是不是新版本第一次使用
     * @return boolean
     */
    public boolean isFristUse() {
        boolean isFristUse = false;
        String versionName = SystemTool.getAppVersion(context);
        // The code is read as a string because version_code is compared as a quoted text value.
        String versonCode = getAppVersionCode(context);
        List<UseVersionEntity> useVersions = kjdb.findAllByWhere(UseVersionEntity.class,
                "version_name=" + "'" + versionName + "'" + " and " + "version_code="
                        + "'" + versonCode + "'");
        if (useVersions.size() == 0) {
            isFristUse = true;
        }
        return isFristUse;
    }

    /**
     * 添加版本使用信息
     */
    public void addVersionUse() {
        UseVersionEntity useVersionEntity = new UseVersionEntity();
        String versionCode = getAppVersionCode(context);
        String versionName = SystemTool.getAppVersion(context);
        useVersionEntity.setVersion_code(versionCode);
        useVersionEntity.setVersion_name(versionName);
        useVersionEntity.setDate(new Date());
        kjdb.save(useVersionEntity);
    }
    
    /**
     * 获取当前应用的版本号
     * 
     * @param context
     */
    public static String getAppVersionCode(Context context) {
        int versionCode;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is rethrown as the unchecked KJException, so callers need no catch
            // block.
            throw new KJException(SystemTool.class.getName() + "the application not found");
        }
        return versionCode + "";
    }
}
