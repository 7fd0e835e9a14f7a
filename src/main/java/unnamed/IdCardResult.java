package unnamed;

/**
 * An ID card as the OCR scanners read it; the fields are those of IdCardInfo.
 */
public class IdCardResult extends IdCardInfo {
}
