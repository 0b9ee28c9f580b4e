/*
 * Hashes a password with a login-derived salt before it is sent to the server, and hashes a login
 * alone for use as an analytics user id. Every hash is SHA-256, encoded as Base64 without line
 * breaks.
 */
package app.util;

import android.util.Base64;

import com.zenbefen.android.model.auth.User;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * The password never leaves the device in plain text: LOGIN, REGISTER and the reset step send
 * SHA-256(password + SHA-256(login)) in Base64, the login (lower-cased and trimmed by the caller)
 * serving as the salt. The same login and password therefore always give the same hash.
 */
public abstract class PasswordHasher {

    private static final String SHA_256 = "SHA-256";

    public static String hash(String password, String salt) {
        try {
            MessageDigest digest = MessageDigest.getInstance(SHA_256);
            // The salt is lower-cased with Locale.ENGLISH, so locale rules such as the Turkish
            // dotted i cannot change the hash; it is not trimmed here.
            byte[] saltHash = digest.digest(salt.toLowerCase(Locale.ENGLISH).getBytes(StandardCharsets.UTF_8));
            digest.reset();
            digest.update(password.getBytes(StandardCharsets.UTF_8));
            // The digest input is the UTF-8 password bytes followed by the 32-byte salt hash. Both
            // arguments must be non-null, or a NullPointerException follows.
            digest.update(saltHash);
            return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime ships SHA-256.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Id for analytics: the SHA-256 of the normalized login in Base64, so the raw email is never
     * reported. Null when there is no user or no login.
     */
    public static String hash(User user) {
        if (user == null || user.login == null || user.login.trim().isEmpty()) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(SHA_256);
            // The login is lower-cased first and then trimmed, so surrounding whitespace is
            // ignored: " A@b " and "a@b" give the same id.
            byte[] bytes = digest.digest(user.login.toLowerCase(Locale.ENGLISH).trim().getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The id Crashlytics gets: the same value analytics uses, so both tools name a user alike.
     */
    public static String hashUserId(User user) {
        return hash(user);
    }
}
