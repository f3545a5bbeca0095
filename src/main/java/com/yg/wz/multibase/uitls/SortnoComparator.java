/*
 * Sorts AppInfo items by getSortno, smallest first. Integer.compare cannot overflow, whereas
 * subtracting the two numbers could.
 */
package com.yg.wz.multibase.uitls;

import com.yg.wz.multibase.model.AppInfo;

import java.util.Comparator;

/**
 * 按排序号升序排列分享应用
 */
public class SortnoComparator implements Comparator<AppInfo> {

    @Override
    public int compare(AppInfo o1, AppInfo o2) {
        return Integer.compare(o1.getSortno(), o2.getSortno());
    }
}
