/* Stand-in for the concept-map host: the event delivered for a chosen menu item. */
package core.event;

public class MenuItemChosenEvt extends MenuItemEvt {
}
