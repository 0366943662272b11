/*
 * Serializable instruction about a module: an action code, the module id, and either a payload or
 * a module file name with an optional version. Each constructor fills only the fields its kind of
 * action uses and sets the rest to null. The FileBytePackage constructor stores the file in
 * message. No constructor checks that the action code matches the fields supplied.
 */
package florida.commoninterfaces;

import java.io.Serializable;

public final class ModuleAction implements Serializable {    
    
     public final static int SEND_MESSAGE_TO_MODULE =        1;
   
     public final static int SEND_MESSAGE_TO_MODULE_WAIT_FOR_REPLY =        2;
    
     public final static int SEND_MESSAGE_TO_COMPONENT =    3;
     public final static int PROVIDE_MODULE_FILENAME_AND_VERSION =          4;
     
     
     public final static int PROVIDE_MODULE_FILE =               5;
     public final static int PROVIDE_MODULE_INSTANCE =              6;
     
     
     
     public final static int CLIENT_REQUEST_MODULE_FILE =           7;
     public final static int CLIENT_REQUEST_MODULE_INSTANCE =       8;
     
     
    
    public final Serializable message; 
    /**
     * Boxed Long, but every constructor takes a primitive long, so it is never null on an object
     * built here.
     */
    public final Long moduleID;
    public final int actionCode;
    public final String moduleFilename;
    public final String moduleVersion;
    

    public ModuleAction(int actionCode,long moduleID, Serializable message) {
        this.message = message;
        this.moduleID = moduleID;
        this.actionCode = actionCode;
        this.moduleFilename = null;
        this.moduleVersion = null;
    }
    public ModuleAction(int actionCode, String moduleFileName, String moduleVersion, long moduleID) {
        this.actionCode = actionCode;
        this.moduleFilename = moduleFileName;
        this.moduleVersion = moduleVersion;
        this.message = null;
        this.moduleID = moduleID;
    }
    
    public ModuleAction(int actionCode, String moduleFileName, long moduleID) {
        this.actionCode = actionCode;
        this.message = null;
        this.moduleFilename = moduleFileName;
        this.moduleVersion = null;
        this.moduleID = moduleID;
    }
    
    /**
     * The file travels in message and moduleFilename stays null, so the name has to be read from
     * the package itself.
     */
    public ModuleAction(int actionCode, FileBytePackage file, long moduleID) {
        this.actionCode = actionCode;
        this.message = file;
        this.moduleFilename = null;
        this.moduleVersion = null;
        this.moduleID = moduleID;   
    }   
}
