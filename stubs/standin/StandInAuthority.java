package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

/**
 * Stand-in, bukan layanan sebenarnya: CA root dan otoritas stempel waktu (TSA) dari stand-in eSign.
 * Menerbitkan sertifikat X.509 pengguna dan menandatangani hash menjadi CMS detached dengan stempel waktu RFC 3161.
 */
class StandInAuthority {
	private static final long DAY = 24L * 60 * 60 * 1000;
	private final SecureRandom random = new SecureRandom();
	private final X509Certificate rootCert;
	private final PrivateKey rootKey;
	/**
	 * Each instance makes a new TSA key and certificate, so timestamps from an earlier run name
	 * another TSA certificate.
	 */
	private final KeyPair tsaKeys = newKeyPair();
	private final X509Certificate tsaCert;

	/** @param folder folder berisi esign-root-ca.pem dan esign-root-ca.key */
	StandInAuthority(Path folder) throws Exception {
		rootCert = (X509Certificate) read(folder.resolve("esign-root-ca.pem"));
		rootKey = new JcaPEMKeyConverter().getPrivateKey((PrivateKeyInfo) read(folder.resolve("esign-root-ca.key")));
		tsaCert = issue(new X500Name("CN=Esign Stand-in TSA, O=Esign Stand-in, C=ID"), tsaKeys.getPublic(), true);
	}

	private static Object read(Path pem) throws IOException {
		try (Reader reader = Files.newBufferedReader(pem); PEMParser parser = new PEMParser(reader)) {
			Object object = parser.readObject();
			return object instanceof PrivateKeyInfo ? object : convert(object);
		} catch (Exception e) {
			throw new IOException("Tidak dapat membaca " + pem, e);
		}
	}

	private static X509Certificate convert(Object holder) throws Exception {
		return new JcaX509CertificateConverter().getCertificate((X509CertificateHolder) holder);
	}

	static KeyPair newKeyPair() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			return generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return sertifikat dua tahun dari root untuk tanda tangan, atau untuk timeStamping (extended key usage kritis)
	 */
	X509Certificate issue(X500Name subject, PublicKey key, boolean timeStamping) throws Exception {
		Date now = new Date();
		X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(rootCert, new BigInteger(64, random).abs(),
				new Date(now.getTime() - DAY), new Date(now.getTime() + 730 * DAY), subject, key)
				.addExtension(Extension.basicConstraints, true, new BasicConstraints(false))
				.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
		if (timeStamping) {
			builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
		}
		return convert(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(rootKey)));
	}

	/**
	 * @return CMS SignedData detached: atribut content-type, signing-time, message-digest = hash; sertifikat
	 *         pengguna dan root; stempel waktu atas nilai tanda tangan sebagai atribut tak bertanda tangan
	 */
	byte[] signHash(byte[] hash, PrivateKey key, X509Certificate cert) throws Exception {
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		// The content is never hashed: the caller's hash is returned as the digest, so it becomes
		// the message-digest attribute unchanged.
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(algorithm -> new DigestCalculator() {
			public AlgorithmIdentifier getAlgorithmIdentifier() {
				return algorithm;
			}

			public OutputStream getOutputStream() {
				return OutputStream.nullOutputStream();
			}

			public byte[] getDigest() {
				return hash;
			}
		}).build(new JcaContentSignerBuilder("SHA256withRSA").build(key), cert));
		generator.addCertificates(new JcaCertStore(Arrays.asList(cert, rootCert)));
		CMSSignedData signed = generator.generate(new CMSAbsentContent(), false);

		SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
		TimeStampToken token = timestamp(MessageDigest.getInstance("SHA-256").digest(signer.getSignature()));
		AttributeTable unsigned = new AttributeTable(new Attribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken,
				new DERSet(token.toCMSSignedData().toASN1Structure())));
		signer = SignerInformation.replaceUnsignedAttributes(signer, unsigned);
		return CMSSignedData.replaceSigners(signed, new SignerInformationStore(signer)).getEncoded();
	}

	private TimeStampToken timestamp(byte[] imprint) throws Exception {
		TimeStampTokenGenerator generator = new TimeStampTokenGenerator(
				new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", tsaKeys.getPrivate(), tsaCert),
				new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256)),
				new ASN1ObjectIdentifier("1.3.6.1.4.1.99999.1.1"));
		generator.addCertificates(new JcaCertStore(Arrays.asList(tsaCert)));
		TimeStampRequestGenerator request = new TimeStampRequestGenerator();
		request.setCertReq(true);
		return generator.generate(request.generate(TSPAlgorithms.SHA256, imprint), new BigInteger(64, random).abs(),
				new Date());
	}
}
