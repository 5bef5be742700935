/*
 * Converts text one character at a time with pinyin4j, through one shared output format that the
 * private constructor sets to drop tones.
 */
package mine.module.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * A name in pinyin without tones ("北京" gives "beijing"); other characters stay as they are.
 */
public class PinyinUtil {
    public static final PinyinUtil INSTANCE = new PinyinUtil();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinUtil() {
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public String toPinyin(String text) {
        StringBuilder pinyin = new StringBuilder();
        // A null text is treated as empty and gives an empty string.
        for (char c : text == null ? new char[0] : text.toCharArray()) {
            String[] readings;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // A format error is treated like a character with no reading, so the character
                // itself is kept.
                readings = null;
            }
            // Of several readings the first is always taken, regardless of the word around it.
            pinyin.append(readings == null || readings.length == 0 ? String.valueOf(c) : readings[0]);
        }
        return pinyin.toString();
    }
}
