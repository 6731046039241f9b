/*
 * Receives one boolean: whether every requested permission ended up granted.
 */
package cn.com.elvitro.permission;

public interface ResultCallBack {
    void callBack(boolean resultType);

}
