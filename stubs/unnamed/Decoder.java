/*
 * Stand-in for the card scanner's decoder contract (renamed vendor code; not served): the recognizer
 * contract under the name its business-licence and vehicle-licence readers use.
 */
package unnamed;

public interface Decoder extends CardRecognizer {
}
