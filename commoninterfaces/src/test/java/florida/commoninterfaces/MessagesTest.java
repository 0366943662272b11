/*
 * Tests reply building and LoginAction's code checks. A request builds its reply as an instance of
 * the reply class it names. The reply carries the new message, the new encrypt flag and the
 * request's user ID. A reply class with no constructor taking a message makes createReplyObject
 * throw ReplyCreationException. Each LoginAction constructor refuses action codes that belong to
 * another constructor.
 */
package florida.commoninterfaces;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Replies to CommunicationObjects and the action classes' code checks.
 */
public class MessagesTest {

    @Test
    public void replyIsOfTheAskedClassForTheSameUser() throws Exception {
        ServerLoginObject request = new ServerLoginObject(new LoginAction(0), ClientGUIObject.class, false);
        request.setUserID(7);
        // The reply is expected to carry user 7, so this second call must leave the first ID in
        // place: a user ID is set once.
        request.setUserID(8);
        CommunicationObject reply = request.createReplyObject("answer", null, true);
        assertEquals(ClientGUIObject.class, reply.getClass());
        assertEquals("answer", reply.message);
        assertTrue(reply.encrypt);
        assertEquals(7, reply.getUserID());
    }

    @Test(expected = CommunicationObject.ReplyCreationException.class)
    public void replyClassWithoutMessageConstructorFails() throws Exception {
        // The test expects ServerGMObject to have no constructor that builds it from a message, so
        // building the reply throws.
        new ServerMainObject("question", ServerGMObject.class, false).createReplyObject("answer", null, false);
    }

    @Test
    public void loginActionRefusesCodesOfOtherConstructors() {
        int refused = 0;
        // Each lambda pairs an action code with a constructor whose arguments don't match that
        // code, so each must throw a RuntimeException.
        Runnable[] wrong = {
            () -> new LoginAction(LoginAction.CLIENT_LOGIN),
            () -> new LoginAction(LoginAction.SERVER_LOGIN_OK, "name", "password", false),
            () -> new LoginAction(LoginAction.SERVER_PROVIDE_LOGIN_JAR, "floridaLogin.jar", "1.0"),
            () -> new LoginAction(LoginAction.SERVER_PROVIDE_LOGIN_JAR_AND_VERSION, new FileBytePackage("f", new byte[0]))
        };
        for (Runnable constructor : wrong) {
            try {
                constructor.run();
            } catch (RuntimeException expected) {
                refused++;
            }
        }
        // Counting refusals rather than failing inside the loop makes every constructor get tried,
        // and all four must refuse.
        assertEquals(wrong.length, refused);
        // The registration code does fit the four-argument constructor, which keeps the username.
        assertEquals("name", new LoginAction(LoginAction.CLIENT_USER_REGISTRATION, "name", "password", true).getUsername());
    }
}
