/* Stand-in for the concept-map host: the host finished loading its modules. */
package core.event;

import core.base.BaseEvt;

public class CoreInitCompletedEvt extends BaseEvt {
}
