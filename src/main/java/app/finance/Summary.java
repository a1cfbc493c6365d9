package app.finance;

import java.io.Serializable;

/**
 * All four values are text, amount included, so sorting or totalling needs a parse first. No
 * constructor sets anything.
 */
public class Summary implements Serializable {
    private String serial;
    private String name;
    private String amount;
    private String note;

    public String getName() {
        return name;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getAmount() {
        return amount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
