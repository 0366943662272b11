package florida.commoninterfaces;

/**
 * Settings from which a Game creates a table.
 */
public class GameSettings {
    
}
