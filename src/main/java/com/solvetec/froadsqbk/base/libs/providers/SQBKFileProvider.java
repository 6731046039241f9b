package com.solvetec.froadsqbk.base.libs.providers;

import android.support.v4.content.FileProvider;

/**
 * 对接统一文件管理的FileProvider
 */

public class SQBKFileProvider extends FileProvider {
}
