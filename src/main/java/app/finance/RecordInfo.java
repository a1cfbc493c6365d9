package app.finance;

import java.io.Serializable;

/**
 * All values are fixed by the constructor. Source is the only field that can change afterwards,
 * through setSource.
 */
public class RecordInfo implements Serializable {
    private String key;
    private String label;
    private String detail;
    private String status;
    private String source;

    public RecordInfo(String key, String label, String detail, String status, String source) {
        setSource(source);
        this.key = key;
        this.label = label;
        this.detail = detail;
        this.status = status;
    }

    public String getDetail() {
        return detail;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStatus() {
        return this.status;
    }

    public String getSource() {
        return this.source;
    }
}
