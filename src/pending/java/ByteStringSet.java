public final class ByteStringSet
{
    public ByteString firstValue;
    public ByteString fourthValue;
    public ByteString secondValue;
    public ByteString fifthValue;
    
    public ByteStringSet(final ByteString first, final ByteString second, final ByteString third, final ByteString fourth, final ByteString fifth) {
        this.firstValue = new ByteString(first);
        this.secondValue = new ByteString(second);
        this.fifthValue = new ByteString(fifth);
        this.fourthValue = new ByteString(fourth);
        // the third value is copied but not kept
        new ByteString(third);
    }
}
