/*
 * Encrypts text into a lowercase hex string and decrypts such hex back into text, using
 * AES/CBC/PKCS5Padding. Both directions build the key with buildKey and use the same constant IV,
 * so decryptHex only recovers text made by encryptHex with the same key text. Cipher failures are
 * printed and become null, which encryptHex returns as null and decryptHex returns as an empty
 * string.
 */
package com.aldevio.aishua.util.crypto;

import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
  /**
   * Each byte is masked to 0..255 and written as two hex digits: byte -1 gives "ff", and byte 10
   * gives "a", which is padded to "0a". PKCS5 output is whole 16-byte blocks, so a result has a
   * multiple of 32 characters.
   */
  public static String encryptHex(String data,String key){
	  byte[] result=encrypt(data, key);
	  StringBuilder hexresult=new StringBuilder("");
	  if(result!=null && result.length>0){
		 for(int i=0;i<result.length;i++){
			 String v=Integer.toHexString(result[i]&0xff);
			 if(v.length()<2)hexresult.append(0);
			 hexresult.append(v);
		 }
		 return hexresult.toString();
	  }
	  return null;
  }
  /**
   * Copies at most the first 16 bytes of the key text, in the default charset, into a 16-byte key.
   * A 20-byte key text is cut to 16 bytes, and a 5-byte one fills only bytes 0..4.
   */
  private static SecretKeySpec buildKey(String key) {
    byte[] keyTextBytes = key.getBytes();
    byte[] keyBytes = new byte[16];
    for (int i = 0; i < ((keyTextBytes.length > 16) ? 16 : keyTextBytes.length); i++) {
      keyBytes[i] = keyTextBytes[i];
    }
    return new SecretKeySpec(keyBytes, "AES");
  }
  private static byte[] decrypt(byte[] encryptedBytes,String key){
	    try {
			  SecretKeySpec secretKeySpec=buildKey(key);
		      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		      cipher.init(Cipher.DECRYPT_MODE, secretKeySpec,new IvParameterSpec("0102030405060708".getBytes()));
		      return cipher.doFinal(encryptedBytes);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return null;
  }
  public static String decryptHex(String data,String key){
      byte[] encrypted = null; 
	  if(data!=null && !data.equals("")){
		  // Upper-casing lets lowercase hex match the digit table. For example, "0a" becomes "0A",
		  // and then (0<<4)|10 = 10. Because length is hex.length()/2, an odd trailing character
		  // is dropped.
		  String hex=data.toUpperCase();
		  int length=hex.length()/2;
		  encrypted=new byte[length];
		  char[] cs=hex.toCharArray();
		  for(int i=0;i<length;i++){
			  int offset=i*2;
			  encrypted[i]=(byte) (("0123456789ABCDEF".indexOf(cs[offset])<<4)|("0123456789ABCDEF".indexOf(cs[offset+1])));
		  }
	  }
	  byte[] decrypted=decrypt(encrypted,key);
	  if(decrypted==null)return "";
	  // "&" is replaced before "'" so that the "&" inside each inserted "&apos;" is not escaped a
	  // second time.
	  return new String(decrypted).replace("&", "&amp;").replace("'", "&apos;");
  }
  private static byte[] encrypt(String text,String key) {
	    try {
			  SecretKeySpec secretKeySpec=buildKey(key);
		      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		      cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec,new IvParameterSpec("0102030405060708".getBytes()));
		      return cipher.doFinal(text.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return null;
  }
}
