/**
 * Holds the five shared board cards for a table of seats. onStart shuffles a new deck, deals two
 * cards to every seat and then draws five into reserve. update copies reserve cards into visible
 * one at a time, and toBytes exposes visible. Both arrays and the index are saved and loaded after
 * the base seat state.
 */
public final class Hand extends TableSeats
{
    public int    index;
    public byte[] reserve;
    public byte[] visible = null;

    public Hand()
    {
        reserve = null;
        // Both arrays hold five cards and are filled by ByteOps.fillBytes, the same fill resetAll
        // applies to visible.
        visible = new byte[5];
        reserve = new byte[5];
        ByteOps.fillBytes(visible, 5);
        ByteOps.fillBytes(reserve, 5);
    }

    public final void onStart()
    {
        Deck deck = new Deck();
        deck.shuffle();
        int count = this.slotCount;

        // The outer loop is the card number, so every seat gets its first card before any seat
        // gets its second.
        for (int i = 0; i < 2; i++)
        {
            for (int j = 0; j < count; j++)
            {
                slots[j].setBufferAt(deck.drawCard(), i);
            }
        }

        for (int j = 0; j < 5; j++)
        {
            reserve[j] = deck.drawCard();
        }
    }

    public final void resetAll()
    {
        super.resetAll();
        // reserve is kept; resetting index makes the next update reveal position 0.
        ByteOps.fillBytes(visible, 5);
        index = 0;
    }

    public static Hand getActive()
    {
        return GameApp.getInstance2().getTableSession().renderer.hand;
    }

    /**
     * Counts seats with status 1 and reports true only when exactly two have it. decayStats is
     * then called on the last non-human seat among them.
     */
    public final boolean isFinished()
    {
        PokerPlayer unfinished = null;
        int finished = 0;
        int count = this.slotCount;

        for (byte i = 0; i < count; i++)
        {
            if (slots[i].status == 1)
            {
                finished++;

                if (!slots[i].isHuman())
                {
                    unfinished = (PokerPlayer) slots[i];
                }
            }
        }

        if (finished == 2)
        {
            ((AiPlayer) unfinished).decayStats();
            return true;
        }

        return false;
    }

    public final byte[] toBytes()
    {
        return visible;
    }

    // reveals the next reserved card
    public final void update()
    {
        // index must be below 5, so at most five updates can follow a reset.
        short s = (short) index;
        visible[s] = reserve[s];
        index++;
    }

    public final void readState(BinaryStream stream)
    {
        // Order is base state, index, visible, reserve; writeState uses the same order.
        super.readState(stream);
        index = stream.readByte();
        int i;

        for (i = 0; i < 5; i++)
        {
            visible[i] = stream.readByte();
        }

        for (i = 0; i < 5; i++)
        {
            reserve[i] = stream.readByte();
        }
    }

    public final void writeState(BinaryStream stream)
    {
        super.writeState(stream);
        stream.writeByte((byte) index);
        int i;

        for (i = 0; i < 5; i++)
        {
            stream.writeByte(visible[i]);
        }

        for (i = 0; i < 5; i++)
        {
            stream.writeByte(reserve[i]);
        }
    }
}
