package com.su.wen.friendlist;

import com.su.wen.Data.Phone_Bean;

import java.util.Comparator;

/**
 * 手机联系人按拼音排序, the same order as PinyinComparator.
 */
public class PinyinComparator2 implements Comparator<Phone_Bean> {

    public int compare(Phone_Bean o1, Phone_Bean o2) {
        return PinyinComparator.compare(o1.getSortLetters(), o1.getUsername(), o2.getSortLetters(), o2.getUsername());
    }
}
