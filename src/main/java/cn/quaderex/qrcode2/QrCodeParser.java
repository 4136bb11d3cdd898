/*
 * Turns scanned QR text into a QrCodeEntity by testing which marker substrings it contains and
 * reading the query after '?'. parse picks the branch, and parseQuery splits that query into
 * pairs. parseByField or parseAccessionAndPatient set the code type and value, and they require a
 * date and hsCode. Text that matches no branch, has no query or lacks required values gives null.
 */
package cn.quaderex.qrcode2;

import android.text.TextUtils;

import cn.quaderex.common2.greendao.entity.QrCodeEntity;

import java.util.HashMap;
import java.util.Map;

public class QrCodeParser {
    /**
     * Markers are found by plain substring search anywhere in the text and tested in a fixed
     * order: "stm" beats every other marker and "key" beats the field names. Text with both
     * accessionNumber and PatientId reaches the combined branch only if studyUid and applyId are
     * absent. Null input throws.
     */
    public static QrCodeEntity parse(String resultString) {
        if (resultString.contains("stm")) {
            // Splits on every '?', so only the text between the first and second '?' is read as
            // the query.
            String[] split = resultString.split("\\?");
            if (split.length < 2) {
                return null;
            }
            Map<String, String> stringMap = parseQuery(split[1]);
            // Only the stm value is set. Date and hsCode are not required, and a missing stm
            // parameter leaves the value null.
            QrCodeEntity entity = new QrCodeEntity(null, null, null, stringMap.get("stm"));
            entity.setCodeType("stm");
            return entity;
        } else {
            boolean containsAccession = resultString.contains("accessionNumber");

            boolean containsPatientId = resultString.contains("PatientId");

            if (resultString.contains("key")) {
                String[] split = resultString.split("\\?");
                if (split.length < 2) {
                    return null;
                }
                String s1 = parseQuery(split[1]).get("key");
                if (s1 == null || s1.length() <= 0) {
                    return null;
                }
                // key value is made of at least three parts joined by '@', optionally a fourth
                String[] split1 = s1.split("@");
                if (split1.length >= 3) {
                    // Passes the parts in the order second, third, first, each trimmed, so "a@b@c"
                    // gives "b", "c", "a". Exactly four parts set the fourth, untrimmed, as extra.
                    // Five or more parts ignore everything after the third.
                    QrCodeEntity entity = new QrCodeEntity(split1[1].trim(), split1[2].trim(), split1[0].trim(), null);
                    entity.setCodeType("key");
                    if (split1.length == 4) {
                        entity.setExtra(split1[3]);
                    }
                    return entity;
                }
                return null;
            } else if (containsAccession && !containsPatientId) {
                return parseByField("accessionNumber", resultString);
            } else if (resultString.contains("studyUid")) {
                return parseByField("studyUid", resultString);
            } else if (resultString.contains("applyId")) {
                return parseByField("applyId", resultString);
            } else if (containsPatientId && !containsAccession) {
                return parseByField("PatientId", resultString);
            } else if (containsAccession && containsPatientId) {
                return parseAccessionAndPatient(resultString);
            }
        }
        return null;
    }

    // Splits "k1=v1&k2=v2" into a map
    public static Map<String, String> parseQuery(String query) {
        HashMap<String, String> map = new HashMap<>();
        // Reads one '&'-separated part per pass, so "a=1&b=x=y" gives a=1 and b=x=y. An empty
        // query gives an empty map.
        int off = 0;
        int right = query.length();
        while (off < right) {
            int amp = query.indexOf('&', off);
            if (amp == -1)
                amp = query.length();
            String kv = query.substring(off, amp);
            int eq = kv.indexOf('=');
            // Only the first '=' splits, so a value may contain '='. A repeated key keeps its last
            // value. A part without '=' (e.g. the empty one in "a=1&&b=2") is skipped.
            if (eq >= 0) {
                map.put(kv.substring(0, eq), kv.substring(eq + 1, kv.length()));
            }
            if (amp == query.length()) {
                break;
            }
            off = amp + 1;
        }
        return map;
    }

    /**
     * The code value is "accessionNumber,PatientId", and a missing parameter appears as the text
     * "null". Both date and hsCode must be non-empty and are stored untrimmed.
     */
    private static QrCodeEntity parseAccessionAndPatient(String resultString) {
        String[] split = resultString.split("\\?");
        if (split.length < 2) {
            return null;
        }
        QrCodeEntity entity = new QrCodeEntity();
        Map<String, String> stringMap = parseQuery(split[1]);
        String PatientId = stringMap.get("PatientId");
        String accessionNumber = stringMap.get("accessionNumber");
        entity.setCodeType("accessionNumber,patientId");
        String accessionNumberpatientId = accessionNumber + "," + PatientId;
        entity.setCodeValue(accessionNumberpatientId);
        String date = stringMap.get("date");
        String hsCode = stringMap.get("hsCode");
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(hsCode)) {
            return null;
        }
        entity.setHsCode(hsCode);
        entity.setDate(date);
        return entity;
    }

    /**
     * The code value can be null when the marker appears only outside the query. Both date and
     * hsCode must be non-empty and are stored trimmed.
     */
    private static QrCodeEntity parseByField(String field, String resultString) {
        String[] split = resultString.split("\\?");
        if (split.length < 2) {
            return null;
        }
        QrCodeEntity entity = new QrCodeEntity();
        Map<String, String> stringMap = parseQuery(split[1]);
        entity.setCodeValue(stringMap.get(field));
        entity.setCodeType(field);
        String date = stringMap.get("date");
        String hsCode = stringMap.get("hsCode");
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(hsCode)) {
            return null;
        }
        entity.setHsCode(hsCode.trim());
        entity.setDate(date.trim());
        return entity;
    }
}
