/*
 * Stand-in for the WeBank face SDK's answer decryption (renamed vendor code; not served): an answer is the base64 of
 * its JSON encrypted by AES/CBC (PKCS5 padding) with the session key, the key's first 16 bytes as the IV.
 */
package unnamed;

import android.util.Base64;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DecryptHelper {

    private static final DecryptHelper INSTANCE = new DecryptHelper();

    public static DecryptHelper getInstance() {
        return INSTANCE;
    }

    public <T> T decrypt(String enMsg, Class<T> type, String key) throws Exception {
        byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        byte[] plain = cipher.doFinal(Base64.decode(enMsg, Base64.NO_WRAP));
        return JSON.parseObject(new String(plain, StandardCharsets.UTF_8), type);
    }
}
