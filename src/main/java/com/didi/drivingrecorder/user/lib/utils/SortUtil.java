/*
 * Sorts icon beans in place by their sort value, with null sort values placed last.
 */
package com.didi.drivingrecorder.user.lib.utils;

import android.os.Build;

import com.didi.drivingrecorder.user.lib.ui.activity.main.IconBean;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SortUtil {


    public static void sortIcons(CopyOnWriteArrayList<IconBean> iconBeans){
        if(iconBeans == null || iconBeans.isEmpty()){
            return;
        }
        // List.sort with Comparator needs API 24, so on older devices the list keeps its original
        // order.
        if(Build.VERSION.SDK_INT < 24){
            return;
        }
        List<IconBean> iconBeanList = iconBeans;
        iconBeanList.sort(Comparator.comparing(IconBean::getSort,
                Comparator.nullsLast(Integer::compareTo)));

    }


}
