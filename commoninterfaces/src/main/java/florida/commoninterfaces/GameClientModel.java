/*
 * Observable with no members of its own; registration and notification come from
 * java.util.Observable.
 */
package florida.commoninterfaces;

import java.util.Observable;

public class GameClientModel extends Observable {
    
}
