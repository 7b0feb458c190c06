// The more-games catalogue. JAD keys: MG_Impl (mode, see NetworkModeDetector; 0 = none), MG-Products (product ids,
// comma separated, in display order), MG-<product> (buy URL) and MG-<product>-Cat (catalogue URL).
public final class Shop {
    /**
     * Static and shared by every Shop; isEnabled needs it true and mode nonzero.
     */
    public static boolean enabled = true;
    public static int mode;
    public ByteString list;
    public ByteString[] products;
    public int index;
    public ByteString buffer;
    public int buyState;
    public int catState;
    public int selected;

    public Shop() {
        // Each new Shop overwrites the static mode with the detector's result.
        mode = new NetworkModeDetector().detectMode();
        this.buffer = new ByteString();
        // buyState and catState start at 1; a value of 0 makes checkBuy or checkCat return 0.
        this.buyState = 1;
        this.catState = 1;
        this.selected = 0;
        this.index = 0;
    }

    public static void setEnabled(boolean flag) {
        enabled = flag;
    }

    public static boolean isEnabled() {
        return enabled && mode != 0;
    }

    public static ByteString buyUri(ByteString product) {
        ByteString key = new ByteString(StringUtil.toBuffer("MG-"));
        key.append(product);
        return key;
    }

    public static ByteString catUri(ByteString product) {
        // Ignores product: checkCat appends this to buyUri, so product P gives the key MG-P-Cat.
        return StringUtil.toBuffer("-Cat");
    }

    // -34 / -35 (the buy / catalogue commands) when the product has that link, else 0.
    public final int checkBuy(ByteString product) {
        // For product P the key is MG-P; -34 needs a nonzero buyState and a real value under that
        // key.
        if (this.buyState != 0 && MainGame.hasRealValue(MainGame.decodeBuffer(buyUri(product)))) {
            return -34;
        }
        return 0;
    }

    public final int checkCat(ByteString product) {
        ByteString key = buyUri(product);
        key.append(catUri(product));
        if (this.catState != 0 && MainGame.hasRealValue(MainGame.decodeBuffer(key))) {
            return -35;
        }
        return 0;
    }

    // The product the next buy / catalogue link opens.
    public final void addProduct(ByteString product) {
        this.buffer.set(product);
    }

    public final void setMode(int value) {
        mode = value;
    }

    public final void setBuyState(int value) {
        this.buyState = value;
    }

    public final void setCatState(int value) {
        this.catState = value;
    }

    public final void setSelected(int value) {
        this.selected = value;
        refresh();
    }

    public final void rotateProducts() {
        this.selected++;
        refresh();
    }

    public final void loadImage() {
        // refresh reads list, so loadImage runs before it; isImageLoaded reports whether it has.
        this.list = new ByteString(MainGame.decodeBuffer(StringUtil.toBuffer("MG-Products")));
    }

    public final boolean isImageLoaded() {
        return this.list != null;
    }

    // Rebuilds the offered products, starting at the selected one; true if any is offered.
    public final boolean refresh() {
        int count = 0;
        // The first pass only counts the comma-separated names to size the array; with no real
        // list value count stays 0, products is empty and selected is left as is.
        if (MainGame.hasRealValue(this.list)) {
            Tokenizer names = new Tokenizer(this.list, StringUtil.toBuffer(","));
            while (names.hasMore()) {
                names.nextSegment();
                count++;
            }
        }
        this.products = new ByteString[count];
        if (count > 0) {
            // selected wraps into range: 4 with 3 products becomes 1.
            this.selected %= count;
            Tokenizer names = new Tokenizer(this.list, StringUtil.toBuffer(","));
            for (int i = 0; i < count; i++) {
                ByteString name = names.nextSegment();
                name.trim();
                // Name i goes to slot (i + count - selected) % count, so the selected product
                // comes first: names A, B, C with selected 1 give B, C, A. rotateProducts thus
                // brings the next one to the front.
                this.products[(i + count - this.selected) % count] = name;
            }
        }
        this.index = count;
        return count > 0;
    }
}
