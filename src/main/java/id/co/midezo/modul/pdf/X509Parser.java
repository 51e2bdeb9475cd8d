/*
 * Reads an X.509 certificate, given as PEM text or as an X509Certificate object, and caches its
 * subject attributes (CN, O, OU, L, ST, C, email), its issuer and subject DN strings, its validity
 * dates and its hex serial number in fields exposed by getters. These fields are filled only by
 * doParsing. The String overload sets all of them; the certificate overload leaves the validity
 * dates and the serial number untouched. The class also converts between PEM text and certificate
 * objects and writes PEM to a byte array or to a file. Each constructor registers the BouncyCastle
 * provider first.
 */
package id.co.midezo.modul.pdf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.security.Security;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.x500.X500Principal;
import javax.xml.bind.DatatypeConverter;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaMiscPEMGenerator;
import org.bouncycastle.util.io.pem.PemWriter;

public class X509Parser {
    /**
     * Rebuilt from the subject on each doParsing call; every doGet helper for a name attribute
     * reads it, so those helpers are only meaningful after this field is assigned.
     */
    private X500Name x500name;
    private String cn;
    private String o;
    private String ou;
    private String l;
    private String st;
    private String c;
    private String email;
    private String issuerDN;
    private String subjectDN;
    private String serialNumber;
    private Date validityMulai;
    private Date validitySampai;

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getO() {
        return o;
    }

    public void setO(String o) {
        this.o = o;
    }

    public String getOu() {
        return ou;
    }

