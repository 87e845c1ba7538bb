/*
 * Mutable holder for the fields of a scanned PDF417 code's segment and file data. Every field has
 * a setter, but only lastSegment can be read back through a getter.
 */
package pdf417;

/**
 * <p>Holds metadata for a scanned PDF417 Code.</p>
 * 
 */
public final class Pdf417ResultMetadata {
	  private int segmentIndex;
	  private String fileId;
	  /**
	   * The setter stores the caller's array reference as it is.
	   */
	  private int[] optionalData;
	  private boolean lastSegment;
	  /**
	   * Starts at -1, as do timestamp, fileSize and checksum, until its setter runs, whereas
	   * segmentIndex starts at 0.
	   */
	  private int segmentCount = -1;
	  private String sender;
	  private String addressee;
	  private String fileName;
	  private long timestamp = -1;
	  private long fileSize = -1;
	  private int checksum = -1;
	 
	public Pdf417ResultMetadata() {
		super();
	}

	
	/**
	 * @return <tt>true</tt> if this barcode is the last in a series
	 */
	  public boolean isLastSegment() {
	    return lastSegment;
	  }

	  public void setAddressee(String addressee) {
	    this.addressee = addressee;
	  }

	  public void setChecksum(int checksum) {
	    this.checksum = checksum;
	  }

	  public void setFileId(String fileId) {
	    this.fileId = fileId;
	  }

	  public void setFileName(String fileName) {
	    this.fileName = fileName;
	  }

	  public void setTimestamp(long timestamp) {
	    this.timestamp = timestamp;
	  }

	  public void setLastSegment(boolean lastSegment) {
	    this.lastSegment = lastSegment;
	  }

	  @Deprecated
	  public void setOptionalData(int[] optionalData) {
	    this.optionalData = optionalData;
	  }

	  public void setSegmentCount(int segmentCount) {
	    this.segmentCount = segmentCount;
	  }

	  public void setSegmentIndex(int segmentIndex) {
	    this.segmentIndex = segmentIndex;
	  }

	  public void setSender(String sender) {
	    this.sender = sender;
	  }

	  public void setFileSize(long fileSize) {
	    this.fileSize = fileSize;
	  }
}
