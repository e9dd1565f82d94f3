/*
 * Looks up installed packages through the PackageManager taken from the given context. It returns
 * a package's icon, version name, label, requested permissions and first signing certificate. Each
 * lookup returns null when the package is not installed, after printing the stack trace. needInit
 * finds the current process's name among the running processes and compares it with the app's own
 * package name.
 */
package com.zennetra.youwo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.Iterator;
import java.util.List;

public class AppInfo {
    /**
     * The context is kept for system services and the app's own package name; pm is fetched once
     * at construction.
     */
    private Context context;
    private PackageManager pm;
    public AppInfo(Context context) {
        this.context=context;
        this.pm=context.getPackageManager();
    }
    /**
     * 获取图标
     * @param packname 包名
     * @return 图标,找不到时为null
     */
    public Drawable getAppIcon(String packname){
        try {
            ApplicationInfo info=pm.getApplicationInfo(packname, 0);
            return info.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 获取版本号
     * @return 指定应用的版本号
     */
    public String getAppVersion(String packname) {
        try {
            PackageInfo packinfo = pm.getPackageInfo(packname, 0);
            return packinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    private String  getPackageName(int pID) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        PackageManager pm = context.getPackageManager();
        // Walks the running processes until one has the given pid. Its name is returned only if
        // PackageManager also resolves that name as an installed application. Otherwise the
        // exception is swallowed and the search continues.
        while(i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            try {
                if(info.pid == pID) {
                    CharSequence c = pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    return info.processName;
                }
            } catch(Exception e) {
                // 取不到应用信息时继续查找
            }
        }
        // Null when no process matches, or when the match is not a package name: a process named
        // pkg:remote fails getApplicationInfo and is skipped.
        return null;
    }
    /**
     * 获取程序名称
     * @param packname 包名
     * @return 程序名称,找不到时为null
     */
    public String getAppName(String packname) {
        try {
            ApplicationInfo info=pm.getApplicationInfo(packname, 0);
            return info.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 当前进程是否为应用主进程
     */
    public boolean needInit(){
        int pID = android.os.Process.myPid();
        String processName = getPackageName(pID);
        // Case-insensitive match against the app's package; a null lookup counts as not being the
        // main process.
        if(processName != null && processName.equalsIgnoreCase(context.getPackageName())) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * 获取应用的权限列表
     * @param packname	应用名
     */
    public String[] getAppPremission(String packname){
        PackageInfo packinfo;
        try {
            packinfo = pm.getPackageInfo(packname, PackageManager.GET_PERMISSIONS);
            // requestedPermissions lists what the manifest asks for, not what has been granted.
            return packinfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 获取应用程序签名
     * @param packname 包名
     */
    public String getAppSignature(String packname){
        PackageInfo packinfo;
        try {
            packinfo = pm.getPackageInfo(packname, PackageManager.GET_SIGNATURES);
            // Only the first signature is turned into its hex char string; any other signers are
            // ignored.
            return packinfo.signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
