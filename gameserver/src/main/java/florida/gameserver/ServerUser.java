package florida.gameserver;

/**
 * Java class to hold user data
 *
 */
public final class ServerUser {
    
    public final String username;
    public final long userID;
    public final boolean bot;
    
    /**
     * Package-private, so only florida.gameserver code can create users; the final fields cannot
     * be reassigned after construction.
     */
    ServerUser(String name, long id, boolean bot){
        this.username = name;
        this.userID = id;
        this.bot = bot;
    }
    /**
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @return the userID
     */
    public long getUserID() {
        return userID;
    }

    /**
     * @return the bot
     */
    public boolean getBot() {
        return bot;
    }
    
    
}
