package cn.quaderex.feitu.activity.real.view.contact;

import java.io.UnsupportedEncodingException;

/**
 * Entry of an indexed list: a name, its id and the index letter of the name.
 */
public class ContactItem {
    /**
     * First GB2312 code of each pinyin initial A..Z (no I, U, V) among the level-1 characters,
     * which GB2312 orders by pinyin; the last value ends the Z range.
     */
    private static final int[] LETTER_STARTS = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
            48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980,
            53689, 54481, 55290};
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private final String name;
    private final String id;

    public ContactItem(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * Upper-case initial of the name: the letter itself for a Latin first character, the pinyin
     * initial for a common Chinese one, otherwise "#".
     */
    public String getLetter() {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char first = name.charAt(0);
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            return String.valueOf(Character.toUpperCase(first));
        }
        try {
            byte[] bytes = String.valueOf(first).getBytes("GB2312");
            if (bytes.length == 2) {
                int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
                for (int i = 0; i < LETTERS.length(); i++) {
                    if (code >= LETTER_STARTS[i] && code < LETTER_STARTS[i + 1]) {
                        return LETTERS.substring(i, i + 1);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "#";
    }
}
