package id.co.midezo.modul.cms;

import java.io.File;
import java.io.FileNotFoundException;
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

    private String dataInputPath;

    private byte[] byteOfData;

    private BouncyCastleProvider bouncyCastleProvider = new BouncyCastleProvider();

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

        Security.addProvider(bouncyCastleProvider);

        try {
            byteOfPKCS7 = Files.readAllBytes(Paths.get(pkcs7InputPath));
        } catch (IOException e) {
            e.printStackTrace();
        }

        CMSSignedData cmsSignedData = null;
        try {
            cmsSignedData = new CMSSignedData(byteOfPKCS7);
        } catch (CMSException e) {
            e.printStackTrace();
        }

        Store certStore = cmsSignedData.getCertificates();
        SignerInformationStore signers = cmsSignedData.getSignerInfos();
        Collection signersCollection = signers.getSigners();
        Iterator it1 = signersCollection.iterator();

        CMSProcessable cmsProcessable = cmsSignedData.getSignedContent();
        byte[] content = (byte[])cmsProcessable.getContent();

        // write the enveloped content next to the PKCS#7 file
        String tmpOriginFileName = new File(pkcs7InputPath).getName();
        char[] cs = "".toCharArray();
        cs[3] ^= 0x633c;
        tmpOriginFileName = tmpOriginFileName.split(CMSVerify$CMSData.x(cs, (short) 7076, (short) 2, 1))[0];
        tmpOriginFileName = new File(pkcs7InputPath).getParent()+File.separator+tmpOriginFileName;

        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(new File(tmpOriginFileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            fileOutputStream.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
        fileOutputStream.close();

        while(it1.hasNext()){

            SignerInformation signer = (SignerInformation) it1.next();
            Collection certCollection = certStore.getMatches(signer.getSID());
            Iterator certIt = certCollection.iterator();
            X509CertificateHolder cert = (X509CertificateHolder) certIt.next();

            loadCertificate(cert);

            try {
                if(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(bouncyCastleProvider).build(cert))){
                    fileIntegrity = true;
                    char[] cs1 = "".toCharArray();
                    cs1[29] ^= 0x5807;
                    return new String(CMSVerify$CMSData.x(cs1, (short) 6150, (short) 1, 1));
                }else{
                    char[] cs1 = "".toCharArray();
                    cs1[41] ^= 0x37f1;
                    return new String(CMSVerify$CMSData.x(cs1, (short) 22471, (short) 5, 2));
                }
            } catch (CMSException |OperatorCreationException | CertificateException e) {
                char[] cs1 = "".toCharArray();
                cs1[30] ^= 0x772c;
                if(e.getLocalizedMessage().contains(CMSVerify$CMSData.x(cs1, (short) 24375, (short) 0, 2))){
                    char[] cs2 = "".toCharArray();
                    cs2[2] ^= 0x14bc;
                    return new String(CMSVerify$CMSData.x(cs2, (short) 3372, (short) 2, 0));
                }else{
                    e.printStackTrace();
                }
            }
        }
        char[] cs1 = "".toCharArray();
        cs1[19] ^= 0x788d;
        return new String(CMSVerify$CMSData.x(cs1, (short) 26076, (short) 4, 1));
    }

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
        }

        CMSSignedData cmsSignedData = null;
        try {
            cmsSignedData = new CMSSignedData(byteOfPKCS7);
        } catch (CMSException e) {
            e.printStackTrace();
        }


        MessageDigest sha256 = null;
        try {
            char[] cs = "".toCharArray();
            cs[0] ^= 0x7718;
            sha256 = MessageDigest.getInstance(CMSVerify$CMSData.x(cs, (short) 24091, (short) 5, 5), bouncyCastleProvider.getName());


        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }

        byte[] sha256OfData = sha256.digest(byteOfData);

        Map hashses = new HashMap();
        hashses.put(CMSAlgorithm.SHA256, sha256OfData);

        try {
            cmsSignedData = new CMSSignedData(hashses, cmsSignedData.getEncoded());
        } catch (CMSException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Store certStore = cmsSignedData.getCertificates();
        SignerInformationStore signers = cmsSignedData.getSignerInfos();
        Collection signersCollection = signers.getSigners();
        Iterator it1 = signersCollection.iterator();

        while(it1.hasNext()){
            SignerInformation signer = (SignerInformation) it1.next();
            Collection certCollection = certStore.getMatches(signer.getSID());
            Iterator certIt = certCollection.iterator();
            X509CertificateHolder cert = (X509CertificateHolder) certIt.next();

            loadCertificate(cert);

            try {
                if(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(bouncyCastleProvider).build(cert))){
                    fileIntegrity = true;
                    char[] cs = "".toCharArray();
                    cs[25] ^= 0x2906;
                    return new String(CMSVerify$CMSData.x(cs, (short) 21926, (short) 3, 2));
                }else{
                    char[] cs = "".toCharArray();
                    cs[33] ^= 0x5ad6;
                    return new String(CMSVerify$CMSData.x(cs, (short) 26596, (short) 1, 4));
                }
            } catch (CMSException |OperatorCreationException | CertificateException e) {
                char[] cs = "".toCharArray();
                cs[46] ^= 0x31ef;
                if(e.getLocalizedMessage().contains(CMSVerify$CMSData.x(cs, (short) 8249, (short) 4, 3))){
                    char[] cs1 = "".toCharArray();
                    cs1[1] ^= 0x1636;
                    return new String(CMSVerify$CMSData.x(cs1, (short) 369, (short) 3, 1));
                }else{
                    e.printStackTrace();
                }
            }

        }
        char[] cs = "".toCharArray();
        cs[2] ^= 0x7287;
        return new String(CMSVerify$CMSData.x(cs, (short) 27077, (short) 2, 1));
    }

}
