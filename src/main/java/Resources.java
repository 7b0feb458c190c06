public final class Resources {
    // opens the address that the JAD holds under the given key
    public static void request(ByteString key) {
        RecordMatcher.matches(key, true, RecordMatcher.getFilter());
    }
}
