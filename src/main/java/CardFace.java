/**
 * Layout node read from four consecutive reader entries that drives two TileWindows from one
 * packed mode byte. applyMode splits the byte into a mode and an index and picks primary's table:
 * stop for modes 1 and 3, end for any other. attach supplies the three frame tables. The mode
 * stays 5 until applyMode runs, and attach uses that to skip choosing primary's table.
 */
public final class CardFace extends LayoutNode
{
    public byte        mode;
    public LayoutNode  inner;
    public TileWindow  primary;
    public TileWindow  secondary;
    public FrameData   start;
    public FrameData   stop;
    public FrameData   end;

    public CardFace(SaveReader reader, int offset)
    {
        // 5 marks that no mode has been applied yet, so attach leaves the primary table unset.
        mode = 5;
        readFrom(reader, offset);
    }

    // the entry after the inner node is read and ignored
    private void readFrom(SaveReader reader, int offset)
    {
        // The post-increments walk offset, offset+1 (read and dropped), offset+2 and offset+3.
        inner = LayoutNode.fromObject(reader.getValue(offset++));
        reader.getValue(offset++);
        primary = TileWindow.castOf(
                             reader.getValue(offset++));
        secondary = TileWindow.castOf(
                                reader.getValue(offset));
    }

    private void updateTarget(byte mode)
    {
        if (mode == 3 || mode == 1)
        {
            primary.setTable(stop);
        }
        else
        {
            primary.setTable(end);
        }
    }

    public final void setActive(boolean z)
    {
        inner.setVisible(z);
    }

    public final void applyMode(byte value)
    {
        // The same byte feeds both windows: the NibbleUtil.getBits value becomes the mode and
        // secondary's index, while BitHelper.lowNibble gives primary's index.
        mode = NibbleUtil.getBits(value);
        updateTarget(NibbleUtil.getBits(value));
        primary.setIndex(BitHelper.lowNibble(value));
        secondary.setIndex(mode);
    }

    public final void attach(FrameData first, FrameData second,
                             FrameData third)
    {
        stop = second;
        end = third;

        // If applyMode ran first, primary's table is chosen now from the stop and end tables just
        // stored.
        if (mode != 5)
        {
            updateTarget(mode);
        }

        start = first;
        secondary.setTable(start);
    }
}
