/**
 * Saves a fixed set of BinaryStream members to one record store named by template. Loading reads a
 * marker int and a version, then each member in order. Saving happens only when some member is
 * dirty; it writes the marker, the version plus one and the members in the same order. The record
 * size given to RecordStream is 8 bytes for the two ints plus every member's size.
 */
public final class SaveFile {
    public ByteString template;
    public int version;
    public int count;
    public BinaryStream[] members = null;

    public final boolean loadOrSave(int which) {
        // 0 loads and any other value saves; both paths return true.
        return which == 0 ? load() : saveIfChanged();
    }

    public final BinaryStream getMember(int id) {
        BinaryStream s = members[id];
        // The stream is reset before it is returned, so callers start at its beginning.
        s.reset();
        return s;
    }

    private void readState(RecordStream rs) {
        // Dirty flags are cleared first, so after a load there is nothing to save, even when the
        // marker is not found.
        resetChanges();
        // -802284800 marks the start of a valid record
        if (rs.ready && rs.readInt() == -802284800) {
            version = rs.readInt();
            for (int i = 0; i < count; i++) {
                members[i].readFrom(rs);
            }
        }
    }

    private void writeState(RecordStream rs) {
        rs.writeInt(-802284800);
        // The version rises by one with each save.
        int v = version + 1;
        version = v;
        rs.writeInt(v);
        for (int i = 0; i < count; i++) {
            members[i].writeTo(rs);
        }
    }

    public final void resetChanges() {
        for (int i = 0; i < count; i++) {
            members[i].dirty = false;
        }
    }

    private boolean hasChanges() {
        for (int i = 0; i < count; i++) {
            if (members[i].dirty) {
                return true;
            }
        }
        return false;
    }

    private boolean load() {
        // If the store cannot be opened, the members keep their current contents.
        if (RecordStream.canOpen(template)) {
            RecordStream rs = new RecordStream(template, (byte) 0, computeSize());
            readState(rs);
            rs.close();
        }
        return true;
    }

    private boolean saveIfChanged() {
        if (hasChanges()) {
            RecordStream rs = new RecordStream(template, (byte) 1, computeSize());
            writeState(rs);
            rs.close();
        }
        return true;
    }

    private int computeSize() {
        int s = 8;
        for (int i = 0; i < count; i++) {
            s += members[i].getSize();
        }
        return s;
    }

    public final void setTemplate(ByteString t) {
        template.set(t);
    }

    public SaveFile(ByteString t, BinaryStream[] m, int c) {
        template = new ByteString(t);
        count = c;
        members = m;
    }
}
