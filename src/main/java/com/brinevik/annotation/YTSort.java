package com.brinevik.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段在界面上显示的先后顺序
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface YTSort {
  /**
   * 优先级
   */
  int priority() default 0;
  
  /**
   * 排序类型
   */
  int sortType() default 1;
  
  /**
   * 备注
   */
  String name() default "";
}
