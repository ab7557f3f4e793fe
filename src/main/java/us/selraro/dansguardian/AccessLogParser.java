package us.selraro.dansguardian;

/**
 * Initiate a parser for access.log file. It does extract of backends for carrying
 * @note out subsequent data extracting. Class by itself will return nothing, but it
 * @note enables file seek and record iteratation for sequential processing
 */
public class AccessLogParser {
  
  /*Enclose object for reading file. Dictates file seek and file read operations*/
  private AccessLogReader log_reader = null;


  /** 
   * Constructor defines the access log file as provided by user. By default the class opens
   * @note the file for subsequent reads
   * @param path path of dansguardian access.log file to be read
   */
  public AccessLogParser(String path) {
    log_reader = new AccessLogReader(path);    
    log_reader.openFile();
  }


  /**
   * Advances the file pointer to provided line number
   * @param linenum line number to seek to
   */
  public void seekToLine(int linenum) {
    log_reader.seekToLine(linenum);
  }

  /**
   * Moves the file pointer forward, returns AccessLogEntry object corresponding to current record
   * @note If no line is ready to be read, the file is closed. The next call reopens
   * @note the file and continues
   * @return AccessLogEntry object of the record that was read.
   */
  public AccessLogEntry getNextRecord() {
    // After a close at end of data, the file reopens from the start with the line number reset to
    // 0. Call seekToLine with a saved line number to resume rather than reread.
    if(!log_reader.isOpen()) {
      log_reader.openFile();
    }

    if(log_reader.isOpen() == true) {
      if(log_reader.isReady()) {
        String tmp = log_reader.getLine();
        return parseLine(tmp);
      }
      else {
        // null comes back both here and for lines parseLine skips, so a null record alone does not
        // mean the file is finished. Check isReady or getLineNumber.
        log_reader.closeFile();
      }
    }
    return null;
  }

  /**
   * @note True means that we can start reading the file starting from current position
   */
  public boolean isReady() {
    return this.log_reader.isReady();
  }

  /**
   * Return the line number currently being accessed by the record reader.
   */
  public int getLineNumber() {
    return this.log_reader.getLineNumber();
  }


  /** 
   * Construct an AccessLogEntry object from plain string line. Only records that contain
   * @note "http" text are recorded. If no such text is detected, the object is skipped
   * @param line Each line is a space delimeted AccessLogEntry record
   * @return an AccessLogEntry of parsed line or null if line is invalid
   */
  private AccessLogEntry parseLine(String line) {
    // This is a plain substring test, so https lines match too, and "http" anywhere in the line is
    // enough.
    if(line.contains("http")) {
      AccessLogEntry tmp = new AccessLogEntry(line);
      return tmp;
    }
    return null;
  }

}
