/*
 * Holds one bank card's details as public String fields with no checks; it is Serializable, and
 * toString lists every field.
 */
package unnamed;

import java.io.Serializable;

public class BankCardModel implements Serializable {
    public String bankCode;
    public String bankName;
    public String cardName;
    public String cardNo;
    public String cardType;
    public String imagePath;

    @Override
    public String toString() {
        return "EtBankCardModel{cardNo='" + this.cardNo + "', bankName='" + this.bankName + "', bankCode='" + this.bankCode + "', cardName='" + this.cardName + "', cardType='" + this.cardType + "', imagePath='" + this.imagePath + "'}";
    }
}
