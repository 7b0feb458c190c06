/**
 * Holds a fixed ring of seats: 2 when the settings are in mode 0 and 5 otherwise. Each seat's
 * amount is kept in slotValues, and those amounts are split into layered rows in slotMatrix, where
 * cursor counts the rows in use. recomputeSlots rebuilds the rows from slotValues, collectGroups
 * picks the best-ranked seats of a row by checksum, and distributeValue pays that row out and
 * lowers cursor, so rows are settled from cursor-1 downward. readState and writeState share one
 * field order. Most loops dereference every slot, so seats must be filled through placeSlot,
 * resetSlot or fillEmptySlots first.
 */
public abstract class TableSeats {
    public PokerPlayer[] slots;
    public int[] slotValues;
    public int cursor;
    public int passCount;
    public int lastSlot;
    public int slotCount;
    public int[][] slotMatrix ;

    /**
     * In mode 0, any index other than -1 and defaultSlot() becomes 0, so 4 maps to 0 while 1 stays
     * 1. In other modes the index is returned unchanged.
     */
    public final int validSlot(byte slot) {
    	byte result;
        if(slot==-1 || (!GameApp.getInstance2().getSettings().isMode0())||(slot==defaultSlot()))
        	result = slot;
        else
        	result=0;
        return result;
    }

    public TableSeats() {
        this.slots = null;
        this.slotMatrix = null;
        this.slotValues = null;
        this.cursor = -1;
        this.slotCount = -1;
        this.lastSlot = -1;
        
        // slotMatrix is square: one column per seat, and as many rows as there are seats.
        if(GameApp.getInstance2().getSettings().isMode0())
        	slotCount=2;
        else
        	slotCount=5;
       
        this.slots = new PokerPlayer[this.slotCount];
        for (int i = 0; i < this.slotCount; ++i) {
            this.slots[i] = null;
        }
        this.slotMatrix = new int[this.slotCount][this.slotCount];
        this.slotValues = new int[this.slotCount];
    }

    public final void setSlot(byte b, int n, OpponentEntry intTriple2) {
        this.placeSlot(b, n, intTriple2, false);
    }

    public final int lastSlotIndex() {
        return this.slotCount - 1;
    }

    /**
     * The order must mirror writeState: each seat's own data, then for each seat j its column of
     * slotMatrix followed by slotValues[j], then cursor, passCount and lastSlot as a byte. All
     * slots must be non-null.
     */
    public void readState(BinaryStream dis) {
        for (int i = 0; i < this.slotCount; ++i) {
            this.slots[i].readFrom(dis);
        }
        for (int j = 0; j < this.slotCount; ++j) {
            for (int k = 0; k < this.slotCount; ++k) {
                this.slotMatrix[k][j] = dis.readInt();
            }
            this.slotValues[j] = dis.readInt();
        }
        this.cursor = dis.readInt();
        this.passCount = dis.readInt();
        this.lastSlot = dis.readByte();
    }

    public void writeState(BinaryStream dos) {
        for (int i = 0; i < this.slotCount; ++i) {
            this.slots[i].writeTo(dos);
        }
        for (int j = 0; j < this.slotCount; ++j) {
            for (int k = 0; k < this.slotCount; ++k) {
                dos.writeInt(this.slotMatrix[k][j]);
            }
            dos.writeInt(this.slotValues[j]);
        }
        dos.writeInt(this.cursor);
        dos.writeInt(this.passCount);
        dos.writeByte((byte)this.lastSlot);
    }

    public final int countFilled() {
        int n = 0;
        for (int i = 0; i < this.slotCount; ++i) {
            if (this.slots[i].isActiveStatus()) {
                ++n;
            }
        }
        return n;
    }

