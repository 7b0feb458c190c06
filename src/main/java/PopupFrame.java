/**
 * Paints a frame made of sprite-sheet pieces around its bounds. Entries 0 to 2 give the top row, 3
 * and 4 the middle sides, and 5 to 7 the bottom row. With eight or more entries, a filled middle
 * is added, plus optional extras from entries 8 to 11 chosen by bits in flags. Corners are cropped
 * when the bounds are smaller than two corners together, and edges are tiled across the rest. The
 * fill is drawn before the edges, so the edges cover it. A FrameData must be set before paint
 * runs.
 */
public final class PopupFrame extends LayoutNode {

    /**
     * Both arrays are passed through ColorKey.getX, getY and getZ into drawAt: cellWidths for the
     * whole middle area and cellHeights for the header band.
     */
    public short[] cellHeights;
    public short[] cellWidths;
    /**
     * Bit 1 draws entry 8, bit 2 draws entry 11, bit 4 draws the header band, and bits 32 and 64
     * draw entries 9 and 10.
     */
    public int flags = 0;
    public FrameData frame;

    public final boolean hasFlag(int mask) {
        if ((flags & mask) != 0) {
            return true;
        }
        return false;
    }

    public PopupFrame(FrameData framedata) {
        super();
        clearFrame();
        setFrame(framedata);
    }

    private void clearFrame() {
        frame = null;
        cellWidths = null;
    }

    private void setFrame(FrameData framedata) {
        frame = framedata;
        markDirty();
    }

    public final void setCellWidths(short[] widths) {
        cellWidths = widths;
        markDirty();
    }

