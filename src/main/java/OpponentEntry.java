/**
 * Three ints that round-trip through a BinaryStream in the order first, second, third.
 */
public final class OpponentEntry
{
    public int first;
    public int second;
    public int third;

    private OpponentEntry(int a, int b, int c)
    {
        this.first = a;
        this.second = b;
        this.third = c;
    }

    public OpponentEntry(int a, int b)
    {
        // The two-argument form sets third to -1.
        this(a, b, -1);
    }

    public OpponentEntry(BinaryStream stream)
    {
        first = stream.readInt();
        second = stream.readInt();
        third = stream.readInt();
    }

    public final void write(BinaryStream stream)
    {
        stream.writeInt(first);
        stream.writeInt(second);
        stream.writeInt(third);
    }
}
