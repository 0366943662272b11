/*
 * Holds a model, a view and a list of classes; it declares no methods.
 */
package florida.commoninterfaces;

import java.util.ArrayList;

public class GameClientController {
    private GameClientModel model;
    private GameClientGUI view;
    
    protected ArrayList<Class> environment;
}
