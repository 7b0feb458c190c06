import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Holding 0 for 3 s arms the tester codes; 8889 and eight digits set the bankroll. */
public class TesterCodeTest {
    /**
     * 8889 followed by 00012345 sets the bankroll to 12345.
     */
    private static final int[] CODE = {8, 8, 8, 9, 0, 0, 0, 1, 2, 3, 4, 5};

    @Test
    public void code8889SetsTheBankroll() {
        Phone.start();
        Phone.toMainMenu();
        Phone.hold('0', 3500);
        for (int digit : CODE) {
            // '0' + digit is the digit key's code, so 5 gives 53.
            Phone.press('0' + digit);
        }
        assertEquals(12345, GameApp.getInstance2().getCareer().score);
    }
}