    /**
     * Afterwards the arrays are null, so any other method that indexes them fails and the table
     * can't be used again.
     */
    public final void release() {
        for (int i = 0; i < this.slotCount; ++i) {
            if (this.slots[i] != null) {
                this.slots[i].clearCurrent();
                this.slots[i] = null;
                this.slots[i] = null;
            }
            if (this.slotMatrix[i] != null) {
                this.slotMatrix[i] = null;
            }
        }
        this.slots = null;
        this.slotMatrix = null;
        this.slotValues = null;
    }

    public abstract boolean isFinished();

    public abstract void onStart();

    public abstract void update();

    public abstract byte[] toBytes();

    /**
     * Seats form a ring: seat 0's previous seat is the last seat, and the last seat's next is seat
     * 0. A player that is not seated gives index -1, so previous yields the last seat and next
     * yields seat 0.
     */
    public final PokerPlayer getPreviousSlot(PokerPlayer track) {
        int n = this.indexOf(track) - 1;
        if (n < 0) {
            n = this.slotCount - 1;
        }
        return this.slots[n];
    }

    public final PokerPlayer getNextSlot(PokerPlayer track) {
        int n = this.indexOf(track) + 1;
        if (n >= this.slotCount) {
            n = 0;
        }
        return this.slots[n];
    }

    /**
     * Unlike placeSlot, this uses the index as given, without validSlot.
     */
    public final void resetSlot(byte b,int n) {
        if (this.slots[b] != null) {
            this.slots[b].clearCurrent();
            this.slots[b] = null;
        }
        this.slots[b] = new HumanPlayer();
        this.slots[b].setCount(n);
    }

    /**
     * The index goes through validSlot first, and a pro AI seat is also reported to recordHit.
     */
    public final void placeSlot(byte slot, int value, OpponentEntry intTriple2, boolean b) {
    	slot=(byte)validSlot(slot);
        if (this.slots[slot] != null) {
            this.slots[slot].clearCurrent();
            this.slots[slot] = null;
        }
        this.slots[slot] = new AiPlayer(intTriple2, b);
        this.slots[slot].setCount(value);
        if (this.slots[slot].isPro()) {
            this.recordHit((AiPlayer)this.slots[slot]);
        }
    }

    public final int rowTotal(int row) {
        int sum = 0;
        for (int i = 0; i < this.slotCount; ++i) {
            sum += this.slotMatrix[row][i];
        }
        return sum;
    }

    public final int totalValue() {
        int sum = 0;
        for (int i = 0; i < this.slotCount; ++i) {
            sum += this.slotValues[i];
        }
        return sum;
    }

    /**
     * Sums every seat's amount, each capped at this seat's amount plus its count. Example: amounts
     * 50, 200 and 10 with the player at seat 0 holding count 30 give a target of 80, so the sum is
     * 50 + 80 + 10 = 140.
     */
    public final int cappedValue(PokerPlayer track) {
        int sum = 0;
        byte slot=this.indexOf(track);
        
        int target = this.slotValues[slot] + track.count;
        for (int i = 0; i < this.slotCount; ++i) {
            if (this.slotValues[i] > target) {
                sum += target;
            }
            else {
                sum += this.slotValues[i];
            }
        }
        return sum;
    }

