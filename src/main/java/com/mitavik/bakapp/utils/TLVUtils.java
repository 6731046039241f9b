/*
 * Declares a TLV holder with tag, length and value fields, alongside a static splitting entry
 * point.
 */
package com.mitavik.bakapp.utils;

/**
 * TLV（Tag、Length、Value）工具
 */


public class TLVUtils {

    public static TLV TLVSplite(String data,String tag,int lengthbyte){
        String temp=data;
        String[] datas=temp.split(tag);
        for(int i=0;i<datas.length;i++){

        }
        return null;
    }

    /*TLV类*/
    public class TLV {
        //Tag
        public String tag;
        //长度
        public int length;
        //值
        public String value;

        /**
         * TLV is an inner, non-static class, so creating one needs an enclosing TLVUtils instance,
         * e.g. new TLVUtils().new TLV(tag, length, value).
         */
        public TLV(String tag,int lenght,String value){
            this.value=value;
            this.length=lenght;
            this.tag=tag;
        }
    }

}
