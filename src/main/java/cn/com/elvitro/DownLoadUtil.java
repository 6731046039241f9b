/*
 * An empty public class that declares no fields or methods.
 */
package cn.com.elvitro;

public class DownLoadUtil  {
}