    /**
     * Returns early with more than one status-1 seat or when the top amount is tied. Otherwise n3
     * is a cap: the runner-up amount when b holds; the runner-up among status-4 seats when a
     * status-4 seat has the top amount; the top status-4 amount when the status-1 seat has it;
     * else 0. Every amount above n3 is cut to n3, and the total cut is added to the count of the
     * seat holding the top amount. Example with b: amounts 100, 40 and 10 give n3 = 40, so seat 0
     * drops to 40 and gets 60 added to its count.
     */
    public final void balanceValues() {
        
       
            if (this.countKind((byte)1) > 1) {
                return;
            }

            boolean b = false;
            if (this.countKind((byte)1) == 1) {
                b = (this.countKind((byte)4) == 0);
            }
            else {
                b = (this.countKind((byte)4) == 1);
            }
            int counted = -1;
            int cardsAtPos2 = -1;
            int highest = -1;
            int second = -1;
            int lowest = -1;

            // The loop tracks the two largest values: second holds the largest and lowest the
            // runner-up. cardsAtPos2 and counted do the same for status-4 seats, and highest takes
            // the amount of the last status-1 seat.
            for (byte b2=0;b2<this.slotCount;b2++) {

                if (this.slotValues[b2] >= lowest) {
                    lowest = this.slotValues[b2];
                    if (this.slotValues[b2] >= second) {
                        lowest = second;
                        second = this.slotValues[b2];
                    }
                }
                if (this.slots[b2].status == 4 && this.slotValues[b2] >= counted) {
                    counted = this.slotValues[b2];
                    if (this.slotValues[b2] >= cardsAtPos2) {
                        counted = cardsAtPos2;
                        cardsAtPos2 = this.slotValues[b2];
                    }
                }
                if (this.slots[b2].status == 1) {
                    highest = this.slotValues[b2];
                }
            }
            if (second <= lowest) {
                return;
            }
            int n3 = 0;
            if (b) {
                n3 = lowest;
            }
            else if (cardsAtPos2 == second) {
                n3 = counted;
            }
            else if (highest == second) {
                n3 = cardsAtPos2;
            }
            int transferred = this.slotCount;
            int total = 0;
            for (byte b3 = 0; b3 < this.slotCount; ++b3) {
                if (this.slotValues[b3] == second) {
                    transferred = b3;
                    this.slotValues[b3] -= second - n3;
                    total += second - n3;
                }
                else if (this.slotValues[b3] > n3) {
                    total += this.slotValues[b3] - n3;
                    this.slotValues[b3] -= this.slotValues[b3] - n3;
                }
            }
            this.slots[transferred].addCount(total);
        
    }

    // The seat still in the hand with the best hand value.
    public final PokerPlayer getWinner() {
        // Ties keep the lower-index seat, since replacement needs a positive compareField result.
        // Returns null when no seat is active.
        PokerPlayer best = null;
        for (int i = 0; i < slotCount; i++) {
            if (slots[i].isActiveStatus() && (best == null || NibbleCodec.compareField(slots[i].checksum, best.checksum) > 0)) {
                best = slots[i];
            }
        }
        return best;
    }

    public final int countKind(byte status) {
        int count = 0;
        for (int slot = 0; slot < slotCount; slot++) {
            if (slots[slot].status == status) {
                count++;
            }
        }
        return count;
    }

    public final void reset() {
        this.passCount = 0;
        this.clearMatrix();
        this.clearValues();
    }

    public void resetAll() {
        this.reset();
        for (int i = 0; i < this.slotCount; ++i) {
            this.slots[i].initialize();
        }
    }

    public final void tickAll() {
        for (int i = 0; i < this.slotCount; ++i) {
            this.slots[i].resetCounters();
        }
    }

    /**
     * Row 0 starts as every seat's amount, and with no status-4 seat there is a single row.
     * Otherwise cursor is the number of distinct status-4 amounts, plus one when some seat's
     * amount exceeds the largest of them. Example: a status-4 seat with 30 and two seats with 100
     * give cursor 2, with row 0 holding 30, 30, 30 and row 1 holding 0, 70, 70.
     */
    public final void recomputeSlots() {
        int n = this.countKind((byte)4);
        this.clearMatrix();
        for (int i = 0; i < this.slotCount; ++i) {
            this.slotMatrix[0][i] = this.slotValues[i];
        }
        if (n == 0) {
            this.cursor = 1;
            return;
        }
        int[] values = new int[this.slotCount];
        int i2 = 0;
        for (byte b = 0; b < this.slotCount; ++b) {
            if (this.getSlot(b).status == 4) {
                values[i2++] = this.slotValues[b];
            }
        }
        GameUtil.sortDesc(values, n);
        int n4 = 0;
        for (int j = 0; j < n; ++j) {
            if (j == 0 || values[n4 - 1] != values[j]) {
                values[n4++] = values[j];
            }
        }
        int cursor = n4;
        GameUtil.sortDesc(values, n4);
        int[] array = new int[this.slotCount];
        for (int k = 0; k < this.slotCount; ++k) {
            array[k] = this.slotValues[k];
        }
        GameUtil.sortDesc(array, this.slotCount);
        this.cursor = cursor;
        if (array[0] > values[0]) {
            ++this.cursor;
        }
        for (int i3 = 0; i3 < this.cursor - 1; ++i3) {
            // Rows are cut from the smallest distinct amount upward, and n7 is the step from the
            // previous amount. For amounts 30 and 80, the cuts are 30 and then 50.
            int n7 = values[n4 - i3 - 1];
            if (i3 != 0) {
                n7 -= values[n4 - i3];
            }
            this.splitRow(i3, n7);
        }
    }

