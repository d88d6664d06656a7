/*
 * Encrypts strings with AES-GCM under one Android Keystore key, alias "brella_account_token", that
 * getOrCreateSecretKey generates on first use. encrypt and decrypt carry the IV with the data as
 * one "ivBase64:ciphertextBase64" string and let cipher errors propagate. putEncryptedPref and
 * getDecryptedPref keep ciphertext and IV under two separate keys in the private "secure_storage"
 * preferences and log failures instead of throwing. Both formats depend on the same key, so if a
 * new key is generated, every earlier value becomes unreadable.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import com.belvetec.ang.AngApplication;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public abstract class SecureStorage {
    /**
     * Lazy, so the preferences file is opened through the application object on first use, not
     * when the class loads.
     */
    public static final Lazy<SharedPreferences> prefs = LazyKt.lazy(() -> AngApplication.application.getSharedPreferences("secure_storage", Context.MODE_PRIVATE));

    public static String encrypt(String plainText) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Blank input, including whitespace-only text, returns "" without touching the keystore.
        if (StringsKt.isBlank(plainText)) {
            return "";
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey());

        // The key requires randomized encryption, so the cipher generates the IV at init. The IV
        // must be saved, because decryption needs the same one.
        byte[] iv = cipher.getIV();
        String ivBase64 = Base64.encodeToString(iv, Base64.NO_WRAP);

        byte[] ciphertext = cipher.doFinal(plainText.getBytes(Charsets.UTF_8));
        String dataBase64 = Base64.encodeToString(ciphertext, Base64.NO_WRAP);

        // NO_WRAP output has no line breaks, and ':' is not in the Base64 alphabet, so the first
        // ':' separates the IV from the ciphertext. The ciphertext ends with the GCM tag.
        return ivBase64 + ":" + dataBase64;
    }

    public static String decrypt(String ciphertextBase64AndIvBase64) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (StringsKt.isBlank(ciphertextBase64AndIvBase64)) {
            return "";
        }
        // Limit 2 splits only at the first ':'. Text without any ':' yields one part and returns
        // null, not "".
        List parts = StringsKt.split(ciphertextBase64AndIvBase64, new char[]{':'}, false, 2);
        if (parts.size() != 2) {
            Log.e("com.netcat.vpn", "Failed requirement.");
            return null;
        }

        String ivBase64 = (String) parts.get(0);
        String ciphertextBase64 = (String) parts.get(1);

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        SecretKey secretKey = getOrCreateSecretKey();
        // A wrong key, a wrong IV or altered data makes doFinal throw instead of returning text.
        GCMParameterSpec spec = new GCMParameterSpec(128, Base64.decode(ivBase64, Base64.NO_WRAP));
        cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);

        byte[] decodedCiphertext = Base64.decode(ciphertextBase64, Base64.NO_WRAP);
        byte[] plaintextBytes = cipher.doFinal(decodedCiphertext);

        return new String(plaintextBytes, Charsets.UTF_8);
    }

    public static SecretKey getOrCreateSecretKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // An AndroidKeyStore instance must be loaded, with null parameters, before entries can be
        // read.
        keyStore.load(null);

        Key key = keyStore.getKey("brella_account_token", null);
        // A missing alias, or an entry that is not a SecretKey, falls through to generating a new
        // key under the same alias.
        SecretKey secretKey = key instanceof SecretKey ? (SecretKey) key : null;
        if (secretKey != null) {
            return secretKey;
        }

        // The new key is restricted to GCM without padding, which matches the "AES/GCM/NoPadding"
        // transformation every method here uses.
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(
                "brella_account_token",
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT
        )
                .setBlockModes("GCM")
                .setEncryptionPaddings("NoPadding")
                .setRandomizedEncryptionRequired(true)
                .build();

        keyGenerator.init(spec);
        return keyGenerator.generateKey();
    }

    /**
     * Returns "" when either preference is missing or blank, and also when decryption fails for
     * any reason. A failure is logged with errorLabel, but callers get the same "" as for a
     * missing value.
     */
    public static String getDecryptedPref(String keyCipher, String keyIv, String errorLabel) {
        String cipherText = prefs.getValue().getString(keyCipher, null);
        if (cipherText == null) {
            cipherText = "";
        }
        String ivText = prefs.getValue().getString(keyIv, null);
        if (ivText == null) {
            ivText = "";
        }
        if (StringsKt.isBlank(cipherText) || StringsKt.isBlank(ivText)) {
            return "";
        }
        Object result;
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(), new GCMParameterSpec(128, Base64.decode(ivText, Base64.NO_WRAP)));
            byte[] plaintextBytes = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            result = new String(Objects.requireNonNull(plaintextBytes), Charsets.UTF_8);
        } catch (Throwable e) {
            result = e;
        }
        Throwable throwable = result instanceof Throwable ? (Throwable) result : null;
        if (throwable == null) {
            return (String) result;
        }
        Log.e("com.netcat.vpn", "Could not decrypt ".concat(errorLabel), throwable);
        return "";
    }

    public static void putEncryptedPref(String keyCipher, String keyIv, String value, String logLabel) {
        // Blank values delete both entries rather than storing an encryption of whitespace.
        if (StringsKt.isBlank(value)) {
            prefs.getValue().edit().remove(keyCipher).remove(keyIv).apply();
            return;
        }
        Object result;
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey());
            byte[] ciphertext = cipher.doFinal(value.getBytes(Charsets.UTF_8));
            // Ciphertext and IV go through one editor and one apply, so both keys change together.
            // getIV after doFinal still returns the IV generated at init.
            prefs.getValue().edit().putString(keyCipher, Base64.encodeToString(ciphertext, Base64.NO_WRAP))
                    .putString(keyIv, Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP)).apply();
            result = Unit.INSTANCE;
        } catch (Throwable e) {
            result = e;
        }
        Throwable throwable = result instanceof Throwable ? (Throwable) result : null;
        // A failure is only logged; whatever was stored under the two keys before stays in place.
        if (throwable != null) {
            Log.e("com.netcat.vpn", "Could not encrypt ".concat(logLabel), throwable);
        }
    }
}
