/*
 * Holds no state; subclasses inherit Serializable and a fixed version id of 1.
 */
package com.brinevik.android.entity;

import java.io.Serializable;

/**
 * 所有实体类的基类：可序列化，以便放入Intent/Bundle或在EventBus上传递。
 */
public class YTBaseVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
