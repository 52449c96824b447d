package com.melritor.mysecretplus;

import android.content.Context;
import com.melritor.ms1free.R;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a 256-bit key in CBC mode. The key and the IV are the app's string resources; the
 * cipher text travels as Base64 text.
 */
public class AES256Cipher {
	private static Cipher getCipher(Context context, int mode) throws Exception {
		byte[] key = context.getString(R.string.aes_key).getBytes("UTF-8");
		byte[] iv = context.getString(R.string.aes_iv).getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher;
	}

	public static String AES_Encode(Context context, String str) throws Exception {
		byte[] enc = getCipher(context, Cipher.ENCRYPT_MODE).doFinal(str.getBytes("UTF-8"));
		return new String(Base64.encode(enc));
	}

	public static String AES_Decode(Context context, String str) throws Exception {
		byte[] dec = getCipher(context, Cipher.DECRYPT_MODE).doFinal(Base64.decode(str));
		return new String(dec, "UTF-8");
	}
}
