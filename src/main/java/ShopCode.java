/**
 * Sends the value to one shop setter chosen by the inherited chunkSize, 6 to 9, or rotates
 * products at 10, then passes key code -86 to the command handler in every case.
 */
public final class ShopCode extends TesterCode {
    public final void markDirty(int value) {
        int size = chunkSize;
        GameApp app = GameApp.getInstance2();
        Shop shop = app.getShop();
        if (size == 6) {
            shop.setMode(value);
        } else if (size == 7) {
            shop.setBuyState(value);
        } else if (size == 8) {
            shop.setCatState(value);
        } else if (size == 9) {
            shop.setSelected(value);
        } else if (size == 10) {
            shop.rotateProducts();
        }
        app.getCommandHandler().handleKey(-86);
    }

    public final void clearDirty() {
    }
}
