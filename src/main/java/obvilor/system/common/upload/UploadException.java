package obvilor.system.common.upload;

public class UploadException extends Exception {
  
  /**
   * @param message Describes the exception.
   */
  UploadException(String message) {
    super(message);
  }

  
}
