public final class DeviceConfig
{
    // shift applied to the volume level on this device
    public static int getZero() { return 0; }
}
