package com.su.wen.friendlist;

import java.util.Comparator;

/**
 * 按拼音排序: by sort letter with "#" last, then by the pinyin of the name.
 */
public class PinyinComparator implements Comparator<SortModel> {

    public int compare(SortModel o1, SortModel o2) {
        return compare(o1.getSortLetters(), o1.getName(), o2.getSortLetters(), o2.getName());
    }

    static int compare(String letter1, String name1, String letter2, String name2) {
        int c = letter1.replace("#", "{").compareTo(letter2.replace("#", "{"));
        if (c != 0) {
            return c;
        }
        CharacterParser parser = CharacterParser.getInstance();
        return parser.getSelling(name1).compareTo(parser.getSelling(name2));
    }
}
