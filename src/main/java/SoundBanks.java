/**
 * Loads two sound resource sets on demand and hands each to the effect player, the small one as
 * menu sounds and the large one as hub sounds. A load does nothing while its slot is held; a
 * release frees and nulls the slot so a later load fetches it again.
 */
public final class SoundBanks {
    public short counter;
    public ResourceSlot small;
    public ResourceSlot large;

    // the menu set (98307); its first slots are sounds 0-1
    public final void loadSmall() {
        if (this.small == null) {
            this.small = ResourceManager.getSlot(98307);
            GameApp.getInstance2().getEffectPlayer().setMenuSounds(this.small);
        }
    }

    // the global set (753687); its first slots are sounds 2-5
    public final void loadLarge() {
        if (this.large == null) {
            this.large = ResourceManager.getSlot(753687);
            GameApp.getInstance2().getEffectPlayer().setHubSounds(this.large);
        }
    }

    public final void releaseSmall() {
        if (this.small != null) {
            ResourceManager.releaseSlot(this.small);
            this.small = null;
        }
    }

    public final void releaseLarge() {
        if (this.large != null) {
            ResourceManager.releaseSlot(this.large);
            this.large = null;
        }
    }
}
