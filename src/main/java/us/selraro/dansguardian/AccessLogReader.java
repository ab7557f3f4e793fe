package us.selraro.dansguardian;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Encapsulates reading of the access.log file. 
 * @note The result of this class is a readable file with capabilities for seek and streaming.
 * @note It does not do any parsing of the data, just the stream access.
 */
public class AccessLogReader {

  /*File reader*/
  private BufferedReader file_reader;

  /*String path of file*/
  private String file_path;

  /*Line number currently being read*/
  private int line_number = -1;
 
  /**
   * Becomes true only when openFile builds the stream, and false only after a successful close.
   */
  private boolean is_open = false;


  /** 
   * Constructor will read file upon call to constructor. Calls openFile() by default to
   * @note establish stream
   * @param file file to be opened
   */
  public AccessLogReader(String file) {
    this.file_path = file;
    openFile();    
  }


  /**
   * Open the file, open new stream, reset line number
   * @note updates instance variables such as line_number
   * @note the file stream, and line number
   */
  public void openFile() {
    // Failures are printed, not thrown. is_open, the reader and the line count then keep their
    // previous values.
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(this.file_path)));
      // A stream still open from an earlier call is closed, not left behind.
      if(this.is_open) {
        this.file_reader.close();
      }
      this.file_reader = reader;
      this.line_number = 0;
      this.is_open = true;
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }


  /**
   * Close file, update object instance variables 
   */
  public void closeFile() {
    try {
      this.file_reader.close();
      this.is_open = false;
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }


  /**
   *  Move reader to specified line number.
   *  @param line_num line number to move stream to
   */
  public void seekToLine(int line_num) {
    // Counts are 1-based: seekToLine(5) after a fresh open reads lines 1 to 4, so the next getLine
    // returns line 5. It only moves forward and stops early when no more data is ready.
    int line_number = line_num - 1;  
    try {
      while(this.line_number < line_number && this.file_reader.ready()) {
        this.file_reader.readLine();
        this.line_number++;
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Moves reader to next line ( i.e. position the read pointer on next record), 
   * @note increment line number
   * @return next line
   */
  public String getLine() {
    String line = null;
    try {
      line = this.file_reader.readLine();
      // The count advances even when readLine returns null at end of file.
      this.line_number++;
      return line;
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }

    return line;
  }

  /**
   * Return current line number being read
   * @return line number
   */
  public int getLineNumber() {
    return this.line_number;
  }


  public boolean isOpen() {
    return this.is_open;
  }

  /**
   * Also false when the file never opened, since the exception from the null reader is caught
   * here.
   */
  public boolean isReady() {
    try {
      return file_reader.ready();
    }
    catch(Exception ex) {
      ex.printStackTrace();
      return false;
    }
  }
}
