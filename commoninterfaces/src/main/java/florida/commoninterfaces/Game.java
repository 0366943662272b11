/*
 * Abstract description of a game table: name, type, table name, creator, password, player limit
 * and text fields, together with a GameClient and a ModuleManager. Only tableName, createdBy and
 * the module manager have setters; nothing in this class assigns the other private fields, so
 * their getters return the Java defaults. Subclasses supply createTable, which builds a table from
 * GameSettings. receiveMessage casts an incoming message to ServerGMObject and passes it to parse.
 */
package florida.commoninterfaces;

import java.io.Serializable;

public abstract class Game {
    private String name;
    private String type;
    private String tableName;
    private String createdBy;
    private String password;
    private boolean databaseable;
    private GameDetails gameDetails;
    private ModuleManager moduleManager;
    private String SQLCreateTable; 
    
    private String playersString;
    
    private String tableInfo;
    private String  description;
    private int maxPlayers;

    private GameClient client;
    
    public String getGameName() {
        return name;
    }
    public String getType() {
        return type;
    }
    
    public GameClient getClient() {
        return client;
    }        
    
    private String getSQLCreateTable() {
        return SQLCreateTable;
    }
    private String getSQLInsert() {
        throw new UnsupportedOperationException();
    }

    public String getTableName() {
        return tableName;
    }
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
    
    public String getCreatedBy() {
        return createdBy;
    }
    public void setCreatedBy(String name) {
        this.createdBy = name;
    }
        
    
    public String getRequiredPassword() {
        return password;
    }
    public boolean isDatabaseAble() {
        return databaseable;
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }
    public String getTableInfo() {
        return tableInfo;
    }
    public String getGameDescription() {
        return description;
    }

    public abstract Game createTable(GameSettings setup);


    public void setModuleManager(ModuleManager mm) {
        this.moduleManager = mm;
    }
    
    private void parse(ServerGMObject gsmo) {
    
    }
    
    public Serializable receiveMessageReply(Object obj) {
        throw new UnsupportedOperationException();
    }

    public void receiveMessage(Object message) {
        // The cast throws ClassCastException for any message that is not a ServerGMObject, before
        // parse runs.
        this.parse((ServerGMObject) message);
    } 
}
