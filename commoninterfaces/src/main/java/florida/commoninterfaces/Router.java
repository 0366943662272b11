package florida.commoninterfaces;

/**
 * Routes CommunicationObjects either by exact final class or by superclass mask, each with its own
 * subscription.
 */
public interface Router extends CommunicationObjectReceiver {

    /**
     * Registers a subscriber to handle a specific final class.
     * @param type Class to register to route as subscription.
     * @param subscriber CommunicationObjectReceiver (subscriber) that handles the class type.
     * @return true if the registration was successful, false if a subscription already exists for the type.
     * @throws NullPointerException if any of the specified parameters is null.
     */
    public boolean subscribeSingleClass(Class<? extends CommunicationObject> type, CommunicationObjectReceiver subscriber) throws InterruptedException;

    /**
     * Registers a sucriber to handle a class mask (super classes).
     * @param type Class superclass mask to register as subscription.
     * @param subscriber CommunicationObjectReceiver (subscriber) that handles the class mask.
     * @return true if the registration was successful, false if a subscription of the same class mask already exists.
     * @throws NullPointerException if any of the specified parameters is null.
     */
    public boolean subscribeClassMask(Class<? extends CommunicationObject> type, CommunicationObjectReceiver subscriber) throws InterruptedException;
}
