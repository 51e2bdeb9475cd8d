/*
 * Checks how the command line picks a job from -m regardless of case, and how it answers a missing
 * or unknown mode, a help request and missing required arguments, all through cli and json from
 * support.StandIn.
 */
package cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.StandIn.cli;
import static support.StandIn.json;

import java.util.Map;

import org.junit.jupiter.api.Test;

class SignerOptionsFromCmdLineTest {

	@Test
	void modeChoosesTheJobAndAnUnknownModeListsTheModes() throws Exception {
		// With no arguments the mode list comes first, in the order Mode declares its constants.
		assertTrue(cli().startsWith("Pilih Mode : [CEK_STATUS_USER, REGISTRASI, VERIFIKASI, SIGN]"));
		assertTrue(cli("-m", "bukan-mode").contains("usage: cli-random"));
		// Lower-case verifikasi is accepted; the sample PDF carries no signature, so the count is
		// 0.
		Map<String, Object> verified = json(cli("-m", "verifikasi", "-f", "src/test/resources/sample.pdf", "-ot", "RAW"));
		assertEquals("sample.pdf", verified.get("nama_dokumen"));
		assertEquals(0, verified.get("jumlah_signature"));
	}

	@Test
	void missingArgumentsPrintTheirApiError() throws Exception {
		assertEquals(Map.of("error", "Path File tidak Valid", "status_code", 400), json(cli("-m", "VERIFIKASI", "-ot", "RAW")));
		// Each missing argument yields a two-key JSON object, the message plus status_code 400.
		assertEquals(Map.of("error", "Silahkan masukkan NIK", "status_code", 400), json(cli("-m", "CEK_STATUS_USER", "-ot", "RAW")));
	}

	@Test
	void helpIsAskedByItsLongNameOrABareH() {
		assertTrue(cli("--help").startsWith("usage: cli-random"));
		assertTrue(cli("-h").startsWith("usage: cli-random"));
	}

	@Test
	void statusOfAUserComesFromTheService() throws Exception {
		assertEquals("ISSUE", json(cli("-m", "CEK_STATUS_USER", "-nik", support.StandIn.NIK, "-ot", "RAW")).get("status"));
		assertEquals("NOT_REGISTERED", json(cli("-m", "CEK_STATUS_USER", "-nik", "9999999999999999", "-ot", "RAW")).get("status"));
	}
}
