package florida.gameserver;

/**
 * A manager object for GUIModule classes.
 * One server can contain several managers.
 * A manager can be created for the login application, another for some other
 * information-stalking purposes etc.
 *
 * 
 */
public interface ServerModuleManager {
 
}
