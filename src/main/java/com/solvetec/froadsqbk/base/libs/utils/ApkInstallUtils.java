/*
 * Turns intents and sq-scheme URIs into jump URLs, and starts APK installs or browser views from
 * an activity. installApkCompat picks one of three install paths by SDK level. On API 26–29, when
 * needsUnknownSourcesPermission reports the permission is missing, it opens the unknown-sources
 * settings screen instead of installing. Below API 24 it sends a file URI, and otherwise
 * installApk sends a FileProvider content URI. getJumpUrlFromIntent feeds intent data through
 * parseSqUrl and keeps only http or https results.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.webkit.URLUtil;

import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.providers.FileProviderUtils;

import java.io.File;

public class ApkInstallUtils {

  /**
   * 启动时候，拿到跳转url
   */
  public static String takeSplashJumpUrl(Intent intent) {
    // Overwriting the extra after reading makes the URL one-shot: a later call on the same intent
    // returns the empty string, not the URL.
    String url = null;
    if (intent != null) {
      url = intent.getStringExtra("sq_sdk_splash_jump_url_extra");
      intent.putExtra("sq_sdk_splash_jump_url_extra", "");
    }
    return url;
  }

  /**
   * 解析sq协议url
   *
   * @param uri
   * @return url 原始url
   */
  public static String parseSqUrl(Uri uri, boolean absoluteUrl) {
    String url = null;
    // Strings that URLUtil already accepts as valid URLs, such as plain http or https links, are
    // not parsed and give null.
    if (uri != null && !URLUtil.isValidUrl(uri.toString())) {
      String scheme = uri.getScheme();
      String path = uri.toString();

      if (scheme != null && path.length() > 8 && scheme.length() > 3
          && path.length() >= scheme.length() + 5 && (
          scheme.substring(scheme.length() - 1).compareToIgnoreCase("p") == 0
          || scheme.substring(scheme.length() - 1).compareToIgnoreCase("m") == 0)
          && scheme.substring(0, 2).compareToIgnoreCase("sq") == 0
          && path.substring(scheme.length() + 3, scheme.length() + 5).equals("##")) {
        int index = path.indexOf("##");
        url = path.substring(index + 2);
        // With absoluteUrl set, anything that is not an http or https URL is dropped and null is
        // returned.
        if (!absoluteUrl || URLUtil.isNetworkUrl(url)) {
          return url;
        }
      }
    }

    return null;
  }

  public static void installApk(Activity activity, String fileName) {
    Intent intent = new Intent("android.intent.action.VIEW");
    File file = new File(fileName);
    Uri apkUri = null;
    // getUriForFile throws IllegalArgumentException if the file lies outside the paths configured
    // for this authority.
    apkUri = FileProvider.getUriForFile(activity,
        FileProviderUtils.getAuthority(activity.getPackageName()), file);
    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }

  /**
   * android O 不兼容问题
   *
   * @param activity    Activity
   * @param fileName    apk文件名
   * @param returnToApp 决定权限请求的请求码（true 为 22，false 为 21）
   */
  public static void installApkCompat(Activity activity, String fileName, boolean returnToApp) {
    int sdkInt = Build.VERSION.SDK_INT;
    // At API 30 and above the permission check is skipped and the install intent is sent directly.
    // When the settings screen is opened, no install starts in this call, so installing has to be
    // started again once the result arrives.
    if (sdkInt < 30 && sdkInt >= Build.VERSION_CODES.O && needsUnknownSourcesPermission()) {
      requestUnknownSourcesPermission(activity, fileName, returnToApp);
    } else if (sdkInt < 24) {
      File file = new File(fileName);
      FileUtils2.grantFilePermission(file);
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
      activity.startActivity(intent);
    } else {
      installApk(activity, fileName);
    }
  }

  public static boolean needsUnknownSourcesPermission() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return false;
    }
    if (!DisplayUtils.isInstallPermissionCheckNeeded(SQApplication.getAppContext())) {
      return false;
    }

    // 尚未被授予安装未知来源应用的权限
    if (!SQApplication.getAppContext().getPackageManager().canRequestPackageInstalls()) {
      return true;
    }

    return false;
  }

  /**
   * 从 Intent 的数据中解析 sq 协议 url
   */
  public static String getJumpUrlFromIntent(Intent intent) {
    String jumpUrl = null;
    if (intent != null) {
      jumpUrl = parseSqUrl(intent.getData(), true);
    }
    return jumpUrl;
  }

  /**
   * 请求使用浏览器打开
   *
   * @param context Activity
   * @param url     URL
   */
  public static void openBrowser(Activity context, String url) {
    Intent it = new Intent();
    it.setAction(Intent.ACTION_VIEW);
    Uri ContentUrl = Uri.parse(url);
    it.setData(ContentUrl);
    context.startActivity(it);
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  private static void requestUnknownSourcesPermission(Activity activity, String fileName,
      boolean returnToApp) {
    Uri uri = Uri.parse("package:" + SQApplication.getAppContext().getPackageName());
    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
    intent.setData(uri);
    activity.startActivityForResult(intent, returnToApp ? 22 : 21);
  }
}
