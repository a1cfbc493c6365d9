/*
 * Serializable key and value pair of strings, set through the constructor or the setters; the
 * no-argument constructor leaves both null.
 */
package app.finance;

import java.io.Serializable;

public class KeyValue implements Serializable {

    private String key;
    private String value;

    public KeyValue() {
        super();
    }

    public KeyValue(String key, String value) {
        super();
        // Assigns through the setters rather than the fields directly.
        setKey(key);
        setValue(value);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;

    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
