public abstract class TextFormatter {
    public ByteString output;

    // Transforms the given text; implemented by subclasses
    public abstract String transform(String text);

    /**
     * Each call appends to the same output buffer and returns it. Results build up across calls
     * because nothing here clears it.
     */
    public final ByteString format(ByteString string) {
        String input;
        String result;

        // Convert input to String
        input = StringUtil.bufferToString(string);

        // Apply transformation (implemented by subclasses)
        result = transform(input);

        // Append result to output buffer
        output.appendString(result);

        // Return the shared output buffer
        return output;
    }

    public TextFormatter() {
        output = new ByteString();
    }
}
