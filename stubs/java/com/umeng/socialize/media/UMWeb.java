package com.umeng.socialize.media;

/**
 * Stand-in for the share SDK (not served): a web page to share, with its title, thumbnail and
 * description.
 */
public class UMWeb {
    private final String url;
    private String title = "";
    private String description = "";
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String toText() {
        return (title + "\n" + description + "\n" + url).trim();
    }
}
