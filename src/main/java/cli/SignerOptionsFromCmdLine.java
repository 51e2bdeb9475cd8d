/*
 * Reads command-line arguments, picks one of four eSign operations by the -m value, and prints
 * whatever that operation returns. Parsed option values are copied into the fields below through
 * their setters, then passed by position to UserAPI (status check, registration) or SignAPI
 * (verify, sign), which do the real validation and service calls. Each branch stores either a
 * service result or an APIError in the shared result field. The -ot option is applied afterwards
 * and decides only how that result is printed through ObjectConverter.
 */
package cli;

import Service.SignAPI;
import Service.UserAPI;

import enums.Mode;
import enums.OutputType;

import id.co.midezo.modul.pdf.enums.Halaman;
import id.co.midezo.modul.pdf.enums.Tampilan;
import id.co.midezo.service.dto.APIError;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

import util.ObjectConverter;

public class SignerOptionsFromCmdLine {
	private Options options = null;

	private Mode mode;
	/**
	 * OBJECT has no case of its own in the output switch, so when -ot is absent it falls to the
	 * default branch and prints in pretty form.
	 */
	private OutputType outputType = OutputType.OBJECT;

	/**
	 *
	 * SIGNING OPTION
	 */
	private File file;
	private String passphrase;
	private String nik;
	private String id_subscriber;
	private Tampilan tampilan;
	private Halaman halaman;
	private Integer page;
	/**
	 * Stays false unless -i is given, so a visible signature is drawn from a QR code generated
	 * from -qr rather than from the -v image.
	 */
	private boolean image;
	private String linkQR;
	private String yAxis;
	private String xAxis;
	private String width;
	private String height;
	private String reason;
	private String location;
	private String text;
	private String outputDir;

	//REGISTRASI OPTION
	private String nama;
	private String email;
	private String nomor_telepon;
	private String kota;
	private String provinsi;
	private String nip;
	private String jabatan;
	private String unit_kerja;
	private File image_ttd;
	private File ktp;
	private File surat_rekomendasi;

	private String[] files;

	private boolean printHelp = true;
	private boolean printVersion;
	private boolean listKeyStores;
	private boolean listKeys;

	/**
	 * UserAPI builds its EsignClient when it is constructed, so creating this class creates one
	 * client even in sign mode; SignAPI creates a new client on each verify or sign call instead.
	 */
	UserAPI userAPI = new UserAPI();
	SignAPI signAPI  = new SignAPI();
	/**
	 * Holds either the service's return value or an APIError; it stays null in the branch that
	 * only prints the mode list.
	 */
	Object result = null;

	/**
	 * One APIError instance is reused by every branch that reports an input problem, each setting
	 * its own message and status 400.
	 */
	APIError apiError = new APIError();

