package florida.commoninterfaces;

/**
 * Extended by Router and ModuleManager, so both accept CommunicationObjects.
 */
public interface CommunicationObjectReceiver {

    /**
     * Handles a package received.
     * @param co CommunicationObject for the receiver to handle.
     */
    public void receiveCommunicationObject(CommunicationObject co) throws InterruptedException;
    
}
