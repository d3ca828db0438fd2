package io.talrevex.ezcooln;

/**
 * A reference link shown under an article: its label and where it points.
 */
public class RefLink {
    private String label;
    private String url;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
