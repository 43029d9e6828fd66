/**
 * Holds nineteen string constants, each set in the static initializer from an encoded literal, so
 * all are fixed before the class is first used. decrypt restores each character by XOR with a key
 * that cycles through five values by position. XOR is its own inverse, so the same routine also
 * produces the encoded form. Every result is interned, so equal constants share one instance.
 */
public class StringConstants2 {       

   public static final String constantA;

   public static final String constantB;

   public static final String constantC;
                
   public static final String constantD;
                
   public static final String constantE;                

   public static final String constantF;

   public static final String constantG;
                
   public static final String constantH;
                
   public static final String constantI;                

   public static final String constantJ;
   
   public static final String constantK;
                
   public static final String constantL;
                
   public static final String constantM;                

   public static final String constantN;    
                
   public static final String constantO;
                
   public static final String constantP;                

   public static final String constantQ;    
                
   public static final String constantR;
                
   public static final String constantS;
   
    // The constants are stored XOR-encoded and decoded once when the class loads.
    static {
                // Each assignment is independent of the others, so their order has no effect on
                // the results.
                constantN = decrypt("");
                constantS = decrypt("");
                constantP = decrypt("");
                constantG = decrypt("");
                constantC = decrypt("");
                constantA = decrypt("");
                constantR = decrypt("");
                constantM = decrypt("");
                constantL = decrypt("");
                constantK = decrypt("");
                constantE = decrypt("");
                constantO = decrypt("");
                constantF = decrypt("");
                constantD = decrypt("");
                constantI = decrypt("");
                constantJ = decrypt("");
                constantQ = decrypt("");
                constantH = decrypt("");
                constantB = decrypt("");
    }

    /**
     * The work is done on the array from toCharArray, so the argument string itself is left
     * unchanged and the result has the same length.
     */
    private static String decrypt(String key) {
                char[] decrypted = key.toCharArray();
                int i = 0;
                while (i < decrypted.length) {
                                char keyChar;
                                // The key depends only on i % 5, so index 7 takes the case-2 key
                                // and index 10 starts the cycle again at case 0.
                                switch (i % 5) {
                                case 0:
                                                keyChar = 71;
                                                break;
                                case 1:
                                                keyChar = 13;
                                                break;
                                case 2:
                                                keyChar = 116;
                                                break;
                                case 3:
                                                keyChar = 101;
                                                break;
                                default:
                                                keyChar = 87;
                                }
                                // The ^ operator promotes both operands to int, so the cast is
                                // needed to store the result back as a 16-bit char.
                                decrypted[i] = (char) (decrypted[i] ^ keyChar);
                                i++;
                }
                // intern returns the canonical pooled instance, so == holds between this constant
                // and any other interned equal string.
                return new String(decrypted).intern();
    }
}
