/*
 * Keeps an ordered list of IpSettingBean entries keyed by ipNm, parsed from JSON by objectFromData
 * and edited in place by removeByNm, remove and setItem.
 */
package com.brinevik.mbank.app.android.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;
import com.brinevik.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * IP地址设置集合
 */
public class IpSettingList extends YTBaseVo {
    /**
     * 集合
     */
    private List<IpSettingBean> list = new ArrayList<IpSettingBean>();

    /**
     * Gson runs the implicit constructor, so a JSON object without a list key keeps the empty list
     * from the field initializer.
     */
    public static IpSettingList objectFromData(String str) {

        return new Gson().fromJson(str, IpSettingList.class);
    }

    public List<IpSettingBean> getList() {
        return list;
    }

    public void setList(List<IpSettingBean> list) {
        this.list = list;
    }

    /**
     * 根据ip名删除
     *
     * @param name
     */
    public void removeByNm(String name) {
        if (StringUtil.isEmpty(name)) return;
        IpSettingBean item = null;
        // Only the first entry with an equal ipNm is taken, and removal waits until after the loop
        // so the iterator is not used after the list changes.
        Iterator<IpSettingBean> it = list.iterator();
        while (it.hasNext()) {
            IpSettingBean bean = it.next();
            if (name.equals(bean.getIpNm())) {
                item = bean;
                break;
            }
        }
        if (item != null) {
            list.remove(item);
        }
    }

    /**
     * 删除
     */
    public void remove() {
        list.clear();
    }

    /**
     * 新bean放到集合前端，同名bean被替换并放到末尾
     */
    public void setItem(IpSettingBean item) {
        if (item != null) {
            IpSettingBean oldItem = null;
            Iterator<IpSettingBean> it = list.iterator();
            while (it.hasNext()) {
                IpSettingBean bean = it.next();
                if (bean.getIpNm().equals(item.getIpNm())) {//找到同名项
                    oldItem = bean;
                    break;
                }
            }
            // Example: with names [A, B, C], setItem for B gives [A, C, B]; setItem for D then
            // gives [D, A, C, B]. A null item changes nothing.
            if (oldItem != null) {//同名则移除旧项，新项加到末尾
                list.remove(oldItem);
                list.add(item);
            } else {
                list.add(0, item);
            }
        }
    }
}
