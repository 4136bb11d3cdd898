/*
 * Decrypts with a raw private key given as a hex scalar. The scalar is paired with the sm2p256v1
 * domain parameters, the engine is set to decrypt in C1C3C2 order, and the hex-decoded bytes are
 * decrypted and read as UTF-8.
 */
package cn.quaderex.okhttp.callback;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * SM2 解密服务端加密的回复（密文为 16 进制、以 04 开头，C1C3C2 排列）
 */
final class Sm2Decryptor {

    /**
     * @return 明文；私钥或密文无效时返回 null
     */
    static String decrypt(String hexPrivateKey, String hexCipher) {
        try {
            X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
            ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(false, new ECPrivateKeyParameters(new BigInteger(hexPrivateKey, 16), domain));
            byte[] cipher = Hex.decode(hexCipher);
            return new String(engine.processBlock(cipher, 0, cipher.length), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
