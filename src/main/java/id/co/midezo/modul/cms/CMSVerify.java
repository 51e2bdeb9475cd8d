/*
 * Checks CMS (PKCS#7) signatures read from files with Bouncy Castle. An enveloped signature
 * carries its content inside the signature file; a detached one has the content in a separate
 * file, whose SHA-256 digest is supplied to the parser. Both verify methods walk the signers and
 * pick each signer's certificate from the embedded store. They record its names and validity dates
 * through loadCertificate and return an Indonesian status message. The getters report what the
 * last verify call recorded and stay null or false until a signer with a matching certificate is
 * reached.
 */
package id.co.midezo.modul.cms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.cert.CertificateException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.util.Store;

public class CMSVerify {

    private String pkcs7InputPath;

    private byte[] byteOfPKCS7;

    /**
     * Only the two-argument constructor sets this, and verifyDetachedSignature needs it.
     */
    private String dataInputPath;

    private byte[] byteOfData;

    /**
     * One provider instance is both registered globally and passed explicitly to the digest lookup
     * and the signer verifier.
     */
    private BouncyCastleProvider bouncyCastleProvider = new BouncyCastleProvider();

    /**
     * These four fields are filled by loadCertificate from the latest signer whose certificate was
     * found, even when that signer then fails verification.
     */
    private String subject;
    private String issuer;
    private Date validUntil;
    private Date validFrom;

    public CMSVerify(String pkcs7Input){
        this.pkcs7InputPath = pkcs7Input;
    }

    public CMSVerify(String pkcs7Input, String fileInput){
        this.pkcs7InputPath = pkcs7Input;
        this.dataInputPath = fileInput;
    }

