package nlk.code;

import coi.cmap.monitor.InteractionStyles;

/**
 * The style sheets of class, individual, property and literal nodes and of their connections:
 * those of InteractionStyles, a fresh copy on each call.
 */
public class CodeStyles extends InteractionStyles {
}
