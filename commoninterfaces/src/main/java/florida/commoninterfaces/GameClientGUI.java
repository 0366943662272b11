/*
 * Observer whose update throws UnsupportedOperationException on every notification it receives.
 */
package florida.commoninterfaces;

import java.util.Observable;
import java.util.Observer;

public class GameClientGUI implements Observer {

    public void update(Observable o, Object arg) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }    
}
