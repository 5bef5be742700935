package c.k.e.a;

/**
 * Stand-in for the push SDK's pushed message: its id, content, title and description.
 */
public class PushMessage {
    public String messageId;
    public String content;
    public String title;
    public String description;
}
