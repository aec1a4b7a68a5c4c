package app.format;

import java.security.spec.X509EncodedKeySpec;

/**
 * Container for public key data, holding both the encoded key bytes and the specification.
 */
public final class PublicKeyData
{
    /**
     * Encoded public key data
     */
    public byte[] keyBytes;
    /**
     * X.509 public key specification
     */
    public X509EncodedKeySpec keySpec;
}
