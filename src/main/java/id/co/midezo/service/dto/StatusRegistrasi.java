package id.co.midezo.service.dto;

/**
 * Jawaban registrasi: status_code, status dan message, seperti StatusUser.
 */
public class StatusRegistrasi extends StatusUser {
}
