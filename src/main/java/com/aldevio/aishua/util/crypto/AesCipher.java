package com.aldevio.aishua.util.crypto;

import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
  public static String encryptHex(String data,String key){
	  byte[] result=encrypt(data, key);
	  StringBuilder hexresult=new StringBuilder("");
	  if(result!=null && result.length>0){
		 for(int i=0;i<result.length;i++){
			 String v=Integer.toHexString((int)(result[i]&0xff));
			 if(v.length()<2)hexresult.append(0);
			 hexresult.append(v);
		 }
		 return hexresult.toString();
	  }
	  return null;
  }
  private static SecretKeySpec buildKey(String key) {
    byte[] keyBytes_tmp = key.getBytes();
    byte[] keyBytes = new byte[16];
    for (int i = 0; i < ((keyBytes_tmp.length > 16) ? 16 : keyBytes_tmp.length); i++) {
      keyBytes[i] = keyBytes_tmp[i];
    }
    SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
    return secretKeySpec;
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
      byte[] Bytes = null; 
	  if(data!=null && !data.equals("")){
		  String hex=data.toUpperCase();
		  int l=hex.length()/2;
		  Bytes=new byte[l];
		  char[] cs=hex.toCharArray();
		  for(int i=0;i<l;i++){
			  int del=i*2;
			  Bytes[i]=(byte) (("0123456789ABCDEF".indexOf(cs[del])<<4)|("0123456789ABCDEF".indexOf(cs[del+1])));
		  }
	  }
	  byte[] dec=decrypt(Bytes,key);
	  if(dec==null)return "";
	  return new String(dec).replace("&", "&amp;").replace("'", "&apos;");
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
