/*
 * Converts a text value into a Halaman through Halaman.fromValue and stores the result as this
 * property editor's value.
 */
package id.co.midezo.modul.pdf.enums;

import java.beans.PropertyEditorSupport;

public class HalamanConverter extends PropertyEditorSupport {
    @Override
    public void setAsText(String halaman) throws IllegalArgumentException {
        setValue(Halaman.fromValue(halaman));
    }
}