    public String verifyEnvelopedSignature() throws IOException {

        // Security.addProvider returns -1 and adds nothing when a provider of the same name is
        // already installed, so repeated calls are harmless.
        Security.addProvider(bouncyCastleProvider);

        byteOfPKCS7 = Files.readAllBytes(Paths.get(pkcs7InputPath));

        CMSSignedData cmsSignedData = null;
        try {
            cmsSignedData = new CMSSignedData(byteOfPKCS7);
        } catch (CMSException e) {
            e.printStackTrace();
            return "Tanda tangan tidak dapat diverifikasi";
        }

        Store certStore = cmsSignedData.getCertificates();
        SignerInformationStore signers = cmsSignedData.getSignerInfos();
        Collection signersCollection = signers.getSigners();
        Iterator signerIt = signersCollection.iterator();

        CMSProcessable cmsProcessable = cmsSignedData.getSignedContent();
        // This path expects encapsulated content; the raw bytes are written out as-is.
        byte[] content = (byte[])cmsProcessable.getContent();

        // write the enveloped content next to the PKCS#7 file, named without .p7m (or with .content added)
        String tmpOriginFileName = new File(pkcs7InputPath).getName();
        // For example "contract.pdf.p7m" becomes "contract.pdf", while "contract.p7s" becomes
        // "contract.p7s.content".
        tmpOriginFileName = tmpOriginFileName.endsWith(".p7m") ? tmpOriginFileName.substring(0, tmpOriginFileName.length() - 4) : tmpOriginFileName + ".content";
        // Resolving against the absolute parent keeps a relative input path in the same folder,
        // and an existing file of that name is overwritten.
        tmpOriginFileName = new File(pkcs7InputPath).getAbsoluteFile().getParent()+File.separator+tmpOriginFileName;

        // The content is saved before any signature check, so it exists on disk even when
        // verification later fails.
        try (FileOutputStream fileOutputStream = new FileOutputStream(new File(tmpOriginFileName))) {
            fileOutputStream.write(content);
        }

        while(signerIt.hasNext()){

            SignerInformation signer = (SignerInformation) signerIt.next();
            // getMatches selects the embedded certificates whose issuer and serial or key
            // identifier match the signer ID; a signer with no embedded certificate is skipped.
            Collection certCollection = certStore.getMatches(signer.getSID());
            Iterator certIt = certCollection.iterator();
            if (!certIt.hasNext()) {
                continue;
            }
            X509CertificateHolder cert = (X509CertificateHolder) certIt.next();

            loadCertificate(cert);

            try {
                // The first signer whose certificate is found and which verifies or fails cleanly
                // decides the result; only other exceptions let the loop try the next signer.
                if(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(bouncyCastleProvider).build(cert))){
                    fileIntegrity = true;
                    return "Tanda tangan valid, dokumen tidak berubah";
                }else{
                    return "Tanda tangan tidak valid, tidak cocok dengan sertifikat penanda tangan";
                }
            } catch (CMSException |OperatorCreationException | CertificateException e) {
                // A content change is recognised by Bouncy Castle's exception text, so this branch
                // depends on that exact message wording.
                if(e.getLocalizedMessage().contains("message-digest attribute value does not match calculated value")){
                    return "Dokumen telah berubah setelah ditandatangani";
                }else{
                    e.printStackTrace();
                }
            }
        }
        // Reached when no signer had a matching certificate or every attempt threw an error other
        // than a digest mismatch.
        return "Tanda tangan tidak dapat diverifikasi";
    }

    /**
     * Set to true only on a successful verify and never reset, so a reused instance keeps true
     * from an earlier call.
     */
    private boolean fileIntegrity = false;

    public String getSubject() {
        return subject;
    }

    public String getIssuer() {
        return issuer;
    }

    public Date getValidUntil() {
        return validUntil;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public boolean isFileIntegrity() {
        return fileIntegrity;
    }

    /**
     * Takes the first CN of the subject and of the issuer, so both names must carry a CN for index
     * 0 to exist.
     */
    private void loadCertificate(X509CertificateHolder certificate){

        RDN cn = certificate.getSubject().getRDNs(BCStyle.CN)[0];
        this.subject = IETFUtils.valueToString(cn.getFirst().getValue());

        cn = certificate.getIssuer().getRDNs(BCStyle.CN)[0];
        this.issuer = IETFUtils.valueToString(cn.getFirst().getValue());

        this.validUntil = certificate.getNotAfter();
        this.validFrom = certificate.getNotBefore();

    }

    public String verifyDetachedSignature() {

        Security.addProvider(bouncyCastleProvider);

        try {
            byteOfPKCS7 = Files.readAllBytes(Paths.get(pkcs7InputPath));
            byteOfData = Files.readAllBytes(Paths.get(dataInputPath));
        } catch (IOException e) {
            e.printStackTrace();
            return "Tanda tangan tidak dapat diverifikasi";
        }

        CMSSignedData cmsSignedData = null;
        try {
            cmsSignedData = new CMSSignedData(byteOfPKCS7);
        } catch (CMSException e) {
            e.printStackTrace();
            return "Tanda tangan tidak dapat diverifikasi";
        }


        MessageDigest sha256 = null;
        try {
            // The provider is looked up by name, which works because it was registered just above;
            // failures are only printed.
            sha256 = MessageDigest.getInstance("SHA-256", bouncyCastleProvider.getName());


        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }

        byte[] sha256OfData = sha256.digest(byteOfData);

        // Maps the digest algorithm identifier to the precomputed hash of the data file, so
        // verification compares against this digest instead of encapsulated content.
        Map hashes = new HashMap();
        hashes.put(CMSAlgorithm.SHA256, sha256OfData);

        try {
            // The signature is re-parsed from its encoding together with the hash map, which turns
            // the detached structure into one that can be verified.
            cmsSignedData = new CMSSignedData(hashes, cmsSignedData.getEncoded());
        } catch (CMSException e) {
            e.printStackTrace();
            return "Tanda tangan tidak dapat diverifikasi";
        } catch (IOException e) {
            e.printStackTrace();
            return "Tanda tangan tidak dapat diverifikasi";
        }

        Store certStore = cmsSignedData.getCertificates();
        SignerInformationStore signers = cmsSignedData.getSignerInfos();
        Collection signersCollection = signers.getSigners();
        Iterator signerIt = signersCollection.iterator();

        // Same signer loop and outcome rules as the enveloped case, without writing any content to
        // disk.
        while(signerIt.hasNext()){
            SignerInformation signer = (SignerInformation) signerIt.next();
            Collection certCollection = certStore.getMatches(signer.getSID());
            Iterator certIt = certCollection.iterator();
            if (!certIt.hasNext()) {
                continue;
            }
            X509CertificateHolder cert = (X509CertificateHolder) certIt.next();

            loadCertificate(cert);

            try {
                if(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(bouncyCastleProvider).build(cert))){
                    fileIntegrity = true;
                    return "Tanda tangan valid, dokumen tidak berubah";
                }else{
                    return "Tanda tangan tidak valid, tidak cocok dengan sertifikat penanda tangan";
                }
            } catch (CMSException |OperatorCreationException | CertificateException e) {
                // A mismatch here means the data file's SHA-256 differs from the digest the signer
                // signed.
                if(e.getLocalizedMessage().contains("message-digest attribute value does not match calculated value")){
                    return "Dokumen telah berubah setelah ditandatangani";
                }else{
                    e.printStackTrace();
                }
            }

        }
        return "Tanda tangan tidak dapat diverifikasi";
    }

}
