/*
 * Lazily created singleton component manager registered under the RelationMonitor type. It adds no
 * methods of its own beyond access to the single instance.
 */
package coi.relationMonitor;

import kaos.core.csi.extension.KAoSExtensionComponentManagerImpl;

public class RelationMonitorManager extends KAoSExtensionComponentManagerImpl
{
	public final static String RELATION_MONITOR_MANAGER_TYPE = "RelationMonitor";
	
    private static RelationMonitorManager __INSTANCE;
    private static boolean __INITIALIZED = false;
    
    private RelationMonitorManager()
    {
        super(RELATION_MONITOR_MANAGER_TYPE);
    }
    
    /**
     * The private constructor makes this the only source. The first call creates the instance, and
     * every later call returns it.
     */
    public static RelationMonitorManager getInstance()
    {
        if (__INITIALIZED)
            return __INSTANCE;
        
        __INSTANCE = new RelationMonitorManager();
        __INITIALIZED = true;
        
        return __INSTANCE;
    }
}
