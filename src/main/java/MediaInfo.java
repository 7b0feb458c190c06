/**
 * Loads a media track from a save reader: reads an int type code, maps it to a MIME type string,
 * then lets a new MediaTrack read the rest of its data with that type set.
 */
public final class MediaInfo
{
    public MediaTrack mediaInfo;

    public MediaInfo()
    {
        // This track is replaced by a new one on every load.
        mediaInfo = new MediaTrack();
    }

    public final void load(SaveReader reader)
    {
        int msgType = reader.readIntValue();
        String mimeType = mimeTypeFor(msgType);
        mediaInfo = new MediaTrack();
        mediaInfo.mimeType = mimeType;
        mediaInfo.load(reader);
    }

    private static String mimeTypeFor(int msgType)
    {
        // Codes 2, 9, 11 and 12 and any unknown code give "Undefined"; for example code 1 gives
        // "audio/midi".
        switch (msgType)
        {
            case 0:
                return "audio/x-wav";

            case 1:
                return "audio/midi";

            case 2:
                return "Undefined";

            case 3:
                return "audio/vnd.qcelp";

            case 4:
                return "audio/aac";

            case 5:
                return "audio/x-tone-seq";

            case 6:
                return "application/x-smaf";

            case 7:
                return "text/x-imelody";

            case 8:
                return "audio/mpeg";

            case 9:
                return "Undefined";

            case 10:
                return "audio/amr";

            case 11:
                return "Undefined";

            case 12:
                return "Undefined";

            default:
                return "Undefined";
        }
    }

    /**
     * A plain cast: null passes through, and any other type throws ClassCastException.
     */
    public static MediaInfo cast(Object obj)
    {
        return (MediaInfo) obj;
    }
}
