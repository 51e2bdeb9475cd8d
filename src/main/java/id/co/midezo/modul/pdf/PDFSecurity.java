/*
 * Prepares and completes deferred PDF signatures with iText 5, and reads back the signatures
 * already in a PDF. getHashFromPDF stores the uploaded bytes through FileService and adds a blank
 * signature field to a copy in the EMPTY_SIG folder with emptySignature. It then returns the
 * Base64 SHA-256 of that copy's signed byte ranges from getHashContent. The caller signs that hash
 * elsewhere, and bundlePdf embeds the returned container through createSignature and
 * MyExternalSignatureContainer into a copy in the SIGNED folder, found again by the id and field
 * name from the first step. verification checks each signature against a CA certificate loaded
 * from the classpath and builds a nested-map VerificationResult.
 */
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
	
	/**
	 * Root folder handed to FileService; when null, FileService is built with its no-argument
	 * constructor.
	 */
	private String path;
	/**
	 * Shared settings object; it supplies the CA certificate resource name, reason, location and
	 * optional appearance text, and the path constructor also writes the path into it, so later
	 * instances see it.
	 */
	private EsignSingleton esignSingleton;
	/**
	 * Formats certificate validity and signing times with two fractional-second digits;
	 * SimpleDateFormat keeps mutable state, so one instance should not be used from several
	 * threads at once.
	 */
	private SimpleDateFormat date_format;

	public PDFSecurity() {
		date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS");
		esignSingleton = EsignSingleton.getInstance();
		
		// Security.addProvider returns -1 and changes nothing when the provider is already
		// installed, so building many instances does not stack providers; the "BC" lookup in
		// verification depends on this registration.
		BouncyCastleProvider providerBC = new BouncyCastleProvider();
        Security.addProvider(providerBC);
	}
	
	public PDFSecurity(String path) {
		date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS");
		this.path = path;
		esignSingleton = EsignSingleton.getInstance();
		esignSingleton.setPath(path);
		
		BouncyCastleProvider providerBC = new BouncyCastleProvider();
        Security.addProvider(providerBC);
	}
	
	/**
	 * Reserves a visible field, hashes the reserved document's byte ranges and then completes the
	 * signature with a container built from pka, writing to the input file's path plus
	 * "_signed.pdf".
	 */
	public File signingHash(File file, String nik, String passphrase) throws IOException, DocumentException, GeneralSecurityException{
		StringBuilder fieldname_sb = new StringBuilder();
		fieldname_sb.append(nik);
		fieldname_sb.append("_");
		// The epoch-millisecond suffix keeps field names from repeated calls distinct, giving the
		// nik text, an underscore, then the millis.
		fieldname_sb.append(new Date().getTime());
		String fieldname = fieldname_sb.toString();
		
		PdfReader reader = new PdfReader(file.getAbsolutePath());
		FileOutputStream os = new FileOutputStream(file.getAbsolutePath() + "_signed.pdf");
		PdfStamper stamper = PdfStamper.createSignature(reader, os, '\0');
		PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
		// Lower-left (36, 748) and upper-right (144, 780) give a 108 by 32 point box on page 1.
		appearance.setVisibleSignature(new Rectangle(36, 748, 144, 780), 1, fieldname);
		
		ExternalSignatureContainer external = new ExternalBlankSignatureContainer(
				PdfName.ADOBE_PPKLITE, PdfName.ADBE_PKCS7_DETACHED);
		// 8192 bytes are reserved for the signature container; the /Contents hole in the file
		// holds them hex-encoded, so the container supplied later must fit in that space.
		MakeSignature.signExternalContainer(appearance, external, 8192);
		
		String hashAlgorithm = "SHA256";
		BouncyCastleDigest digest = new BouncyCastleDigest();
		// Placeholder of SHA-256 length, kept as the result when the byte range is not in the
		// expected two-segment form.
		byte[] hash = new byte[32];
		AcroFields af = reader.getAcroFields();
		PdfDictionary sigDict = af.getSignatureDictionary(fieldname);
		

		if (sigDict == null) {
			throw new DocumentException("No field");
		}
		if (!af.signatureCoversWholeDocument(fieldname)) {
			throw new DocumentException("Not the last signature");
		}
		PdfArray b = sigDict.getAsArray(PdfName.BYTERANGE);
		long[] gaps = b.asLongArray();
		// A well-formed /ByteRange is [0, a, b, c]: two segments around the contents hole, e.g.
		// [0, 1000, 17386, 500] covers bytes 0–999 and 17386–17885, skipping the 16386-byte hex
		// hole with its brackets.
		if (b.size() == 4 &&
		gaps[0] == 0) {
			RandomAccessSource readerSource = reader.getSafeFile().createSourceView();
			// createRanged joins the listed segments into one stream, so the digest sees exactly
			// the bytes the signature will cover.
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
	
	/**
	 * Checks every signature field, recording per signature whether the document is intact,
	 * whether the signer chain is trusted by the CA, and timestamp details, then flattens the
	 * results into maps.
	 */
	public VerificationResult verification(File file) throws IOException {
		ClassLoader classloader = Thread.currentThread().getContextClassLoader();
		
	    KeyStore ks = null;
	    // getResourceAsStream returns null when the resource is not on the classpath.
	    InputStream stream = classloader.getResourceAsStream(esignSingleton.getCACERT());
	    
	    Certificate ca = null;
	    // On CertificateException the trace is printed and ca stays null.
	    try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			ca = cf.generateCertificate(stream);
		} catch (CertificateException e1) {
			e1.printStackTrace();
		}
	    
	    

		String keyStoreType = KeyStore.getDefaultType();
	    try {
	    	ks = KeyStore.getInstance(keyStoreType);
	    	// load(null, null) initialises an empty in-memory store; an unloaded KeyStore rejects
	    	// setCertificateEntry.
	    	ks.load(null, null);
			ks.setCertificateEntry("cacert", ca);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	    
		PdfReader reader = new PdfReader(file.getAbsolutePath());
		AcroFields af = reader.getAcroFields();
		ArrayList<String> names = af.getSignatureNames();
		
		boolean modified = false;
		boolean certVerified = false;
		boolean tsaVerified = false;
		List<PDFValidationResult> listResult = new ArrayList<PDFValidationResult>();
		for (int k = 0; k < names.size(); ++k) {
			PDFValidationResult result = new PDFValidationResult();
			String name = names.get(k);
			PdfPKCS7 pk = af.verifySignature(name);
			// Reset per signature so one signature's outcome never carries into the next; if
			// verify throws, both stay false.
			modified = false;
			tsaVerified = false;
			try {
				modified = pk.verify();
				tsaVerified = pk.verifyTimestampImprint();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Integrity is reported only when the signature is cryptographically valid and also
			// covers the whole file, so a valid signature followed by later revisions is reported
			// false.
			if (af.signatureCoversWholeDocument(name) && modified) {
				modified = true;
			} else {
				modified = false;
			}
			
			TimeStampToken ts = pk.getTimeStampToken();
			// The timestamp token's own signer certificate is found by matching its signer id in
			// the embedded store, and the first match is used; without a token, the TSA fields
			// stay unset and the later validity text becomes "null to null".
			if (ts != null) {
				ts.getTimeStampInfo().getTsa();
				Store certStore = ts.getCertificates();
				Collection certCollection = certStore.getMatches(ts.getSID());
				Iterator certIt = certCollection.iterator();
				X509CertificateHolder certHolder = (X509CertificateHolder) certIt.next();
				X509Certificate tsaCer = null;
				try {
					JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
					tsaCer = converter.setProvider("BC").getCertificate(certHolder);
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
			// Checks the signer chain against the one-entry CA store as of the signing date; an
			// empty error list means trusted.
			List<VerificationException> errors = CertificateVerification.verifyCertificates(certs, ks, calendar);
			if (errors.size() == 0) {
				certVerified = true;
			}
			
			// Errors mentioning "unsupported critical extension" are tolerated, while any other
			// error sets the flag false and stops the scan; e.g. errors [extension, expired] end
			// false.
			for(VerificationException ex : errors) {
				String message = ex.getMessage();
				if(message.contains("unsupported critical extension")) {
					certVerified = true;
				} else {
					certVerified = false;
					break;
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
				// The raw bytes of this private field become the hex hashValue; when the field is
				// null, hashValue is left unset, and any reflection or encoding failure is only
				// printed.
				digestAttrField = PdfPKCS7.class.getDeclaredField("digestAttr");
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
				// The same pattern reads the private "digest" field into signatureValue, reusing
				// the locals from the block above.
				digestAttrField = PdfPKCS7.class.getDeclaredField("digest");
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
		reader.close();
		
		VerificationResult verificationResult = new VerificationResult();
		verificationResult.setNama_dokumen(file.getName());
		verificationResult.setJumlah_signature(listResult.size());
		
		List<Map<String, Object>> listSignature = new ArrayList<Map<String, Object>>();
		// SUMMARY and Notes are overwritten for each signature, so the last signature in field
		// order decides them. Within a valid signature the checks run in order, and later ones
		// override earlier ones; e.g. trusted certificate but unverified timestamp leaves the
		// timestamp note, and both failing leaves the combined note.
		for (PDFValidationResult result : listResult) {
            Map<String, Object> list = new HashMap<String, Object>();
            
            Map<String, Object> signature = new HashMap<String, Object>();
            signature.put("reason", result.getReason());
            signature.put("location", result.getLocation());
            signature.put("document_integrity", result.isDocumentVerified());
            signature.put("signed_using_tsa", result.isTsaVerified());
            signature.put("signed_in", result.getSignDate());
            signature.put("signature_value", result.getSignatureValue());
            signature.put("hash_value", result.getHashValue());
            
            if(result.isDocumentVerified()) {
            	verificationResult.setSUMMARY("DOCUMENT VALID !!!");
            	verificationResult.setNotes("Dokumen valid, Sertifikat yang digunakan terpercaya");
            	
            	if(!result.isTsaVerified()) {
            		verificationResult.setNotes("Dokumen valid, Stempel waktu tidak terverifikasi");
            	}
            	
            	if(!result.isCertUserCertified()) {
            		verificationResult.setNotes("Dokumen valid, Sertifikat yang digunakan tidak terpercaya");
            	}
            	
            	if(!result.isTsaVerified() && !result.isCertUserCertified()) {
            		verificationResult.setNotes("Dokumen valid, Sertifikat yang digunakan tidak terpercaya dan stempel waktu tidak terverifikasi");
            	}
            }else {
            	verificationResult.setSUMMARY("DOCUMENT NOT VALID !!!");
            	verificationResult.setNotes("Konten Dokumen mengalami perubahan oleh pihak yang tidak berhak");
            }
            
            Map<String, Object> info_signer = new HashMap<String, Object>();
            info_signer.put("signer_name", result.getSignerName());
            // Validity is joined as "<from> to <to>" using the instance date format.
            info_signer.put("signer_cert_validity", result.getSignerValidityCertFrom() + " to " + result.getSignerValidityCertTo());
            info_signer.put("cert_user_certified", result.isCertUserCertified());
            info_signer.put("signer_dn", result.getSignerDN());
            info_signer.put("issuer_dn", result.getIssuer());
            
            Map<String, Object> info_tsa = new HashMap<String, Object>();
            info_tsa.put("name", result.getTsaName());
            info_tsa.put("tsa_cert_validity", result.getTsaValidityCertFrom() + " to " + result.getTsaValidityCertTo());
            
            // These keys, with the nested maps below, form the shape of each entry in the details
            // list.
            list.put("signature_field", result.getSignatureName());
            list.put("signature_document", signature);
            list.put("info_signer", info_signer);
            list.put("info_tsa", info_tsa);
            
			listSignature.add(list);
		}
		
		verificationResult.setDetails(listSignature);
		
		return verificationResult;
	}
	
	
	/**
	 * Supplies an already-built signature container for the deferred step: sign ignores the
	 * document stream and returns the Base64-decoded text, so that text must be a complete
	 * detached container made over the hash from getHashContent. The signature dictionary was
	 * written in the blank phase, so modifySigningDictionary leaves it unchanged.
	 */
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
	
	/**
	 * Writes a copy of src to dest with one empty signature field named fieldname, reserving space
	 * for a container to be inserted later by createSignature.
	 */
	public void emptySignature(String src, String dest, String fieldname, SignatureProperties signatureProperties) throws IOException, DocumentException, GeneralSecurityException {
		
		PdfReader reader = new PdfReader(src);
		FileOutputStream os = new FileOutputStream(dest);
		
		// Append mode adds an incremental revision, leaving earlier bytes and earlier signatures
		// in the file untouched.
		PdfStamper stamper = PdfStamper.createSignature(reader, os, '\0', null, true);
		
		PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
		appearance.setReason(esignSingleton.getReason());
		appearance.setLocation(esignSingleton.getLocation());
		
		// Page choice: with no Halaman the requested page is used, capped at the page count (page
		// 9 of a 5-page file becomes 5); Halaman.PERTAMA keeps page 1, and any other Halaman uses
		// the last page.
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
			
			// DESCRIPTION is replaced by graphic plus a fixed text line; other modes show the
			// singleton's text beside the graphic when it is set, otherwise the graphic alone.
			if(signatureProperties.getRenderingMode() == PdfSignatureAppearance.RenderingMode.DESCRIPTION) {
				appearance.setLayer2Text("Ditandatangani secara elektronik");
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
			
			// The four values become the Rectangle's lower-left x, lower-left y, upper-right x and
			// upper-right y, in that order.
			appearance.setVisibleSignature(new Rectangle(Float.valueOf(signatureProperties.getxAxis()), Float.valueOf(signatureProperties.getyAxis()),
														 Float.valueOf(signatureProperties.getWidth()), Float.valueOf(signatureProperties.getHeight())), page, fieldname);
		}else {
			// An invisible signature still needs a field, so a zero-size box on page 1 is used.
			appearance.setVisibleSignature(new Rectangle(0, 0, 0, 0), 1, fieldname);
		}
		
		ExternalSignatureContainer external = new ExternalBlankSignatureContainer(PdfName.ADOBE_PPKLITE, PdfName.ADBE_PKCS7_DETACHED);
		MakeSignature.signExternalContainer(appearance, external, 8192);
	}
	
	@SuppressWarnings("deprecation")
	public String getHashContent(String src, String fieldName) throws DocumentException, GeneralSecurityException, IOException {
		String hashAlgorithm = "SHA256";
		BouncyCastleDigest digest = new BouncyCastleDigest();
		byte[] hash = new byte[32];
		PdfReader reader = new PdfReader(src);
		AcroFields af = reader.getAcroFields();
		PdfDictionary sigDict = af.getSignatureDictionary(fieldName);

		if (sigDict == null) {
			throw new DocumentException("No field");
		}
		if (!af.signatureCoversWholeDocument(fieldName)) {
			throw new DocumentException("Not the last signature");
		}
		PdfArray b = sigDict.getAsArray(PdfName.BYTERANGE);
		long[] gaps = b.asLongArray();
		if (b.size() == 4 &&
		gaps[0] == 0) {
			RandomAccessSource readerSource = reader.getSafeFile().createSourceView();
			InputStream rg = new RASInputStream(new RandomAccessSourceFactory().createRanged(readerSource, gaps));
			hash = DigestAlgorithms.digest(rg, digest.getMessageDigest(hashAlgorithm));
		}
		reader.close();
		return new String(Base64.encode(hash));
	}

	/**
	 * signDeferred finds the reserved field in src and writes the container into its hole, keeping
	 * the hashed bytes the same so the hash from getHashContent stays valid; the finally block
	 * closes both streams even when signing fails.
	 */
	public void createSignature(String src, String dest, String fieldname, String signedHash) throws IOException, DocumentException, GeneralSecurityException {
		
		PdfReader reader = new PdfReader(src);
		FileOutputStream os = new FileOutputStream(dest);
		ExternalSignatureContainer external = new MyExternalSignatureContainer(signedHash);
		try {
			MakeSignature.signDeferred(reader, fieldname, os, external);
		} finally {
			os.close();
			reader.close();
		}
	}

	/**
	 * First step of the two-phase flow: the returned id, hash and field name must be kept and
	 * passed back to bundlePdf with the signature made over the hash.
	 */
	public IDHash getHashFromPDF(byte[] file, SignatureProperties signatureProperties) throws IOException, GeneralSecurityException, DocumentException {
		
		FileService fileService;
		if(path == null) {
			fileService = new FileService();
		}else {
			fileService = new FileService(path);
		}
		
		// The stored file's name is the document id, and the EMPTY_SIG copy is written under the
		// same name.
		File savedFile = fileService.writeFileTo(file, FileService.FOLDER_NAME.PDF);
		
	    StringBuilder fieldname_sb = new StringBuilder();
	    fieldname_sb.append("sig_");
	    // "sig_" plus epoch millis names the field; it is returned so bundlePdf signs this same
	    // field.
	    fieldname_sb.append(new Date().getTime());
	    String fieldname = fieldname_sb.toString();
	    
		// A helper built without a path still shares the singleton, so reason, location and text
		// come from the same settings.
		PDFSecurity externalSigner = new PDFSecurity();
		externalSigner.emptySignature(savedFile.getAbsolutePath(), fileService.getDirOf(FileService.FOLDER_NAME.EMPTY_SIG) + File.separator + savedFile.getName(), fieldname, signatureProperties);
		String hash = externalSigner.getHashContent(fileService.getDirOf(FileService.FOLDER_NAME.EMPTY_SIG) + File.separator + savedFile.getName(), fieldname);
		
		// Removing ".pdf" gives the id, e.g. "abc.pdf" becomes "abc"; bundlePdf appends ".pdf"
		// again to find the file.
		return new IDHash(savedFile.getName().replace(".pdf", ""), hash, fieldname);
	}

	/**
	 * Second step: the id selects the prepared file in EMPTY_SIG, and the signed copy with the
	 * same name is written to SIGNED and returned.
	 */
	public File bundlePdf(IDHash ID_hash, SignedHash signedHash) throws IOException, DocumentException, GeneralSecurityException {
		
		FileService fileService;
		if(path == null) {
			fileService = new FileService();
		}else {
			fileService = new FileService(path);
		}
		
		PDFSecurity externalSigner = new PDFSecurity();
		String dest = fileService.getDirOf(FileService.FOLDER_NAME.SIGNED) + File.separator + ID_hash.getId_dokumen() + ".pdf";
		externalSigner.createSignature(fileService.getDirOf(FileService.FOLDER_NAME.EMPTY_SIG) + File.separator + ID_hash.getId_dokumen() + ".pdf", dest, ID_hash.getFieldname(), signedHash.getSignature());
		return new File(dest);
	}
}
