/*
 * Empty subclass of YTBaseVo that adds no fields or methods of its own.
 */
package com.brinevik.android.entity;

public class BannerListEvent extends  YTBaseVo{
}
