/*
 * Generates an RSA key pair from two random probable primes and applies textbook modular
 * exponentiation to encrypt and decrypt. The public exponent and modulus are printed when the key
 * is built.
 */
import java.math.BigInteger;
import java.security.SecureRandom;

public class RsaKey
{
	protected BigInteger publicExponent;
	protected BigInteger privateExponent;
	protected BigInteger modulus;
	private final static String[] strings;
	static
	{
		String[] encrypted = { "", "", "", "", "" };
		strings = new String[encrypted.length];
		for (int n = 0; n < encrypted.length; n++)
			strings[n] = decode(encrypted[n]);
	}

	// Strings are stored XOR-encoded with a five-value cycle.
	private static String decode(String encrypted)
	{
		char[] chars = encrypted.toCharArray();
		int n = 0;
		if (chars.length > 0)
		do
		{
			int key;
			switch (n % 5)
			{
			case 0:
				key = 95;
				break;
			case 1:
				key = 63;
				break;
			case 2:
				key = 69;
				break;
			case 3:
				key = 60;
				break;
			default:
				key = 103;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
			n++;
		}
		while (n < chars.length);
		return new String(chars).intern();
	}

	public RsaKey(int n)
	{
		boolean xeStub = RuntimeFlags.flag;
		try
		{
			// The bit size is clamped to 32..2048, so 10 becomes 32 and each prime gets 16 bits. A
			// failure is logged and leaves the fields null, which makes encrypt and decrypt throw.
			n = Math.min(2048, Math.max(32, n));

			SecureRandom random = new SecureRandom();
			BigInteger p = new BigInteger(n / 2, 100, random);
			BigInteger q = new BigInteger(n / 2, 100, random);

			modulus = p.multiply(q);

			BigInteger phi = (p.subtract(BigInteger.ONE)).multiply(q.subtract(BigInteger.ONE));

			publicExponent = new BigInteger("65537");
			// Starting at 65537, the exponent steps by 2 until it shares no factor with phi, which
			// lets modInverse find d with e·d ≡ 1 mod phi.
			while (phi.gcd(publicExponent).intValue() > 1)
			{
				publicExponent = publicExponent.add(new BigInteger("2"));
				if (xeStub)
					break;
			}

			privateExponent = publicExponent.modInverse(phi);

			System.out.println(strings[3] + publicExponent.toString());
			System.out.println(strings[0] + modulus.toString());
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	public BigInteger encrypt(BigInteger message)
	{
		// Inputs at or above modulus come back reduced mod modulus.
		return message.modPow(publicExponent, modulus);
	}

	public BigInteger decrypt(BigInteger message)
	{
		return message.modPow(privateExponent, modulus);
	}
}
