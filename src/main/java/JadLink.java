public final class JadLink {
    // opens the address that the JAD holds under the given key
    public static void request(ByteString key) {
        // The result is dropped. The shared launcher from getFilter is used.
        JadLinkOpener.matches(key, true, JadLinkOpener.getFilter());
    }
}
