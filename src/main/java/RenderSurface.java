/**
 * Abstract drawing surface that translates and clips frame, sprite and tiled drawing before
 * passing the final copy to subclasses through the abstract int drawRegion overload and
 * drawAtWithMode. Callers move the origin with shift and set a clip rectangle with setPosition or
 * setBounds. paint and paintTiles test areas against that rectangle and hand work to Layout.draw,
 * while drawRegion and drawTiled clamp pieces to it and resolve flip bits. The shared clipping
 * flag is set true by these methods only once the current drawing is known to lie inside the
 * rectangle, so drawRegion skips its own clamping, and each of them resets it to false afterwards.
 */
public abstract class RenderSurface
{


    /**
     * Builds bounds as a rectangle at 0,0 whose width and height are IntTriple.getX and
     * IntTriple.getY of the metadata, narrowed to short; this constructor leaves the clip fields
     * x, y, width and height at their default zero.
     */
    public RenderSurface(int[] metadata)
    {
        IntTriple.copy(metadata);
        bounds = RectUtil.makeRect((short) 0, (short) 0, (short) IntTriple.getX(metadata), (short) IntTriple.getY(metadata));
    }

    /**
     * Draws one frame entry through layout unless its byte at patternIndex is zero. The translated
     * position goes to RectUtil.contains and RectUtil.overlaps with viewX and viewY: if contained,
     * clipping is set so drawRegion skips clamping; with no overlap nothing is drawn; otherwise
     * drawing clamps as usual. The x position is aligned with computeOffset(flags, viewX,
     * baselineY).
     */
    public final void paint(ByteString frameData, short offsetX, short offsetY, short viewX, short viewY, Layout layout, byte flags, int patternIndex, int vertexStart, short baselineY)
    {
        if (frameData.byteAt(patternIndex) == 0)
            return;
        short drawX = (short) (offsetX + this.offsetX);
        short drawY = (short) (offsetY + this.offsetY);
        if (RectUtil.contains(x, y, width, height, drawX, drawY, viewX, viewY))
            clipping = true;
        else if (!RectUtil.overlaps(x, y, width, height, drawX, drawY, viewX, viewY))
            return;
        layout.draw(this, frameData, (short) (offsetX + computeOffset(flags, viewX, baselineY)), offsetY, patternIndex, vertexStart);
        // Reset so draws made after this frame clamp again.
        clipping = false;
    }

    // Flag 1 centres the content, any other non-zero flag aligns it to the end.
    public static short computeOffset(byte flags, short available, short used)
    {
        short offset = 0;
        if (flags != 0)
        {
            // Example: available 100, used 40 gives 0 for flags 0, 30 for flags 1 and 60 for flags
            // 2; when used exceeds available the result is negative, e.g. -20 >> 1 = -10.
            offset = (short) (available - used);
            if (flags == 1)
                offset >>= 1;
        }
        return offset;
    }

