/*
 * Masks the fields of an IdentityBean by replacing most characters with asterisks. maskIdentity
 * rewrites each field in place through one helper per field and returns the same object. Each
 * helper turns null or empty input into an empty string.
 */
package com.veltefen.idocr.reader;

import android.text.TextUtils;

import com.veltefen.idocr.sdk.bean.IdentityBean;

/**
 * 身份信息脱敏工具类
 */
public class IdentityMasker {

    public static IdentityBean maskIdentity(IdentityBean data) {
        if (data == null) {
            return null;
        }
        //姓名
        data.setName(maskName(data.getName()));
        //证件号码
        data.setIdnum(maskIdNumber(data.getIdnum()));
        //出生日期
        data.setBirthDate(maskBirthDate(data.getBirthDate()));
        //地址
        data.setAddress(maskAddress(data.getAddress()));
        //起始日期
        data.setBeginTime(maskTime(data.getBeginTime()));
        //结束日期
        data.setEndTime(maskTime(data.getEndTime()));
        //签发机关
        data.setSigningOrganization(maskOrganization(data.getSigningOrganization()));
        //民族
        data.setNation(maskNation(data.getNation()));

        //性别
        data.setSex(maskSex(data.getSex()));


        return data;
    }

    //星号
    public static String stars(int length) {
        // Returns an empty string for a zero or negative length; the helpers reach this with
        // one-character inputs.
        String a = "";
        for (int i = 0; i < length; i++) {
            a = a + "*";
        }
        return a;
    }

    public static String maskAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return "";
        } else {
            // Keeps the first two characters, so a ten-character address becomes two characters
            // plus eight asterisks. Input shorter than two characters makes substring throw.
            return address.substring(0, 2) + stars(address.length() - 2);
        }
    }

    public static String maskTime(String start) {
        if (TextUtils.isEmpty(start)) {
            return "";
        } else  if("长期".equals(start)){
            return start;
        }else{
            return start.substring(0, 2) + stars(start.length() - 2);
        }
    }

    public static String maskBirthDate(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return "";
        } else {
            return birthday.substring(0, 2) + stars(birthday.length() - 2);
        }
    }

    public static String maskName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        } else {
            // Keeps only the last character, so a three-character name becomes two asterisks
            // followed by that character.
            return stars(name.length() - 1) + name.substring(name.length() - 1, name.length());
        }

    }

    public static String maskNation(String nation) {

        if (TextUtils.isEmpty(nation)) {
            return "" ;
        } else {
            return nation.substring(0, 1) + stars(nation.length() - 1);
        }
    }

    public static String maskSex(String sex) {

        if (TextUtils.isEmpty(sex)) {
            return "";
        } else {
            // Female and Male match regardless of case and are cut to their first character as
            // written, so "male" gives "m". Any other value is returned unchanged.
            if ("Female".equalsIgnoreCase(sex)){
               return sex.substring(0, 1);
            }else if ("Male".equalsIgnoreCase(sex)){
                return sex.substring(0, 1);
            }
        }
        return sex;
    }

    public static String maskOrganization(String organ) {
        if (TextUtils.isEmpty(organ)) {
            return "";
        } else {
            // Keeps the last three characters. A two-character value makes substring start at -1
            // and throw.
            return stars(organ.length() - 3) + organ.substring(organ.length() - 3, organ.length());
        }
    }

    public static String maskIdNumber(String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        } else {
            // Keeps the first and last characters, so an 18-character number shows 1 character, 16
            // asterisks, then 1 character. A one-character id comes out doubled, because stars(-1)
            // is empty.
            return id.substring(0, 1) + stars(id.length() - 2) + id.substring(id.length() - 1, id.length());
        }
    }

}
