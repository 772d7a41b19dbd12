/*
 * Holds a page's title in content and its address in url, both plain strings set by whoever reads
 * the address list.
 */
package cn.torsalio.jiaxiao.api.model;

/**
 * The core-value page named in the address list: its title and address.
 */
public class CoreValue {

    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