    /**
     * Draws lines initialIndex up to count - 1, each stride = layout.getType() tall except the
     * first, which is stride - layout.getId() tall. Each sectionData entry packs a line's first
     * index in its low 16 bits and its last in its high 16 bits, and each line is aligned by
     * computeOffset against its own lineBaselines value. A null layout draws nothing.
     */
    public final void paintTiles(ByteString frameData, int[] sectionData, int count, short offsetX, short offsetY, short viewWidth, short viewHeight, int initialIndex, Layout layout, byte align, short[] lineBaselines)
    {
        if (layout == null) {
            return;
        }
        int stride = layout.getType();
        int firstHeight = stride - layout.getId();
        short drawX = (short) (this.offsetX + offsetX);
        short drawY = (short) (this.offsetY + offsetY);
        // True when the whole view width fits inside the clip rectangle horizontally; combined per
        // line with the vertical test in the loop.
        boolean fullyVisibleX = drawX >= this.x && (short) (drawX + viewWidth - 1) <= (short) (this.x + this.width - 1);
        short boundTop = this.y;

        short boundBottom = (short) (this.y + this.height - 1);
        short drawBottom = (short) (drawY + viewHeight - 1);
        int clipped = boundTop - drawY;
        int index = initialIndex;
        int paintY = drawY;
        if (clipped > 0)
        {
            paintY += clipped;
            if (clipped > firstHeight)
            {
                // skip the lines that lie entirely above the clip area
                index = initialIndex + 1 + (clipped - firstHeight) / stride;
                firstHeight = stride;
            }
        }
        // Either every line lies above the clip area or initialIndex is already past the last
        // line.
        if (index > count - 1)
            return;
        if (drawBottom > boundBottom)
            drawBottom = boundBottom;
        int skipped = (index - initialIndex) * stride;
        // lineY and the line and visible bounds below leave out this.offsetY, the same space as
        // the y handed to layout.draw.
        short lineY = (short) (drawY - this.offsetY + skipped);
        int visibleTop = paintY - this.offsetY;
        int visibleBottom = drawBottom - this.offsetY;
        int lineTop = offsetY + skipped;
        int lineBottom = lineTop + firstHeight;
        // The do-while draws at least one line once index is valid and stops when lines run out or
        // the next line starts below the visible bottom.
        do
        {
            // True only for lines wholly inside the visible rows with the view fully visible
            // horizontally, so drawRegion clamps only the edge lines.
            clipping = fullyVisibleX && lineTop >= visibleTop && lineBottom - 1 <= visibleBottom;
            int line = sectionData[index];
            // Example: packed (12 << 16) | 5 gives first 5 and last 12, so layout.draw receives a
            // count of 8.
            int last = line >> 16;
            int first = line & 65535;
            layout.draw(this, frameData, (short) (offsetX + computeOffset(align, viewWidth, lineBaselines[index])), lineY, first, last - first + 1);
            lineY += stride;
            index++;
            lineTop = lineBottom;
            lineBottom += stride;
        } while (index < count && lineTop <= visibleBottom);
        clipping = false;
    }

    public final void drawAt(short patternIndex, short index, short drawX, short drawY, boolean flip, int alpha, int offsetX, int offsetY)
    {
        // Mode 255 is the same default drawTiledRegionDefault passes.
        drawAtWithMode(patternIndex, index, drawX, drawY, flip, alpha, offsetX, offsetY, 255);
    }

    public abstract void setFrameData(short[] frameData);

    public abstract void drawAtWithMode(short patternIndex, short index, short drawX, short drawY, boolean flip, int alpha, int offsetX, int offsetY, int mode);

    /**
     * Translates x, y by the surface offset, clamps the destination to the clip rectangle unless
     * clipping is set, and moves the source origin by the amount cut off the top or left. Example:
     * clip x 0, width 100, origin -10, width 30: drawX becomes 0, drawWidth 20 and srcX sourceX +
     * 10. Nothing is drawn if no area is left.
     */
    public final void drawRegion(Sprite source, short x, short y, short sourceX, short sourceY, short width, short height, int mode)
    {
        short originX = (short) (x + offsetX);
        short originY = (short) (y + offsetY);
        short drawX = originX;
        short drawY = originY;
        short drawWidth = width;
        short drawHeight = height;
        switch (FlagBits.getMode(mode))
        {
            case 327680:
            case 393216:
            case 458752:
            case 262144:
                // rotated transforms swap the drawn extents
                drawWidth = height;
                drawHeight = width;
        }
        if (!clipping)
        {
            int clipRight = this.x + this.width;
            int clipBottom = this.y + this.height;
            int sourceRight = drawX + drawWidth;
            int sourceBottom = drawY + drawHeight;
            drawX = drawX < this.x ? this.x : drawX;
            drawY = drawY < this.y ? this.y : drawY;
            drawWidth = (short) ((sourceRight < clipRight ? sourceRight : clipRight) - drawX);
            drawHeight = (short) ((sourceBottom < clipBottom ? sourceBottom : clipBottom) - drawY);
        }
        if (drawWidth <= 0 || drawHeight <= 0)
            return;
        boolean isFlip = FlagBits.isTypeA(mode);
        boolean xFlip = FlagBits.isTypeB(mode);
        int srcX = sourceX + (drawX - originX);
        int srcY = sourceY + (drawY - originY);
        Sprite target = source;
        // The flip bits pick which sprite to read (next, prev or parent of source) and mirror the
        // source rectangle, x against source.frameCount and y against source.typeCode; e.g.
        // frameCount 64, srcX 10, drawWidth 20 gives srcX 34.
        if (isFlip)
        {
            if (xFlip)
            {
                target = source.next;
                srcY = source.typeCode - srcY - drawHeight;
            } else
                target = source.prev;
            srcX = source.frameCount - srcX - drawWidth;
        } else if (xFlip)
        {
            target = source.parent;
            srcY = source.typeCode - srcY - drawHeight;
        }
        // srcX and srcY are int, so this binds to the abstract int overload rather than to this
        // method.
        drawRegion(target, drawX, drawY, srcX, srcY, drawWidth, drawHeight, FlagBits.withMode(mode, 0));
    }