    /**
     * Starts from slotCount - 1 and subtracts the status-zero seats among all but the last seat.
     * For example, 5 seats with one of seats 0 to 3 at status zero give 3.
     */
    public final int countOpenSlots() {
        int n = this.lastSlotIndex();
        for (int lastSlotIndex = this.lastSlotIndex(), i = 0; i < lastSlotIndex; ++i) {
            if (this.slots[i].isStatusZero()) {
                --n;
            }
        }
        return n;
    }

    /**
     * Also true when no seat is active, since both counts are then 0.
     */
    public final boolean allSlotsFlagged() {
        int n = 0;
        int n2 = 0;
        for (int i = 0; i < this.slotCount; ++i) {
            if (this.slots[i].isActiveStatus()) {
                ++n;
                if (this.slots[i].paused) {
                    ++n2;
                }
            }
        }
        if (n == n2) {
            return true;
        }
        return false;
    }

    /**
     * Compares by identity, and returns -1 for null or for a player that is not seated.
     */
    public final byte indexOf(PokerPlayer track) {
        if (track != null) {
            for (int i = 0; i < this.slotCount; ++i) {
                if (track == this.slots[i]) {
                    return (byte)i;
                }
            }
        }
        return -1;
    }

    public final PokerPlayer getSlot(byte slot) {
    	int i=validSlot(slot);
        if (i == -1) {
            return null;
        }
        return this.slots[i];
    }

    public final PokerPlayer getCurrentSlot() {
        return this.getSlot(defaultSlot());
    }

    /**
     * cursor must be at least 1, because row cursor-1 is the highest row in use.
     */
    public final int countKindAtCursor() {
        return this.countRow(this.cursor - 1);
    }

    public final boolean isAtCursor(byte slot) {
    	return hasLink(this.cursor - 1,slot);
    }

    public final void incrementPass() {
        ++this.passCount;
    }

    /**
     * Adds the seats with a positive share in the row, excluding status 2, in seat order.
     */
    public final void collectCards(PlayerList list, int row) {
        list.clear();
        for (byte slot = 0; slot < slotCount; slot++) {
            if (hasLink(row, slot) && slots[slot].status != 2)
                list.add(slots[slot]);

        }
    }

    /**
     * From collectCards' result, keeps only the seats whose checksum ranks highest by
     * NibbleCodec.compareField, in seat order; finding a better one clears the list. At least one
     * seat must qualify, since tmp.get(0) is read unconditionally.
     */
    public final void collectGroups(PlayerList list, int row) {
        list.clear();
        PlayerList tmp = new PlayerList();
        collectCards(tmp, row);
        int checksum = tmp.get(0).checksum;
        list.insertAt(tmp.get(0), 0);
        int pos = 1;
        for (int i = 1; i < tmp.size(); i++) {
            short cmp = NibbleCodec.compareField(checksum, tmp.get(i).checksum);
            if (cmp == 0) {
                list.insertAt(tmp.get(i), pos);
                pos++;
            } else if (cmp < 0) {
                list.clear();
                list.insertAt(tmp.get(i), 0);
                pos = 1;
                checksum = tmp.get(i).checksum;
            }
        }
        tmp.clear();
    }

