package com.elsarix.extension.appgroupdefaults.controller;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption with a key derived from the salt: the same salt always gives the same key.
 * Each encrypted value starts with its random IV.
 */
public class EncryptUtil
{
	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;
	
	
	public static SecretKey generateKey( String salt ) throws Exception
	{
		// SHA-256 gives 32 bytes, so the key is AES-256. Equal salts give equal keys, which lets
		// other apps of the group decrypt.
		byte[] key = MessageDigest.getInstance( "SHA-256" ).digest( salt.getBytes( StandardCharsets.UTF_8 ) );
		return new SecretKeySpec( key, "AES" );
	}
	
	
	public static byte[] encrypt( String clearText, SecretKey secret ) throws Exception
	{
		byte[] iv = new byte[IV_LENGTH];
		// A new IV for every value, so the same text encrypts differently each time.
		new SecureRandom().nextBytes( iv );
		Cipher cipher = Cipher.getInstance( CIPHER );
		cipher.init( Cipher.ENCRYPT_MODE, secret, new IvParameterSpec( iv ) );
		byte[] encrypted = cipher.doFinal( clearText.getBytes( StandardCharsets.UTF_8 ) );
		// The layout is a 16-byte IV followed by the ciphertext. For example, 5 bytes of text pad
		// to 16, which gives 32 bytes in all.
		byte[] data = Arrays.copyOf( iv, IV_LENGTH + encrypted.length );
		System.arraycopy( encrypted, 0, data, IV_LENGTH, encrypted.length );
		return data;
	}
	
	
	/** Empty data, such as a file not written yet, gives empty text */
	public static String decrypt( byte[] data, SecretKey secret ) throws Exception
	{
		if ( data.length == 0 )
		{
			return "";
		}
		Cipher cipher = Cipher.getInstance( CIPHER );
		// Data shorter than 16 bytes throws here. A wrong key usually fails the padding check and
		// throws, but it can also yield garbled text.
		cipher.init( Cipher.DECRYPT_MODE, secret, new IvParameterSpec( data, 0, IV_LENGTH ) );
		return new String( cipher.doFinal( data, IV_LENGTH, data.length - IV_LENGTH ), StandardCharsets.UTF_8 );
	}
}
