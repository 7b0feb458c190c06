/*
 * Serves bytes through a ByteArrayInputStream over cached chunk arrays, moving to the next chunk
 * whenever position reaches chunkLength. Chunk 0 is opened first to read the header. Two static
 * Vectors indexed in step hold the cache, so streams for the same path share loaded chunks. seek
 * works out the target chunk and offset, and reloads only when moving to another chunk or
 * backward.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads a resource stored as numbered chunk files ("/name.0", "/name.1", ...).
 * The first chunk starts with the chunk size and the total length; loaded
 * chunks are cached per path.
 */
public final class ResourceStream extends DataSource
{
    public InputStream  stream;
    public int          position;       // read position within the current chunk
    public int          totalLength;
    public int          chunkSize;
    /**
     * Scratch space shared by readInt and readByte; each result must be taken before the next
     * read.
     */
    public byte[]       buffer = new byte[4];
    public ByteString   path = new ByteString();
    public int          chunkLength;    // length of the current chunk
    public int          chunkIndex;

    public ResourceStream(ByteString path)
    {
        open(path);
    }

    private void open(ByteString name)
    {
        // The stored path already ends in '.', so chunkStream only appends the index.
        this.path.set(ByteString.ofByte((byte)'/').concat(name).concat(ByteString.ofByte((byte)'.')));
        stream = chunkStream(0);

        // If chunk 0 cannot be opened, the length and chunk fields are left untouched.
        if (isOpen())
        {
            // A provisional chunkLength lets the two header readInt calls run without readBytes
            // moving to another chunk.
            totalLength = 4096;
            chunkLength = totalLength;
            int storedChunkSize = readInt();
            int storedLength = readInt();
            position += 8;
            int chunkLen = storedChunkSize;

            // A stored chunk size of 0, or one larger than the total, makes the whole resource one
            // chunk: size 0 with length 3000 gives chunkLen 3000.
            if (storedChunkSize == 0 || storedLength < storedChunkSize)
            {
                chunkLen = storedLength;
            }

            chunkLength = chunkLen;

            // Slot arrays are sized length / chunkLen + 1, so 10000 bytes in 4096-byte chunks
            // gives 3 slots. They are created only the first time a path is seen.
            if (!cachedNames.contains(this.path))
            {
                cachedNames.addElement(this.path);
                cachedChunks.addElement(
                    new byte[storedLength / chunkLen + 1][]);
            }

            totalLength = storedLength;
            chunkSize = chunkLen;
            // position is past 0 after the header reads, so seek(0) takes the reload path and
            // loadChunk restarts chunk 0 at position 0.
            seek(0);
        }
    }

