/*
 * Reports whether this app may post notifications and whether a given notification channel is
 * switched on. areNotificationsEnabled picks a check by API level and relies on two reflective
 * helpers. The pre-O helper checks the post-notification app op through AppOpsManager, and the O+
 * helper asks NotificationManager's internal service directly. The two helpers default oppositely
 * when reflection fails: false before O and true from O on. The channel check is independent and
 * needs API 26.
 */
package com.dormevo.memo.strsky.alarm

import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat

object SkyNotificationsUtils {

    private fun isEnableV19(context: Context): Boolean {
        var CHECK_OP_NO_THROW = "checkOpNoThrow"
        var OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION"

        // The app's uid and package name identify it for the app-op query.
        var mAppOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager;
        var appInfo = context.getApplicationInfo();
        var pkg = context.getApplicationContext().getPackageName();
        var uid = appInfo.uid;

        var appOpsClass: Class<*>? = null;
        try {
            // checkOpNoThrow and the OP_POST_NOTIFICATION constant are looked up by name through
            // reflection.
            appOpsClass = Class.forName(AppOpsManager::class.java.getName());
            var checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                String::class.java);
            var opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the argument passed to get is ignored, and the result is the
            // int op code.
            var value = opPostNotificationValue.get(Integer.TYPE) as Int
            // Only MODE_ALLOWED counts as enabled, so any other returned mode means disabled.
            return (checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) as Int) ==
                    AppOpsManager.MODE_ALLOWED;

        } catch (e: Exception) {
            // A missing method or field, an access failure or a bad cast all report notifications
            // as disabled.
            return false
        }
    }

    private fun isEnableV26(context: Context): Boolean {
        var appInfo = context.getApplicationInfo();
        var pkg = context.getApplicationContext().getPackageName();
        var uid = appInfo.uid;
        try {
            var notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // getService is made accessible so the service object behind NotificationManager can
            // be reached.
            val getServiceMethod = notificationManager.javaClass.getDeclaredMethod("getService")
            getServiceMethod.setAccessible(true)
            var sService:Any = getServiceMethod.invoke(notificationManager);

            val areEnabledMethod = sService.javaClass.getDeclaredMethod("areNotificationsEnabledForPackage",
                String::class.java,
                Integer.TYPE)
            areEnabledMethod.setAccessible(true);
            // The service is asked about this package and uid, and its answer is cast straight to
            // Boolean.
            return areEnabledMethod.invoke(sService, pkg, uid) as Boolean;
        } catch (e: Exception) {
            // Any reflection failure here assumes notifications are enabled.
            return true;
        }
    }

    /**
     * 判断 Notification Manager是否可用
     */
    fun areNotificationsEnabled(context: Context): Boolean {
        val mNotificationManagerCompat = NotificationManagerCompat.from(context)
        var enableNotification = mNotificationManagerCompat.areNotificationsEnabled()
        val currentapiVersion = Build.VERSION.SDK_INT
        // For example, SDK 23 goes to isEnableV19, while SDK 26 or higher goes to isEnableV26.
        if (currentapiVersion < 19) {
            enableNotification = true
        } else if (currentapiVersion >= 19 && currentapiVersion < Build.VERSION_CODES.O) {
            enableNotification = isEnableV19(context)
        } else if (currentapiVersion >= Build.VERSION_CODES.O) {
            enableNotification = isEnableV26(context)
        }
        return enableNotification
    }


    /*** 判断 Notification Channel是否可用 ***/
    @RequiresApi(api = Build.VERSION_CODES.O)
    fun checkNotificationsChannelEnabled(context: Context, channelId: String?): Boolean {
        val manager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (manager != null) {
            val channel = manager.getNotificationChannel(channelId)
            // A channel id that does not exist returns null and falls through to false.
            if (channel != null) {
                // IMPORTANCE_NONE means the channel is blocked, so it reports false, and any other
                // importance reports true.
                return if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
                    false
                } else true
            }
        }
        return false
    }
}
