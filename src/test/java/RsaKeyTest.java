/*
 * Builds a 128-bit RsaKey and checks its modulus size, its public exponent and a round trip of
 * encrypt then decrypt.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

class RsaKeyTest {

    // decrypting undoes encrypting; the public exponent starts at 65537 and stays odd
    @Test
    void decryptUndoesEncrypt() {
        RsaKey key = new RsaKey(128);
        // A delta of 2 accepts a modulus of 126 to 130 bits.
        assertEquals(128, key.modulus.bitLength(), 2);
        assertTrue(key.publicExponent.compareTo(BigInteger.valueOf(65537)) >= 0);
        assertTrue(key.publicExponent.testBit(0));
        BigInteger message = BigInteger.valueOf(12345);
        BigInteger secret = key.encrypt(message);
        assertNotEquals(message, secret);
        assertEquals(message, key.decrypt(secret));
    }
}
