package unnamed;

/**
 * Why an upload failed; the message handed beside it says it in words.
 */
public enum UploadError {
    /** CarrierSdk.init has not run. */
    NOT_INITIALIZED,
    /** The local file is missing or is not a file. */
    FILE_NOT_FOUND,
    /** The request failed or the service refused the file. */
    UPLOAD_FAILED
}