    public void setOu(String ou) {
        this.ou = ou;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIssuerDN() {
        return issuerDN;
    }

    public void setIssuerDN(String issuer) {
        this.issuerDN = issuer;
    }

    public String getSubjectDN() {
        return subjectDN;
    }

    public void setSubjectDN(String subjectDN) {
        this.subjectDN = subjectDN;
    }


    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Date getValidityMulai() {
        return validityMulai;
    }

    /**
     * Despite its name, this setter writes validityMulai, the field returned by getValidityMulai.
     */
    public void setValidityBefore(Date validityMulai) {
        this.validityMulai = validityMulai;
    }

    public Date getValiditySampai() {
        return validitySampai;
    }

    public void setValiditySampai(Date validitySampai) {
        this.validitySampai = validitySampai;
    }

    /**
     * Security.addProvider adds nothing and returns -1 when a provider of the same name is already
     * installed, so creating many parsers does not register duplicates.
     */
    private void addProvider(){
      final BouncyCastleProvider provider = new BouncyCastleProvider();
      Security.addProvider(provider);
    }
    
    
    public X509Parser() {
       addProvider();
    }

    /**
     * Parses immediately; if the PEM text cannot be turned into a certificate, pemToX509 returns
     * null and doParsing then throws a NullPointerException from this constructor.
     */
    public X509Parser(String pemX509) {
        addProvider();
        doParsing(pemX509);
    }


    /**
     * Convert file certificate crt to X509Certificate
     *
     * @param is inputStream of file crt
     * @return X509Certificate
     */
    public X509Certificate readCertFile(InputStream is) {
        // Stays null when CertificateException is thrown; the stack trace is printed and null is
        // returned. The stream is not closed here, so the caller still owns it.
        X509Certificate cer = null;

        try {
            CertificateFactory fact = CertificateFactory.getInstance("X.509");

            cer = (X509Certificate) fact.generateCertificate(is); 
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return cer;
    }

    public void doParsing(String cer) {
        // A null result from pemToX509 makes the next line throw a NullPointerException, so failed
        // parsing surfaces as that exception rather than as a CertificateException.
        X509Certificate cert = pemToX509(cer);
        X500Principal principal = cert.getSubjectX500Principal();
        // The principal's RFC 2253 string is parsed again as a BouncyCastle X500Name, so
        // attributes can be looked up by BCStyle identifier.
        x500name = new X500Name(principal.getName());

        cn = doGetCN();
        o = doGetO();
        ou = doGetOU();
        l = doGetL();
        st = doGetST();
        c = doGetC();
        email = doGetEmail();
        issuerDN = doGetIssuer(cert);
        subjectDN = doGetSubject(cert);
        validityMulai = doGetValidityMulai(cert);
        validitySampai = doGetValiditySampai(cert);
        serialNumber = doGetSerialNumber(cert);
    }

    /**
     * Fills the name fields only: validityMulai, validitySampai and serialNumber keep the values
     * from an earlier String parse, or stay null.
     */
    public void doParsing(X509Certificate cert) {
        X500Principal principal = cert.getSubjectX500Principal();
        x500name = new X500Name(principal.getName());

        cn = doGetCN();
        o = doGetO();
        ou = doGetOU();
        l = doGetL();
        st = doGetST();
        c = doGetC();
        email = doGetEmail();
        issuerDN = doGetIssuer(cert);
        subjectDN = doGetSubject(cert);
    }

    public String convertToPem(X509Certificate cert) throws CertificateEncodingException {
        String cert_begin = "-----BEGIN CERTIFICATE-----\n";
        String end_cert = "\n-----END CERTIFICATE-----";

        byte[] isi = cert.getEncoded();
        // printBase64Binary adds no line breaks, so the body is one long line; for example, a
        // 1000-byte DER encoding gives ceil(1000/3) × 4 = 1336 Base64 characters between the two
        // markers.
        String pem = DatatypeConverter.printBase64Binary(isi);
        String pemCert = cert_begin+pem+end_cert;

        return pemCert;
    }

    public X509Certificate pemToX509(String cer){
        X509Certificate cert= null;

        try {
            CertificateFactory certFactory= CertificateFactory.getInstance("X.509");
            InputStream in = new ByteArrayInputStream(cer.getBytes());
            cert=(X509Certificate) certFactory.generateCertificate(in);
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        return cert;
    }
    
    

    /**
     * Convert to ByteArray
     * Used for write to pdf response
     *
     * @param pemCert Pem untuk disave ke file
     * @return File di tyoe Byte Array
     */
    public byte[] getByteCert(String pemCert) {
        // The input is parsed to a certificate and re-encoded by PemWriter, so the output uses
        // PemWriter's own line wrapping whatever the layout of the input text.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        PemWriter writer = new PemWriter(new OutputStreamWriter(stream));
        try {
            writer.writeObject(new JcaMiscPEMGenerator(pemToX509(pemCert)));
            // Closing flushes the OutputStreamWriter into the byte stream; without it, toByteArray
            // could return only part of the PEM, or none of it.
            writer.close();
        } catch (IOException e) {
            // After an IOException, the method still returns whatever bytes reached the stream,
            // which may be empty.
            e.printStackTrace();
        }

        return stream.toByteArray();
    }

    /**
     * Save to local pem file
     * Used for sign client side
     *
     * @param pemCert Pem untuk disave ke file
     * @param pathFile Path file local yang akan di save
     */
    public void saveCertToFile(String pemCert, String pathFile) {

        X509Certificate x509 = pemToX509(pemCert);

        try {
            // FileWriter replaces any existing file at pathFile, and it writes with the platform
            // default charset.
            PemWriter writer = new PemWriter(new FileWriter(pathFile));
            writer.writeObject(new JcaMiscPEMGenerator(x509));
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes the first RDN of type CN and the first attribute within it, so a subject with several
     * CN values yields only one. If there is no CN, the array length is 0 and null is returned;
     * any exception is logged at SEVERE and also gives null.
     */
    private String doGetCN() {
        String cn = null;
        try {
            if (x500name.getRDNs(BCStyle.CN).length != 0) {
                RDN rdcn = x500name.getRDNs(BCStyle.CN)[0];
                if (rdcn != null) {
                    cn = IETFUtils.valueToString(rdcn.getFirst().getValue());
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
        }
        return cn;
    }

    /**
     * Same lookup as doGetCN, applied to the OU attribute; doGetO, doGetL, doGetST and doGetC
     * repeat it for their own attributes.
     */
    private String doGetOU() {
        String isi = null;
        try {
            if (x500name.getRDNs(BCStyle.OU).length != 0) {
                RDN rdcn = x500name.getRDNs(BCStyle.OU)[0];
                if (rdcn != null) {
                    isi = IETFUtils.valueToString(rdcn.getFirst().getValue());
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
        }
        return isi;
    }

    private String doGetO() {
        String isi = null;
        try {
            if (x500name.getRDNs(BCStyle.O).length != 0) {
                RDN rdcn = x500name.getRDNs(BCStyle.O)[0];
                if (rdcn != null) {
                    isi = IETFUtils.valueToString(rdcn.getFirst().getValue());
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
        }
        return isi;
    }

    private String doGetL() {
        String isi = null;
        try {
            if (x500name.getRDNs(BCStyle.L).length != 0) {
                RDN rdcn = x500name.getRDNs(BCStyle.L)[0];
                if (rdcn != null) {
                    isi = IETFUtils.valueToString(rdcn.getFirst().getValue());
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
        }
        return isi;
    }

    private String doGetST() {
        String isi = null;
        try {
            if (x500name.getRDNs(BCStyle.ST).length != 0) {
                RDN rdcn = x500name.getRDNs(BCStyle.ST)[0];
                if (rdcn != null) {
                    isi = IETFUtils.valueToString(rdcn.getFirst().getValue());
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
        }
        return isi;
    }

    private String doGetC() {
        String isi = null;
        try {
            if (x500name.getRDNs(BCStyle.C).length != 0) {
                RDN rdcn = x500name.getRDNs(BCStyle.C)[0];
                if (rdcn != null) {
                    isi = IETFUtils.valueToString(rdcn.getFirst().getValue());
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
        }
        return isi;
    }

    private String doGetEmail() {
        String isi = null;
        try {
            // BCStyle.E is the emailAddress attribute inside the subject DN, so an address that
            // appears only in a subject alternative name is not found here and the result is null.
            if (x500name.getRDNs(BCStyle.E).length != 0) {
                RDN rdcn = x500name.getRDNs(BCStyle.E)[0];
                if (rdcn != null) {
                    isi = IETFUtils.valueToString(rdcn.getFirst().getValue());
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
        }
        return isi;
    }

    private String doGetIssuer(X509Certificate cert) {
        // Uses the Principal's own toString, so the text format comes from the certificate
        // provider and not from x500name; it may differ in layout from the names built through
        // BCStyle.
        return cert.getIssuerDN().toString();
    }

    private String doGetSubject(X509Certificate cert) {
        return cert.getSubjectDN().toString();
    }

    private Date doGetValidityMulai(X509Certificate cert) {
        return cert.getNotBefore();
    }

    private Date doGetValiditySampai(X509Certificate cert) {
        return cert.getNotAfter();
    }

    private String doGetSerialNumber(X509Certificate cert) {
        // BigInteger.toString(16) gives lowercase hex with no leading zeros or padding, for
        // example a serial of 255 becomes "ff" and 4096 becomes "1000".
        return cert.getSerialNumber().toString(16);
    }

}
