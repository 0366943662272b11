/*
 * Serializable record of one game's type, description, name, table info, password and module id,
 * all set once in the constructor.
 */
package florida.commoninterfaces;

import java.io.Serializable;

public class GameDetails implements Serializable {   
    public final String type;
    public final String description;
    public final String name;
    public final String tableInfo;
    public final String password;
    /**
     * Fields are public and final, so callers read them directly without getters.
     */
    public final long moduleID;
    
    public GameDetails(String type, String description, String name, String tableInfo, String password, long moduleID) {
        this.type = type;
        this.description = description;
        this.name = name;
        this.tableInfo = tableInfo;
        this.password = password;
        this.moduleID = moduleID;
    }
}
