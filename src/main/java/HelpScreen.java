/**
 * Builds help text for each deck slot from packet entries and, when opened from scene 15, turns
 * the shop off on entry.
 */
public final class HelpScreen extends TabbedTextScreen {
    public final void onEnter() {
        super.onEnter();
        if (parent != null && parent.sceneId == 15) {
            Shop.setEnabled(false);
        }
    }

    // Builds text for a given slot in the option deck.
    public final ByteString buildText(int slot) {
        ByteString text = StringUtil.encodeString("");
        switch (slot) {
        // Slot 1 joins entry 6 with entry 13.
        case 1:
            text.append(ByteString.cast(packet.getValue(5 + slot)));
            text.append(ByteString.cast(packet.getValue(13)));
            break;

        // Slot 6 joins entry 11, the app version in upper case, a newline and entry 12.
        case 6:
            text.append(ByteString.cast(packet.getValue(11)));
            {
                ByteString suffix = new ByteString();

                suffix.append(MainGame.readAppVersion());

                GameUtil.toUpper(suffix);
                text.append(suffix);
            }
            text.append(StringUtil.toBuffer("\n"));
            text.append(ByteString.cast(packet.getValue(12)));
            break;

        // Entry 5 + slot, so slot 3 reads entry 8; slots outside 0 to 6 give empty text.
        case 0:
        case 2:
        case 3:
        case 4:
        case 5:
            text.append(ByteString.cast(packet.getValue(5 + slot)));
            break;

        default:
            break;
        }
        return text;
    }

    public HelpScreen(int sceneId, int catalogKey) {
        super(sceneId, catalogKey);
    }
}
