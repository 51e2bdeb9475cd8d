/*
 * Plain holder for the output path, certificate path, passphrase, input path and input bytes, with
 * no checks or defaults; each field stays null until its setter is called.
 */
package id.co.midezo.modul.cms;

public class CMSData {

	private String outputPath;
	private String certificatePath;
	private String passphrase;
	private String fileInputPath;
	/**
	 * The setter keeps the caller's array and the getter hands back that same array, so later
	 * changes by either side are visible to the other.
	 */
	private byte[] byteOfFileInput;
	public String getOutputPath() {
		return outputPath;
	}
	public void setOutputPath(String outputPath) {
		this.outputPath = outputPath;
	}
	public String getCertificatePath() {
		return certificatePath;
	}
	public void setCertificatePath(String certificatePath) {
		this.certificatePath = certificatePath;
	}
	public String getPassphrase() {
		return passphrase;
	}
	public void setPassphrase(String passphrase) {
		this.passphrase = passphrase;
	}
	public String getFileInputPath() {
		return fileInputPath;
	}
	public void setFileInputPath(String fileInputPath) {
		this.fileInputPath = fileInputPath;
	}
	public byte[] getByteOfFileInput() {
		return byteOfFileInput;
	}
	public void setByteOfFileInput(byte[] byteOfFileInput) {
		this.byteOfFileInput = byteOfFileInput;
	}

}
