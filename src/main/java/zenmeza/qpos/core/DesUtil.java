/*
 * Encrypts a buffer with single DES in ECB mode without padding, keyed from the given bytes. Any
 * failure is logged and returns null, such as a key shorter than eight bytes or a buffer length
 * that is not a multiple of eight.
 */
package zenmeza.qpos.core;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import zenmeza.qpos.log.Logger;

final class DesUtil {
   public static byte[] encrypt(byte[] key, byte[] buff) {
      try {
         SecureRandom sr = new SecureRandom();
         SecretKey securekey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
         Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
         cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
         return cipher.doFinal(buff);
      } catch (Exception e) {
         Logger.log("");
         return null;
      }
   }
}
