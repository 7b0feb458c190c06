/**
 * Reads a length-prefixed byte array from a SaveReader into bytes and returns itself so the call
 * can be chained.
 */
public final class ByteBlock
{
    public byte[] bytes;
    
    public ByteBlock() {
    }
    
    public final ByteBlock readFrom(final SaveReader saveReader) {
        this.bytes = saveReader.readByteArray(saveReader.readIntValue());
        return this;
    }
}
