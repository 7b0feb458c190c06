/**
 * Reads a sprite, with its class number in the stream, then a class 33 byte array from a
 * SaveReader, and copies the sprite and its frames into this one; the two reads must stay in this
 * order.
 */
public final class StreamedSprite extends ImageSprite
{

    public final void readFrom(final SaveReader sber)
    {
        final Sprite derp = Sprite.castOf(sber.readObject((byte) 21, true, false));
        copyFrom(derp);
        final byte[] bytes = ByteUtil.asBytes(sber.readObject((byte) 33, false, false));
        applyData(derp, bytes);
    }

    private void applyData(final Sprite derp, final byte[] bytes)
    {
        copyWithFrames(derp, bytes);
    }
}
