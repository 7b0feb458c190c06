/**
 * Reads one value of the type named by tag b from the reader. Primitive tags wrap a single read in
 * its box type. Object tags build an instance and let it read its own fields, so the reader
 * advances by whatever that type consumes. An unknown tag returns null and reads nothing.
 */
public final class ValueReader
{
    public static Object readValue(final SaveReader saveReader, final byte b) {
        Object instance = null;
        switch (b) {
            case 1: {
                // Tags 1, 2, 3 and 5 each wrap one boolean, byte, short or int read.
                instance = new Boolean(saveReader.readBoolean());
                break;
            }
            case 5: {
                instance = new Integer(saveReader.readIntValue());
                break;
            }
            case 2: {
                instance = new Byte(saveReader.readByte());
                break;
            }
            case 3: {
                instance = new Short(saveReader.readShort());
                break;
            }
            case 33: {
                // Tag 33 reads a byte array through ByteUtil, given the array from emptyBytes.
                instance = ByteUtil.readBytes(saveReader, (byte[])ByteUtil.emptyBytes());
                break;
            }
            case 35: {
                instance = new ByteString();
                ((ByteString)instance).readFrom(saveReader);
                break;
            }
            case 91: {
                instance = new ImageSprite();
                ((ImageSprite)instance).readFrom(saveReader);
                break;
            }
            case 71: {
                instance = new TextSprite();
                ((TextSprite)instance).readFrom(saveReader);
                break;
            }
            case 76: {
                instance = new ColorBox();
                ((ColorBox)instance).readFrom(saveReader);
                break;
            }
            case 83: {
                // MediaInfo is the one object type read through load instead of readFrom.
                instance = new MediaInfo();
                ((MediaInfo)instance).load(saveReader);
                break;
            }
            case 20: {
                // Tag 20 fills a fresh short array from ColorKey in place.
                instance = ColorKey.newShortVector3();
                ColorKey.readShorts(saveReader, (short[])instance);
                break;
            }
            case 90: {
                instance = new TileWindow();
                ((TileWindow)instance).readFrom(saveReader);
                break;
            }
            case 97: {
                instance = new Card();
                ((Card)instance).readFrom(saveReader);
                break;
            }
            case 98: {
                instance = new ItemGroup();
                ((ItemGroup)instance).readFrom(saveReader);
                break;
            }
            case 96: {
                // Tag 96 builds a RadioGroup, whose readFrom may already select a card while
                // loading.
                instance = new RadioGroup();
                ((RadioGroup)instance).readFrom(saveReader);
                break;
            }
            case 68: {
                instance = new LayoutNode();
                ((LayoutNode)instance).readFrom(saveReader);
                break;
            }
            case 53: {
                instance = new ImageWidget();
                ((ImageWidget)instance).readFrom(saveReader);
                break;
            }
            case 52: {
                instance = new ShortData();
                ((ShortData)instance).readFrom(saveReader);
                break;
            }
            case 51: {
                instance = new TextLayout();
                ((TextLayout)instance).readFrom(saveReader);
                break;
            }
            case 36: {
                instance = new Layout();
                ((Layout)instance).readFrom(saveReader);
                break;
            }
            case 43: {
                instance = new StreamedSprite();
                ((StreamedSprite)instance).readFrom(saveReader);
                break;
            }
            case 37: {
                instance = new FrameData();
                ((FrameData)instance).readFrom(saveReader);
                break;
            }
            // Unknown tags return null at once, leaving the reader where it was.
            default:
                return null;
        }
        return instance;
    }
}
