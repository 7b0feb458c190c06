/**
 * Holds a fixed table of five allowed short values with lookup by value and by index.
 * `setSelected` only accepts values from the table and otherwise falls back to 11. `getSelected`
 * returns `defaultValue`, and a value of 2 is replaced by the detected locale.
 */
public final class LanguageTable
{
    public short selected;
    public short defaultValue;
    public short values[];

    public LanguageTable()
    {
        values = null;
        selected = 11;
        defaultValue = 2;
        // These five values are the only ones `indexOf` recognises.
        short sizes[] = {
            9, 11, 12, 14, 19
        };
        values = new short[5];
        for(int i = 0; i < 5; i++)
            values[i] = sizes[i];

    }

    public static int size()
    {
        return 5;
    }

    public final int indexOf(short value)
    {
        for(int i = 0; i < 5; i++)
            if(value == values[i])
                return i;

        // -1 means the value is not among the five entries.
        return -1;
    }

    public final short valueAt(int index)
    {
        return values[index];
    }

    public final short getSelected()
    {
        short size = defaultValue;
        // 2 means the value is taken from the locale
        if(size == 2)
            size = LocaleResolver.detectLocale();
        return size;
    }

    public final void setSelected(short value)
    {
        if(indexOf(value) != -1)
            selected = value;
        else
            selected = 11;
    }
}
