/*
 * Wraps the JDK RSA provider for key generation, Base64 key loading, block-wise encryption and
 * decryption, and MD5withRSA signing and verification. Keys travel as Base64 strings:
 * generateKeyPairStrings produces PKCS#8 private and X.509 public encodings, which loadPrivateKey
 * and loadPublicKey parse back. The String-key helpers call those loaders before delegating to the
 * private or PublicKey-based methods. Encryption splits plaintext into blocks small enough for one
 * RSA operation and concatenates the ciphertext blocks. Decryption walks the decoded bytes in
 * fixed ciphertext-sized steps, so both sides assume the same key size. The class keeps no state
 * and every method is static.
 */
package com.brabelio.server.core;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

/**
 * RSA公钥/私钥/签名工具包
 * 
 */
public class RsaCrypto {

  /**
   * 加密时每块明文的最大字节数
   */
  private static final int MAX_ENCRYPT_BLOCK_SIZE = 117;

  /**
   * 解密时每块密文的最大字节数
   */
  private static final int MAX_DECRYPT_BLOCK_SIZE = 128;

  /**
   * 生成密钥对(公钥和私钥)
   *
   * @return
   * @throws Exception
   */
  public static KeyPair generateKeyPair() throws Exception {
    KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
    // A 1024-bit key gives a 128-byte modulus, which is what MAX_DECRYPT_BLOCK_SIZE assumes.
    // Cipher "RSA" uses PKCS#1 v1.5 padding by default, which costs 11 bytes, so at most 117
    // plaintext bytes fit one block, matching MAX_ENCRYPT_BLOCK_SIZE. Changing the key size
    // without changing both constants breaks the block loops.
    keyPairGen.initialize(1024);
    KeyPair keyPair = keyPairGen.generateKeyPair();
    return keyPair;
  }

