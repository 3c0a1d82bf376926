/* Stand-in for the concept-map host: its comment module, whose key names a node's displayed comment. */
package nlk.comment;

public class CommentMod {
    public static String COMMENT_DISPLAY = "COMMENT_DISPLAY";
}
