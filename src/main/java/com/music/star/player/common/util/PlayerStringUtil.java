/*
 * Colors the first occurrence of pKeyword inside pStr and shows the result in pTextView, trying an
 * exact match before a case-insensitive one; with no match, or on any exception, the plain text is
 * shown instead.
 */
package com.music.star.player.common.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.music.star.player.utils.Logger;

public class PlayerStringUtil {


    // キーワードカラー
    public static void changeKeywordColor(final TextView pTextView, final String pStr, final String pKeyword, final int pColor) {
        try {
            int pos = pStr.indexOf(pKeyword);

            if (pos == -1) {
                // 大文字小文字を区別せずに検索
                pos = pStr.toLowerCase().indexOf(pKeyword.toLowerCase());
            }

            if (pos == -1){
                pTextView.setText(pStr);

            } else {
                SpannableStringBuilder sb = new SpannableStringBuilder(pStr);
                // The span covers keyword-length characters from pos; for "Hello World" and
                // "world" the exact search fails, the lowercase search finds 6, and characters 6
                // to 11 are colored.
                sb.setSpan(new ForegroundColorSpan(pColor), pos, pos + pKeyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                pTextView.setText(sb);
            }
        } catch (final Exception pEx) {
            // Any failure while searching or styling is logged, and the text is still shown
            // unstyled.
            pTextView.setText(pStr);
            Logger.error(pEx);
        }
    }
}
