/**
 * Makes random numbers from one linear congruential seed kept in GameState, and also gives int min
 * and max helpers. Both random methods return min when the bounds are equal. Otherwise they add
 * min to the next random value modulo the range size. randomShort uses the 15-bit step and
 * randomInt the 31-bit step; both store the new seed, so after setSeed the same sequence repeats.
 */
public final class MathUtil {
   /**
    * Example: seed 0 and range 1 to 6: the 15-bit step gives 38, and 1 + 38 % 6 = 3.
    */
   public static short randomShort(short min, short max) {
      return max == min?min:(short)(min + (nextRandom(true) % (max - min + 1)));
   }

   public static int randomInt(int min, int max) {
      return max == min?min:min + nextRandom() % (max - min + 1);
   }

   /**
    * Both steps compute seed * 214013 + 2531011. The narrow step keeps bits 16 to 30 of the 32-bit
    * result (0 to 32767). The wide step keeps the upper 32 bits of the 64-bit product with the
    * sign bit cleared. Each stores its new seed so the next call continues the sequence.
    */
   private static int nextRandom(boolean narrow) {
      int seed = GameState.getInstance().randomSeed;
      if(!narrow) {
         GameState state = GameState.getInstance();
         // The product is computed as a long so its upper bits survive; only the low 32 bits
         // become the next seed.
         long product = (long)seed * 214013L + 2531011L;
         // Example: seed 0 gives product 2531011, whose upper 32 bits are 0, so the value is 0.
         int value = (int)(product >> 32) & 2147483647;
         state.randomSeed = (int)product;
         seed = value;
      } else {
         int nextSeed = seed * 214013 + 2531011;
         // Example: seed 0 gives 2531011, and 2531011 >> 16 is 38.
         seed = nextSeed >> 16 & 32767;
         GameState.getInstance().randomSeed = nextSeed;
      }

      return seed;
   }

   public static void setSeed(int seed) {
      GameState.getInstance().randomSeed = seed;
   }

   /**
    * Returns the smaller of the two, and maxInt returns the larger.
    */
   public static int minInt(int first, int second) {
      if (first < second) {
         second = first;
      }

      return second;
   }

   public static int maxInt(int first, int second) {
      if (first > second) {
         second = first;
      }

      return second;
   }

   private static int nextRandom() {
      return nextRandom(false);
   }

   static {
      // 0~90 度的正弦值表 (×1024)
      int[] sineTable = new int[91];
      sineTable[0] = 0;
      sineTable[1] = 18;
      sineTable[2] = 36;
      sineTable[3] = 54;
      sineTable[4] = 71;
      sineTable[5] = 89;
      sineTable[6] = 107;
      sineTable[7] = 125;
      sineTable[8] = 143;
      sineTable[9] = 160;
      sineTable[10] = 178;
      sineTable[11] = 195;
      sineTable[12] = 213;
      sineTable[13] = 230;
      sineTable[14] = 248;
      sineTable[15] = 265;
      sineTable[16] = 282;
      sineTable[17] = 299;
      sineTable[18] = 316;
      sineTable[19] = 333;
      sineTable[20] = 350;
      sineTable[21] = 367;
      sineTable[22] = 384;
      sineTable[23] = 400;
      sineTable[24] = 416;
      sineTable[25] = 433;
      sineTable[26] = 449;
      sineTable[27] = 465;
      sineTable[28] = 481;
      sineTable[29] = 496;
      sineTable[30] = 512;
      sineTable[31] = 527;
      sineTable[32] = 543;
      sineTable[33] = 558;
      sineTable[34] = 573;
      sineTable[35] = 587;
      sineTable[36] = 602;
      sineTable[37] = 616;
      sineTable[38] = 630;
      sineTable[39] = 644;
      sineTable[40] = 658;
      sineTable[41] = 672;
      sineTable[42] = 685;
      sineTable[43] = 698;
      sineTable[44] = 711;
      sineTable[45] = 724;
      sineTable[46] = 737;
      sineTable[47] = 749;
      sineTable[48] = 761;
      sineTable[49] = 773;
      sineTable[50] = 784;
      sineTable[51] = 796;
      sineTable[52] = 807;
      sineTable[53] = 818;
      sineTable[54] = 828;
      sineTable[55] = 839;
      sineTable[56] = 849;
      sineTable[57] = 859;
      sineTable[58] = 868;
      sineTable[59] = 878;
      sineTable[60] = 887;
      sineTable[61] = 896;
      sineTable[62] = 904;
      sineTable[63] = 912;
      sineTable[64] = 920;
      sineTable[65] = 928;
      sineTable[66] = 935;
      sineTable[67] = 943;
      sineTable[68] = 949;
      sineTable[69] = 956;
      sineTable[70] = 962;
      sineTable[71] = 968;
      sineTable[72] = 974;
      sineTable[73] = 979;
      sineTable[74] = 984;
      sineTable[75] = 989;
      sineTable[76] = 994;
      sineTable[77] = 998;
      sineTable[78] = 1002;
      sineTable[79] = 1005;
      sineTable[80] = 1008;
      sineTable[81] = 1011;
      sineTable[82] = 1014;
      sineTable[83] = 1016;
      sineTable[84] = 1018;
      sineTable[85] = 1020;
      sineTable[86] = 1022;
      sineTable[87] = 1023;
      sineTable[88] = 1023;
      sineTable[89] = 1024;
      sineTable[90] = 1024;
   }
}
