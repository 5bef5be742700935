/*
 * Marks every case-insensitive occurrence of keyword in each question title by overriding
 * QuestionAdapter's title hook; set keyword before the rows are bound.
 */
package shared.service.module.feedback.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * The search results, each with the keyword marked wherever it occurs.
 */
public class SearchAdapter extends QuestionAdapter {
    private static final int KEYWORD_COLOR = Color.rgb(0x0D, 0x84, 0xFF);
    public String keyword;

    @Override
    CharSequence getTitle(String title) {
        SpannableString marked = new SpannableString(title);
        // With no keyword there is nothing to mark, and the title comes back as a span-free
        // SpannableString.
        if (TextUtils.isEmpty(keyword) || title == null) {
            return marked;
        }
        // Both sides are lowered with Locale.ROOT, so the match ignores case whatever the device
        // language is.
        String lower = title.toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        // The search resumes after each match, so matches never overlap: keyword "aa" in "aaaa"
        // marks 0-2 and 2-4.
        for (int at = lower.indexOf(key); at >= 0; at = lower.indexOf(key, at + key.length())) {
            marked.setSpan(new ForegroundColorSpan(KEYWORD_COLOR), at, at + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return marked;
    }
}
