/* Stand-in for the agent policy framework (not available): a policy as the directory hands it out:
 * fields name, kind (permit, forbid or oblige), subject (actor or domain), action (class), and for
 * an obligation obliged (action class) and seconds. */
package kaos.core.util;

public class PolicyMsg extends Msg {
    public PolicyMsg(Msg m) {
        super(m);
    }

    public String getName() { return get("name"); }
}
