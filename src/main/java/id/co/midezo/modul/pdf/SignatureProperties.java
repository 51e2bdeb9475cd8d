/*
 * Holds the layout and text settings for a signature appearance: visibility, an image path,
 * position and size as strings, a page given both as a Halaman and as an Integer, and an iText
 * rendering mode. The setters for reason, location and text also copy their value into the object
 * returned by EsignSingleton.getInstance(). Those three values are therefore mirrored in shared
 * state, and the most recent call from any instance overwrites the shared copy. The other setters,
 * and the eight-argument constructor, change only this object.
 */
package id.co.midezo.modul.pdf;

import com.itextpdf.text.pdf.PdfSignatureAppearance;

import id.co.midezo.modul.pdf.enums.Halaman;
import id.co.midezo.service.dto.EsignSingleton;

/**
 * Coordinates and sizes are stored as strings, so an empty or non-numeric value is accepted here
 * and can only fail in whatever code later parses it.
 */
public class SignatureProperties {
    private boolean visible;
    private String imageLocation;
    /**
     * X coordinat from the left.
     */
    private String xAxis;
    /**
     * Y coordinat from the bottom.
     */
    private String yAxis;
    /**
     * Height of the rectangle
     */
    private String height;
    /**
     * Width of the rectangle
     */
    private String width;
    /**
     * Signature page
     */
    private Halaman halaman;
    //menggunakan integer ;iki iso nole
    private Integer page;
    private String reason;
    private String location;
    private String text;
    /**
     * This is an iText PdfSignatureAppearance mode and is null until setRenderingMode is called;
     * no constructor sets it.
     */
    private PdfSignatureAppearance.RenderingMode renderingMode;

    /**
     * Looked up once, when each instance is created, and then used by setReason, setLocation and
     * setText to push their values outward.
     */
    EsignSingleton esignSingleton = EsignSingleton.getInstance();

    public SignatureProperties() {}

    /**
     * Sets only the layout fields; reason, location, text and renderingMode stay null, and unlike
     * the setters this constructor copies nothing to esignSingleton.
     */
    public SignatureProperties(boolean visible, String imageLocation, String xAxis, String yAxis, String height,
        String width, Halaman halaman, Integer page) {
        this.visible = visible;
        this.imageLocation = imageLocation;
        this.xAxis = xAxis;
        this.yAxis = yAxis;
        this.height = height;
        this.width = width;
        this.halaman=halaman;
        this.page = page;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The lowercase x keeps the bean property name xAxis; getyAxis follows the same pattern.
     */
    public String getxAxis() {
        return xAxis;
    }

    public void setxAxis(String xAxis) {
        this.xAxis = xAxis;
    }

    public String getyAxis() {
        return yAxis;
    }

    public void setyAxis(String yAxis) {
        this.yAxis = yAxis;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public Halaman getHalaman() {
        return halaman;
    }

    public void setHalaman(Halaman halaman) {
        this.halaman = halaman;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Returns null when page was never set or was set to null, independently of halaman.
     */
    public Integer getPage() {
      return page;
    }

    public void setPage(Integer page) {
      this.page = page;
    }

    /**
     * The local field is written first and then the shared singleton, so a null argument is
     * forwarded to the singleton as well.
     */
    public void setReason(String reason) {
        this.reason = reason;
        esignSingleton.setReason(reason);
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
        esignSingleton.setLocation(location);
    }

    public String getText() {
        return text;
    }

    /**
     * Same mirroring as setReason: the last text set through any instance is the one held by
     * esignSingleton.
     */
    public void setText(String text) {
        this.text = text;
        esignSingleton.setText(text);
    }

    public String getImageLocation() {
        return imageLocation;
    }

    public void setImageLocation(String imageLocation) {
        this.imageLocation = imageLocation;
    }

    public PdfSignatureAppearance.RenderingMode getRenderingMode() {
        return renderingMode;
    }

    public void setRenderingMode(PdfSignatureAppearance.RenderingMode renderingMode) {
        this.renderingMode = renderingMode;
    }

}
