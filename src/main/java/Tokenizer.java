/**
 * Splits a byte string on a pattern, using an offset shared by nextSegment, hasMore and
 * countMatches. The overlapping flag decides whether adjacent delimiters are merged or produce
 * empty segments.
 */
public final class Tokenizer {
    public ByteString text;
    public ByteString pattern;
    public boolean overlapping;
    public int offset;

    private Tokenizer(ByteString text, ByteString pattern, boolean overlapping) {
        this.text = new ByteString(text);
        this.pattern = new ByteString(pattern);
        this.overlapping = overlapping;
    }

    /**
     * Delimiters at the offset are skipped first. Then the scan stops at the next delimiter and
     * returns the text before it, leaving the offset on that delimiter.
     */
    public ByteString nextSegment() {
        byte[] segment = StringUtil.bufferBytes(this.text);
        int len2 = this.pattern.length();
        int len1 = this.text.length();
        int end = this.offset - 1;
        boolean nearContinuous = true;
        while (end < len1) {
            end++;
            if (!this.matchesAt(segment, end, len2)) {
                continue;
            }
            // With overlapping false, nearContinuous stays true, so any run of leading delimiters
            // is skipped. For "a,,b" split on ",", the call after "a" skips both commas. With
            // overlapping true, only the first comma is skipped and an empty segment is returned.
            if (this.offset != end || !nearContinuous) {
                break;
            }
            nearContinuous = !this.overlapping;
            this.offset += len2;
            end += len2 - 1;
        }
        ByteString result = new ByteString(this.text, this.offset, end - this.offset);
        this.offset = end;
        return result;
    }

    /**
     * Returns true when the text at the offset does not match the pattern, or, with overlapping
     * true, when it holds two delimiters in a row. It returns false when only skippable delimiters
     * remain before the end, or when the offset is already at the end.
     */
    public boolean hasMore() {
        boolean noMoreSegments = false;
        ByteString text = this.text;
        int start = this.offset;
        int bufLen = text.length();
        int patLen = this.pattern.length();

        boolean nearContinuous;
        byte[] patBuf;
        for (nearContinuous = true; start < bufLen && !noMoreSegments; start += patLen) {
            patBuf = StringUtil.bufferBytes(text);
            if (!this.matchesAt(patBuf, start, patLen)) {
                noMoreSegments = true;
            } else if (nearContinuous) {
                nearContinuous = !this.overlapping;
            } else {
                noMoreSegments = true;
            }
        }

        return noMoreSegments;
    }

    /**
     * Counting starts one byte after the offset. A run of adjacent delimiters counts once, or once
     * per delimiter when overlapping is true.
     */
    public int countMatches() {
        int result = 0;
        int len1 = this.text.length();
        int len2 = this.pattern.length();

        ByteString text = this.text;
        int segmentStart = 0;

        for (int i = 1; i < len1 + 1; ++i) {
            // A zero byte outside a delimiter run counts one more and ends the scan.
            if (text.byteAt(this.offset + i) == 0 && segmentStart == 0) {
                ++result;
                break;
            }

            byte[] buf = StringUtil.bufferBytes(text);
            if (!this.matchesAt(buf, this.offset + i, len2)) {
                segmentStart = 0;
            } else {
                if (segmentStart == 0 || this.overlapping) {
                    ++result;
                }

                segmentStart = 1;
                // Jumps past the matched pattern so that its bytes are not matched again.
                i += len2 - 1;
            }
        }

        return result;
    }

    /**
     * Compares length bytes of the pattern with the text at the offset. A length of 0 always
     * matches.
     */
    private boolean matchesAt(byte[] text, int offset, int length) {
        boolean match = true;
        byte[] patternBytes = StringUtil.bufferBytes(this.pattern);

        for (int i = 0; i < length; ++i) {
            if (text[i + offset] != patternBytes[i]) {
                match = false;
                break;
            }
        }

        return match;
    }

    public Tokenizer(ByteString text, ByteString pattern) {
        this(text, pattern, false);
    }
}