    public final void paint(RenderSurface g) {
        short[] bounds = this.getBoundsArray();
        short x = RectUtil.getX(bounds);
        short y = RectUtil.getY(bounds);
        short width = RectUtil.getWidth(bounds);
        short height = RectUtil.getHeight(bounds);

        // With three or fewer entries, only the top row is drawn.
        int frameSize = frame.size();
        FrameData frame2 = this.frame;
        Sprite sheet = frame2.sheet;

        short topLeftH = frame2.getV1(0);
        short topMidH = frame2.getV1(1);
        short topLeftW = frame2.getU1(0);
        short topRightW = frame2.getU1(2);
        // The right corner is pulled left by this inset, derived from entry 2's offsets and width.
        // The middle and bottom right pieces reuse the same inset.
        int topRightInset = frame2.getX0(2) - frame2.getX1(2) - topRightW;

        short midLeftW = 0;
        short midRightW = 0;
        short botLeftW = 0;
        short botRightW = 0;
        int topH = topLeftH;
        int topMidTileH = topMidH;
        short botLeftH = 0;
        int botInsetB = 0;
        short botMidH = 0;
        int rightInsetB = 0;
        int botInset = 0;
        int rightInset = 0;
        if (frameSize > 3) {
            botLeftH = frame2.getV1(5);
            botMidH = frame2.getV1(6);
            midLeftW = frame2.getU1(3);
            midRightW = frame2.getU1(4);
            botLeftW = frame2.getU1(5);
            botRightW = frame2.getU1(7);
            rightInset = topRightInset;
            rightInsetB = topRightInset;
            // Bottom pieces are raised by the matching vertical inset taken from entry 5.
            botInset = frame2.getY0(5) - frame2.getY1(5) - botLeftH;
            botInsetB = botInset;
        }

        // Shrink the top and bottom rows when the panel is lower than both together
        int botH = botLeftH;
        int botMidTileH = botMidH;
        // Example: height 20 with corners 16 and 12 tall gives half 10, and neither corner is
        // below it, so each row gets 10. With corners 6 and 16, the top keeps 6 and the bottom
        // gets 14.
        if (frameSize > 3 && height < topLeftH + botLeftH) {
            int half = height / 2;
            if (topLeftH < half) {
                botH = height - topLeftH;
            }
            else if (botLeftH < half) {
                topH = height - botLeftH;
            }
            else {
                topH = half;
                botH = height - half;
            }
            // Middle tiles never exceed the shrunk row heights.
            topMidTileH = MathUtil.minInt(topH, topMidH);
            botMidTileH = MathUtil.minInt(botH, botMidTileH);
        }

        // Shrink the left and right columns when the panel is narrower than both together
        int leftW = topLeftW;
        int rightW = topRightW;
        int midLeftTileW = midLeftW;
        int botLeftTileW = botLeftW;
        int midRightTileW = midRightW;
        int botRightTileW = botRightW;
        // Only the top corner widths decide this, and the bottom corners then take the same leftW
        // and rightW.
        if (width < topLeftW + topRightW) {
            int half = width / 2;
            if (topLeftW < half) {
                rightW = width - topLeftW;
            }
            else if (topRightW < half) {
                leftW = width - topRightW;
            }
            else {
                leftW = half;
                rightW = width - half;
            }
            midLeftTileW = MathUtil.minInt(leftW, midLeftTileW);
            midRightTileW = MathUtil.minInt(rightW, midRightTileW);
            botLeftTileW = leftW;
            botRightTileW = rightW;
        }

        int topMidX = x + leftW;
        int topMidW = width - leftW - rightW;
        int midH = height - topH - botH;
        int midW = width - midLeftTileW - midRightTileW;
        int botMidW = width - botLeftTileW - botRightTileW;
        int midY = y + topH;
        int midX = x + midLeftTileW;

        if (frameSize >= 8) {
            // The header band is rowGap tall but no taller than the middle. Sprite 11 sits below
            // it, clipped to the space that remains.
            int headerH = MathUtil.minInt(Constants2.getRowGap(), midH);
            g.drawAt((short) midX, (short) midY, (short) midW, (short) midH, true, ColorKey.getX(this.cellWidths), ColorKey.getY(this.cellWidths), ColorKey.getZ(this.cellWidths));
            int spriteW = MathUtil.minInt(midW, frame2.getU1(11));
            int spriteH = MathUtil.minInt(midH - headerH, frame2.getV1(11));
            int spriteY = midY + headerH;
            if (hasFlag(2)) {
                g.drawRegionFlags(sheet, (short) midX, (short) spriteY, frame2.getU0(11), frame2.getV0(11), (short) spriteW, (short) spriteH, false, false);
            }
            if (hasFlag(4)) {
                g.drawAt((short) midX, (short) midY, (short) midW, (short) headerH, true, ColorKey.getX(this.cellHeights), ColorKey.getY(this.cellHeights), ColorKey.getZ(this.cellHeights));
            }

            int topW = MathUtil.minInt(midW, frame2.getU1(8));
            short topHeight = frame2.getV1(8);

            if (hasFlag(1)) {
                // Entry 8 is right-aligned in the middle. When it is wider than midW, its source
                // start moves right by the excess, so its right part is kept.
                g.drawRegionFlags(sheet, (short) (x + midLeftTileW + midW - rightInset - topW), (short) midY,
                        (short) (frame2.getU0(8) + MathUtil.maxInt(0, frame2.getU1(8) - midW)), frame2.getV0(8),
                        (short) topW, (short) topHeight, false, false);
            }

            if (hasFlag(32) || hasFlag(64)) {
                // Bit 32 takes priority over 64. Both use entry 8's size and sit at the
                // bottom-left of the middle.
                int frameIndex = hasFlag(32) ? 9 : 10;
                g.drawRegionFlags(sheet, (short) (x + botLeftW), (short) (midY + midH - botInset - topHeight),
                        frame2.getU0(frameIndex), frame2.getV0(frameIndex), (short) topW, (short) topHeight, false, false);
            }
        }

        // Top row
        g.drawRegionFlags(sheet, (short) (x + frame2.getX1(0)), (short) (y + frame2.getY1(0)), frame2.getU0(0), frame2.getV0(0), (short) leftW, (short) topH, false, false);
        g.drawTiledRegionDefault(sheet, frame2.getU0(1), frame2.getV0(1), frame2.getU1(1), (short) topMidH, (short) topMidX, (short) (y + frame2.getY1(1)), (short) topMidW, (short) topMidTileH);
        // The source u shifts by the cropped width, so the outer right edge of the corner stays
        // visible.
        g.drawRegionFlags(sheet, (short) (topMidX + topMidW - topRightInset), (short) (y + frame2.getY1(2)), (short) (frame2.getU0(2) + topRightW - rightW), frame2.getV0(2), (short) rightW, (short) topH, false, false);

        if (frameSize > 3) {
            // Middle row
            g.drawTiledRegionDefault(sheet, frame2.getU0(3), frame2.getV0(3), (short) midLeftW, frame2.getV1(3),
                    (short) (x + frame2.getX1(3)), (short) midY, (short) midLeftTileW, (short) midH);
            g.drawTiledRegionDefault(sheet, (short) (frame2.getU0(4) + midRightW - midRightTileW), frame2.getV0(4), (short) midRightW, frame2.getV1(4),
                    (short) (x + midLeftTileW + midW - rightInset), (short) midY, (short) midRightTileW, (short) midH);
            // Bottom row
            g.drawRegionFlags(sheet, (short) (x + frame2.getX1(5)), (short) (midY + midH - botInset), frame2.getU0(5),
                    (short) (frame2.getV0(5) + botLeftH - botH), (short) botLeftTileW, (short) botH, false, false);
            g.drawTiledRegionDefault(sheet, frame2.getU0(6), (short) (frame2.getV0(6) + botMidH - botMidTileH), frame2.getU1(6), (short) botMidH,
                    (short) (x + botLeftW), (short) (midY + (height - topH - botMidTileH) - botInset), (short) botMidW, (short) botMidTileH);
            g.drawRegionFlags(sheet, (short) (x + botLeftTileW + botMidW - rightInsetB), (short) (midY + midH - botInsetB),
                    (short) (frame2.getU0(7) + botRightW - botRightTileW), (short) (frame2.getV0(7) + frame2.getV1(7) - botH),
                    (short) botRightTileW, (short) botH, false, false);
        }
        // super.paint runs after every frame piece, so whatever it draws lies on top.
        super.paint(g);
    }
}
