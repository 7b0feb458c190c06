/**
 * Static helpers that keep a RadioGroup's card rows ordered and evenly spaced, edit ByteString
 * text in place, map keys to slots, sort ints descending and clamp values. The row helpers shift
 * item references and reset each moved card's y to its row index times a single row height, then
 * refresh the group's bars.
 */
public final class GameUtil {
    /**
     * Keys 17 to 26 map to slots 0 to 9; for example, 20 gives 3, and any other key gives -1.
     */
    public static int keyToSlot(int key) {
        int context;

        context = -1;
        if ((key >= 17) && (key <= 26)) {
            context = key - 17;
        }
        return context;
    }

    /**
     * The count grows before shifting; rows move down one place from the end, each placed at its
     * new index times the inserted card's height. For example, inserting into 3 items at index 1
     * moves items 2 to 3 and 1 to 2, then places the card at y = height.
     */
    public static void insertCard(RadioGroup group, Card card, int targetIndex) {
        int i;
        short yOffset;

        card.setVisible(true);

        i = group.getItemCount();
        group.count = i + 1;
        yOffset = card.height;
        while (i > targetIndex) {
            group.setItem(i, group.itemAt(i - 1));
            group.itemAt(i).setPosition((short) 0, (short) (i * yOffset));
            --i;
        }
        group.setItem(targetIndex, card);

        card.setPosition((short) 0, (short) (targetIndex * yOffset));
        group.updateBars();
    }

    /**
     * Returns the first row whose index field matches, or -1.
     */
    private static int findIndex(RadioGroup group, int sceneId) {
        int i;
        int size;
        int result;

        result = -1;

        size = group.getItemCount();
        for (i = 0; i < size; ++i) {
            if (group.itemAt(i).index == sceneId) {
                result = i;
                break;
            }
        }

        return result;
    }

    public static void removeAt(RadioGroup group, int rowIndex) {
        int i;
        short yOffset;

        {
            Card card;

            card = group.itemAt(rowIndex);
            card.setVisible(false);
        }

        i = group.getItemCount();
        // Row height is taken from the removed card
        yOffset = group.itemAt(rowIndex).height;
        // Each later row moves up one place and is repositioned at its new index times the row
        // height.
        for (; rowIndex < i - 1; ++rowIndex) {
            group.setItem(rowIndex, group.itemAt(rowIndex + 1));
            {
                Card card;

                card = group.itemAt(rowIndex);
                card.setPosition((short) 0, (short) (rowIndex * yOffset));
            }
        }
        // The count drops only after the shift, so the loop can still read the last row.
        group.count = i - 1;
        group.updateBars();
    }

    public static void removeCardById(RadioGroup group, int sceneId) {
        int i;

        i = findIndex(group, sceneId);
        if (i >= 0) {
            removeAt(group, i);
        }
    }

    /**
     * Changes only ASCII a to z, in place; other bytes are left unchanged.
     */
    public static void toUpper(ByteString str) {
        int i;
        int len;

        len = str.length();
        for (i = 0; i < len; ++i) {
            byte b;

            b = str.byteAt(i);
            if ((b >= 97) && (b <= 122)) {
                str.setByte(i, (byte) (b - 32));
            }
        }
    }

    /**
     * Replaces only the first occurrence and returns whether one was found.
     */
    public static boolean replaceText(ByteString haystack, ByteString needle, ByteString replacement) {
        int index;
        boolean changed;

        changed = false;
        index = haystack.indexOf(needle);
        if (index != -1) {
            haystack.overwrite(index, replacement, needle.length());
        }
        if (index != -1) {
            changed = true;
        }
        return changed;
    }

    /**
     * Works on a copy and strips only byte 32, first from the front and then from the back; an
     * all-space string becomes empty.
     */
    public static ByteString trimSpaces(ByteString source) {
        ByteString result;
        int length;

        result = new ByteString(source);
        while ((result.length() > 0) && (result.byteAt(0) == 32)) {
            result.removeAt(0);
        }
        length = result.length();
        while (--length >= 0) {
            if (result.byteAt(length) != 32) {
                break;
            }
            result.removeAt(length);
            length = result.length();
        }
        return result;
    }

    /**
     * Bubble sort over the first size entries, largest first; entries past size are not touched.
     */
    public static void sortDesc(int[] array, int size) {
        for (int pass = 1; pass < size; pass++) {
            for (int i = 0; i < size - pass; i++) {
                int temp = array[i];
                if (temp <= array[i + 1]) {
                    array[i] = array[i + 1];
                    array[i + 1] = temp;
                }
            }
        }
    }

    /**
     * Limits the input to ±2140000000; values inside the range pass through unchanged.
     */
    public static int clamp(int input) {
        if (input >= 2140000000) {
            return 2140000000;
        }
        if (input <= -2140000000) {
            return -2140000000;
        }
        return input;
    }
}
