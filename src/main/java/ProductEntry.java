/**
 * Holds four ByteString values copied from constructor arguments, with the first as key, the
 * second as title, the fourth as label and the fifth as subtitle.
 */
public final class ProductEntry
{
    public ByteString key;
    public ByteString label;
    public ByteString title;
    public ByteString subtitle;
    
    public ProductEntry(final ByteString first, final ByteString second, final ByteString third, final ByteString fourth, final ByteString fifth) {
        this.key = new ByteString(first);
        this.title = new ByteString(second);
        this.subtitle = new ByteString(fifth);
        this.label = new ByteString(fourth);
        // the third value is copied but not kept
        new ByteString(third);
    }
}
