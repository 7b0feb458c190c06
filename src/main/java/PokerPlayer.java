/**
 * Holds one poker seat's chip count, status code, score, two-byte card buffers, four action slots
 * and the current action. Betting goes through `addCount` and `subtractCount`, which also move the
 * status between 1 and 4 as the count leaves or reaches zero. `setCurrent` copies an action in and
 * runs `updateScore`, which applies a pending health change and picks the next one. `readFrom` and
 * `writeTo` serialise every field in one fixed order. `current` is never assigned here, so it must
 * be set before `initialize`, `setCurrent`, `readFrom` or `writeTo`, which all dereference it.
 */
public abstract class PokerPlayer
{
    public boolean finished;
    public boolean paused;
    public byte bufferA[];
    /**
     * Result of the hand evaluator over five shared bytes plus this seat's two `bufferB` bytes; it
     * is saved with the seat.
     */
    public int checksum;
    /**
     * -1 after construction; `initialize` picks 1 or 0, `subtractCount` sets 4 at zero chips, and
     * `isActiveStatus` counts 1, 3, 4 and 5 as active.
     */
    public byte status;
    public int health;
    public ActionState slots[];
    public int count;
    public ActionState current;
    public int score;
    /**
     * Total removed through `subtractCount` since the last reset.
     */
    public int delta;
    public ByteString text;
    public byte bufferB[];
    /**
     * Health change held until the next `updateScore`.
     */
    public int penalty;

    public PokerPlayer()
    {
        bufferB = null;
        bufferA = null;
        slots = null;
        status = -1;
        bufferB = new byte[2];
        bufferA = new byte[2];
        ByteOps.fillBytes(bufferA, 2);
        ByteOps.fillBytes(bufferB, 2);
        slots = new ActionState[4];
        for(int i = 0; i < slots.length; i++)
            slots[i] = null;

        for(int i = 0; i < 4; i++)
            slots[i] = new ActionState();

    }

    public final void resetBuffers()
    {
        ByteOps.fillBytes(bufferB, 2);
        // Ends with `bufferB` holding `bufferA`'s two bytes.
        loadBuffer(bufferA);
    }

    public final void markPaused()
    {
        paused = true;
    }

    // Applies the pending step, then picks the next one from the given action
    public final void updateScore(ActionState move)
    {
        health += penalty;
        // Clamped at zero: health 1 with penalty -2 becomes -1 and then 0.
        if(health < 0)
            health = 0;
        // Actions other than 3 and 4 set -2. For 3 or 4, an amount equal to the whole count sets
        // 6, and an amount above 30 big blinds sets 4 (blind 20 and amount 700 > 600 gives 4).
        // Anything else keeps the old penalty.
        if(move.action != 3 && move.action != 4)
        {
            penalty = -2;
        } else
        {
            if(move.amount == count)
            {
                penalty = 6;
                return;
            }
            if(move.amount > 30 * PokerTable.currentInstance().getBigBlind())
            {
                penalty = 4;
                return;
            }
        }
    }

    public void clearCurrent()
    {
        current = null;
    }

    public void initialize()
    {
        score = 0;
        delta = 0;
        resetCounters();
        finished = false;
        paused = false;
        if(count > 0)
            setStatus((byte)1);
        else
            setStatus((byte)0);
    }

    public void resetCounters()
    {
        delta = 0;
        current.reset();
    }

    public void setStatus(byte status)
    {
        this.status = status;
    }

    public void setCurrent(ActionState current)
    {
        // Fields are copied, not the reference, so the caller's object stays independent of this
        // seat.
        this.current.amount = current.amount;
        this.current.action = current.action;
        updateScore(this.current);
        finished = true;
    }

    public ActionState getCurrent()
    {
        return current;
    }

    public final boolean isCurrentEnd()
    {
        return current.action == 5;
    }

    public final void addCount(int count)
    {
        setCount(this.count + count);
        // A seat that went to 4 on reaching zero returns to 1 once it has chips again.
        if(status == 4 && this.count > 0)
            status = 1;
    }

    public final void addPoints(int points)
    {
        score += points;
    }

    public final void subtractCount(int count)
    {
        delta += count;
        setCount(this.count - count);
        if(this.count == 0)
            status = 4;
    }

    public void setCount(int value)
    {
        count = value;
    }

    public boolean isPro()
    {
        return false;
    }

    public boolean isHuman()
    {
        return false;
    }

    public final void clearSlots()
    {
        for(int i = 0; i < 4; i++)
        {
            // -1 in both fields marks an empty slot.
            slots[i].action = -1;
            slots[i].amount = -1;
        }

    }

    public final boolean isStatusZero()
    {
        return status == 0;
    }

    public final boolean isActiveStatus()
    {
        return status == 4 || status == 1 || status == 5 || status == 3;
    }

    public final void loadBuffer(byte buf[])
    {
        ByteOps.copyBytes(buf, bufferB, 2);
    }

    public final void setBufferAt(byte value, int index)
    {
        bufferA[index] = value;
    }

    public void readFrom(BinaryStream reader)
    {
        // Reads must follow `writeTo`'s order field for field, or every later value shifts.
        count = reader.readInt();
        status = reader.readByte();
        checksum = reader.readInt();
        score = reader.readInt();
        delta = reader.readInt();
        // Each buffer byte travels as an int and is narrowed back here.
        bufferB[0] = (byte)reader.readInt();
        bufferB[1] = (byte)reader.readInt();
        bufferA[0] = (byte)reader.readInt();
        bufferA[1] = (byte)reader.readInt();
        for(int i = 0; i < 4; i++)
        {
            slots[i].action = reader.readByte();
            slots[i].amount = reader.readInt();
        }

        current.action = reader.readByte();
        current.amount = reader.readInt();
        // `finished` is stored as a byte 0/1, while `paused` uses the stream's bool form.
        finished = reader.readByte() != 0;
        paused = reader.readBool();
    }

    public void writeTo(BinaryStream writer)
    {
        writer.writeInt(count);
        writer.writeByte(status);
        writer.writeInt(checksum);
        writer.writeInt(score);
        writer.writeInt(delta);
        writer.writeInt((int)bufferB[0]);
        writer.writeInt((int)bufferB[1]);
        writer.writeInt((int)bufferA[0]);
        writer.writeInt((int)bufferA[1]);
        for(int i = 0; i < 4; i++)
        {
            writer.writeByte(slots[i].action);
            writer.writeInt(slots[i].amount);
        }

        writer.writeByte(current.action);
        writer.writeInt(current.amount);
        writer.writeByte(finished ? (byte)1 : 0);
        writer.writeBool(paused);
    }

    public final void computeChecksum(byte extra[])
    {
        byte input[] = new byte[7];
        // `extra` must hold at least five bytes; input is five shared bytes then the seat's two.
        ByteOps.copyBytes(extra, input, 5);
        input[5] = bufferB[0];
        input[6] = bufferB[1];
        HandEvaluator evaluator = new HandEvaluator();
        checksum = evaluator.evaluateIncremental(input, 7);
    }
}
