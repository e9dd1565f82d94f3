/*
 * Stand-in for the Easemob chat SDK's HanziToPinyin, used to sort contacts by letter. A Chinese
 * character's target is the first letter of its pinyin (from the character's place in GB2312, whose
 * first level is in pinyin order), or the character itself when it is outside that level; a run of
 * other characters is one token whose target is the text itself.
 */
package com.easemob.util;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class HanziToPinyin {
    public static class Token {
        public String target;

        Token(String target) {
            this.target = target;
        }
    }

    /** Where each initial's characters start in GB2312's first level, then its end. */
    private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
            0xD4D1, 0xD7FA};
    private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private static final Charset GB2312 = Charset.forName("GB2312");
    private static final HanziToPinyin INSTANCE = new HanziToPinyin();

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null) return tokens;
        StringBuilder other = new StringBuilder();
        for (char c : input.toCharArray()) {
            if (c >= 0x4E00 && c <= 0x9FFF) {
                if (other.length() > 0) {
                    tokens.add(new Token(other.toString()));
                    other.setLength(0);
                }
                tokens.add(new Token(initial(c)));
            } else {
                other.append(c);
            }
        }
        if (other.length() > 0) tokens.add(new Token(other.toString()));
        return tokens;
    }

    private static String initial(char c) {
        byte[] b = String.valueOf(c).getBytes(GB2312);
        if (b.length == 2) {
            int code = (b[0] & 0xff) << 8 | (b[1] & 0xff);
            for (int i = 0; i < INITIALS.length(); i++) {
                if (code >= STARTS[i] && code < STARTS[i + 1]) return String.valueOf(INITIALS.charAt(i));
            }
        }
        return String.valueOf(c);
    }
}
