/*
 * Each instance generates its own 2048-bit RSA key pair and a certificate whose subject and issuer
 * are both the given DN, signed with that pair's private key using SHA256withRSA.
 */
package support;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** Kunci dan sertifikat self-signed yang dibuat tes. */
public final class Certificates {
	public final KeyPair keys;
	public final X509Certificate certificate;

	public Certificates(String dn) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		keys = generator.generateKeyPair();
		X500Name name = new X500Name(dn);
		long now = System.currentTimeMillis();
		// The current time in milliseconds doubles as the serial number. Validity runs from one
		// minute before now to one day (86,400,000 ms) after, so the certificate is already valid
		// when a test checks it.
		certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
				BigInteger.valueOf(now), new Date(now - 60_000), new Date(now + 86_400_000L), name, keys.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
	}
}
