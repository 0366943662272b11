package florida.commoninterfaces;

import java.io.Serializable;

public abstract class Module implements Serializable {   
    /**
     * Parameter types of the Module(long) constructor, for finding it by reflection.
     */
    protected static Class[] parameters = new Class[]{long.class};
    protected final long moduleID;
    
    public Module(long id) {       
        moduleID = id;
    }
    
    public abstract void receiveMessage(Object message);
    public abstract Serializable receiveMessageReply(Object message);

    
    public long getModuleID() {
        return moduleID;
    }
    
    /**
     * Returns a copy of the Class[] parameters array.
     * @return Class[] containing the parameters of constructor of the class.
     */
    public static Class[] getConstructorParameters() {
        // Hands out a copy, so callers cannot alter the shared static array.
        Class[] retParameters = new Class[parameters.length];
        System.arraycopy( parameters, 0, retParameters, 0, parameters.length );
        return retParameters;
    }
}
