/**
 * Creates new AppProperties and formats a ByteString through a given properties instance.
 */
public final class AppPropertiesFactory {
    public static AppProperties create() {
        return new AppProperties();
    }

    public static ByteString transform(ByteString input, AppProperties props) {
        return props.format(input);
    }
}
