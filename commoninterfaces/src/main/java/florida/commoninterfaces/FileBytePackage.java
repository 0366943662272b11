/*
 * Serializable pair of a file name and its bytes; the constructor rejects null for either with
 * NullPointerException.
 */
package florida.commoninterfaces;

import java.io.Serializable;

public class FileBytePackage implements Serializable {
    
    public final String filename;
    public final byte[] bytes;
    
    public FileBytePackage(String filename, byte[] bytes) {
        super();
        if((filename == null) || (bytes == null))
            throw new NullPointerException();
        this.bytes = bytes;
        this.filename = filename;
    }
    
    public String getFileBytePackageFilename() {
        return filename;
    }
    
    public byte[] getFileBytePackageBytes() {
        // Returns the stored array itself, not a copy, so changes made by the caller show in this
        // package.
        return bytes;
    }
}
