/*
 * Converts a text value into a Tampilan through Tampilan.fromValue and stores the result as this
 * property editor's value.
 */
package id.co.midezo.modul.pdf.enums;

import java.beans.PropertyEditorSupport;

public class TampilanConverter extends PropertyEditorSupport {
    @Override
    public void setAsText(String tampilan) throws IllegalArgumentException {
        setValue(Tampilan.fromValue(tampilan));
    }
}
