/* The replacement server's side of the protocol's DES: ECB, PKCS5 padding, the key's UTF-8 bytes
 * zero-padded or cut to 8 bytes, cipher text as Base64; hex text for values sent in URLs. */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class Des {

	private Des() {
	}

	private static Cipher cipher(String key, int mode) throws Exception {
		byte[] k = new byte[8];
		byte[] raw = key.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(raw, 0, k, 0, Math.min(raw.length, 8));
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)));
		return c;
	}

	public static String encrypt(String key, String text) throws Exception {
		return Base64.getEncoder().encodeToString(
				cipher(key, Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decrypt(String key, String base64) throws Exception {
		return new String(cipher(key, Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(base64)),
				StandardCharsets.UTF_8);
	}

	/** Reverses the client's hex step, then decrypts: for the values the app sends DES-encoded in URLs. */
	public static String decryptHex(String key, String hex) throws Exception {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return decrypt(key, new String(b, StandardCharsets.UTF_8));
	}
}