    public abstract void drawRegion(Sprite sprite, int x, int y, int sourceX, int sourceY, int width, int height, int mode);

    public final void drawRegionFlags(Sprite source, short x, short y, short width, short height, short sourceX, short sourceY, boolean paletteIndex, boolean tileWidth)
    {
        // All arguments are short, so this goes through the final short drawRegion, with its
        // offset, clamping and flip handling; the flags come from FlagBits.makeFlags.
        drawRegion(source, x, y, width, height, sourceX, sourceY, FlagBits.withMode(255, FlagBits.makeFlags(paletteIndex, tileWidth)));
    }

    /**
     * Repeats source over a destination rectangle in cells of cellWidth by cellHeight, each
     * holding up to sourceWidth by sourceHeight source pixels placed insetX, insetY into the cell.
     * The destination is clamped to the clip rectangle once, then every piece is sized from its
     * phase within the cell. cellWidth and cellHeight must be non-zero, since % by zero throws
     * ArithmeticException.
     */
    public final void drawTiled(Sprite source, short cellWidth, short cellHeight, short insetX, short insetY, short sourceX, short sourceY, short sourceWidth, short sourceHeight, short destX, short destY, short destWidth, short destHeight, int mode)
    {
        boolean flipX = FlagBits.isTypeA(mode);
        boolean flipY = FlagBits.isTypeB(mode);
        short baseX = offsetX;
        short baseY = offsetY;
        short clipX = (short) (destX + baseX);
        short clipY = (short) (destY + baseY);
        int clipRight = this.x + this.width;
        int drawRight = clipX + destWidth;
        int clipBottom = this.y + this.height;
        int drawBottom = clipY + destHeight;
        if (this.x > clipX)
            clipX = this.x;
        if (this.y > clipY)
            clipY = this.y;
        if (clipRight < drawRight)
            drawRight = clipRight;
        if (clipBottom < drawBottom)
            drawBottom = clipBottom;
        short visibleWidth = (short) (drawRight - clipX);
        short visibleHeight = (short) (drawBottom - clipY);
        if (visibleWidth <= 0 || visibleHeight <= 0)
            return;
        // Clamped bounds return to offset-free coordinates because drawRegion adds offsetX and
        // offsetY again.
        int startX = clipX - baseX;
        int endX = startX + visibleWidth;
        int tileY = clipY - baseY;
        int endY = tileY + visibleHeight;
        int stepY;
        for (; tileY < endY; tileY += stepY)
        {
            // position of this row inside its repeating cell
            int phaseY = (tileY - destY) % cellHeight;
            // Example: cellHeight 16, insetY 2, sourceHeight 12, destY 0, first tileY 5, endY 40:
            // phaseY 5, cellBottom 16, stepY 11, marginTop 0, cropTop 3, sourceBottom 12,
            // partHeight 9, so source rows 3-11 land at row 5; the next row starts at 16 with
            // marginTop 2 and all 12 rows.
            int cellBottom = MathUtil.minInt(cellHeight, endY - tileY + phaseY);
            stepY = cellBottom - phaseY;
            int marginTop = MathUtil.maxInt(0, insetY - phaseY);
            int cropTop = MathUtil.maxInt(0, phaseY - insetY);
            int sourceBottom = MathUtil.minInt(sourceHeight, cellBottom - insetY);
            int partHeight = MathUtil.maxInt(0, sourceBottom - cropTop);
            // Under flipY the crop comes from the other end: in the example above cropTop becomes
            // 12 - 12 = 0 instead of 3.
            if (flipY)
                cropTop = sourceHeight - sourceBottom;
            int stepX;
            for (int tileX = startX; tileX < endX; tileX += stepX)
            {
                // Columns repeat the row logic horizontally; a piece that falls wholly in the
                // inset gets partWidth 0, and drawRegion then draws nothing.
                int phaseX = (tileX - destX) % cellWidth;
                int cellRight = MathUtil.minInt(cellWidth, endX - tileX + phaseX);
                stepX = cellRight - phaseX;
                int marginLeft = MathUtil.maxInt(0, insetX - phaseX);
                int cropLeft = MathUtil.maxInt(0, phaseX - insetX);
                int sourceRight = MathUtil.minInt(sourceWidth, cellRight - insetX);
                int partWidth = MathUtil.maxInt(0, sourceRight - cropLeft);
                if (flipX)
                    cropLeft = sourceWidth - sourceRight;
                // Pieces already lie inside the clamped area, so drawRegion skips clamping; mode
                // still carries the flip bits into it.
                clipping = true;
                drawRegion(source, (short) (tileX + marginLeft), (short) (tileY + marginTop), (short) (sourceX + cropLeft), (short) (sourceY + cropTop), (short) partWidth, (short) partHeight, mode);
            }
        }
        clipping = false;
    }

