/**
 * String constants that are decoded when the class is loaded.
 */
public class ConstantStrings {
  /**
   * Each constant is final and assigned once in the static block; the assignments need not follow
   * the declaration order.
   */
  public static final String textA;
  public static final String textB;
  public static final String textC;
  public static final String textD;
  public static final String textE;
  public static final String textF;
  public static final String textG;
  public static final String textH;
  public static final String textI;
  public static final String textJ;
  public static final String textK;
  public static final String textL;
  public static final String textM;
  public static final String textN;
  public static final String textO;
  public static final String textP;
  public static final String textQ;

  static {
    // Decoding runs once, when the class is first initialized, so reading any constant afterwards
    // costs nothing.
    textQ = decode("");
    textF = decode("");
    textP = decode("");
    textO = decode("");
    textM = decode("");
    textG = decode("");
    textH = decode("");
    textJ = decode("");
    textK = decode("");
    textA = decode("");
    textE = decode("");
    textN = decode("");
    textC = decode("");
    textI = decode("");
    textD = decode("");
    textL = decode("");
    textB = decode("");
  }

  /** XORs each character with a five-step repeating key. */
  private static String decode(String encoded) {
    // toCharArray returns a fresh array, so XORing in place leaves the argument string untouched.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key depends only on the character's position modulo 5; for example, index 7 gives 7 %
      // 5 = 2, so key 46 is used. Because XOR undoes itself, the same routine also encodes.
      switch (i % 5) {
        case 0: key = 81; break;
        case 1: key = 10; break;
        case 2: key = 46; break;
        case 3: key = 10; break;
        default: key = 23; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning returns the canonical instance, so equal results share one object.
    return new String(chars).intern();
  }
}
