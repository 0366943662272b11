/*
 * Holds a seat number together with a chat text; both are set once in the constructor and only
 * read afterwards.
 */
package florida.commoninterfaces;

public class ChatMessage {
    
    private int seat;
    private String message;
    
    public ChatMessage(int seat, String message) {
        this.message = message;
        this.seat = seat;
    }

    public int getSeat() {
        return seat;
    }
    
    public String getMessage() {
        return message;
    }
    
}
