/*
 * Checks that AES256Cipher decodes what it encodes, including non-ASCII text. Also checks that
 * MySecretView's base64AES wrappers round-trip, keep '+' and '/' out of their output, and give
 * null for text that is not cipher text.
 */
package com.melritor.ms1free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import com.melritor.mysecretplus.AES256Cipher;
import com.melritor.mysecretplus.MySecretView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CipherTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void cipherRoundTrip() throws Exception {
		String json = "{\"kakaoid\":\"카카오 1234\",\"ver\":\"1.0\"}";
		String enc = AES256Cipher.AES_Encode(context, json);
		// The Korean word in the input must not appear in the encoded text.
		assertFalse(enc.contains("카카오"));
		assertEquals(json, AES256Cipher.AES_Decode(context, enc));
	}

	@Test
	public void viewDecodesWhatItEncodesAndRefusesPlainText() {
		MySecretView view = new MySecretView(context, null);
		String sz = view.base64AESEncode("{\"result\":\"0\"}");
		assertFalse(sz.contains("+") || sz.contains("/"));
		assertEquals("{\"result\":\"0\"}", view.base64AESDecode(sz));
		// Input that does not decode gives null instead of an exception.
		assertNull(view.base64AESDecode("not a cipher text"));
	}
}
