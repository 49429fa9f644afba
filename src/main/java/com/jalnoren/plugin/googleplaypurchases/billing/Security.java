/*
 * Reads the Base64 public key from the app's manifest meta-data and checks an RSA signature over a
 * string with it; a missing input or any failure of the check gives false.
 */
package com.jalnoren.plugin.googleplaypurchases.billing;

import android.text.TextUtils;
import android.util.Base64;

import com.jalnoren.app.App;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Verifies Play purchase signatures against the app's licence key.
 */
public class Security {

    /**
     * Meta-data name under which getPublicKey looks the key up in App.METADATA.
     */
    private static final String KEY_META = "GOOGLE_PLAY_PUBLIC_KEY";

    /** The app's Play licence key from the manifest meta-data, "" when none is set. */
    public static String getPublicKey() {
        App app = App.get();
        if (app == null || app.METADATA == null) {
            return "";
        }
        String key = app.METADATA.getString(KEY_META);
        return key == null ? "" : key;
    }

    public static boolean verify(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            // The Base64 text must decode to an X.509 SubjectPublicKeyInfo encoding of an RSA key,
            // else generatePublic throws.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature covers the UTF-8 bytes of signedData, so the string must be exactly
            // what was signed, with no reformatting.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
