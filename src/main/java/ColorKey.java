/**
 * Static helpers that treat a three-element short array as an x, y, z triple: create, cast, copy,
 * compare and read each element. readShorts fills a triple from three bytes of a save stream, each
 * passed through Crc32.unsigned before the cast to short.
 */
public final class ColorKey
{
    public static short[] newShortVector3() {
        return new short[3];
    }
    
    public static short[] cast(final Object value) {
        return (short[])value;
    }
    
    public static short[] ofShorts(final int x, final int y, final int z) {
        return new short[] { (short)x, (short)y, (short)z };
    }
    
    public static short[] copyShorts(final short[] array, final short[] array2) {
        array2[0] = array[0];
        array2[1] = array[1];
        array2[2] = array[2];
        // Writes into the second array and returns it, so a caller can reuse one target; both
        // arrays need at least three elements.
        return array2;
    }
    
    public static boolean equalsShorts(final short[] array, final short[] array2) {
        // Compares only the first three elements, not the array lengths.
        return array2[0] == array[0] && array2[1] == array[1] && array2[2] == array[2];
    }
    
    public static int getX(final short[] array) {
        return array[0];
    }
    
    public static int getY(final short[] array) {
        return array[1];
    }
    
    public static int getZ(final short[] array) {
        return array[2];
    }
    
    public static void readShorts(final SaveReader saveReader, final short[] array) {
        array[0] = (short)Crc32.unsigned(saveReader.readByte());
        array[1] = (short)Crc32.unsigned(saveReader.readByte());
        array[2] = (short)Crc32.unsigned(saveReader.readByte());
    }
}
