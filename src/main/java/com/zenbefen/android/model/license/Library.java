package com.zenbefen.android.model.license;

/**
 * A library the app uses, with its copyright line and the string resources of its licence.
 */
public class Library {

    private final String title;
    private final String copyright;
    /**
     * String resource id, not text; it must be resolved against app resources before it can be
     * shown.
     */
    private final int licenseTitle;
    private final int licenseText;

    public Library(String title, String copyright, int licenseTitle, int licenseText) {
        this.title = title;
        this.copyright = copyright;
        this.licenseTitle = licenseTitle;
        this.licenseText = licenseText;
    }

    public String getTitle() {
        return title;
    }

    public String getCopyright() {
        return copyright;
    }

    public int getLicenseTitle() {
        return licenseTitle;
    }

    public int getLicenseText() {
        return licenseText;
    }
}
