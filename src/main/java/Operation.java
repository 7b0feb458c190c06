/**
 * Abstract operation that reports a type and an id and has execute, process and render hooks, each
 * given a FrameData. fromObject casts an untyped value to Operation.
 */
public abstract class Operation
{
    public abstract int execute(FrameData frame, byte kind, boolean first, boolean second, boolean third);
    public abstract byte getType();
    public abstract byte getId();
    public abstract void render(FrameData frame, RenderSurface sprite, ByteString data, short x, short y, int uid, int parentUid);
    public abstract int process(FrameData frame, ByteString stream, int offset, int parentUid, boolean disabled, boolean isScaled);

    public static Operation fromObject(Object obj)
    {
        return (Operation) obj;
    }
}
