/*
 * Base for client game modules: the constructor hands the id to Module, and getModuleID is final
 * so subclasses cannot override it.
 */
package florida.commoninterfaces;

import java.io.Serializable;

public abstract class ClientGameModule extends Module {

    public ClientGameModule(long id) {
        super(id);
    }

    protected final void sendGameModuleMessage(Serializable message) {
        
    }
    
    public final long getModuleID() { 
        return moduleID;
    }   
}