  /**
   * Load a PKCS#8-encoded private key from Base64 string.
   *
   * @param privateKey the private key as a Base64 string
   * @return the loaded private key
   * @throws Exception If there is no such encoding algorithm or the key generation fails
   */
  public static PrivateKey loadPrivateKey(String privateKey) throws Exception {
    // Create a factory for RSA keys
    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
    // Base64-decode the private key string into a byte stream
    byte[] keyByte = Base64.decodeBase64(privateKey.getBytes());
    // Create an encoding specification for a PKCS#8 private key
    PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyByte);
    // Generate the private key
    PrivateKey prikey = keyFactory.generatePrivate(pkcs8KeySpec);
    return prikey;
  }

  /**
   * Load an X.509-encoded public key from Base64 string.
   *
   * @param publicKey the public key as a Base64 string
   * @return the loaded public key
   * @throws Exception If there is no such encoding algorithm or the key generation fails
   */
  public static PublicKey loadPublicKey(String publicKey) throws Exception {
    // Create a factory for RSA keys
    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
    // Base64-decode the public key string into a byte stream
    byte[] keyByte = Base64.decodeBase64(publicKey.getBytes());
    // Create an encoding specification for an X.509 public key
    X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyByte);
    // Generate the public key
    PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
    return pubKey;
  }

  /**
   * Encrypt data using the RSA algorithm with a public key string.
   *
   * @param data the data to encrypt
   * @param key the public key string to use for encryption
   * @return the encrypted data, Base64-encoded
   * @throws Exception if the input parameters are invalid
   */
  public static String encryptWithPublicKey(String data, String key) throws Exception {
    // The key string is parsed again on every call. The output is Base64 of a byte sequence whose
    // length is 128 times the number of 117-byte plaintext blocks.
    return encryptRsa(data, loadPublicKey(key));
  }

  /**
   * Encrypt data using the RSA algorithm.
   *
   * @param data the data to encrypt
   * @param key the public key to use for encryption
   * @return the encrypted data, Base64-encoded
   * @throws Exception if the input parameters are invalid
   */
  private static String encryptRsa(String data, PublicKey key) throws Exception {
    // Encryption algorithm
    Cipher cipher = Cipher.getInstance("RSA");
    // Initialize cipher for encryption mode with the given public key
    cipher.init(Cipher.ENCRYPT_MODE, key);
    // Length of data to encrypt
    int datalength = data.getBytes().length;
    // Start offset of the current 117-byte block
    int offset = 0;
    // Temporary buffer for encrypted data
    byte[] cache;
    // Index for encrypting data
    int index = 0;
    // Output stream for writing encrypted data
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Loop to split the input data into 117-byte blocks, encrypt each block, and write to the output stream
    while (datalength - offset > 0) {
      // Worked example: a 250-byte input encrypts bytes 0-116, then 117-233, then the last 16
      // bytes. This produces three 128-byte ciphertext blocks, 384 bytes in all. Empty input never
      // enters the loop and returns an empty Base64 string.
      if (datalength - offset > MAX_ENCRYPT_BLOCK_SIZE) {
        // Each block is a separate doFinal call, so every block is padded on its own and the
        // cipher resets for the next block.
        cache = cipher.doFinal(data.getBytes(), offset, MAX_ENCRYPT_BLOCK_SIZE);
      } else {
        cache = cipher.doFinal(data.getBytes(), offset, datalength - offset);
      }
      out.write(cache, 0, cache.length);
      index++;
      // Offset is recomputed from the block index rather than incremented, so it always lands on a
      // multiple of 117.
      offset = index * MAX_ENCRYPT_BLOCK_SIZE;
    }
    byte[] encryptedData = out.toByteArray();
    out.close();
    // Base64-encode the encrypted result
    return new String(Base64.encodeBase64String(encryptedData));
  }

  /**
   * Decrypt data using the RSA algorithm with a private key string.
   *
   * @param data the Base64-encoded encrypted data to decrypt
   * @param key the private key string to use for decryption
   * @return the decrypted data
   * @throws Exception if the input parameters are invalid
   */
  public static String decryptWithPrivateKey(String data, String key) throws Exception {
    // Expects Base64 produced by encryptWithPublicKey under the matching public key. The decoded
    // bytes are cut every 128 bytes, one RSA block each.
    return decryptRsa(data, loadPrivateKey(key));
  }

  /**
   * Decrypt data using the RSA algorithm.
   *
   * @param data the Base64-encoded encrypted data to decrypt
   * @param key the private key to use for decryption
   * @return the decrypted data
   * @throws Exception if the input parameters are invalid
   */
  private static String decryptRsa(String data, PrivateKey key) throws Exception {
    // Encryption algorithm
    Cipher cipher = Cipher.getInstance("RSA");
    // Initialize cipher for decryption mode with the given private key
    cipher.init(Cipher.DECRYPT_MODE, key);
    // Base64-decode the input data
    byte[] dataBytes = Base64.decodeBase64(data);
    // Length of data to decrypt
    int datalength = dataBytes.length;
    // Start offset of the current 128-byte block
    int offset = 0;
    // Temporary buffer for decrypted data
    byte[] cache;
    // Index for decrypting data
    int index = 0;
    // Output stream for writing decrypted data
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Loop to split the input data into 128-byte blocks, decrypt each block, and write to the output stream
    while (datalength - offset > 0) {
      // Worked example: 384 decoded bytes are decrypted as three full 128-byte blocks, and the
      // plaintext pieces are concatenated in order. An empty or blank data string decodes to zero
      // bytes and yields an empty result.
      if (datalength - offset > MAX_DECRYPT_BLOCK_SIZE) {
        cache = cipher.doFinal(dataBytes, offset, MAX_DECRYPT_BLOCK_SIZE);
      } else {
        cache = cipher.doFinal(dataBytes, offset, datalength - offset);
      }
      out.write(cache, 0, cache.length);
      index++;
      offset = index * MAX_DECRYPT_BLOCK_SIZE;
    }
    byte[] decryptedData = out.toByteArray();
    out.close();
    // Return the decrypted data as a UTF-8 encoded string
    return new String(decryptedData, "UTF-8");
  }

  /**
   * Sign data using the MD5withRSA algorithm with a private key.
   *
   * @param content the data to sign
   * @param privateKey the private key to use for signing
   * @return the Base64-encoded signature of the data
   * @throws Exception if the input parameters are invalid
   */
  public static String signMd5(String content, PrivateKey privateKey) throws Exception {
    // The key is re-encoded and re-parsed through PKCS8EncodedKeySpec before use, so it must
    // expose a PKCS#8 encoding.
    byte[] keyBytes = privateKey.getEncoded();
    PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
    PrivateKey key_ = keyFactory.generatePrivate(keySpec);
    java.security.Signature signature = java.security.Signature.getInstance("MD5withRSA");
    signature.initSign(key_);
    // The signed bytes come from the platform default charset. Signer and verifier must use the
    // same charset for non-ASCII content to verify.
    signature.update(content.getBytes());
    // The signature is returned as single-line Base64. With a 1024-bit key the raw signature is
    // 128 bytes, which encodes to 172 characters.
    return new String(Base64.encodeBase64(signature.sign()));
  }

  /**
   * Verify a signature using the RSA algorithm with a public key.
   *
   * @param content the data to verify
   * @param publicKey the public key to use for verification
   * @param sign the Base64-encoded signature to verify
   * @return true if the signature is valid, false otherwise
   * @throws Exception if the input parameters are invalid
   */
  public static boolean verifySignature(String content, PublicKey publicKey, String sign) throws Exception {
    // The key is rebuilt from its X.509 encoding before verification, in the same way signMd5
    // rebuilds the private key.
    byte[] encodedKey = publicKey.getEncoded();
    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedKey);
    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
    PublicKey publicKey_ = keyFactory.generatePublic(keySpec);
    java.security.Signature signature = java.security.Signature.getInstance("MD5withRSA");
    signature.initVerify(publicKey_);
    signature.update(content.getBytes());
    // Returns false when the content differs from what was signed, or when the signature was made
    // with a different private key.
    return signature.verify(Base64.decodeBase64(sign.getBytes()));
  }

  /**
   * Verify a signature using the RSA algorithm with a public key string.
   *
   * @param content the data to verify
   * @param publicKey the public key string to use for verification
   * @param sign the Base64-encoded signature to verify
   * @return true if the signature is valid, false otherwise
   * @throws Exception if the input parameters are invalid
   */
  public static boolean verifySignatureWithPublicKeyString(String content, String publicKey, String sign) throws Exception {
    // Parses the public key string on every call and then delegates to verifySignature.
    return verifySignature(content, loadPublicKey(publicKey), sign);
  }

  /**
   * Generate an RSA key pair and return the private and public keys as Base64-encoded strings.
   *
   * @return a Map containing the private and public keys as Base64-encoded strings
   * @throws Exception if there was a problem generating the keys
   */
  public static Map<String, String> generateKeyPairStrings() throws Exception {
    KeyPair keyPair = generateKeyPair();
    RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
    RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
    // Both keys are Base64-encoded without line breaks, which is the form loadPublicKey and
    // loadPrivateKey accept. The map holds exactly two entries, keyed "private" and "public".
    String publicKeyString = new String(Base64.encodeBase64(publicKey.getEncoded()));
    String privateKeyString = new String(Base64.encodeBase64(privateKey.getEncoded()));
    Map<String, String> keyPairMap = new HashMap<>();
    keyPairMap.put("private", privateKeyString);
    keyPairMap.put("public", publicKeyString);
    return keyPairMap;
  }

  public static void main(String[] args) {
  }
}
