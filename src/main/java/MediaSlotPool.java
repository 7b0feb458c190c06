/**
 * Keeps a fixed pool of SLOT_COUNT media track slots, each stamped with a rising order number when
 * assigned so the oldest can be found. findFreeSlot, synchronized on the VolumeControl2 instance,
 * returns an empty slot when allowed, otherwise frees the oldest track and returns its index.
 * assignSlot and releaseSlot synchronize on the pool itself. The suspended flag lives on the
 * VolumeControl2 singleton, and suspending also calls updateChannels.
 */
public final class MediaSlotPool
{
    public MediaTrack[] slots;
    /**
     * Assignment stamp per slot; a lower value means an older track.
     */
    public int[] slotOrder;
    /**
     * Rises on each assignment and is never reset.
     */
    public int nextOrder;
    public static short SLOT_COUNT;
    
    public static void setSuspended(final boolean suspended) {
        VolumeControl2.getInstance().suspended = suspended;
        if (suspended) {
            VolumeControl2.getInstance().updateChannels();
        }
    }
    
    public MediaSlotPool() {
        // Both arrays take their size from SLOT_COUNT at construction.
        this.slots = new MediaTrack[MediaSlotPool.SLOT_COUNT];
        this.slotOrder = new int[MediaSlotPool.SLOT_COUNT];
    }
    
    public final void assignSlot(final MediaTrack mediaSound, final int index) {
        Object lock = this;
        synchronized (lock) {
            this.slots[index] = mediaSound;
            // Post-increment stamps the first assignment 0, the next 1, and so on.
            this.slotOrder[index] = this.nextOrder++;
        }
    }
    
    public final void releaseSlot(final MediaTrack mediaSound) {
        final MediaSlotPool lock = this;
        synchronized (lock) {
            for (int i = 0; i < MediaSlotPool.SLOT_COUNT; ++i) {
                // Clears only the first slot holding this exact track and does nothing if no slot
                // holds it.
                if (this.slots[i] == mediaSound) {
                    this.slots[i] = null;
                    return;
                }
            }
        }
    }
    
    // picks a slot for the given type, freeing the oldest track in it; once the type's limit is reached the oldest track of that type is taken
    public final int findFreeSlot(final boolean allowEmpty, final String mimeType) {
        int oldestIndex = -1;
        int oldestOrder = Integer.MAX_VALUE;
        int oldestSameOrder = Integer.MAX_VALUE;
        boolean limitReached = false;
        int oldestSameIndex = -1;
        final MediaTrack[] slots = this.slots;
        short sameTypeCount = 0;
        final VolumeControl2 instance = VolumeControl2.getInstance();
        synchronized (instance) {
            for (int i = 0; i < MediaSlotPool.SLOT_COUNT; ++i) {
                if (slots[i] != null) {
                    // Types are compared by reference, so tracks count as the same type only when
                    // they share one String instance.
                    if (slots[i].mimeType == mimeType) {
                        ++sameTypeCount;
                    }
                }
                else if (allowEmpty && !limitReached) {
                    // With allowEmpty, the first empty slot is taken unless the type's limit was
                    // already reached among the slots scanned so far.
                    return i;
                }
                // The limit is checked after each slot, so it reflects only the slots up to this
                // index.
                if (mimeType.equals("audio/midi")) {
                    if (sameTypeCount == Constants.getTwelve()) {
                        limitReached = true;
                    }
                }
                else if (mimeType.equals("audio/x-wav")) {
                    if (sameTypeCount == Constants.getSixteenAlt()) {
                        limitReached = true;
                    }
                }
                else if (mimeType.equals("audio/amr") && sameTypeCount == Constants.getSixteen()) {
                    limitReached = true;
                }
                if (null != slots[i] && slots[i].mimeType == mimeType && this.slotOrder[i] < oldestSameOrder) {
                    oldestSameOrder = this.slotOrder[i];
                    oldestSameIndex = i;
                }
                // The overall oldest track is only tracked until the limit is reached; after that
                // the oldest track of the same type replaces it.
                if (this.slotOrder[i] < oldestOrder && !limitReached && null != slots[i]) {
                    oldestOrder = this.slotOrder[i];
                    oldestIndex = i;
                }
            }
            if (limitReached) {
                oldestIndex = oldestSameIndex;
            }
            if (oldestIndex != -1) {
                final MediaTrack track = slots[oldestIndex];
                // Only channel 0 is checked: a track held by that channel's config is deallocated
                // and its slot returned, any other is closed.
                for (int j = 0; j < 1; ++j) {
                    if (VolumeControl2.getInstance().channels[j].getConfig().mediaInfo == track) {
                        track.deallocate();
                        return oldestIndex;
                    }
                }
                track.close();
            }
        }
        // Stays -1 when no slot was a candidate, for example every slot empty while allowEmpty is
        // false.
        return oldestIndex;
    }
    
    public static boolean isSuspended() {
        return VolumeControl2.getInstance().suspended;
    }
    
    static {
        // defaultSlotCount gives 1, so each pool has a single slot.
        MediaSlotPool.SLOT_COUNT = defaultSlotCount();
    }
    
    private static short defaultSlotCount() {
        return 1;
    }
}
