/*
 * Maps a TengineID to a new recognizer for that document type. TIDHOSPITALLIST yields null, so
 * callers must check the result. TIDBANK, and any id without its own case, gets a
 * BankCardRecognizer.
 */
package unnamed;

import com.idcard.TengineID;

public class IdCardRecognizerFactory {
    public static CardRecognizer create(TengineID tengineID) {
        switch (tengineID) {
            case TIDPASSPORT:
                return new IdCardRecognizer();
            case TIDTICKET:
                return new TicketOcrRecognizer();
            // Although it sits mid-switch, default matches only ids that have no case of their
            // own.
            default:
                return new BankCardRecognizer();
            case TIDBANK:
                return new BankCardRecognizer();
            case TIDHOSPITALLIST:
                return null;
            case TIDCARD2:
                return new RecognizerImpl();
            case TIDXSZCARD:
                return new VehicleLicenseScanner();
            case TIDLPR:
                return new LicensePlateRecognizer();
            case TIDJSZCARD:
                return new DrivingLicenseRecognizer();
            case TIDSSCCARD:
                return new CardOcrRecognizer();
            case TIDEEPHK:
                return new IdCardDecoder();
            case TIDBIZLIC:
                return new DecodeStrategy();
        }
    }
}
