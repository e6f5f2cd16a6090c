// Stand-in for TUIKit's FaceManager (the project's TUIKit fork is not served): the face codes and their
// display in text. The faces are drawn as emoji characters, as there are no face images here.
package com.tencent.qcloud.tim.uikit.component.face;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ReplacementSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceManager {
    private static final List<Emoji> EMOJIS = Collections.unmodifiableList(Arrays.asList(
            new Emoji("[微笑]", "\uD83D\uDE42"),
            new Emoji("[大笑]", "\uD83D\uDE04"),
            new Emoji("[害羞]", "\uD83D\uDE0A"),
            new Emoji("[吐舌头]", "\uD83D\uDE1B"),
            new Emoji("[亲亲]", "\uD83D\uDE18"),
            new Emoji("[酷]", "\uD83D\uDE0E"),
            new Emoji("[惊讶]", "\uD83D\uDE2E"),
            new Emoji("[流汗]", "\uD83D\uDE13"),
            new Emoji("[伤心]", "\uD83D\uDE22"),
            new Emoji("[大哭]", "\uD83D\uDE2D"),
            new Emoji("[生气]", "\uD83D\uDE20"),
            new Emoji("[睡觉]", "\uD83D\uDE34"),
            new Emoji("[爱心]", "\u2764\uFE0F"),
            new Emoji("[玫瑰]", "\uD83C\uDF39"),
            new Emoji("[点赞]", "\uD83D\uDC4D"),
            new Emoji("[再见]", "\uD83D\uDC4B")));
    private static final Map<String, Emoji> BY_FILTER = new LinkedHashMap<>();
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+]");

    static {
        for (Emoji emoji : EMOJIS) {
            BY_FILTER.put(emoji.getFilter(), emoji);
        }
    }

    private FaceManager() {
    }

    /** Whether text is exactly one face code. */
    public static boolean isFaceChar(String text) {
        return BY_FILTER.containsKey(text);
    }

    /**
     * Shows text in view with each face code drawn as its face; the text itself keeps the codes.
     *
     * @param typing view is an input being edited: its cursor stays where it was
     */
    public static void handlerEmojiText(TextView view, String text, boolean typing) {
        if (view == null) {
            return;
        }
        SpannableStringBuilder shown = new SpannableStringBuilder(text == null ? "" : text);
        Matcher matcher = CODE.matcher(shown);
        while (matcher.find()) {
            Emoji emoji = BY_FILTER.get(matcher.group());
            if (emoji != null) {
                shown.setSpan(new FaceSpan(emoji.getGlyph()), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        int cursor = view instanceof EditText ? ((EditText) view).getSelectionEnd() : -1;
        view.setText(shown);
        if (typing && view instanceof EditText) {
            ((EditText) view).setSelection(cursor < 0 ? shown.length() : Math.min(cursor, shown.length()));
        }
    }

    static List<Emoji> getEmojiList() {
        return EMOJIS;
    }

    /** Draws a face character in place of its code. */
    private static final class FaceSpan extends ReplacementSpan {
        private final String glyph;

        FaceSpan(String glyph) {
            this.glyph = glyph;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            return Math.round(paint.measureText(glyph));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            canvas.drawText(glyph, x, y, paint);
        }
    }
}
