/*
 * Serializable code and name pair; only the two-argument constructor sets them, as there are no
 * setters.
 */
package app.finance;

import java.io.Serializable;

public class CodeName implements Serializable {
    private String code;
    private String name;

    public CodeName() {}

    public CodeName(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
