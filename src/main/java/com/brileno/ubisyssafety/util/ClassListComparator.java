/*
 * Sorts ClassListBean items by class name with String.compareTo, which compares UTF-16 code units.
 * A null name in either item throws.
 */
package com.brileno.ubisyssafety.util;

import com.brileno.ubisyssafety.domain.ClassListBean;

import java.util.Comparator;

public class ClassListComparator implements Comparator<ClassListBean> {


    @Override
    public int compare(ClassListBean lhs, ClassListBean rhs) {

        return lhs.getClassName().compareTo(rhs.getClassName());
    }
}
