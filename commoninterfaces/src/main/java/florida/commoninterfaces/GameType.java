/*
 * Pairs a game name with a databaseable flag; both are final and set once in the constructor.
 */
package florida.commoninterfaces;

public class GameType {    
    public final String gamename;
    public final boolean databaseable;

    public GameType(String gamename, boolean databaseable) {
        this.gamename = gamename;
        this.databaseable = databaseable;
    }
}
