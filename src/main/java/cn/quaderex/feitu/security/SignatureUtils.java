/*
 * Produces hex fingerprints of the app's own signing certificates. getSignatures reads them from
 * the PackageManager, digests each with the requested algorithm via digestSignature and caches the
 * list per algorithm name; getSha1 returns the first SHA1 entry. Failures are logged and become
 * placeholder strings or short lists rather than exceptions.
 */
package cn.quaderex.feitu.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import cn.quaderex.common2.util.LogUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public class SignatureUtils {

    private static final String TAG = "a";

    /**
     * Entries are never removed, so each list lasts for the life of the process.
     */
    private static HashMap<String, ArrayList<String>> signatureCache = new HashMap<String, ArrayList<String>>();

    public static ArrayList<String> getSignatures(Context context, String type) {
        if (context == null || type == null) {
            return null;
        }

        String packageName = context.getPackageName();
        if (packageName == null) {
            return null;
        }

        // An empty cached list is not null, so a failed first lookup stays empty for later calls.
        if (signatureCache.get(type) != null) {
            return signatureCache.get(type);
        }

        ArrayList<String> digestList = new ArrayList<String>();
        try {
            Signature[] sigs = getPackageSignatures(context, packageName);
            // If getPackageSignatures returned null, iterating throws, the catch logs it, and an
            // empty list is cached.
            for (Signature signature : sigs) {

                // A type other than MD5, SHA1 or SHA256 leaves "error!" as the entry, one per
                // signature.
                String sigDigest = "error!";
                if ("MD5".equals(type)) {
                    sigDigest = digestSignature(signature, "MD5");
                } else if ("SHA1".equals(type)) {
                    sigDigest = digestSignature(signature, "SHA1");
                } else if ("SHA256".equals(type)) {
                    sigDigest = digestSignature(signature, "SHA256");
                }
                digestList.add(sigDigest);
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, e.toString());
        }
        signatureCache.put(type, digestList);
        return digestList;
    }

    private static Signature[] getPackageSignatures(Context context, String packageName) {
        Signature[] sigs = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            sigs = pInfo.signatures;
        } catch (Exception e) {
            LogUtils.debug(TAG, e.toString());
        }
        return sigs;
    }

    /**
     * Returns an empty string when there is no context or no signature.
     */
    public static String getSha1(Context context) {
        ArrayList<String> ss = getSignatures(context, "SHA1");
        if (ss != null && ss.size() != 0)
            return ss.get(0);
        else
            return "";
    }

    private static String digestSignature(Signature signature, String type) {
        byte[] signatureBytes = signature.toByteArray();

        String signatureDigest = "error!";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(type);
            if (messageDigest != null) {
                byte[] digestBytes = messageDigest.digest(signatureBytes);
                // Upper-case hex pairs separated by colons
                StringBuilder sb = new StringBuilder();
                for (byte b : digestBytes) {
                    // OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps two;
                    // byte 0x0a gives "10a", then "0A".
                    sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3)
                            .toUpperCase());
                    sb.append(":");
                }
                // Drops the trailing colon, so bytes 0x0a and 0xff give "0A:FF".
                signatureDigest = sb.substring(0, sb.length() - 1).toString();
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, e.toString());
        }

        return signatureDigest;
    }
}
