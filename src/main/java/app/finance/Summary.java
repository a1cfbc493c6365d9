package app.finance;

import java.io.Serializable;

/**
 * All four values are text, rates included, so sorting or totalling needs a parse first. No
 * constructor sets anything.
 */
public class Summary implements Serializable {
    private String id;
    private String commercialRate;
    private String loanTerm;
    private String fundRate;

    public String getCommercialRate() {
        return commercialRate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoanTerm() {
        return loanTerm;
    }

    public void setCommercialRate(String commercialRate) {
        this.commercialRate = commercialRate;
    }

    public String getFundRate() {
        return fundRate;
    }

    public void setLoanTerm(String loanTerm) {
        this.loanTerm = loanTerm;
    }

    public void setFundRate(String fundRate) {
        this.fundRate = fundRate;
    }
}
