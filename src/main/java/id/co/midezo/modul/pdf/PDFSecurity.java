package id.co.midezo.modul.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.io.RASInputStream;
import com.itextpdf.text.io.RandomAccessSource;
import com.itextpdf.text.io.RandomAccessSourceFactory;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.security.BouncyCastleDigest;
import com.itextpdf.text.pdf.security.CertificateVerification;
import com.itextpdf.text.pdf.security.DigestAlgorithms;
import com.itextpdf.text.pdf.security.ExternalBlankSignatureContainer;
import com.itextpdf.text.pdf.security.ExternalSignatureContainer;
import com.itextpdf.text.pdf.security.MakeSignature;
import com.itextpdf.text.pdf.security.PdfPKCS7;
import com.itextpdf.text.pdf.security.VerificationException;

import id.co.midezo.modul.pdf.enums.Halaman;
import id.co.midezo.service.FileService;
import id.co.midezo.service.dto.EsignSingleton;
import id.co.midezo.service.dto.IDHash;
import id.co.midezo.service.dto.SignedHash;
import id.co.midezo.service.dto.VerificationResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.util.Store;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.HexEncoder;

public class PDFSecurity {
	
	private String path;
	private EsignSingleton esignSingleton;
	private SimpleDateFormat date_format;

	public PDFSecurity() {
		char[] formatChars = ""
				.toCharArray();
		formatChars[21] ^= 0x6727;
		date_format = new SimpleDateFormat(X509Parser$X509Parser.N(formatChars, (short) 10843, (short) 0, 5));
		esignSingleton = EsignSingleton.getInstance();
		
		BouncyCastleProvider providerBC = new BouncyCastleProvider();
        Security.addProvider(providerBC);
	}
	
	public PDFSecurity(String path) {
		char[] formatChars = ""
				.toCharArray();
		formatChars[15] ^= 0x16a7;
		date_format = new SimpleDateFormat(X509Parser$X509Parser.N(formatChars, (short) 25425, (short) 2, 2));
		this.path = path;
		esignSingleton = EsignSingleton.getInstance();
		esignSingleton.setPath(path);
		
		BouncyCastleProvider providerBC = new BouncyCastleProvider();
        Security.addProvider(providerBC);
	}
	
	public File signingHash(File file, String nik, String passphrase) throws IOException, DocumentException, GeneralSecurityException{
		StringBuilder fieldname_sb = new StringBuilder();
		fieldname_sb.append(nik);
		char[] separatorChars = "".toCharArray();
		separatorChars[0] ^= 0x70d8;
		fieldname_sb.append(X509Parser$X509Parser.N(separatorChars, (short) 25387, (short) 3, 4));
		fieldname_sb.append(new Date().getTime());
		String fieldname = fieldname_sb.toString();
		
		PdfReader reader = new PdfReader(file.getAbsolutePath());
		char[] suffixChars = "".toCharArray();
		suffixChars[0] ^= 0x4454;
		FileOutputStream os = new FileOutputStream(file.getAbsolutePath() + X509Parser$X509Parser.N(suffixChars, (short) 9969, (short) 1, 1));
		PdfStamper stamper = PdfStamper.createSignature(reader, os, '\0');
		PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
		appearance.setVisibleSignature(new Rectangle(36, 748, 144, 780), 1, fieldname);
		
		ExternalSignatureContainer external = new ExternalBlankSignatureContainer(
				PdfName.ADOBE_PPKLITE, PdfName.ADBE_PKCS7_DETACHED);
		MakeSignature.signExternalContainer(appearance, external, 8192);
		
		char[] algorithmChars = "".toCharArray();
		algorithmChars[2] ^= 0x4c21;
		String hashAlgorithm = X509Parser$X509Parser.N(algorithmChars, (short) 29830, (short) 4, 3);
		BouncyCastleDigest digest = new BouncyCastleDigest();
		byte[] hash = new byte[32];
		AcroFields af = reader.getAcroFields();
		PdfDictionary sigDict = af.getSignatureDictionary(fieldname);
		

		if (sigDict == null) {
			char[] messageChars = "".toCharArray();
			messageChars[2] ^= 0x15ff;
			throw new DocumentException(X509Parser$X509Parser.N(messageChars, (short) 18130, (short) 3, 3));
		}
		if (!af.signatureCoversWholeDocument(fieldname)) {
			char[] messageChars = ""
					.toCharArray();
			messageChars[19] ^= 0x61ec;
			throw new DocumentException(X509Parser$X509Parser.N(messageChars, (short) 11510, (short) 1, 3));
		}
		PdfArray b = sigDict.getAsArray(PdfName.BYTERANGE);
		long[] gaps = b.asLongArray();
		if (b.size() == 4 &&
		gaps[0] == 0) {
			RandomAccessSource readerSource = reader.getSafeFile().createSourceView();
			InputStream rg = new RASInputStream(new RandomAccessSourceFactory().createRanged(readerSource, gaps));
			hash = DigestAlgorithms.digest(rg,
			digest.getMessageDigest(hashAlgorithm));
		}
		String temp = new String(Base64.encode(hash));
		String pka = null;
		external = new MyExternalSignatureContainer(pka);
		MakeSignature.signDeferred(reader, fieldname, os, external);
		
		return null;
	}