    public final void drawTiledRegion(Sprite source, short sourceX, short sourceY, short width, short height, short destX, short destY, short destWidth, short destHeight, int mode)
    {
        // Cell size equals source size with no inset, so copies of the source abut with no gap.
        drawTiled(source, width, height, (short) 0, (short) 0, sourceX, sourceY, width, height, destX, destY, destWidth, destHeight, mode);
    }

    public final void drawTiledRegionDefault(Sprite source, short sourceX, short sourceY, short width, short height, short destX, short destY, short destWidth, short destHeight)
    {
        drawTiledRegion(source, sourceX, sourceY, width, height, destX, destY, destWidth, destHeight, 255);
    }

    public final short getBaseX()
    {
        // Clip left edge with the current offset removed, undoing the offset added by setPosition.
        return (short) (x - offsetX);
    }

    public final short getBaseY()
    {
        return (short) (y - offsetY);
    }

    public final short getWidth()
    {
        return width;
    }

    public final short getHeight()
    {
        return height;
    }

    public final void setPosition(short x, short y, short width, short height)
    {
        // Only the origin is shifted by the offset; width and height are stored as given.
        x = (short) (x + offsetX);
        y = (short) (y + offsetY);
        setBounds(x, y, width, height);
    }

    public final void setBounds(short x, short y, short width, short height)
    {
        // Values already include any offset; clamped draws stay within x to x + width - 1 and y to
        // y + height - 1.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void tick()
    {
        // Each call while ticks is positive decrements it once and passes ColorKey.ofShorts(0, 0,
        // 0) to setFrameData; at zero or below nothing happens.
        if (this.ticks <= 0)
            return;
        this.ticks--;
        setFrameData(ColorKey.ofShorts(0, 0, 0));
    }


    public static RenderSurface create(int[] metadata)
    {
        // Every surface made here is a GraphicsRenderer.
        return new GraphicsRenderer(metadata);
    }

    public final void drawFrame(ByteString frameData, short originX, short originY, short viewWidth, short viewHeight, Layout layout, byte align, int startIndex, int endIndex, short drawX)
    {
        paint(frameData, originX, originY, viewWidth, viewHeight, layout, align, startIndex, endIndex, drawX);
    }

    public final void drawTiles(ByteString frameData, int[] sectionData, int count, short startX, short startY, short endX, short endY, int startIndex, Layout layout, byte align, short[] lineBaselines)
    {
        paintTiles(frameData, sectionData, count, startX, startY, endX, endY, startIndex, layout, align, lineBaselines);
    }

    public final void shift(short dx, short dy)
    {
        // Shifts accumulate, so shift(5, 0) followed by shift(-5, 0) restores the origin used by
        // paint, paintTiles, drawRegion and drawTiled.
        Debug.increment();
        offsetX = (short) (offsetX + dx);
        offsetY = (short) (offsetY + dy);
    }


    public final void dispose()
    {
        // Runs one tick, then passes this surface to MainGame's paint, then clears started, in
        // that order.
        tick();
        MainGame.getInstance().paint(this);
        MainGame.getInstance().started = false;
    }

    public short width;

    /**
     * Translation added to caller coordinates; changed only through shift here.
     */
    public short offsetX;

    public short y;

    public short x;

    public short offsetY;

    public short[] bounds;

    public int ticks;

    /**
     * True while drawing is known to lie inside the clip rectangle, so drawRegion skips clamping.
     */
    public boolean clipping;

    public short height;
}