    /**
     * list must not be empty. The row total is split evenly and the remainder goes one unit each
     * to the first entries, so 101 over 3 gives 34, 34 and 33. Lowering cursor makes the next call
     * work on the row below.
     */
    public final void distributeValue(PlayerList list, int row) {
        int total = rowTotal(row);
        int divisor = total / list.size();
        int mod = total - divisor * list.size();
        for (int i = 0; i < list.size(); i++) {
            int add = 0;
            if (mod > 0) {
                add = 1;
                mod--;
            }
            list.get(i).addCount(divisor + add);
            list.get(i).addPoints(divisor + add);
        }
        cursor--;
        passCount--;
    }

    public final void addValue(int index, int amount) {
        slotValues[index] += amount;
    }

    /**
     * Caps each seat's share in row at excess and moves the rest to row + 1, which must be below
     * slotCount. Shares not above excess stay where they are.
     */
    public final void splitRow(int row, int excess) {
        for (int i = 0; i < slotCount; i++) {
            if (slotMatrix[row][i] - excess > 0) {
                slotMatrix[row + 1][i] = slotMatrix[row][i] - excess;
                slotMatrix[row][i] = excess;
            }
        }
    }

    public final int getValue(byte index) {
        return this.slotValues[index];
    }

    public final int maxValue() {
        int n = this.slotValues[0];
        for (byte b = 0; b < this.slotCount; ++b) {
            if (this.slotValues[b] > n) {
                n = this.slotValues[b];
            }
        }
        return n;
    }

    public final void clearMatrix() {
        for (int i = 0; i < this.slotCount; ++i) {
            for (int j = 0; j < this.slotCount; ++j) {
                this.slotMatrix[j][i] = 0;
            }
        }
    }

    public final void clearValues() {
        for (int i = 0; i < this.slotCount; ++i) {
            this.slotValues[i] = 0;
        }
    }

    /**
     * Every seat whose status isn't 0 must be an AiPlayer, since each one is cast.
     */
    public final void writeSlots(AiPlayerList list) {
        list.clear();
        for (int i = 0; i < this.slotCount; ++i) {
            if (this.slots[i].status != 0) {
                list.add((AiPlayer)this.slots[i]);
            }
        }
    }

    /**
     * Empty seats get an AI player with OpponentEntry(-1, -1), count 0 and status 0, so later
     * loops can dereference every seat.
     */
    public final void fillEmptySlots() {
        for (int i = 0; i < this.slotCount; ++i) {
            if (this.slots[i] == null) {
                this.placeSlot((byte)i, 0, new OpponentEntry(-1, -1), true);
                this.slots[i].setStatus((byte)0);
            }
        }
    }

    /**
     * Returns 4 normally and 1 in mode 0, which is the last seat index in both modes.
     */
    public static byte defaultSlot() {
    	int slot= (4) ;
    	if(GameApp.getInstance2().getSettings().isMode0())
    		slot=1;
        return (byte)slot;
    }

    public final int countRow(int row) {
        int counter = 0;
        for (byte slot = 0; slot < slotCount; slot++) {
            if (hasLink(row, slot) && slots[slot].status != 2)
                counter++;

        }
        return counter;
    }

    /**
     * A seat is linked to a row when its share there is positive.
     */
    public final boolean hasLink(int row, byte col) {
    	
        if (slotMatrix[row][col] > 0) {
            return true;
        }
        return false;
    }

    /**
     * The first call always stores the agent's class index. Later calls replace it only when
     * MathUtil.randomShort(0, 1) returns 1.
     */
    public final void recordHit(AiPlayer agent) {
        int slot = agent.getClassIndex();
        boolean b = true;
        if (lastSlot != -1) {
            if (MathUtil.randomShort((short)0, (short)1) == 1)
                b = true;
            else
                b = false;
        }

        if (b)
            lastSlot = slot;

    }
}
