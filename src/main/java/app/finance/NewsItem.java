/*
 * Serializable article record with content, title and publish date, all strings; DynamicActivity
 * stores the date already formatted by DateUtil and sends the whole item to the detail screen.
 */
package app.finance;

import java.io.Serializable;

public class NewsItem implements Serializable {

    private String content;
    private String publishDate;
    private String title;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
