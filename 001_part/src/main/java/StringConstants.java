/**
 * Holds six public string constants, each set once by decode, which XORs every character with one
 * of five values picked by its position modulo 5 and interns the result.
 */
public class StringConstants {

	public static final String stringOne, stringTwo, stringThree, stringFour, stringFive, stringSix;


	static { // the strings are stored XOR-encoded and decoded once when the class loads
		stringFour  = decode("");
		stringSix   = decode("");
		stringThree = decode("");
		stringFive  = decode("");
		stringTwo   = decode("");
		stringOne   = decode("");
	}

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int c = 0; c < chars.length; c++) {
			int m = (c % 5 == 0) ? 1  : (c % 5 == 1) ? 78 :
					(c % 5 == 2) ? 80 : (c % 5 == 3) ? 51 :  8;
			chars[c] = (char) (chars[c] ^ m);
		}
		return new String(chars).intern();
	}
}