	public void loadCmdLine(String[] anArgs) {

		// With no argument array nothing is parsed or printed.
		if (anArgs == null) {
			return;
		}

		CommandLineParser parser = new DefaultParser();


		// This copy is used only for help text; parsing below builds a second, identical set from
		// the same method.
		options = prepareOptions();

		try {
			CommandLine commandLine = parser.parse(prepareOptions(), anArgs);

			/** Help **/
			if (commandLine.hasOption("help")) {
				HelpFormatter formatter = new HelpFormatter();
				formatter.printHelp("cli-random", options);
				return;
			}

			// The mode field is set only when -m is present; otherwise it stays null and control
			// reaches the final else, which lists the modes.
			if (commandLine.hasOption("m")) {
				setMode(commandLine.getOptionValue("m"));
			}

			/**
			 * USER API MODE
			 **/

			if (mode == Mode.CEK_STATUS_USER) {
					// An empty value such as -nik "" is rejected here with status 400, and no
					// request reaches the service.
					if (commandLine.hasOption("nik") && !commandLine.getOptionValue("nik").isEmpty()) {
						result = userAPI.cekStatusUser(commandLine.getOptionValue("nik"));
					} else {
						apiError.setError("Silahkan masukkan NIK");
						apiError.setStatus_code(400);
						result = apiError;
					}
			} else if (mode == Mode.REGISTRASI) {
				// Only the options actually given are copied; any absent value stays null and is
				// passed on as null. UserAPI then rejects a missing KTP or signature image and
				// sends null for the passphrase and the institution OID.
				if (commandLine.hasOption("nik")) {
					setNik(commandLine.getOptionValue("nik"));
				}
				if (commandLine.hasOption("n")) {
					setNama(commandLine.getOptionValue("n"));
				}
				if (commandLine.hasOption("e")) {
					setEmail(commandLine.getOptionValue("e"));
				}
				if (commandLine.hasOption("telp")) {
					setNomor_telepon(commandLine.getOptionValue("telp"));
				}
				if (commandLine.hasOption("k")) {
					setKota(commandLine.getOptionValue("k"));
				}
				if (commandLine.hasOption("prov")) {
					setProvinsi(commandLine.getOptionValue("prov"));
				}
				if (commandLine.hasOption("nip")) {
					setNip(commandLine.getOptionValue("nip"));
				}
				if (commandLine.hasOption("jabatan")) {
					setJabatan(commandLine.getOptionValue("jabatan"));
				}
				if (commandLine.hasOption("unit")) {
					setUnit_kerja(commandLine.getOptionValue("unit"));
				}
				// The same -v option supplies the signature image both here and in sign mode.
				if (commandLine.hasOption("v")) {
					setImage_ttd(commandLine.getOptionValue("v"));
				}
				if (commandLine.hasOption("ktp")) {
					setKtp(commandLine.getOptionValue("ktp"));
				}
				if (commandLine.hasOption("rekomendasi")) {
					setSurat_rekomendasi(commandLine.getOptionValue("rekomendasi"));
				}
				// Arguments are positional and must follow UserAPI.registrasi's order, where nik
				// comes before nama.
				result = userAPI.registrasi(nik, nama, email, nomor_telepon,
						kota, provinsi, ktp, image_ttd, nip, jabatan, unit_kerja, surat_rekomendasi);
			}

			/**
			 * SIGN API MODE
			 **/

			else if (mode == Mode.VERIFIKASI) {
						// The path is passed to SignAPI.verify as a string; its existence is not
						// checked here.
						if (commandLine.hasOption("f") && !commandLine.getOptionValue("f").isEmpty()) {
							result = signAPI.verify(commandLine.getOptionValue("f"));
						} else {
							apiError.setError("Path File tidak Valid");
							apiError.setStatus_code(400);
							result = apiError;
						}
			} else if (mode == Mode.SIGN) {
				// Nothing in this branch is validated; SignAPI.sign requires -nik or -subscriber,
				// uses the subscriber ID when both are given, and requires the file to be a PDF.
				if (commandLine.hasOption("f")) {
					setFile(new File(commandLine.getOptionValue("f")));
				}
				if (commandLine.hasOption("p")) {
					setPassphrase(commandLine.getOptionValue("p"));
				}
				if (commandLine.hasOption("nik")) {
					setNik(commandLine.getOptionValue("nik"));
				}
				if (commandLine.hasOption("subscriber")) {
					setId_subscriber(commandLine.getOptionValue("subscriber"));
				}
				// Without -t, tampilan stays null; SignAPI treats anything other than VISIBLE as
				// an invisible signature and ignores the image, QR, page and coordinate options.
				if (commandLine.hasOption("t")) {
					setTampilan(commandLine.getOptionValue("t"));
				}
				if (commandLine.hasOption("h")) {
					setHalaman(commandLine.getOptionValue("h"));
				}
				// When both -page and a halaman value are set, SignAPI uses the page number and
				// ignores halaman.
				if (commandLine.hasOption("page")) {
					setPage(commandLine.getOptionValue("page"));
				}
				if (commandLine.hasOption("i")) {
					setImage(commandLine.getOptionValue("i"));
				}
				if (commandLine.hasOption("qr")) {
					setLinkQR(commandLine.getOptionValue("qr"));
				}
				if (commandLine.hasOption("y")) {
					setyAxis(commandLine.getOptionValue("y"));
				}
				if (commandLine.hasOption("x")) {
					setxAxis(commandLine.getOptionValue("x"));
				}
				if (commandLine.hasOption("width")) {
					setWidth(commandLine.getOptionValue("width"));
				}
				if (commandLine.hasOption("height")) {
					setHeight(commandLine.getOptionValue("height"));
				}
				if (commandLine.hasOption("r")) {
					setReason(commandLine.getOptionValue("r"));
				}
				if (commandLine.hasOption("l")) {
					setLocation(commandLine.getOptionValue("l"));
				}
				if (commandLine.hasOption("text")) {
					setText(commandLine.getOptionValue("text"));
				}
				if (commandLine.hasOption("d")) {
					setOutputDir(commandLine.getOptionValue("d"));
				}
				if (commandLine.hasOption("v")) {
					setImage_ttd(commandLine.getOptionValue("v"));
				}
				// Argument order must match SignAPI.sign, where tampilan comes before halaman.
				result = signAPI.sign(file, passphrase, nik, id_subscriber,
						tampilan, halaman, page, image, linkQR, yAxis, xAxis, width, height, reason, location, text, image_ttd,
						outputDir);
			} else{
				// Reached when -m is absent or names a mode that none of the branches above
				// handles.
				System.out.println("Pilih Mode : " + Arrays.toString(Mode.values()));
				HelpFormatter formatter = new HelpFormatter();
				formatter.printHelp("cli-random", options);
			}

			/** Output Option **/
			if (commandLine.hasOption("ot")) {
				// Read after the operation has already run, so it changes only the printed form of
				// the result, never which call is made.
				setOutputType(commandLine.getOptionValue("ot"));
			}

			// PRETTY and any other value, including the OBJECT default, print the pretty form;
			// only RAW prints the raw form.
			switch (this.outputType) {
			case PRETTY:
				System.out.println(ObjectConverter.ObjectToPretty(this.result));
				break;
			case RAW:
				System.out.println(ObjectConverter.ObjectToRaw(this.result));
				break;
			default:
				System.out.println(ObjectConverter.ObjectToPretty(this.result));
				break;
			}
		} catch (ParseException ex) {
			// A ParseException, for example an option missing its value, prints the help text and
			// skips the output step.
			HelpFormatter formatter = new HelpFormatter();
			formatter.printHelp("cli-random", options);

		} catch (IOException e) {
			// IOExceptions from the service calls end the run with a stack trace and no printed
			// result.
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fresh Options set on every call; every option takes one value except help.
	 */
	public static Options prepareOptions() {

		Options options = new Options();

		options.addOption(new Option("m", "mode", true, "API yang akan diakses"))
		.addOption(new Option("h", "help", false, "Help"))
		.addOption(new Option("nik", true, "NIK milik pengguna"))
		.addOption(new Option("subscriber", true, "ID Subscriber milik pengguna"))
		.addOption(new Option("ot", true, "Tipe Output yang dihasilkan. " + "Tipe: "+ Arrays.toString(OutputType.values())))
		.addOption(new Option("f", "file", true, "Path File PDF yang akan diproses"))
		.addOption(new Option("p", "passphrase", true, "Passphrase milik pengguna"))
		.addOption(new Option("t", "tampilan", true, "Jenis visualisasi tandatangan : " + Arrays.toString(Tampilan.values())))
		.addOption(new Option("h", "halaman", true, "Posisi visualisasi tandatangan : " + Arrays.toString(Halaman.values())))
		.addOption(new Option("page", true, "Posisi visualisasi tandatangan (Integer)"))
		.addOption(new Option("i", "image", true, "Pilihan visuaslisasi ['TRUE'->image_ttd]; ['FALSE'->QR-Code] "))
		.addOption(new Option("qr", true, "Alamat tautan yang akan menjadi QR-Code"))
		.addOption(new Option("y", "yaxis", true, "Koordinat Y-Axis untuk posisi visualisasi"))
		.addOption(new Option("x", "xaxis", true, "Koordinat X-Axis untuk posisi visualisasi"))
        .addOption(new Option("width", true, "Ukuran Lebar visualisasi"))
	    .addOption(new Option("height", true, "Ukuran Tinggi visualisasi"))
	    .addOption(new Option("r", "reason", true, "Reason pada Atribut tandatangan"))
	    .addOption(new Option("l", "location", true, "Location pada Atribut tandatangan"))
	    .addOption(new Option("text", true, "Reason pada Atribut tandatangan"))
	    .addOption(new Option("v", "visualisasi", true, "Path File [jpg/jpeg/png] untuk visualisasi tandatangan"))
	    .addOption(new Option("ktp", true, "Path Image KTP [jpg/jpeg/png]"))
	    .addOption(new Option("rekomendasi", true, "Path file Surat Rekomendasi pdf"))
	    .addOption(new Option("d", "dir", true, "Directory untuk menyimpan hasil Sign"))
		.addOption(new Option("nip", true, "NIP milik pengguna"))
		.addOption(new Option("n", "nama", true, "Nama pengguna tanpa gelar"))
		.addOption(new Option("e", "email", true, "Email milik pengguna"))
		.addOption(new Option("telp", true, "Nomor telepon pengguna"))
		.addOption(new Option("k", "kota", true, "Kota tempat tinggal pengguna sesuai KTP"))
		.addOption(new Option("prov", true, "Kota tempat tinggal pengguna sesuai KTP"))
		.addOption(new Option("jabatan", true, "Jabatan pengguna pada Instansi terdaftar"))
		.addOption(new Option("unit", true, "Unit Kerja pengguna pada Instansi terdaftar"));

		return options;
	}

	public void setPrintHelp(boolean printHelp) {
		this.printHelp = printHelp;
	}

	public void setMode(String mode) {
		// The conversion from text to Mode is done entirely by Mode.fromValue.
		this.mode = Mode.fromValue(mode);
	}

	public void setOutputType(String outputType) {
		this.outputType = OutputType.fromValue(outputType);
	}
	public void setFile(File file) {
		this.file = file;
	}
	public void setPassphrase(String passphrase) {
		this.passphrase = passphrase;
	}
	public void setNik(String nik) {
		this.nik = nik;
	}
	public void setId_subscriber(String id_subscriber) {
		this.id_subscriber = id_subscriber;
	}
	public void setTampilan(String tampilan) {
		this.tampilan = Tampilan.fromValue(tampilan);
	}


	public void setOutputDir(String outputDir) {
		this.outputDir = outputDir;
	}
	public void setNama(String nama) {
		this.nama = nama;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setNomor_telepon(String nomor_telepon) {
		this.nomor_telepon = nomor_telepon;
	}
	public void setKota(String kota) {
		this.kota = kota;
	}
	public void setProvinsi(String provinsi) {
		this.provinsi = provinsi;
	}
	public void setNip(String nip) {
		this.nip = nip;
	}
	public void setJabatan(String jabatan) {
		this.jabatan = jabatan;
	}
	public void setUnit_kerja(String unit_kerja) {
		this.unit_kerja = unit_kerja;
	}
	public void setImage_ttd(String image_ttd) {
		// Only wraps the path in a File; the services check the extension and whether the file
		// exists.
		this.image_ttd = new File(image_ttd);
	}
	public void setKtp(String ktp) {
		this.ktp = new File(ktp);
	}
	public void setSurat_rekomendasi(String surat_rekomendasi) {
		this.surat_rekomendasi = new File(surat_rekomendasi);
	}
	public void setHalaman(String halaman) {
		this.halaman = Halaman.fromValue(halaman);
	}
	public void setPage(String page) {
		// Parses a decimal integer, so -page 2 gives 2, while a value such as -page two throws
		// NumberFormatException; loadCmdLine does not catch that exception, so it propagates to
		// the caller.
		this.page = new Integer(page);
	}
	public void setImage(String image) {
		// Boolean.valueOf returns true only for "true" in any letter case, so TRUE gives true
		// while yes or 1 give false.
		this.image = Boolean.valueOf(image);
	}
	public void setLinkQR(String linkQR) {
		this.linkQR = linkQR;
	}
	public void setyAxis(String yAxis) {
		this.yAxis = yAxis;
	}
	public void setxAxis(String xAxis) {
		this.xAxis = xAxis;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setText(String text) {
		this.text = text;
	}

}
