package com.zx.yiqianyiwlpt.widget.goodfriend;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 汉字转换为拼音
 * Turns Chinese characters into the first letter of their pinyin, which is what the friend lists
 * sort and index by ("张三" gives "zs"). Other characters are kept as they are.
 * <p>
 * The common characters (GB2312 level 1, rows 16–55) are stored in pinyin order, so a character's
 * letter follows from the row and cell it takes in GB2312: each letter begins at the row/cell
 * number in LETTER_STARTS. Rarer characters (level 2, ordered by radical) are not in pinyin order;
 * a few of them that are common as surnames are listed in RARE_SURNAMES, the rest are kept as
 * they are.
 */
public class CharacterParser {

    /**
     * Row*100+cell of the first character of each letter, then the end of level 1.
     */
    private static final int[] LETTER_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594,
            2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925,
            5249, 5590};
    /**
     * No pinyin begins with i, u or v.
     */
    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private static final Map<Character, Character> RARE_SURNAMES = new HashMap<>();

    static {
        String[] pairs = {"闫y", "覃q", "佟t", "滕t", "鄢y", "蔺l", "亓q", "邝k", "芮r", "佘s",
                "邬w", "扈h", "淦g", "晁c", "逯l", "臧z", "琚j", "蒯k", "缪m"};
        for (String pair : pairs) {
            RARE_SURNAMES.put(pair.charAt(0), pair.charAt(1));
        }
    }

    private static CharacterParser instance;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    private CharacterParser() {
    }

    /**
     * @return the text with each Chinese character replaced by its pinyin's first letter (lower
     * case); null for null
     */
    public String convert(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            result.append(firstLetter(text.charAt(i)));
        }
        return result.toString();
    }

    private char firstLetter(char ch) {
        if (ch < 0x80) {
            return ch;
        }
        Character rare = RARE_SURNAMES.get(ch);
        if (rare != null) {
            return rare;
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(ch).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return ch;
        }
        if (bytes.length != 2) {
            return ch;
        }
        // e.g. 张 is 0xD5 0xC5: row 53, cell 37, so 5337, which lies in z's range.
        int code = ((bytes[0] & 0xFF) - 0xA0) * 100 + ((bytes[1] & 0xFF) - 0xA0);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= LETTER_STARTS[i] && code < LETTER_STARTS[i + 1]) {
                return LETTERS[i];
            }
        }
        return ch;
    }
}
