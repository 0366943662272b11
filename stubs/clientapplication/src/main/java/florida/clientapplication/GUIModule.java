/*
 * Stand-in for the florida client application's GUIModule (another program, not part of
 * this project): only what the gameserver names.
 */
package florida.clientapplication;

import florida.commoninterfaces.Module;

/**
 * A module that the client application shows as a GUI; the server creates and sends them.
 */
public abstract class GUIModule extends Module {

    public GUIModule(long id) {
        super(id);
    }
}
