/*
 * Holds app-wide shared state, including the random seed MathUtil advances, on the single instance
 * kept by texasholdem09.
 */
import java.util.Vector;

public final class GameState {

   public KeyMapper table;
   public BrowserLauncher browser;
   public MainGame screen;
   public VolumeControl2 player;
   public SharedInstance settings;
   public int randomSeed;
   public Vector listeners = ActorList.getList();

   public static GameState getInstance() {
      return texasholdem09.controller;
   }
}
