// Stand-in for the social SDK's share object: a web page with its title, summary, thumb and link.
package com.box.social_lib.core.model;

public class ShareObj {

    private String title;
    private String summary;
    private String thumbImagePath;
    private String targetUrl;

    public static ShareObj buildWebObj(String title, String summary, String thumbImagePath, String targetUrl) {
        ShareObj obj = new ShareObj();
        obj.title = title;
        obj.summary = summary;
        obj.thumbImagePath = thumbImagePath;
        obj.targetUrl = targetUrl;
        return obj;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