	public File signingFile(File file, String nik, String passphrase) {
		
		return null;
	}
	
	public VerificationResult verification(File file) {
		Map<String, List<PDFValidationResult>> map = new HashMap<String, List<PDFValidationResult>>();
		ClassLoader classloader = Thread.currentThread().getContextClassLoader();
		
	    KeyStore ks = null;
	    InputStream stream = classloader.getResourceAsStream(esignSingleton.getCACERT());
	    
	    Certificate ca = null;
	    try {
	    	char[] typeChars = "".toCharArray();
	    	typeChars[1] ^= 0xcb4;
			CertificateFactory cf = CertificateFactory.getInstance(X509Parser$X509Parser.N(typeChars, (short) 25212, (short) 3, 0));
			ca = cf.generateCertificate(stream);
		} catch (CertificateException e1) {
			e1.printStackTrace();
		}
	    
	    

		String keyStoreType = KeyStore.getDefaultType();
	    try {
	    	ks = KeyStore.getInstance(keyStoreType);
	    	ks.load(null, null);
	    	char[] aliasChars = "".toCharArray();
	    	aliasChars[1] ^= 0x6551;
			ks.setCertificateEntry(X509Parser$X509Parser.N(aliasChars, (short) 11882, (short) 4, 0), ca);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	    
		AcroFields af = null;
		try {
			PdfReader reader = new PdfReader(file.getAbsolutePath());
			af = reader.getAcroFields();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ArrayList<String> names = af.getSignatureNames();
		
		boolean modified = false;
		boolean certVerified = false;
		boolean tsaVerified = false;
		List<PDFValidationResult> listResult = new ArrayList<PDFValidationResult>();
		for (int k = 0; k < names.size(); ++k) {
			PDFValidationResult result = new PDFValidationResult();
			String name = (String) names.get(k);
			PdfPKCS7 pk = af.verifySignature(name);
			
			try {
				modified = pk.verify();
				tsaVerified = pk.verifyTimestampImprint();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (af.signatureCoversWholeDocument(name) && modified) {
				modified = true;
			} else {
				modified = false;
			}
			
			TimeStampToken ts = pk.getTimeStampToken();
			if (ts != null) {
				ts.getTimeStampInfo().getTsa();
				Store certStore = ts.getCertificates();
				Collection certCollection = certStore.getMatches(ts.getSID());
				Iterator certIt = certCollection.iterator();
				X509CertificateHolder certHolder = (X509CertificateHolder) certIt.next();
				X509Certificate tsaCer = null;
				try {
					JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
					char[] providerChars = "".toCharArray();
					providerChars[0] ^= 0x496c;
					tsaCer = converter.setProvider(X509Parser$X509Parser.N(providerChars, (short) 17518, (short) 3, 2)).getCertificate(certHolder);
				} catch (CertificateException e){
					e.printStackTrace();
				}
				
				X509Parser x509 = new X509Parser();
				x509.doParsing(tsaCer);
				
				result.setTsaName(x509.getCn());
				result.setTsaValidityCertFrom(date_format.format(tsaCer.getNotBefore()));
				result.setTsaValidityCertTo(date_format.format(tsaCer.getNotAfter()));
			}

			Certificate[] certs = pk.getSignCertificateChain();
			Calendar calendar = pk.getSignDate();
			List<VerificationException> errors = CertificateVerification.verifyCertificates(certs, ks, calendar);
			if (errors.size() == 0) {
				certVerified = true;
			}
			
			for(VerificationException ex : errors) {
				String message = ex.getMessage();
				char[] messageChars = ""
						.toCharArray();
				messageChars[2] ^= 0x49a9;
				if(message.contains(X509Parser$X509Parser.N(messageChars, (short) 9541, (short) 0, 4))) {
					certVerified = true;
				} else {
					certVerified = false;
				}
			}
			
			@SuppressWarnings("deprecation")
			X509Certificate cert = (X509Certificate) certs[0];
			X509Parser x509 = new X509Parser();
			x509.doParsing(cert);
			
			result.setSignatureName(name);
			result.setReason(pk.getReason());
			result.setLocation(pk.getLocation());
			result.setDocumentVerified(modified);
			result.setCertUserCertified(certVerified);
			result.setSignerName(x509.getCn());
			result.setSignerDN(x509.getSubjectDN());
			result.setIssuer(x509.getIssuerDN());
			result.setSignerValidityCertFrom(date_format.format(cert.getNotBefore()));
			result.setSignerValidityCertTo(date_format.format(cert.getNotAfter()));
			result.setTsaVerified(tsaVerified);
			result.setSignDate(date_format.format(pk.getSignDate().getTime()));
			result.setDiggestAlgor(pk.getDigestAlgorithm());
			Field digestAttrField = null;
			byte[] digestAttr = null;

			// private PdfPKCS7 fields are read through reflection
			try {
				char[] fieldChars = "".toCharArray();
				fieldChars[7] ^= 0x574a;
				digestAttrField = PdfPKCS7.class.getDeclaredField(X509Parser$X509Parser.N(fieldChars, (short) 9334, (short) 3, 3));
		        digestAttrField.setAccessible(true);
		        digestAttr = (byte[]) digestAttrField.get(pk);
		        if(digestAttr != null) {
		        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
		        	new HexEncoder().encode( digestAttr, 0, digestAttr.length, baos );		        	
		        	byte[] digestAttrHex = baos.toByteArray();
				    result.setHashValue(new String(digestAttrHex));
		        }			
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			
			try {
				char[] fieldChars = "".toCharArray();
				fieldChars[1] ^= 0x5833;
				digestAttrField = PdfPKCS7.class.getDeclaredField(X509Parser$X509Parser.N(fieldChars, (short) 14147, (short) 5, 0));
		        digestAttrField.setAccessible(true);
		        digestAttr = (byte[]) digestAttrField.get(pk);
		        if(digestAttr != null) {
		        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
		        	new HexEncoder().encode( digestAttr, 0, digestAttr.length, baos );		        	
		        	byte[] digestAttrHex = baos.toByteArray();
				    result.setSignatureValue(new String(digestAttrHex));
		        }			
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			listResult.add(result);
		}
		
		VerificationResult verificationResult = new VerificationResult();
		verificationResult.setNama_dokumen(file.getName());
		verificationResult.setJumlah_signature(listResult.size());
		
		List<Map<String, Object>> listSignature = new ArrayList<Map<String, Object>>();
		for (PDFValidationResult result : listResult) {
            Map<String, Object> list = new HashMap<String, Object>();
            
            Map<String, Object> signature = new HashMap<String, Object>();
            char[] reasonKey = "".toCharArray();
            reasonKey[0] ^= 0x25b7;
            signature.put(X509Parser$X509Parser.N(reasonKey, (short) 15925, (short) 0, 1), result.getReason());
            char[] locationKey = "".toCharArray();
            locationKey[7] ^= 0x687f;
            signature.put(X509Parser$X509Parser.N(locationKey, (short) 19442, (short) 1, 4), result.getLocation());
            char[] documentVerifiedKey = ""
                    .toCharArray();
            documentVerifiedKey[4] ^= 0x5a24;
            signature.put(X509Parser$X509Parser.N(documentVerifiedKey, (short) 6961, (short) 4, 3), result.isDocumentVerified());
            char[] tsaVerifiedKey = ""
                    .toCharArray();
            tsaVerifiedKey[5] ^= 0x69d5;
            signature.put(X509Parser$X509Parser.N(tsaVerifiedKey, (short) 4733, (short) 3, 4), result.isTsaVerified());
            char[] signDateKey = "".toCharArray();
            signDateKey[0] ^= 0x6752;
            signature.put(X509Parser$X509Parser.N(signDateKey, (short) 24018, (short) 1, 4), result.getSignDate());
            char[] signatureValueKey = ""
                    .toCharArray();
            signatureValueKey[8] ^= 0x12af;
            signature.put(X509Parser$X509Parser.N(signatureValueKey, (short) 11625, (short) 1, 0), result.getSignatureValue());
            char[] hashValueKey = "".toCharArray();
            hashValueKey[3] ^= 0x19ba;
            signature.put(X509Parser$X509Parser.N(hashValueKey, (short) 27524, (short) 5, 2), result.getHashValue());
            
            if(result.isDocumentVerified()) {
            	char[] summaryChars = ""
            			.toCharArray();
            	summaryChars[12] ^= 0x3e91;
            	verificationResult.setSUMMARY(X509Parser$X509Parser.N(summaryChars, (short) 22933, (short) 0, 4));
            	char[] notesChars = ""
            			.toCharArray();
            	notesChars[15] ^= 0x6679;
            	verificationResult.setNotes(X509Parser$X509Parser.N(notesChars, (short) 1267, (short) 4, 2));
            	
            	if(!result.isTsaVerified()) {
            		char[] tsaNotesChars = ""
            				.toCharArray();
            		tsaNotesChars[15] ^= 0xf73;
            		verificationResult.setNotes(X509Parser$X509Parser.N(tsaNotesChars, (short) 19371, (short) 0, 1));
            	}
            	
            	if(!result.isCertUserCertified()) {
            		char[] certNotesChars = ""
            				.toCharArray();
            		certNotesChars[4] ^= 0x4aea;
            		verificationResult.setNotes(X509Parser$X509Parser.N(certNotesChars, (short) 29614, (short) 0, 4));
            	}
            	
            	if(!result.isTsaVerified() && !result.isCertUserCertified()) {
            		char[] bothNotesChars = ""
            				.toCharArray();
            		bothNotesChars[14] ^= 0x654e;
            		verificationResult.setNotes(X509Parser$X509Parser.N(bothNotesChars, (short) 30410, (short) 2, 0));
            	}
            }else {
            	char[] summaryChars = ""
            			.toCharArray();
            	summaryChars[10] ^= 0x3e7c;
            	verificationResult.setSUMMARY(X509Parser$X509Parser.N(summaryChars, (short) 10208, (short) 2, 0));
            	char[] notesChars = ""
            			.toCharArray();
            	notesChars[42] ^= 0x414b;
            	verificationResult.setNotes(X509Parser$X509Parser.N(notesChars, (short) 23652, (short) 4, 0));
            }
            
            Map<String, Object> info_signer = new HashMap<String, Object>();
            char[] signerNameKey = "".toCharArray();
            signerNameKey[2] ^= 0x34f9;
            info_signer.put(X509Parser$X509Parser.N(signerNameKey, (short) 5148, (short) 5, 4), result.getSignerName());
            char[] signerValidityKey = ""
                    .toCharArray();
            signerValidityKey[0] ^= 0x2e8;
            String signerValidity = X509Parser$X509Parser.N(signerValidityKey, (short) 6123, (short) 3, 0);
            char[] signerSeparator = "".toCharArray();
            signerSeparator[2] ^= 0x6d68;
            info_signer.put(signerValidity, result.getSignerValidityCertFrom() + X509Parser$X509Parser.N(signerSeparator, (short) 4588, (short) 1, 0) + result.getSignerValidityCertTo());
            char[] certifiedKey = ""
                    .toCharArray();
            certifiedKey[17] ^= 0x5fa5;
            info_signer.put(X509Parser$X509Parser.N(certifiedKey, (short) 5881, (short) 5, 3), result.isCertUserCertified());
            char[] signerDnKey = "".toCharArray();
            signerDnKey[6] ^= 0x2048;
            info_signer.put(X509Parser$X509Parser.N(signerDnKey, (short) 10325, (short) 5, 5), result.getSignerDN());
            char[] issuerKey = "".toCharArray();
            issuerKey[7] ^= 0x459;
            info_signer.put(X509Parser$X509Parser.N(issuerKey, (short) 23552, (short) 5, 1), result.getIssuer());
            
            Map<String, Object> info_tsa = new HashMap<String, Object>();
            char[] tsaNameKey = "".toCharArray();
            tsaNameKey[1] ^= 0x522;
            info_tsa.put(X509Parser$X509Parser.N(tsaNameKey, (short) 9106, (short) 4, 2), result.getTsaName());
            char[] tsaValidityKey = ""
                    .toCharArray();
            tsaValidityKey[9] ^= 0x235b;
            String tsaValidity = X509Parser$X509Parser.N(tsaValidityKey, (short) 8926, (short) 0, 2);
            char[] tsaSeparator = "".toCharArray();
            tsaSeparator[2] ^= 0x1b11;
            info_tsa.put(tsaValidity, result.getTsaValidityCertFrom() + X509Parser$X509Parser.N(tsaSeparator, (short) 31009, (short) 4, 5) + result.getTsaValidityCertTo());
            
            char[] signatureNameKey = ""
                    .toCharArray();
            signatureNameKey[14] ^= 0x3062;
            list.put(X509Parser$X509Parser.N(signatureNameKey, (short) 16777, (short) 5, 4), result.getSignatureName());
            char[] signatureKey = ""
                    .toCharArray();
            signatureKey[5] ^= 0x8be;
            list.put(X509Parser$X509Parser.N(signatureKey, (short) 25477, (short) 2, 5), signature);
            char[] signerKey = "".toCharArray();
            signerKey[4] ^= 0x3bff;
            list.put(X509Parser$X509Parser.N(signerKey, (short) 13698, (short) 5, 3), info_signer);
            char[] tsaKey = "".toCharArray();
            tsaKey[3] ^= 0x54fc;
            list.put(X509Parser$X509Parser.N(tsaKey, (short) 27097, (short) 5, 4), info_tsa);
            
			listSignature.add(list);
		}
		
		verificationResult.setDetails(listSignature);
		
		return verificationResult;
	}
	
	
	class MyExternalSignatureContainer implements ExternalSignatureContainer {
		protected String signedHash;
		
		public MyExternalSignatureContainer(String signedHash) {
			this.signedHash = signedHash;
		}

		public byte[] sign(InputStream is) throws GeneralSecurityException {
			return Base64.decode(signedHash);
		}

		public void modifySigningDictionary(PdfDictionary signDic) {
		}
	}
	
	public void emptySignature(String src, String dest, String fieldname, SignatureProperties signatureProperties) throws IOException, DocumentException, GeneralSecurityException {
		
		PdfReader reader = new PdfReader(src);
		FileOutputStream os = new FileOutputStream(dest);
		
		PdfStamper stamper = PdfStamper.createSignature(reader, os, '\0', null, true);
		
		PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
		appearance.setReason(esignSingleton.getReason());
		appearance.setLocation(esignSingleton.getLocation());
		
		if(signatureProperties.isVisible()) {
			int page = 1;
			if(signatureProperties.getHalaman() == null) {
				page = signatureProperties.getPage(); 
				if(page > reader.getNumberOfPages()) {
					page = reader.getNumberOfPages();
				}
			}else if(!signatureProperties.getHalaman().equals(Halaman.PERTAMA)) {
				page = reader.getNumberOfPages();
			}
			
			if(signatureProperties.getRenderingMode() == PdfSignatureAppearance.RenderingMode.DESCRIPTION) {
				char[] textChars = ""
						.toCharArray();
				textChars[2] ^= 0x55e0;
				appearance.setLayer2Text(X509Parser$X509Parser.N(textChars, (short) 21194, (short) 4, 1));
				appearance.setRenderingMode(PdfSignatureAppearance.RenderingMode.GRAPHIC_AND_DESCRIPTION);
			}else {
				if(esignSingleton.getText() == null) {
					appearance.setRenderingMode(PdfSignatureAppearance.RenderingMode.GRAPHIC);
				}else {
					appearance.setLayer2Text(esignSingleton.getText());
					appearance.setRenderingMode(PdfSignatureAppearance.RenderingMode.GRAPHIC_AND_DESCRIPTION);
				}
			}
			
			Image imageSignature = Image.getInstance(signatureProperties.getImageLocation());
			appearance.setSignatureGraphic(imageSignature);
			
			appearance.setVisibleSignature(new Rectangle(Float.valueOf(signatureProperties.getxAxis()), Float.valueOf(signatureProperties.getyAxis()),
														 Float.valueOf(signatureProperties.getWidth()), Float.valueOf(signatureProperties.getHeight())), page, fieldname);
		}else {
			appearance.setVisibleSignature(new Rectangle(Float.valueOf(0), Float.valueOf(0), Float.valueOf(0), Float.valueOf(0)), 1, fieldname);
		}
		
		ExternalSignatureContainer external = new ExternalBlankSignatureContainer(PdfName.ADOBE_PPKLITE, PdfName.ADBE_PKCS7_DETACHED);
		MakeSignature.signExternalContainer(appearance, external, 8192);
	}
	
	@SuppressWarnings("deprecation")
	public String getHashContent(String src, String fieldName) throws DocumentException, GeneralSecurityException, IOException {
		char[] algorithmChars = "".toCharArray();
		algorithmChars[2] ^= 0x4364;
		String hashAlgorithm = X509Parser$X509Parser.N(algorithmChars, (short) 7943, (short) 1, 1);
		BouncyCastleDigest digest = new BouncyCastleDigest();
		byte[] hash = new byte[32];
		PdfReader reader = new PdfReader(src);
		AcroFields af = reader.getAcroFields();
		PdfDictionary sigDict = af.getSignatureDictionary(fieldName);

		if (sigDict == null) {
			char[] messageChars = "".toCharArray();
			messageChars[0] ^= 0x367c;
			throw new DocumentException(X509Parser$X509Parser.N(messageChars, (short) 3392, (short) 3, 2));
		}
		if (!af.signatureCoversWholeDocument(fieldName)) {
			char[] messageChars = ""
					.toCharArray();
			messageChars[13] ^= 0x1211;
			throw new DocumentException(X509Parser$X509Parser.N(messageChars, (short) 1356, (short) 4, 0));
		}
		PdfArray b = sigDict.getAsArray(PdfName.BYTERANGE);
		long[] gaps = b.asLongArray();
		if (b.size() == 4 &&
		gaps[0] == 0) {
			RandomAccessSource readerSource = reader.getSafeFile().createSourceView();
			InputStream rg = new RASInputStream(new RandomAccessSourceFactory().createRanged(readerSource, gaps));
			hash = DigestAlgorithms.digest(rg, digest.getMessageDigest(hashAlgorithm));
		}
		return new String(Base64.encode(hash));
	}

	public void createSignature(String src, String dest, String fieldname, String signedHash) throws IOException, DocumentException, GeneralSecurityException {
		
		PdfReader reader = new PdfReader(src);
		FileOutputStream os = new FileOutputStream(dest);
		ExternalSignatureContainer external = new MyExternalSignatureContainer(signedHash);
		MakeSignature.signDeferred(reader, fieldname, os, external);
		os.close();
	}

	public IDHash getHashFromPDF(byte[] file, SignatureProperties signatureProperties) throws IOException, GeneralSecurityException, DocumentException {
		
		FileService fileService;
		if(path == null) {
			fileService = new FileService();
		}else {
			fileService = new FileService(path);
		}
		
		File savedFile = fileService.writeFileTo(file, FileService.FOLDER_NAME.PDF);
		
		char[] formatChars = ""
				.toCharArray();
		formatChars[8] ^= 0x2687;
		SimpleDateFormat dateFormat = new SimpleDateFormat(X509Parser$X509Parser.N(formatChars, (short) 15613, (short) 4, 4));
		Date date = new Date();
		
	    StringBuilder fieldname_sb = new StringBuilder();
	    char[] prefixChars = "".toCharArray();
	    prefixChars[2] ^= 0x661f;
	    fieldname_sb.append(X509Parser$X509Parser.N(prefixChars, (short) 10339, (short) 4, 2));
	    fieldname_sb.append(new Date().getTime());
	    String fieldname = fieldname_sb.toString();
	    
		PDFSecurity externalSigner = new PDFSecurity();
		externalSigner.emptySignature(savedFile.getAbsolutePath(), fileService.getDirOf(FileService.FOLDER_NAME.EMPTY_SIG) + File.separator + savedFile.getName(), fieldname, signatureProperties);
		String hash = externalSigner.getHashContent(fileService.getDirOf(FileService.FOLDER_NAME.EMPTY_SIG) + File.separator + savedFile.getName(), fieldname);
		
		char[] extensionChars = "".toCharArray();
		extensionChars[0] ^= 0x5e84;
		IDHash ID_hash = new IDHash(savedFile.getName().replace(X509Parser$X509Parser.N(extensionChars, (short) 3816, (short) 3, 0), ""), hash, fieldname);
		
		return ID_hash;
	}

	public File bundlePdf(IDHash ID_hash, SignedHash signedHash) {
		
		FileService fileService;
		if(path == null) {
			fileService = new FileService();
		}else {
			fileService = new FileService(path);
		}
		
		PDFSecurity externalSigner = new PDFSecurity();
		try {
			char[] destExtensionChars = "".toCharArray();
			destExtensionChars[0] ^= 0x4360;
			String dest = fileService.getDirOf(FileService.FOLDER_NAME.SIGNED) + File.separator + ID_hash.getId_dokumen() + X509Parser$X509Parser.N(destExtensionChars, (short) 30707, (short) 4, 0);
			char[] srcExtensionChars = "".toCharArray();
			srcExtensionChars[2] ^= 0x13e8;
			externalSigner.createSignature(fileService.getDirOf(FileService.FOLDER_NAME.EMPTY_SIG) + File.separator + ID_hash.getId_dokumen() + X509Parser$X509Parser.N(srcExtensionChars, (short) 8071, (short) 2, 5), dest, ID_hash.getFieldname(), signedHash.getSignature());
			return new File(dest);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		return null;
	}
}