    private boolean isOpen()
    {
        if (stream != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private void closeStream()
    {
        try
        {
            stream.close();
        }
        catch (Exception catchAll)
        {
            catchAll.printStackTrace();
        }

        stream = null;
    }

    private void loadChunk(int chunkIdx)
    {
        int chunkSize = this.chunkSize;

        if (chunkSize > 0)
        {
            // The last chunk gets the remainder: 10000 bytes with chunk size 4096 gives 4096, 4096
            // and 10000 - 8192 = 1808.
            int fullChunks = totalLength / chunkSize;
            int actual;

            if (chunkIdx < fullChunks)
            {
                actual = chunkSize;
            }
            else
            {
                actual = totalLength - fullChunks * chunkSize;
            }

            chunkLength = actual;
        }

        position = 0;
        // Requires open to have registered this path; both Vectors share the index.
        int idx = cachedNames.indexOf(path);
        byte[][] slots = (byte[][]) cachedChunks.elementAt(idx);

        // Each chunk file is read once per path and index; later loads reuse the cached array.
        if (slots[chunkIdx] == null)
        {
            InputStream in = chunkStream(chunkIdx);

            if (in != null)
            {
                slots[chunkIdx] = new byte[chunkLength];
                int total = 0;

                try
                {
                    while (true)
                    {
                        int readInto = in.read(slots[chunkIdx], total,
                                               slots[chunkIdx].length - total);
                        total += readInto;

                        if (total >= chunkLength) break;
                    }

                    in.close();
                }
                catch (Exception catchAll)
                {
                    catchAll.printStackTrace();
                }
            }
        }

        stream = new ByteArrayInputStream(slots[chunkIdx]);
    }

    public final int readBytes(byte[] buffer, int readOffset, int readAmount)
    {
        int left = readAmount;
        // base is the end of the target range, so base - left + total is the write position:
        // offset 2 and amount 4 give base 6 and a first write at 2.
        int base = readOffset + readAmount;

        do
        {
            int res = chunkLength - position;

            // A read may span chunks: 4 bytes with 1 left in the chunk copies 1, then loads the
            // next chunk and copies 3.
            if (res <= 0)
            {
                closeStream();
                chunkIndex++;
                loadChunk(chunkIndex);
                res = chunkLength;
            }

            int count = MathUtil.minInt(left, res);

            try
            {
                int total = 0;

                while (true)
                {
                    total += stream.read(buffer, base - left + total, count - total);

                    if (total == count)
                    {
                        break;
                    }

                    if (total < 0)
                    {
                        throw new IOException();
                    }
                }
            }
            catch (Exception ee)
            {
                // read errors are ignored
            }

            // position and left advance by the full count even when the read failed, and the
            // method always returns readAmount.
            position += count;
            left -= count;
        }
        while (left > 0);

        return readAmount;
    }

    public final byte readByte()
    {
        // The same chunk switch as readBytes, for a single byte.
        if (position >= chunkLength)
        {
            closeStream();
            chunkIndex++;
            loadChunk(chunkIndex);
        }

        byte[] buf = buffer;

        try
        {
            while (true)
            {
                int res = stream.read(buf, 0, 0x01);

                if (res >= 0x01)
                {
                    break;
                }

                if (res < 0)
                {
                    throw new IOException();
                }
            }
        }
        catch (Exception ee)
        {
            // read errors are ignored
        }

        position += 0x01;
        return buf[0];
    }

    public final int readInt()
    {
        byte[] buf = buffer;
        readBytes(buf, 0, 4);
        // Big-endian: the first byte read is the highest.
        return (buf[0] & 0xFF) << 24 | (buf[1] & 0xFF) << 16 | (buf[2] & 0xFF) << 8 |
               buf[3] & 0xFF;
    }

    public final void seek(int offset)
    {
        int totalLength = this.totalLength;
        int chunkSize = this.chunkSize;
        int newChunk;
        int newOffset;

        // An offset past the end clamps to the end of the data: total 10000 and chunk 4096 give
        // chunk 2 at offset 1808.
        if (offset >= totalLength)
        {
            newChunk = (totalLength - 1) / chunkSize;
            newOffset = totalLength - newChunk * chunkSize;
        }
        else
        {
            newChunk = offset / chunkSize;
            newOffset = offset % chunkSize;
        }

        // A forward seek in the current chunk skips only the distance from the current position.
        if (newChunk != this.chunkIndex || newOffset < this.position)
        {
            this.chunkIndex = newChunk;
            closeStream();
            loadChunk(this.chunkIndex);
        }
        else
        {
            newOffset -= this.position;
        }

        int totalSkipped = 0;
        int lastReadLen = -1;

        try
        {
            // A skip of 0 ends the loop, so a stream that cannot skip does not spin.
            while (totalSkipped < newOffset && lastReadLen != 0)
            {
                lastReadLen = (int) stream.skip(newOffset - totalSkipped);
                totalSkipped += lastReadLen;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        position += totalSkipped;
    }

    private InputStream chunkStream(int idx)
    {
        String name = StringUtil.bufferToString(this.path.concat(new ByteString(idx)));
        return openResource(name);
    }

    private static InputStream openResource(String name)
    {
        // A name starting with '/' is resolved by Class.getResourceAsStream from the root of the
        // class path.
        Object o = System.out;
        return o.getClass().getResourceAsStream(name);
    }

    /**
     * Entries are only ever added, never removed, so cached chunks live as long as the class.
     */
    private static Vector cachedNames = new Vector(3);
    private static Vector cachedChunks = new Vector(3);
}
