/*
 * Orders members by their sort letters and places "#" after every letter.
 */
package com.brileno.ubisyssafety.utils;

import com.brileno.ubisyssafety.domain.GroupMemberBean;

import java.util.Comparator;

/**
 * 学生按拼音首字母排序，"#"排在最后
 */
public class StudentManagerComparator implements Comparator<GroupMemberBean> {

    @Override
    public int compare(GroupMemberBean o1, GroupMemberBean o2) {
        // The comparison is reversed when either side is "#", which puts "#" last. For example,
        // compare("#", "A") returns "A".compareTo("#"), which is positive because 'A' is above
        // '#'.
        if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("#")) {
            return o2.getSortLetters().compareTo(o1.getSortLetters());
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
