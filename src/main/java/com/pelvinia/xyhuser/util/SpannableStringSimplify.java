/*
 * Extends SpannableStringBuilder so that its append and styling methods return this same type,
 * letting coloured and resized text be built in one call chain. Spans added by the shorthand
 * methods use SPAN_INCLUSIVE_EXCLUSIVE. Text later inserted at the start of such a span takes its
 * style, while text inserted at its end does not.
 */
package com.pelvinia.xyhuser.util;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * spannable string
 */
public final class SpannableStringSimplify extends SpannableStringBuilder{

    public static SpannableStringSimplify create(CharSequence text) {
        return new SpannableStringSimplify(text);
    }

    public SpannableStringSimplify() {
    }

    public SpannableStringSimplify(CharSequence text) {
        super(text);
    }

    /**
     * Starts empty, then appends the text with the span covering all of it.
     */
    public SpannableStringSimplify(CharSequence text, Object span) {
        append(text, span);
    }

    public SpannableStringSimplify(CharSequence text, int start, int end) {
        super(text, start, end);
    }

    @Override
    public SpannableStringSimplify append(CharSequence text) {
        super.append(text);
        return this;
    }

    @Override
    public SpannableStringSimplify append(char text) {
        super.append(text);
        return this;
    }

    @Override
    public SpannableStringSimplify append(CharSequence text, int start, int end) {
        super.append(text, start, end);
        return this;
    }

    @Override
    public SpannableStringSimplify append(CharSequence text, Object what, int flags) {
        super.append(text, what, flags);
        return this;
    }

    /**
     * Shorthand that always uses the SPAN_INCLUSIVE_EXCLUSIVE flag.
     */
    public SpannableStringSimplify append(CharSequence text, Object what) {
        super.append(text, what, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Styles an existing range; a proportion of 1.5 makes that text half again as large as the
     * surrounding text.
     */
    public SpannableStringSimplify scale(float proportion, int start, int end) {
        setSpan(
                new RelativeSizeSpan(proportion),
                start,
                end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        return this;
    }

    public SpannableStringSimplify appendWithColor(
            @NonNull CharSequence text,
            @ColorInt int color
    ) {
        append(text, new ForegroundColorSpan(color));
        return this;
    }

    public SpannableStringSimplify appendWithScale(
            @NonNull CharSequence text,
            float proportion
    ) {
        append(text, new RelativeSizeSpan(proportion));
        return this;
    }

    public SpannableStringSimplify appendWithColorScale(
            @NonNull CharSequence text,
            @ColorInt int color,
            float proportion
    ) {
        // The length before appending marks where the new text starts, so the size span covers
        // exactly that text; e.g. with "ab" present, appending "cde" scales range 2 to 5.
        final int start = length();
        appendWithColor(text, color);
        scale(proportion, start, length());
        return this;
    }

}
